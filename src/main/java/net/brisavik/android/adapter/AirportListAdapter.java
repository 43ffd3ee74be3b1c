package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Rows of the DP airport / JR station list: one checkable row a cursor row, showing its name.
 * The cursor comes from the airport table (carriers 1 and 2) or from the JR departure,
 * destination, prefecture-to-district or district-to-departure tables (carrier 3); the first of
 * their name columns that the cursor has is shown. A main-airport row of a departure list (the
 * block the airport loader puts in front) shows its district name after the airport name.
 */
public final class AirportListAdapter extends CursorAdapter {

    private static final String[] NAME_COLUMNS = {
            "airport_name", "destination_name", "departure_name", "region_name", "prefecture_name"};

    private final int carrierId;
    private final boolean departure;
    private final boolean prefectureMode;

    public AirportListAdapter(Context context, int carrierId, Cursor cursor, boolean departure) {
        this(context, carrierId, cursor, departure, false);
    }

    public AirportListAdapter(Context context, int carrierId, Cursor cursor, boolean departure, boolean prefectureMode) {
        super(context, cursor, 0);
        this.carrierId = carrierId;
        this.departure = departure;
        this.prefectureMode = prefectureMode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name = null;
        for (String column : NAME_COLUMNS) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0) {
                name = cursor.getString(index);
                break;
            }
        }
        if (carrierId != 3 && departure && !prefectureMode) {
            int main = cursor.getColumnIndex("main_airport_flg");
            int district = cursor.getColumnIndex("airport_district_name");
            if (main >= 0 && district >= 0 && "1".equals(cursor.getString(main)) && cursor.getString(district) != null) {
                name = name + "（" + cursor.getString(district) + "）";
            }
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
    }
}
