package provider;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing; SORTED_URI takes the sort orders of the joined route.
 */
public final class SightseeingSpotContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing");
    public static final Uri SORTED_URI = Uri.parse("content://net.brisavik.android/sightseeing_join");

    private SightseeingSpotContract() {
    }
}
