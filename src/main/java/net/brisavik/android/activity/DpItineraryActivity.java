/*
 * Shows the cart itinerary of flights and hotel stays for one carrier and lets the user change
 * flights, hotels, plans and dates. Conditions come from the launching intent or saved state.
 * Every change builds a parameter map through buildRequestParams and sends it with
 * requestCartShow. A successful response is written to three DAOs under a fresh hex timestamp
 * version on a worker thread, and then the hosted DpItineraryFragment is switched to that version
 * and per-hotel browse counts are fetched. Child screens started with startActivityGuarded return
 * conditions in onActivityResult, which only sets a flag; onResume then sends the matching
 * air-change or room-change request. The activityLaunching flag blocks a second launch until
 * onResume clears it.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import abtest.AbTestRepository;

import app.adapter.CartAdapter;

import app.net.CollectionUtils;

import app.database.AirItineraryDao;
import app.database.HotelItineraryDao;
import app.database.ItineraryDao;

import dialog.BaseFullScreenDialogFragment;
import app.dialog.ErrorDialog;
import app.dialog.MessageDialog;
import app.dialog.ProgressSpinnerDialog;

import app.location3.FlutterScreen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import calvizo.core.view.LoadingView;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpAirChangeCondition;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.model.DpItineraryHotelInfo;
import net.brisavik.android.rest.DpCartShowResponse;
import net.brisavik.android.rest.DpSettingsApi;
import net.brisavik.android.rest.HotelBrowseCountApi;
import net.brisavik.android.rest.client.DpCartShowClient;
import net.brisavik.android.rest.client.HotelBrowseCountClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpItineraryFragment;
import net.brisavik.android.ui.fragment.DpRoomPlanFragment;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.search.DpUtils;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.SearchErrors;

/**
 * マイ旅確認画面に対応するアクティビティ.
 * <p/>
 * マイ旅確認画面の表示を行います.
 */
public class DpItineraryActivity extends AbstractFragmentActivity
        implements DpItineraryFragment.OnItineraryLoadCompleteListener, ErrorDialog.ErrorDialogListener,
        HotelBrowseCountClient.MultiHotelBrowseCountListener, CartAdapter.Listener {

    /**
     * Set by each request method before it reaches requestCartShow; showNetworkUnavailableError
     * shows its dialog only while this is true and clears it.
     */
    public boolean pendingRequest;
    /**
     * Spinner used once useLoadingView is false; showLoadingIndicator creates it only when null
     * and hideLoadingIndicator nulls it, so this code shows at most one at a time.
     */
    public ProgressSpinnerDialog progressDialog;
    /**
     * Added under the tag "itinerary" on a fresh start or restored from the saved bundle; it reads
     * rows for the version it is given and reports back through onLoadComplete.
     */
    public DpItineraryFragment itineraryFragment;
    /**
     * Current search condition, rewritten from each cart response by applySearchCondition and
     * replaced by results from the hotel list and detail screens.
     */
    public DpSearchCondition searchCondition;
    public DpLocationCondition locationCondition;
    public DpHotelCondition hotelCondition;
    public DpPlanCondition planCondition;
    /**
     * hotelCode, planCode and roomCode are sent as yadNo, planCd and roomTypeCd; onCreate throws
     * if any of them is empty.
     */
    public String hotelCode;
    public String planCode;
    public String roomCode;
    /**
     * Work data rewritten by applyWorkData after each response; its addToMap output is added last
     * to every request.
     */
    public DpWorkDataCondition workDataCondition;
    /**
     * Created on first use by openVacantSeatList, sent to the seat list screen and replaced by
     * that screen's result.
     */
    public DpAirChangeCondition airChangeCondition;
    /**
     * Per-carrier outward and homeward flight keys; buildRequestParams sends them, and
     * processCartResponse compares the response's keys against them to detect a changed flight.
     */
    public DpBackupFlightKeys backupFlightKeys;
    /**
     * The prev fields hold the value a child result was about to replace, used as the fallback
     * when the result lacks that extra and saved across recreation.
     */
    public DpSearchCondition prevSearchCondition;
    public DpLocationCondition prevLocationCondition;
    public DpHotelCondition prevHotelCondition;
    public DpPlanCondition prevPlanCondition;
    public DpWorkDataCondition prevWorkDataCondition;
    public DpBackupFlightKeys prevBackupFlightKeys;
    /**
     * Set by onActivityResult for request 13 or for 14 and 15; onResume turns at most one of them
     * into a request per resume, the search flag winning.
     */
    public boolean conditionsChangedFromSearch;
    public boolean conditionsChangedFromPlan;
    /**
     * Set after the fragment is given a new version so that onLoadComplete hides the indicator
     * only for the load that follows a cart response; requestCartShow clears it.
     */
    public boolean loadingPending;
    /**
     * Key of the itinerary rows this screen owns; previousVersion holds the replaced key until the
     * worker thread deletes its rows.
     */
    public String version;
    public String previousVersion;
    /**
     * Chooses the text of the flight-changed message; cleared once that message is shown or when a
     * flight is picked in the seat list.
     */
    public boolean backupKeysFromConsiderPlan;

    public ViewGroup contentContainer;
    public LoadingView loadingView;
    /**
     * True from onCreate until the first hideLoadingIndicator. While it is true, the full-screen
     * loading view is used and onResume asks for settings; after that, the spinner dialog is used.
     */
    public boolean useLoadingView;

    /**
     * ActionBar.
     */
    public JalanActionBar actionBar;

    public DpCartShowClient cartShowClient;
    /**
     * Last successful cart body; nulled when each request starts, so getCartResponse and
     * getCouponErrors return null while a request is in flight.
     */
    public DpCartShowResponse.Response cartResponse;

    public HotelBrowseCountClient hotelBrowseCountClient;
    /**
     * Browse counts for the hotels in cartResponse; nulled before each cart request and each count
     * refresh.
     */
    public List<HotelBrowseCountApi.Data> browseCounts;
    /**
     * Sent to each child screen as the "page" extra and kept across recreation.
     */
    public Page page = Page.DP_ITINERARY;
    /**
     * Read from the intent, with 0 rejected by onCreate; every DAO call and preference slot in
     * this class is keyed by it.
     */
    public int carrierId = 0;
    /**
     * Set by startActivityGuarded and onFooterActionRequested so repeated taps start nothing more;
     * cleared in onResume and when checkLoginStatus opens the login page.
     */
    public boolean activityLaunching = false;
    /**
     * Held only by hideLoadingIndicator while it changes the loading view, the dialog and
     * useLoadingView.
     */
    public final ReentrantLock uiLock = new ReentrantLock();
    /**
     * Makes saveConditionsFromIntent run once, after the first successful cart load; kept across
     * recreation.
     */
    public boolean savedLastConsiderPlan = false;

    /**
     * Current time in milliseconds as lowercase hex; for example, 4096 ms gives "1000".
     */
    public static String createVersionString() {
        return Long.toHexString(new Date().getTime());
    }

    /**
     * DpSettingsApi callback from requestSettings. While the loading view is still up (first load)
     * it requests the plan change; later, such as from the footer action, it goes on to
     * checkLoginStatus.
     */
    private void onSettingsLoaded(final Response response) {
        if (useLoadingView) {
            requestPlanChange();
        } else {
            checkLoginStatus();
        }
    }

    /**
     * Back pressed on the spinner dialog cancels both requests, dismisses the dialog and closes
     * the screen; returning true consumes the key, and any other key returns false so the dialog
     * handles it.
     */
    private boolean onDialogKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelRequests();
            hideLoadingIndicator();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogAction(final int dialogId, final int buttonIndex, final int actionCode) {
        // Action code 3 closes the screen; 4 and 5 return to the screen named by the
        // "dp_called_from" extra; any other code does nothing.
        switch (actionCode) {
            case 3: {
                finish();
                break;
            }
            case 4:
            case 5: {
                // 前の画面に戻る
                String calledFrom = getIntent().getStringExtra("dp_called_from");
                // A missing or empty caller falls through to the default branch by way of
                // "dp_top".
                if (TextUtils.isEmpty(calledFrom)) {
                    calledFrom = "dp_top";
                }
                Intent startIntent;
                switch (calledFrom) {
                    case "hotel_detail":
                        // 施設詳細から遷移した場合は施設詳細に戻る
                        startIntent = new Intent(this, HotelDetailActivity.class);
                        break;
                    case "hotels":
                        // 施設リストまたはFlutterリストから遷移した場合
                        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
                            var returnToFlutterScreen = (FlutterScreen) getIntent().getSerializableExtra("error_return_to_flutter_screen");
                            startIntent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), returnToFlutterScreen);
                        } else {
                            // 施設リストに戻る
                            startIntent = new Intent(this, HotelsActivity.class);
                        }
                        break;
                    default:
                        // その他の場合はDpTopに戻る
                        startIntent = new Intent(this, DpTopActivity.class);
                        break;
                }
                // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target and
                // removes the activities above it, rather than stacking a new copy.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    public final void cancelBrowseCountRequest() {
        // Does nothing when no count request has been made or it is already cancelled.
        if (hotelBrowseCountClient != null && !hotelBrowseCountClient.isCanceled()) {
            hotelBrowseCountClient.cancel();
        }
    }

    public final void markRequestPending() {
        pendingRequest = true;
    }

    /**
     * Builds the extras for the hotel list, hotel detail and plan detail screens from clones of
     * the six conditions, not the fields themselves; every condition field must be non-null. The
     * search is narrowed to one night on useDate and the location to the given prefecture and
     * large area, with the small area cleared. Null string arguments are left out of the bundle,
     * so openHotelList sends no hotel, plan or room code.
     */
    public final Bundle createConditionBundle(@Nullable final String useDate,
                                              @Nullable final String hotelCode,
                                              @Nullable final String hotelName,
                                              @Nullable final String planCode,
                                              @Nullable final String roomCode,
                                              @Nullable final String prefectureCode,
                                              @Nullable final String largeAreaCode) {
        final Bundle data = new Bundle();

        final DpSearchCondition searchCond = searchCondition.clone();
        searchCond.setStayDate(useDate);
        searchCond.stayCount = 1;

        final DpLocationCondition locCond = locationCondition.clone();
        locCond.prefectureCode = prefectureCode;
        locCond.largeAreaCode = largeAreaCode;
        locCond.smallAreaCode = null;

        data.putInt("dp_carrier_id", carrierId);
        if (hotelCode != null) {
            data.putString("hotel_code", hotelCode);
        }
        if (hotelName != null) {
            data.putString("hotel_name", hotelName);
        }
        if (planCode != null) {
            data.putString("plan_code", planCode);
        }
        if (roomCode != null) {
            data.putString("room_code", roomCode);
        }
        data.putParcelable("dp_search_condition", searchCond);
        data.putParcelable("dp_location_condition", locCond);
        data.putParcelable("dp_hotel_condition", hotelCondition.clone());
        data.putParcelable("dp_plan_condition", planCondition.clone());
        data.putParcelable("dp_work_data_condition", workDataCondition.clone());
        data.putParcelable("dp_backup_flight_keys", backupFlightKeys.clone());

        return data;
    }

    public final Bundle createBundleFromInfo(final DpItineraryHotelInfo info) {
        // roomTypeCode is passed on as the room code.
        return createConditionBundle(info.useDate, info.hotelCode, info.hotelName, info.planCode,
                info.roomTypeCode, info.prefectureCode, info.largeAreaCode);
    }

    /**
     * Deletes this carrier's rows for the given version from all three tables; called for
     * previousVersion after a newer one is written and for version in onDestroy.
     */
    public final void clearVersionStorage(@NonNull final String version) {
        final ItineraryDao itineraryDao = new ItineraryDao(getApplicationContext());
        itineraryDao.deleteByCarrier(version, carrierId);

        final AirItineraryDao airDao = new AirItineraryDao(getApplicationContext());
        airDao.deleteByCarrier(version, carrierId);

        final HotelItineraryDao hotelDao = new HotelItineraryDao(getApplicationContext());
        hotelDao.deleteByCarrier(version, carrierId);
    }

    public final void hideLoadingIndicator() {
        try {
            uiLock.lock();
            // The loading view is hidden, and the content fades in, only if it is still visible
            // and the screen is not finishing; useLoadingView turns false either way, so every
            // later load uses the dialog.
            if (useLoadingView) {
                if (loadingView != null && contentContainer != null &&
                        loadingView.getVisibility() == View.VISIBLE) {
                    if (!isFinishing()) {
                        loadingView.setVisibility(View.GONE);
                        contentContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.dp_content_fade_in));
                    }
                }
                useLoadingView = false;
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        } finally {
            // Released in finally so an exception while changing views cannot leave the lock held.
            uiLock.unlock();
        }
    }

    /**
     * Only level 1 hides the indicator; for any other level it stays up behind the error dialog.
     */
    public final void dispatchDialogAction(final int level) {
        if (level == 1) {
            hideLoadingIndicator();
        }
    }

    @Override
    @Nullable
    public DpCartShowResponse.Response getCartResponse() {
        return cartResponse;
    }

    /**
     * With outInFlag 1 the outward airports and flight key are taken from the last response, and
     * with any other value the homeward ones. Without a response, the condition keeps whatever it
     * held before. The result comes back as request 13.
     */
    public final void openVacantSeatList(final int outInFlag) {
        if (airChangeCondition == null) {
            airChangeCondition = new DpAirChangeCondition();
        }

        airChangeCondition.changed = true;
        airChangeCondition.outInFlag = outInFlag;

        if (cartResponse != null) {
            if (outInFlag == 1) {
                airChangeCondition.depAptCode = cartResponse.outwardDepartureAirportCode;
                airChangeCondition.arrAptCode = cartResponse.outwardArrivalAirportCode;
                airChangeCondition.selectedFlightKey = cartResponse.selectedOutwardFlightKey;
            } else {
                airChangeCondition.depAptCode = cartResponse.homewardDepartureAirportCode;
                airChangeCondition.arrAptCode = cartResponse.homewardArrivalAirportCode;
                airChangeCondition.selectedFlightKey = cartResponse.selectedHomewardFlightKey;
            }
        }

        final Intent intent = new Intent(getApplicationContext(), DpVacantSeatListActivity.class)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_air_change_condition", airChangeCondition.clone())
                .putExtra("dp_work_data_condition", workDataCondition.clone());
        // Request code 13 routes the result to the seat handling in onActivityResult.
        startActivityGuarded(intent, 13);
    }

    /**
     * Opens a full-screen dialog that hosts the room plan fragment, with the info's bundle and the
     * dp_is_plan_detail_dialog flag, and records a page view for it.
     */
    public final void showPlanDetailDialog(final DpItineraryHotelInfo info) {
        final Bundle dialogArgs = new Bundle();
        dialogArgs.putString("args_key_dialog_title", getString(R.string.dp_plan_detail_dialog_title));
        dialogArgs.putString("args_key_fragment_tag", "DpPlanDetailFragment");
        final FragmentManager fm = getSupportFragmentManager();
        final Bundle fragmentArgs = createBundleFromInfo(info);
        fragmentArgs.putBoolean("dp_is_plan_detail_dialog", true);
        BaseFullScreenDialogFragment.newInstance(dialogArgs)
                .setContentFragment(DpRoomPlanFragment.newInstance(fragmentArgs))
                .show(fm, "BaseFullScreenDialogFragment", false);
        AnalyticsUtils.getInstance(getApplication())
                .trackDpPageView(Page.DP_ITINERARY_PLAN_DETAIL_DIALOG, carrierId, true);
    }

    /**
     * Opens the hotel detail screen flagged as called from this screen; its result, request 15, is
     * handled together with the hotel list's.
     */
    public final void openHotelDetail(final DpItineraryHotelInfo info) {
        final Bundle argument = createBundleFromInfo(info);
        argument.putBoolean("key_from_dp_itinerary", true);
        argument.putBoolean("display_dp_search_same_area_target", true);
        final Intent intent = new Intent(this, DpPopupHotelDetailActivity.class).putExtras(argument);
        startActivityGuarded(intent, 15);
    }

    /**
     * The selected string is used as the use date, and the current prefecture and large area are
     * kept.
     */
    @Override
    public void onStringSelected(@NonNull String value, final int position) {
        openHotelList(value, locationCondition.prefectureCode, locationCondition.largeAreaCode);
    }

    /**
     * Opens the hotel list for a date and area with no hotel, plan or room preselected; the result
     * comes back as request 14.
     */
    public final void openHotelList(@Nullable final String useDate, @Nullable final String prefectureCode,
                                    @Nullable final String largeAreaCode) {
        final Bundle argument = createConditionBundle(useDate, null, null, null, null,
                prefectureCode, largeAreaCode);
        final Intent intent = new Intent(this, DpPopupHotelListActivity.class).putExtras(argument);
        startActivityGuarded(intent, 14);
    }

    public final void checkLoginStatus() {
        // Carriers 1 and 2 read their own refuse type from settings; any other carrier keeps 1 and
        // gets the error.
        int refuseType = 1;
        switch (carrierId) {
            case 1: {
                refuseType = AppSettings.getDpTopJalRefuseType(getApplicationContext());
                break;
            }
            case 2: {
                refuseType = AppSettings.getDpTopAnaRefuseType(getApplicationContext());
                break;
            }
        }
        // Refuse type 0 opens the login page, releases the launch guard so the user can act again
        // on return, and clears the saved last plan. Any other value shows a level 4 no-cart
        // message, whose text is one string for carrier 1 and the other for every other carrier.
        if (refuseType == 0) {
            openLoginPage();
            activityLaunching = false;
            // 航空券＆宿泊プランの最後に検索した条件を消す
            AppSettings.clearLastConsiderPlan(getApplicationContext(), carrierId);
        } else {
            final SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
            info.level = 4;
            info.message = getResources().getString(carrierId == 1 ? R.string.dp_itinerary_no_cart_jal : R.string.dp_itinerary_no_cart_ana);
            // エラーダイアログ表示
            showErrorDialog(1, info);
        }
    }

    @Override
    public void onRoomSelected(final DpItineraryHotelInfo info, final int position) {
        openHotelDetail(info);
    }

    /**
     * Does nothing without a response or login URL. The extras are appended with "&", so loginUrl
     * is expected to carry a query already: "x?a=b" with sc_vid "v" becomes
     * "x?a=b&sc_ap=1&sc_vid=v".
     */
    public final void openLoginPage() {
        if (cartResponse != null && !TextUtils.isEmpty(cartResponse.loginUrl)) {
            String url = cartResponse.loginUrl + "&sc_ap=1&sc_vid=" + AppSettings.getScVid(getApplicationContext());
            ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Returns null until a response has arrived.
     */
    @Override
    @Nullable
    public List<DpCartShowResponse.CartShowError> getCouponErrors() {
        if (cartResponse != null) {
            return cartResponse.errorList;
        }
        return null;
    }

    /**
     * Must run after setContentView, or both lookups return null and the loading view is never
     * toggled.
     */
    public final void bindViews() {
        contentContainer = (ViewGroup) findViewById(R.id.dp_itinerary_container);
        loadingView = (LoadingView) findViewById(R.id.dp_loading_view);
    }

    /**
     * Returns the map unchanged if any of the four conditions is null. Later put calls replace
     * earlier ones with the same key, so toQueryParams may overwrite distCd, kenCd and lrgCd, and
     * workDataCondition, added last, wins over all. The flight keys come from backupFlightKeys,
     * not from searchCondition: the backup key goes out as outward and the flight key as homeward.
     */
    @NonNull
    public final LinkedHashMap<String, String> buildRequestParams(@NonNull final LinkedHashMap<String, String> map) {
        if (searchCondition == null || locationCondition == null || workDataCondition == null || backupFlightKeys == null) {
            return map;
        }

        map.put("distCd", "01");
        map.put("kenCd", locationCondition.prefectureCode);
        map.put("lrgCd", locationCondition.largeAreaCode);
        searchCondition.toQueryParams(map);
        map.remove("minPrice");
        map.remove("maxPrice");
        map.put("selectedOutwardFlightKey", backupFlightKeys.getBackupKey(carrierId));
        map.put("selectedHomewardFlightKey", backupFlightKeys.getFlightKey(carrierId));
        map.put("yadPhotoSize", "5");
        final String token = JalanAuth.getAccessToken(getApplicationContext());
        // The token is added only when non-empty, so a signed-out user sends no token key.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        workDataCondition.addToMap(map);
        return map;
    }

    /**
     * The pending flag is set before the null check, so an early return still leaves it set.
     */
    public final void requestAirChangeSearch() {
        markRequestPending();

        if (searchCondition == null || airChangeCondition == null) {
            return;
        }

        // outInFlag 1 writes the seat choice into the outward half of the search; any other value
        // writes the homeward half.
        if (airChangeCondition.outInFlag == 1) {
            searchCondition.outwardDepAptCd = airChangeCondition.depAptCode;
            searchCondition.outwardArrAptCd = airChangeCondition.arrAptCode;
            searchCondition.selectedOutwardFlightKey = airChangeCondition.selectedFlightKey;
        } else {
            searchCondition.homewardDepAptCd = airChangeCondition.depAptCode;
            searchCondition.homewardArrAptCd = airChangeCondition.arrAptCode;
            searchCondition.selectedHomewardFlightKey = airChangeCondition.selectedFlightKey;
        }

        final LinkedHashMap<String, String> params = buildRequestParams(new LinkedHashMap<String, String>());
        params.remove("minPrice");
        params.remove("maxPrice");
        // The stay date keys from toQueryParams are swapped for one useDayYmd, the boarding date
        // of the changed direction.
        params.remove("stayYear");
        params.remove("stayMonth");
        params.remove("stayDay");
        params.put("useDayYmd", searchCondition.getBoardDate(airChangeCondition.outInFlag));
        params.put("changeFlg", "1");
        params.put("actionPattern", "1");
        requestCartShow(params, carrierId);
    }

    /**
     * Requests the cart again for the hotel, plan and room returned by the hotel list or detail
     * screen, using the stay date concatenated with no separators; changeFlg 1, actionPattern 0.
     */
    public final void requestRoomChange() {
        markRequestPending();

        if (searchCondition == null) {
            return;
        }

        final LinkedHashMap<String, String> params = buildRequestParams(new LinkedHashMap<String, String>());
        params.put("yadNo", hotelCode);
        params.put("planCd", planCode);
        params.put("roomTypeCd", roomCode);
        params.put("useDayYmd", searchCondition.getStayYear() + searchCondition.getStayMonth() + searchCondition.getStayDay());
        params.put("changeFlg", "1");
        params.put("actionPattern", "0");
        requestCartShow(params, carrierId);
    }

    /**
     * Skips silently when offline; no error dialog is shown for counts.
     */
    public final void refreshBrowseCounts() {
        // ホテルそれぞれの閲覧数を取得
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        cancelBrowseCountRequest();

        browseCounts = null;
        if (cartResponse == null || cartResponse.itineraryList == null ||
                cartResponse.itineraryList.isEmpty()) {
            return;
        }
        final List<DpItinerary> itinerary = cartResponse.itineraryList;

        // Sorts cartResponse.itineraryList itself in place, so the list the fragment reads is
        // reordered too.
        Collections.sort(itinerary, new ItineraryHotelComparator());

        String lastHotelCode = null;
        final List<HotelBrowseCountApi.Request> hotels = new ArrayList<>();
        // A request is added only when the hotel code differs from the previous one, so days at
        // the same hotel, made adjacent by the sort, give one request. Hotels A, B, A and a day
        // with none sort to A, A, B, none and give requests for A and B.
        for (final DpItinerary it : itinerary) {
            if (it.itineraryHotel != null && !it.itineraryHotel.hotelCode.equals(lastHotelCode)) {
                hotels.add(new HotelBrowseCountApi.Request(it.itineraryHotel.hotelCode));
                lastHotelCode = it.itineraryHotel.hotelCode;
            }
        }

        hotelBrowseCountClient = new HotelBrowseCountClient(getApplicationContext());
        hotelBrowseCountClient.execute(hotels, this);
    }

    /**
     * The carrierId parameter hides the field, which is why the callback names
     * DpItineraryActivity.this.carrierId. Offline, it shows the network error (only if a request
     * is pending) and returns with all state untouched.
     */
    public final void requestCartShow(@NonNull final LinkedHashMap<String, String> params, final int carrierId) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showNetworkUnavailableError();
            return;
        }
        loadingPending = false;
        showLoadingIndicator();
        // Clearing the response and counts here makes the getters return null until the new
        // response lands.
        cartResponse = null;
        browseCounts = null;

        cartShowClient = DpCartShowClient.newInstance(getApplicationContext(), carrierId);
        cartShowClient.callbackApi(params, new Callback<DpCartShowResponse>() {
            @Override
            public void success(final DpCartShowResponse response, final Response raw) {
                // Responses to a cancelled client or a finishing screen are dropped, and the
                // indicator is hidden only if the screen is still alive.
                if (!cartShowClient.isCanceled() && !isFinishing()) {
                    // Only "200" with a body is processed. Any other status shows the combined
                    // errors, hides the indicator only for level 1, and clears the saved last plan
                    // when a known error is among them.
                    if ("200".equals(response.resultStatus)) {
                        if (response.response != null) {
                            cartResponse = response.response;
                            processCartResponseAsync(cartResponse);
                        }
                    } else {
                        final SearchErrors.ErrorInfo errorInfo = SearchErrors.combineErrors(response.errorList, 5);
                        showErrorDialog(0, errorInfo);
                        dispatchDialogAction(errorInfo.level);
                        if (SearchErrors.hasKnownError(response.errorList)) {
                            AppSettings.clearLastConsiderPlan(getApplicationContext(),
                                    DpItineraryActivity.this.carrierId);
                        }
                    }
                    return;
                }
                if (!isFinishing()) {
                    hideLoadingIndicator();
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // A live failure shows the error dialog and then hides the indicator.
                if (!cartShowClient.isCanceled() && !isFinishing()) {
                    showRetrofitError(0, error);
                    hideLoadingIndicator();
                    return;
                }
                if (!isFinishing()) {
                    hideLoadingIndicator();
                }
            }
        });
    }

    /**
     * First load, sent from onSettingsLoaded: changeFlg 0 and actionPattern 0, keeping the stay
     * date keys from toQueryParams, unlike the air change.
     */
    public final void requestPlanChange() {
        markRequestPending();

        final LinkedHashMap<String, String> params = buildRequestParams(new LinkedHashMap<String, String>());
        params.remove("minPrice");
        params.remove("maxPrice");
        params.put("yadNo", hotelCode);
        params.put("planCd", planCode);
        params.put("roomTypeCd", roomCode);
        params.put("changeFlg", "0");
        params.put("actionPattern", "0");
        requestCartShow(params, carrierId);
    }

    /**
     * Requests the cart for a given date, hotel, plan and room type, with changeFlg 1 and
     * actionPattern 2.
     */
    public final void requestDateChange(@NonNull final String useDate,
                                        @NonNull final String hotelCode,
                                        @NonNull final String planCode,
                                        @NonNull final String roomType) {
        markRequestPending();

        final LinkedHashMap<String, String> params = buildRequestParams(new LinkedHashMap<String, String>());
        params.put("yadNo", hotelCode);
        params.put("planCd", planCode);
        params.put("roomTypeCd", roomType);
        params.put("useDayYmd", useDate);
        params.put("changeFlg", "1");
        params.put("actionPattern", "2");
        requestCartShow(params, carrierId);
    }

    public final void requestSettings() {
        // The result comes back through onSettingsLoaded.
        final DpSettingsApi api = new DpSettingsApi(getApplicationContext(), this::onSettingsLoaded);
        api.startApi();
    }

    /**
     * Runs on the AsyncTask worker thread. Air rows, then hotel rows for each day, then the
     * itinerary rows are written under a new version.
     */
    public final void processCartResponse(@NonNull final DpCartShowResponse.Response response) {
        boolean inquiryNeeded = false;

        final String newVersion = createVersionString();

        if (response.itineraryList != null && !response.itineraryList.isEmpty()) {
            for (final DpItinerary itinerary : response.itineraryList) {
                if (itinerary.itineraryAirList != null && !itinerary.itineraryAirList.isEmpty()) {
                    final AirItineraryDao airDao = new AirItineraryDao(getApplicationContext());
                    airDao.insertAirInfos(newVersion, itinerary.useDate, itinerary.itineraryAirList, carrierId);
                }
                if (itinerary.itineraryHotel != null) {
                    final HotelItineraryDao hotelDao = new HotelItineraryDao(getApplicationContext());
                    hotelDao.insertHotelInfo(newVersion, itinerary.useDate, itinerary.itineraryHotel, carrierId);
                }
            }
            final ItineraryDao itineraryDao = new ItineraryDao(getApplicationContext());
            itineraryDao.insertItineraries(newVersion, response.itineraryList, carrierId);

            // Only a non-empty list advances the version. With an empty list, version stays and
            // nothing is queued for deletion.
            previousVersion = version;
            version = newVersion;
        }

        // Each check runs before the keys are overwritten below; writing them first would hide
        // every change. A changed key also clears that key's checked flag.
        if (backupFlightKeys.isBackupKeyChanged(carrierId, response.selectedOutwardFlightKey)) {
            inquiryNeeded = true;
            backupFlightKeys.setBackupChecked(carrierId, false);
        }
        if (backupFlightKeys.isFlightKeyChanged(carrierId, response.selectedHomewardFlightKey)) {
            inquiryNeeded = true;
            backupFlightKeys.setFlightChecked(carrierId, false);
        }

        backupFlightKeys.setBackupKey(carrierId, response.selectedOutwardFlightKey);
        backupFlightKeys.setFlightKey(carrierId, response.selectedHomewardFlightKey);

        // The consider-plan text is used once, then the flag is cleared so later changes get the
        // general text.
        if (inquiryNeeded) {
            final SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
            info.level = 1;
            if (backupKeysFromConsiderPlan) {
                info.message = getString(R.string.dp_flight_changed_from_consider_plan);
                backupKeysFromConsiderPlan = false;
            } else {
                info.message = getString(R.string.dp_flight_changed);
            }
            showErrorDialog(0, info);
        }

        // These read the response passed to this task, not the shared cartResponse field.
        applySearchCondition(response);
        applyWorkData(response);
        // Each coupon's status is stored by coupon id in the shared sync info.
        if (!CollectionUtils.isNullOrEmpty(response.discountCouponList)) {
            for (final DpCartShowResponse.DiscountCouponList discountCoupon : response.discountCouponList) {
                DiscountCouponSyncInfo.getInstance().putCouponGetStatus(discountCoupon.discountCouponId, discountCoupon.getStatus);
            }
        }
    }

    @Override
    @NonNull
    public Activity getActivity() {
        return this;
    }

    /**
     * The loading view is only made visible. The dialog is created once, cannot be closed by
     * touching outside, and sends Back to onDialogKey.
     */
    public final void showLoadingIndicator() {
        if (useLoadingView) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressSpinnerDialog(this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.dialog_dp_progress_spinner);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnKeyListener(this::onDialogKey);
            }
        }
    }

    @Override
    @Nullable
    public List<HotelBrowseCountApi.Data> getBrowseCounts() {
        return browseCounts;
    }

    /**
     * Database writes and deletes run on the thread pool executor, off the main thread. The old
     * version is deleted only after the new one is written, so the fragment still has rows to read
     * until changeVersion.
     */
    public final void processCartResponseAsync(@NonNull final DpCartShowResponse.Response response) {
        new AsyncTask<DpCartShowResponse.Response, Void, Void>() {
            @Override
            public Void doInBackground(final DpCartShowResponse.Response... params) {
                if (params.length != 0) {
                    processCartResponse(params[0]);
                    // previousVersion is non-null only after processCartResponse advanced the
                    // version, which a non-empty list does.
                    if (previousVersion != null) {
                        clearVersionStorage(previousVersion);
                        previousVersion = null;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(final Void result) {
                // Back on the main thread, the fragment switches to the new version.
                // loadingPending then lets onLoadComplete hide the indicator once the
                // fragment has reloaded.
                if (itineraryFragment != null) {
                    itineraryFragment.changeVersion(version);
                }
                // The first successful load saves the intent's conditions as the last considered
                // plan; the flag survives recreation, so this happens once per screen.
                if (!savedLastConsiderPlan) {
                    savedLastConsiderPlan = true;
                    saveConditionsFromIntent();
                }
                loadingPending = true;
                // Reads cartResponse, which success set before starting this task.
                refreshBrowseCounts();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
    }

    @Override
    public void onCouponRequested() {
        MessageDialog.newInstanceFromResId(R.string.dp_coupon_not_available_message).show(getSupportFragmentManager(), null);
    }

    /**
     * Errors share one dialog tag; the request code comes back through the dialog listener.
     */
    public void showErrorDialog(final int requestCode, final SearchErrors.ErrorInfo errorInfo) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(errorInfo)
                .setTag("dialog_tag_error_alert")
                .setRequestCode(requestCode)
                .show(true);
    }

    @Override
    public void openUrl(final String url) {
        final AnalyticsUtils tracker = AnalyticsUtils.getInstance(getApplication());
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tracker.buildURL(url)));
        ActivityHelper.of(this).startSafely(intent);
    }

    @Override
    public void onHotelDetailRequested(DpItineraryHotelInfo info, int position) {
        // Sends a date change for the row's date, hotel, plan and room type rather than opening a
        // screen.
        requestDateChange(info.useDate, info.hotelCode, info.planCode, info.roomTypeCode);
    }

    /**
     * Same tag as showErrorDialog, with the text taken from the network error.
     */
    public void showRetrofitError(final int requestCode, final RetrofitError error) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setError(error, 3)
                .setTag("dialog_tag_error_alert")
                .setRequestCode(requestCode)
                .show(true);
    }

    public final void showNetworkUnavailableError() {
        // Shows a level 3 dialog once per pending request, then clears the flag.
        if (pendingRequest) {
            pendingRequest = false;
            final SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
            error.level = 3;
            error.message = getString(R.string.sightseeing_genre_list_fragment_text_3);
            showErrorDialog(0, error);
        }
    }

    /**
     * The fragment calls this after each load. It always scrolls to the top, but hides the
     * indicator only for a load that follows a cart response.
     */
    @Override
    public void onLoadComplete() {
        if (loadingPending) {
            hideLoadingIndicator();
            loadingPending = false;
        }
        itineraryFragment.scrollToPosition(0);
    }

    /**
     * Ignored while a launch is in progress. The filter flags and caller extras of this screen's
     * intent are copied on, and the page and request code are added as extras.
     */
    public void startActivityGuarded(final Intent intent, final int requestCode) {
        if (activityLaunching) {
            return;
        }
        activityLaunching = true;
        IntentExtras.copyFilterFlags(getIntent(), intent);
        DpUtils.copyCallerExtras(getIntent(), intent);
        startActivityForResult(intent.putExtra("page", page).putExtra("requestCode", requestCode), requestCode);
    }

    /**
     * Reads the launching intent, not the current fields, so the saved plan is the one the screen
     * was opened with. Missing hotel and plan conditions are replaced by empty ones, while the
     * search and location extras are used as they are. Everything goes to this carrier's last-plan
     * preferences, written through apply.
     */
    public final void saveConditionsFromIntent() {
        final Intent intent = getIntent();
        final DpSearchCondition search = intent.getParcelableExtra("dp_search_condition");
        final DpLocationCondition location = intent.getParcelableExtra("dp_location_condition");
        final DpHotelCondition hotelExtra = intent.getParcelableExtra("dp_hotel_condition");
        final DpHotelCondition hotel = hotelExtra != null ? hotelExtra : new DpHotelCondition();
        final DpPlanCondition planExtra = intent.getParcelableExtra("dp_plan_condition");
        final DpPlanCondition plan = planExtra != null ? planExtra : new DpPlanCondition();
        final DpBackupFlightKeys keys = intent.getParcelableExtra("dp_backup_flight_keys");
        final String hotelName = intent.getStringExtra("hotel_name");
        final String hotelCodeExtra = intent.getStringExtra("hotel_code");
        final String planCodeExtra = intent.getStringExtra("plan_code");
        final String roomCodeExtra = intent.getStringExtra("room_code");
        AppSettings.saveLastConsiderPlan(getApplicationContext(), carrierId, hotelName, hotelCodeExtra,
                planCodeExtra, roomCodeExtra, keys);
        final SharedPreferences.Editor editor
                = AppSettings.getLastConsiderPlanPreferences(getApplicationContext(), carrierId).edit();
        search.saveToPreferences(carrierId, editor);
        location.savePreferences(carrierId, editor);
        hotel.saveToPrefs(carrierId, editor);
        plan.saveToPreferences(carrierId, editor);
        editor.apply();
    }

    /**
     * Count failures are ignored, and browseCounts stays null.
     */
    @Override
    public void failure() {
    }

    /**
     * Shows the plan detail dialog for that row.
     */
    @Override
    public void onHotelInfoRequested(DpItineraryHotelInfo info, int position) {
        showPlanDetailDialog(info);
    }

    /**
     * Copies the response's boarding dates, airports, flight keys and stay date into the search.
     * stayCount becomes the number of hotel rows stored for the current version, which
     * processCartResponse has just advanced.
     */
    public final void applySearchCondition(@Nullable final DpCartShowResponse.Response response) {
        if (searchCondition == null || response == null) {
            return;
        }

        searchCondition.outwardBoardYear = response.outwardBoardYear;
        searchCondition.setOutwardMonth(response.outwardBoardMonth);
        searchCondition.setOutwardDay(response.outwardBoardDay);
        searchCondition.outwardDepAptCd = response.outwardDepartureAirportCode;
        searchCondition.outwardArrAptCd = response.outwardArrivalAirportCode;
        searchCondition.selectedOutwardFlightKey = response.selectedOutwardFlightKey;
        searchCondition.homewardBoardYear = response.homewardBoardYear;
        searchCondition.setHomewardMonth(response.homewardBoardMonth);
        searchCondition.setHomewardDay(response.homewardBoardDay);
        searchCondition.homewardDepAptCd = response.homewardDepartureAirportCode;
        searchCondition.homewardArrAptCd = response.homewardArrivalAirportCode;
        searchCondition.selectedHomewardFlightKey = response.selectedHomewardFlightKey;
        searchCondition.stayYear = response.stayYear;
        searchCondition.stayMonth = response.stayMonth;
        searchCondition.stayDay = response.stayDay;

        final HotelItineraryDao hotelDao = new HotelItineraryDao(getApplicationContext());
        searchCondition.stayCount = hotelDao.countByCarrier(version, carrierId);
        // Integer.parseInt throws NumberFormatException if a count is null or not a number, which
        // stops the worker task.
        searchCondition.adultNum = Integer.parseInt(response.adultCount);
        searchCondition.childSchoolNum = Integer.parseInt(response.scCount);
        searchCondition.childBedMealNum = Integer.parseInt(response.lcBedMealCount);
        searchCondition.childMealOnlyNum = Integer.parseInt(response.lcMealOnlyCount);
        searchCondition.childBedOnlyNum = Integer.parseInt(response.lcBedOnlyCount);
        searchCondition.childNoBedMealNum = Integer.parseInt(response.lcNoBedMealCount);
        searchCondition.childAccompaniedNum = Integer.parseInt(response.lcAccompaniedCount);
    }

    /**
     * Copies the response's work id and encrypted fields into the work data, so the next request
     * sends them through addToMap.
     */
    public final void applyWorkData(@Nullable final DpCartShowResponse.Response response) {
        if (workDataCondition == null || response == null) {
            return;
        }

        workDataCondition.workId = response.workId;
        workDataCondition.encryptedRsvData = response.reserveDataEncrypt;
        workDataCondition.encryptedAirPrice = response.airPriceEncrypt;
        workDataCondition.encryptedWorkSearchCondition = response.workSearchConditionEncrypt;
        workDataCondition.encryptedAirSearchTime = response.airSearchTimeEncrypt;
    }

    /**
     * Opens the hotel list for that row's date and area.
     */
    @Override
    public void onPlanSelected(final DpItineraryHotelInfo info, final int position) {
        openHotelList(info.useDate, info.prefectureCode, info.largeAreaCode);
    }

    /**
     * Shows the text in a plain message dialog.
     */
    public void onDialogShown(@Nullable final String message) {
        MessageDialog.newInstanceFromText(message).show(getSupportFragmentManager(), null);
    }

    @Override
    public void openRatePolicy(@NonNull final String url) {
        openUrl(url);
    }

    /**
     * Uses the same launch guard as startActivityGuarded. After the loading view is gone, the
     * settings callback leads to checkLoginStatus.
     */
    @Override
    public void onFooterActionRequested() {
        if (activityLaunching) {
            return;
        }
        activityLaunching = true;
        requestSettings();
    }

    /**
     * Offline count requests are ignored.
     */
    @Override
    public void networkUnavailable() {
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On OK, request 13 applies the seat choice, and 14 and 15 replace each condition with the
        // returned one. A condition missing from the result falls back to its previous value; a
        // returned one is written to the default preferences.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13: {
                    final DpAirChangeCondition result
                            = data.getParcelableExtra("dp_air_change_condition");
                    if (result != null) {
                        airChangeCondition = result;
                    }
                    // The chosen key becomes the outward backup key for outInFlag 1, or the
                    // homeward flight key otherwise, and is marked checked.
                    if (backupFlightKeys != null && airChangeCondition != null) {
                        if (airChangeCondition.outInFlag == 1) {
                            backupFlightKeys.setBackupKey(carrierId, airChangeCondition.selectedFlightKey);
                            backupFlightKeys.setBackupChecked(carrierId, true);
                        } else {
                            backupFlightKeys.setFlightKey(carrierId, airChangeCondition.selectedFlightKey);
                            backupFlightKeys.setFlightChecked(carrierId, true);
                        }
                        backupKeysFromConsiderPlan = false;
                    }

                    // The work data is cloned before it is replaced, so a result without work data
                    // keeps the old value.
                    prevWorkDataCondition = workDataCondition != null ? workDataCondition.clone() : null;
                    workDataCondition
                            = data.getParcelableExtra("dp_work_data_condition");
                    if (workDataCondition == null) {
                        workDataCondition = prevWorkDataCondition;
                    }

                    // onResume sends the air change search.
                    conditionsChangedFromSearch = true;
                    break;
                }
                case 14: // FALLTHROUGH
                case 15: {
                    prevSearchCondition = searchCondition != null ? searchCondition.clone() : null;
                    searchCondition = data.getParcelableExtra("dp_search_condition");
                    if (searchCondition == null) {
                        searchCondition = prevSearchCondition;
                    } else {
                        final SharedPreferences prefs
                                = AppSettings.getDefaultPreferences(getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        searchCondition.saveJrPriceRange(editor);
                        editor.apply();
                    }

                    prevLocationCondition = locationCondition != null ? locationCondition.clone() : null;
                    locationCondition = data.getParcelableExtra("dp_location_condition");
                    if (locationCondition == null) {
                        locationCondition = prevLocationCondition;
                    } else {
                        final SharedPreferences prefs
                                = AppSettings.getDefaultPreferences(getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        locationCondition.saveCartChangePreferences(editor);
                        editor.apply();
                    }

                    prevHotelCondition = hotelCondition != null ? hotelCondition.clone() : null;
                    hotelCondition = data.getParcelableExtra("dp_hotel_condition");
                    if (hotelCondition == null) {
                        hotelCondition = prevHotelCondition;
                    } else {
                        final SharedPreferences prefs
                                = AppSettings.getDefaultPreferences(getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        hotelCondition.saveCartPrefs(editor);
                        editor.apply();
                    }

                    prevPlanCondition = planCondition != null ? planCondition.clone() : null;
                    planCondition = data.getParcelableExtra("dp_plan_condition");
                    if (planCondition == null) {
                        planCondition = prevPlanCondition;
                    } else {
                        final SharedPreferences prefs
                                = AppSettings.getDefaultPreferences(getApplicationContext());
                        final SharedPreferences.Editor editor = prefs.edit();
                        planCondition.saveCartChangePrefs(editor);
                        editor.apply();
                    }

                    prevWorkDataCondition = workDataCondition != null ? workDataCondition.clone() : null;
                    workDataCondition
                            = data.getParcelableExtra("dp_work_data_condition");
                    if (workDataCondition == null) {
                        workDataCondition = prevWorkDataCondition;
                    }

                    // The codes are replaced by whatever the result carries, with no fallback to
                    // the previous values.
                    hotelCode = data.getStringExtra("hotel_code");
                    planCode = data.getStringExtra("plan_code");
                    roomCode = data.getStringExtra("room_code");

                    // onResume sends the room change request.
                    conditionsChangedFromPlan = true;
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (requestCode == 14 || requestCode == 15) {
            // A non-OK return from the hotel list or detail reloads the price range and
            // cart-change values from the default preferences into the current conditions.
            final SharedPreferences prefs
                    = AppSettings.getDefaultPreferences(getApplicationContext());
            searchCondition.loadJrPriceRange(prefs);
            hotelCondition.loadCartPrefs(prefs);
            planCondition.loadCartChangePrefs(prefs);
            locationCondition.loadCartChangePreferences(prefs);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated screen reads every field from the saved bundle. A fresh one reads the intent
        // and fills in missing conditions.
        if (savedInstanceState != null) {
            version = savedInstanceState.getString("_version");
            if (version == null) {
                // A bundle with no version gets a new one.
                version = createVersionString();
            }
            page = savedInstanceState.getParcelable("page");
            // Keeps the intent's "page" extra matching the restored page.
            getIntent().putExtra("page", page);
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            searchCondition = savedInstanceState.getParcelable("dp_search_condition");
            locationCondition = savedInstanceState.getParcelable("dp_location_condition");
            hotelCondition = savedInstanceState.getParcelable("dp_hotel_condition");
            planCondition = savedInstanceState.getParcelable("dp_plan_condition");
            workDataCondition = savedInstanceState.getParcelable("dp_work_data_condition");
            backupFlightKeys = savedInstanceState.getParcelable("dp_backup_flight_keys");
            hotelCode = savedInstanceState.getString("hotel_code");
            planCode = savedInstanceState.getString("plan_code");
            roomCode = savedInstanceState.getString("room_code");
            prevSearchCondition
                    = savedInstanceState.getParcelable("prev_dp_search_condition");
            prevLocationCondition
                    = savedInstanceState.getParcelable("prev_dp_location_condition");
            prevHotelCondition
                    = savedInstanceState.getParcelable("prev_dp_hotel_condition");
            prevPlanCondition
                    = savedInstanceState.getParcelable("prev_dp_plan_condition");
            prevWorkDataCondition
                    = savedInstanceState.getParcelable("prev_dp_work_data_condition");
            prevBackupFlightKeys
                    = savedInstanceState.getParcelable("prev_dp_backup_flight_keys");
            savedLastConsiderPlan = savedInstanceState.getBoolean("key_is_saved_last_consider_plan");
            backupKeysFromConsiderPlan = savedInstanceState.getBoolean(
                    "key_dp_backup_fight_keys_from_dp_last_consider_plan", false);

            // The fragment saved under "itinerary" in onSaveInstanceState is looked up, and this
            // screen is set again as its listener.
            if (itineraryFragment == null) {
                itineraryFragment = (DpItineraryFragment) getSupportFragmentManager().
                        getFragment(savedInstanceState, "itinerary");
            }
            if (itineraryFragment != null) {
                itineraryFragment.setOnLoadCompleteListener(this);
            }
        } else {
            if (version == null) {
                version = createVersionString();
            }
            final Intent intent = getIntent();
            page = Page.DP_ITINERARY;
            intent.putExtra("page", page);
            carrierId = intent.getIntExtra("dp_carrier_id", 0);
            searchCondition = intent.getParcelableExtra("dp_search_condition");
            locationCondition = intent.getParcelableExtra("dp_location_condition");
            hotelCondition = intent.getParcelableExtra("dp_hotel_condition");
            planCondition = intent.getParcelableExtra("dp_plan_condition");
            workDataCondition = intent.getParcelableExtra("dp_work_data_condition");
            backupFlightKeys = intent.getParcelableExtra("dp_backup_flight_keys");
            hotelCode = intent.getStringExtra("hotel_code");
            planCode = intent.getStringExtra("plan_code");
            roomCode = intent.getStringExtra("room_code");
            backupKeysFromConsiderPlan = intent.getBooleanExtra(
                    "key_dp_backup_fight_keys_from_dp_last_consider_plan", false);

            // The fresh path creates any missing condition and writes its cart-change values to
            // the default preferences, which a cancelled hotel list or detail reloads in
            // onActivityResult.
            final SharedPreferences prefs = AppSettings.getDefaultPreferences(getApplicationContext());
            final SharedPreferences.Editor editor = prefs.edit();
            if (searchCondition == null) {
                searchCondition = new DpSearchCondition();
            }
            searchCondition.saveJrPriceRange(editor);
            if (locationCondition == null) {
                locationCondition = new DpLocationCondition();
            }
            locationCondition.saveCartChangePreferences(editor);
            if (hotelCondition == null) {
                hotelCondition = new DpHotelCondition();
            }
            hotelCondition.saveCartPrefs(editor);
            if (planCondition == null) {
                planCondition = new DpPlanCondition();
            }
            planCondition.saveCartChangePrefs(editor);
            editor.apply();

            if (backupFlightKeys == null) {
                backupFlightKeys = new DpBackupFlightKeys();
            }

            if (itineraryFragment == null) {
                final FragmentManager fm = getSupportFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                // Created with the current version and carrier, so it reads the rows
                // processCartResponse writes.
                itineraryFragment = DpItineraryFragment.newInstance(version, carrierId);
                ft.add(R.id.dp_itinerary_container, itineraryFragment, "itinerary");
                ft.commit();
                itineraryFragment.setOnLoadCompleteListener(this);
            }
        }

        // Checked on both paths. Carrier 0, a missing search, location or work data, or any empty
        // code throws.
        if (carrierId == 0 || searchCondition == null || locationCondition == null
                || TextUtils.isEmpty(hotelCode) || TextUtils.isEmpty(planCode) || TextUtils.isEmpty(roomCode)
                || workDataCondition == null) {
            throw new IllegalArgumentException("Illegal intent parameters");
        }

        // Set on both paths, so the first onResume asks for settings behind the full-screen
        // loading view.
        useLoadingView = true;

        conditionsChangedFromSearch = false;
        conditionsChangedFromPlan = false;

        setContentView(R.layout.activity_dp_itinerary);
        this.actionBar = (JalanActionBar) findViewById(R.id.dp_connect_actionbar);
        this.actionBar.setTitle(getResources().getString(R.string.dp_itinerary_title));
        bindViews();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before this version's rows are deleted, so no response is
        // processed after this point.
        cancelRequests();
        hideLoadingIndicator();
        if (version != null) {
            clearVersionStorage(version);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Clears the launch guard and sends at most one request: a pending air change, else a room
        // change, else settings while the loading view is in use.
        super.onResume();
        activityLaunching = false;
        actionBar.requestFocus();
        if (conditionsChangedFromSearch) {
            requestAirChangeSearch();
            conditionsChangedFromSearch = false;
        } else if (conditionsChangedFromPlan) {
            requestRoomChange();
            conditionsChangedFromPlan = false;
        } else if (useLoadingView) {
            requestSettings();
        }
        // Once the first load is done, the fragment reloads from the stored rows each time the
        // screen comes back.
        if (!useLoadingView && itineraryFragment != null) {
            itineraryFragment.refreshItinerary();
        }
        final AnalyticsUtils tracker = AnalyticsUtils.getInstance(getApplication());
        tracker.trackDpPageView(Page.DP_ITINERARY, carrierId, false);
    }

    /**
     * Each key here matches one read in onCreate; the fragment is saved under "itinerary".
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("_version", version);
        outState.putParcelable("page", page);
        outState.putInt("dp_carrier_id", carrierId);
        outState.putParcelable("dp_search_condition", searchCondition);
        outState.putParcelable("dp_location_condition", locationCondition);
        outState.putParcelable("dp_hotel_condition", hotelCondition);
        outState.putParcelable("dp_plan_condition", planCondition);
        outState.putParcelable("dp_work_data_condition", workDataCondition);
        outState.putParcelable("dp_backup_flight_keys", backupFlightKeys);
        outState.putString("hotel_code", hotelCode);
        outState.putString("plan_code", planCode);
        outState.putString("room_code", roomCode);
        outState.putParcelable("prev_dp_search_condition", prevSearchCondition);
        outState.putParcelable("prev_dp_location_condition", prevLocationCondition);
        outState.putParcelable("prev_dp_hotel_condition", prevHotelCondition);
        outState.putParcelable("prev_dp_plan_condition", prevPlanCondition);
        outState.putParcelable("prev_dp_work_data_condition", prevWorkDataCondition);
        outState.putParcelable("prev_dp_backup_flight_keys", prevBackupFlightKeys);
        outState.putBoolean("key_is_saved_last_consider_plan", savedLastConsiderPlan);
        outState.putBoolean("key_dp_backup_fight_keys_from_dp_last_consider_plan", backupKeysFromConsiderPlan);

        if (itineraryFragment != null) {
            getSupportFragmentManager().putFragment(outState, "itinerary", itineraryFragment);
        }
    }

    @Override
    public void success(@NonNull final List<HotelBrowseCountApi.Data> data) {
        // An empty result or a finishing screen changes nothing.
        if (isFinishing() || data.isEmpty()) {
            return;
        }
        // 閲覧数を保持して再表示する
        browseCounts = new ArrayList<>(data);
        if (itineraryFragment != null) {
            itineraryFragment.resetItinerary();
        }
    }

    @Override
    @Nullable
    public String getUseDateForIndex(final int index) {
        // The index is passed to getBoardDate the way requestAirChangeSearch passes outInFlag.
        return searchCondition.getBoardDate(index);
    }

    @Override
    public void onDialogShown(final int dialogId, final String tag) {
    }

    /**
     * Starts the coupon detail screen directly, without the launch guard.
     */
    @Override
    public void showCouponDetails(final ArrayList<DiscountCoupon> data, final String hotelName) {
        final Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", data);
        intent.putExtra("hotel_name", hotelName);
        intent.putExtra("from_dp", true);
        this.startActivity(intent);
    }

    /**
     * Shows a level 4 retry-later message.
     */
    @Override
    public void onAlertNotMatched() {
        final SearchErrors.ErrorInfo error = new SearchErrors.ErrorInfo();
        error.level = 4;
        error.message = getString(R.string.dp_error_retry_later);
        showErrorDialog(0, error);
    }

    /**
     * Forwards the row's direction flag to openVacantSeatList.
     */
    @Override
    public void onSeatAction(int oioFlg, int position) {
        openVacantSeatList(oioFlg);
    }

    /**
     * カート取得リクエストのキャンセル.
     */
    public final void cancelRequests() {
        // Both callbacks check isCanceled, so a response arriving after this only hides the
        // indicator.
        if (cartShowClient != null && !cartShowClient.isCanceled()) {
            cartShowClient.cancel();
        }
        cancelBrowseCountRequest();
    }

    /**
     * Used by refreshBrowseCounts to put days at the same hotel next to each other.
     */
    public static class ItineraryHotelComparator
            implements Comparator<DpItinerary>, Serializable {

        @Override
        public int compare(final DpItinerary lhs, final DpItinerary rhs) {
            // Hotels compare by code, ignoring case. Days without a hotel sort after days with
            // one, and compare equal to each other.
            if (lhs.itineraryHotel != null && rhs.itineraryHotel != null) {
                // For example, "abc" against "ABD" returns a negative number.
                return lhs.itineraryHotel.hotelCode.compareToIgnoreCase(rhs.itineraryHotel.hotelCode);
            }
            if (lhs.itineraryHotel == null && rhs.itineraryHotel == null) {
                return 0;
            }
            return lhs.itineraryHotel == null ? 1 : -1;
        }

    }
}
