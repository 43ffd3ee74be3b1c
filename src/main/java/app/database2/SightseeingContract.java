package app.database2;

import android.net.Uri;

/**
 * URI of JalanProvider for sync_sightseeing_wanna_go, the copy a want-to-go sync works on (SightseeingDao);
 * an empty bulk insert copies sightseeing_wanna_go into it when a sync starts.
 */
public final class SightseeingContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sync_sightseeing_wanna_go");

    private SightseeingContract() {
    }
}
