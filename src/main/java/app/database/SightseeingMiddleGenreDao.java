/*
 * Holds the column list for sightseeing middle-genre rows and a ContentResolver taken from the
 * context. It defines no queries of its own.
 */
package app.database;

import android.content.ContentResolver;
import android.content.Context;

/**
 * 見どころ中ジャンルデータにアクセスします
 */
public final class SightseeingMiddleGenreDao {

    /** DB永続化用カラム */
    public static final String[] columns = {
            "_id",
            "sightseeing_spot_middle_genre_code",
            "sightseeing_spot_middle_genre_name",
    };

    public final ContentResolver resolver;

    public SightseeingMiddleGenreDao(Context context) {
        this.resolver = context.getContentResolver();
    }

}
