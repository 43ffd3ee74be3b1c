/*
 * Binding class for ThumbnailView that looks up the root, image and frame views by id under the
 * source view and assigns them to the view's fields; a lookup fails if an id is missing or the
 * view has the wrong type.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public class ThumbnailView_ViewBinding implements Unbinder {
    public ThumbnailView target;

    @UiThread
    public ThumbnailView_ViewBinding(ThumbnailView target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        target.mThumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'mThumbnailImage'", PicassoImageView.class);
        target.mThumbnailFrame = Utils.findRequiredViewAsType(source, R.id.thumbnail_frame, "field 'mThumbnailFrame'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThumbnailView target = this.target;
        // A second unbind throws; unbinding only drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
