package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_wanna_go_in_order_of_near.
 */
public final class NearSpotContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_wanna_go_in_order_of_near");

    private NearSpotContract() {
    }
}
