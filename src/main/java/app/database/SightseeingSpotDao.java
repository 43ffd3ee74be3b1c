/*
 * Stores sightseeing spot rows through the content resolver, scoped to one version: bulkInsert
 * stamps _version on each row, and every query and delete matches only that version. querySorted
 * reads through a separate sorted URI with an order the caller chooses, while queryAll uses the
 * plain URI in the provider's default order.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import provider.SightseeingSpotContract;

public final class SightseeingSpotDao {
    public final ContentResolver contentResolver;
    public final String version;

    public SightseeingSpotDao(Context context, String version) {
        this.contentResolver = context.getContentResolver();
        this.version = version;
    }

    public int bulkInsert(List<ContentValues> list) {
        for (ContentValues values : list) {
            values.put("_version", this.version);
        }
        return this.contentResolver.bulkInsert(SightseeingSpotContract.CONTENT_URI, list.toArray(EMPTY_VALUES));
    }

    public Cursor queryAll() {
        return this.contentResolver.query(SightseeingSpotContract.CONTENT_URI, columns, "_version = ?", new String[]{this.version}, null);
    }

    public Cursor querySorted(String sortOrder) {
        return this.contentResolver.query(SightseeingSpotContract.SORTED_URI, columns, "_version = ?", new String[]{this.version}, sortOrder);
    }

    public void deleteAll() {
        this.contentResolver.delete(SightseeingSpotContract.CONTENT_URI, "_version = ?", new String[]{this.version});
    }

    // Deletes the spots whose codes are given as a comma-separated list
    public void deleteByCodes(String codes) {
        // Splitting with limit 0 drops trailing empty strings, so "a,b," gives a and b. Each code
        // costs one delete call, and an empty string still yields one delete for the code "".
        for (String code : codes.split(",", 0)) {
            this.contentResolver.delete(SightseeingSpotContract.CONTENT_URI, "_version = ? and sightseeing_code = ?", new String[]{this.version, code});
        }
    }

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    /**
     * Projection for both queries; the column indexes in the returned cursors follow this order.
     */
    public static final String[] columns = {"_id", "_version", "sightseeing_code", "sightseeing_genre", "sightseeing_spot_genre_code", "sightseeing_name", "prefecture_name", "prefecture_code", "large_area_name", "large_area_code", "picture_url", "period", "summary", "rating", "rating_count", "x", "y", "city_name", "city_code", "town_name", "town_code", "spot_tag_name", "disp_site", "user_name", "comment", "major_flg", "comp_lone_flg", "comp_couple_flg", "comp_friends_flg", "comp_senior_flg", "comp_one_flg", "breakfast", "lunch", "dinner", "distance"};
}
