/*
 * Routes a tapped-notification Intent to a page of the main Flutter screen, chosen by the Intent's
 * "type" extra. handleNotification tries each handle method in a fixed order. A handler that
 * matches removes "type" and calls an open method, which sends "goToPage" over the MethodChannel
 * stored under FlutterScreen.main, passing a route name and an optional "data" map, and then
 * records the push with AnalyticsUtils. If no channel is found, the page call is skipped but
 * analytics are still recorded. The hotel-list and special-feature routes first look up area or
 * feature data in local stores and stop silently when that data is missing.
 */
package app.search;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.database.LargeAreaDataSource;
import app.database.OnsenAreaDao;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;
import app.database.SpecialIdStore;
import app.database.SpecialStore;
import app.database.SpecialValueStore2;
import app.history.ConditionHelper;
import app.location3.FlutterScreen;
import io.flutter.plugin.common.MethodChannel;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import app.util.IntParser;

public class NotificationRouter {

    /**
     * Log tag used when a hotel-list notification carries a stay date that cannot be parsed.
     */
    public static final String LOG_TAG = "k1";

    public static void openBookmark(final Activity caller, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        // The null check below skips navigation when no channel is found, while the analytics call
        // after it still runs.
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            // Double-brace initialization builds an anonymous HashMap subclass; this route needs
            // only its name and no data map.
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/bookmark");
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        // screenType is the notification type value the caller read before removing it, passed on
        // as the analytics screen argument.
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TOP_TAP_BOOKMARK, screenType, "ap014");
    }

    public static void openHotelDetail(Activity caller, String hotelNo, String screenType) {
        // The application context is cast to JalanApplication, so the app's Application class must
        // be that type.
        JalanApplication application = (JalanApplication) caller.getApplicationContext();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, String> flutterData = new HashMap<String, String>() {{
                // hotelNo is the "yado_no" extra that handleHotelDetail has already checked to be
                // non-empty.
                put("hotelId", hotelNo);
                put("wireType", "dayAndDestination");
            }};
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/hotelDetail");
                put("data", flutterData);
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap002");
    }

    /**
     * Builds a search condition from the stay date, the adult count and an area code taken from
     * the Intent extras, then opens the Flutter hotel list. Any failed check returns without
     * navigating or recording analytics, even though handleHotelList has already reported the
     * notification as handled.
     */
    public static void openHotelList(Context caller, Intent data, String screenType) {
        String targetDate = data.getStringExtra("stay_date");
        String userNum = data.getStringExtra("adult_num");
        // Requires both a non-empty stay_date and an adult_num accepted by IntParser.isInteger;
        // otherwise nothing happens.
        if (!TextUtils.isEmpty(targetDate) && IntParser.isInteger(userNum)) {
            Date stayDate;
            try {
                // stay_date must match yyyy-MM-dd. A ParseException is logged under LOG_TAG and
                // ends the method.
                stayDate = CommonUtils.parseDate(targetDate, "yyyy-MM-dd");
            } catch (ParseException e) {
                LogUtils.logErrorWithThrowable(LOG_TAG, e.getMessage(), e);
                return;
            }
            int adultCount = Integer.parseInt(userNum);
            // The adult count is clamped to the range 1 to 9, so an extra of 0 becomes 1 and an
            // extra of 12 becomes 9.
            if (adultCount < 1) {
                adultCount = 1;
            } else if (adultCount > 9) {
                adultCount = 9;
            }
            SearchCondition searchCondition = new SearchCondition();
            searchCondition.adultCount = adultCount;
            searchCondition.stayDate = stayDate;
            String largeAreaCode = data.getStringExtra("large_area_cd");
            String smallAreaCode = data.getStringExtra("small_area_cd");
            String onsenAreaCode = data.getStringExtra("onsen_area_cd");
            // Area codes take priority over an onsen area code. When neither a large nor a small
            // area code is present, onsen_area_cd is the only other accepted route.
            boolean hasAreaCode = !TextUtils.isEmpty(largeAreaCode) || !TextUtils.isEmpty(smallAreaCode);
            boolean isValid = true;
            // This Intent is never started. It only carries extras for
            // ConditionHelper.buildParamsByRuntimeType, with runtimeType set by the branch below.
            Intent flutterIntent = new Intent();
            if (hasAreaCode) {
                flutterIntent.putExtra("runtimeType", "defaultCondition");
                PrefectureLookup prefLookup = new PrefectureLookup(caller);
                LargeAreaDataSource laLookup = new LargeAreaDataSource(caller);
                SmallAreaStore saLookup = new SmallAreaStore(caller);
                // A small area code wins over a large one. Its name is stored, and the large area
                // code is replaced by the small area's parent code from SmallAreaStore, so any
                // large_area_cd extra sent alongside it is ignored.
                if (!TextUtils.isEmpty(smallAreaCode)) {
                    flutterIntent.putExtra("small_area_name", saLookup.findSmallAreaName(smallAreaCode));
                    largeAreaCode = saLookup.findLargeAreaCode(smallAreaCode);
                } else {
                    flutterIntent.putExtra("large_area_name", laLookup.getLargeAreaName(largeAreaCode));
                }
                // The prefecture is always derived from the possibly replaced large area code and
                // is never read from the Intent.
                String prefCode = laLookup.getPrefectureCode(largeAreaCode);
                String prefectureName = prefLookup.getNameByCode(prefCode);
                flutterIntent.putExtra("prefecture_name", prefectureName);
                flutterIntent.putExtra("prefecture_code", prefCode);
                flutterIntent.putExtra("large_area_code", largeAreaCode);
                // In the large-area-only case, smallAreaCode is empty and is still written as an
                // extra.
                flutterIntent.putExtra("small_area_code", smallAreaCode);
            } else if (!TextUtils.isEmpty(onsenAreaCode)) {
                flutterIntent.putExtra("runtimeType", "onsenRanking");
                OnsenAreaDao onsenAreaDao = new OnsenAreaDao(caller);
                // For onsen areas, the prefecture comes straight from OnsenAreaDao without a
                // large-area step.
                String parentPrefectureCode = onsenAreaDao.findPrefectureCode(onsenAreaCode);
                PrefectureLookup prefectureLookup = new PrefectureLookup(caller);
                String prefectureName = prefectureLookup.getNameByCode(parentPrefectureCode);
                String onsenAreaName = onsenAreaDao.findOnsenAreaName(onsenAreaCode);
                flutterIntent.putExtra("onsen_area_id", onsenAreaCode);
                flutterIntent.putExtra("prefecture_name", prefectureName);
                flutterIntent.putExtra("onsen_area_name", onsenAreaName);
            } else {
                // With no usable area code, this flag suppresses both navigation and analytics
                // below.
                isValid = false;
            }
            if (isValid) {
                flutterIntent.putExtra("search_condition", searchCondition);
                // The hotel and plan conditions are fresh defaults; only the search condition
                // carries the notification's values.
                flutterIntent.putExtra("hotel_condition", new HotelCondition());
                flutterIntent.putExtra("plan_condition", new PlanCondition());
                JalanApplication application = (JalanApplication) caller.getApplicationContext();
                final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
                if (flutterChannel != null) {
                    // ConditionHelper turns the carrier Intent into the map that is sent as
                    // searchCondition.
                    final Map<String, Object> flutterSearchCondition = ConditionHelper.buildParamsByRuntimeType(flutterIntent, caller.getApplicationContext());
                    final Map<String, Object> flutterData = new HashMap<String, Object>() {{
                        put("wireType", "dayAndDestination");
                        put("searchCondition", flutterSearchCondition);
                    }};
                    HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                        put("name", "/hotelList");
                        put("data", flutterData);
                    }};
                    flutterChannel.invokeMethod("goToPage", flutterArguments);
                }
                // caller is cast to Activity here, so a valid notification requires an Activity
                // even though the parameter type is Context.
                AnalyticsUtils.getInstance(((Activity) caller).getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap002");
            }
        }
    }

    public static void openPostReview(Activity caller, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/postHotelReview");
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap016");
    }

    /**
     * reservationNo is the "rsv_no" extra that handleReservationDetail has checked to be
     * non-empty; it is sent as reservationId.
     */
    public static void openReservationDetail(Activity caller, String reservationNo, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, String> flutterData = new HashMap<String, String>() {{
                put("reservationId", reservationNo);
            }};
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/reservationDetail");
                put("data", flutterData);
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap017");
    }

    public static void openReservationHistory(Activity caller, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/reservationHistory");
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TOP_TAP_RESERVATION_LIST_PAST, screenType, "ap018");
    }

    public static void openReservations(Activity caller, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/reservations");
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap017");
    }

    public static void openInformation(Activity caller, String screenType) {
        JalanApplication application = (JalanApplication) caller.getApplication();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/information");
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        // Unlike most open methods, this tracking call passes no third code argument.
        AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType);
    }

    /**
     * Opens a special-feature hotel list only when all of the following hold: the feature and
     * season pair is known locally, the feature has at least one stored key/value condition, and
     * it has a non-empty name. If any check fails, the method returns quietly, yet
     * handleSpecialHotelList still reports the notification as handled.
     */
    public static void openSpecialHotelList(Activity caller, Intent data, String screenType) {
        if (caller != null && data != null) {
            String specialId = data.getStringExtra("special_id");
            String seasonCode = data.getStringExtra("ssc");
            if (!TextUtils.isEmpty(specialId) && !TextUtils.isEmpty(seasonCode)) {
                SpecialStore specialStore = new SpecialStore(caller);
                SpecialIdStore specialIdStore = new SpecialIdStore(caller);
                SpecialValueStore2 specialValueStore = new SpecialValueStore2(caller);
                // SpecialIdStore must know the id and season pair before any further lookups are
                // made.
                if (!specialIdStore.exists(specialId, seasonCode)) {
                    return;
                }
                // Every key/value row for the feature is copied into a Bundle, and a later row
                // with the same key overwrites an earlier one.
                Cursor cursor = specialValueStore.query(specialId);
                Bundle savedOverrideConditions = new Bundle();
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            savedOverrideConditions.putString(cursor.getString(cursor.getColumnIndexOrThrow("key")), cursor.getString(cursor.getColumnIndexOrThrow("value")));
                        }
                    } catch (Throwable e) {
                        cursor.close();
                        throw e;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // A feature with no stored conditions is not opened.
                if (savedOverrideConditions.isEmpty()) {
                    return;
                }
                cursor = specialStore.queryBySpecialId(specialId);
                String specialName = null;
                if (cursor != null) {
                    try {
                        // Only the first row's special_name is read.
                        if (cursor.moveToNext()) {
                            specialName = cursor.getString(cursor.getColumnIndexOrThrow("special_name"));
                        }
                    } catch (Throwable e) {
                        cursor.close();
                        throw e;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (TextUtils.isEmpty(specialName)) {
                    return;
                }
                JalanApplication application = (JalanApplication) caller.getApplication();
                final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
                if (flutterChannel != null) {
                    Intent flutterIntent = new Intent();
                    flutterIntent.putExtra("runtimeType", "specialFeature");
                    flutterIntent.putExtra("specialId", specialId);
                    flutterIntent.putExtra("seasonCode", seasonCode);
                    // putExtras runs after specialId and seasonCode are set, so a stored condition
                    // that uses either key would replace that value.
                    flutterIntent.putExtras(savedOverrideConditions);
                    final Map<String, Object> flutterSearchCondition = ConditionHelper.buildParamsByRuntimeType(flutterIntent, caller.getApplicationContext());
                    // specialName is reassigned above, so it is copied into a final local that the
                    // anonymous map initializer can capture.
                    final String flutterSpecialName = specialName;
                    final Map<String, Object> flutterData = new HashMap<String, Object>() {{
                        put("specialName", flutterSpecialName);
                        put("searchCondition", flutterSearchCondition);
                    }};
                    HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                        put("name", "/specialHotelList");
                        put("data", flutterData);
                    }};
                    flutterChannel.invokeMethod("goToPage", flutterArguments);
                }
                AnalyticsUtils.getInstance(caller.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, screenType, "ap009");
            }
        }
    }

    /**
     * Only the application context is used, so this method can be called with a non-Activity
     * Context.
     */
    public static void openWebView(Context context, String url, String screenType) {
        JalanApplication application = (JalanApplication) context.getApplicationContext();
        final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
        if (flutterChannel != null) {
            HashMap<String, String> flutterData = new HashMap<String, String>() {{
                put("url", url);
            }};
            HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                put("name", "/web_view");
                put("data", flutterData);
            }};
            flutterChannel.invokeMethod("goToPage", flutterArguments);
        }
        AnalyticsUtils.getInstance((Application) context.getApplicationContext()).trackPushPage(Action.TAP_NOTIFICATION, screenType);
    }

    public static boolean handleBookmark(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("22".equals(type)) {
            // Removing "type" before opening means the same Intent, if handled again, no longer
            // matches any handler.
            intent.removeExtra("type");
            openBookmark(activity, type);
            return true;
        }
        return false;
    }

    public static boolean handleHotelDetail(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        final String yadoNo = intent.getStringExtra("yado_no");
        // A hotel-detail notification without a yado_no is not consumed and falls through to the
        // remaining handlers.
        if ("32".equals(type) && !TextUtils.isEmpty(yadoNo)) {
            intent.removeExtra("type");
            openHotelDetail(activity, yadoNo, type);
            return true;
        }
        return false;
    }

    public static boolean handleHotelList(Context context, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("34".equals(type)) {
            intent.removeExtra("type");
            // Returns true once the type matches, even if openHotelList later rejects the extras,
            // so handleTop is not tried in that case.
            openHotelList(context, intent, type);
            return true;
        }
        return false;
    }

    public static boolean handlePostReview(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("36".equals(type)) {
            intent.removeExtra("type");
            openPostReview(activity, type);
            return true;
        }
        return false;
    }

    public static boolean handleReservationDetail(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        final String reservationNo = intent.getStringExtra("rsv_no");
        // Without rsv_no, the type stays on the Intent and later handlers still see it.
        if ("25".equals(type) && !TextUtils.isEmpty(reservationNo)) {
            intent.removeExtra("type");
            openReservationDetail(activity, reservationNo, type);
            return true;
        }
        return false;
    }

    public static boolean handleReservationHistory(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("26".equals(type)) {
            intent.removeExtra("type");
            openReservationHistory(activity, type);
            return true;
        }
        return false;
    }

    public static boolean handleReservations(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("23".equals(type)) {
            intent.removeExtra("type");
            openReservations(activity, type);
            return true;
        }
        return false;
    }

    public static boolean handleInformation(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("35".equals(type)) {
            intent.removeExtra("type");
            openInformation(activity, type);
            return true;
        }
        return false;
    }

    public static boolean handleSpecialHotelList(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        if ("33".equals(type)) {
            intent.removeExtra("type");
            openSpecialHotelList(activity, intent, type);
            return true;
        }
        return false;
    }

    public static boolean handleTop(Activity activity, Intent intent) {
        final String type = intent.getStringExtra("type");
        // Matches type "31" or an empty type. A missing extra yields null, which matches neither,
        // so an Intent without "type" is left unhandled.
        if ("31".equals(type) || "".equals(type)) {
            JalanApplication application = (JalanApplication) activity.getApplication();
            final MethodChannel flutterChannel = application.flutterEngines.get(FlutterScreen.main);
            if (flutterChannel != null) {
                HashMap<String, Object> flutterArguments = new HashMap<String, Object>() {{
                    put("name", "/top");
                }};
                flutterChannel.invokeMethod("goToPage", flutterArguments);
            }
            // Unlike the other handlers, this one navigates inline and removes "type" only after
            // the page call.
            intent.removeExtra("type");
            AnalyticsUtils.getInstance(activity.getApplication()).trackPushPage(Action.TAP_NOTIFICATION, type);
            return true;
        }
        return false;
    }

    public static boolean handleWebView(Context context, Intent intent) {
        final String type = intent.getStringExtra("type");
        final String url = intent.getStringExtra("url");
        // Requires both a non-empty url and type "24"; "type" is removed only after openWebView
        // runs.
        if (!TextUtils.isEmpty(url) && "24".equals(type)) {
            openWebView(context, url, type);
            intent.removeExtra("type");
            return true;
        }
        return false;
    }

    /**
     * Tries each handler in turn until one returns true. Every handler checks a distinct type
     * value, so the order matters mainly in that handleTop runs last as the fallback. Returns
     * false for a null activity or when no handler matches.
     */
    public static boolean handleNotification(Activity activity, Intent intent) {
        if (activity == null) {
            return false;
        }
        boolean isRoutingHandled = handleWebView(activity, intent);
        if (!isRoutingHandled) {
            isRoutingHandled = handleHotelDetail(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleSpecialHotelList(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleHotelList(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleReservations(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleInformation(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handlePostReview(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleBookmark(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleReservationDetail(activity, intent);
        }
        if (!isRoutingHandled) {
            isRoutingHandled = handleReservationHistory(activity, intent);
        }
        // handleTop is reached only when no earlier handler matched.
        return !isRoutingHandled ? handleTop(activity, intent) : isRoutingHandled;
    }
}
