package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_wanna_go; an empty bulk insert copies sync_sightseeing_wanna_go into it.
 */
public final class SightseeingContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_wanna_go");

    private SightseeingContract() {
    }
}
