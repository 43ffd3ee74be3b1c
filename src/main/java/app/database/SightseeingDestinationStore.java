/*
 * Caches sightseeing towns per city behind SightseeingDestinationContract.CONTENT_URI, each row
 * holding a city code, town code and town name. insertFromResponse flattens a successful detail
 * response into rows, and insertAllTown adds one catch-all town for a city; both go through
 * bulkInsert. Lookups by city code read the first town code, count the rows or return a cursor
 * over them.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.database2.SightseeingDestinationContract;
import net.brisavik.android.rest.SightseeingDestinationDetailResponse;
import net.brisavik.android.R;

public final class SightseeingDestinationStore {

    public static final String[] columns = {"_id", "sightseeing_destination_city_cd",
            "sightseeing_destination_town_cd", "sightseeing_destination_town_name"};
    /**
     * Zero-length array handed to List.toArray, which then allocates a ContentValues array of the
     * list's size.
     */
    public static final ContentValues[] emptyValues = new ContentValues[0];

    public final Context context;
    public final ContentResolver contentResolver;

    public SightseeingDestinationStore(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    public int bulkInsert(List<ContentValues> values) {
        // Returns the row count the provider reports for the bulk insert.
        return contentResolver.bulkInsert(SightseeingDestinationContract.CONTENT_URI,
                values.toArray(emptyValues));
    }

    public void deleteAll() {
        contentResolver.delete(SightseeingDestinationContract.CONTENT_URI, null, null);
    }

    /**
     * Returns the town code of the first matching row, or null for a null or empty city code, a
     * null cursor or no match.
     */
    public String findTownCode(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return null;
        }
        Cursor cursor = contentResolver.query(SightseeingDestinationContract.CONTENT_URI, columns,
                "sightseeing_destination_city_cd = ?", new String[] {cityCode}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex(
                            "sightseeing_destination_town_cd"));
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null or empty city code or a null cursor, so callers can tell these cases
     * from a city with 0 rows.
     */
    public int countByCity(String cityCode) {
        if (TextUtils.isEmpty(cityCode)) {
            return -1;
        }
        Cursor cursor = contentResolver.query(SightseeingDestinationContract.CONTENT_URI, columns,
                "sightseeing_destination_city_cd = ?", new String[] {cityCode}, null);
        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * No empty-code check here; the caller owns the returned cursor and must close it.
     */
    public Cursor queryByCity(String cityCode) {
        return contentResolver.query(SightseeingDestinationContract.CONTENT_URI, columns,
                "sightseeing_destination_city_cd = ?", new String[] {cityCode}, null);
    }

    public void insertAllTown(String cityCode, String cityName) {
        List<ContentValues> values = new ArrayList<>();

        ContentValues contentValues = new ContentValues();
        contentValues.put("sightseeing_destination_city_cd", cityCode);
        // The town code is the city code plus "_ALL", e.g. "13101" becomes "13101_ALL", and the
        // name is a string resource formatted with cityName.
        contentValues.put("sightseeing_destination_town_cd", cityCode + "_ALL");
        contentValues.put("sightseeing_destination_town_name",
                context.getString(R.string.sightseeing_destination_city_all, cityName));
        values.add(contentValues);

        if (!values.isEmpty()) {
            bulkInsert(values);
        }
    }

    public void insertFromResponse(SightseeingDestinationDetailResponse response) {
        // Anything other than result "0" with a non-empty prefecture list inserts nothing.
        // Existing rows are kept; deleteAll clears the table.
        if (response == null || !"0".equals(response.result) ||
                response.prefectureList == null || response.prefectureList.isEmpty()) {
            return;
        }

        List<ContentValues> values = new ArrayList<>();
        for (SightseeingDestinationDetailResponse.PrefectureList prefecture :
                response.prefectureList) {
            // Each town becomes one row under its city code; lrgAreaList, cityList and townList
            // must be non-null. Example: one prefecture with two large areas, each holding one
            // city of three towns, yields 6 rows.
            for (int i = 0; i < prefecture.lrgAreaList.size(); i++) {
                for (int j = 0; j < prefecture.lrgAreaList.get(i).cityList.size(); j++) {
                    for (int k = 0; k < prefecture.lrgAreaList.get(i).cityList.get(j).townList
                            .size(); k++) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("sightseeing_destination_city_cd",
                                prefecture.lrgAreaList.get(i).cityList.get(j).cityCd);
                        contentValues.put("sightseeing_destination_town_cd",
                                prefecture.lrgAreaList.get(i).cityList.get(j).townList.get(k).townCd);
                        contentValues.put("sightseeing_destination_town_name",
                                prefecture.lrgAreaList.get(i).cityList.get(j).townList.get(k).townNm);
                        values.add(contentValues);
                    }
                }
            }
        }

        // Skips the provider call when every city had an empty town list.
        if (!values.isEmpty()) {
            bulkInsert(values);
        }
    }
}
