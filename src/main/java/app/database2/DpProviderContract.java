package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table dp_filter_condition.
 */
public final class DpProviderContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/dp_filter_conditions");

    private DpProviderContract() {
    }
}
