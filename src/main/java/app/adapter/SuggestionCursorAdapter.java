/*
 * Shows suggestion rows, each with a group heading and a checkable text. The heading comes from
 * column 1, or from column 2 when column 1 is empty. The text is column 3 with column 4 added on a
 * new line in a smaller size. A row's heading is hidden when it matches the previous row's, so a
 * run of rows sharing a heading shows it once.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.brisavik.android.ui.CheckableTextView;
import net.brisavik.android.R;

/**
 * Suggestionカーソル用アダプター<br>
 */
public final class SuggestionCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    public final LayoutInflater mInflater;
    public final int subtitleSize;

    public static class ViewHolder {
        public TextView     titleView;
        public CheckableTextView subtitleView;
    }

    /**
     * コンストラクタ<br>
     */
    public SuggestionCursorAdapter(Context context, Cursor c) {
        super(context, c, false);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size is read once as whole pixels, and AbsoluteSizeSpan treats its single-argument
        // size as pixels.
        subtitleSize = context.getResources().getDimensionPixelSize(R.dimen.suggestion_cursor_adapter_size);
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.item_suggestion_cursor, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.text_view2);
            holder.subtitleView = (CheckableTextView) view.findViewById(android.R.id.checkbox);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Cursor cursor = getCursor();

        // Despite its name, prevTitle gets this row's column 1 value. Afterwards it only shows
        // whether the heading came from column 1 (non-empty) or column 2 (empty or null).
        String prevTitle = null;

        if (cursor.moveToPosition(position)) {
            if (!TextUtils.isEmpty(cursor.getString(1))) {
                prevTitle = cursor.getString(1);
                holder.titleView.setText(cursor.getString(1));
            } else {
                holder.titleView.setText(cursor.getString(2));
            }

            SpannableStringBuilder name = new SpannableStringBuilder();
            name.append(cursor.getString(3));

            final String description = cursor.getString(4);
            if (!TextUtils.isEmpty(description)) {
                name.append('\n');
                // The start offset is taken after the newline, so only the description shrinks.
                // For "Hakone" plus "Kanagawa", the span covers "Kanagawa" alone.
                int start = name.length();
                name.append(description);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(subtitleSize);
                name.setSpan(span, start, name.length(),
                             Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.subtitleView.setText(name);
        }

        // The first row always shows its heading.
        if (position <= 0) {
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            // The cursor is moved to the previous row and left there. No reads follow in this
            // method.
            cursor.moveToPosition(position - 1);
            // When neither this row nor the previous row has a column 1 value, the displayed
            // column 2 heading is compared with the previous row's column 2. Otherwise it is
            // compared with the previous row's column 1. For two rows whose column 1 is "駅", the
            // second row's heading is hidden.
            if (TextUtils.isEmpty(prevTitle) && TextUtils.isEmpty(cursor.getString(1))) {
                if (cursor.getString(2).equals(holder.titleView.getText())) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.titleView.getText().equals(cursor.getString(1))) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }

    /** {@inheritDoc} */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }
}
