/*
 * Shows a list of strings in rows inflated from a layout resource, item_spinner by default. Each
 * string goes into the view with id android.R.id.checkbox, and the group_title view is hidden. An
 * optional minimum row height in dp is converted to pixels with the display density.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.brisavik.android.auth.R;

public final class StringSpinnerAdapter extends ArrayAdapter<String> {

    public final LayoutInflater inflater;

    /**
     * Display density, read once in the constructor and used to turn minRowHeight from dp into
     * pixels.
     */
    public float density;

    /**
     * Minimum label height in dp; 0 or less leaves the layout's height. It is read only when a row
     * is first inflated, so it must be set before rows are created to affect all of them.
     */
    public int minRowHeight = 0;

    public int layoutResId;

    public StringSpinnerAdapter(Context context, List<String> data) {
        this(context, R.layout.item_spinner, data);

        this.layoutResId = R.layout.item_spinner;
    }


    public StringSpinnerAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);

        this.layoutResId = layoutResId;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        StringViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(layoutResId, null);
            holder = new StringViewHolder();
            holder.hiddenView = view.findViewById(R.id.group_title);
            holder.labelView = view.findViewById(android.R.id.checkbox);
            if (minRowHeight > 0) {
                // Rounds to the nearest pixel: 48 dp at density 1.5 gives 72.0 + 0.5 = 72.5, cast
                // to 72.
                holder.labelView.setMinHeight((int) (((float) minRowHeight * density) + 0.5f));
            }
            holder.hiddenView.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StringViewHolder) convertView.getTag();
        }

        String label = getItem(position);
        // A null item leaves the label's previous text in a recycled view.
        if (label != null) {
            holder.labelView.setText(label);
        }

        return view;
    }

    public static class StringViewHolder {
        public TextView hiddenView;
        public TextView labelView;
    }
}
