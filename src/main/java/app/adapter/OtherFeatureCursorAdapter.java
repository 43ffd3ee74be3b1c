package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.R;

/**
 * Multiple-choice rows of the DP other-feature list (DpOtherFeatureListFragment's PROJECTION):
 * each row shows its text1 (index 3) on the check box; the list view keeps the checks.
 */
public final class OtherFeatureCursorAdapter extends CursorAdapter {

    public final LayoutInflater inflater;

    public OtherFeatureCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.dp_checkbox_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView label = view.findViewById(android.R.id.checkbox);
        label.setText(cursor.getString(3));
    }
}
