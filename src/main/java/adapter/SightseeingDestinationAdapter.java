/*
 * Shows cities as groups and, for each city the list needs, queries its towns through the content
 * resolver. The adapter starts without a group cursor. The city cursor arrives later through
 * changeCursor, after which CursorTreeAdapter calls getChildrenCursor for each group it expands.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import app.database.SightseeingDestinationStore;
import app.database2.SightseeingDestinationContract;

/**
 * The cities of a sightseeing area (groups, from the city cursor the list's loader delivers) and
 * the towns stored for each city (children, read from the town table).
 */
public class SightseeingDestinationAdapter extends CursorTreeAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    public SightseeingDestinationAdapter(Context context) {
        // There is no group cursor yet, so the list stays empty until the loader's cursor is
        // handed in.
        super(null, context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // The city code is read by column name, so the city cursor must include
        // sightseeing_destination_city_cd.
        String cityCode = groupCursor.getString(groupCursor.getColumnIndex("sightseeing_destination_city_cd"));
        // Selects town rows whose city code equals the group's. A null result from the resolver
        // gives the group no children.
        return context.getContentResolver().query(SightseeingDestinationContract.CONTENT_URI,
                SightseeingDestinationStore.columns, "sightseeing_destination_city_cd = ?",
                new String[] {cityCode}, null);
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndex("sightseeing_destination_city_name")));
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndex("sightseeing_destination_town_name")));
    }

    /** Closes the city cursor and the town cursors read so far. */
    public void close() {
        // Once the group cursor is dropped, the list shows no groups or children until a new
        // cursor is handed in.
        changeCursor(null);
    }
}
