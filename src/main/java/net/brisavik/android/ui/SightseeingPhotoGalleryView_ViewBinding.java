/*
 * Binding class that copies the required child views of a SightseeingPhotoGalleryView, looked up
 * by id under the source view, into its package-visible fields. Utils.findRequiredViewAsType fails
 * when an id is absent or the view has the wrong type, naming the quoted field in its message.
 */
package net.brisavik.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.brisavik.android.R;

import butterknife.internal.Utils;

public class SightseeingPhotoGalleryView_ViewBinding implements Unbinder {
    public SightseeingPhotoGalleryView target;

    @UiThread
    public SightseeingPhotoGalleryView_ViewBinding(SightseeingPhotoGalleryView target, View source) {
        this.target = target;

        target.mLargeImageView = Utils.findRequiredViewAsType(source, R.id.large_thumbnail_image, "field 'mLargeImageView'", PicassoImageView.class);
        target.mMiddleImageView = Utils.findRequiredViewAsType(source, R.id.middle_thumbnail_image, "field 'mMiddleImageView'", PicassoImageView.class);
        target.mUpperSmallImageView = Utils.findRequiredViewAsType(source, R.id.upper_small_thumbnail_image, "field 'mUpperSmallImageView'", PicassoImageView.class);
        target.mLowerSmallImageView = Utils.findRequiredViewAsType(source, R.id.lower_small_thumbnail_image, "field 'mLowerSmallImageView'", PicassoImageView.class);
        target.mPhotosContainer = Utils.findRequiredViewAsType(source, R.id.photos_container, "field 'mPhotosContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SightseeingPhotoGalleryView target = this.target;
        // A second unbind throws; the first call only drops the target reference and leaves the
        // view fields assigned.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
