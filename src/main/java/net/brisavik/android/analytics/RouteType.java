/*
 * Derives a pair of analytics area codes from the extras of an Intent. The constructor tests the
 * extras in a fixed order: keyword, map, location, area, train, onsen, ssc, spot and then event
 * IDs. The first match sets largeAreaCode, usually leaves smallAreaCode null, and returns. Raw
 * fields are filled only for the branches reached, and if nothing matches both codes stay null.
 */
package net.brisavik.android.analytics;

import android.content.Intent;
import android.text.TextUtils;

public class RouteType {

    public static final int ROUTE_TYPE_AREA = 1;
    public static final int ROUTE_TYPE_MAJOR_AREA = 2;
    public static final int ROUTE_TYPE_LINE = 3;
    public static final int ROUTE_TYPE_MAJOR_LINE = 4;
    public static final int ROUTE_TYPE_ONSEN = 5;
    public static final int ROUTE_TYPE_KEYWORD = 6;
    public static final int ROUTE_TYPE_MAP = 7;
    public static final int ROUTE_TYPE_LOCATION = 8;
    public static final int ROUTE_TYPE_SPECIAL = 9;
    public static final int ROUTE_TYPE_SIGHTSEEING_SOPT = 10;
    public static final int ROUTE_TYPE_SIGHTSEEING_EVENT = 11;

    /**
     * Extras copied as read, before any prefix is added.
     */
    public String rawLargeAreaCode;
    public String rawSmallAreaCode;

    public String trainPrefectureCode;
    public String trainLineCode;
    public String trainStationCode;

    public String onsenPrefectureCode;
    public String onsenAreaId;
    public String onsenId;

    public String sscCode;
    public String sightseeingSpotId;
    public String sightseeingEventId;

    public String largeAreaCode;
    public String smallAreaCode;

    public String keyword;

    public RouteType(Intent intent) {
        // A non-empty hotel name wins over every other extra; an empty one falls through.
        if (!TextUtils.isEmpty(intent.getStringExtra("hotel_name"))) {
            keyword = intent.getStringExtra("hotel_name");
            largeAreaCode = "keyword";
            smallAreaCode = null;
            return;
        }

        if (intent.getBooleanExtra("location-search", false)) {
            largeAreaCode = "map";
            smallAreaCode = null;
            return;
        }

        // The constant is written first, so a missing destination extra just fails the test.
        if ("現在地".equals(intent.getStringExtra("destination"))) {
            largeAreaCode = "location";
            smallAreaCode = null;
            return;
        }

        rawLargeAreaCode = intent.getStringExtra("large_area_code");
        rawSmallAreaCode = intent.getStringExtra("small_area_code");

        // Large "13" with small "05" gives "LA13" and "SM05". A small code without a large code is
        // ignored, and the train checks run.
        if (rawLargeAreaCode != null) {
            largeAreaCode = "LA" + rawLargeAreaCode;
            smallAreaCode = rawSmallAreaCode != null ? "SM" + rawSmallAreaCode : null;
            return;
        }

        trainPrefectureCode = intent.getStringExtra("train_prefecture_code");
        trainLineCode = intent.getStringExtra("train_line_code");
        trainStationCode = intent.getStringExtra("train_station_code");

        // Needs a prefecture code of exactly two characters plus a station. A three-character
        // prefecture code skips to the line branch, which still matches when a line code is
        // present.
        if (trainPrefectureCode != null && trainPrefectureCode.length() == 2
                && trainStationCode != null) {
            largeAreaCode = "MJ" + trainPrefectureCode;
            smallAreaCode = "ST" + trainStationCode;
            return;
        }

        if (trainLineCode != null && trainStationCode != null) {
            largeAreaCode = "LI" + trainLineCode;
            smallAreaCode = "ST" + trainStationCode;
            return;
        }

        onsenPrefectureCode = intent.getStringExtra("onsen_prefecture_code");
        onsenAreaId = intent.getStringExtra("onsen_area_id");
        onsenId = intent.getStringExtra("onsen_id");

        // Only the area ID decides this branch; the onsen prefecture code and onsen ID are kept
        // but do not affect the codes.
        if (onsenAreaId != null) {
            largeAreaCode = "OS" + onsenAreaId;
            smallAreaCode = null;
            return;
        }

        sscCode = intent.getStringExtra("ssc");
        if (sscCode != null) {
            largeAreaCode = "SS" + sscCode;
            smallAreaCode = null;
            return;
        }

        sightseeingSpotId = intent.getStringExtra("sightseeing_spot_id");
        if (sightseeingSpotId != null) {
            largeAreaCode = "SP" + sightseeingSpotId;
            smallAreaCode = null;
            return;
        }

        sightseeingEventId = intent.getStringExtra("sightseeing_event_id");
        // This is the last check, so without an event ID both codes stay null and the getters
        // return null.
        if (sightseeingEventId != null) {
            largeAreaCode = "EV" + sightseeingEventId;
            smallAreaCode = null;
        }
    }

    public String getLargeAreaCode() {
        return largeAreaCode;
    }

    public String getSmallAreaCode() {
        return smallAreaCode;
    }
}
