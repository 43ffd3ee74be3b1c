package adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.database.AirportDataSource;

/**
 * Expandable airport board of one carrier: the groups are the rows of the airport district table
 * (column 2 the district code, 3 its name), each group's children the airports of that district
 * (column 2 the airport code, 3 its name, 5 its district code). A child the selection matcher
 * accepts is shown checked.
 */
public class BoardAdapter extends CursorTreeAdapter {

    /** Tells whether an airport of a district is the selected one. */
    public interface SelectionMatcher {
        boolean matches(String code, String districtCode);
    }

    private final LayoutInflater inflater;
    private final AirportDataSource dataSource;
    private final int carrierId;
    private SelectionMatcher selectionMatcher;

    public BoardAdapter(Context context, int carrierId, @Nullable Cursor cursor) {
        super(cursor, context);
        this.inflater = LayoutInflater.from(context);
        this.dataSource = new AirportDataSource(context.getApplicationContext());
        this.carrierId = carrierId;
    }

    public void setSelectionMatcher(@Nullable SelectionMatcher selectionMatcher) {
        this.selectionMatcher = selectionMatcher;
    }

    /** Closes the children cursors and the group cursor. */
    public void close() {
        int size = getGroupCount();
        for (int i = 0; i < size; i++) {
            setChildrenCursor(i, null);
        }
        changeCursor(null);
    }

    /** The group whose district code is districtCode, or -1. */
    public int findGroupPosition(@Nullable String districtCode) {
        if (TextUtils.isEmpty(districtCode)) {
            return -1;
        }
        for (int i = 0; i < getGroupCount(); i++) {
            Cursor group = getGroup(i);
            if (group != null && districtCode.equals(group.getString(2))) {
                return i;
            }
        }
        return -1;
    }

    /** The child of the group whose airport code is code, or -1. */
    public int findChildPosition(int groupPosition, @Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            Cursor child = getChild(groupPosition, i);
            if (child != null && code.equals(child.getString(2))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    @Nullable
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        return dataSource.queryByDistrictCode(carrierId, groupCursor.getString(2));
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(3));
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        CheckedTextView text = view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(3));
        text.setChecked(selectionMatcher != null && selectionMatcher.matches(cursor.getString(2), cursor.getString(5)));
    }
}
