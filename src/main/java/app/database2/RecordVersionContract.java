package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table plan.
 */
public final class RecordVersionContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/plans");

    private RecordVersionContract() {
    }
}
