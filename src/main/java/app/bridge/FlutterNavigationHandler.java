/*
 * Receives method calls sent from Flutter over the channel and answers each one by its method
 * name, mostly by handing the call and its result to static helpers along with either the attached
 * Activity or the application context. A few navigation calls return a ResultCallback, which is
 * stored in resultCallbacks under a fixed request code and fired later from onActivityResult when
 * the started screen returns. The attached binding is shared state: attachActivity sets it and
 * registers this object for activity results, detachActivity unregisters it and clears it, and
 * getCurrentActivity returns null outside that window. Each branch either replies itself or leaves
 * the reply to the helper it calls.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.NetworkUtils;

import app.search.FeatureToggle;
import app.search.RedirectHelper;

import jp.co.solnevan.smdkibanlib.UuidManager;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.analytics.JalanAnalytics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Receives MethodChannel calls forwarded from Flutter and dispatches
 * navigation / bridge actions to native Android screens.
 */
public class FlutterNavigationHandler implements PluginRegistry.ActivityResultListener, MethodChannel.MethodCallHandler {

    /**
     * Source of the application context returned by getAppContext, which is used by the branches
     * that need no Activity.
     */
    public final JalanApplication application;
    /**
     * Pending callbacks keyed by request code; the codes used in this class are 0, 1, 4 and 6.
     * There is at most one entry per code, so a second call for the same screen replaces the
     * earlier callback before the first result comes back.
     */
    public final Map<Integer, ResultCallback> resultCallbacks = new HashMap<>();

    /**
     * Null before attachActivity and after detachActivity; every getCurrentActivity call reads it
     * again, so branches see a null Activity whenever no binding is attached.
     */
    @Nullable
    public ActivityPluginBinding activityBinding;

    public FlutterNavigationHandler(@NonNull JalanApplication application) {
        this.application = application;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // When no callback is stored for the code, or the stored value is null, get returns null
        // and the result is dropped.
        ResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, intent);
            // Removing the entry after it fires makes each callback one-shot; a later result with
            // the same code finds nothing until another navigation call stores a new callback.
            resultCallbacks.remove(requestCode);
        }
        // Every result is reported as handled, including codes with no stored callback.
        return true;
    }

    /**
     * The current Activity to start navigation on, or null if no
     * Activity is attached.
     */
    @Nullable
    public final Activity getCurrentActivity() {
        // No binding means no Activity, so callers get null instead of an exception.
        if (activityBinding == null) {
            return null;
        }

        return activityBinding.getActivity();
    }

    /**
     * The Application Context. Use when navigation does not need an Activity.
     */
    @NonNull
    public final Context getAppContext() {
        // Unlike getCurrentActivity, this never depends on the binding, so branches that use it
        // keep working while no Activity is attached.
        return application.getApplicationContext();
    }

    /**
     * Attaches the callback fired when the activity started for
     * {@code requestCode} returns.
     *
     * @param requestCode the code passed to startActivityForResult
     * @param callback    handler to fire on return, null skips registration
     */
    public final void addResultCallback(int requestCode, @Nullable ResultCallback callback) {
        // A null callback leaves the map unchanged, so any callback stored earlier under the same
        // code stays in place; for example, a null returned for code 6 keeps the previous code 6
        // entry.
        if (callback == null) return;
        resultCallbacks.put(requestCode, callback);
    }

    public void detachActivity() {
        if (activityBinding != null) {
            // Unregistering stops the detached binding's Activity from delivering results to this
            // handler.
            activityBinding.removeActivityResultListener(this);
        }

        // Cleared even if it was already null, so repeated detaches are harmless.
        activityBinding = null;
    }

    /**
     * The binding must not be null. Any earlier binding is replaced without removeActivityResultListener(this) being called
     * on it.
     */
    public void attachActivity(ActivityPluginBinding activityBinding) {
        // Overwrites any previous binding; the new binding must be non-null because the next line
        // dereferences it.
        this.activityBinding = activityBinding;
        // Registration happens only here, so onActivityResult receives nothing until an Activity
        // has been attached.
        this.activityBinding.addActivityResultListener(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Java compares the strings exactly and case-sensitively, so a name that differs only in
        // case falls through to the default branch.
        switch (call.method) {
            case "goToHotelList":
                // The Activity can be null here; the navigation helpers receive it as is, together
                // with the result they must answer.
                NavigationHandler.openSearchFromFlutter(getCurrentActivity(), call, result);
                break;
            case "goToHotelListKeywordSearch":
                NavigationHandler.openFreewordHotels(getCurrentActivity(), call, result);
                break;
            case "goToHotelListWithAreaData":
                NavigationHandler.openOnsenOrHotels(getCurrentActivity(), call, result);
                break;
            case "goToHotelListWithSpecialName":
                NavigationHandler.openSpecialHotels(getCurrentActivity(), call, result);
                break;
            case "goToHotelDetailWithHotelId":
                NavigationHandler.openHotelDetail(getCurrentActivity(), call, result);
                break;
            //お気に入りに追加
            case "addFavoriteHotel":
                // Adding and removing bookmarks uses the application context, so they work without
                // an attached Activity, while the two bookmark queries below are passed the
                // Activity.
                HotelBridgeHandler.addBookmark(getAppContext(), call, result);
                break;
            //お気に入りから削除
            case "removeFavoriteHotel":
                HotelBridgeHandler.removeBookmark(getAppContext(), call, result);
                break;
            //お気に入りに入っているか
            case "isFavoriteHotel":
                AppInfoBridgeHandler.isBookmarked(getCurrentActivity(), call, result);
                break;
            //お気に入り登録上限数
            case "isFavoriteLimitExceeded":
                AppInfoBridgeHandler.isBookmarkFull(getCurrentActivity(), result);
                break;
            //プランの詳細
            case "goToPlanDetail":
                NavigationHandler.openPlanDetail(getCurrentActivity(), call, result);
                break;
            //最近見た宿
            case "saveHotelBrowsingHistory":
                HotelBridgeHandler.saveHotelDetail(getAppContext(), call, result);
                break;
            case "updateCouponAcquisitionStatusForNative":
                HotelBridgeHandler.updateCouponStatus(call, result);
                break;
            case "getLatestCommonSearchCondition":
                AppInfoBridgeHandler.getSearchConditions(getAppContext(), result);
                break;
            case "getPrefectureFromLargeArea":
                HotelBridgeHandler.getAreaInfo(getCurrentActivity(), call, result);
                break;
            case "getRegionNameFromOnsenRankingCategoryId":
                // Replies null at once when no Activity is attached, so the Flutter caller still
                // receives an answer; otherwise the Activity is looked up again below only to
                // obtain its application context.
                if (getCurrentActivity() == null) {
                    result.success(null);
                    return;
                }
                HotelBridgeHandler.findStationByCode(getCurrentActivity().getApplicationContext(), call, result);
                break;
            case "getPrefectureCodeFromOnsenArea":
                // Same guard as above: a null reply when no Activity is attached.
                if (getCurrentActivity() == null) {
                    result.success(null);
                    return;
                }
                HotelBridgeHandler.queryLocalHotelDetail(getCurrentActivity().getApplicationContext(), call, result);
                break;
            case "getLargeAreaCodeFromOnsenArea":
                // Same guard as above: a null reply when no Activity is attached.
                if (getCurrentActivity() == null) {
                    result.success(null);
                    return;
                }
                HotelBridgeHandler.queryLocalHotel(getCurrentActivity().getApplicationContext(), call, result);
                break;
            case "saveLatestSearchCondition":
                HotelBridgeHandler.applySearchCondition(getAppContext(), call, result);
                break;
            case "getTargetedAdvertisingRequestConditions":
                HotelBridgeHandler.getSearchParameters(getAppContext(), result);
                break;
            case "onTopScreenDisplay":
                HotelBridgeHandler.clearSearchSettings(getAppContext(), result);
                break;
            case "goToPlanDetailFromMyPageTargetedAdvertising":
                NavigationHandler.openAdPlanDetail(getCurrentActivity(), call, result);
                break;
            case "startPushLaunch":
                NativeActionHandlers.startPushLaunch(getCurrentActivity(), result);
                break;
            case "showAppReviewDialog":
                NativeActionHandlers.showAppReviewDialog(getCurrentActivity(), result);
                break;
            case "goToSpecialOfferList":
                NavigationHandler.openOffersList(getCurrentActivity(), call, result);
                break;
            case "getWebConnectionTarget":
                AppInfoBridgeHandler.getJwsSettings(getAppContext(), result);
                break;
            case "getUrlWhitelist":
                // The list is wrapped in a map under the key "values", so Flutter receives a map
                // holding one list rather than a bare list.
                Map<String, List<String>> whiteResult = new HashMap<>();
                List<String> whiteLists = RedirectHelper.loadSecondaryRedirectPatterns(getAppContext());
                whiteResult.put("values", whiteLists);
                result.success(whiteResult);
                break;
            case "getExcludedUrlList":
                // Same "values" wrapping as the whitelist branch, but the patterns come from
                // loadRedirectPatterns instead of loadSecondaryRedirectPatterns.
                Map<String, List<String>> excludedResult = new HashMap<>();
                List<String> excludedLists = RedirectHelper.loadRedirectPatterns(getAppContext());
                excludedResult.put("values", excludedLists);
                result.success(excludedResult);
                break;
            case "markTutorialAsRead":
                //チュートリアル表示済みをセット
                NativeActionHandlers.markTutorialAsRead(getAppContext(), result);
                break;
            case "shouldShowTutorial":
                NativeActionHandlers.shouldShowTutorial(getAppContext(), result);
                break;
            case "getVisitorId":
                // Answered inline with no Activity or context, so this works whether or not an
                // Activity is attached.
                result.success(JalanAnalytics.getVisitorId());
                break;
            case "getABTestInfo":
                AppInfoBridgeHandler.getAbTestVariants(getAppContext(), result);
                break;
            case "getSpecialFeatureName":
                AppInfoBridgeHandler.getSpecialName(getAppContext(), call, result);
                break;
            case "getCurrentAppVersion":
                result.success(NetworkUtils.getAppVersion(getAppContext()));
                break;
            case "getPackageName":
                result.success(getAppContext().getPackageName());
                break;
            case "getUuid":
                // A new UuidManager is built on each call, using the application context.
                result.success(new UuidManager(getAppContext()).getUUID());
                break;
            case "startUrlSchemeLaunch":
                NativeActionHandlers.startUrlSchemeLaunch(getCurrentActivity(), result);
                break;
            case "isFirstRun":
                result.success(JalanAnalytics.isFirstRun());
                break;
            case "getAdvertisingId":
                // Only the result is passed, so the reply comes from inside that helper, not from
                // this branch.
                AppInfoBridgeHandler.fetchAdvertisingIdInBackground(result);
                break;
            case "isUnSupportedOsVersion":
                // The reply is the boolean returned by FeatureToggle.isEnabled, passed through
                // unchanged.
                result.success(FeatureToggle.isEnabled());
                break;
            case "getSuperStrongAnnouncement":
                NativeActionHandlers.getLatestNotification(getAppContext(), result);
                break;
            case "markSuperStrongAnnouncementAsRead":
                NativeActionHandlers.markSuperStrongAnnouncementAsRead(getAppContext(), call, result);
                break;
            //↓画面遷移
            case "goToTonight":
                NavigationHandler.popActivities(getCurrentActivity(), result);
                break;
            case "goToDayUse":
                NavigationHandler.openDayuseSearch(getCurrentActivity(), result);
                break;
            case "goToDp":
                NavigationHandler.openDpTop(getCurrentActivity(), result);
                break;
            case "goToDpHotelDetail":
                NavigationHandler.openDpHotelDetail(getCurrentActivity(), call, result);
                break;
            case "goToDpPlanDetail":
                NavigationHandler.openDpPlanDetail(getCurrentActivity(), call, result);
                break;
            case "goToVacantHotel":
                NavigationHandler.openDestinationByVacancy(getCurrentActivity(), result);
                break;
            case "goToSmallArea":
                // The callback returned for the small-area screen is stored under request code 6
                // and fires when that screen's result arrives in onActivityResult.
                addResultCallback(6, NavigationHandler.openSmallAreaList(getCurrentActivity(), call, result));
                break;
            case "goToMapSearch":
                NavigationHandler.openMapSearch(getCurrentActivity(), call, result);
                break;
            case "goToOnsen":
                NavigationHandler.openOnsenRanking(getCurrentActivity(), result);
                break;
            case "goToCouponList":
                NavigationHandler.openDiscountCouponList(getCurrentActivity(), call, result);
                break;
            case "goToCouponDetail":
                NavigationHandler.openDiscountCoupons(getCurrentActivity(), call, result);
                break;
            case "goToBlog":
                NavigationHandler.openHotelArticles(getCurrentActivity(), call, result);
                break;
            case "goToClip":
                NavigationHandler.openBookmarks(getCurrentActivity(), result);
                break;
            case "goToAboutApp":
                NavigationHandler.openAbout(getCurrentActivity(), result);
                break;
            case "goToPhotoGallery":
                NavigationHandler.openPhotoGalleryList(getCurrentActivity(), call, result);
                break;
            case "goToReservation":
                NavigationHandler.openReservationList(getCurrentActivity(), result);
                break;
            case "goToNotificationList":
                NavigationHandler.openSdsNotifications(getCurrentActivity(), result);
                break;
            case "goToSpecial":
                NavigationHandler.resetAppData(getCurrentActivity(), result);
                break;
            case "goToPostHotelReview":
                NavigationHandler.openPostHotelReviewList(getCurrentActivity(), result);
                break;
            case "goToRentacar":
                NavigationHandler.openRentacarTop(getCurrentActivity(), result);
                break;
            case "goToSightseeing":
                NavigationHandler.openSightseeingDestination(getCurrentActivity(), result);
                break;
            case "goToSightseeingWannaGo":
                NavigationHandler.openSightseeingWannaGo(getCurrentActivity(), result);
                break;
            case "goToDestination":
                // Destination results use request code 0 and stay-date results use code 1; a null
                // callback from either helper is skipped by addResultCallback.
                addResultCallback(0, NavigationHandler.openPopupDestination(getCurrentActivity(), call, result));
                break;
            case "goToStayDateSetting":
                addResultCallback(1, NavigationHandler.openSearchConditionForResult(getCurrentActivity(), call, result));
                break;
            case "goToConditionSettings":
                // This branch puts directly into the map without addResultCallback's null check,
                // so a null from openFilter is stored under code 4. onActivityResult then reads it
                // back as null and skips it, the same as a missing entry.
                resultCallbacks.put(4, NavigationHandler.openFilter(getCurrentActivity(), call, result));
                break;
            case "goToBrowsingHistory":
                NavigationHandler.openBrowsingHistory(getCurrentActivity(), result);
                break;
            case "goToRentacarReservations":
                NavigationHandler.openRentacarWithDefaults(getCurrentActivity(), result);
                break;
            case "goToReservationDetail":
                NavigationHandler.openReservationDetail(getCurrentActivity(), call, result);
                break;
            case "goToReservationDetailWithReservationId":
                NavigationHandler.openReservationDetailByNumber(getCurrentActivity(), call, result);
                break;
            case "goToReservationHistory":
                NavigationHandler.openReservationHistoryList(getCurrentActivity(), result);
                break;
            //↑画面遷移
            default:
                // Any method name not listed above is answered through result.notImplemented().
                result.notImplemented();
        }
    }
}
