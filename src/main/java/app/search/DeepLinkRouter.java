/*
 * Turns an incoming URL-scheme intent into a navigation step. Usually it asks the main Flutter
 * engine's MethodChannel to open a named page; hotel lists start the native HotelsActivity when
 * AbTestRepository.isVisible24_4 is false. handleUrlScheme parses the URI into a page name plus at
 * most one identifier, maps that name to a numeric target and calls one of the go-to helpers.
 * Every Flutter call uses the method "goToPage" with a map holding "name", the route, and, where
 * needed, "data".
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.LaunchSchemeActivity;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.condition.SearchCondition;

import abtest.AbTestRepository;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import io.flutter.plugin.common.MethodChannel;
import app.history.ConditionHelper;
import app.location3.FlutterScreen;

public class DeepLinkRouter {
    /**
     * A null id does nothing, but an empty string is still sent. The channel receives {name:
     * "/hotelDetail", data: {hotelId, wireType: "dayAndDestination"}}.
     */
    public static void goToHotelDetail(@NonNull MethodChannel flutterChannel, @Nullable final String hotelId) {
        if (hotelId == null) {
            return;
        }
        final Map<String, String> hashMap = new HashMap<String, String>() {
            {
                put("hotelId", hotelId);
                put("wireType", "dayAndDestination");
            }
        };
        flutterChannel.invokeMethod("goToPage", new HashMap<String, Object>() {
            {
                put("name", "/hotelDetail");
                put("data", hashMap);
            }
        });
    }

    /**
     * Opens the hotel list for a large area using a freshly built search condition. Nothing opens
     * when the code is null, or when the area name, its prefecture code or the prefecture name is
     * missing or empty.
     */
    public static void goToHotelList(@NonNull Activity activity, @Nullable String largeAreaCode) {
        if (largeAreaCode == null) {
            return;
        }
        SearchCondition searchCondition = new SearchCondition();
        // resetIfPast runs before the save and before the extras are copied, so both get the same
        // condition.
        searchCondition.resetIfPast();
        // The condition is saved before any lookup, so it stays saved even when the lookups below
        // fail and nothing opens.
        ConditionHelper.saveConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, null, null, false);
        Intent intent = new Intent();
        ConditionHelper.putConditionExtras(intent, searchCondition, null, null);
        PrefectureLookup prefectureLookup = new PrefectureLookup(activity.getApplicationContext());
        LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(activity.getApplicationContext());
        String largeAreaName = largeAreaDataSource.getLargeAreaName(largeAreaCode);
        // The prefecture code comes from the large-area data and then feeds the prefecture-name
        // lookup, so the second lookup depends on the first.
        String prefectureCode = largeAreaDataSource.getPrefectureCode(largeAreaCode);
        String nameByCode = prefectureLookup.getNameByCode(prefectureCode);
        // The four extras are written only after all three lookups succeed, and both branches
        // below read them from this intent.
        if (!TextUtils.isEmpty(largeAreaName) && !TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(nameByCode)) {
            intent.putExtra("prefecture_code", prefectureCode).putExtra("prefecture_name", nameByCode).putExtra("large_area_code", largeAreaCode).putExtra("large_area_name", largeAreaName);
            // When this flag is on, the list opens in Flutter and HotelsActivity is not started.
            if (AbTestRepository.ensureInstance(activity.getApplicationContext()).isVisible24_4()) {
                MethodChannel flutterChannel = ((JalanApplication) activity.getApplication()).flutterEngines.get(FlutterScreen.main);
                // A missing main-engine channel ends the call silently, after the condition has
                // already been saved.
                if (flutterChannel == null) {
                    return;
                }
                // runtimeType is put on the intent before buildParamsByRuntimeType reads it,
                // together with the area extras set above.
                intent.putExtra("runtimeType", "defaultCondition");
                final Map searchConditionParams = ConditionHelper.buildParamsByRuntimeType(intent, activity.getApplicationContext());
                final Map<String, Object> hashMap = new HashMap<String, Object>() {
                    {
                        put("wireType", "dayAndDestination");
                        put("searchCondition", searchConditionParams);
                    }
                };
                flutterChannel.invokeMethod("goToPage", new HashMap<String, Object>() {
                    {
                        put("name", "/hotelList");
                        put("data", hashMap);
                    }
                });
                return;
            }
            // On the native path, the large area name becomes the screen title.
            intent.setClass(activity.getApplicationContext(), HotelsActivity.class).putExtra("title", largeAreaName);
            activity.startActivity(intent);
        }
    }

    /**
     * A null id does nothing. Otherwise the channel receives {name: "/reservationDetail", data:
     * {reservationId}}.
     */
    public static void goToReservationDetail(@NonNull MethodChannel flutterChannel, @Nullable final String reservationId) {
        if (reservationId == null) {
            return;
        }
        final Map<String, String> hashMap = new HashMap<String, String>() {
            {
                put("reservationId", reservationId);
            }
        };
        flutterChannel.invokeMethod("goToPage", new HashMap<String, Object>() {
            {
                put("name", "/reservationDetail");
                put("data", hashMap);
            }
        });
    }

    /**
     * Sends only the route name, with no "data" entry, as goToTop does.
     */
    public static void goToReservations(@NonNull MethodChannel flutterChannel) {
        flutterChannel.invokeMethod("goToPage", new HashMap<String, Object>() {
            {
                put("name", "/reservations");
            }
        });
    }

    /**
     * Parses the URI into a page name and at most one id, then routes it. Only URIs whose host
     * equals the checked value are parsed; any other host keeps the default page "top" and lands
     * on goToTop.
     */
    public static void handleUrlScheme(@NonNull Activity activity, @NonNull Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String page = "top";
        String hotelId = null;
        String largeAreaCode = null;
        String reservationNo = null;
        if ("rlsmkt".equals(data.getHost())) {
            String path = data.getPath();
            // Example: path "/hoteldetail" splits into ["", "hoteldetail"], length 2, so page
            // becomes "hoteldetail" and the hotel id comes from the "hotelno" parameter. A path of
            // "" or "/" splits to length 1 or 0 and falls to the query-only branch.
            if (path != null && path.split("/").length > 1) {
                page = path.split("/")[1];
                hotelId = data.getQueryParameter("hotelno");
            } else {
                // Without a path segment, l_area takes priority over ReservationNo. When neither
                // parameter is present, page stays "top".
                largeAreaCode = data.getQueryParameter("l_area");
                reservationNo = data.getQueryParameter("ReservationNo");
                if (largeAreaCode != null) {
                    page = "hotel_list";
                } else if (reservationNo != null) {
                    // An empty ReservationNo, as in "?ReservationNo=", opens the reservation list;
                    // any other value opens that reservation.
                    page = "".equals(reservationNo) ? "reservation_list" : "reservation_detail";
                }
            }
        }
        // Analytics fire before the channel check, so the launch is logged even when nothing
        // opens.
        AnalyticsUtils.getInstance(activity.getApplication()).fireLaunchByUrlScheme(data);
        // Without a main Flutter channel the method returns before a target is chosen. No page
        // opens in that case, including the hotel_list and LaunchSchemeActivity routes.
        MethodChannel flutterChannel = ((JalanApplication) activity.getApplicationContext()).flutterEngines.get(FlutterScreen.main);
        if (flutterChannel == null) {
            return;
        }
        int target = -1;
        // Matching is case-sensitive. An unrecognised page leaves target at -1, and the default
        // case hands the link on to LaunchSchemeActivity, which handles the other kinds.
        switch (page) {
            case "reservation_list":
                target = 0;
                break;
            case "hoteldetail":
                target = 1;
                break;
            case "top":
                target = 2;
                break;
            case "hotel_list":
                target = 3;
                break;
            case "reservation_detail":
                target = 4;
                break;
        }
        // This switch turns the numeric target into the call. Target 3 passes the activity because
        // goToHotelList may start a native screen.
        switch (target) {
            case 0:
                goToReservations(flutterChannel);
                return;
            case 1:
                goToHotelDetail(flutterChannel, hotelId);
                return;
            case 2:
                goToTop(flutterChannel);
                return;
            case 3:
                goToHotelList(activity, largeAreaCode);
                return;
            case 4:
                goToReservationDetail(flutterChannel, reservationNo);
                return;
            default:
                // The full URI is forwarded unchanged as the intent data.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, data, activity, LaunchSchemeActivity.class));
                return;
        }
    }

    /**
     * Opens the Flutter top page, which is also where URIs on other hosts land.
     */
    public static void goToTop(@NonNull MethodChannel flutterChannel) {
        flutterChannel.invokeMethod("goToPage", new HashMap<String, Object>() {
            {
                put("name", "/top");
            }
        });
    }
}
