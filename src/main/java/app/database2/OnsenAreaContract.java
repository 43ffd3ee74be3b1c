package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table onsen_area.
 */
public final class OnsenAreaContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hot_springs");

    private OnsenAreaContract() {
    }
}
