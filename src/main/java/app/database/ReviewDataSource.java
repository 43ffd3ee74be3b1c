/*
 * Stores and reads reviews tagged with one version string. Each inserted row gets _version set to
 * that value, queryReviews returns only rows with it, and deleteVersion removes them. Callers can
 * therefore replace a version's reviews by deleting and then inserting.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.ReviewTable;

import java.util.List;

public final class ReviewDataSource {
    /**
     * Zero-length array for toArray, which then allocates a new array sized to the list.
     */
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public static final String[] PROJECTION =
            new String[]{
                    "_id",
                    "rating",
                    "checkin_year",
                    "checkin_month",
                    "checkin_date",
                    "nickname",
                    "sex",
                    "ages",
                    "comment",
                    "picture_url",
                    "title",
                    "kuchikomi_gourmet_place",
                    "kuchikomi_gourmet_service",
                    "kuchikomi_gourmet_taste",
                    "kuchikomi_gourmet_price",
                    "kuchikomi_gourmet_atmosphere",
                    "kuchikomi_breakfast",
                    "kuchikomi_lunch",
                    "kuchikomi_dinner",
                    "kuchikomi_picture_caption",
                    "kuchikomi_companion",
                    "kuchikomi_numbe_of_people",
                    "kuchikomi_family_members",
                    "kuchikomi_age_of_child",
                    "kuchikomi_sojourn_time",
                    "kuchikomi_congestion",
                    "kuchikomi_travel",
                    "kuchikomi_posted_date",
            };

    public final ContentResolver resolver;
    /**
     * Fixed at construction; all three methods filter or tag rows by it.
     */
    public final String version;

    public ReviewDataSource(final Context context, final String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    /**
     * 版数に該当する行を削除する。
     */
    public void deleteVersion() {
        resolver.delete(ReviewTable.CONTENT_URI, "_version = ?", new String[]{version });
    }

    /**
     * クチコミを一括登録する。
     *
     * @param contentValuesList クチコミ値一覧。
     * @return 登録された件数。
     */
    public int insertReviews(final List<ContentValues> contentValuesList) {
        for (ContentValues contentValues : contentValuesList) {
            // Each ContentValues passed in is changed in place, and any _version it already held
            // is overwritten.
            contentValues.put("_version", version);
        }
        // Returns the provider's bulkInsert count.
        return resolver.bulkInsert(ReviewTable.CONTENT_URI, contentValuesList.toArray(EMPTY_VALUES));
    }

    /**
     * 版数に該当するクチコミ一覧を返す。
     *
     * @return 版数に該当するクチコミ一覧。
     */
    public Cursor queryReviews() {
        // The order in PROJECTION sets the column indexes for callers that read by position.
        return resolver.query(ReviewTable.CONTENT_URI, PROJECTION, "_version = ?", new String[]{version }, null);
    }
}
