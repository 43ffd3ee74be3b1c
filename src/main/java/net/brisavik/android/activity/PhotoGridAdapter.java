/*
 * Feeds the gallery grid from a photo cursor, pushing every cursor row down by spacers() cells so
 * the first grid row sits under the action bar. Each override maps a grid position to a cursor row
 * by subtracting spacers(): lower positions are spacers (view type 1, no item, id -1), the rest
 * are square thumbnails that newView builds and bindView fills with the URL in column 2.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.cursoradapter.widget.CursorAdapter;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

/**
 * The gallery's thumbnails: a first row of empty cells (one per grid column, under the action bar),
 * then one cell a photo (column 2 its URL).
 */
final class PhotoGridAdapter extends CursorAdapter {
    private final PhotoGalleryActivity activity;

    PhotoGridAdapter(Context context, PhotoGalleryActivity activity, Cursor cursor) {
        super(context, cursor, 0);
        this.activity = activity;
    }

    private int spacers() {
        // Zero until the activity's photoGrid is set, and then grid positions map one to one onto
        // cursor rows.
        return activity.photoGrid == null ? 0 : activity.photoGrid.getNumberOfColumns();
    }

    @Override
    public int getCount() {
        // An empty cursor shows no spacers either; 10 photos in a 3-column grid give 13 cells.
        return super.getCount() == 0 ? 0 : super.getCount() + spacers();
    }

    @Override
    public Object getItem(int position) {
        return position < spacers() ? null : super.getItem(position - spacers());
    }

    @Override
    public long getItemId(int position) {
        return position < spacers() ? -1 : super.getItemId(position - spacers());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep the list from recycling a spacer as a thumbnail or the reverse.
        return position < spacers() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < spacers()) {
            // A recycled view here is always a spacer, since the list only hands back views of
            // this position's type.
            View spacer = convertView != null ? convertView : new View(parent.getContext());
            // Width 1 lets the grid column size the cell; the height matches an action bar item so
            // the row covers the bar.
            spacer.setLayoutParams(new AbsListView.LayoutParams(1,
                    parent.getResources().getDimensionPixelSize(R.dimen.height_action_bar_item)));
            return spacer;
        }
        // With 3 columns, grid position 3 reaches CursorAdapter as row 0, which moves the cursor
        // and calls newView or bindView.
        return super.getView(position - spacers(), convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        PicassoImageView view = new PicassoImageView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.album_preview_photo_width);
        // Same width and height, so each thumbnail cell is square.
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((PicassoImageView) view).setImageUrl(cursor.getString(2));
    }
}
