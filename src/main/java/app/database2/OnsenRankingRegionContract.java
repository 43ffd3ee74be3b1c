package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table onsen_ranking_regions.
 */
public final class OnsenRankingRegionContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/hot_springs_ranking_regions");

    private OnsenRankingRegionContract() {
    }
}
