/*
 * A non-scrolling grid that passes mark changes to its adapter when the adapter is a
 * PhotoGalleryAdapter, then redraws its cells. With any other adapter, the mark calls only redraw.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import local.app.base.adapter.PhotoGalleryAdapter;

public class PhotoGalleryGridView extends NonScrollableGridView {

    public PhotoGalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearMark(){
        final ListAdapter adapter = getAdapter();
        // Only a PhotoGalleryAdapter supplies a mark view, so with any other adapter or none there
        // is nothing to hide.
        final View view = adapter == null ? null :
                adapter instanceof PhotoGalleryAdapter ? ((PhotoGalleryAdapter) adapter).getMarkView() :
                null;
        if (view != null) {
            view.setVisibility(GONE);
        }
        // The adapter gets -1 before invalidateViews, so the rebuilt cells are drawn from the
        // cleared mark.
        setMark(-1);
        invalidateViews();
    }

    public void refresh() {
        invalidateViews();
    }

    public void clearViews() {
        removeAllViewsInLayout();
    }

    public void setMark(final int index) {
        final ListAdapter adapter = getAdapter();
        // instanceof is false for null, so with no adapter set this does nothing.
        if (adapter instanceof PhotoGalleryAdapter) {
            ((PhotoGalleryAdapter) adapter).setMark(index);
        }
    }
}
