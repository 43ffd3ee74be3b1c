/*
 * Converts search conditions between two forms: a nested map tagged by "runtimeType" (area,
 * multipleAreas, onsen, presentLocation, specifiedLocation, station) that is exchanged with
 * Flutter, and the Intent extras read by the search screens. putRuntimeTypeExtras dispatches on
 * runtimeType to one put…Extras method, and putTitle derives a separate "title" extra from the
 * same map. extractCondition goes the other way: it picks one map builder according to which
 * extras the intent carries, then adds the map-selection and history-tab flags. Most put methods
 * catch ClassCastException, so a mistyped value stops further writing but leaves extras already
 * set in place. Some extras are filled from local database lookups, which is why those paths need
 * a Context.
 */
package app.location3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.util.BooleanUtil;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

import app.database.LargeAreaDao;
import app.database.LargeAreaDataSource;
import app.database.OnsenAreaDao;
import app.database.PrefectureLookup;
import geo.GeoPoint;
import geo.GeoUtils;

public class SearchConditionMapper {

    /**
     * 観光IDが含まれているかを判定する
     *
     * @param intent Intent
     * @return true : 観光IDが含まれている false : 観光IDが含まれていない
     */
    public static boolean hasSightseeingId(@NonNull Intent intent) {
        // True when either the spot id or the event id extra is a non-empty string; a missing
        // extra counts as empty, so an intent with neither gives false.
        return (!TextUtils.isEmpty(intent.getStringExtra("sightseeing_spot_id"))) ||
                (!TextUtils.isEmpty(intent.getStringExtra("sightseeing_event_id")));
    }

    /**
     * エリア検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     * @param context Context
     */
    public static void putAreaExtras(@NonNull Intent intent, @NonNull Map<String, Object> condition, @NonNull Context context) {
        // Reads the largeArea, prefecture and smallArea sub-maps, each holding "code" and "name".
        // Extras are written as each part is read, so a ClassCastException partway through leaves
        // the earlier extras on the intent.
        try {
            @Nullable Map<String, Object> smallAreaMap = (Map) condition.get("smallArea");
            @Nullable Map<String, Object> largeAreaMap = (Map) condition.get("largeArea");
            @Nullable String prefectureCode = null;
            @Nullable String prefectureName = null;
            @Nullable String largeAreaCode = null;
            @Nullable String largeAreaName = null;

            // Code and name are copied even when one of them is null, so the intent can end up
            // with a large_area_code but a null large_area_name.
            if (largeAreaMap != null) {
                largeAreaCode = (String) largeAreaMap.get("code");
                intent.putExtra("large_area_code", largeAreaCode);
                largeAreaName = (String) largeAreaMap.get("name");
                intent.putExtra("large_area_name", largeAreaName);
            }

            @Nullable Map<String, Object> prefectureMap = (Map) condition.get("prefecture");
            if (prefectureMap != null) {
                prefectureCode = (String) prefectureMap.get("code");
                intent.putExtra("prefecture_code", prefectureCode);
                prefectureName = (String) prefectureMap.get("name");
                intent.putExtra("prefecture_name", prefectureName);
            }

            // destination and destination_title are written only when both the large area name and
            // the prefecture name are non-empty; otherwise neither extra is set.
            if (TextUtils.isEmpty(largeAreaName) || TextUtils.isEmpty(prefectureName)) {
                // 大エリア、都道府県名無しの場合は、UI表示無し
            } else {
                // 東京 > 渋谷
                @NonNull String onsenRegionCode;
                // When LargeAreaDao.hasCity returns true for the prefecture code, the shown
                // prefecture name is replaced by the name looked up from the large area's own
                // prefecture code. The prefecture_code and prefecture_name extras already written
                // keep their original values; only destination uses the looked-up name.
                if (new LargeAreaDao(context).hasCity(prefectureCode)) {
                    // 大エリアに県がある場合
                    onsenRegionCode = new LargeAreaDataSource(context).getPrefectureCode(largeAreaCode);
                    prefectureName = new PrefectureLookup(context).getNameByCode(onsenRegionCode);
                }
                intent
                        .putExtra("destination", prefectureName + " > " + largeAreaName)
                        .putExtra("destination_title", largeAreaName);
            }

            // The small area is independent of the destination text, so it is copied even when the
            // large area or prefecture is missing.
            if (smallAreaMap != null) {
                intent
                        .putExtra("small_area_code", (String) smallAreaMap.get("code"))
                        .putExtra("small_area_name", (String) smallAreaMap.get("name"));
            }
            // The map-selection extra has the form "<prefecture code>:<large area code>", for
            // example "P1:L1". It is written only when the flag is true and both the prefecture
            // and large area maps exist. parseAreaCondition later reads back the part before the
            // colon.
            Boolean isMapSelection = (Boolean) condition.get("isMapSelection");
            if (isMapSelection != null && isMapSelection && prefectureMap != null && largeAreaMap != null) {
                intent
                        .putExtra("key_select_map_info", (String) prefectureMap.get("code") + ":" + largeAreaCode);
            }
        } catch (ClassCastException e) {
            // 型が想定と異なる場合は、以降のExtraを設定しない
        }
    }

    /**
     * 検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     * @param context Context
     */
    public static void putRuntimeTypeExtras(@NonNull Intent intent, Map<String, Object> condition, @NonNull Context context) {
        // A null condition writes nothing and does not throw.
        if (condition == null) return;
        try {
            // Objects.requireNonNull turns a missing runtimeType into a NullPointerException,
            // which the catch below absorbs, as it does a non-String runtimeType. That catch also
            // covers exceptions thrown from the called methods, for example a NullPointerException
            // from putMultipleAreas when "areas" is absent. Unknown types fall to default and
            // write nothing.
            switch ((String) (Objects.requireNonNull(condition.get("runtimeType")))) {
                case "area":
                    putAreaExtras(intent, condition, context);
                    break;
                case "multipleAreas":
                    putMultipleAreas(intent, condition);
                    break;
                case "onsen":
                    putOnsenExtras(intent, condition, context);
                    break;
                case "presentLocation":
                    putMyLocationExtras(intent, condition);
                    break;
                case "specifiedLocation":
                    putSpecifiedLocationExtras(intent, condition);
                    break;
                case "station":
                    putStationExtras(intent, condition);
                    break;
                default:
                    break;
            }
        } catch (ClassCastException | NullPointerException e) {
            // runtimeTypeが無い、または型が想定と異なる場合は、以降のExtraを設定しない
        }
    }

    /**
     * 検索条件からタイトル文字を抽出し、Intentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     */
    public static void putTitle(@NonNull Intent intent, Map<String, Object> condition) {
        // Unlike putRuntimeTypeExtras, this method catches no ClassCastException, so a non-String
        // runtimeType or a mistyped sub-map throws to the caller.
        if (condition == null) return;
        String runtimeType = (String) condition.get("runtimeType");
        if (runtimeType == null) return;

        String title = null;
        // specifiedLocation and any unknown type leave title null, and the title extra is still
        // written with that null value.
        switch (runtimeType) {
            case "area": // 1～2段階のエリア条件指定
                @Nullable Map<String, Object> largeAreaMap = (Map) condition.get("largeArea");
                if (largeAreaMap != null) {
                    title = (String) largeAreaMap.get("name");
                }
                @Nullable Map<String, Object> smallAreaMap = (Map) condition.get("smallArea");
                // When a small area is present, its name overrides the large area name set just
                // above.
                if (smallAreaMap != null) {
                    title = (String) smallAreaMap.get("name");
                }
                break;
            case "multipleAreas": // 1～2段階のエリア条件複数指定
                @Nullable List<Map<String, Object>> areas = (List<Map<String, Object>>) condition.get("areas");
                if (areas != null) {
                    StringBuilder areaNames = new StringBuilder();
                    for (Map<String, Object> item : areas) {
                        @Nullable Map<String, Object> largeArea = (Map) item.get("largeArea");
                        if (largeArea != null) {
                            if (areaNames.length() > 0) {
                                areaNames.append("　");
                            }
                            @Nullable String largeAreaName = (String) largeArea.get("name");
                            areaNames.append(largeAreaName);
                        }
                    }
                    title = areaNames.toString();
                }
                break;
            case "onsen": // 温泉側地域条件指定
                @Nullable Map<String, Object> area = (Map<String, Object>) condition.get("area");
                if (area != null) {
                    title = (String) area.get("name");
                }
                break;
            case "presentLocation": // 現在地指定
                title = "現在地";
                break;
            case "specifiedLocation": // 指定地点指定
                break;
            case "station": // 駅名指定
                @Nullable Map<String, Object> station = (Map<String, Object>) condition.get("station");
                if (station != null) {
                    title = (String) station.get("name");
                }
                break;
        }
        // Written for every known or unknown runtimeType once the method gets this far, even when
        // title is null.
        intent.putExtra("title", title);
    }

    /**
     * 複数エリアの検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     */
    public static void putMultipleAreas(@NonNull Intent intent, Map<String, Object> condition) {
        // Each "areas" entry that has both largeArea and prefecture yields one AreaItem and one
        // title segment, plus one destination line when both names are non-empty. Entries missing
        // either sub-map are skipped entirely.
        try {
            List<Map<String, Object>> list = (List) condition.get("areas");
            ArrayList<AreaExpandableListFragment.AreaItem> areaItemArrayList = new ArrayList<AreaExpandableListFragment.AreaItem>();
            @Nullable Boolean isMapSelection = (Boolean) condition.get("isMapSelection");
            @NonNull List<String> largeAreaCodes = new ArrayList<>();
            @Nullable String prefectureCode = null;
            StringBuilder title = new StringBuilder();
            StringBuilder destination = new StringBuilder();

            // A missing "areas" list throws NullPointerException here; this method does not catch
            // it, but putRuntimeTypeExtras does.
            for (Map<String, Object> item : list) {
                @Nullable Map<String, Object> largeArea = (Map) item.get("largeArea");
                if (largeArea != null) {
                    @NonNull String largeAreaCode = (String) largeArea.get("code");
                    @NonNull String largeAreaName = (String) largeArea.get("name");
                    @Nullable Map<String, Object> prefecture = (Map) item.get("prefecture");
                    if (prefecture == null) continue;
                    @NonNull String prefectureCode1 = (String) prefecture.get("code");
                    @NonNull String prefectureName = (String) prefecture.get("name");
                    if (title.length() > 0) {
                        title.append("　");
                    }
                    title
                            .append(largeAreaName);

                    if (TextUtils.isEmpty(largeAreaName) || TextUtils.isEmpty(prefectureName)) {
                        // 大エリア、都道府県名無しの場合は、UI表示無し
                    } else {
                        // 東京 > 渋谷
                        if (destination.length() > 0) {
                            destination.append("\n");
                        }
                        destination
                                .append(prefectureName)
                                .append(" > ")
                                .append(largeAreaName);
                    }

                    areaItemArrayList.add(new AreaExpandableListFragment.AreaItem(prefectureCode1, prefectureName, largeAreaCode, largeAreaName));

                    // With map selection on, every kept large area code is collected, but
                    // prefectureCode holds only the last kept entry's code. For example, entries
                    // (P1, L1) and (P2, L2) give "P2:L1,L2".
                    if (isMapSelection != null && isMapSelection) {
                        largeAreaCodes.add(largeAreaCode);
                        prefectureCode = prefectureCode1;
                    }
                }
            }

            // large_area_list is stored as a Serializable ArrayList, so AreaItem must be
            // serializable. extractCondition reads it back with getSerializableExtra.
            intent
                    .putExtra("large_area_list", areaItemArrayList)
                    .putExtra("destination", destination.toString())
                    .putExtra("destination_title", title.toString());

            if (isMapSelection != null && isMapSelection) {
                intent
                        .putExtra("key_select_map_info", prefectureCode + ":" + String.join(",", largeAreaCodes));
            }
            // The multiple-area flag is set whenever the loop finishes without a
            // ClassCastException, even for an empty areas list.
            intent.putExtra("key_multiple_area_select_enable", true);
        } catch (ClassCastException e) {
            // 型が想定と異なる場合は、以降のExtraを設定しない
        }
    }

    /**
     * 温泉の検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     * @param context Context
     */
    public static void putOnsenExtras(@NonNull Intent intent, @NonNull Map<String, Object> condition, @NonNull Context context) {
        // The cast of "area" is outside the try, so a non-map value throws to the caller. Inside,
        // nothing is written unless area has a code and a name and the condition has a
        // prefectureName; each missing value returns before any extra is set.
        @Nullable Map<String, Object> areaMap = (Map<String, Object>) condition.get("area");
        if (areaMap != null) {
            try {
                @Nullable String onsenAreaId = (String) areaMap.get("code");
                if (onsenAreaId == null) return;
                @Nullable String onsenAreaName = (String) areaMap.get("name");
                if (onsenAreaName == null) return;
                @Nullable String prefectureName = (String) condition.get("prefectureName");
                if (prefectureName == null) return;
                @Nullable String ranking = (String) condition.get("ranking");
                // rankingCategoryId is stored under onsen_region_code, and onsenMap maps it back.
                // A null ranking is still written.
                intent
                        .putExtra("onsen_area_id", onsenAreaId)
                        // 東京 > 渋谷
                        .putExtra("destination", prefectureName + " > " + onsenAreaName)
                        .putExtra("destination_title", onsenAreaName)
                        .putExtra("onsen_region_code", (String) condition.get("rankingCategoryId"))
                        .putExtra("prefecture_name", prefectureName)
                        .putExtra("onsen_area_name", onsenAreaName)
                        .putExtra("ranking", ranking);
                // The onsen prefecture code comes from the local OnsenAreaDao lookup by area id.
                // When no code is found, the extra is left out rather than written as null.
                @Nullable String onsenRegionCode = new OnsenAreaDao(context).findPrefectureCode(onsenAreaId);
                if (onsenRegionCode != null) {
                    intent.putExtra("onsen_prefecture_code", onsenRegionCode);
                }
                // Tab choice: history when isHistoryTabSelection is accepted by
                // BooleanUtil.isTrue; otherwise ranking when the ranking string is non-empty;
                // otherwise onsen. onsenMap turns tab_onsen == "history" back into that flag.
                if (BooleanUtil.isTrue((Boolean) condition.get("isHistoryTabSelection"))) {
                    intent.putExtra("tab_onsen", "history");
                } else {
                    if (!TextUtils.isEmpty(ranking)) {
                        intent.putExtra("tab_onsen", "ranking");
                    } else {
                        intent.putExtra("tab_onsen", "onsen");
                    }
                }
            } catch (ClassCastException e) {
                // 型が想定と異なる場合は、以降のExtraを設定しない
            }
        };
    }

    /**
     * 現在地の検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     */
    public static void putMyLocationExtras(@NonNull Intent intent, @NonNull Map<String, Object> condition) {
        try {
            // The coordinate values are expected to be Double; a value of another type throws
            // ClassCastException on assignment and skips the coordinate and range extras.
            // buildPresentLocationMap later reads latitude and longitude back with getIntExtra.
            @Nullable Map<String, Double> coordinate = (Map<String, Double>) condition.get("coordinate");
            if (coordinate != null) {
                @Nullable Double latitude = coordinate.get("latitude");
                @Nullable Double longitude = coordinate.get("longitude");
                if (latitude != null && longitude != null) {
                    @NonNull GeoPoint geoPoint = GeoUtils.toGeoPoint(latitude, longitude);
                    intent
                            .putExtra("latitude", geoPoint.getLatitude())
                            .putExtra("longitude", geoPoint.getLongitude());
                }
            }
            @Nullable Double range = (Double) condition.get("range");
            if (range != null) {
                // range is stored as its decimal string, so 3.0 becomes "3.0"; the map builders
                // parse it back with Double.parseDouble.
                intent.putExtra("range", String.valueOf(range));
            }
        } catch (ClassCastException e) {
            // 型が想定と異なる場合は、座標と範囲のExtraを設定しない
        };
        // These extras are set after the try, so mylocation is true and destination is set even
        // when the coordinate or range could not be read.
        intent
                .putExtra("mylocation", true)
                .putExtra("destination", "現在地");
    }

    /**
     * 指定地点の検索条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     */
    public static void putSpecifiedLocationExtras(@NonNull Intent intent, @NonNull Map<String, Object> condition) {
        // Handles coordinate and range like putMyLocationExtras but sets no mylocation flag. Here
        // destination is written inside the try, so a type mismatch leaves it out.
        try {
            @Nullable Map<String, Double> coordinate = (Map<String, Double>) condition.get("coordinate");
            if (coordinate != null) {
                @Nullable Double latitude = coordinate.get("latitude");
                @Nullable Double longitude = coordinate.get("longitude");
                if (latitude != null && longitude != null) {
                    @NonNull GeoPoint geoPoint = GeoUtils.toGeoPoint(latitude, longitude);
                    intent
                            .putExtra("latitude", geoPoint.getLatitude())
                            .putExtra("longitude", geoPoint.getLongitude());
                }
            }
            @Nullable Double range = (Double) condition.get("range");
            if (range != null) {
                intent.putExtra("range", String.valueOf(range));
            }
            intent
                    .putExtra("destination", "指定地付近");
        } catch (ClassCastException e) {
            // 型が想定と異なる場合は、以降のExtraを設定しない
        };
    }

    /**
     * 駅条件をIntentに格納する。
     *
     * @param intent 検索条件を格納するIntent
     * @param condition 検索条件を表す3次元Map
     */
    public static void putStationExtras(@NonNull Intent intent, @NonNull Map<String, Object> condition) {
        // The required values are all-or-nothing. Prefecture code and name, station code and name,
        // and the station coordinate's latitude and longitude must all be present, or the method
        // returns before writing any extra. Only lineCode is optional.
        try {
            @Nullable Map<String, Object> prefecture = (Map) condition.get("prefecture");
            if (prefecture == null) return;
            @Nullable Map<String, Object> station = (Map) condition.get("station");
            if (station == null) return;

            @Nullable String prefectureCode = (String) prefecture.get("code");
            if (prefectureCode == null) return;
            @Nullable String prefectureName = (String) prefecture.get("name");
            if (prefectureName == null) return;
            @Nullable String stationCode = (String) station.get("code");
            if (stationCode == null) return;
            @Nullable String stationName = (String) station.get("name");
            if (stationName == null) return;
            // Station coordinates are Integer values, unlike the Double coordinates of the
            // location conditions; stationMap builds them from getIntExtra in this same form.
            @Nullable Map<String, Integer> coordinate = (Map) station.get("coordinate");
            if (coordinate == null) return;
            @Nullable Integer latitude = coordinate.get("latitude");
            if (latitude == null) return;
            @Nullable Integer longitude = coordinate.get("longitude");
            if (longitude == null) return;

            intent
                    .putExtra("train_prefecture_code", prefectureCode)
                    .putExtra("train_prefecture_name", prefectureName)
                    .putExtra("train_station_code", stationCode)
                    .putExtra("train_station_name", stationName)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    // 東京 > 渋谷
                    .putExtra("destination", prefectureName + " > " + stationName)
                    .putExtra("destination_title", stationName);

            @Nullable String lineCode = (String) condition.get("lineCode");
            if (lineCode != null) {
                intent.putExtra("train_line_code", lineCode);
            }
        } catch (ClassCastException e) {
            // 型が想定と異なる場合は、Extraを設定しない
        }
    }

    /**
     * Intentから検索条件を表す3次元Mapを構築して返す。
     * 地図選択情報がある場合は、その都道府県コードを優先する。
     *
     * @param intent 検索条件を持つIntent
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> parseAreaCondition(Intent intent) {
        // runtimeType is set to "area" before anything is read, so the result is a valid area
        // condition even when the intent carries no area extras at all.
        @NonNull Map<String, Object> condition = new HashMap<>();
        condition.put("runtimeType", "area");

        @Nullable String largeAreaCode = intent.getStringExtra("large_area_code");
        // largeArea is added only when both its code and its name extras exist; smallArea below
        // follows the same rule.
        if (largeAreaCode != null) {
            @Nullable String largeAreaName = intent.getStringExtra("large_area_name");
            if (largeAreaName != null) {
                condition.put("largeArea", new HashMap<String, Object>(){{
                    put("runtimeType", "large");
                    put("code", largeAreaCode);
                    put("name", largeAreaName);
                }});
            }
        }

        String originMapCode = null;
        @Nullable String mapSelection = intent.getStringExtra("key_select_map_info");
        // Only the part before the first colon is kept, so "P1:L1,L2" gives "P1". An empty string
        // or ":L1" gives an empty code, and then prefecture_code is used instead.
        if (mapSelection != null) {
            condition.put("isMapSelection", true);
            String[] splitMapSelection = mapSelection.split(":");
            originMapCode = splitMapSelection[0];
        }

        @Nullable String prefectureCode = intent.getStringExtra("prefecture_code");
        // prefecture is added whenever prefecture_code exists, even if prefecture_name is missing;
        // in that case name is null.
        if (prefectureCode != null) {
            String finalOriginMapCode = originMapCode;
            condition.put("prefecture", new HashMap<String, Object>(){{
                put("runtimeType", "prefecture");
                put("code", TextUtils.isEmpty(finalOriginMapCode) ? prefectureCode : finalOriginMapCode);
                put("name", intent.getStringExtra("prefecture_name"));
            }});
        }

        @Nullable String smallAreaCode = intent.getStringExtra("small_area_code");
        if (smallAreaCode != null) {
            @Nullable String smallAreaName = intent.getStringExtra("small_area_name");
            if (smallAreaName != null) {
                condition.put("smallArea", new HashMap<String, Object>(){{
                    put("runtimeType", "small");
                    put("code", smallAreaCode);
                    put("name", smallAreaName);
                }});
            }
        }

        return condition;
    }

    /**
     * Intentから検索条件を表す3次元Mapを構築して返す。
     *
     * @param intent 検索条件を持つIntent
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> buildPresentLocationMap(Intent intent) {
        // Missing latitude or longitude extras default to -1 before GeoUtils.toLatLng converts
        // them. The coordinate is stored as Double values, the form putMyLocationExtras reads.
        LatLng location = GeoUtils.toLatLng(
                intent.getIntExtra("latitude", -1),
                intent.getIntExtra("longitude", -1)
        );
        return new HashMap<String, Object>() {{
            put("runtimeType", "presentLocation");
            put("coordinate", new HashMap<String, Double>(){{
                put("latitude", location.latitude);
                put("longitude", location.longitude);
            }});

            double distanceInKm;
            // With no range extra, getStringExtra returns null and parseDouble throws
            // NullPointerException. That case and unparseable text both fall back to 3.0; for
            // example "5" gives 5.0 and "abc" gives 3.0.
            try {
                distanceInKm = Double.parseDouble(intent.getStringExtra("range"));
            } catch (NumberFormatException | NullPointerException e) {
                distanceInKm = 3.0;
            }
            put("range", distanceInKm);
        }};
    }

    /**
     * Intentから検索条件を表す3次元Mapを構築して返す。
     *
     * @param intent 検索条件を持つIntent
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> buildSpecifiedLocationMap(Intent intent) {
        // Builds the map the same way as buildPresentLocationMap; only the runtimeType value
        // differs.
        LatLng location = GeoUtils.toLatLng(
                intent.getIntExtra("latitude", -1),
                intent.getIntExtra("longitude", -1)
        );
        return new HashMap<String, Object>() {{
            put("runtimeType", "specifiedLocation");
            put("coordinate", new HashMap<String, Double>(){{
                put("latitude", location.latitude);
                put("longitude", location.longitude);
            }});

            double distanceInKm;
            try {
                distanceInKm = Double.parseDouble(intent.getStringExtra("range"));
            } catch (NumberFormatException | NullPointerException e) {
                distanceInKm = 3.0;
            }
            put("range", distanceInKm);
        }};
    }

    /**
     * Intentから検索条件を表す3次元Mapを構築して返す。
     *
     * @param intent 検索条件を持つIntent
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> extractCondition(Intent intent, Context context) {
        // Picks exactly one builder in this order of precedence: a large_area_list of two or more
        // items, onsen_area_id, train_station_code, the mylocation flag, both latitude and
        // longitude extras, a sightseeing id, and finally the plain area extras.
        @NonNull Map<String, Object> condition = new HashMap<>();

        @Nullable ArrayList<AreaExpandableListFragment.AreaItem> priorLargeAreaList =
                (ArrayList<AreaExpandableListFragment.AreaItem>) intent.getSerializableExtra("large_area_list");
        // A one-item list is not treated as multiple areas; it falls through to the other checks
        // below.
        if (priorLargeAreaList != null && !priorLargeAreaList.isEmpty() && priorLargeAreaList.size() > 1) {
            condition.putAll(multipleAreasMap(priorLargeAreaList));
        } else {
            @Nullable String onsenAreaId = intent.getStringExtra("onsen_area_id");
            if (onsenAreaId != null) {
                // onsenMap returns an empty map when names are missing, and the condition then has
                // no runtimeType.
                condition.putAll(onsenMap(intent, onsenAreaId));
            } else {
                @Nullable String trainStationCode = intent.getStringExtra("train_station_code");
                if (trainStationCode != null) {
                    condition.putAll(stationMap(intent, trainStationCode));
                } else if (intent.getBooleanExtra("mylocation", false)) {
                    condition.putAll(buildPresentLocationMap(intent));
                } else if (intent.getIntExtra("latitude", -1) != -1 && intent.getIntExtra("longitude", -1) != -1) {
                    condition.putAll(buildSpecifiedLocationMap(intent));
                } else if (hasSightseeingId(intent)) {
                    // A sightseeing id uses the specified-location builder even without
                    // coordinates, in which case both default to -1.
                    condition.putAll(buildSpecifiedLocationMap(intent));
                } else {
                    condition.putAll(parseAreaCondition(intent));
                }
            }
        }
        // isMapSelection is added here for every branch, not only the area branch.
        @Nullable String mapSelection = intent.getStringExtra("key_select_map_info");
        if (mapSelection != null) {
            condition.put("isMapSelection", true);
        }
        final String KEY_DEFAULT_TAB = "default_tab";
        final String HISTORY = "history";
        // The history flag comes from the "tab" entry in the private preferences file named by
        // Page.FLUTTER_TOP.title. A missing entry defaults to "default_tab", which never equals
        // "history". This step can only set the flag to true, so a false from onsenMap stays false
        // unless the preference says history.
        if (TextUtils.equals(context.getSharedPreferences(Page.FLUTTER_TOP.title, Context.MODE_PRIVATE).getString("tab", KEY_DEFAULT_TAB), HISTORY)) {
            condition.put("isHistoryTabSelection", true);
        }
        return condition;
    }

    /**
     * Intentから検索条件を表す3次元Mapを構築して返す。
     *
     * @param largeAreaList 処理対象のArrayList<AreaExpandableListFragment.AreaItem>
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> multipleAreasMap(ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList) {
        // Reverses putMultipleAreas: each AreaItem becomes one entry with largeArea and prefecture
        // sub-maps, in list order. isMapSelection is not added here; extractCondition adds it.
        List<Map<String, Object>> areas = new ArrayList<>();
        for (AreaExpandableListFragment.AreaItem item : largeAreaList) {
            Map<String, Object> areaMap = new HashMap<>();
            Map<String, Object> largeArea = new HashMap<String, Object>(){{
                put("runtimeType", "large");
                put("code", item.largeAreaCode);
                put("name", item.largeAreaName);
            }};
            areaMap.put("largeArea", largeArea);

            Map<String, Object> prefecture = new HashMap<String, Object>(){{
                put("runtimeType", "prefecture");
                put("code", item.prefectureCode);
                put("name", item.prefectureName);
            }};
            areaMap.put("prefecture", prefecture);

            areas.add(areaMap);
        }
        return new HashMap<String, Object>() {{
            put("runtimeType", "multipleAreas");
            put("areas", areas);
        }};
    }

    /**
     * Intentから温泉検索の検索条件を表す3次元Mapを構築して返す。
     *
     * @param intent 検索条件を持つIntent
     * @param onsenAreaId 温泉エリアコード
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> onsenMap(@NonNull Intent intent, @NonNull String onsenAreaId) {
        // Returns an empty map, with no runtimeType, when prefecture_name or onsen_area_name is
        // missing. ranking and rankingCategoryId may be null.
        @Nullable String onsenPrefectureName = intent.getStringExtra("prefecture_name");
        if (onsenPrefectureName == null) return new HashMap<>();
        @Nullable String onsenAreaName = intent.getStringExtra("onsen_area_name");
        if (onsenAreaName == null) return new HashMap<>();
        @NonNull Map<String, String> area = new HashMap<String, String>() {{
            put("runtimeType", "onsen");
            put("code", onsenAreaId);
            put("name", onsenAreaName);
        }};
        return new HashMap<String, Object>() {{
            put("runtimeType", "onsen");
            put("area", area);
            put("prefectureName", onsenPrefectureName);
            put("ranking", intent.getStringExtra("ranking"));
            put("rankingCategoryId", intent.getStringExtra("onsen_region_code"));
            // True only when tab_onsen equals "history"; TextUtils.equals treats a missing extra
            // as not equal, giving false.
            put("isHistoryTabSelection", TextUtils.equals(intent.getStringExtra("tab_onsen"), "history"));
        }};
    }

    /**
     * Intentから駅検索の検索条件を表す3次元Mapを構築して返す。
     *
     * @param intent 検索条件を持つIntent
     * @param trainStationCode 駅コード
     * @return 検索条件を表す3次元Map
     */
    public static Map<String, Object> stationMap(@NonNull Intent intent, String trainStationCode) {
        // Coordinates default to -1 when absent but do not stop the map being built. Only a
        // missing prefecture code, prefecture name or station name produces an empty map.
        int latitude = intent.getIntExtra("latitude", -1);
        int longitude = intent.getIntExtra("longitude", -1);
        @Nullable String trainPrefectureCode = intent.getStringExtra("train_prefecture_code");
        if (trainPrefectureCode == null) return new HashMap<>();
        @Nullable String trainPrefectureName = intent.getStringExtra("train_prefecture_name");
        if (trainPrefectureName == null) return new HashMap<>();
        @Nullable String trainStationName = intent.getStringExtra("train_station_name");
        if (trainStationName == null) return new HashMap<>();

        @NonNull Map<String, Object> prefecture = new HashMap<String, Object>() {{
            put("runtimeType", "prefecture");
            put("code", trainPrefectureCode);
            put("name", trainPrefectureName);
        }};

        @NonNull Map<String, Object> station = new HashMap<String, Object>() {{
            put("code", trainStationCode);
            put("coordinate", new HashMap<String, Integer>() {{
                put("latitude", latitude);
                put("longitude", longitude);
            }});
            put("name", trainStationName);
        }};
        @Nullable String trainLineCode = intent.getStringExtra("train_line_code");
        return new HashMap<String, Object>() {{
            put("runtimeType", "station");
            put("prefecture", prefecture);
            put("station", station);
            // lineCode is left out rather than stored as null; putStationExtras then writes no
            // train_line_code.
            if (trainLineCode != null) put("lineCode", trainLineCode);
        }};
    }

}
