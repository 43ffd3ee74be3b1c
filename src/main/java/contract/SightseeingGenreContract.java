package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table sightseeing_selectable_genre_category.
 */
public final class SightseeingGenreContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/sightseeing_selectable_genre_category");

    private SightseeingGenreContract() {
    }
}
