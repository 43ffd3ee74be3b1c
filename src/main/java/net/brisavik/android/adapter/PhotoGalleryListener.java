package net.brisavik.android.adapter;

/** Hears a tap on a photo of the hotel photo gallery's pager. */
public interface PhotoGalleryListener {
    void onPhotoClick();
}
