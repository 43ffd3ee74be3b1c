/*
 * Exposes the column names of small-genre rows for sightseeing spots, plus a ContentResolver taken
 * from the given Context; it issues no queries itself.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 観光スポットの小ジャンル情報へのアクセスクラス
 */
public final class SightseeingGenreDao {

    public static final String[] GENRE_COLUMNS = {
        "_id",
        "sightseeing_spot_small_genre_code",
        "sightseeing_spot_small_genre_name"};

    public final ContentResolver resolver;

    public SightseeingGenreDao(final Context context) {
        resolver = context.getContentResolver();
    }
}
