package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table hotel_browse_history.
 */
public final class HotelHistoryContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hotel_browse_historys");

    private HotelHistoryContract() {
    }
}
