package net.brisavik.android.activity;

import app.widget.SwipeGlimpsePanel;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import app.dialog.TransportTypeDialog;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import app.search.IntentExtras;
import app.search.AboutDialogs;
import app.search.AppSettings;
import app.search.SearchConditionStore;
import app.search.DpUtils;
import app.search.DateRangeUtils;

import app.xml.ArticleHandler;
import app.xml.HotelDetailXmlHandler;
import app.xml.ApiTask;
import app.xml.ApiResult;
import app.xml.ReviewListHandler;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.model.ZamVacancyInfo;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.ZamClient;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.BannerView;
import net.brisavik.android.ui.CouponGetView;
import net.brisavik.android.ui.FlowLayout;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PlanListHeaderView;
import net.brisavik.android.ui.ReviewListFooterView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.TripAiConciergeView;
import net.brisavik.android.ui.fragment.AreaFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;

import app.adapter.PlanListAdapter;
import app.adapter.TabPagerAdapter;
import app.adapter.ReviewAdapter;
import app.adapter.PlanListAdapter2;

import app.database.HotelHistoryStore;
import app.database.LargeAreaDataSource;
import app.database.PhotoGalleryStore;
import app.database.RecordVersionStore;
import app.database.PrefectureLookup;
import app.database.HotelBookmarkDao;
import app.database.VersionRecordStore;
import app.history.ConditionHelper;
import app.listener.ProgressListener;
import app.map.EventListener;
import app.map.model.HotelMarker;

/**
 * Screen for one hotel: basic info, plans, reviews and photos, with plan lists kept apart per
 * carrier (JAL and ANA fields are paired).
 */
public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener,
        View.OnTouchListener, EventListener, ReviewPickupView.PickupListener, ReviewListHeaderView.HeaderListener,
        TripAiConciergeView.ConciergeListener, TransportTypeDialog.OnTransportSelectedListener,
        DialogFragmentStateHandler.DialogStateListener, PlanListAdapter.PlanListListener,
        ZamClient.ZamApiListener {

    // Room count formats, optionally followed by the floor area in square meters
    public static final Pattern ROOM_COUNT_PATTERN = Pattern.compile("^\\d{1,9}室$");
    /**
     * Each number is limited to one to nine digits, so "12室(30平米)" matches and a ten-digit count
     * does not.
     */
    public static final Pattern ROOM_COUNT_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}平米\\)$");
    /**
     * The range separator is the full-width tilde, so "12室(20～35平米)" matches but an ASCII "~" does
     * not.
     */
    public static final Pattern ROOM_COUNT_AREA_RANGE_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}～\\d{1,9}平米\\)$");
    /**
     * Matches a room count whose area is given as "(-)", such as "12室(-)".
     */
    public static final Pattern ROOM_COUNT_NO_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(-\\)$");
    public static final String TAG = HotelDetailActivity.class.getSimpleName();
    public HotelDetail hotelDetail;
    public TextView checkInTimeText;
    public TextView roomTypeText;
    public DpHotelListResponse jalHotelListResponse;
    public int reviewPage;
    public View ratingLayout;
    public PhotoGalleryStore photoGalleryStore;
    public ApiResult lastDpPlanResult;
    public DpHotelListResponse anaHotelListResponse;
    public int reviewTotal;
    public TextView checkOutTimeText;
    public String galleryKey;
    public boolean dpPlanLoaded;
    public SearchCondition searchCondition;
    public TextView parkingText;
    public LinearLayout couponContainer;
    public DpUtils.ConditionHolder jalPlanHolder;
    public PlanCondition planCondition;
    public TextView pickupText;
    public String planSortKey;
    public DpUtils.ConditionHolder anaPlanHolder;
    public HotelBookmarkDao bookmarkDao;
    public TextView creditCardText;
    public RecordVersionStore recordVersionStore;
    public DpHotelPlan dpHotelPlan;
    public HotelHistoryStore historyStore;
    public TextView paymentText;
    public PlanListAdapter planAdapter;
    public boolean dpPlanShown;
    public String sourceCode;
    public TextView cancelPolicyText;
    public ApiTask<ApiResult> dpPlanLoadTask;
    public TextView notesText;
    public LinkedHashMap<String, String> dpPlanParams;
    public int planCount;
    public View parkingRow;
    public int planPage;
    public ViewGroup couponArea;
    public boolean reviewLoading;
    public TextView bathText;
    public String couponUrl;
    public JalanActionBar actionBar;
    public TextView charteredBathText;
    public CouponGetView couponGetView;
    public ViewSwitcher mainViewSwitcher;
    public View pickupRow;
    public TextView hotSpringText;
    public ListView planListView;
    public boolean couponLoaded;
    public RadioGroup tabRadioGroup;
    public TextView roomCountText;
    public View planListEmptyView;
    public boolean bannerLoaded;
    public ViewFlipper viewFlipper;
    public TextView singleRoomText;
    public JalanFooterBar footerBar;
    public boolean mapReady;
    public FlowLayout tagFlowLayout;
    public TextView twinRoomText;
    public ListFooterView listFooter;
    public boolean mapViewTracked;
    public TextView hotelNameText;
    public TextView doubleRoomText;
    public PlanListHeaderView planListHeader;
    public boolean fullScreenMapTracked;
    public MaterialButton reservationButton;
    public View roomCountRow;
    public PlanListHeaderView carrierAnaHeader;
    public boolean glimpseTracked;
    public ViewSwitcher pictureViewSwitcher;
    public TextView japaneseRoomText;
    public String planListTitle;
    public boolean noticeExpanded;
    public TabHost pictureTabHost;
    public TableRow singleRoomRow;
    public VersionRecordStore versionRecordStore;
    public RadioButton basicInfoRadio;
    public ViewPager pager;
    public TextView suiteRoomText;
    public ReviewAdapter reviewAdapter;
    public RadioButton planRadio;
    public TabPagerAdapter pictureAdapter;
    public TableRow twinRoomRow;
    public ApiTask<ReviewListHandler> reviewTask;
    public RadioButton reviewRadio;
    public Button reviewPostButton;
    public TextView otherRoomText;
    public LinkedHashMap<String, String> reviewParams;
    public RadioButton photoRadio;
    public ReviewPickupView reviewPickupView;
    public View internetRow;
    public RadioButton accessRadio;
    public TextView internetText;
    public BigDecimal minPrice;
    public TextView catchCopyText;
    public TextView internetNoteText;
    public View catchCopyRow;
    public TextView limoText;
    public AreaFragment areaFragment;
    public TextView ratingText;
    public TextView limoNoteText;
    public boolean areaFragmentShown;
    public TextView reviewCountText;
    public TextView accessText;
    public View contentView;
    public BannerView topBanner;
    public View priceRow;
    public TextView accessNoteText;
    public ListView reviewListView;
    public LinearLayout bannerContainer;
    public TextView priceText;
    public TextView stationText;
    public ReviewListHeaderView reviewListHeaderView;
    public ViewGroup bottomBannerArea;
    public LinearLayout featureContainer;
    public TextView largeAreaText;
    public View reviewListEmptyView;
    public BannerView middleBanner;
    public TextView addressText;
    public TextView smallAreaText;
    public ReviewListFooterView reviewListFooterView;
    public boolean bannerTracked;
    public View stationRow;
    public TableRow limoRow;
    public View reviewHeaderContainer;
    public View glimpseEmptyView;
    public TextView telText;
    public TextView amenityNoteText;
    public View reviewErrorView;
    public Button glimpseMoreButton;
    public TextView faxText;
    public TableRow amenityRow;
    public TextView reviewEmptyText;
    public LinearLayout glimpseContainer;
    public View telRow;
    public TextView facilityText;
    public TextView reviewSummaryText;
    public PlanListAdapter2 planAdapter2;
    public TextView emailText;
    public AmenitiesView amenitiesView;
    public boolean reviewsLoaded;
    public Group glimpseGroup;
    /**
     * ButterKnife fills these after binding; they are null until then.
     */
    @BindView(2131296293)
    View mAccessLowerFrame;
    @BindView(2131296294)
    View mAccessOpenAndCloseButton;
    @BindView(2131296298)
    View mAccessSpacer;
    @BindView(2131296435)
    View mAddressSpacer;
    @BindView(2131296717)
    MaterialButton mBottomBlogButton;
    @BindView(2131297402)
    @Nullable
    View mCardRect;
    @BindView(2131297586)
    View mDisplayMapButton;
    /**
     * The nine views are bound in the order the ids are listed, and the list keeps that order.
     */
    @BindViews({2131298024, 2131298025, 2131298026, 2131298027, 2131298028, 2131298029, 2131298030, 2131298031,
            2131298032})
    List<TextView> mFeatureTextViewLists;
    @BindView(2131297877)
    TextView mGalleryTotalCountText;
    @BindView(2131298139)
    View mInternetLowerFrame;
    @BindView(2131298141)
    View mInternetOpenAndCloseButton;
    @BindView(2131298424)
    View mLimoLowerFrame;
    @BindView(2131298426)
    View mLimoOpenAndCloseButton;
    @BindView(2131298453)
    MapView mMapView;
    @BindView(2131299448)
    View mRoomLowerFrame;
    @BindView(2131299454)
    View mRoomOpenAndCloseButton;
    @BindView(2131299476)
    View mRoomRect;
    @BindView(2131299487)
    View mRoomUpperFrame;
    @BindView(2131300154)
    @Nullable
    TripAiConciergeView mTripAiConciergeView;
    public TextView urlText;
    public View facilityRow;
    public boolean reviewHasMore;
    public RecyclerView planRecyclerView;
    public TextView openingDateText;
    public TextView renovationText;
    public SwipeGlimpsePanel glimpsePanel;
    public BannerView bottomBanner;
    public TextView buildingText;
    public TextView floorText;
    public MaterialButton glimpsePlanButton;
    public TextView capacityText;
    public View buildingRow;
    public String dpCarrier;
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String abTestMode;
    public TextView rateText;
    public TextView bathNoteText;
    public DpPlanGlimpseApi planGlimpseApi;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String abTestVersionB;
    public TextView breakfastText;
    public TextView dinnerText;
    public DpPlanGlimpseApi anaPlanGlimpseApi;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;
    public ApiTask<HotelDetailXmlHandler> hotelDetailTask;
    public TextView mealPlaceText;
    public TextView serviceText;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar endCalendar;
    public LinkedHashMap<String, String> hotelDetailParams;
    public TextView leisureText;
    public View leisureRow;
    public String jalPlanRequestKey;
    public ApiTask<ArticleHandler> articleTask;
    public TextView sportsText;
    public TextView shopText;
    public List<DpJsonClient.DpBaseResponse.DpError> jalErrorList;
    public LinkedHashMap<String, String> articleParams;
    public TextView restaurantText;
    public View shopRow;
    public String hotelCode;
    public TextView barrierFreeText;
    public TextView petText;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean pendingVacancyRequest;
    public String hotelName;
    public TextView smokingText;
    public TextView otherInfoText;
    public String anaPlanRequestKey;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean vacancyRequested;
    public String hotelKana;
    public TextView taxNoteText;
    public View otherInfoRow;
    public List<DpJsonClient.DpBaseResponse.DpError> anaErrorList;
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public String targetVersionC;
    public Page page = Page.HOTEL_DETAIL;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
    public int planListSelection;
    public int pendingReviewSelection;
    public int jalPositionCache;
    public int anaPositionCache;
    public int glimpsePosition;
    public int lowestPrice;
    public int jalScrollOffset;
    public int anaScrollOffset;
    public boolean scrollRestored;
    public boolean planListFirstLoad;
    public boolean jalResponseReceived;
    public final ArrayList<String> jalHotelCodes;
    public boolean anaResponseReceived;
    public final ArrayList<String> anaHotelCodes;
    public final ReentrantLock jalLock;
    public final ReentrantLock anaLock;
    public boolean resumed;
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler;
    @NonNull
    public final ResumeObserver resumeObserver;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListStart;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListEnd;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public List<Date> calendarDates;

    /**
     * -1 marks "no value yet" for selections, cached positions, scroll offsets and the lowest
     * price. Code reading these must test for -1 before using them as an index or a price.
     */
    public HotelDetailActivity() {
        this.planListSelection = -1;
        this.pendingReviewSelection = -1;
        this.jalPositionCache = -1;
        this.anaPositionCache = -1;
        this.glimpsePosition = -1;
        this.lowestPrice = -1;
        this.jalScrollOffset = -1;
        this.anaScrollOffset = -1;
        this.scrollRestored = false;
        this.planListFirstLoad = true;
        // Both carriers start as "response received", so nothing counts as pending before the
        // first request goes out.
        this.jalResponseReceived = true;
        this.jalHotelCodes = new ArrayList<>();
        this.anaResponseReceived = true;
        this.anaHotelCodes = new ArrayList<>();
        this.jalLock = new ReentrantLock();
        this.anaLock = new ReentrantLock();
        this.resumed = false;
        this.dialogStateHandler = new DialogFragmentStateHandler(this);
        this.resumeObserver = new ResumeObserver();
        this.vacancyListStart = new ArrayList<>();
        this.vacancyListEnd = new ArrayList<>();
        this.calendarDates = new ArrayList<>();
    }

    /**
     * Click handlers below are thin hooks that forward to the real work, so views can bind to them
     * by reference.
     */
    private void onShowMapClick(View view) {
        this.showMapFragment();
    }

    private void onWatchPlanClick(View view) {
        // Checks the radio directly and skips prepareTabChange, unlike the tab click handlers.
        // This path therefore does not run the tab-change preparation.
        tabRadioGroup.check(2131296798);
        showPlanTab(false);
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN);
    }

    private void onShareClick(View view) {
        StringBuilder sb = new StringBuilder();
        // Needs hotelDetail to be loaded, because the hotel name is read from it.
        ActivityHelper.appendYadLink(sb, this.hotelCode, this.hotelDetail.hotelName);
        ActivityHelper.of(this).sendEmail(this.getString(2131954386), sb.toString());
        AnalyticsUtils.getInstance(this.getApplication()).trackEvent(Action.YADO_DETAIL_TAP_SHARE, Event.HOTEL_DETAIL_SHARE);
    }

    private void onCursorItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the plan as read before opening it. getColumnIndexOrThrow throws
        // IllegalArgumentException if the cursor lacks hotel_code, plan_code or room_code.
        Cursor item = (Cursor) parent.getItemAtPosition(position);
        if (item != null) {
            AppSettings.appendAlreadyReadPlanEntry(this.getApplicationContext(),
                    item.getString(item.getColumnIndexOrThrow("hotel_code")),
                    item.getString(item.getColumnIndexOrThrow("plan_code")),
                    item.getString(item.getColumnIndexOrThrow("room_code")));
            this.openPlanDetail(item);
        }
    }

    private void onReloadClick(View view) {
        this.reload(false, false);
    }

    private void onLoadReviewsClick(View view) {
        this.loadReviews(false, false);
    }

    private void onPastReviewsClick(View view) {
        this.openPastReviews();
    }

    public static String createTimestampHex() {
        // Milliseconds since the epoch in lowercase hex with no padding, so the length can vary.
        // For example, 4096 ms gives "1000".
        long timestamp = (new java.util.Date()).getTime();
        return Long.toHexString(timestamp);
    }

    private void onCashlessLinkClick(View view) {
        DateRangeUtils.openCashlessLp(this, false);
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_CASHLESS_LP_LINK);
    }

    private void onWatchPlanUpperClick(View view) {
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN_UPPER);
        // callOnClick runs planRadio's own click listener, so this follows the same path as a user
        // tap on that radio. onWatchPlanClick does not.
        this.planRadio.callOnClick();
    }

    private void onPhotoGalleryClick(View view) {
        this.openPhotoGallery();
    }

    private void onOtherConditionsClick(View view) {
        this.openOtherConditions();
    }

    private void onOtherConditionsLinkClick(View view) {
        this.openOtherConditions();
    }

    private void onBasicInfoTabClick(View view) {
        // prepareTabChange runs only when actually leaving another tab. Tapping the tab already
        // shown just re-runs showBasicInfoTab. Child 0 is basic info, 1 plans, 2 reviews.
        if (this.viewFlipper.getDisplayedChild() != 0) {
            this.prepareTabChange();
        }

        this.showBasicInfoTab();
    }

    private void onPlanTabClick(View view) {
        if (this.viewFlipper.getDisplayedChild() != 1) {
            this.prepareTabChange();
        }
        this.showPlanTab(false);
    }

    private void onReviewTabClick(View view) {
        if (this.viewFlipper.getDisplayedChild() != 2) {
            this.prepareTabChange();
        }

        this.showReviewTab();
    }

    /**
     * The button index is ignored; any confirming tap removes the dialog with this id.
     */
    private void onRemoveDialogOk(int dialogId, DialogInterface dialog, int which) {
        this.removeDialog(dialogId);
    }

    private void runRefreshViews() {
        this.refreshViews();
    }

    private void onLatLngMapClick(LatLng latLng) {
        this.showMapView();
    }

    private boolean onMarkerClick(HotelMarker marker) {
        this.showMapView();
        // Returning true marks the marker click as handled.
        return true;
    }

    private void onScoreInfoClick(String source) {
        AboutDialogs.showAboutScoreDialog(source, this.getSupportFragmentManager(), this.getResources(), this.getApplication());
    }

    private void onScoreDialogClick(String source) {
        AboutDialogs.showAboutScoreDialog(source, this.getSupportFragmentManager(), this.getResources(), this.getApplication());
    }

    private void onShowUrlResult(ApiResult result) {
        this.showUrl(result.url);
    }

    private void onOpenUrlResult(ApiResult result) {
        this.openUrl(result.url);
    }

    private void hideContentView() {
        this.contentView.setVisibility(View.GONE);
    }

    private void onWatchPlanButtonClick(View view) {
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN);
        this.planRadio.callOnClick();
    }

    private void onUriClick(String uri, View view) {
        ActivityHelper.of(this).startActivitySafely(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
    }

    /**
     * The stored selection is consumed once and reset to -1, so a later refresh does not jump back
     * to it.
     */
    private void restoreReviewSelection() {
        this.reviewListView.setSelection(this.pendingReviewSelection);
        this.pendingReviewSelection = -1;
    }

    private void onDpPlanResult(boolean succeeded, ApiResult result) {
        if (succeeded) {
            this.onDpPlanLoaded(result);
            // A vacancy request deferred until the plans arrived is started now
            if (this.pendingVacancyRequest) {
                this.pendingVacancyRequest = false;
                this.requestVacancyCalendar();
            }
        } else {
            // On failure a deferred vacancy request stays pending, because pendingVacancyRequest
            // is cleared only on success.
            this.onDpPlanLoadFailed(result);
        }
    }

    private void onCouponsClick(ArrayList couponList, View view) {
        this.showCoupons(couponList);
    }

    private void onSameAreaSearchClick(String smallAreaTitle, String largeAreaTitle, String largeAreaCode, String smallAreaCode, View view) {
        Intent searchIntent = new Intent(this, HotelsActivity.class);

        // A tap on the view with this id counts as a small-area search. Any other view falls back
        // to the large area.
        boolean isSmallArea = view.getId() == 2131299590;
        String selectedArea = isSmallArea ? smallAreaTitle : largeAreaTitle;

        searchIntent.putExtra("title", selectedArea);

        String prefectureCode;
        // The prefecture code comes from the hotel detail when present. Otherwise it is looked up
        // from the large area code, and the name is then derived from that code.
        if (TextUtils.isEmpty(hotelDetail.prefectureCd)) {
            prefectureCode = new LargeAreaDataSource(this).getPrefectureCode(largeAreaCode);
        } else {
            prefectureCode = hotelDetail.prefectureCd;
        }

        String prefectureName;
        if (TextUtils.isEmpty(hotelDetail.prefectureName)) {
            prefectureName = new PrefectureLookup(this).getNameByCode(prefectureCode);
        } else {
            prefectureName = hotelDetail.prefectureName;
        }

        // Gives strings such as "<prefecture> > <large area>". The small area never appears here,
        // even for a small-area search.
        String destination = prefectureName + " > " + largeAreaTitle;

        searchIntent.putExtra("destination", destination)
                .putExtra("small_area_code", isSmallArea ? smallAreaCode : null)
                .putExtra("page", this.page)
                .putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", largeAreaCode)
                .putExtra("key_multiple_area_select_enable", false)
                .putExtra("key_search_same_area", true);

        // The incoming intent's hotel condition and filter flags go along with the search, so the
        // new list keeps the current filters.
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(this.getIntent());
        IntentExtras.copyFilterFlags(this.getIntent(), searchIntent);
        ConditionHelper.putConditionExtras(searchIntent, this.searchCondition, hotelCondition, this.planCondition);

        boolean fromHotels = this.getIntent().getBooleanExtra("key_from_hotels", false);
        // The new area is saved both to the search condition store and to shared preferences
        // before leaving. The next search screen then starts from this area either way.
        SearchConditionStore.create(this, true)
                .setPrefectureCode(prefectureCode)
                .setLargeAreaCode(largeAreaCode)
                .setSmallAreaCode(isSmallArea ? smallAreaCode : null)
                .setDestination(destination)
                .setDestinationTitle(selectedArea)
                .save();
        ConditionHelper.saveConditions(this.getSharedPreferences((String) null, 0),
                this.searchCondition, hotelCondition, this.planCondition, IntentExtras.isHighclass(this.getIntent()));

        // When opened from the hotel list, that list runs the search instead
        if (fromHotels) {
            // -1 is RESULT_OK. The calling hotel list receives the intent and runs the search
            // itself rather than this screen stacking a new list on top.
            this.setResult(-1, searchIntent);
        } else {
            this.startActivity(searchIntent);
        }

        AnalyticsUtils.getInstance(this.getApplication()).trackEvent(isSmallArea ? Action.YADO_DETAIL_BASIC_INFO_TAP_SMALL_AREA_OF_SAME_AREA_SEARCH : Action.YADO_DETAIL_BASIC_INFO_TAP_LARGE_AREA_OF_SAME_AREA_SEARCH, Event.getPushHotelDetailSearchSameAreaEvent(isSmallArea));
        // The screen closes in both branches, after the analytics event is sent.
        this.finish();
    }

    public static void setAnimatedHeight(View view, ValueAnimator valueAnimator) {
        // The cast requires a LinearLayout parent, and the animator must produce Integer values,
        // as ValueAnimator.ofInt(0, 240) does. Anything else throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = (Integer) valueAnimator.getAnimatedValue();
        // Calling setLayoutParams again is what triggers the relayout; changing lp.height alone
        // would not redraw the view.
        view.setLayoutParams(lp);
    }
}
