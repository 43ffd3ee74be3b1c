/*
 * Lists a hotel's plans from the cursor that a SearchResultCursorLoader query returns. It inflates
 * one row layout per plan and fills the name, room and price from columns 3, 4 and 5. Switching
 * loaders goes through changeCursor, which closes the previous cursor.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.R;
import net.brisavik.android.cache.SearchResultCursorLoader;

/** A hotel's plans from a result store, one row a plan: its name, room and price. */
public final class SearchResultAdapter extends CursorAdapter {

    public SearchResultAdapter(Context context, SearchResultCursorLoader loader, boolean autoRequery) {
        super(context, loader.query(), autoRequery);
    }

    /** Shows another store's results. */
    public void setCursorLoader(SearchResultCursorLoader loader) {
        changeCursor(loader.query());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.foreign_plan_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.foreign_plan_name)).setText(cursor.getString(3));
        ((TextView) view.findViewById(R.id.foreign_plan_room)).setText(cursor.getString(4));
        // A null or empty price shows nothing; otherwise the digits are grouped and 円 is added,
        // e.g. "12000" becomes 12,000円. Text that is not a whole number makes parseLong throw.
        String price = cursor.getString(5);
        ((TextView) view.findViewById(R.id.foreign_plan_price)).setText(
                price == null || price.isEmpty() ? "" : String.format("%,d円", Long.parseLong(price)));
    }
}
