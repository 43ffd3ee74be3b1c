package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table map; bulk inserts copy a version of hotel into it.
 */
public final class VersionTable {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/maps");

    private VersionTable() {
    }
}
