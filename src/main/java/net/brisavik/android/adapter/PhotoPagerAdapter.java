/*
 * Shows one image page per cursor row in a ViewPager, loading each page's image from the row's
 * column 2 and passing every tap to the listener. The adapter holds the cursor until closeCursor
 * closes it, after which the pager sees zero pages.
 */
package net.brisavik.android.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import net.brisavik.android.ui.PicassoImageView;

/**
 * One page a photo of the gallery's cursor (column 2 its URL); a tap on a page goes to the
 * listener.
 */
public final class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PhotoGalleryListener listener;
    private Cursor cursor;

    public PhotoPagerAdapter(Context context, Cursor cursor, PhotoGalleryListener listener) {
        this.context = context;
        this.cursor = cursor;
        this.listener = listener;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Nulls the field after closing, so a repeated call does nothing and getCount then returns 0.
     */
    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PicassoImageView page = new PicassoImageView(context);
        // If the cursor cannot reach the row, the page is still added, with no image, and taps
        // still reach the listener.
        if (cursor.moveToPosition(position)) {
            page.setImageUrl(cursor.getString(2));
        }
        page.setOnClickListener(v -> listener.onPhotoClick());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so the key that instantiateItem returns is matched
        // by identity.
        return view == object;
    }
}
