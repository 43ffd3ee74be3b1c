package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table onsen_ranking_small_areas.
 */
public final class OnsenRankingSmallAreaContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hot_springs_ranking_small_areas");

    private OnsenRankingSmallAreaContract() {
    }
}
