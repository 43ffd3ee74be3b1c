/*
 * Feeds an expandable two-level list of areas from cursors. The group cursor comes from outside,
 * and for each group row the adapter asks the area store for a child cursor keyed by that row's
 * column 4. Both levels label a row with column 3, and a group row also shows a trailing icon
 * picked by whether it is expanded. The two find methods scan column 4 of the group or child
 * cursor for a code and return its row index. clearCursors detaches every child cursor before the
 * group cursor.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.database.HotelAreaStore;
import net.brisavik.android.R;

public final class AreaTreeAdapter extends CursorTreeAdapter {
    public final LayoutInflater inflater;
    public final HotelAreaStore dataSource;
    /**
     * Drawable shown on an expanded group; childIconRes, despite its name, is the one drawn on a
     * collapsed group, and child rows show no icon.
     */
    public final int groupIconRes;
    public final int childIconRes;

    public AreaTreeAdapter(Context context) {
        this(context, 0, 0);
    }

    /**
     * A zero for either icon selects the built-in default drawable, which is what the one-argument
     * constructor passes for both. The adapter starts with no group cursor, so the list is empty
     * until setGroupCursor is called.
     */
    public AreaTreeAdapter(Context context, int groupIconRes, int childIconRes) {
        super(null, context);
        Context appContext = context.getApplicationContext();
        this.dataSource = new HotelAreaStore(appContext);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (groupIconRes != 0) {
            this.groupIconRes = groupIconRes;
        } else {
            this.groupIconRes = R.drawable.area_tree_adapter_image;
        }
        if (childIconRes != 0) {
            this.childIconRes = childIconRes;
        } else {
            this.childIconRes = R.drawable.area_tree_adapter_image_2;
        }
    }

    /**
     * Group count is read first, and each child cursor is released before the group cursor; once
     * the group cursor is null the count drops to 0 and the children could no longer be reached.
     * Replacing a cursor through these setters closes the old one.
     */
    public void clearCursors() {
        int size = this.getGroupCount();
        for(int i = 0; i < size; ++i) {
            this.setChildrenCursor(i, null);
        }
        this.setGroupCursor(null);
    }

    /**
     * Returns the row index in the group's child cursor whose column 4 equals code, or -1 for an
     * empty code, an empty or missing child set, or no match; with duplicates the first row wins.
     * The child cursor's position is left on the match or past the end.
     */
    public int findChildPosition(int groupPosition, @Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        } else {
            int pos = 0;
            // getChild hands back the child cursor already moved to row 0, or null when that row
            // doesn't exist, so an empty group falls through to -1.
            Cursor cur = this.getChild(groupPosition, 0);
            if (cur != null) {
                // Rewinds to -1 so the scan starts at row 0 whatever position the cursor had; pos
                // counts rows in step with the cursor.
                for(cur.moveToPosition(-1); cur.moveToNext(); ++pos) {
                    String areaCode = cur.getString(4);
                    if (TextUtils.equals(code, areaCode)) {
                        return pos;
                    }
                }
            }

            return -1;
        }
    }

    @Override
    @Nullable
    public Cursor getChildrenCursor(@NonNull Cursor groupCursor) {
        // Column 4 of the current group row is the key given to the store; if the store returns
        // null, that group has no children.
        String parentAreaCode = groupCursor.getString(4);
        return this.dataSource.queryByPrefecture(parentAreaCode);
    }

    @Override
    public View newChildView(@NonNull Context context, @NonNull Cursor cursor, boolean isLastChild, @NonNull ViewGroup parent) {
        // Children and groups use different row layouts; both need android.R.id.text1, and the
        // group layout also needs R.id.text_view2 for bindGroupView.
        return this.inflater.inflate(R.layout.item_area_tree, parent, false);
    }

    @Override
    public View newGroupView(@NonNull Context context, @NonNull Cursor cursor, boolean isExpanded, @NonNull ViewGroup parent) {
        return this.inflater.inflate(R.layout.item_area_tree_2, parent, false);
    }

    @Override
    public void bindChildView(@NonNull View view, @NonNull Context context, @NonNull Cursor cursor, boolean isLastChild) {
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        textView.setText(cursor.getString(3));
    }

    @Override
    public void bindGroupView(@NonNull View view, @NonNull Context context, @NonNull Cursor cursor, boolean isExpanded) {
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        // Expanded groups get groupIconRes and collapsed groups get childIconRes, placed in the
        // right-hand drawable slot of the label.
        Drawable icon = ContextCompat.getDrawable(context, isExpanded ? this.groupIconRes : this.childIconRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        textView.setText(cursor.getString(3));
        TextView textView2 = (TextView)view.findViewById(R.id.text_view2);
        // The second text view is always hidden on group rows.
        textView2.setVisibility(View.GONE);
    }

    /**
     * Same scan as findChildPosition but over the group cursor: with column 4 values [A, B, C] and
     * code B it returns 1. The group cursor is left moved.
     */
    public int findGroupPosition(@Nullable String code) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        } else {
            int pos = 0;
            Cursor cur = this.getCursor();
            if (cur != null) {
                for(cur.moveToPosition(-1); cur.moveToNext(); ++pos) {
                    String areaCode = cur.getString(4);
                    if (TextUtils.equals(code, areaCode)) {
                        return pos;
                    }
                }
            }

            return -1;
        }
    }
}
