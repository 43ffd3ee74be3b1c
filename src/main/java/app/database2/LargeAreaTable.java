package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table large_area.
 */
public final class LargeAreaTable {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/large_areas");

    private LargeAreaTable() {
    }
}
