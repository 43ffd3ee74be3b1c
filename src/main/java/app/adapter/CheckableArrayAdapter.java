/*
 * Shows each string of the list as the text of a checkable row. A recycled row view is reused, and
 * a new row is inflated only when none is passed in.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;
import net.brisavik.android.R;

public final class CheckableArrayAdapter extends ArrayAdapter<String> {

    public LayoutInflater mInflater;

    /**
     * コンストラクタ<br>
     */
    public CheckableArrayAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_checkable_array, null);
        }

        String item = getItem(position);
        // The row layout must hold a CheckedTextView under the platform checkbox id. Only its text
        // is set here, so the checked state is left as the list or the recycled view had it.
        CheckedTextView ctv = (CheckedTextView) view.findViewById(android.R.id.checkbox);
        ctv.setText(item);
        return view;
    }
}
