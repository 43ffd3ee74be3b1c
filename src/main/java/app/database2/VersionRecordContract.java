package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table review.
 */
public final class VersionRecordContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/reviews");

    private VersionRecordContract() {
    }
}
