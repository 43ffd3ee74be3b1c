/*
 * Passes a click on a photo to the detail activity's openPhotoGallery, which opens the hotel's
 * photos.
 */
package net.brisavik.android.activity;

import android.view.View;

/** Opens the hotel's photos. */
final class PhotoClickListener implements View.OnClickListener {

    private final ForeignHotelDetailActivity activity;

    PhotoClickListener(ForeignHotelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPhotoGallery();
    }
}
