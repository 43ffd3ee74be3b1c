package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_souvenir.
 */
public final class SouvenirContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_souvenir");

    private SouvenirContract() {
    }
}
