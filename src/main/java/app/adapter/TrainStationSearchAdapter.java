/*
 * Shows station search results from a cursor as "station (line)" rows, with a prefecture header
 * only on the first row of each run of rows that share a prefecture name. bindView fills the row,
 * then peeks at the previous cursor row to decide on the header and moves back before returning.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.brisavik.android.R;

/**
 * 駅名検索の結果の一覧. 行は都道府県コード順で、都道府県が変わる行にだけ都道府県名の見出しを出す。
 * 各行は「駅名（路線名）」。列は TrainStationListFragment.SEARCH_COLUMNS の並び。
 */
public final class TrainStationSearchAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    private static final int COLUMN_STATION_NAME = 2;
    private static final int COLUMN_LINE_NAME = 5;
    private static final int COLUMN_PREFECTURE_NAME = 7;

    private final LayoutInflater inflater;

    public TrainStationSearchAdapter(Context context) {
        // Starts with no cursor and no automatic requery; rows appear only once a cursor is set on
        // the adapter.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.area_selector_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView headerView = view.findViewById(R.id.header_text);
        TextView nameView = view.findViewById(android.R.id.text1);
        String prefectureName = cursor.getString(COLUMN_PREFECTURE_NAME);
        nameView.setText(cursor.getString(COLUMN_STATION_NAME) + "（" + cursor.getString(COLUMN_LINE_NAME) + "）");
        headerView.setText(prefectureName);

        int position = cursor.getPosition();
        boolean showHeader = true;
        // Example: prefectures Tokyo, Tokyo, Kanagawa give headers on rows 0 and 2; row 0 has no
        // previous row, so it keeps the header.
        if (position > 0 && cursor.moveToPosition(position - 1)) {
            showHeader = !String.valueOf(prefectureName).equals(cursor.getString(COLUMN_PREFECTURE_NAME));
            // Moving back leaves the cursor on the row being bound.
            cursor.moveToPosition(position);
        }
        headerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
    }
}
