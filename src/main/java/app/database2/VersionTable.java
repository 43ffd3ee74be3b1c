package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table map; bulk inserts copy a version of hotel into it.
 */
public final class VersionTable {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/maps");

    /** The sightseeing results' map table (sightseeing_map), copied by version like the hotels'. */
    public static final Uri SIGHTSEEING_CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_maps");

    private VersionTable() {
    }
}
