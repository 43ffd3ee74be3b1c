package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table filter_historys.
 */
public final class HistoryContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/history_filter");

    private HistoryContract() {
    }
}
