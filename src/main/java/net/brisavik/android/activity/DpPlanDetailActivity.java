/*
 * Shows the detail of one hotel room plan together with its outward and homeward flights, lets the
 * user confirm flight conditions, and hands the plan on to the itinerary screen or back to a
 * cart-editing caller. onCreate reads the conditions from the launching Intent, initViews binds
 * the views, buildSearchParams turns the conditions into an ordered query map, and loadPlanData
 * starts a point fetch and the plan search. The search callback reconciles the stored flight keys,
 * persists conditions, binds the views and writes the server's values back into the condition
 * objects. putPlanExtras and showConfirmDialog later pass those objects on. Cart mode means
 * workDataCondition.workId is non-empty.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.res.ResourcesCompat;

import util.DisplayUtils;

import format.PriceMemoFormatter;

import abtest.AbTestRepository;

import app.dialog.ErrorDialog;
import app.dialog.FinishableDialog;
import app.dialog.FlightConditionDialog;

import app.listener.ProgressListener;

import app.location3.FlutterScreen;

import app.net.NetworkUtils;

import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.MailPointFetcher;
import app.search.PlanBadgeUtils;
import app.search.AppSettings;
import app.search.SearchErrors;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.rest.client.DpSearchPlanClient;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.MealTypeView;
import net.brisavik.android.ui.PlanImageView;
import net.brisavik.android.util.ActivityHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is also the listener for progress, toolbar touches, error dialogs, the
 * flight-condition dialog and the point fetcher, so those callbacks arrive as the overridden
 * methods below.
 */
public final class DpPlanDetailActivity extends AbstractFragmentActivity implements ProgressListener, View.OnTouchListener, ErrorDialog.ErrorDialogListener, FlightConditionDialog.ConditionDialogListener, MailPointFetcher.PointListener {
    /**
     * Static, so every instance shares the value most recently read from AppSettings in onCreate;
     * onSuccess caps the usable points with it.
     */
    public static int maxPoint;
    public Page page = Page.PLAN_DETAIL;
    public JalanActionBar mActionBar;
    public Button mSubmitButton;
    public ViewSwitcher mContentContainer;
    public LinearLayout upperInfoLayout;
    public LinearLayout lowerInfoLayout;
    public LinearLayout roomPlanLayout;
    public TextView mPlanNameText;
    public MealTypeView mMealTypeView;
    public TextView mCheckinTimeText;
    public TextView mCheckoutTimeText;
    public ImageView mRoomTypeIcon;
    public TextView mRoomTypeName;
    public FlowLayout mAmenityIconList;
    public TextView mRoomExplainText;
    public TextView mPlanExplainText;
    public TextView mPriceMemoText;
    public TextView bookButton;
    public LinearLayout lowerRoomPlanLayout;
    /**
     * Read once in onCreate; onSuccess shows the point row only when this is true.
     */
    public boolean pointAvailable;
    public LinearLayout mDiscountCouponLayout;
    public TextView pointNameText;
    public TextView pointValueText;
    public ViewGroup upperWidgetContainer;
    public ViewGroup lowerWidgetContainer;
    /**
     * Built from the plan response only when its rate-policy flag is "1", otherwise null;
     * bindRatePolicyWidget hides both widget containers while it is null.
     */
    public DpGttWidgetModel ratePolicyWidget;

    public CouponGetView mDiscountCouponView;

    public String hotelCode;
    public String planCode;
    public String roomCode;
    public String hotelName;
    public String planName;
    public boolean fromDpLastConsiderPlan;
    public int carrierId;
    /**
     * Set in onResume from workDataCondition.workId and read by the search callback,
     * setupCouponButton and showConfirmDialog; in cart mode the coupon button is hidden and a
     * flight change becomes a blocking error.
     */
    public boolean hasWorkData;

    public DpSearchPlanClient searchPlanClient;
    public DpSearchPlanResponse searchPlanResponse;

    /**
     * Filled once by buildSearchParams before the first request and reused unchanged by
     * requestSearchPlan.
     */
    public LinkedHashMap<String, String> requestParams;

    public DpSearchCondition searchCondition;
    public DpHotelCondition hotelCondition;
    public DpPlanCondition planCondition;
    public DpLocationCondition locationCondition;
    public DpWorkDataCondition workDataCondition;
    public DpBackupFlightKeys backupFlightKeys;

    /**
     * The first room plan of the last successful response; updateCouponIssuable takes its coupons
     * from here.
     */
    public DpRoomPlan dpRoomPlan;
    public MailPointFetcher couponSyncLoader;
    /**
     * Taken only around the body of loadPlanData, so one thread at a time replaces the fetcher and
     * search client fields.
     */
    public final ReentrantLock lock = new ReentrantLock();

    // Guards against starting the itinerary screen twice
    public boolean itineraryRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent dpIntent = getIntent();
        // On recreation the flight keys come from the saved state, because the search callback
        // updates them and the Intent holds only the launch values; on first launch a missing
        // extra becomes an empty key set.
        if (savedInstanceState != null) {
            backupFlightKeys = savedInstanceState.getParcelable("dp_backup_flight_keys");
        } else {
            backupFlightKeys = dpIntent.getParcelableExtra("dp_backup_flight_keys");
            if (backupFlightKeys == null)
                backupFlightKeys = new DpBackupFlightKeys();
        }
        hotelName = dpIntent.getStringExtra("hotel_name");
        fromDpLastConsiderPlan = dpIntent.getBooleanExtra("key_dp_backup_fight_keys_from_dp_last_consider_plan", false);
        hotelCode = dpIntent.getStringExtra("hotel_code");
        planCode = dpIntent.getStringExtra("plan_code");
        roomCode = dpIntent.getStringExtra("room_code");
        // Defaults to 0; buildSearchParams adds no afCd value for any carrier id other than 1 and
        // 2.
        carrierId = dpIntent.getIntExtra("dp_carrier_id", 0);
        // Each missing condition extra is replaced by a default object, so later code dereferences
        // these fields without null checks.
        searchCondition = dpIntent.getParcelableExtra("dp_search_condition");
        if (searchCondition == null)
            searchCondition = new DpSearchCondition();
        hotelCondition = dpIntent.getParcelableExtra("dp_hotel_condition");
        if (hotelCondition == null)
            hotelCondition = new DpHotelCondition();
        planCondition = dpIntent.getParcelableExtra("dp_plan_condition");
        if (planCondition == null)
            planCondition = new DpPlanCondition();
        locationCondition = dpIntent.getParcelableExtra("dp_location_condition");
        if (locationCondition == null)
            locationCondition = new DpLocationCondition();
        workDataCondition = dpIntent.getParcelableExtra("dp_work_data_condition");
        if (workDataCondition == null)
            workDataCondition = new DpWorkDataCondition();

        pointAvailable = AppSettings.isDpPointAvailable(getApplicationContext());
        maxPoint = AppSettings.getDpPointMax(getApplicationContext());

        // The order matters: initViews binds bookButton before loadPlanData disables it, and
        // buildSearchParams fills requestParams before requestSearchPlan sends it.
        setContentView(R.layout.activity_dp_plan_detail);
        initViews();
        buildSearchParams();
        loadPlanData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume so that, after returning from the itinerary screen, openItinerary
        // can start it again.
        itineraryRequested = false;
        if (workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId)) {
            mActionBar.requestSubtitleFocus();
            hasWorkData = true;
        } else {
            mActionBar.requestFocus();
            hasWorkData = false;
        }
        // Rechecks the coupon state on each resume, since coupons may have been acquired on the
        // list screen that openCouponList starts.
        updateCouponIssuable();
        // One basic-info page view is tracked per resume, tagged with the carrier and the
        // cart-mode flag.
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_PLAN_DETAIL_BASIC_INFO, carrierId, hasWorkData);
    }

    @Override
    public void onSaveInstanceState(Bundle dpSaveState) {
        super.onSaveInstanceState(dpSaveState);
        // Only the flight keys are saved; the other conditions are read again from the Intent on
        // recreation and the plan is fetched again.
        dpSaveState.putParcelable("dp_backup_flight_keys", backupFlightKeys);
    }

    @Override
    public void finish() {
        // finish and onDestroy both release, so this can run twice; cancelSearchRequest skips a
        // client that the first call already cancelled.
        releaseResources();
        super.finish();
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    // Consumes all touches on the toolbar
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Used as a method reference in updateCouponIssuable to collect the coupon ids into a set.
     */
    public static String getCouponId(DiscountCoupon coupon) {
        return coupon.discountCouponId;
    }

    @Override
    public void onClose() {
        // Dialog callback that re-enables the submit button which onSubmitClick disabled.
        mSubmitButton.setEnabled(true);
    }

    /**
     * The dialog is shown before the button is disabled because showConfirmDialog returns early
     * when the button is disabled. onClose and onChangeCondition enable it again.
     */
    private void onSubmitClick(View v) {
        showConfirmDialog();
        mSubmitButton.setEnabled(false);
    }

    private void onBookClick(View v) {
        // Outside cart mode the plan goes forward to the itinerary screen; in cart mode the same
        // extras go back to the caller with RESULT_OK and this screen finishes.
        if (TextUtils.isEmpty(workDataCondition.workId)) {
            openItinerary();
        } else {
            finishWithResult();
        }
    }

    private void openRatePolicyLp(View v) {
        AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
        // AnalyticsUtils.buildURL expands the landing-page path from the response into the URL
        // opened with ACTION_VIEW, and the launch goes through ActivityHelper.startSafely.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(analytics.buildURL(ratePolicyWidget.getRatePolicyLpLinkPath())));
        ActivityHelper.of(this).startSafely(browser);
    }

    private void openCouponList(ArrayList<DiscountCoupon> coupons, View v) {
        // Passes the coupons and the hotel name from the response, plus from_dp set to true for
        // DiscountCouponDetailActivity.
        final Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", coupons);
        intent.putExtra("hotel_name", searchPlanResponse.response.hotelName);
        intent.putExtra("from_dp", true);
        startActivity(intent);
    }

    public final void setupCouponButton() {
        // Coupons come from the first room plan of the response, so this runs only after a
        // successful search; the button is hidden in cart mode or when the plan has no coupons.
        final ArrayList<DiscountCoupon> dpCouponList = DpUtils.roomPlanCoupons(searchPlanResponse.response.roomPlanList.get(0));
        if (hasWorkData || dpCouponList.isEmpty()) {
            findViewById(R.id.discount_coupon_get_layout).setVisibility(View.GONE);
            return;
        }
        // Tapping the coupon view opens the list of these same coupons.
        mDiscountCouponView.setDpView(dpCouponList, v -> openCouponList(dpCouponList, v));
        findViewById(R.id.discount_coupon_get_layout).setVisibility(View.VISIBLE);
    }

    public final void updateCouponIssuable() {
        // Starts true so the fallback loop only has to clear it; with an empty coupon list the
        // loop never runs and the button is enabled.
        boolean allCouponAcquired = true;
        final ArrayList<DiscountCoupon> coupons = DpUtils.roomPlanCoupons(dpRoomPlan);
        final DiscountCouponSyncInfo couponSyncInfo = DiscountCouponSyncInfo.getInstance();
        // The flag selects whether acquisition is asked once for the whole set of coupon ids or
        // coupon by coupon through getGotDiscountCouponFlg; either way that answer alone enables
        // or disables the button.
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            if (DiscountCouponSyncInfo.getInstance().isAllCouponAcquired(coupons.stream().map(DpPlanDetailActivity::getCouponId).collect(Collectors.toSet()))) {
                mDiscountCouponView.enableButton();
            } else {
                mDiscountCouponView.disableButton();
            }
        } else {
            for (DiscountCoupon coupon : coupons) {
                if (!couponSyncInfo.getGotDiscountCouponFlg(coupon.discountCouponId)) {
                    allCouponAcquired = false;
                }
            }
            if (allCouponAcquired) {
                mDiscountCouponView.enableButton();
            } else {
                mDiscountCouponView.disableButton();
            }
        }
    }

    public final void initViews() {
        // The plan name from the Intent gives a first title, which bindPlanDetails replaces with
        // the name from the response; newlines are removed before it is used as a title.
        planName = getIntent().getStringExtra("plan_name");

        mActionBar = findViewById(R.id.jalan_action_bar);

        String title = "";
        if (planName != null) {
            title = planName.replaceAll("\n", "");
        }

        // In cart mode a fixed cart-change title is shown with the plan name as subtitle, which is
        // why onResume focuses the subtitle in that mode.
        if ((workDataCondition != null) && (!TextUtils.isEmpty(workDataCondition.workId))) {
            mActionBar.setTitle(getString(R.string.dp_cart_change_title));
            mActionBar.setSubtitle(title);
        } else {
            mActionBar.setTitle(title);
        }

        mSubmitButton = mActionBar.addTextButton(getString(R.string.dp_plan_detail_submit), this::onSubmitClick);
        // Stays disabled until the search callback succeeds, and showConfirmDialog returns early
        // while it is disabled.
        mSubmitButton.setEnabled(false);

        mContentContainer = findViewById(R.id.content_container);
        upperInfoLayout = findViewById(R.id.upper_stay_info_layout);
        lowerInfoLayout = findViewById(R.id.lower_stay_info_layout);
        roomPlanLayout = findViewById(R.id.room_plan_layout);
        mPlanNameText = findViewById(R.id.plan_name_text);
        mMealTypeView = findViewById(R.id.meal_type_view);
        mCheckinTimeText = findViewById(R.id.checkin_time_text);
        mCheckoutTimeText = findViewById(R.id.checkout_time_text);
        mRoomTypeIcon = findViewById(R.id.room_type_icon);
        mRoomTypeName = findViewById(R.id.room_type_name);
        mAmenityIconList = findViewById(R.id.amenity_icon_layout);
        mRoomExplainText = findViewById(R.id.room_explain_text);
        mPlanExplainText = findViewById(R.id.plan_explain_text);
        mPriceMemoText = findViewById(R.id.price_memo_text);
        lowerRoomPlanLayout = findViewById(R.id.lower_room_plan_layout);

        View toolbar = findViewById(net.brisavik.android.analytics.R.id.toolbar);
        bookButton = findViewById(R.id.book_button);
        // Registers the activity as the toolbar's touch listener; see onTouch.
        toolbar.setOnTouchListener(this);

        mDiscountCouponLayout = findViewById(R.id.discount_group_layout);
        pointNameText = findViewById(R.id.dp_point_name_text);
        pointValueText = findViewById(R.id.sub_button);
        mDiscountCouponView = findViewById(R.id.coupon_get_button);

        // Booking goes through onBookClick, but bookButton stays disabled from loadPlanData until
        // bindPlanDetails has bound a plan.
        findViewById(R.id.book_button).setOnClickListener(this::onBookClick);

        upperWidgetContainer = findViewById(R.id.upper_discount_info_widget_container);
        lowerWidgetContainer = findViewById(R.id.lower_discount_info_widget_container);
    }

    private Drawable loadDrawableByName(Resources resources, String name) {
        // Resolves a drawable from its resource name at runtime; the bounds are set to the
        // intrinsic size because an image span in Html text draws within the drawable's bounds.
        int resId = resources.getIdentifier(name, "drawable", getPackageName());
        Drawable image = ResourcesCompat.getDrawable(resources, resId, null);
        if (null != image) {
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        }
        return image;
    }

    @Override
    public void onFailure() {
        // The point fetch failed, so the point row is hidden.
        mDiscountCouponLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String pointName, int point) {
        // With maxPoint 5000, a balance of 2350 gives 2300, and a balance of 7000 gives 5000
        // without rounding.
        int max = maxPoint;
        // Capped at the maximum, otherwise rounded down to a multiple of 100
        int usablePoint = point > max ? max : point - point % 100;
        // The row appears only when points are enabled, the balance is at least 1000 and the
        // maximum is positive; a balance of 800 hides it.
        if (pointAvailable && point >= 1000 && max > 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // Names longer than six characters are cut to their first six characters followed by
            // the ellipsis string; an eight-character name shows six.
            if (pointName.length() > 6) {
                pointNameText.setText(pointName.substring(0, 6) + getString(R.string.dp_point_name_ellipsis));
            } else {
                pointNameText.setText(pointName);
            }
            pointValueText.setText(numberFormat.format(usablePoint));
            mDiscountCouponLayout.setVisibility(View.VISIBLE);
        } else {
            mDiscountCouponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {
        // Request code 1 marks errors that leave no plan to show: the message takes the logo's
        // place and child 1 of mContentContainer is displayed. Any other code, including the -1
        // passed by loadPlanData, changes nothing here.
        if (requestCode == 1) {
            TextView errorText = findViewById(R.id.error_text);
            errorText.setText(tag);
            errorText.setVisibility(View.VISIBLE);
            findViewById(R.id.dp_app_logo).setVisibility(View.GONE);
            mContentContainer.setDisplayedChild(1);
        }
    }

    @Override
    public void onDialogAction(int requestCode, int whichButton, int action) {
        Intent intent;
        // Action 3 closes this screen; actions 4 and 5 return to the screen named by the
        // dp_called_from extra, or to the top screen when that extra is empty; other actions do
        // nothing.
        if (action == 3) {
            finish();
        } else if (action == 4 || action == 5) {
            String calledFrom = getIntent().getStringExtra("dp_called_from");
            if (TextUtils.isEmpty(calledFrom)) {
                calledFrom = "dp_top";
            }
            switch (calledFrom) {
                case "hotels":
                    // For hotels, the flag selects between the FlutterScreen stored in the
                    // error_return_to_flutter_screen extra and HotelsActivity.
                    if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
                        FlutterScreen flutterScreen = (FlutterScreen) getIntent().getSerializableExtra("error_return_to_flutter_screen");
                        intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(), flutterScreen);
                    } else {
                        intent = new Intent(this, HotelsActivity.class);
                    }
                    break;
                case "hotel_detail":
                    intent = new Intent(this, HotelDetailActivity.class);
                    break;
                case "dp_top":
                default:
                    intent = new Intent(this, DpTopActivity.class);
            }
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task and
            // removes the activities above it, this one included, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }
    }

    @Override
    public void startActivityForResult(Intent intent, int code) {
        // Every result-based launch from this screen inherits the caller extras that DpUtils
        // copies and also carries its request code as a requestCode extra.
        DpUtils.copyCallerExtras(getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", code), code);
    }

    /**
     * The same cart-mode test as in onResume, but evaluated at call time rather than read from
     * hasWorkData.
     */
    public final boolean checkHasWorkDataFlag() {
        return (workDataCondition != null) && (!TextUtils.isEmpty(workDataCondition.workId));
    }

    /**
     * Returns this plan to the cart-editing caller with the same extras the itinerary screen would
     * receive.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent = putPlanExtras(intent);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void openItinerary() {
        // Ignores a second request, such as a double tap, until onResume resets the flag.
        if (itineraryRequested) {
            return;
        }
        itineraryRequested = true;
        Intent intent = new Intent(this, DpItineraryActivity.class);
        intent = putPlanExtras(intent);
        startActivity(intent);
    }

    public final Intent putPlanExtras(Intent intent) {
        // The conditions are passed as clone() results; the search and work-data clones carry the
        // values that applyPlanToSearchCondition wrote from the response.
        DpSearchCondition copiedSearchCondition = searchCondition.clone();
        DpLocationCondition copiedPrefectureCondition = locationCondition.clone();
        DpWorkDataCondition copiedUserSearchCondition = workDataCondition.clone();
        DpBackupFlightKeys copiedBackupFlightKeys = backupFlightKeys.clone();

        // The extra keys are the ones onCreate reads, so the receiving screen gets the carrier,
        // codes, conditions and flight keys in the same form this one was given.
        return intent.putExtra("dp_carrier_id", carrierId)
                .putExtra("hotel_name", hotelName)
                .putExtra("key_dp_backup_fight_keys_from_dp_last_consider_plan", fromDpLastConsiderPlan)
                .putExtra("dp_search_condition", copiedSearchCondition)
                .putExtra("dp_location_condition", copiedPrefectureCondition)
                .putExtra("dp_hotel_condition", hotelCondition.clone())
                .putExtra("dp_plan_condition", planCondition.clone())
                .putExtra("hotel_code", hotelCode)
                .putExtra("plan_code", planCode)
                .putExtra("room_code", roomCode)
                .putExtra("dp_work_data_condition", copiedUserSearchCondition)
                .putExtra("dp_backup_flight_keys", copiedBackupFlightKeys);
    }

    public final void buildSearchParams() {
        // LinkedHashMap keeps insertion order, so the parameters are sent in this order; a later
        // put with an existing key replaces the value in place, so kenCd and lrgCd below override
        // any values the condition objects added.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("outputMode", "2");
        params.put("yadNo", hotelCode);
        params.put("planCd", planCode);
        params.put("roomTypeCd", roomCode);
        searchCondition.toQueryParams(params);
        hotelCondition.addParams(params);
        planCondition.addToMap(params);
        params.put("kenCd", locationCondition.prefectureCode);
        params.put("lrgCd", locationCondition.largeAreaCode);

        // The work-data parameters are sent only in cart mode.
        if (!TextUtils.isEmpty(workDataCondition.workId)) {
            params.put("wkId", workDataCondition.workId);
            params.put("wkSearchConditionEncrypt", workDataCondition.encryptedWorkSearchCondition);
            params.put("rsvDataEncrypt", workDataCondition.encryptedRsvData);
        }
        params.put("distCd", "01");
        params.put("roomPlanImageSize", "5");

        // Carrier 2 maps to "AJ" and carrier 1 to "JJ"; any other id, including the default 0,
        // sends no afCd.
        switch (carrierId) {
            case 2: {
                params.put("afCd", "AJ");
                break;
            }
            case 1: {
                params.put("afCd", "JJ");
                break;
            }
        }
        // The token is added only when JalanAuth returns a non-empty one.
        String token = JalanAuth.getAccessToken(getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        // Both flight keys for this carrier are always put into the map, null values included, so
        // the search starts from the flights selected earlier.
        String backupFlightKey = backupFlightKeys.getBackupKey(carrierId);
        params.put("selectedOutwardFlightKey", backupFlightKey);
        String flightKey = backupFlightKeys.getFlightKey(carrierId);
        params.put("selectedHomewardFlightKey", flightKey);

        requestParams = params;
    }

    public final void loadPlanData() {
        lock.lock();
        try {
            // When offline, no request is made: onDialogShown receives -1 and a FinishableDialog
            // created with true is shown instead.
            if (NetworkUtils.isConnected(getApplicationContext())) {
                // The point fetch and the plan search run side by side, and the fetcher reports
                // back through onSuccess or onFailure; cancelSearchRequest stops any earlier
                // request before a new client replaces it.
                couponSyncLoader = new MailPointFetcher(getApplicationContext());
                couponSyncLoader.setListener(DpPlanDetailActivity.this);
                couponSyncLoader.fetch();
                bookButton.setEnabled(false);
                cancelSearchRequest();
                requestSearchPlan();
            } else {
                onDialogShown(-1, getString(R.string.sightseeing_genre_list_fragment_text_3));
                FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void requestSearchPlan() {
        // A new client is created for each request and chosen by carrier; its callbacks write this
        // activity's fields.
        searchPlanClient = DpSearchPlanClient.newInstance(getApplicationContext(), carrierId);
        searchPlanClient.callbackApi(requestParams, new Callback<DpSearchPlanResponse>() {
            @Override
            public void success(DpSearchPlanResponse result, Response response) {
                // A response that arrives after cancellation or while the screen is finishing is
                // dropped, so no views of a closing screen are touched.
                if (searchPlanClient.isCanceled() || isFinishing()) {
                    return;
                }
                if ((result != null) && (result.response != null)) {
                    searchPlanResponse = result;
                    // Only the first room plan of the list is used anywhere on this screen.
                    DpRoomPlan roomPlan = searchPlanResponse.response.roomPlanList.get(0);
                    dpRoomPlan = roomPlan;

                    boolean changed = false;
                    // A key counts as changed when the server chose a different flight from the
                    // one stored for this carrier. That clears the key's checked flag. The new
                    // keys are stored either way, and a single dialog reports any change.
                    if (backupFlightKeys.isBackupKeyChanged(carrierId, searchPlanResponse.response.selectedOutwardFlightKey)) {
                        backupFlightKeys.setBackupChecked(carrierId, false);
                        changed = true;
                    }

                    if (backupFlightKeys.isFlightKeyChanged(carrierId, searchPlanResponse.response.selectedHomewardFlightKey)) {
                        backupFlightKeys.setFlightChecked(carrierId, false);
                        changed = true;
                    }

                    backupFlightKeys.setBackupKey(carrierId, searchPlanResponse.response.selectedOutwardFlightKey);
                    backupFlightKeys.setFlightKey(carrierId, searchPlanResponse.response.selectedHomewardFlightKey);

                    if (changed) {
                        // In cart mode a change is a level-4 error with request code 1, so
                        // onDialogShown puts the message in the content area; otherwise a level-1
                        // notice with request code 0 leaves the plan visible.
                        SearchErrors.ErrorInfo flightErrorInfo = new SearchErrors.ErrorInfo();
                        if (hasWorkData) {
                            flightErrorInfo.level = 4;
                            flightErrorInfo.message = getString(R.string.dp_flight_changed_in_cart);
                            showErrorDialog(1, flightErrorInfo);
                        } else {
                            flightErrorInfo.level = 1;
                            if (fromDpLastConsiderPlan) {
                                flightErrorInfo.message = getString(R.string.dp_flight_changed_from_consider_plan);
                            } else {
                                flightErrorInfo.message = getString(R.string.dp_flight_changed);
                            }
                            showErrorDialog(0, flightErrorInfo);
                        }
                        // Cleared so that the consider-plan wording is used at most once for this
                        // screen.
                        fromDpLastConsiderPlan = false;
                    }

                    // The plan is remembered as the last one considered only outside cart mode,
                    // and this happens before applyPlanToSearchCondition rewrites the conditions.
                    if (!checkHasWorkDataFlag()) {
                        persistSearchConditions();
                    }
                    // The widget model is built only when the flag is exactly "1".
                    if (TextUtils.equals(searchPlanResponse.response.ratePolicyYadFlg, "1")) {
                        ratePolicyWidget = new DpGttWidgetModel(
                                searchPlanResponse.response.ratePolicyRate,
                                searchPlanResponse.response.ratePolicyName,
                                searchPlanResponse.response.ratePolicyApplyCondNotes,
                                searchPlanResponse.response.ratePolicyLpLinkPath,
                                searchPlanResponse.response.ratePolicyIconName
                        );
                    } else {
                        ratePolicyWidget = null;
                    }

                    // Views are bound before applyPlanToSearchCondition rewrites the conditions,
                    // and submit is enabled last, once both are done.
                    bindPlanDetails();

                    applyPlanToSearchCondition();

                    mSubmitButton.setEnabled(true);
                    return;
                }
                // A result without a response body shows its combined errors with request code 1;
                // a null result shows nothing and submit stays disabled.
                if (result != null) {
                    SearchErrors.ErrorInfo errorInfo = SearchErrors.combineErrors(result.errorList, 3);
                    showErrorDialog(1, errorInfo);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (searchPlanClient.isCanceled() || isFinishing()) {
                    return;
                }
                // A network failure also uses request code 1, so its message takes the place of
                // the plan area.
                showNetworkErrorDialog(1, error);
            }
        });
    }

    /**
     * Both error dialogs share the dialog_error tag and take their request code from the caller,
     * which onDialogShown later checks.
     */
    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo errorInfo) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(errorInfo)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    public void showNetworkErrorDialog(int requestCode, RetrofitError error) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setError(error, 1)
                .setTag("dialog_error")
                .setRequestCode(requestCode)
                .show(false);
    }

    @Override
    public void onChangeCondition() {
        // Dialog callback that re-enables submit after the condition dialog reports a change.
        mSubmitButton.setEnabled(true);
    }

    @Override
    public void onShowMessages() {
        // A level-4 retry message with request code 1.
        SearchErrors.ErrorInfo errorInfo = new SearchErrors.ErrorInfo();
        errorInfo.level = 4;
        errorInfo.message = getString(R.string.dp_error_retry_later);
        showErrorDialog(1, errorInfo);
    }

    @Override
    public void showProgress(boolean progress) {
        mActionBar.setProgressBarVisibility(progress ? View.VISIBLE : View.GONE);
    }

    public void bindPlanDetails() {
        // Returns early until a response exists.
        if (searchPlanResponse == null) {
            return;
        }
        DpRoomPlan roomPlan = searchPlanResponse.response.roomPlanList.get(0);
        if (roomPlan == null) {
            return;
        }
        // Child 1 is displayed both here and by onDialogShown when it shows an error.
        mContentContainer.setDisplayedChild(1);
        Resources resources = getResources();

        // The stay info and room plan view go into the upper layouts here, and bindLowerRoomPlan
        // repeats both for the lower layouts.
        bindStayInfo(searchPlanResponse.response, upperInfoLayout);
        roomPlanLayout.addView(createRoomPlanView(roomPlan));

        setupCouponButton();

        planName = roomPlan.planName;
        // The title logic repeats initViews, now with the plan name from the response.
        if ((workDataCondition != null) && (!TextUtils.isEmpty(workDataCondition.workId))) {
            mActionBar.setTitle(getString(R.string.dp_cart_change_title));
            mActionBar.setSubtitle(planName.replaceAll("\n", ""));
        } else {
            mActionBar.setTitle(planName.replaceAll("\n", ""));
        }
        // The plan name is followed, on a new line, by an image whose drawable name depends on
        // settlementFlag ("1" gives dp_card_settlement_only). loadDrawableByName resolves that
        // image, and the settlement suffix text comes after it.
        mPlanNameText.setText(roomPlan.planName);

        // 決済アイコン
        mPlanNameText.append(Html.fromHtml("<br>" + "<img src=\"" + ("1".equals(roomPlan.settlementFlag) ? "dp_card_settlement_only" : "dp_card_other_settlement") + "\" " + "/>", (Html.ImageGetter) source -> loadDrawableByName(resources, source), null));
        mPlanNameText.append(getString(R.string.dp_plan_name_settlement_suffix));

        // Photo captions and URLs become name-value pairs for PlanImageView; with a null photo
        // list it receives an empty list.
        ArrayList<NameValueBean> mealTypes = new ArrayList<>();
        if (roomPlan.planPictList != null) {
            for (DpRoomPlan.PlanPhoto pict : roomPlan.planPictList) {
                mealTypes.add(new NameValueBean(pict.roomPlanCaption, pict.roomPlanPictURL));
            }
        }
        PlanImageView planImageView = findViewById(R.id.plan_image_view);
        planImageView.setPlanImages(mealTypes);

        String mealTypeText = "";
        // Breakfast "1" with dinner "0" gives breakfast only, and both "1" reach the last branch.
        // Breakfast "0" with an empty dinner flag matches no branch and leaves the text empty.
        if (("0".equals(roomPlan.breakfastFlag)) && ("0".equals(roomPlan.dinnerFlag))) {
            mealTypeText = getString(R.string.dp_meal_none);
        } else if (("1".equals(roomPlan.breakfastFlag)) && (!"1".equals(roomPlan.dinnerFlag))) {
            mealTypeText = getString(R.string.dp_meal_breakfast);
        } else if ((!"1".equals(roomPlan.breakfastFlag)) && ("1".equals(roomPlan.dinnerFlag))) {
            mealTypeText = getString(R.string.dp_meal_dinner);
        } else if ("1".equals(roomPlan.breakfastFlag)) {
            mealTypeText = getString(R.string.dp_meal_breakfast_dinner);
        }
        mMealTypeView.setMealType(mealTypeText);

        // The block runs when either label exists, and leading zeros are stripped, so "09:00"
        // becomes "9:00". Check-in reads start～end, or start～ when there is no last time; with
        // neither label both views keep their layout visibility.
        if ((!TextUtils.isEmpty(roomPlan.checkinStartTimeLabel)) || (!TextUtils.isEmpty(roomPlan.checkoutLastTimeLabel))) {
            StringBuilder checkTime = new StringBuilder();

            if (!TextUtils.isEmpty(roomPlan.checkinStartTimeLabel)) {
                checkTime.append(roomPlan.checkinStartTimeLabel.replaceFirst("^0+", ""));
                checkTime.append("～");

                if (!TextUtils.isEmpty(roomPlan.checkinLastTimeLabel)) {
                    checkTime.append(roomPlan.checkinLastTimeLabel.replaceFirst("^0+", ""));
                }

                mCheckinTimeText.setText(checkTime.toString());
                mCheckinTimeText.setVisibility(View.VISIBLE);
            } else {
                mCheckinTimeText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(roomPlan.checkoutLastTimeLabel)) {
                mCheckoutTimeText.setText("～" + roomPlan.checkoutLastTimeLabel.replaceFirst("^0+", ""));
                mCheckoutTimeText.setVisibility(View.VISIBLE);
            } else {
                mCheckoutTimeText.setVisibility(View.GONE);
            }

        }

        // The icon is cleared first and then every flag set to "1" overwrites it, so the last
        // matching flag wins: with twin and single both "1", facility_view_image_8 is shown.
        mRoomTypeIcon.setImageResource(0);
        if ("1".equals(roomPlan.twinCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image);
        }
        if ("1".equals(roomPlan.doubleCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_2);
        }
        if ("1".equals(roomPlan.semiDoubleCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_3);
        }
        if ("1".equals(roomPlan.japaneseWesternRoomCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_4);
        }
        if ("1".equals(roomPlan.japaneseRoomCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_5);
        }
        if ("1".equals(roomPlan.tripleCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_6);
        }
        if ("1".equals(roomPlan.quadCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_7);
        }
        if ("1".equals(roomPlan.singleCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_8);
        }
        if ("1".equals(roomPlan.otherRoomCode)) {
            mRoomTypeIcon.setImageResource(R.drawable.facility_view_image_9);
        }

        // The icons are rebuilt from scratch, one ImageView for each flag that is "1", in this
        // fixed order.
        mAmenityIconList.removeAllViews();
        ImageView amenityIconView;
        if ("1".equals(roomPlan.internetCode)) {
            amenityIconView = new ImageView(this);
            amenityIconView.setImageResource(R.drawable.dp_amenity_internet);
            mAmenityIconList.addView(amenityIconView);
        }
        if ("1".equals(roomPlan.openAirBathCode)) {
            amenityIconView = new ImageView(this);
            amenityIconView.setImageResource(R.drawable.dp_amenity_open_air_bath);
            mAmenityIconList.addView(amenityIconView);
        }
        if ("1".equals(roomPlan.specialRoomCode)) {
            amenityIconView = new ImageView(this);
            amenityIconView.setImageResource(R.drawable.dp_person_fragment_image_3);
            mAmenityIconList.addView(amenityIconView);
        }
        if ("1".equals(roomPlan.nonSmokingRoomCode)) {
            amenityIconView = new ImageView(this);
            amenityIconView.setImageResource(R.drawable.dp_amenity_non_smoking);
            mAmenityIconList.addView(amenityIconView);
        }

        mRoomTypeName.setText(roomPlan.roomTypeName);
        mRoomExplainText.setText(roomPlan.roomTypeExplainLabel);
        // Without a plan explanation its title is hidden and the room explanation gets a
        // background of its own; mPlanExplainText is left unset.
        if (TextUtils.isEmpty(roomPlan.planExplainLabel)) {
            findViewById(R.id.plan_explain_title_text).setVisibility(View.GONE);
            findViewById(R.id.room_explain_layout).setBackgroundResource(R.drawable.dp_room_explain_background);
        } else {
            mPlanExplainText.setText(roomPlan.planExplainLabel);
        }

        bindLowerRoomPlan();

        // PriceMemoFormatter receives the memo together with the text to show when there is no
        // memo.
        mPriceMemoText.setText(PriceMemoFormatter.format(roomPlan.priceMemoLabel, getString(R.string.dp_price_memo_none)));

        // Enabled only now that the plan is bound, so booking cannot start without plan data.
        bookButton.setEnabled(true);

        // The same widget is bound into both containers, and each container replaces its own
        // earlier content.
        bindRatePolicyWidget(roomPlan, upperWidgetContainer);
        bindRatePolicyWidget(roomPlan, lowerWidgetContainer);

        // The surcharge notes sit inside the room plan views added above, so these lookups must
        // follow createRoomPlanView; only a flag of exactly 1 shows them, and null hides them.
        TextView upperSurcharge = roomPlanLayout.findViewById(R.id.text_fuel_surcharge);
        TextView lowerSurcharge = lowerRoomPlanLayout.findViewById(R.id.text_fuel_surcharge);
        Integer fuelSurchargeApplyFlg = searchPlanResponse.response.fuelSurchargeApplyFlg;
        if ((fuelSurchargeApplyFlg != null) && (fuelSurchargeApplyFlg == 1)) {
            upperSurcharge.setVisibility(View.VISIBLE);
            lowerSurcharge.setVisibility(View.VISIBLE);
        } else {
            upperSurcharge.setVisibility(View.GONE);
            lowerSurcharge.setVisibility(View.GONE);
        }
    }

    public final void bindRatePolicyWidget(DpRoomPlan plan, ViewGroup dest) {
        // Hidden when there is no policy or when its integer rate is zero or negative.
        if ((ratePolicyWidget == null) || (ratePolicyWidget.getRatePolicyRateForInt() <= 0)) {
            dest.setVisibility(View.GONE);
            return;
        }
        // Cleared so that rebinding does not stack a second widget. inflate with dest as root
        // attaches the layout and returns dest, so the lookups below search the whole container.
        dest.removeAllViews();
        View view;

        // With a discount label, the discounted layout shows the regular plan price struck through
        // beside the discount text.
        if (!TextUtils.isEmpty(plan.roomPlanPriceRateDiscountLabel)) {
            view = LayoutInflater.from(this).inflate(R.layout.dp_rate_policy_widget_discounted, dest);
            TextView price = view.findViewById(R.id.discounted_price_text);
            TextView discount = view.findViewById(R.id.discount_text);
            price.setText(PlanBadgeUtils.appendStrikethrough(new SpannableStringBuilder(), plan.roomPlanPriceLabel));
            discount.setText(plan.roomPlanPriceRateDiscountLabel);
            view.findViewById(R.id.widget_cost_strike_through).setVisibility(View.VISIBLE);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dp_rate_policy_widget, dest);
        }
        TextView title = view.findViewById(R.id.dp_gtt_button_message_alt_txt);
        View link = view.findViewById(R.id.btn_gtt_widget_info_link);
        TextView notes = view.findViewById(R.id.dp_gtt_button_message_policy_txt);
        title.setText(ratePolicyWidget.getWidgetTitle(this));
        // The info link is shown and wired only when a landing-page path exists.
        if (!TextUtils.isEmpty(ratePolicyWidget.getRatePolicyLpLinkPath())) {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(this::openRatePolicyLp);
        }
        notes.setText(ratePolicyWidget.getRawPolicyApplyCondNotes());
        dest.setVisibility(View.VISIBLE);
    }

    public final void bindStayInfo(DpSearchPlanResponse.Response result, ViewGroup root) {
        // The layout is inflated straight into root; with a null response it is added but left
        // unfilled.
        View infoView = getLayoutInflater().inflate(R.layout.dp_plan_detail_stay_info, root);
        if (result != null) {
            SpannableStringBuilder stayInfo = new SpannableStringBuilder();
            stayInfo.append(getString(R.string.dp_stay_date_checkin, getString(R.string.dp_stay_date_format, CommonUtils.stripLeadingZeros(result.stayYear), CommonUtils.stripLeadingZeros(result.stayMonth), CommonUtils.stripLeadingZeros(result.stayDay))));
            String stockRoomCountStr = result.roomPlanList.get(0).stockRoomCount;
            // parseInt throws NumberFormatException when stockRoomCount is empty or not numeric.
            int stockCount = Integer.parseInt(stockRoomCountStr);
            // Ten or more rooms always reads as "10" plus the unit and the or-more text, with the
            // size span covering the two digits, and the icon is hidden; 25 rooms shows the same
            // text as 10.
            if (10 <= stockCount) {
                int start = stayInfo.length();
                stayInfo.append("10");
                stayInfo.append(getString(R.string.dp_room_unit));
                stayInfo.append(getString(R.string.dp_room_count_or_more));
                stayInfo.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_room_count_text_size)), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageView roomCountImgView = infoView.findViewById(R.id.img_residual_room);
                roomCountImgView.setVisibility(View.GONE);
            } else {
                ImageView roomCountImgView = infoView.findViewById(R.id.img_residual_room);
                showStockRoomIcon(roomCountImgView, stockCount, stockRoomCountStr);
            }
            TextView stayInfoView = infoView.findViewById(R.id.stay_info_text);
            stayInfoView.setText(stayInfo);
        }
    }

    public final void showStockRoomIcon(ImageView imgView, int stockCount, String stockRoomCountStr) {
        // The foreground image is cleared because only the background is used.
        imgView.setImageDrawable(null);
        // Four to nine rooms get a static background centred vertically. Any other count below
        // ten, such as "3", selects the drawable named anim_list_residual_room_3 by its raw
        // string, then starts its animation.
        if (4 <= stockCount && stockCount <= 9) {
            imgView.setBackgroundResource(R.drawable.dp_stock_few_background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            imgView.setLayoutParams(params);
        } else {
            StringBuilder animresId = new StringBuilder();
            String anim = "anim_list_residual_room_";
            animresId.append(anim);
            animresId.append(stockRoomCountStr);
            int resId = getResources().getIdentifier(animresId.toString(), "drawable",
                    getPackageName());
            imgView.setBackgroundResource(resId);
            AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getBackground();
            animationDrawable.start();
        }
        imgView.setVisibility(View.VISIBLE);
    }

    public final void bindLowerRoomPlan() {
        // Mirrors the upper section in the lower layouts and then fills the occupancy price rows.
        DpSearchPlanResponse.Response result = searchPlanResponse.response;
        DpRoomPlan roomPlan = result.roomPlanList.get(0);

        bindStayInfo(result, lowerInfoLayout);
        lowerRoomPlanLayout.addView(createRoomPlanView(roomPlan));

        bindOccupancyPrices();
    }


    public final void bindOccupancyPrices() {
        if (searchPlanResponse != null) {
            DpRoomPlan roomPlan = searchPlanResponse.response.roomPlanList.get(0);
            // There is one row per occupant category, each pairing the plan's price label with the
            // count from the response; bindPriceRow hides a row when either value is empty.
            bindPriceRow(R.id.label_adult, R.id.price_adult, roomPlan.roomPlanPriceAdultLabel, searchPlanResponse.response.adultNum);
            bindPriceRow(R.id.label_sc, R.id.price_sc, roomPlan.roomPlanPriceScLabel, searchPlanResponse.response.scNum);

            bindPriceRow(R.id.label_lc_bed_meal, R.id.price_lc_bed_meal, roomPlan.roomPlanPriceLcBedMealLabel, searchPlanResponse.response.lcBedMealNum);
            bindPriceRow(R.id.label_lc_meal_only, R.id.price_lc_meal_only, roomPlan.roomPlanPriceLcMealOnlyLabel, searchPlanResponse.response.lcMealOnlyNum);
            bindPriceRow(R.id.label_lc_bed_only, R.id.price_lc_bed_only, roomPlan.roomPlanPriceLcBedOnlyLabel, searchPlanResponse.response.lcBedOnlyNum);
            bindPriceRow(R.id.label_lc_no_bed_meal, R.id.price_lc_no_bed_meal, roomPlan.roomPlanPriceLcNoBedMealLabel, searchPlanResponse.response.lcNoBedMealNum);

            bindPriceRow(R.id.label_lc_accompanied, R.id.price_accompanied, roomPlan.roomPlanPriceAccompaniedLabel, searchPlanResponse.response.lcAccompaniedNum);
        }
    }

    public final void bindPriceRow(int labelResId, int priceResId, String label, String num) {
        TextView labelText = findViewById(labelResId);
        TextView priceText = findViewById(priceResId);
        // An empty or null label or count hides both views. Otherwise the
        // dp_occupancy_price_format string is filled with the label and then the count, and the
        // label view is only made visible, never written.
        if ((TextUtils.isEmpty(label)) || (TextUtils.isEmpty(num))) {
            labelText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setText(String.format(getString(R.string.dp_occupancy_price_format), label, num));
            labelText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
        }
    }

    public final void applyPlanToSearchCondition() {
        DpSearchPlanResponse.Response result = searchPlanResponse.response;
        // Writes the flights, dates and party size confirmed by the server back into the
        // conditions, so showConfirmDialog and putPlanExtras pass the server's values on.
        searchCondition.outwardBoardYear = result.outwardBoardYear;
        searchCondition.setOutwardMonth(result.outwardBoardMonth);
        searchCondition.setOutwardDay(result.outwardBoardDay);
        searchCondition.outwardDepAptCd = result.outwardDepartureAirportCode;
        searchCondition.outwardArrAptCd = result.outwardArrivalAirportCode;
        searchCondition.selectedOutwardFlightKey = result.selectedOutwardFlightKey;
        searchCondition.homewardBoardYear = result.homewardBoardYear;
        searchCondition.setHomewardMonth(result.homewardBoardMonth);
        searchCondition.setHomewardDay(result.homewardBoardDay);
        searchCondition.homewardDepAptCd = result.homewardDepartureAirportCode;
        searchCondition.homewardArrAptCd = result.homewardArrivalAirportCode;
        searchCondition.selectedHomewardFlightKey = result.selectedHomewardFlightKey;
        searchCondition.stayYear = result.stayYear;
        searchCondition.stayMonth = result.stayMonth;
        searchCondition.stayDay = result.stayDay;
        searchCondition.stayCount = result.stayCount;
        searchCondition.roomCount = result.roomCount;
        // The counts arrive as strings, and parseIntOrZero turns an empty one into 0.
        searchCondition.adultNum = parseIntOrZero(result.adultNum);
        searchCondition.childSchoolNum = parseIntOrZero(result.scNum);
        searchCondition.childBedMealNum = parseIntOrZero(result.lcBedMealNum);
        searchCondition.childMealOnlyNum = parseIntOrZero(result.lcMealOnlyNum);
        searchCondition.childBedOnlyNum = parseIntOrZero(result.lcBedOnlyNum);
        searchCondition.childNoBedMealNum = parseIntOrZero(result.lcNoBedMealNum);
        searchCondition.childAccompaniedNum = parseIntOrZero(result.lcAccompaniedNum);
        // workId is taken from the response, so checkHasWorkDataFlag, onBookClick and the next
        // onResume follow whatever the server returned.
        workDataCondition.workId = result.workId;
        workDataCondition.encryptedRsvData = result.roomPlanList.get(0).reservationDataEncrypt;
        workDataCondition.encryptedAirPrice = result.airPriceEncrypt;
        workDataCondition.encryptedWorkSearchCondition = result.workSearchConditionEncrypt;
        workDataCondition.encryptedAirSearchTime = result.airSearchTimeEncrypt;
    }

    public final int parseIntOrZero(String text) {
        // Null or empty gives 0 and "3" gives 3; non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(text)) {
            return Integer.parseInt(text);
        }
        return 0;
    }

    public final void showConfirmDialog() {
        // Returns while submit is disabled, which is why onSubmitClick disables the button only
        // after this call.
        if (!mSubmitButton.isEnabled()) {
            return;
        }

        DpVacantSeat selectedOutVacantSeat = null;
        DpVacantSeat selectedHomeVacantSeat = null;
        FlightConditionDialog.AirBasicInfo airBasicInfo = null;

        // Without a response the dialog receives null flight info and null seats.
        if ((searchPlanResponse != null) && (searchPlanResponse.response != null)) {
            DpSearchPlanResponse.Response rsp = searchPlanResponse.response;

            int i = 0;
            // Picks the first seat flagged "1" on each leg; when none is flagged, the seat stays
            // null.
            for (DpVacantSeat v : rsp.outwardAirInfo.vacantSeatList) {
                if ("1".equals(v.selectedSeat)) {
                    selectedOutVacantSeat = searchPlanResponse.response.outwardAirInfo.vacantSeatList.get(i);
                    break;
                }
                i++;
            }

            i = 0;
            for (DpVacantSeat v : searchPlanResponse.response.homewardAirInfo.vacantSeatList) {
                if ("1".equals(v.selectedSeat)) {
                    selectedHomeVacantSeat = searchPlanResponse.response.homewardAirInfo.vacantSeatList.get(i);
                    break;
                }
                i++;
            }

            airBasicInfo = new FlightConditionDialog.AirBasicInfo();
            // The titles are the raw year, month and day strings joined with no separator.
            airBasicInfo.outwardTitle = searchPlanResponse.response.outwardBoardYear
                    + searchPlanResponse.response.outwardBoardMonth
                    + searchPlanResponse.response.outwardBoardDay;
            airBasicInfo.outwardSubtitle = searchPlanResponse.response.outwardSeatClassLabel;
            airBasicInfo.outwardMessages = searchPlanResponse.response.outwardSearchPanelMessage;
            airBasicInfo.inboundTitle = searchPlanResponse.response.homewardBoardYear
                    + searchPlanResponse.response.homewardBoardMonth
                    + searchPlanResponse.response.homewardBoardDay;
            airBasicInfo.inboundSubtitle = searchPlanResponse.response.homewardSeatClassLabel;
            airBasicInfo.inboundMessages = searchPlanResponse.response.homewardSearchPanelMessage;
            airBasicInfo.otherMessages = searchPlanResponse.response.partnerAirLineMessage;
        }
        // The dialog receives the condition fields themselves rather than clones, along with the
        // cart-mode flag; its onClose and onChangeCondition callbacks re-enable submit.
        FlightConditionDialog dialog = FlightConditionDialog.newInstance(carrierId, airBasicInfo, selectedOutVacantSeat, selectedHomeVacantSeat, searchCondition, locationCondition, hotelCondition, planCondition, hasWorkData, 3);
        dialog.show(getSupportFragmentManager(), null);
    }

    public final void releaseResources() {
        // Called from both finish and onDestroy.
        cancelSearchRequest();
        cancelCouponLoader();
    }

    public final void cancelCouponLoader() {
        if (couponSyncLoader != null) {
            // cancel is called whenever a fetcher exists, including one that was already
            // cancelled.
            couponSyncLoader.cancel();
        }
    }

    public final void cancelSearchRequest() {
        // Skips a client that has already been cancelled.
        if ((searchPlanClient != null) && (!searchPlanClient.isCanceled())) {
            searchPlanClient.cancel();
        }
    }

    public final void persistSearchConditions() {
        // Stores the plan identity and flight keys through AppSettings, then writes each condition
        // into this carrier's preferences and calls apply once at the end, so all four are written
        // in a single asynchronous commit.
        AppSettings.saveLastConsiderPlan(getApplicationContext(), carrierId, hotelName, hotelCode, planCode, roomCode, backupFlightKeys);
        SharedPreferences pref = AppSettings.getLastConsiderPlanPreferences(getApplicationContext(), carrierId);
        SharedPreferences.Editor editor = pref.edit();
        searchCondition.saveToPreferences(carrierId, editor);
        locationCondition.savePreferences(carrierId, editor);
        hotelCondition.saveToPrefs(carrierId, editor);
        planCondition.saveToPreferences(carrierId, editor);

        editor.apply();
    }

    public final View createRoomPlanView(DpRoomPlan roomPlan) {
        // Inflated without a parent, so the caller adds it; each section calls this once.
        View view = getLayoutInflater().inflate(R.layout.dp_plan_detail_room_plan, null);
        if (roomPlan != null) {
            SpannableStringBuilder priceInfo = new SpannableStringBuilder();
            priceInfo.append(getString(R.string.room_rate_view_text_4));
            int start = priceInfo.length();
            priceInfo.append(roomPlan.roomPlanPriceAdultLabel);
            // The 16dp span starts at the adult price label and stops one character before the end
            // of the text, leaving the label's final character at normal size; the per-person
            // suffix follows.
            priceInfo.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getApplicationContext(), 16)), start, priceInfo.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceInfo.append(getString(R.string.dp_price_per_person_suffix));
            TextView priceInfoText = view.findViewById(R.id.plan_special_notes);
            priceInfoText.setText(priceInfo);
            SpannableStringBuilder salePrice = new SpannableStringBuilder();
            salePrice.append(getString(R.string.dp_sale_price_label));
            salePrice.append(getString(R.string.dp_sale_price_separator));
            start = salePrice.length();
            salePrice.append(roomPlan.roomPlanPriceLabel);
            // The sale price uses the same span layout: 16dp from the price label up to its last
            // character.
            salePrice.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getApplicationContext(), 16)), start, salePrice.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView salePriceText = view.findViewById(R.id.plan_special_price);
            salePriceText.setText(salePrice);

            TextView acquisitionPointText = view.findViewById(R.id.plan_special_point);
            acquisitionPointText.setVisibility(View.GONE);
            // Points are shown only when the value parses to at least 1, formatted with the
            // DecimalFormat pattern from point_view_text_2 and followed by point_view_text_3; 0
            // keeps the view hidden.
            if (!TextUtils.isEmpty(roomPlan.acquisitionPoint)) {
                int point = Integer.parseInt(roomPlan.acquisitionPoint);
                if (point >= 1) {
                    DecimalFormat formatter = new DecimalFormat(getString(R.string.point_view_text_2));
                    StringBuilder acquisitionPoint = new StringBuilder(formatter.format(point));
                    SpannableStringBuilder acquisitionPointSpan = new SpannableStringBuilder();
                    acquisitionPointSpan.append(acquisitionPoint);
                    acquisitionPointSpan.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getApplicationContext(), 14)), 0, acquisitionPointSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    acquisitionPointSpan.append(getString(R.string.point_view_text_3));
                    acquisitionPointText.setText(acquisitionPointSpan);
                    acquisitionPointText.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }
}
