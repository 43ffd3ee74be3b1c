package provider;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table hotel.
 */
public final class AdvertisementContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hotels");

    private AdvertisementContract() {
    }
}
