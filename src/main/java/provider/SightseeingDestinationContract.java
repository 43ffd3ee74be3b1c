package provider;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_destination_city.
 */
public final class SightseeingDestinationContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_destination_city");

    private SightseeingDestinationContract() {
    }
}
