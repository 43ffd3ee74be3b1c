package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_review.
 */
public final class ReviewTable {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_reviews");

    private ReviewTable() {
    }
}
