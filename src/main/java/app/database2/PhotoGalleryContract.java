package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table photo_gallery.
 */
public final class PhotoGalleryContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/photo_gallery");

    private PhotoGalleryContract() {
    }
}
