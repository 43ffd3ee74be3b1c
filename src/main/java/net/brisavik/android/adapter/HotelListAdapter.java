/*
 * Lists a foreign hotel search's results from the cursor its SearchResultCache returns, one
 * inflated row per hotel. setCache swaps in another cache's cursor through changeCursor, which
 * also closes the previous cursor. bindView fills the name, area, grade and price from columns 2
 * to 6.
 */
package net.brisavik.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.R;
import net.brisavik.android.cache.SearchResultCache;
import net.brisavik.android.condition.ForeignHotelCondition;

/** A foreign hotel search's results from its cache, one row a hotel: name, area, grade, price. */
public final class HotelListAdapter extends CursorAdapter {

    public HotelListAdapter(Activity activity, SearchResultCache cache, ForeignHotelCondition condition) {
        // false turns automatic requery off; the list changes only through setCache.
        super(activity, cache.query(), false);
    }

    /** Shows another search's results. */
    public void setCache(SearchResultCache cache) {
        // The old cursor is closed here, so it must not be used after the swap.
        changeCursor(cache.query());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.foreign_hotel_list_item, parent, false);
    }

    /**
     * Column 2 is the name when non-empty, otherwise column 3 is shown.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.foreign_hotel_name)).setText(
                TextUtils.isEmpty(cursor.getString(2)) ? cursor.getString(3) : cursor.getString(2));
        ((TextView) view.findViewById(R.id.foreign_hotel_area)).setText(cursor.getString(4));
        // An empty grade shows nothing; "4" shows "★4".
        String stars = cursor.getString(5);
        ((TextView) view.findViewById(R.id.foreign_hotel_class)).setText(
                TextUtils.isEmpty(stars) ? "" : "★" + stars);
        // The price must be a whole-number string: "12000" shows "12,000円〜" where the default
        // locale groups with commas, and an empty price shows nothing.
        String price = cursor.getString(6);
        ((TextView) view.findViewById(R.id.foreign_hotel_price)).setText(
                TextUtils.isEmpty(price) ? "" : String.format("%,d円〜", Long.parseLong(price)));
    }
}
