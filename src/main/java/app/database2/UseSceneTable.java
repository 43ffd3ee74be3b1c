package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table hotel_review_use_scenes.
 */
public final class UseSceneTable {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hotel_review_use_scenes");

    private UseSceneTable() {
    }
}
