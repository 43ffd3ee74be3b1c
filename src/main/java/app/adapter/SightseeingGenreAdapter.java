/*
 * Shows selectable sightseeing genres from a Cursor, one row per genre tag, with the category name
 * as a header on the first row of each run of equal categories. getView is overridden to inflate
 * and bind rows itself, choosing a big or small row layout with DisplayUtils.isLargeScreen on the
 * activity, while newView and bindView stay empty. The adapter starts with no cursor, so getCursor
 * returns null until one is set through the CursorAdapter methods.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.brisavik.android.R;

import util.DisplayUtils;

public final class SightseeingGenreAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    public final Activity activity;
    public final LayoutInflater inflater;

    public SightseeingGenreAdapter(Activity activity) {
        // The superclass gets the application context and a false auto-requery flag. The activity
        // is kept separately because the screen-size check needs it.
        super(activity.getApplicationContext(), (Cursor) null, false);
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    public static class SightseeingViewHolder {
        public TextView categoryName;
        public TextView tagName;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SightseeingViewHolder sightseeingViewHolder;
        if (view == null) {
            // The layout is chosen only when a row is inflated, so recycled rows keep the size
            // picked when they were first created.
            if (DisplayUtils.isLargeScreen(this.activity)) {
                view = this.inflater.inflate(R.layout.list_item_sightseeing_genre_big, null);
            } else {
                view = this.inflater.inflate(R.layout.list_item_sightseeing_genre_small, null);
            }
            sightseeingViewHolder = new SightseeingViewHolder();
            sightseeingViewHolder.categoryName = (TextView) view.findViewById(R.id.category_name);
            // The tag label is looked up with the platform id text1, which the row layouts must
            // define.
            sightseeingViewHolder.tagName = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(sightseeingViewHolder);
        } else {
            sightseeingViewHolder = (SightseeingViewHolder) view.getTag();
        }
        Cursor cursor = getCursor();
        // If the cursor cannot reach this position, both labels keep the text of the row this view
        // showed before.
        if (cursor.moveToPosition(position)) {
            sightseeingViewHolder.categoryName.setText(cursor.getString(cursor.getColumnIndex("sightseeing_selectable_genre_category_name")));
            sightseeingViewHolder.tagName.setText(cursor.getString(cursor.getColumnIndex("sightseeing_selectable_genre_tag_name")));
        }
        // Show the category header only when it differs from the previous row's category
        if (position <= 0) {
            sightseeingViewHolder.categoryName.setVisibility(View.VISIBLE);
        } else {
            // This leaves the cursor on row position - 1 after the call, not on row position.
            cursor.moveToPosition(position - 1);
            // This compares with the label's text, not with row position's cursor value. For example,
            // with rows "Nature", "Nature", "Food", only rows 0 and 2 show a header.
            if (sightseeingViewHolder.categoryName.getText().equals(cursor.getString(cursor.getColumnIndex("sightseeing_selectable_genre_category_name")))) {
                sightseeingViewHolder.categoryName.setVisibility(View.GONE);
            } else {
                sightseeingViewHolder.categoryName.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
