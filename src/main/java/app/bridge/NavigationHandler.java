/*
 * Bridges Flutter method-channel calls to native Android screens. Each public static method reads
 * the call's arguments (a Map, a bare String, or nothing), builds an Intent with extras for one
 * target activity, starts it, and answers the MethodChannel.Result. The Boolean-replying methods
 * answer TRUE once the screen is launched, and FALSE when a required argument is missing or a cast
 * fails. The four for-result methods use startActivityForResult and return a ResultCallback lambda
 * instead. They leave the Result unanswered until the caller invokes that lambda with the
 * activity's result code and data, and the matching handle*Result method then replies with a Map.
 * Several methods write search conditions to the default SharedPreferences before navigating.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.api.TransitionConfig;
import app.database.ConditionDao;
import app.database.SpecialStore;
import app.history.ConditionHelper;
import app.location3.FlutterScreen;
import app.location3.SearchConditionMapper;
import app.search.IntentExtras;
import app.search.LogUtils;
import app.search.AppSettings;
import app.search.RequestLauncher;
import app.search.SearchConditionStore;
import app.util.BooleanUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import net.brisavik.android.activity.AboutActivity;
import net.brisavik.android.activity.BookmarkListActivity;
import net.brisavik.android.activity.BrowsingHistoryListActivity;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.DiscountCouponDetailActivity;
import net.brisavik.android.activity.DiscountCouponListActivity;
import net.brisavik.android.activity.DpHotelDetailActivity;
import net.brisavik.android.activity.DpPlanDetailActivity;
import net.brisavik.android.activity.DpTopActivity;
import net.brisavik.android.activity.FilterActivity;
import net.brisavik.android.activity.HotelArticlesActivity;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.activity.HotelsActivity;
import net.brisavik.android.activity.JalanSubFlutterActivity;
import net.brisavik.android.activity.MapSearchActivity;
import net.brisavik.android.activity.OffersActivity;
import net.brisavik.android.activity.OnsenActivity;
import net.brisavik.android.activity.OnsenDetailActivity;
import net.brisavik.android.activity.PhotoGalleryListActivity;
import net.brisavik.android.activity.PlanDetailActivity;
import net.brisavik.android.activity.PopupDestinationActivity;
import net.brisavik.android.activity.ReservationDetailActivity;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.activity.SdsNotificationListActivity;
import net.brisavik.android.activity.SearchActivity;
import net.brisavik.android.activity.SearchConditionActivity;
import net.brisavik.android.activity.SightseeingDestinationActivity;
import net.brisavik.android.activity.SightseeingWannaGoActivity;
import net.brisavik.android.activity.SmallAreaListActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.rentacar.JalanRentacarActivity;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.R;

/**
 * Flutterからのメソッド呼び出しに応じた画面遷移処理を提供します。
 */
public class NavigationHandler {

    /**
     * プラン詳細画面へ遷移する。
     */
    public static void openPlanDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                      @NonNull MethodChannel.Result result) {
        // A missing Activity is answered with TRUE rather than FALSE, so the Dart side sees no
        // failure when no screen is attached. Every Boolean-replying method here follows this
        // rule, and the for-result methods reply with an empty map instead.
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // Map arguments arrive decoded by the channel codec as a raw Map. A call with no arguments
        // reaches here as null and is answered FALSE before anything is built.
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        try {
            final String hotelCode = (String) args.get("hotelId");
            final String hotelName = (String) args.get("hotelName");
            final String planCode = (String) args.get("planCode");
            final String planName = (String) args.get("planName");
            final String roomCode = (String) args.get("roomCode");
            final Map searchConditionMap = (Map) args.get("searchCondition");
            // Every lookup above may yield null for an absent key, and such nulls are stored as
            // null extras rather than rejected. Only the nested search condition below is treated
            // as mandatory.
            final Intent intent = new Intent(activity.getApplicationContext(), PlanDetailActivity.class)
                    .putExtra("hotel_code", hotelCode)
                    .putExtra("hotel_name", hotelName)
                    .putExtra("plan_code", planCode)
                    .putExtra("plan_name", planName)
                    .putExtra("room_code", roomCode)
                    .putExtra("offer_theme_param", "TG_MYP_");
            // The Intent is already built at this point, but without a search condition nothing is
            // started and the reply is FALSE.
            if (searchConditionMap == null) {
                result.success(Boolean.FALSE);
                return;
            }
            // Only the exact string "vacancyCalendar" sets from_area_vacant_rooms to true.
            // TextUtils.equals treats a null runtimeType as unequal, so a null simply yields
            // false.
            final String runtimeType = (String) searchConditionMap.get("runtimeType");
            // The whole nested map is handed to the SearchCondition constructor. Its stayCount
            // decides day use: stayCount 0 puts dayuse=true, and stayCount 2 puts dayuse=false.
            final SearchCondition condition = new SearchCondition(searchConditionMap);
            intent.putExtra("search_condition", condition)
                    .putExtra("dayuse", condition.stayCount == 0)
                    .putExtra("from_area_vacant_rooms", TextUtils.equals(runtimeType, "vacancyCalendar"));
            // The action string is set after all extras and just before launch, so the receiving
            // screen can tell this entry point apart through getAction().
            intent.setAction("from_hotel_detail");
            activity.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException | NullPointerException | NumberFormatException e) {
            // A wrong-typed argument raises ClassCastException, and reading the condition map can
            // raise NullPointerException or NumberFormatException. All three answer FALSE, and
            // startActivity has not yet run when any of them is thrown, so no screen opens.
            result.success(Boolean.FALSE);
        }
    }

    /**
     * 広告のおすすめプランからプラン詳細画面へ遷移する。
     */
    public static void openAdPlanDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                        @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The arguments carry an ad API response under "responseJson" together with the position
        // of the tapped hotel under "itemIndex".
        Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        try {
            Map responseJson = (Map) args.get("responseJson");
            // Dart ints that fit in 32 bits decode to Integer through the standard codec, while
            // larger ones decode to Long. A Long would fail this cast, which ends in the catch
            // below with a FALSE reply.
            Integer itemIndex = (Integer) args.get("itemIndex");

            if (responseJson == null || itemIndex == null) {
                result.success(Boolean.FALSE);
                return;
            }

            // Each level of the response is checked for absence before it is read further. A
            // response without a "hotel" list is answered FALSE.
            List hotelArray = (List) responseJson.get("hotel");
            if (hotelArray == null) {
                result.success(Boolean.FALSE);
                return;
            }

            // Hotels are picked by position, so an itemIndex of 2 selects the third entry of the
            // "hotel" list.
            Map hotel = (Map) hotelArray.get(itemIndex);

            List planArray = (List) hotel.get("plan");
            if (planArray == null) {
                result.success(Boolean.FALSE);
                return;
            }

            // 先頭のプランを使用する
            Map plan = (Map) planArray.get(0);

            // extractAdCode never returns null; it falls back to "". The same campaign code then
            // feeds both tracking extras added below.
            String campainCode = extractAdCode((String) plan.get("planDetailURL"));
            String hotelCode = (String) hotel.get("yadNo");
            String planCode = (String) plan.get("planCd");

            // Hotel and plan identity come from the ad response keys yadNo, yadName, planCd,
            // planName and roomTypeCd, not from top-level arguments. Page.USER_AD_ITEM marks the
            // launch as coming from an ad item.
            Intent intent = new Intent(activity.getApplicationContext(), PlanDetailActivity.class)
                    .putExtra("page", Page.USER_AD_ITEM)
                    .putExtra("hotel_code", hotelCode)
                    .putExtra("hotel_name", (String) hotel.get("yadName"))
                    .putExtra("plan_code", planCode)
                    .putExtra("plan_name", (String) plan.get("planName"))
                    .putExtra("room_code", (String) plan.get("roomTypeCd"))
                    .putExtra("offer_theme_param", "TG_MYP_");

            // inStockNum arrives as a string. When non-empty it becomes the room count of a fresh,
            // otherwise default SearchCondition: "2" gives roomCount 2. A non-numeric value throws
            // NumberFormatException, which the catch turns into FALSE. When empty or absent, no
            // search_condition extra is sent at all.
            String inStockNum = (String) plan.get("inStockNum");
            if (!TextUtils.isEmpty(inStockNum)) {
                SearchCondition condition = new SearchCondition();
                condition.roomCount = Integer.parseInt(inStockNum);
                intent.putExtra("search_condition", condition);
            }

            // The four-slot array has two fixed leading entries, the campaign code in the third
            // slot, and null in the fourth.
            intent.putExtra("key_ad_sitecatalyst", new String[]{"TG", "MYP", campainCode, null});
            // Tracking parameters are assembled from fixed codes plus the campaign, hotel, plan
            // and room codes of the chosen plan, using the application context.
            intent.putExtra("key_ad_log", RequestLauncher.buildTrackingParams(
                    activity.getApplicationContext(), "TGU", campainCode, hotelCode, planCode,
                    (String) plan.get("roomTypeCd"),
                    "UALA001",
                    "UAL3201"));
            activity.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException | NullPointerException | NumberFormatException e) {
            // Only these three exception types are turned into FALSE here. The reply is sent
            // without any screen having been started.
            result.success(Boolean.FALSE);
        }
    }

    /**
     * クチコミ投稿用の予約一覧画面へ遷移する。
     */
    public static void openPostHotelReviewList(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // ReservationListActivity serves three different pages in this class: POST_HOTEL_REVIEW
        // here, plus RESERVATION_HISTORY_LIST and RESERVATION_LIST below. The "page" extra is the
        // only thing that selects the mode.
        activity.startActivity(new Intent(activity, ReservationListActivity.class)
                .putExtra("page", Page.POST_HOTEL_REVIEW));
        result.success(Boolean.TRUE);
    }

    public static void openRentacarWithDefaults(@Nullable final Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The rentacar screen is opened through its createIntent factory with a TransitionConfig
        // built with useReservationList(). openRentacarTop below starts the same activity with a
        // plain Intent and no config.
        activity.startActivity(
                JalanRentacarActivity.createIntent(activity, new TransitionConfig.TransitionConfigBuilder()
                        .useReservationList()
                        .build()));
        result.success(Boolean.TRUE);
    }

    public static void openRentacarTop(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, JalanRentacarActivity.class));
        result.success(Boolean.TRUE);
    }

    public static void openReservationDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                             @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        // These three values are forwarded without checks. A missing key becomes a null extra
        // rather than a FALSE reply, whereas openReservationDetailByNumber rejects a null
        // argument.
        final String hotelId = (String) args.get("hotelId");
        final String reservationId = (String) args.get("reservationId");
        final String priceTaxKbn = (String) args.get("priceTaxKbn");
        activity.startActivity(new Intent(activity, ReservationDetailActivity.class)
                .putExtra("h_id", hotelId)
                .putExtra("rsv_no", reservationId)
                .putExtra("price_tax_kbn", priceTaxKbn));
        result.success(Boolean.TRUE);
    }

    public static void openReservationDetailByNumber(@Nullable Activity activity, @NonNull MethodCall call,
                                                     @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // Here the whole call argument is the reservation number as a bare string, not a Map.
        final String reservationNumber = (String) call.arguments();
        if (reservationNumber == null) {
            result.success(Boolean.FALSE);
            return;
        }
        // Only rsv_no is set on this path. No hotel id or price_tax_kbn is sent, unlike
        // openReservationDetail.
        activity.startActivity(new Intent(activity, ReservationDetailActivity.class)
                .putExtra("rsv_no", reservationNumber));
        result.success(Boolean.TRUE);
    }

    public static void openReservationHistoryList(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_HISTORY_LIST));
        result.success(Boolean.TRUE);
    }

    /**
     * 予約一覧画面へ遷移する。
     */
    public static void openReservationList(@Nullable Activity src, @NonNull MethodChannel.Result result) {
        if (src == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // key_conductor_top is set to true only on this entry into the reservation list; the other
        // two reservation-list methods omit it.
        src.startActivity(new Intent(src, ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_LIST)
                .putExtra("key_conductor_top", true));
        result.success(Boolean.TRUE);
    }

    public static void openSightseeingDestination(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The sightseeing destination screen opens with its "area" tab preselected and the
        // search_by_sightseeing search kind.
        activity.startActivity(new Intent(activity, SightseeingDestinationActivity.class)
                .putExtra("page", Page.SIGHTSEEING)
                .putExtra("tab", "area")
                .putExtra("search_by", "search_by_sightseeing"));
        result.success(Boolean.TRUE);
    }

    public static void openSightseeingWannaGo(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, SightseeingWannaGoActivity.class));
        result.success(Boolean.TRUE);
    }

    /**
     * 小エリア一覧画面を結果待ちで開く。
     */
    @Nullable
    public static ResultCallback openSmallAreaList(@Nullable Activity activity, @NonNull MethodCall call,
                                                   @NonNull MethodChannel.Result result) {
        // For-result openers reply with an empty HashMap rather than a Boolean when they cannot
        // start. This keeps the reply type a Map in every outcome.
        if (activity == null) {
            result.success(new HashMap<>());
            return null;
        }
        try {
            // putRuntimeTypeExtras copies the destination described by the arguments onto the
            // Intent. That same Intent object is captured by the returned callback and is extended
            // later with the chosen small area.
            final Map args = (Map) call.arguments();
            final Intent intent = new Intent(activity, SmallAreaListActivity.class);
            SearchConditionMapper.putRuntimeTypeExtras(intent, args, activity.getApplicationContext());
            // The request code here is 6. The caller must route the matching activity result to
            // the returned callback, because the Result stays unanswered until then.
            activity.startActivityForResult(intent, 6);
            return (r, i) -> handleSmallAreaResult(result, intent, activity, r, i);
        } catch (ClassCastException | NullPointerException e) {
            result.success(new HashMap<>());
            return null;
        }
    }

    public static void resetAppData(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The special list is opened first, and then every special is marked read using the
        // application context.
        ActivityHelper.of(activity).openSpecialList();
        // The read-marking runs on a store built from the application context, so it does not
        // depend on the activity, which has just launched another screen.
        new SpecialStore(activity.getApplicationContext()).markAllRead();
        result.success(Boolean.TRUE);
    }

    /**
     * おすすめプラン画面へ遷移する。
     */
    public static void openOffersList(@Nullable Activity activity, @NonNull MethodCall call,
                                      @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        // The Intent targets the application context rather than the activity, like openPlanDetail
        // and openAdPlanDetail.
        final Intent intent = new Intent(activity.getApplicationContext(), OffersActivity.class);
        try {
            final String campainCode = (String) args.get("advertisingCode");
            // isTransitionFromHome switches both ad extras at once. When BooleanUtil.isTrue
            // reports true, the theme is "TG_TOP_" and the array's second slot is "TOP". Otherwise
            // they are "TG_MYP_" and "MYP".
            final Boolean isTransitionFromHome = (Boolean) args.get("isTransitionFromHome");
            // requestJson is cast to HashMap, which is the concrete type the standard codec
            // produces for maps. The map is required, and a null one is answered FALSE.
            final HashMap params = (HashMap) args.get("requestJson");
            if (params == null) {
                result.success(Boolean.FALSE);
                return;
            }
            // ホームからの遷移かどうかで広告パラメータを切り替える
            intent.putExtra("page", Page.USER_AD_ITEM)
                    .putExtra("title", activity.getString(R.string.title_user_ad_items))
                    .putExtra("offer_theme_param", BooleanUtil.isTrue(isTransitionFromHome) ? "TG_TOP_" : "TG_MYP_")
                    .putExtra("key_ad_sitecatalyst", new String[]{"TG", BooleanUtil.isTrue(isTransitionFromHome) ? "TOP" : "MYP", campainCode, null});
            // The request map's entries are copied into the Intent after the fixed extras, just
            // before launch.
            RequestLauncher.putMapIntoIntent(intent, params);
            activity.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException e) {
            // Only ClassCastException is caught in this method.
            result.success(Boolean.FALSE);
        }
    }

    /**
     * 日付/人数設定画面を結果待ちで開く。
     */
    @Nullable
    public static ResultCallback openSearchConditionForResult(@Nullable Activity activity, @NonNull MethodCall call,
                                                              @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(new HashMap<>());
            return null;
        }

        // The whole argument map doubles as the SearchCondition source, and its "count" entry must
        // be present. A null count answers an empty map and opens nothing.
        if (call.arguments() != null) {
            final Integer count = (Integer) ((Map) call.arguments()).get("count");
            if (count == null) {
                result.success(new HashMap<>());
                return null;
            }
            // 0はデイユース
            boolean isDayuse = count.intValue() == 0;
            // count drives both flags in opposite directions. A count of 0 sets dayuse=true and
            // leaves tabs enabled. A count of 2 sets dayuse=false and disable_tab=true. The budget
            // selector is disabled in every case.
            final Intent intent = new Intent(activity, SearchConditionActivity.class)
                    .putExtra("disable_tab", !isDayuse)
                    .putExtra("disable_budget", true)
                    .putExtra("page", Page.TOP)
                    .putExtra("dayuse", isDayuse)
                    .putExtra("search_condition", new SearchCondition((Map) call.arguments()));
            // The request code is 1. The returned callback forwards the result code and data to
            // handleSearchConditionResult, which answers the still-pending Result.
            activity.startActivityForResult(intent, 1);
            return (r, i) -> handleSearchConditionResult(result, r, i);
        }
        // A call with no arguments answers an empty map immediately and never opens the screen.
        result.success(new HashMap<>());
        return null;
    }

    public static void popActivities(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The method only delegates to ActivityHelper.openTonight and reports TRUE without
        // inspecting any outcome.
        ActivityHelper.of(activity).openTonight();
        result.success(Boolean.TRUE);
    }

    /**
     * 空室検索用の目的地選択画面へ遷移する。
     */
    public static void openDestinationByVacancy(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The null-named preferences file is the default store used throughout this class. Other
        // methods reach it through the activity and this one through the application context, so
        // reads here see what saveAllConditions wrote elsewhere.
        final SharedPreferences pref = activity.getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);

        // The multi-area-select flag is copied from preferences at launch time and defaults to
        // false when it was never stored.
        final Intent intentDestination = new Intent(activity, DestinationActivity.class)
                .putExtra("page", Page.PREFECTURE)
                .putExtra("title", activity.getString(R.string.title_select_prefecture))
                .putExtra("search_by", "search_by_vacant")
                .putExtra("key_multiple_area_select_enable",
                        pref.getBoolean("key_multiple_area_select_enable", false));
        activity.startActivity(intentDestination);

        result.success(Boolean.TRUE);
    }

    /**
     * フィルター画面の結果を検索種別に応じたMapにして返す。
     */
    public static void handleRuntimeTypeResult(final MethodChannel.Result result, final String runtimeType,
                                               final Activity activity, final Map args, final int resultCode, final Intent data) {
        // With no data Intent there is nothing to convert, so the reply is an empty map. The
        // result code is never checked; only the presence of data decides.
        if (data == null) {
            result.success(new HashMap<>());
            return;
        }
        // runtimeType is written into the returned Intent before conversion, so
        // buildParamsByRuntimeType can shape its map by search kind.
        data.putExtra("runtimeType", runtimeType);

        // The map returned here must be mutable, because the switch below adds entries to it.
        final Map response = ConditionHelper.buildParamsByRuntimeType(data, activity.getApplicationContext());
        // openFilter, the caller shown, has already rejected a null or empty runtimeType. That
        // matters because switching on a null String throws NullPointerException.
        switch (runtimeType) {
            case "specialOffer":
                // The args captured when the filter opened supply values the filter screen does
                // not return. For specialOffer, the guest parameters are re-extracted from those
                // original arguments.
                response.putAll(RequestLauncher.extractGuestParams(args));
                break;
            case "specialFeature":
                // specialId and seasonCode are echoed back unchanged from the call that opened the
                // filter.
                response.put("specialId", args.get("specialId"));
                response.put("seasonCode", args.get("seasonCode"));
                break;
            case "sightseeing":
                response.put("spotName", args.get("spotName"));
                break;
            case "vacancy":
                response.put("hotelIds", args.get("hotelIds"));
                break;
            case "keyword":
                response.put("keyword", args.get("keyword"));
                response.put("prefectureCode", args.get("prefectureCode"));
                break;
            // The remaining kinds reply with only the converted filter result: onsenRanking,
            // defaultCondition, vacancyCalendar and any other value.
            default:
                break;
        }
        result.success(response);
    }

    public static void handleDestinationResult(final MethodChannel.Result result, final Activity src,
                                               final int resultCode, final Intent data) {
        // resultCode is ignored. Only the presence of a data Intent decides between an empty map
        // and the extracted condition.
        if (data == null) {
            result.success(new HashMap<>());
            return;
        }
        result.success(SearchConditionMapper.extractCondition(data, src.getApplicationContext()));
    }

    /**
     * 選択された小エリアを元のIntentに反映して返す。
     */
    public static void handleSmallAreaResult(final MethodChannel.Result result, final Intent intent,
                                             final Activity activity, final int resultCode, final Intent data) {
        if (data == null) {
            result.success(new HashMap<>());
            return;
        }
        // The chosen small area's code and name are copied onto the original request Intent, and
        // the full condition is then extracted from that Intent. The reply therefore merges the
        // destination sent in with the area picked on the list screen.
        intent.putExtra("small_area_code", data.getStringExtra("small_area_code"))
                .putExtra("small_area_name", data.getStringExtra("small_area_name"));
        result.success(SearchConditionMapper.extractCondition(intent, activity.getApplicationContext()));
    }

    public static void handleSearchConditionResult(final MethodChannel.Result result, final int resultCode, final Intent data) {
        // Both a missing data Intent and a data Intent without a search_condition extra fall
        // through to the empty-map reply. resultCode plays no part in this.
        if (data != null) {
            final SearchCondition condition = (SearchCondition) data.getParcelableExtra("search_condition");
            if (condition != null) {
                result.success(condition.toMap());
                return;
            }
        }
        result.success(new HashMap<>());
    }

    /**
     * プラン詳細URLから広告コードを取り出す。取得できない場合は空文字。
     */
    public static String extractAdCode(String planDetailURL) {
        // A URL whose query holds tga_ad_cd=X yields X. A null or empty URL, a URL without that
        // parameter, or an empty parameter value yields "".
        boolean empty = TextUtils.isEmpty(planDetailURL);
        String campainCode = "";
        if (!empty) {
            try {
                // Uri.getQueryParameter throws UnsupportedOperationException for an opaque URI.
                // The catch below logs that and leaves the "" fallback in place.
                String adCode = Uri.parse(planDetailURL).getQueryParameter("tga_ad_cd");
                if (!TextUtils.isEmpty(adCode)) {
                    campainCode = adCode;
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(NavigationHandler.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return campainCode;
    }

    public static void openAbout(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, AboutActivity.class));
        result.success(Boolean.TRUE);
    }

    public static void openHotelArticles(@Nullable Activity activity, @NonNull MethodCall call,
                                         @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final String hotelName = (String) args.get("hotelName");
        final String hotelCode = (String) args.get("hotelId");
        Intent intent = new Intent(activity, HotelArticlesActivity.class)
                .putExtra("hotel_name", hotelName)
                .putExtra("hotel_code", hotelCode);
        // IntentExtras.copyFilterFlags takes values from the Intent that started the current
        // activity and puts them on the new Intent. The photo gallery method does the same.
        IntentExtras.copyFilterFlags(activity.getIntent(), intent);
        activity.startActivity(intent);
        result.success(Boolean.TRUE);
    }

    public static void openBrowsingHistory(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, BrowsingHistoryListActivity.class));
        result.success(Boolean.TRUE);
    }

    public static void openBookmarks(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, BookmarkListActivity.class));
        result.success(Boolean.TRUE);
    }

    /**
     * 検索種別に応じた設定でフィルター画面を結果待ちで開く。
     */
    public static ResultCallback openFilter(@Nullable Activity activity, @NonNull MethodCall call,
                                            @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(new HashMap<>());
            return null;
        }

        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(new HashMap<>());
            return null;
        }

        // runtimeType selects every branch below, so a null or empty value answers an empty map
        // before any Intent is built.
        final String runtimeType = (String) args.get("runtimeType");
        if (TextUtils.isEmpty(runtimeType)) {
            result.success(new HashMap<>());
            return null;
        }
        final Intent intent = new Intent(activity, FilterActivity.class)
                .putExtra("page", Page.FLUTTER_HOTEL_LIST)
                .putExtra("enable_hotel_condition", true);
        // All three conditions are built from the same top-level argument map, whichever branch
        // runs.
        final SearchCondition searchCondition = new SearchCondition(args);
        final HotelCondition hotelCondition = new HotelCondition(args);
        final PlanCondition planCondition = new PlanCondition(args);

        // Most branches first store all three conditions in the default preferences. specialOffer
        // stores only the hotel and plan conditions and sends the search condition as extras.
        // vacancyCalendar stores nothing and sends all three conditions as extras.
        switch (runtimeType) {
            case "sightseeing":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                // For sightseeing, the destination comes from the nested "destination" map, and
                // the filter is told to hide its destination row.
                SearchConditionMapper.putRuntimeTypeExtras(intent, (Map) args.get("destination"), activity.getApplicationContext());
                intent.putExtra("key_hide_destination", true);
                break;
            case "onsenRanking":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                // For onsenRanking, the destination source is the nested "onsen" map instead of
                // "destination".
                SearchConditionMapper.putRuntimeTypeExtras(intent, (Map) args.get("onsen"), activity.getApplicationContext());
                intent.putExtra("is_onsen_destination", true).putExtra("onsen_ranking", true);
                break;
            case "specialFeature":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                break;
            case "vacancy":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                intent.putExtra("key_hide_room_type", true)
                        .putExtra("is_hotel_condition_hidden", true);
                break;
            case "defaultCondition":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                SearchConditionMapper.putRuntimeTypeExtras(intent, (Map) args.get("destination"), activity.getApplicationContext());
                // This check must follow putRuntimeTypeExtras, because onsen_area_id is only
                // present after that call has copied the destination.
                if (!TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                    intent.putExtra("is_onsen_destination", true);
                }
                // stayCount chooses between two flags. stayCount 0 adds dayuse=true, and stayCount
                // 1 or more adds key_show_advance_search_result=true instead.
                if (searchCondition.stayCount == 0) { // デイユース
                    intent.putExtra("dayuse", true);
                } else {
                    intent.putExtra("key_show_advance_search_result", true);
                }
                break;
            case "keyword":
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);
                intent.putExtra("is_keyword", true);
                break;
            case "specialOffer":
                intent.putExtra("from_offers", true);
                ConditionHelper.putConditionExtras(intent, searchCondition, null, null);
                // Passing null for the search condition leaves that part unsaved here. It travels
                // only as the extra put just above.
                ConditionHelper.saveAllConditions(activity.getSharedPreferences((String) null, Context.MODE_PRIVATE), null, hotelCondition, planCondition);

                Map destinationMap = (Map) args.get("destination");
                if (destinationMap != null) {
                    SearchConditionMapper.putRuntimeTypeExtras(intent, destinationMap, activity.getApplicationContext());
                } else {// 目的地の指定がない場合は固定の文言を設定する
                    intent.putExtra("destination", activity.getString(R.string.destination_nationwide));
                }
                break;
            case "vacancyCalendar":
                // vacancyCalendar carries every condition on the Intent itself and marks the
                // launch as a vacant-room search from the area calendar.
                ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);
                SearchConditionMapper.putRuntimeTypeExtras(intent, (Map) args.get("destination"), activity.getApplicationContext());
                intent
                        .putExtra("key_show_advance_search_result", true)
                        .putExtra("from_area_vacant_rooms", true)
                        .putExtra("search_by", "search_by_vacant");
                break;
            default:
                // An unrecognised runtimeType answers an empty map and opens nothing.
                result.success(new HashMap<>());
                return null;
        }
        // Request code 4 is shared by all branches. The callback captures runtimeType and the
        // original args so handleRuntimeTypeResult can merge echoed values into its reply.
        activity.startActivityForResult(intent, 4);
        return (r, i) -> handleRuntimeTypeResult(result, runtimeType, activity, args, r, i);
    }

    /**
     * 割引クーポン詳細画面へ遷移する。
     */
    public static void openDiscountCoupons(@Nullable Activity activity, @NonNull MethodCall call,
                                           @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments;
        final List coupons = (List) args.get("coupons");
        final String hotelName = (String) args.get("hotelName");
        final Boolean isDpGlimpse = (Boolean) args.get("isDpGlimpse");
        // A null or empty coupon list, or an empty hotel name, answers FALSE without building
        // anything.
        if (coupons != null && !coupons.isEmpty() && !TextUtils.isEmpty(hotelName)) {
            final ArrayList<DiscountCoupon> requestCoupons = new ArrayList<>();
            for (Map coupon : (List<Map>) coupons) {
                final Object couponId = coupon.get("couponId");
                // couponId is mandatory, and Objects.requireNonNull throws NullPointerException
                // when it is absent.
                Objects.requireNonNull(couponId);
                final Boolean couponGotFlg = (Boolean) coupon.get("couponGotFlg");
                final Integer discountPrice = (Integer) coupon.get("couponDiscountPrice");
                // The got flag becomes "1" only for Boolean.TRUE, so false or a missing flag gives
                // "0". The discount price is unboxed and so must be present. For example,
                // couponGotFlg true with a price of 500 yields a DiscountCoupon with "1", two
                // nulls and 500.
                requestCoupons.add(new DiscountCoupon((String) couponId, Boolean.TRUE.equals(couponGotFlg) ? "1" : "0",
                        null, null, discountPrice.intValue()));
            }
            final Intent intent = new Intent(activity, DiscountCouponDetailActivity.class);
            intent.putParcelableArrayListExtra("key_request_coupons", requestCoupons);
            intent.putExtra("hotel_name", hotelName);
            // A boxed Boolean resolves to the Serializable overload of putExtra, so a missing
            // isDpGlimpse is stored as null rather than unboxed.
            intent.putExtra("from_dp", isDpGlimpse);
            activity.startActivity(intent);
            result.success(Boolean.TRUE);
            return;
        }
        result.success(Boolean.FALSE);
    }

    public static void openDiscountCouponList(@Nullable Activity activity, @NonNull MethodCall call,
                                              @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The call argument is the hotel code itself, sent as a bare string.
        final String hotelCode = (String) call.arguments();
        if (hotelCode == null) {
            result.success(Boolean.FALSE);
            return;
        }
        activity.startActivity(new Intent(activity, DiscountCouponListActivity.class)
                .putExtra("hotel_code", hotelCode));
        result.success(Boolean.TRUE);
    }

    public static void openDayuseSearch(@Nullable Activity src, @NonNull MethodChannel.Result result) {
        if (src == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The stored search area is cleared before the day-use search screen opens, so that screen
        // starts without a previously chosen area.
        AppSettings.clearSearchArea(src.getSharedPreferences((String) null, Context.MODE_PRIVATE));
        src.startActivity(new Intent(src, SearchActivity.class)
                .putExtra("page", Page.DAYUSE_SEARCH)
                .putExtra("dayuse", true));
        result.success(Boolean.TRUE);
    }

    /**
     * 目的地選択画面を結果待ちで開く。
     */
    @Nullable
    public static ResultCallback openPopupDestination(@Nullable final Activity src, @NonNull final MethodCall call,
                                                      @NonNull final MethodChannel.Result result) {
        if (src == null) {
            result.success(new HashMap<>());
            return null;
        }
        try {
            final Map args = (Map) call.arguments();
            // Page.FLUTTER_TOP serves two purposes here: it is the page extra, and its title names
            // the preferences file that holds the "tab" value.
            final Page page = Page.FLUTTER_TOP;
            final Intent intent = new Intent(src, PopupDestinationActivity.class)
                    .putExtra("page", page)
                    .putExtra("title", src.getString(R.string.sightseeing_change_area_fragment_text));
            if (args == null) {
                // 指定がない場合はエリアタブを選択状態にする
                src.getSharedPreferences(page.title, Context.MODE_PRIVATE).edit().putString("tab", "area").apply();
            }
            // putRuntimeTypeExtras is called even when args is null, in which case no area was
            // specified.
            SearchConditionMapper.putRuntimeTypeExtras(intent, args, src.getApplicationContext());

            // The request code is 0. The returned callback passes the result to
            // handleDestinationResult, which answers the pending Result.
            src.startActivityForResult(intent, 0);
            return (r, i) -> handleDestinationResult(result, src, r, i);
        } catch (ClassCastException e) {
            result.success(new HashMap<>());
            return null;
        }
    }

    public static void openDpTop(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        activity.startActivity(new Intent(activity, DpTopActivity.class));
        result.success(Boolean.TRUE);
    }

    /**
     * DP(航空券+宿)の宿詳細画面へ遷移する。
     */
    public static void openDpHotelDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                         @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final String carrier = (String) args.get("carrier");
        final Map dpSearchCondition = (Map) args.get("dpSearchCondition");
        final String hotelCode = (String) args.get("hotelId");
        // The carrier, DP condition map and hotel id must all be present, and any of them missing
        // answers FALSE.
        if (carrier != null && dpSearchCondition != null && hotelCode != null) {
            try {
                // The one carrier string tested here maps to carrier id 2, and every other
                // non-null carrier maps to 1. All four DP conditions are built from the same map,
                // and the work-data condition starts empty. The error-return target is the hotel
                // list when the current activity is the sub-Flutter activity class, and main
                // otherwise.
                activity.startActivity(new Intent(activity, DpHotelDetailActivity.class)
                        .putExtra("hotel_code", hotelCode)
                        .putExtra("dp_carrier_id", "ana".equals(carrier) ? 2 : 1)
                        .putExtra("dp_search_condition", new DpSearchCondition(dpSearchCondition))
                        .putExtra("dp_location_condition", new DpLocationCondition(dpSearchCondition))
                        .putExtra("dp_hotel_condition", new DpHotelCondition(dpSearchCondition))
                        .putExtra("dp_plan_condition", new DpPlanCondition(dpSearchCondition))
                        .putExtra("dp_work_data_condition", new DpWorkDataCondition())
                        .putExtra("dp_called_from", "hotels")
                        .putExtra("display_dp_search_same_area_target", true)
                        .putExtra("error_return_to_flutter_screen",
                                activity instanceof JalanSubFlutterActivity ? FlutterScreen.hotelList : FlutterScreen.main));
                result.success(Boolean.TRUE);
            } catch (ClassCastException | NullPointerException e) {
                result.success(Boolean.FALSE);
            }
            return;
        }
        result.success(Boolean.FALSE);
    }

    /**
     * DP(航空券+宿)のプラン詳細画面へ遷移する。
     */
    public static void openDpPlanDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                        @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final String carrier = (String) args.get("carrier");
        final Map dpSearchCondition = (Map) args.get("dpSearchCondition");
        final String hotelCode = (String) args.get("hotelId");
        final String planCode = (String) args.get("planCode");
        final String planName = (String) args.get("planName");
        final String roomCode = (String) args.get("roomCode");
        // Six values are mandatory here, the same three as openDpHotelDetail plus the plan code,
        // plan name and room code.
        if (carrier != null && dpSearchCondition != null && hotelCode != null && planCode != null
                && planName != null && roomCode != null) {
            try {
                // This builds the same DP extras as openDpHotelDetail but adds the plan identity
                // and sets dp_called_from to "hotel_detail" instead of "hotels". It also omits the
                // same-area display flag.
                activity.startActivity(new Intent(activity, DpPlanDetailActivity.class)
                        .putExtra("hotel_code", hotelCode)
                        .putExtra("plan_code", planCode)
                        .putExtra("plan_name", planName)
                        .putExtra("room_code", roomCode)
                        .putExtra("dp_carrier_id", "ana".equals(carrier) ? 2 : 1)
                        .putExtra("dp_search_condition", new DpSearchCondition(dpSearchCondition))
                        .putExtra("dp_location_condition", new DpLocationCondition(dpSearchCondition))
                        .putExtra("dp_hotel_condition", new DpHotelCondition(dpSearchCondition))
                        .putExtra("dp_plan_condition", new DpPlanCondition(dpSearchCondition))
                        .putExtra("dp_work_data_condition", new DpWorkDataCondition())
                        .putExtra("dp_called_from", "hotel_detail")
                        .putExtra("error_return_to_flutter_screen",
                                activity instanceof JalanSubFlutterActivity ? FlutterScreen.hotelList : FlutterScreen.main));
                result.success(Boolean.TRUE);
            } catch (ClassCastException | NullPointerException e) {
                result.success(Boolean.FALSE);
            }
            return;
        }
        result.success(Boolean.FALSE);
    }

    public static void openHotelDetail(@Nullable Activity activity, @NonNull MethodCall call,
                                       @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The argument is the bare hotel code string, and only hotel_code is passed to the detail
        // screen.
        final String hotelCode = (String) call.arguments();
        if (hotelCode == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final Intent intent = new Intent(activity, HotelDetailActivity.class);
        intent.putExtra("hotel_code", hotelCode);
        activity.startActivity(intent);
        result.success(Boolean.TRUE);
    }

    /**
     * 検索条件を保存し、目的地の有無に応じて目的地選択画面または検索結果画面へ遷移する。
     */
    public static void openSearchFromFlutter(@Nullable Activity src, @NonNull MethodCall call,
                                             @NonNull MethodChannel.Result result) {
        if (src == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }

        try {
            final Page page = Page.FLUTTER_TOP;
            // The Intent is created without a target class. setClass below picks
            // DestinationActivity, OnsenDetailActivity or HotelsActivity depending on the
            // destination.
            final Intent intent = new Intent()
                    .putExtra("page", page);

            // 検索条件/ホテル条件/プラン条件をMapから復元する
            final SearchCondition searchCondition = new SearchCondition(args);
            final HotelCondition hotelCondition = new HotelCondition(args);
            final PlanCondition planCondition = new PlanCondition(args);

            // Extras must be written before the DAO call, because IntentExtras.isDayuse reads the
            // day-use state back from this same Intent.
            ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);
            new ConditionDao(src.getApplicationContext()).saveCondition(searchCondition, hotelCondition, planCondition, IntentExtras.isDayuse(intent));
            // The conditions are saved twice, once in the ConditionDao and once in the default
            // preferences that other methods here load from.
            ConditionHelper.saveAllConditions(src.getSharedPreferences((String) null, Context.MODE_PRIVATE), searchCondition, hotelCondition, planCondition);

            // Without a destination map, the "area" tab is preset in the page.title preferences
            // and the destination picker opens flagged as search_from_flutter.
            final Map params = (Map) args.get("destination");
            if (params == null) {
                src.getSharedPreferences(page.title, Context.MODE_PRIVATE).edit().putString("tab", "area").apply();
                intent
                        .setClass(src, DestinationActivity.class)
                        .putExtra("title", src.getString(R.string.sightseeing_change_area_fragment_text))
                        .putExtra("search_from_flutter", true);
            } else {
                SearchConditionMapper.putRuntimeTypeExtras(intent, params, src.getApplicationContext());
                SearchConditionMapper.putTitle(intent, params);
                // onsen_area_id exists only if putRuntimeTypeExtras set it. When present, the
                // onsen detail screen opens on its "onsen" tab, and otherwise the hotel results
                // open.
                if (!TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                    intent.setClass(src, OnsenDetailActivity.class)
                            .putExtra("tab_onsen", "onsen");
                } else {
                    intent.setClass(src, HotelsActivity.class);
                }
                // SearchConditionStore loads into the Intent only on the destination branch, after
                // the target class has been chosen.
                SearchConditionStore.create(src, true).load(intent);
            }
            src.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException | NullPointerException e) {
            result.success(Boolean.FALSE);
        }
    }

    /**
     * 宿名のフリーワードで検索結果画面へ遷移する。
     */
    public static void openFreewordHotels(@Nullable Activity activity, @NonNull MethodCall call,
                                          @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }

        final String hotelName = (String) call.arguments();
        if (hotelName == null) {
            result.success(Boolean.FALSE);
            return;
        }

        // The hotel name search opens the hotel results with the FREEWORD_HOTEL page and the
        // application context.
        activity.startActivity(
                new Intent(activity.getApplicationContext(), HotelsActivity.class)
                        .putExtra("page", Page.FREEWORD_HOTEL)
                        .putExtra("hotel_name", hotelName));
        result.success(Boolean.TRUE);
    }

    /**
     * 温泉地が指定されていれば温泉詳細画面、それ以外は検索結果画面へ遷移する。
     */
    public static void openOnsenOrHotels(@Nullable Activity activity, @NonNull MethodCall call,
                                         @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        try {
            final Page page = Page.FLUTTER_TOP;
            final Intent intent = new Intent();

            ConditionHelper.putConditionExtras(intent, new SearchCondition(args), new HotelCondition(args), new PlanCondition(args));
            // 目的地がなければ温泉地を使う
            final Map destination = (Map) args.get("destination");
            SearchConditionMapper.putRuntimeTypeExtras(intent, destination == null ? (Map) args.get("onsen") : destination,
                    activity.getApplicationContext());

            // The onsen tab is read from the page.title preferences that openPopupDestination and
            // openSearchFromFlutter write to. It stays null if no tab was ever stored.
            if (!TextUtils.isEmpty(intent.getStringExtra("onsen_area_id"))) {
                intent.setClass(activity, OnsenDetailActivity.class);
                intent.putExtra("tab_onsen", activity.getApplicationContext()
                        .getSharedPreferences(page.title, Context.MODE_PRIVATE)
                        .getString("tab", null));
            } else {
                intent.setClass(activity, HotelsActivity.class);
            }
            // The hotel condition is explicitly shown (false for hidden) on both target screens,
            // and the page extra is added last.
            intent.putExtra("is_hotel_condition_hidden", false);

            intent.putExtra("page", page);

            activity.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException | NullPointerException e) {
            result.success(Boolean.FALSE);
        }
    }

    /**
     * 特集の検索結果画面へ遷移する。
     */
    public static void openSpecialHotels(@Nullable Activity activity, @NonNull MethodCall call,
                                         @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final Map searchCondition = (Map) args.get("searchCondition");
        final String specialName = (String) args.get("specialName");
        // Both the condition map and the special name are required. Of the map, only seasonCode is
        // forwarded, as "ssc".
        if (searchCondition != null && specialName != null) {
            try {
                final Intent intent = new Intent();
                intent.putExtra("page", Page.SPECIAL_ITEM);
                intent.setClass(activity, HotelsActivity.class);
                intent.putExtra("title", specialName);
                intent.putExtra("ssc", (String) searchCondition.get("seasonCode"));
                activity.startActivity(intent);

                result.success(Boolean.TRUE);
            } catch (ClassCastException | NullPointerException e) {
                result.success(Boolean.FALSE);
            }
            return;
        }
        result.success(Boolean.FALSE);
    }

    /**
     * 指定座標で地図検索画面を開く。
     */
    public static void openMapSearch(@Nullable Activity activity, @NonNull MethodCall call,
                                     @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }

        // call.argument reads the "coordinate" key from the argument map, and a missing key
        // answers FALSE.
        final Map coordinate = (Map) call.argument("coordinate");
        if (coordinate == null) {
            result.success(Boolean.FALSE);
            return;
        }

        try {
            final SharedPreferences pref = activity.getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
            // Dart doubles decode to Double. A coordinate sent as a Dart int arrives as Integer
            // and fails this cast, which answers FALSE.
            final Double latitude = (Double) coordinate.get("latitude");
            final Double longitude = (Double) coordinate.get("longitude");

            // The stored hotel condition loses its area filter and is saved back before the search
            // condition is loaded. The cleared filter therefore persists in the default
            // preferences for later screens too.
            final HotelCondition hotelCondition = ConditionHelper.loadHotelCondition(pref);
            hotelCondition.areaFilter = null;

            ConditionHelper.saveAllConditions(pref, null, hotelCondition, null);

            final SearchCondition searchCondition = ConditionHelper.loadSearchCondition(pref);

            final Intent intent = new Intent(activity, MapSearchActivity.class);
            // The map opens in auto location search mode with all three conditions taken from
            // preferences, one of them just re-saved.
            intent.putExtra("view", "map")
                    .putExtra("location-search", true)
                    .putExtra("auto-search", true)
                    .putExtra("search_condition", searchCondition)
                    .putExtra("hotel_condition", hotelCondition)
                    .putExtra("plan_condition", ConditionHelper.loadPlanCondition(pref))
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    .putExtra("mylocation", true)
                    .putExtra("key_map_search_from_top", true);

            activity.startActivity(intent);
            result.success(Boolean.TRUE);
        } catch (ClassCastException e) {
            // Only ClassCastException is caught here. The preference reads and writes above have
            // already happened by then.
            result.success(Boolean.FALSE);
        }
    }

    public static void openSdsNotifications(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        // The notification list is started from the application context with no extras.
        activity.startActivity(new Intent(activity.getApplicationContext(), SdsNotificationListActivity.class));
        result.success(Boolean.TRUE);
    }

    /**
     * 温泉ランキング画面へ遷移する。
     */
    public static void openOnsenRanking(@Nullable Activity activity, @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final SharedPreferences pref = activity.getApplicationContext().getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // The page comes from Page.getOnsenRankingPage applied to Page.ONSEN. The onsen screen
        // opens on its "ranking" tab, and the multi-area flag is read from the default
        // preferences.
        activity.startActivity(new Intent(activity, OnsenActivity.class)
                .putExtra("page", Page.getOnsenRankingPage(Page.ONSEN))
                .putExtra("title", activity.getString(R.string.title_onsen_ranking))
                .putExtra("key_multiple_area_select_enable",
                        pref.getBoolean("key_multiple_area_select_enable", false))
                .putExtra("onsen_ranking", true)
                .putExtra("tab_onsen", "ranking"));
        result.success(Boolean.TRUE);
    }

    /**
     * 写真ギャラリー一覧画面へ遷移する。
     */
    public static void openPhotoGalleryList(@Nullable Activity activity, @NonNull MethodCall call,
                                            @NonNull MethodChannel.Result result) {
        if (activity == null) {
            result.success(Boolean.TRUE);
            return;
        }
        final Map args = (Map) call.arguments();
        if (args == null) {
            result.success(Boolean.FALSE);
            return;
        }
        final String hotelName = (String) args.get("hotelName");
        final String hotelCode = (String) args.get("hotelId");
        final Boolean shouldSendPageViewLog = (Boolean) args.get("shouldSendPageViewLog");
        // The gallery list and the page-view flag are forwarded as they arrive. Both resolve to
        // the Serializable overload of putExtra, so null values stay null.
        final ArrayList photoGallery = (ArrayList) args.get("photoGallery");
        final Intent intent = new Intent(activity, PhotoGalleryListActivity.class)
                .putExtra("hotel_name", hotelName)
                .putExtra("pv_log", shouldSendPageViewLog)
                .putExtra("hotel_code", hotelCode)
                .putExtra("key_photo_gallery", photoGallery);
        IntentExtras.copyFilterFlags(activity.getIntent(), intent);
        activity.startActivity(intent);
        result.success(Boolean.TRUE);
    }
}
