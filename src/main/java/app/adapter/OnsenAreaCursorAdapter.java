/*
 * Drives a two-level expandable list whose group rows come from a group cursor set later, and
 * whose children are queried through OnsenAreaDao using the code in each group row's column 1.
 * Group rows show a name with an expand or collapse icon and a header text taken from column 3.
 * The header is shown only when it changes from the previous group. findGroupPosition and
 * findChildPosition turn a code back into a list position by scanning the cursors, and
 * clearCursors drops every cursor, children first.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.database.OnsenAreaDao;

import net.brisavik.android.R;

public final class OnsenAreaCursorAdapter extends CursorTreeAdapter {

    public final OnsenAreaDao areaRepository;
    public final LayoutInflater layoutInflater;
    public final int expandedIconRes;
    public final int collapsedIconRes;

    public OnsenAreaCursorAdapter(Context context) {
        // No group cursor yet, so getGroupCount is zero until one is set.
        super(null, context);

        final Context appContext = context.getApplicationContext();
        // The DAO is given the application context rather than the caller's context.
        this.areaRepository = new OnsenAreaDao(appContext);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Setup expand/collapse icons.
        this.expandedIconRes = R.drawable.ic_group_expanded_black_24dp;
        this.collapsedIconRes = R.drawable.ic_group_collapsed_black_24dp;
    }

    public void clearCursors() {
        // Child cursors are cleared while the group count still reflects the old group cursor;
        // clearing the group cursor first would make size zero and skip them.
        for (int i = 0, size = getGroupCount(); i < size; i++) {
            setChildrenCursor(i, null);
        }
        setGroupCursor(null);
    }

    public int findChildPosition(int groupPosition, String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }

        // getChild returns the group's child cursor positioned at child 0, or null when the group
        // has no children, which gives -1.
        Cursor cursor = getChild(groupPosition, 0);
        if (cursor != null) {
            int i = 0;
            // Rewinds to before the first row so every child is scanned; i counts rows, so a match
            // on the third child returns 2.
            for (cursor.moveToPosition(-1); cursor.moveToNext(); i++) {
                String childCode = cursor.getString(cursor.getColumnIndex("onsen_area_code"));
                if (TextUtils.equals(code, childCode)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public Cursor getChildrenCursor(Cursor groupCursor) {
        // Columns are read by index here, so the group query must keep the code in column 1.
        return areaRepository.queryByPrefectureCode(groupCursor.getString(1));
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.row_onsen_area_2nd, parent, false);
    }

    @Override
    public void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        nameView.setText(cursor.getString(cursor.getColumnIndex("onsen_area_name")));
        TextView katakanaView = (TextView) view.findViewById(android.R.id.text2);
        katakanaView.setText(cursor.getString(cursor.getColumnIndex("onsen_area_kana")));
    }

    @Override
    public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.row_onsen_area_1st, parent, false);
    }

    @Override
    public void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        TextView prefectureNameTextView = (TextView) view.findViewById(android.R.id.text1);
        prefectureNameTextView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, isExpanded ? expandedIconRes : collapsedIconRes),
                null
        );
        // Column 2 holds the displayed name and column 3 the header text.
        prefectureNameTextView.setText(cursor.getString(2));

        TextView katakanaTextView = (TextView) view.findViewById(R.id.textview_section_header);
        katakanaTextView.setEnabled(false);
        katakanaTextView.setText(cursor.getString(3));

        // Show the header only when it differs from the previous group's
        int position = cursor.getPosition();
        if (position <= 0) {
            katakanaTextView.setVisibility(View.VISIBLE);
        } else {
            cursor.moveToPosition(position - 1);
            if (cursor.getString(3).equals(katakanaTextView.getText())) {
                katakanaTextView.setVisibility(View.GONE);
            } else {
                katakanaTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public int findGroupPosition(String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }

        // Scans the group cursor comparing column 1 and returns the index of the first match, or
        // -1.
        Cursor cursor = getCursor();
        if (cursor != null) {
            int i = 0;
            for (cursor.moveToPosition(-1); cursor.moveToNext(); i++) {
                String groupCode = cursor.getString(1);
                if (TextUtils.equals(code, groupCode)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
