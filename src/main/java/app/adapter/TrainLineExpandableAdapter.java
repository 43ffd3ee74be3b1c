/*
 * Lists main-city and prefecture groups from the group cursor passed in through changeCursor. For
 * each group it expands, it queries either main stations or train lines through the content
 * resolver, chosen by the group's region name. Every children cursor it opens is recorded, so
 * release() can close them along with the group cursor. findGroupPosition and findChildPosition
 * scan cursors to turn a stored code back into list positions.
 */
package app.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.database2.TrainLineContract;

/**
 * 路線選択の一覧. グループは主要都市と都道府県(JalanProviderのmain_train_areas: _id, prefecture_code,
 * prefecture_name, region_name)。主要都市の子は主要駅、都道府県の子は路線。
 */
public final class TrainLineExpandableAdapter extends CursorTreeAdapter {
    /** region_name of the main city groups. */
    private static final String MAIN_AREA_REGION = "主要都市";
    private static final Uri MAIN_STATIONS_URI = contract.TrainStationContract.CONTENT_URI;

    private final ContentResolver resolver;
    private final LayoutInflater inflater;
    /** Children cursors handed out by getChildrenCursor, closed by release(). */
    private final List<Cursor> childCursors = new ArrayList<>();

    /**
     * Starts with no group cursor; groups appear once the caller passes one to changeCursor.
     */
    public TrainLineExpandableAdapter(Context context) {
        super(null, context);
        resolver = context.getContentResolver();
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Column 1 is prefecture_code, which for a main-city group is matched against
        // main_train_area_code instead.
        String code = groupCursor.getString(1);
        Cursor children;
        // Column 3 is region_name. Only groups whose region equals the main-city label get
        // stations; every other group gets its prefecture's lines.
        if (MAIN_AREA_REGION.equals(groupCursor.getString(3))) {
            children = resolver.query(MAIN_STATIONS_URI,
                    new String[]{"_id", "main_train_area_code", "prefecture_code", "train_station_code",
                            "train_station_name", "train_station_kana_name", "x", "y"},
                    "main_train_area_code = ?", new String[]{code}, "_id");
        } else {
            children = resolver.query(TrainLineContract.CONTENT_URI,
                    new String[]{"_id", "prefecture_code", "train_line_code", "train_line_name"},
                    "prefecture_code = ?", new String[]{code}, "_id");
        }
        // A null result is passed on without being recorded, which gives the group no children.
        if (children != null) {
            childCursors.add(children);
        }
        return children;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(2));
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        // Station cursors have train_station_name and line cursors do not, so its absence means a
        // line row. A cursor with neither name column throws.
        int nameColumn = cursor.getColumnIndex("train_station_name");
        if (nameColumn == -1) {
            nameColumn = cursor.getColumnIndexOrThrow("train_line_name");
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(nameColumn));
    }

    /** Position of the group with the given prefecture (or main city) code, or -1. */
    public int findGroupPosition(String prefectureCode) {
        // This is the adapter's own group cursor, and the scan below leaves it on the matching row
        // or the last row tried.
        Cursor groups = getCursor();
        if (groups == null || TextUtils.isEmpty(prefectureCode)) {
            return -1;
        }
        for (int i = 0; i < groups.getCount(); i++) {
            if (groups.moveToPosition(i) && prefectureCode.equals(groups.getString(1))) {
                return i;
            }
        }
        return -1;
    }

    /** Position of the line (or station) with the given code in the group, or -1. */
    public int findChildPosition(int groupPosition, String code) {
        if (groupPosition < 0 || TextUtils.isEmpty(code)) {
            return -1;
        }
        // getChild gives the group's children cursor, or null when the group has none.
        Cursor children = getChild(groupPosition, 0);
        if (children == null) {
            return -1;
        }
        // Line cursors carry train_line_code and station cursors carry train_station_code; the
        // line column is tried first.
        int column = children.getColumnIndex("train_line_code");
        if (column == -1) {
            column = children.getColumnIndex("train_station_code");
        }
        // The positions match the child positions shown, because this scan walks the same children
        // cursor the adapter binds from, ordered by _id.
        for (int i = 0; i < children.getCount(); i++) {
            if (children.moveToPosition(i) && code.equals(children.getString(column))) {
                return i;
            }
        }
        return -1;
    }

    /** Closes the group cursor and every children cursor. */
    public void release() {
        // Drops the group cursor first; the recorded children cursors are then closed here.
        changeCursor(null);
        for (Cursor cursor : childCursors) {
            // Skips cursors that are already closed, so none is closed twice.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // Emptying the list makes a second release() call do nothing more than the first.
        childCursors.clear();
    }
}
