package app.database2;

import android.net.Uri;

/**
 * URI of ActivityStackProvider's activity_stack table (columns _id, activity_key).
 */
public final class OnsenRankingLargeAreaContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android.activity_stack/activity_stack");

    private OnsenRankingLargeAreaContract() {
    }
}
