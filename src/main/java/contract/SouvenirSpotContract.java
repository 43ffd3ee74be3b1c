package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_souvenir_spot.
 */
public final class SouvenirSpotContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_souvenir_spot");

    private SouvenirSpotContract() {
    }
}
