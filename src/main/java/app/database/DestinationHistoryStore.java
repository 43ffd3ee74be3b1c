/*
 * Reads, writes and prunes the destination history kept behind
 * DestinationHistoryContract.CONTENT_URI through the ContentResolver. Each history kind (large
 * area, prefecture, onsen prefecture, station, area, non-large-area) has a SQL selection string.
 * The same string feeds both a delete method and a CursorLoader or Cursor query, so a loader and
 * its delete cover the same rows. Three public flags, set at construction or later, change the
 * large-area and non-large-area selections at the moment those selections are built.
 * insertDestination first trims the table through removeOldestIfFull, then writes only the
 * non-null fields of one search.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.Date;

import app.database2.DestinationHistoryContract;
import app.search.SearchConditionStore;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

public final class DestinationHistoryStore {

    public final Context context;
    public final ContentResolver contentResolver;
    /**
     * Read each time buildLargeAreaSelection runs; when true, rows with only a large_area_list
     * also count as large-area rows.
     */
    public boolean includeAreaList;
    /**
     * When true, buildNonLargeAreaSelection also drops rows that carry a large_area_list or an
     * onsen_area_code.
     */
    public boolean excludeAreaList;
    /**
     * When false, both large-area selections leave out rows whose destination_name ends with the
     * suffix in the LIKE literal.
     */
    public boolean includeAllRegions;

    public DestinationHistoryStore(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    public DestinationHistoryStore(Context context, boolean includeAreaList, boolean excludeAreaList, boolean includeAllRegions) {
        this(context);
        this.includeAreaList = includeAreaList;
        this.excludeAreaList = excludeAreaList;
        this.includeAllRegions = includeAllRegions;
    }

    /**
     * Removes the rows createLargeAreaLoader shows, using the flag values current at call time.
     */
    public void deleteLargeAreaEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, buildLargeAreaSelection(), null);
    }

    public void deleteById(int rowId) {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    public void deleteOnsenPrefectureEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, getOnsenPrefectureSelection(), null);
    }

    public CursorLoader createLargeAreaLoader() {
        return createLoader(buildLargeAreaSelection());
    }

    public Cursor queryById(int rowId) {
        return contentResolver.query(DestinationHistoryContract.CONTENT_URI, null, "_id = ?", new String[]{String.valueOf(rowId)}, null);
    }

    // 最新100件を管理する
    public final void removeOldestIfFull() {
        // Oldest rows come first, and the first column of the first row is passed to deleteById.
        // Only one row is removed per call, so the table stays at 100 rows only when this runs
        // before each insert: with 100 rows, one is deleted and the following insert brings the
        // count back to 100.
        Cursor cursor = contentResolver.query(DestinationHistoryContract.CONTENT_URI, null, null, null, "update_date asc");
        try {
            if (cursor.getCount() >= 100 && cursor.moveToFirst()) {
                deleteById(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
    }

    public static String getOnsenPrefectureSelection() {
        return "onsen_prefecture_code is not null";
    }

    public CursorLoader createOnsenPrefectureLoader() {
        return createLoader(getOnsenPrefectureSelection());
    }

    public void deletePrefectureEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, getPrefectureSelection(), null);
    }

    /**
     * A prefecture-only row has a prefecture but no large area; buildNonLargeAreaSelection and
     * getAreaSelection negate this same condition.
     */
    public static String getPrefectureSelection() {
        return "prefecture_code is not null and large_area_code is null ";
    }

    public CursorLoader createPrefectureLoader() {
        return createLoader(getPrefectureSelection());
    }

    public void deleteNonLargeAreaEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, buildNonLargeAreaSelection(), null);
    }

    public Cursor queryNonLargeArea() {
        return contentResolver.query(DestinationHistoryContract.CONTENT_URI, null, buildNonLargeAreaSelection(), null, "update_date desc");
    }

    public void deleteNonAreaEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, getAreaSelection(), null);
    }

    public CursorLoader createNonLargeAreaLoader() {
        return createLoader(buildNonLargeAreaSelection());
    }

    public CursorLoader createAreaLoader() {
        return createLoader(getAreaSelection());
    }

    public void deleteStationEntries() {
        contentResolver.delete(DestinationHistoryContract.CONTENT_URI, getStationSelection(), null);
    }

    public CursorLoader createStationLoader() {
        return createLoader(getStationSelection());
    }

    public void insertDestination(String majorCityCode, String prefectureCode, String largeAreaCode,
                                  String smallAreaCode, String trainPrefectureCode, String trainLineCode,
                                  String trainStationCode, int x, int y, String onsenPrefectureCode,
                                  String onsenAreaCode, String onsenCode, String name, String originalParams,
                                  String title, ArrayList<AreaExpandableListFragment.AreaItem> areaItems, boolean isMultipleSearchSegment) {
        // Runs before the insert, so the new row is never the one removed.
        removeOldestIfFull();
        ContentValues values = new ContentValues();

        if (majorCityCode != null) {
            values.put("major_city_code", majorCityCode);
        }
        if (prefectureCode != null) {
            values.put("prefecture_code", prefectureCode);
        }
        if (largeAreaCode != null) {
            values.put("large_area_code", largeAreaCode);
        }
        if (smallAreaCode != null) {
            values.put("small_area_code", smallAreaCode);
        }
        if (trainPrefectureCode != null) {
            values.put("train_prefecture_code", trainPrefectureCode);
        }
        if (trainLineCode != null) {
            values.put("train_line_code", trainLineCode);
        }
        if (trainStationCode != null) {
            values.put("train_station_code", trainStationCode);
        }
        // A coordinate of 0 is treated as absent and leaves the column null, like the null string
        // arguments above.
        if (x != 0) {
            values.put("x", x);
        }
        if (y != 0) {
            values.put("y", y);
        }
        if (onsenPrefectureCode != null) {
            values.put("onsen_prefecture_code", onsenPrefectureCode);
        }
        if (onsenAreaCode != null) {
            values.put("onsen_area_code", onsenAreaCode);
        }
        if (onsenCode != null) {
            values.put("onsen_code", onsenCode);
        }
        if (name != null) {
            values.put("destination_name", name);
        }
        if (originalParams != null) {
            values.put("string_destination", originalParams);
        }

        values.put("destination_history_id", originalParams);
        values.put("update_date", new Date().getTime());

        if (title != null) {
            values.put("destination_title", title);
        }
        // A single area item overwrites any large_area_code and prefecture_code passed in, which
        // lets getAreaSelection match the row. With two or more items, those columns keep the
        // passed values and only the encoded list is added. An empty list is treated like null and
        // sets neither the list nor the status flag.
        if (areaItems != null && !areaItems.isEmpty()) {
            if (areaItems.size() == 1) {
                values.put("large_area_code", areaItems.get(0).largeAreaCode);
                values.put("prefecture_code", areaItems.get(0).prefectureCode);
            }
            values.put("large_area_list", SearchConditionStore.encodeAreaList(areaItems));
            values.put("multiple_search_segment_status", "1");
        }
        // Written on every insert, as "1" or "0", independent of areaItems.
        values.put("map_search_segment_status", isMultipleSearchSegment ? "1" : "0");

        contentResolver.insert(DestinationHistoryContract.CONTENT_URI, values);
    }

    public void insertDestinationSimple(String majorCityCode, String prefectureCode, String largeAreaCode,
                                        String smallAreaCode, String trainPrefectureCode, String trainLineCode,
                                        String trainStationCode, int x, int y, String onsenPrefectureCode,
                                        String onsenAreaCode, String onsenCode, String name, String originalParams,
                                        String title, boolean isMultipleSearchSegment) {
        // Same insert with no area list, so no large_area_list or multiple_search_segment_status
        // is written.
        insertDestination(majorCityCode, prefectureCode, largeAreaCode, smallAreaCode, trainPrefectureCode,
                trainLineCode, trainStationCode, x, y, onsenPrefectureCode, onsenAreaCode, onsenCode,
                name, originalParams, title, null, isMultipleSearchSegment);
    }

    public final String buildLargeAreaSelection() {
        StringBuilder selection = new StringBuilder();
        // SQL AND binds tighter than OR, so the OR is kept in parentheses and the name filter
        // added below limits both the large_area_code and the large_area_list branches.
        if (includeAreaList) {
            selection.append("(large_area_code is not null or large_area_list is not null)");
        } else {
            selection.append("large_area_code is not null");
        }
        // Example: includeAreaList true and includeAllRegions false give "(large_area_code is not
        // null or large_area_list is not null) and destination_name NOT LIKE '%全域'".
        if (!includeAllRegions) {
            selection.append(" and destination_name NOT LIKE '%全域'");
        }
        return selection.toString();
    }

    public final String buildNonLargeAreaSelection() {
        StringBuilder selection = new StringBuilder();
        // Matches every row that is not a prefecture-only row, the complement of
        // getPrefectureSelection before the optional filters. Example: includeAllRegions true and
        // excludeAreaList true yield this clause followed by " and large_area_list is null and
        // onsen_area_code is null".
        selection.append("NOT(prefecture_code is not null and large_area_code is null)");
        if (!includeAllRegions) {
            selection.append(" and destination_name NOT LIKE '%全域'");
        }
        if (excludeAreaList) {
            selection.append(" and large_area_list is null");
            selection.append(" and onsen_area_code is null");
        }
        return selection.toString();
    }

    /**
     * Keeps rows with no onsen area, no small area and not prefecture-only. Among those, a row
     * with a large_area_list qualifies only if large_area_code is also set, as insertDestination
     * does for a one-item list.
     */
    public final String getAreaSelection() {
        return "onsen_area_code is null and small_area_code is null and not (prefecture_code is not null and large_area_code is null) and (large_area_list is null or (large_area_code is not null and large_area_list is not null))";
    }

    /**
     * All loaders share newest-first order by update_date and a null projection, which returns
     * every column.
     */
    public final CursorLoader createLoader(String selection) {
        return new CursorLoader(context, DestinationHistoryContract.CONTENT_URI, null, selection, null, "update_date desc");
    }

    /**
     * A station row has a station code but no small area code.
     */
    public static String getStationSelection() {
        return "train_station_code is not null and small_area_code is null";
    }
}
