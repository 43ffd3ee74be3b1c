package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table destination_historys.
 */
public final class DestinationHistoryContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/history_destination");

    private DestinationHistoryContract() {
    }
}
