package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import format.PriceMemoFormatter;

import java.util.LinkedHashMap;
import java.util.Map;

import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.SearchHotelCondition;

import app.database.LargeAreaDataSource;

import geo.GeoPoint;

/**
 * Builds the HTTP query parameters for hotel search and hotel list requests,
 * and maps search conditions to dp condition objects.
 */
public class SearchParamBuilder {

    /**
     * Builds a ConditionHolder from the given hotel search condition,
     * mapping the applicable search, hotel, and plan conditions from
     * SearchHotelCondition into DP-specific condition objects.
     */
    public static DpUtils.ConditionHolder buildSearchCondition(SearchHotelCondition searchHotelCondition, String lastSearchedPrefectureCode) {
        DpUtils.ConditionHolder dpConditionHolder = new DpUtils.ConditionHolder();

        dpConditionHolder.searchCondition.applySearchCondition(searchHotelCondition.getSearchCondition());
        dpConditionHolder.hotelCondition.applyCondition(searchHotelCondition.getHotelCondition());
        dpConditionHolder.planCondition.applyPlanCondition(searchHotelCondition.getPlanCondition());

        // Both price bounds are reset to 0, whatever the source condition held.
        dpConditionHolder.searchCondition.minPrice = 0;
        dpConditionHolder.searchCondition.maxPrice = 0;
        // A non-empty lastSearchedPrefectureCode overrides the condition's prefecture. Null or ""
        // falls back to the condition's own code.
        if (TextUtils.isEmpty(lastSearchedPrefectureCode)) {
            dpConditionHolder.locationCondition.prefectureCode = searchHotelCondition.getPrefectureCode();
        } else {
            dpConditionHolder.locationCondition.prefectureCode = lastSearchedPrefectureCode;
        }

        String largeAreaCode = searchHotelCondition.getLargeAreaCode();
        String smallAreaCode = searchHotelCondition.getSmallAreaCode();
        dpConditionHolder.locationCondition.largeAreaCode = largeAreaCode;
        dpConditionHolder.locationCondition.smallAreaCode = smallAreaCode;
        return dpConditionHolder;
    }

    /**
     * Builds the HTTP query parameter map for the hotel search API call.
     *
     * <p>When a {@link GeoPoint} is given, {@code x}, {@code y} and {@code range} are added;
     * the range defaults to "3" when no search range is passed.</p>
     *
     * @param context the application context
     * @param searchHotelCondition the current hotel search conditions
     * @param geoPoint the location to search around, or null to skip location parameters
     * @param sortOrder the hotel list sort order
     * @param locationIsNotWorld value of the tax display flag
     * @param searchRange the search range, or empty for the default
     * @return a map of query parameters
     */
    public static Map<String, String> buildParams(Context context, SearchHotelCondition searchHotelCondition, GeoPoint geoPoint, String sortOrder, boolean locationIsNotWorld, String searchRange) {

        // Hotel search parameters
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // Later puts overwrite earlier ones for the same key. The condition fillers therefore
        // override the defaults, and a re-put key keeps its first position in the LinkedHashMap.
        putAreaParams(params, searchHotelCondition, context);
        putOrderParam(params, sortOrder);
        putCoordinateParams(params, geoPoint, searchRange);

        putDefaultParams(params, searchHotelCondition);

        if (searchHotelCondition.getSearchCondition() != null) {
            searchHotelCondition.getSearchCondition().putQueryParams(params);
        }
        if (searchHotelCondition.getHotelCondition() != null) {
            searchHotelCondition.getHotelCondition().putParams(params);
        }
        if (searchHotelCondition.getPlanCondition() != null) {
            searchHotelCondition.getPlanCondition().fillMap(params);
        }

        // tax_disp_flg is put last, so it replaces any value a condition filler wrote.
        boolean isTaxDisplayIncluded = locationIsNotWorld;
        String taxDisplayFlag = isTaxDisplayIncluded ? "1" : "0";
        params.put("tax_disp_flg", taxDisplayFlag);

        return params;
    }

    /**
     * Builds the HTTP query parameter map for the hotel list API call.
     * Includes plan conditions, search conditions, hotel ID, sort order, picture size,
     * and tax display flag.
     */
    public static LinkedHashMap<String, String> buildHotelListParams(
            SearchCondition searchCondition,
            PlanCondition planCondition,
            @NonNull String hotelId,
            @Nullable String sortOrder,
            @Nullable String serviceCode,
            int contentWidth,
            boolean includesTax) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("h_id", hotelId);

        String order = PriceMemoFormatter.valueOrDefault(sortOrder, "4");
        params.put("order", order);

        if (!TextUtils.isEmpty(serviceCode)) {
            params.put("ssc", serviceCode);
        }

        searchCondition.putQueryParamsFull(params, false);
        planCondition.fillMapDetailed(params, false);

        // Boundaries are inclusive: 1080 gives "5", 800 gives "4", 600 gives "3", and 479 or less
        // gives "2".
        if (contentWidth >= 1080) {
            params.put("pict_size", "5");
        } else if (contentWidth >= 720) {
            params.put("pict_size", "4");
        } else if (contentWidth >= 480) {
            params.put("pict_size", "3");
        } else {
            params.put("pict_size", "2");
        }

        // Only the first page of 10 results is requested, starting at 1.
        params.put("count", String.valueOf(10));
        params.put("xml_ptn", "1");

        String taxDisplayFlag = includesTax ? "1" : "0";
        params.put("tax_disp_flg", taxDisplayFlag);

        params.put("start", "1");

        return params;
    }

    /**
     * True when any area key is present. Coordinates count only when x, y and range are all set,
     * because && binds tighter than ||.
     */
    public static boolean hasLocationParam(Map<String, String> params) {
        return params.containsKey("reg")
                || params.containsKey("pref")
                || params.containsKey("l_area")
                || params.containsKey("s_area")
                || params.containsKey("o_area_id")
                || params.containsKey("o_id")
                || params.containsKey("x") && params.containsKey("y") && params.containsKey("range");
    }

    // ---------------------
    // Helpers
    // ---------------------

    /**
     * Area-related search parameters:
     * <ul>
     *   <li>{@code l_area} &mdash; large area codes (comma-separated), or a single large area code</li>
     *   <li>{@code s_area} &mdash; small area code (takes priority over a single large area code)</li>
     *   <li>{@code reg} &mdash; region code (used only when no prefecture code is set)</li>
     *   <li>{@code o_area_id} &mdash; onsen area code</li>
     *   <li>{@code pref} &mdash; prefecture code, converted from the large area code when requested</li>
     * </ul>
     *
     * @param params the request params map to populate
     * @param hotelSearchCondition the search conditions
     */
    public static void putAreaParams(Map<String, String> params, SearchHotelCondition hotelSearchCondition, Context context) {
        // l_area can be written twice. A single large area code replaces the list value unless a
        // small area code is present.
        if (hotelSearchCondition.existLargeAreaList()) {
            // Large area search (multiple)
            params.put("l_area", hotelSearchCondition.getLargeAreaCodes());
        }
        if (hotelSearchCondition.existSmallAreaCode()) {
            // Small area search
            params.put("s_area", hotelSearchCondition.getSmallAreaCode());
        } else if (hotelSearchCondition.existLargeAreaCode()) {
            // Large area search (single)
            params.put("l_area", hotelSearchCondition.getLargeAreaCode());
        } else if (!hotelSearchCondition.existPrefectureCode() && hotelSearchCondition.existRegionCode()) {
            // Regional code is only searched when no prefecture code exists
            params.put("reg", hotelSearchCondition.getRegionCode());
        }

        if (hotelSearchCondition.existOnsenAreaCode()) {
            // Onsen area search
            params.put("o_area_id", hotelSearchCondition.getOnsenAreaCode());
        }

        // The converted prefecture code takes priority over the stored one. Each call opens a
        // LargeAreaDataSource lookup.
        if (hotelSearchCondition.existLargeAreaCode() && hotelSearchCondition.isConvertLargeAreaCodeToPrefectureCode()) {
            // Convert the large area code to the prefecture code it belongs to
            LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(context);
            String prefectureCode = largeAreaDataSource.getPrefectureCode(hotelSearchCondition.getLargeAreaCode());
            params.put("pref", prefectureCode);
        } else if (hotelSearchCondition.existPrefectureCode()) {
            // Prefecture search
            params.put("pref", hotelSearchCondition.getPrefectureCode());
        }
    }

    // Default parameters (picture size, count, start, etc.)
    public static void putDefaultParams(Map<String, String> params, SearchHotelCondition searchHotelCondition) {

        params.put("pict_size", "3");

        params.put("count", String.valueOf(10));
        params.put("start", "1");

        params.put("xml_ptn", "2");

        // No picts parameter during onsen area search
        if (!searchHotelCondition.existOnsenAreaCode()) {
            params.put("picts", "5");
        }
    }

    /**
     * x carries the longitude and y the latitude. Nothing is added when geoPoint is null.
     */
    public static void putCoordinateParams(Map<String, String> params, GeoPoint geoPoint, String searchRange) {
        if (geoPoint != null) {
            params.put("x", String.valueOf(geoPoint.getLongitude()));
            params.put("y", String.valueOf(geoPoint.getLatitude()));
            String range = "3";
            if (!TextUtils.isEmpty(searchRange)) {
                range = searchRange;
            }
            params.put("range", range);
        }
    }

    public static void putOrderParam(Map<String, String> params, String sortOrder) {
        // "1" and "2" both send "2", and "3" sends "3". Any other value, including null, sends
        // "4".
        if ("1".equals(sortOrder) || "2".equals(sortOrder)) {
            params.put("order", "2");
        } else if ("3".equals(sortOrder)) {
            params.put("order", "3");
        } else {
            params.put("order", "4");
        }
    }

    @AbTestAnnotation(targetVersion = "19_2_0_1")
    public static void putScorePattern(@NonNull Map<String, String> params, @Nullable String scoreReviewAbTestPattern) {
        // The map is left unchanged when the pattern is null or empty.
        if (!TextUtils.isEmpty(scoreReviewAbTestPattern)) {
            params.put("score_ptn", scoreReviewAbTestPattern);
        }
    }
}
