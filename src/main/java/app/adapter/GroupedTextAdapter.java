/*
 * Lists cursor rows as text items grouped under a header that is shown only on the first row of
 * each group. getView binds column 1 as the group title, taken as is when displayMode is 3 and
 * otherwise mapped from a code to a name through PrefectureLookup. Column 3 plus a trailing space
 * becomes the detail text. getView then moves the cursor to the previous row and hides the header
 * when that row's title matches, and because getView builds the views itself the empty newView and
 * bindView overrides go unused.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.auth.R;

import app.database.PrefectureLookup;

public final class GroupedTextAdapter extends CursorAdapter {

    public final LayoutInflater inflater;

    /**
     * When true, the detail text's compound drawables are cleared on each bind.
     */
    public boolean noDrawables = false;

    /**
     * Value 3 uses column 1 directly as the title text; any other value treats it as a prefecture
     * code.
     */
    public int displayMode = 0;

    public PrefectureLookup prefectureNamesSource;

    public GroupedTextAdapter(Context context) {
        // Starts with no cursor and no auto-requery, so rows appear only once a cursor is supplied
        // through the CursorAdapter methods.
        super(context, null, false);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefectureNamesSource = new PrefectureLookup(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        GroupedViewHolder groupedViewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_group_text, null);
            groupedViewHolder = new GroupedViewHolder();
            groupedViewHolder.nameView = view.findViewById(R.id.group_title);
            groupedViewHolder.detailView = view.findViewById(android.R.id.text1);

            view.setTag(groupedViewHolder);
        } else {
            view = convertView;
            groupedViewHolder = (GroupedViewHolder) convertView.getTag();
        }

        Cursor cursor = getCursor();

        // If the row is missing, a recycled view keeps its previous texts.
        if (cursor.moveToPosition(position)) {

            String prefecture = null;

            if (displayMode == 3) {
                prefecture = cursor.getString(1);
            } else {
                prefecture = prefectureNamesSource.getNameByCode(cursor.getString(1));
            }
            groupedViewHolder.nameView.setText(prefecture);
            SpannableStringBuilder label = new SpannableStringBuilder("");
            if (displayMode == 3) {
                label.append(cursor.getString(3)).append(' ');
            } else {
                label.append(cursor.getString(3)).append(' ');
            }
            groupedViewHolder.detailView.setText(label);
            if (noDrawables) {
                groupedViewHolder.detailView.setCompoundDrawables(null, null, null, null);
            }
        }

        // The header is visible for the first row and whenever the previous row's title differs;
        // e.g. titles A, A, B show headers on rows 0 and 2. This step leaves the cursor on
        // position - 1.
        if (position > 0) {
            cursor.moveToPosition(position - 1);
            String prevPrefecture = null;

            if (displayMode == 3) {
                prevPrefecture = cursor.getString(1);
            } else {

                prevPrefecture = prefectureNamesSource.getNameByCode(cursor.getString(1));
            }
            // Compares against the text just set, so both sides went through the same displayMode
            // mapping.
            if (TextUtils.equals(prevPrefecture, groupedViewHolder.nameView.getText())) {
                groupedViewHolder.nameView.setVisibility(View.GONE);
            } else {
                groupedViewHolder.nameView.setVisibility(View.VISIBLE);
            }
        } else {
            groupedViewHolder.nameView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public GroupedTextAdapter(Context context, boolean noDrawables) {
        this(context);
        this.noDrawables = noDrawables;
    }

    public GroupedTextAdapter(Context context, int displayMode) {
        this(context);
        this.displayMode = displayMode;
    }

    public static class GroupedViewHolder {
        public TextView nameView;
        public TextView detailView;
    }
}
