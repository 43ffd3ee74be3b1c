package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table small_area.
 */
public final class RegionContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/small_areas");

    private RegionContract() {
    }
}
