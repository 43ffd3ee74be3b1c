/*
 * Keeps a lookup table from large-area codes to city codes and names, filled from a detail
 * response through the content resolver. saveResponse flattens the response's prefectures, large
 * areas and cities into one row per city and bulk inserts them. It records a timestamp in app
 * settings only when the table was empty beforehand. Rows carry no version and saveResponse
 * deletes nothing, so only deleteAll removes rows.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.rest.SightseeingDestinationDetailResponse;

import provider.SightseeingDestinationContract;
import app.search.AppSettings;

public final class SightseeingDestinationDao {
    public final ContentResolver contentResolver;
    /**
     * Kept for creating loaders and for writing the settings timestamp.
     */
    public final Context context;

    public SightseeingDestinationDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    public CursorLoader createLoaderByLargeArea(String largeAreaCode) {
        return new CursorLoader(this.context, SightseeingDestinationContract.CONTENT_URI, columns, "sightseeing_destination_largearea_cd = ?", new String[]{largeAreaCode}, null);
    }

    public void deleteAll() {
        this.contentResolver.delete(SightseeingDestinationContract.CONTENT_URI, null, null);
    }

    public String findCityCode(String largeAreaCode) {
        // A null or empty code returns null without querying.
        if (TextUtils.isEmpty(largeAreaCode)) {
            return null;
        }
        Cursor query = this.contentResolver.query(SightseeingDestinationContract.CONTENT_URI, columns, "sightseeing_destination_largearea_cd = ?", new String[]{largeAreaCode}, null);
        if (query == null) {
            return null;
        }
        try {
            // Only the first matching row is used, so when a large area has several cities, the
            // code of whichever city the provider returns first is given.
            if (query.moveToNext()) {
                return query.getString(query.getColumnIndex("sightseeing_destination_city_cd"));
            }
            return null;
        } finally {
            query.close();
        }
    }

    public int bulkInsert(List<ContentValues> list) {
        // Unlike the versioned DAOs, this passes rows through unchanged.
        return this.contentResolver.bulkInsert(SightseeingDestinationContract.CONTENT_URI, list.toArray(EMPTY_VALUES));
    }

    public final int count() {
        // Counts rows by loading all columns of every row; a null cursor counts as 0.
        Cursor query = this.contentResolver.query(SightseeingDestinationContract.CONTENT_URI, null, null, null, null);
        if (query == null) {
            return 0;
        }
        try {
            return query.getCount();
        } finally {
            query.close();
        }
    }

    public void saveResponse(SightseeingDestinationDetailResponse sightseeingDestinationDetailResponse) {
        // A response that is null, has a result other than "0", or has no prefectures is ignored
        // entirely.
        if (sightseeingDestinationDetailResponse != null && "0".equals(sightseeingDestinationDetailResponse.result) && sightseeingDestinationDetailResponse.prefectureList != null && !sightseeingDestinationDetailResponse.prefectureList.isEmpty()) {
            // First fill of the table: record when the data was loaded
            if (count() == 0) {
                AppSettings.setTimestampForKey(this.context, "net.brisavik.android.sightseeing_destination_detail_update");
            }
            List<ContentValues> list = new ArrayList<>();
            for (SightseeingDestinationDetailResponse.PrefectureList prefectureList : sightseeingDestinationDetailResponse.prefectureList) {
                for (int i = 0; i < prefectureList.lrgAreaList.size(); i++) {
                    for (int j = 0; j < prefectureList.lrgAreaList.get(i).cityList.size(); j++) {
                        ContentValues contentValues = new ContentValues();
                        // A prefecture with two large areas holding three and two cities yields
                        // five rows, each pairing its large-area code with one city's code and
                        // name.
                        contentValues.put("sightseeing_destination_largearea_cd", prefectureList.lrgAreaList.get(i).lrgAreaCd);
                        contentValues.put("sightseeing_destination_city_cd", prefectureList.lrgAreaList.get(i).cityList.get(j).cityCd);
                        contentValues.put("sightseeing_destination_city_name", prefectureList.lrgAreaList.get(i).cityList.get(j).cityNm);
                        list.add(contentValues);
                    }
                }
            }
            // A response whose large areas have no cities produces no rows and skips the insert.
            if (!list.isEmpty()) {
                bulkInsert(list);
            }
        }
    }

    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    public static final String[] columns = {"_id", "sightseeing_destination_largearea_cd", "sightseeing_destination_city_cd", "sightseeing_destination_city_name"};
}
