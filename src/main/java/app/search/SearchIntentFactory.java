/*
 * Turns one row of a saved search-conditions cursor into an Intent whose extras describe that
 * search. Display names for the stored codes come from the area, prefecture, city and onsen
 * tables. The row is read as one location kind, checked in priority order: large area, then train
 * station, then onsen area, then bare prefecture, and the first non-null code column decides. The
 * multiple-area and map-select flags are computed first and always written, and the title falls
 * back from destination_title to destination_name. splitAreaName pulls the station part out of a '
 * > '-separated destination name.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

import abtest.AbTestRepository;
import app.database.CityDao;
import app.database.LargeAreaDao;
import app.database.LargeAreaDataSource;
import app.database.OnsenAreaDao;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;

/**
 * Factory for building {@link Intent} objects from {@link Cursor} rows representing search conditions.
 */
public class SearchIntentFactory {

    /**
     * Converts a cursor row into an Intent.
     * <p>
     * Reads all Intent extras from the cursor: segment-status flags (multiple area / map select),
     * area hierarchy (large area / prefecture / small area), selected map info,
     * train station info, onsen info, and display titles.
     * </p>
     */
    public static Intent cursorToIntent(@NonNull Cursor cursor, Context context) {
        Intent intent = new Intent();
        // A segment status counts as on only for the exact string "1"; any other value, or null,
        // is off.
        boolean abtestMultipleAreaSelect = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("multiple_search_segment_status")));
        // Multiple-area selection is also enabled whenever a large_area_list is stored, even if
        // its segment status is off.
        boolean enableMultipleAreaSelect = abtestMultipleAreaSelect || !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("large_area_list")));

        boolean abtestMapSelect = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("map_search_segment_status")));

        if (enableMultipleAreaSelect) {
            ArrayList<AreaExpandableListFragment.AreaItem> areaItems = SearchConditionStore.decodeAreaList(cursor.getString(cursor.getColumnIndexOrThrow("large_area_list")));
            if (abtestMapSelect) {
                StringBuilder selectMapInfo = new StringBuilder();
                // Map info is the first item's prefecture code followed by every item's large area
                // code. Items (pref 13, area A) and (pref 14, area B) give "13:A,B", so
                // prefectures after the first are dropped.
                for (int i = 0; i < areaItems.size(); i++) {
                    AreaExpandableListFragment.AreaItem item = areaItems.get(i);
                    if (i == 0) {
                        selectMapInfo.append(item.prefectureCode);
                        selectMapInfo.append(":");
                        selectMapInfo.append(item.largeAreaCode);
                    } else {
                        selectMapInfo.append(",");
                        selectMapInfo.append(item.largeAreaCode);
                    }
                }
                intent.putExtra("key_select_map_info", selectMapInfo.toString());
            }
            intent.putExtra("large_area_list", areaItems);
        }
        // destinationName is reused further down, both for the train station name and as the title
        // fallback.
        String destinationName = cursor.getString(cursor.getColumnIndexOrThrow("destination_name"));
        if (destinationName != null) {
            intent.putExtra("destination", destinationName);
        }

        PrefectureLookup prefectureLookup = new PrefectureLookup(context);

        // A non-null large_area_code makes this a large-area row, even if station or onsen columns
        // are also filled.
        if (!cursor.isNull(cursor.getColumnIndexOrThrow("large_area_code"))) {
            LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(context);
            String largeAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("large_area_code"));
            intent.putExtra("large_area_code", largeAreaCode);
            intent.putExtra("large_area_name", largeAreaDataSource.getLargeAreaName(largeAreaCode));

            // The A/B test case chooses which table resolves a city code: CityDao when the case
            // matches, LargeAreaDao otherwise. Apart from that, both branches follow the same
            // three-way rule.
            String cityAreaTestCase = AbTestRepository.ensureInstance(context).getSmjalan21556Case();
            String prefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("prefecture_code"));

            if (AbTestRepository.isSmjalan21556(cityAreaTestCase)) {
                CityDao dao = new CityDao(context);

                // A missing prefecture_code is derived from the large area and named from the
                // prefecture table. A code the city table knows is named as a city, and anything
                // else is named as a plain prefecture. The resolved code, which may be derived,
                // replaces the stored one in the extra.
                if (TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
                    prefectureCode = largeAreaDataSource.getPrefectureCode(largeAreaCode);
                    intent.putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode));
                } else if (dao.hasCity(prefectureCode)) {
                    intent.putExtra("prefecture_name", dao.getCityName(prefectureCode));
                } else {
                    intent.putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode));
                }
                intent.putExtra("prefecture_code", prefectureCode);
            } else {
                LargeAreaDao largeAreaDao = new LargeAreaDao(context);
                if (TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
                    prefectureCode = largeAreaDataSource.getPrefectureCode(largeAreaCode);
                    intent.putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode));
                } else if (largeAreaDao.hasCity(prefectureCode)) { // City code: take the name from the large-area table.
                    intent.putExtra("prefecture_name", largeAreaDao.getCityName(prefectureCode));
                } else { // Otherwise, perform name search using prefecture_code
                    intent.putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode));
                }
                intent.putExtra("prefecture_code", prefectureCode);
            }


            // The small area code is written exactly as stored, possibly null, and that same value
            // is looked up for its name.
            SmallAreaStore smallAreaStore = new SmallAreaStore(context);
            String smallAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("small_area_code"));
            intent.putExtra("small_area_code", smallAreaCode);
            intent.putExtra("small_area_name", smallAreaStore.findSmallAreaName(smallAreaCode));

            // Single-area map info is written only when multiple-area mode is off, so it never
            // overwrites the list-based value set above. For example, prefecture 13 with large
            // area A gives "13:A".
            if (abtestMapSelect && !enableMultipleAreaSelect) {
                intent.putExtra("key_select_map_info", prefectureCode + ":" + largeAreaCode);
            }

        } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("train_station_code"))) {
            // Train rows keep their own prefecture column, which may hold a city code rather than
            // a prefecture code.
            String trainPrefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("train_prefecture_code"));
            intent.putExtra("train_prefecture_code", trainPrefectureCode);

            String prefectureName;
            LargeAreaDao largeAreaDao = new LargeAreaDao(context);
            if (largeAreaDao.hasCity(trainPrefectureCode)) { // City code: resolve the prefecture through its large area.
                LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(context);
                // A city code is mapped to its large area, then to that large area's prefecture,
                // and that prefecture's name is used.
                String prefCode = largeAreaDataSource.getPrefectureCode(largeAreaDao.getLargeAreaCode(trainPrefectureCode));
                prefectureName = prefectureLookup.getNameByCode(prefCode);
            } else {
                // Otherwise, perform name search using prefecture_code
                prefectureName = prefectureLookup.getNameByCode(trainPrefectureCode);
            }
            intent.putExtra("train_prefecture_name", prefectureName);

            intent.putExtra("train_line_code", cursor.getString(cursor.getColumnIndexOrThrow("train_line_code")));
            intent.putExtra("train_station_code", cursor.getString(cursor.getColumnIndexOrThrow("train_station_code")));
            // The station name is the part of destination_name after the first ' > ', or null when
            // there is no separator or no name.
            intent.putExtra("train_station_name", splitAreaName(destinationName));
            intent.putExtra("longitude", cursor.getInt(cursor.getColumnIndexOrThrow("x")));
            intent.putExtra("latitude", cursor.getInt(cursor.getColumnIndexOrThrow("y")));
        } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("onsen_area_code"))) {
            // Onsen rows set prefecture_name from onsen_prefecture_code but add no prefecture_code
            // extra.
            String onsenPrefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("onsen_prefecture_code"));
            String onsenAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("onsen_area_code"));
            OnsenAreaDao onsenAreaDao = new OnsenAreaDao(context);

            intent.putExtra("onsen_prefecture_code", onsenPrefectureCode);
            intent.putExtra("prefecture_name", prefectureLookup.getNameByCode(onsenPrefectureCode));
            intent.putExtra("onsen_area_id", onsenAreaCode);
            intent.putExtra("onsen_area_name", onsenAreaDao.findOnsenAreaName(onsenAreaCode));
            intent.putExtra("onsen_id", cursor.getString(cursor.getColumnIndexOrThrow("onsen_code")));
        } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("prefecture_code"))) {
            intent.putExtra("prefecture_code", cursor.getString(cursor.getColumnIndexOrThrow("prefecture_code")));
        }
        // destination_title is used first and destination_name second; if both are null, no title
        // extra is added.
        String title = cursor.getString(cursor.getColumnIndexOrThrow("destination_title"));

        if (title == null) {
            title = cursor.getString(cursor.getColumnIndexOrThrow("destination_name"));
        }

        if (title != null) {
            intent.putExtra("title", title);
        }

        // Both flags are written for every row, including rows with no location code at all.
        intent.putExtra("key_multiple_area_select_enable", enableMultipleAreaSelect);

        intent.putExtra("key_is_map_select_enable", abtestMapSelect);
        return intent;
    }

    /**
     * Splits an area name by " > " and returns the part after the first separator.
     * Used for train station names.
     *
     * @param areaName the full area path
     * @return the portion after the " > " separator, or {@code null} if input is null/empty
     */
    public static String splitAreaName(String areaName) {
        // Null or empty input returns null before any splitting.
        if (TextUtils.isEmpty(areaName)) { return null; }
        // split takes a regex, but " > " contains no special characters. "Line X > Station Y"
        // gives "Station Y", "A > B > C" gives "B", and a name without the separator gives null.
        String[] words = areaName.split(" > ");
        return words.length > 1 ? words[1] : null;
    }
}
