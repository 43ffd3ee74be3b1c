/*
 * Hotel detail screen whose ViewFlipper pages between basic info (child 0), plans (1), reviews
 * (2), map (3) and coupons (4). onCreate builds the request maps from the intent, binds the views
 * and calls startRequests; the hotel detail answer runs bindHotelDetail, which starts the first
 * plan load if none exists yet. handlePlanResponse may hold planRefreshLock while two glimpse
 * requests (carriers 1 and 2) run, and onDpGlimpseFinished then replays the held answer into
 * onPlanSearchResult. Reviews arrive page by page through onReviewListLoaded, and an A/B-tested
 * vacancy calendar requests one day at a time. Results live in local stores named by timestamp
 * keys, which are kept across recreation through the saved state and deleted when the screen
 * finishes.
 */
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
import app.search.ValueDecoder;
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
import net.brisavik.android.ui.fragment.AreaListFragment;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import app.database.HotelPlanDao;
import app.database.PlanGlimpseDao;
import java.util.Map;
import net.brisavik.android.R;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.fragment.HotelCouponListFragment;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import app.dialog.MessageDialog;
import java.util.Collections;
import app.search.CalendarUtils;
import app.search.PermissionUtils;
import app.search.PlanBadgeUtils;
import calvizo.core.view.WebImageView;
import app.database.HotelSyncDao;
import net.brisavik.android.analytics.State;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.ZamApi;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.fragment.ConditionFragment;
import net.brisavik.android.ui.labelview.PointRateLabelView;
import net.brisavik.android.ui.labelview.RoomStockLabelView;
import android.location.Location;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.gms.maps.model.MarkerOptions;
import java.text.SimpleDateFormat;
import java.util.Locale;
import geo.MapCameraController;
import app.location.LocationHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import plan.coupon.PlanItemBase;
import app.widget.DirectionsLauncher;
import app.search.FeatureToggle;
import net.brisavik.android.model.BasicInfoGlimpsePlanModel;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.ui.BetterSpinner;
import abtest.AbTestRepository;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import app.dialog.FinishableDialog;
import java.util.AbstractCollection;
import app.net.NetworkUtils;
import net.brisavik.android.bookmark.BookmarkSyncManager;
import net.brisavik.android.ui.labelview.BaseLabelView;
import net.brisavik.android.ui.labelview.OnlineCardPointRewardLabel;
import app.search.LogUtils;
import app.search.RatingViewHelper;
import app.search.SortActionMapper;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import butterknife.ButterKnife;
import util.DisplayUtils;
import format.PriceMemoFormatter;
import java.util.regex.Matcher;
import app.search.RequestLauncher;
import app.search.TaxRateUpdater;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import androidx.appcompat.app.AlertDialog;
import butterknife.OnClick;
import butterknife.Optional;
import app.search.DialogFactory;
import app.search.CursorRefresher;
import net.brisavik.android.JalanApplication;
import net.brisavik.android.model.DiscountCouponSyncInfo;
import net.brisavik.android.ui.fragment.HotelMapFragment;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import app.dialog.CancelableDialog;
import java.util.HashMap;
import net.brisavik.android.ui.fragment.HotelGeneralFragment;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import java.util.Iterator;
import app.database.SmallAreaStore;
import app.search.UrlSpan;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

public final class HotelDetailActivity extends AbstractFragmentActivity implements ProgressListener,
        View.OnTouchListener, OnMapReadyCallback, ReviewPickupView.ReviewPickupListener,
        ReviewListHeaderView.OnHelpReviewClickListener, TripAiConciergeView.TripAiConciergeListener,
        TransportTypeDialog.OnTransportSelectedListener, DialogFragmentStateHandler.HandlerSupplier,
        PlanListAdapter.PlanListListener, ZamClient.ZamApiListener {

    // Room count formats, optionally followed by the floor area in square meters
    public static final Pattern ROOM_COUNT_PATTERN = Pattern.compile("^\\d{1,9}室$");
    public static final Pattern ROOM_COUNT_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}平米\\)$");
    public static final Pattern ROOM_COUNT_AREA_RANGE_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}～\\d{1,9}平米\\)$");
    public static final Pattern ROOM_COUNT_NO_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(-\\)$");
    public static final String TAG = HotelDetailActivity.class.getSimpleName();
    /**
     * Null until the first successful hotel detail answer. loadHotelDetail and
     * onHotelDetailResponse use that null to choose between closing the screen on failure and
     * keeping what is already shown, and most binding methods return early on it.
     */
    public HotelDetail hotelDetail;
    public TextView checkInTimeText;
    public TextView roomTypeText;
    public DpHotelListResponse jalHotelListResponse;
    public int reviewPage;
    public View ratingLayout;
    public ApiResult lastDpPlanResult;
    public DpHotelListResponse anaHotelListResponse;
    public int reviewTotal;
    public TextView checkOutTimeText;
    public String galleryKey;
    public boolean dpPlanLoaded;
    public SearchCondition searchCondition;
    public TextView parkingText;
    public LinearLayout couponContainer;
    public ValueDecoder.ConditionHolder jalPlanHolder;
    public PlanCondition planCondition;
    public TextView pickupText;
    public String planSortKey;
    public ValueDecoder.ConditionHolder anaPlanHolder;
    public HotelBookmarkDao bookmarkDao;
    public TextView creditCardText;
    public DpHotelPlan dpHotelPlan;
    public HotelHistoryStore historyStore;
    public TextView paymentText;
    public PlanListAdapter planAdapter;
    public boolean dpPlanShown;
    public String sourceCode;
    public TextView cancelPolicyText;
    /**
     * Null until the first plan page is requested. bindHotelDetail and setTabLoading start the
     * first load only while it is null, saveOrder reloads only once it is set, and showSelectedTab
     * falls back to currentTab while it is null.
     */
    public ApiTask<ApiResult> dpPlanLoadTask;
    public LinkedHashMap<String, String> dpPlanParams;
    /**
     * Total review count from the last successful review answer, -1 until one arrives. The review
     * list's scroll listener, showReviewTab and updatePastViewVisibility compare the review
     * adapter's row count with it to decide whether more pages exist.
     */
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
    public RadioButton basicInfoRadio;
    public ViewPager pager;
    public TextView suiteRoomText;
    public ReviewAdapter reviewAdapter;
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
    /**
     * Average score (avgTotal) from the last successful review answer, handed to the pickup view's
     * rating summary; null until then.
     */
    public BigDecimal minPrice;
    public TextView catchCopyText;
    public TextView internetNoteText;
    public View catchCopyRow;
    public TextView limoText;
    public AreaListFragment areaFragment;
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
    @BindView(R.id.dp_hotel_detail_access_detail_view)
    View mAccessLowerFrame;
    @BindView(R.id.dp_hotel_detail_access_toggle_view)
    View mAccessOpenAndCloseButton;
    @BindView(R.id.dp_hotel_detail_access_empty_view)
    View mAccessSpacer;
    @BindView(R.id.dp_hotel_detail_no_map_view)
    View mAddressSpacer;
    @BindView(R.id.label_lc_accompanied)
    MaterialButton mBottomBlogButton;
    @BindView(R.id.dp_hotel_detail_general_background)
    @Nullable
    View mCardRect;
    @BindView(R.id.dp_hotel_detail_map_button)
    View mDisplayMapButton;
    /**
     * Nine text views in exactly this order. bindMap writes the facility tags into the first
     * three, six or nine of them by index, so this order decides which tag lands in which cell.
     */
    @BindViews({R.id.infant_decrement, R.id.infant_increment, R.id.senior_count_view, R.id.senior_decrement, R.id.senior_increment, R.id.junior_count_view, R.id.junior_decrement, R.id.junior_increment,
            R.id.teen_count_view})
    List<TextView> mFeatureTextViewLists;
    @BindView(R.id.dp_hotel_detail_photo_count_text)
    TextView mGalleryTotalCountText;
    @BindView(R.id.dp_hotel_detail_internet_detail_view)
    View mInternetLowerFrame;
    @BindView(R.id.dp_hotel_detail_internet_toggle_view)
    View mInternetOpenAndCloseButton;
    @BindView(R.id.minutesText)
    View mLimoLowerFrame;
    @BindView(R.id.more_button)
    View mLimoOpenAndCloseButton;
    @BindView(R.id.dp_hotel_detail_map_view)
    MapView mMapView;
    @BindView(R.id.dp_hotel_detail_room_detail_view)
    View mRoomLowerFrame;
    @BindView(R.id.dp_hotel_detail_room_toggle_view)
    View mRoomOpenAndCloseButton;
    @BindView(R.id.dp_hotel_detail_room_header_view)
    View mRoomRect;
    @BindView(R.id.dp_hotel_detail_room_section)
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
    /**
     * Case string for the YADO_0027 test, read once in onCreate; showMapFragment adds the large
     * area and the came-from-detail flag to the map arguments only for its test case.
     */
    @AbTestAnnotation(targetVersion = "YADO_0027")
    public String abTestMode;
    public TextView rateText;
    public TextView bathNoteText;
    public DpPlanGlimpseApi planGlimpseApi;
    /**
     * Case string for the SMJALAN_21278 test, read once in onCreate; updateVacancyOrPlanHeaders
     * shows the vacancy calendar only for its A or B case, and only for overnight screens.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String abTestVersionB;
    public TextView breakfastText;
    public TextView dinnerText;
    public DpPlanGlimpseApi anaPlanGlimpseApi;
    /**
     * Day most recently requested from the vacancy API. requestNextDayPlans moves it forward one
     * day before each request, and success compares it with endCalendar to know when the week is
     * complete.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public Calendar baseCalendar;
    public ApiTask<HotelDetailXmlHandler> hotelDetailTask;
    public TextView mealPlaceText;
    public TextView serviceText;
    /**
     * Last day of the vacancy week, seven days after the starting value of baseCalendar; when
     * baseCalendar reaches it, the collected entries are bound to both headers.
     */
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
    /**
     * Read and cleared by onDpPlanResult: when true, the vacancy calendar request starts right
     * after a successful plan answer has been handled.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean pendingVacancyRequest;
    public String hotelName;
    public TextView smokingText;
    public TextView otherInfoText;
    public String anaPlanRequestKey;
    /**
     * True while a calendar date search runs; isCalendarSearching reads it so taps on either
     * header's calendar are ignored until an onVacancyResult callback clears it.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean vacancyRequested;
    public String hotelKana;
    public TextView taxNoteText;
    public View otherInfoRow;
    public List<DpJsonClient.DpBaseResponse.DpError> anaErrorList;
    /**
     * Case string for the YADO_0043 test; onCreate records the opened hotel as recently read only
     * for its A or B case.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public String targetVersionC;
    /**
     * Analytics page of this screen; onCreate switches it to the day-use page when the intent asks
     * for day use, and it is passed on to the map, search, plan list and directions screens.
     */
    public Page page = Page.HOTEL_DETAIL;
    /**
     * Taken around request starts, the handling of detail, plan and review answers, and the
     * teardown in onDestroy. Every holder releases it in a finally block, and it is reentrant, so
     * a holder may call another method that takes it again.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Registered in a field initialiser because registerForActivityResult must be called before
     * the activity is started; the permission-to-result map it returns goes to
     * requestPermissionsFrom.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::requestPermissionsFrom);
    public int planListSelection;
    /**
     * Review row to scroll to once the review list has data, -1 for none. onReviewClick sets it,
     * and restoreReviewSelection scrolls and resets it, so each selection is applied once.
     */
    public int pendingReviewSelection;
    /**
     * Total plans from the last successful plan answer or search result intent, -1 before. It
     * survives recreation through onSaveInstanceState, decides whether load-more is offered, and
     * drives the count button, sort spinner and empty views.
     */
    public int planTotal;
    /**
     * Plan list first-visible position at the last scroll-triggered load, so repeated scroll
     * callbacks at the same position start only one load; a cleared load resets it to -1.
     */
    public int anaPositionCache;
    public int glimpsePosition;
    /**
     * Holds the review list's first-visible position at its last scroll-triggered load, the review
     * counterpart of anaPositionCache.
     */
    public int lowestPrice;
    public int jalScrollOffset;
    public int anaScrollOffset;
    public boolean scrollRestored;
    public boolean planListFirstLoad;
    /**
     * True means no glimpse answer is awaited for carrier 1. handlePlanResponse sets it false when
     * starting a request, onDpGlimpseFinished and cancelPendingRequests set it back, and
     * onDpGlimpseFinished goes on only when both carriers' flags are true.
     */
    public boolean jalResponseReceived;
    public final ArrayList<String> jalHotelCodes;
    /**
     * Same rule as jalResponseReceived, for carrier 2.
     */
    public boolean anaResponseReceived;
    public final ArrayList<String> anaHotelCodes;
    public final ReentrantLock jalLock;
    public final ReentrantLock anaLock;
    public boolean resumed;
    /**
     * Handed to the parent class through createHandler and added as a lifecycle observer in
     * onCreate, so it follows the activity's lifecycle.
     */
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler;
    /**
     * Lifecycle observer added first thing in onCreate; bindHotelDetail asks it whether the
     * activity is resumed before committing the general-item fragments.
     */
    @NonNull
    public final ResumeObserver resumeObserver;
    /**
     * One ZamVacancyInfo per requested day, appended by success. It feeds planListHeader's
     * calendar, and updateVacancyOrPlanHeaders clears it before a new week is requested.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListStart;
    /**
     * The same entries as vacancyListStart, kept in a separate list that is bound to
     * carrierAnaHeader, so each header owns its own list.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<ZamVacancyInfo> vacancyListEnd;
    /**
     * Dates for the calendar, replaced by the loadNextWeekDates callback and passed to both
     * headers by success.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public List<Date> calendarDates;
    /**
     * Plan answer held while glimpse requests run; onDpGlimpseFinished replays it through
     * onPlanSearchResult once both carriers have answered.
     */
    public ApiResult planTaskCallbackParams;
    public FlowLayout flowLayout;
    public TextView indoorManView;
    public ReviewListFooterView reviewFooterView;
    public TableRow dateRow;
    /**
     * Names the glimpse stores of both carriers (hotels, plans and saved conditions). It is saved
     * across recreation; handlePlanResponse clears the rows under it before new glimpse requests,
     * and onDestroy deletes them when finishing.
     */
    public String dpPersistentKey;
    /**
     * Running hotel detail task; cancelLookupTask and cancelHotelTask both cancel it.
     */
    public ApiTask<HotelDetailXmlHandler> lookupResultObservable;
    public String jalResultStatus;
    public String anaResultStatus;
    public int pageNumber;
    public boolean hasPastDate;
    /**
     * Locked in handlePlanResponse when glimpse requests start and released when both answer
     * (onDpGlimpseFinished), when no glimpse runs, or by cancelPendingRequests(true). Every
     * release first checks isHeldByCurrentThread, because ReentrantLock.unlock throws for a thread
     * that does not hold it.
     */
    public final ReentrantLock planRefreshLock = new ReentrantLock();
    public String mHotelImageUrl;
    public boolean access;
    public boolean pickup;
    public boolean room;
    public boolean internet;
    public TextView titleTextView;
    public TableRow infoTableRow;
    public boolean fromAreaVacantRooms;
    public TextView subTitleTextView;
    public TextView noteTextView;
    public LinkedHashMap<String, String> paramMap;
    public ViewGroup contentContainer;

    public ViewGroup emptyContainer;

    public Button actionButton;

    public boolean advanceSearchEnabled;
    public String ssc;

    public View availabilityRow;
    public View accessContainer;
    public TextView titleView;
    public View bottomView;
    public View bathCountRow;
    public View hotelTopView;
    public View subContentView;

    public BannerView sideBannerView;

    public LinearLayout glimpseHeaderContainer;
    public int blogCount;
    public int announcementCount;
    /**
     * These three area patterns are the ones bindRoomCount matches against, together with
     * ROOM_COUNT_PATTERN.
     */
    public static final Pattern ROOM_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}平米\\)$");
    public static final Pattern ROOM_AREA_RANGE_PATTERN = Pattern.compile("^\\d{1,9}室\\(\\d{1,9}～\\d{1,9}平米\\)$");
    public static final Pattern ROOM_NO_AREA_PATTERN = Pattern.compile("^\\d{1,9}室\\(-\\)$"); // ホテル情報
    /**
     * Photo store named by galleryKey. HotelDetailXmlHandler is given it when the detail loads,
     * bindHotelDetail shows its row count on the gallery badge, and onDestroy deletes its rows
     * when finishing.
     */
    public PhotoGalleryStore cursorCache;
    public String dpPlanRequestKey; // 宿泊プランを保持する識別キー
    /**
     * Bookmark DAO; onBookmarkClick, removeBookmark and checkBookmarkState read and write it.
     */
    public HotelBookmarkDao analyticsState;
    /**
     * Plan row store named by dpPlanRequestKey and read by both plan adapters;
     * applySearchResultIntent deletes it and replaces it with a store under the key from the
     * result intent.
     */
    public RecordVersionStore dpPlanAdapter;
    /**
     * Browsing history store; updateBookmarkRecord inserts or updates this hotel after each
     * successful detail answer.
     */
    public HotelHistoryStore dpCache;
    /**
     * Upper bound of the number quoted in the load-more caption, applied with Math.min against the
     * plans not yet shown.
     */
    public int loadMoreLimit;
    /**
     * Running review page task, null when none runs. loadReviews sets it when a task starts and
     * onReviewListLoaded clears it, so showReviewTab reads null as no load in progress.
     */
    public ApiTask<ReviewListHandler> hotelInfoRequest;
    public View addressContainer;
    public HotelCouponListFragment couponFragment;
    public boolean hasPictureFlag;
    public TextView largeAreaNameView;
    public TextView personalSearchLabel;
    public TextView subtitleTextView;
    public boolean taxEnabled;
    public TextView noticeTextView;
    public LinkedHashMap<String, String> hotelParams;
    /**
     * Article count task started by loadVacancyCount; its answer goes to updateVacancyCount.
     */
    public ApiTask<ArticleHandler> vacancyTask;
    public LinkedHashMap<String, String> pictureParams;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean conditionChanged;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean networkErrorFlag;
    public View bathingChargeDivider;
    public TextView bathingChargeWomanText;
    public TextView outdoorSaunaText;
    public LinearLayout campaignContainer;
    public TextView outdoorSaunaManText;
    public TextView outdoorSaunaWomanText;
    public TextView saunaText;
    /** Indicate whether plan list adapter is ready or not. */
    public boolean hasAdapterLoaded;
    /** The advertisement display code. */
    public String advDispCode;
    public TextView saunaManText;
    public TextView saunaWomanText;
    public View imasaraContainer;
    public int planCountPerPage;
    public boolean hasVisitedFlag;
    public TextView imasaraBodyText;
    public TextView imasaraFooterText;
    public View emptyView;
    public MaterialButton planButton;
    public String sortKey;
    public TableRow payMethodRow;
    /**
     * Store named by sortKey that backs ReviewAdapter and the pickup view's rating summary;
     * onDestroy deletes its version when finishing.
     */
    public VersionRecordStore planListState;
    public RadioButton discountRadio1;
    public TextView payMethodText;
    public RadioButton discountRadio2;
    public TableRow scheduleRow;
    public RadioButton discountRadio3;
    public Button bookButton;
    public TextView scheduleText;
    public RadioButton discountRadio4;
    public RadioButton discountRadio5;
    public TextView accessHeadText;
    public View addressCodeContainer;
    public ReviewListHeaderView reviewHeader;
    public View reviewEmptyView;
    public View footerView;
    public View extraInfoView;
    public TextView accessNoteLabel;
    public View headerView;
    public TextView accessNoteValue;
    public TextView headerTitleText;
    public TextView amenityLabel;
    public TextView amenityText;
    public boolean dpPlanTaxEnabled;
    public View dayuseTimeContainer;
    public View parkingContainer;
    public View cancellationContainer;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public boolean abTestInitialized;
    public String pictureUrl;
    public View leisureContainer;
    /**
     * Tab to open once the detail binds (0 basic info, 2 reviews), taken from the intent's
     * default_tab with -1 becoming 0. bindHotelDetail applies it once and sets it to -1, which
     * showTabByIndex then tracks as the plan page.
     */
    public int currentTab;
    /**
     * Bundle keys for onSaveInstanceState; onCreate reads the same strings back when restoring.
     */
    private static final String KEY_GALLERY_PERSISTENT_KEY = "gallery_persistent_key";
    private static final String KEY_PLAN_PERSISTENT_KEY = "plan_persistent_key";
    private static final String KEY_PLAN_TOTAL = "plan_total";
    private static final String KEY_SAVED_DP_PERSISTENT_KEY = "dp_persistent_key";
    public static final String KEY_SAVED_ADVANCE_SEARCH_RESULT = "key_show_advance_search_result";
    private static final String KEY_SAVED_PLAN_CONDITION = "save_plan_condition";
    private static final String TAG_MAP_FRAGMENT = "map_fragment";

    public ViewPager mPager;
    public View mFooterView;
    public ReviewPickupView mPickupView;

    public TextView mLargeAreaNameView;

    public TextView mNameText;
    public TextView mGuestText;
    public TextView mBathText;
    public TextView mAmenityText;
    public TextView mIndoorManView;
    public TextView mFacilitiesView;
    public int mPageNumber;
    public List<DpJsonClient.DpBaseResponse.DpError> mAnaErrList;
    public boolean mShowAdvanceSearchResult;
    public boolean mHasAdapter;
    /**
     * Set after the first full-screen map tap, so that action is tracked once per screen.
     */
    public boolean mIsFullScreen;
    /**
     * Set after the first map view tap, so that action is tracked once per screen.
     */
    public boolean mIsShowMap;
    public View mAddressContainer;
    /**
     * Set once a successful plan answer reports at least five plans.
     */
    public boolean mIsPlanLoaded;
    /**
     * 100 marks a location request started by requestLocationPermission;
     * requestPermissionsForResult acts only on that value.
     */
    public int permissionRequestCode;
    public CouponGetView couponView;
    public TextView cancelValueText;
    public TextView accessNoteView;
    public View amenityNoteContainer;
    public TextView accessSummaryView;
    public TextView etcNumView;
    public TextView contactText;
    public View dividerView;
    public View contentView2;
    /**
     * True when the last review load failed; showReviewTab passes it as the clear flag of the next
     * load, and refreshFooterViews stops the footer spinner.
     */
    public boolean hasLoadError;
  public TextView suiteRoomCountView;
  public TextView amenityNoteValueView;
  public TextView breakfastPriceText;
  public TextView buildingValueView1;
  public LinearLayout pbLoading;
  public TextView buildingNameView2;
  public TextView buildingValueView2;
  public TextView buildingNameView3;
  public TextView buildingValueView3;
  public TextView totalBuildingView;
  public View reviewSectionView;
  public TextView reviewScoreText;
  public TextView reviewTitleText;
  public TextView availabilityView;
  public TextView connectionMethodView;
  public TextView planRangeText;
  public TextView areaText;
  public TextView internetNoteView;
  public View checkInSectionView;
  public TextView checkInText;
  public TableRow checkOutRow;
  public TextView checkOutText;
  public TableRow charteredBathRow;
  public TextView charteredBathView;
  public TextView charteredManView;
  public TextView captionView;
  public TextView charteredWomanView;
  public TextView charteredMixedView;
  public TextView addressView;
  public TextView indoorWomanView;
  public LinearLayout locationIconLayout;
  public TextView accessInformationView;
  public TextView saunaMixedView;
  public View sectionView;
  public TextView limoView;
  public TextView otherBathView;
  public TextView limoNoteView;
  public View footerView2;
  public TextView facilitiesView;
  public TextView contactValueText;
  public TextView facilitiesNoteView;
  public TextView policyText;
  public TextView leisureView;
  public TextView infoText;
  public TextView cardView;
  public TextView cardRestrictionView;
  public TextView doubleRoomView;
  public View invReceiptContainer;
  public TextView cancelText;
  public TextView priceDescText;
  public TextView singleRoomCountView;
  public TextView checkinView;
  public TextView benefitText;
  public TextView benefitValueText;
  public TextView shortDescText;

    /**
     * プラン画像幅
     */
    private static final int GALLERY_THUMBNAIL_WIDTH = 146;
    /**
     * プラン画像間余白幅
     */
    private static final int GALLERY_MARGIN_WIDTH = 10;
    /**
     * Set after the first review answer, so showInitialContent runs once.
     */
    public boolean initialDataLoaded;

    /**
     * Blocks a second openDpDetail launch until the screen resumes; onResume clears it.
     */
    public boolean dpActivityBusy;

    /**
     * The -1 values mean not known yet for totals, positions and the review selection. The glimpse
     * response flags start true because no glimpse request is pending, and the final lists are
     * built here.
     */
    public HotelDetailActivity() {
        this.planCount = -1;
        this.pendingReviewSelection = -1;
        this.planTotal = -1;
        this.anaPositionCache = -1;
        this.glimpsePosition = -1;
        this.lowestPrice = -1;
        this.jalScrollOffset = -1;
        this.anaScrollOffset = -1;
        this.scrollRestored = false;
        this.planListFirstLoad = true;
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

    private void onShowMapClick(View view) {
        this.showMapFragment();
    }

    private void onWatchPlanClick(View view) {
        // Checks the radio directly and skips showSelectedTab, unlike the tab click handlers.
        // This path therefore does not run the tab-change preparation.
        tabRadioGroup.check(R.id.rb_stay_date);
        // setTabLoading(false) checks the plan radio, starts the first plan load if none exists
        // (with the offline message enabled) and flips to page 1.
        setTabLoading(false);
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN);
    }

    /**
     * Builds the shared link from hotelCode and hotelDetail's name and opens a mail composer.
     * onCreate disables the share button and onReviewListLoaded enables it.
     */
    private void onShareClick(View view) {
        StringBuilder sb = new StringBuilder();
        ActivityHelper.appendYadLink(sb, this.hotelCode, this.hotelDetail.hotelName);
        ActivityHelper.of(this).sendEmail(this.getString(R.string.share_mail_subject), sb.toString());
        AnalyticsUtils.getInstance(this.getApplication()).trackEvent(Action.YADO_DETAIL_TAP_SHARE, Event.HOTEL_DETAIL_SHARE);
    }

    /**
     * Records the plan as already read before opening it, so refreshPlanList2 in onResume marks
     * the row on return; a null row is ignored.
     */
    private void onCursorItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor item = (Cursor) parent.getItemAtPosition(position);
        if (item != null) {
            AppSettings.appendAlreadyReadPlanEntry(this.getApplicationContext(),
                    item.getString(item.getColumnIndexOrThrow("hotel_code")),
                    item.getString(item.getColumnIndexOrThrow("plan_code")),
                    item.getString(item.getColumnIndexOrThrow("room_code")));
            this.startPlanDetail(item);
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

    /**
     * Milliseconds since the epoch in hexadecimal, e.g. 255 ms gives "ff". onCreate and
     * handlePlanResponse use it to give a new screen fresh names for its local stores.
     */
    public static String createTimestampHex() {
        long timestamp = (new java.util.Date()).getTime();
        return Long.toHexString(timestamp);
    }

    private void onCashlessLinkClick(View view) {
        DateRangeUtils.openCashlessLp(this, false);
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_CASHLESS_LP_LINK);
    }

    private void onWatchPlanUpperClick(View view) {
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN_UPPER);
        // callOnClick runs discountRadio2's own click listener, so this follows the same path as a user
        // tap on that radio. onWatchPlanClick does not.
        this.discountRadio2.callOnClick();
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
        // showSelectedTab runs only when actually leaving another tab. Tapping the tab already
        // shown just re-runs showBasicInfoTab. Child 0 is basic info, 1 plans, 2 reviews.
        if (this.viewFlipper.getDisplayedChild() != 0) {
            this.showSelectedTab();
        }

        this.showBasicInfoTab();
    }

    /**
     * The tab-change step runs only when leaving another page; setTabLoading(false) then shows the
     * plan page and starts the first plan load if none exists.
     */
    private void onPlanTabClick(View view) {
        if (this.viewFlipper.getDisplayedChild() != 1) {
            this.showSelectedTab();
        }
        this.setTabLoading(false);
    }

    /**
     * Same pattern for the review page (child 2); showReviewTab then loads reviews if needed.
     */
    private void onReviewTabClick(View view) {
        if (this.viewFlipper.getDisplayedChild() != 2) {
            this.showSelectedTab();
        }

        this.showReviewTab();
    }

    /**
     * The OK button of dialog id 1 removes that managed dialog, so it is built again the next time
     * it is shown.
     */
    private void onRemoveDialogOk(int dialogId, DialogInterface dialog, int which) {
        this.removeDialog(dialogId);
    }

    /**
     * Rebinds every basic info view from hotelDetail.
     */
    private void runRefreshViews() {
        this.bindHotelDetail();
    }

    /**
     * A tap anywhere on the embedded map opens the map page, as a marker tap does.
     */
    private void onLatLngMapClick(LatLng latLng) {
        this.showMapView();
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour (info window and
     * camera move) does not run; the map page opens instead.
     */
    private boolean onMarkerClick(Marker marker) {
        this.showMapView();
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

    /**
     * Opens the URL in the app's own WebViewActivity, while openUrl hands it to whatever app
     * handles ACTION_VIEW.
     */
    private void showUrl(String url) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void hideContentView() {
        this.contentView.setVisibility(View.GONE);
    }

    private void onWatchPlanButtonClick(View view) {
        AnalyticsUtils.getInstance(this.getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_WATCH_PLAN);
        this.discountRadio2.callOnClick();
    }

    /**
     * Banner taps open the link through ActivityHelper.startSafely rather than startActivity
     * directly.
     */
    private void onUriClick(String uri, View view) {
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private boolean hasSelectedPosition() {
        return this.pendingReviewSelection != -1;
    }

    /**
     * Scrolls the review list to the pending row and resets the marker, so the scroll is applied
     * once.
     */
    private void restoreReviewSelection() {
        this.reviewListView.setSelection(this.pendingReviewSelection);
        this.pendingReviewSelection = -1;
    }

    /**
     * Both outcomes go through handlePlanResponse; only a success also starts the vacancy calendar
     * request that was waiting for it.
     */
    private void onDpPlanResult(boolean succeeded, ApiResult result) {
        if (succeeded) {
            this.handlePlanResponse(result);
            // A vacancy request deferred until the plans arrived is started now
            if (this.pendingVacancyRequest) {
                this.pendingVacancyRequest = false;
                this.updateVacancyOrPlanHeaders();
            }
        } else {
            this.handlePlanResponse(result);
        }
    }

    private void onCouponsClick(ArrayList couponList, View view) {
        this.onCouponsClick(couponList);
    }

    /**
     * Both area rows share this handler; the tapped row's id picks the small area or the large
     * area. The hotel list it opens gets the current search, hotel and plan conditions plus the
     * chosen area, and this screen closes.
     */
    private void onSameAreaSearchClick(String smallAreaTitle, String largeAreaTitle, String largeAreaCode, String smallAreaCode, View view) {
        Intent searchIntent = new Intent(this, HotelsActivity.class);

        boolean isSmallArea = view.getId() == R.id.result_jalan_logic_cell_search_same_area_small_area_rect;
        String selectedArea = isSmallArea ? smallAreaTitle : largeAreaTitle;

        searchIntent.putExtra("title", selectedArea);

        String prefectureCode;
        // The hotel's own prefecture code wins; without it the code is looked up from the large
        // area. The prefecture name below follows the same rule.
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

        // The destination caption joins the prefecture name and the large area title, e.g. "A" and
        // "B" give "A > B", for small-area searches too.
        String destination = prefectureName + " > " + largeAreaTitle;

        // small_area_code is null for the large-area row, so that search covers the whole large
        // area.
        searchIntent.putExtra("destination", destination)
                .putExtra("small_area_code", isSmallArea ? smallAreaCode : null)
                .putExtra("page", this.page)
                .putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", largeAreaCode)
                .putExtra("key_multiple_area_select_enable", false)
                .putExtra("key_search_same_area", true);

        HotelCondition hotelCondition = IntentExtras.getHotelCondition(this.getIntent());
        IntentExtras.copyFilterFlags(this.getIntent(), searchIntent);
        ConditionHelper.putConditionExtras(searchIntent, this.searchCondition, hotelCondition, this.planCondition);

        boolean fromHotels = this.getIntent().getBooleanExtra("key_from_hotels", false);
        // The chosen area is saved as the stored destination, and the conditions are saved to the
        // default shared preferences, so later searches start from them.
        SearchConditionStore.create(this, true)
                .setPrefectureCode(prefectureCode)
                .setLargeAreaCode(largeAreaCode)
                .setSmallAreaCode(isSmallArea ? smallAreaCode : null)
                .setDestination(destination)
                .setDestinationTitle(selectedArea)
                .save();
        ConditionHelper.saveConditions(this.getSharedPreferences((String) null, MODE_PRIVATE),
                this.searchCondition, hotelCondition, this.planCondition, IntentExtras.isHighclass(this.getIntent()));

        // When opened from the hotel list, that list runs the search instead
        if (fromHotels) {
            // The calling hotel list receives the intent and runs the search
            // itself rather than this screen stacking a new list on top.
            this.setResult(RESULT_OK, searchIntent);
        } else {
            this.startActivity(searchIntent);
        }

        AnalyticsUtils.getInstance(this.getApplication()).trackEvent(isSmallArea ? Action.YADO_DETAIL_BASIC_INFO_TAP_SMALL_AREA_OF_SAME_AREA_SEARCH : Action.YADO_DETAIL_BASIC_INFO_TAP_LARGE_AREA_OF_SAME_AREA_SEARCH, Event.getPushHotelDetailSearchSameAreaEvent(isSmallArea));
        // The screen closes on both paths, after the result is set or the hotel list is started.
        this.finish();
    }

    public final boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * The cast needs the view to carry LinearLayout.LayoutParams; each animation frame writes the
     * animated int as the new height and reapplies the params.
     */
    public static void setAnimatedHeight(View view, ValueAnimator valueAnimator) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(lp);
    }

    /**
     * Static accessors like this one let anonymous callbacks (AsyncTask, vacancy listeners) reach
     * fields through the activity reference they are given.
     */
    public static JalanFooterBar accessFooterBar(HotelDetailActivity activity) {
        return activity.footerBar;
    }

    public static PlanListHeaderView getPlanListHeader(HotelDetailActivity activity) {
        return activity.planListHeader;
    }

    public static PlanListHeaderView getCarrierAnaHeader(HotelDetailActivity activity) {
        return activity.carrierAnaHeader;
    }

    public static ListView getHotelListView(HotelDetailActivity activity) {
        return activity.reviewListView;
    }

    public static ViewSwitcher getMainViewSwitcher(HotelDetailActivity activity) {
        return activity.mainViewSwitcher;
    }

    /**
     * Opens or closes a basic info section by animating its height for 150 ms between
     * collapsedHeight and expandedHeight, and flips the header's caption and chevron. Example:
     * with collapsedHeight 0 and a full height of 240 px, a closed section animates 0 to 240; the
     * next tap animates 240 to 0.
     */
    private void toggleSection(View content, int collapsedHeight, View header, int expandedHeight,
            View chevron) {
        ValueAnimator animator;

        // A height above the collapsed value means the section is open, so this tap closes it.
        if (content.getHeight() > collapsedHeight) {
            ((TextView) header.findViewById(R.id.text_detail)).setText(R.string.label_hotel_detail_detail);
            ((ImageView) header.findViewById(R.id.chevron)).setImageResource(R.drawable.detail_chevron_open_p);
            animator = ValueAnimator.ofInt(content.getMeasuredHeight(),
                    collapsedHeight);
        } else {
            ((TextView) header.findViewById(R.id.text_detail)).setText(R.string.label_hotel_detail_close);
            ((ImageView) header.findViewById(R.id.chevron)).setImageResource(R.drawable.detail_chevron_close_p);
            // Only opening is tracked, and trackSectionOpen reports each section's first opening
            // once.
            trackSectionOpen(content);
            animator = ValueAnimator.ofInt(content.getMeasuredHeight(),
                    expandedHeight);
        }

        animator.addUpdateListener(valueAnimator -> setAnimatedHeight(content,
                valueAnimator));

        animator.setDuration(150);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
    /**
     * Get reference of child view ReviewListFooterView.
     */
    public static ReviewListFooterView getReviewFooterView(HotelDetailActivity activity) {
        return activity.reviewFooterView;
    }

    /**
     * Opens the rate policy page, built from the response's link path by the analytics URL
     * builder, in an outside app.
     */
    private void openRatePolicy(DpHotelListResponse response, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(response.response.ratePolicyLpLinkPath)));
        ActivityHelper.of(this).startSafely(intent);
    }

    public static void reloadPlanSelection(HotelDetailActivity activity) {
        activity.reloadIfPlanSelected();
    }

    private void openPlanDetail(DpHotelPlan plan, View view) {
        openDpPlanDetail(plan.carrierId, plan.hotelCode, plan.planCode, plan.roomTypeCode);
    }

    private void openDetail(DpHotelPlan plan, View view) {
        openDpDetail(plan.carrierId, plan.hotelCode);
    }

    /**
     * Both glimpse listeners route here, so answers from carrier 1 and carrier 2 meet in
     * onDpGlimpseFinished.
     */
    public static void dispatchDpGlimpseResponse(HotelDetailActivity activity, DpHotelListResponse response, int[] statusCodes, int carrier) {
        activity.onDpGlimpseFinished(response, statusCodes, carrier);
    }

    /**
     * SetCalendarDates
     */
    private void setCalendarDates(List calendar) {
        this.calendarDates = calendar;
    }

    /**
     * Called by the layout listener in setupOpenCloseToggle once the section's height is known.
     */
    public static void applyClickListenerWithHeight(HotelDetailActivity activity, View targetView, View toggleView, int height) {
        activity.setClickListenerWithHeight(targetView, toggleView, height);
    }


    private void showScoreDialog(String showType) {
        AboutDialogs.showAboutScoreDialog(showType, getSupportFragmentManager(), getResources(), getApplication());
    }

    private void showScoreDialogAgain(String showType) {
        AboutDialogs.showAboutScoreDialog(showType, getSupportFragmentManager(), getResources(), getApplication());
    }

    private void refreshHeader(String columnName) {
        refreshHeaderState(columnName);
    }

    /**
     * Turns the launcher's result map into parallel arrays. keySet() and values() of the same map
     * iterate in matching order, so index i pairs a permission with its result.
     */
    private void requestPermissionsFrom(Map permissionMap) {
        requestPermissionsForResult((String[]) permissionMap.keySet()
                        .toArray(new String[0]),
                (Boolean[]) permissionMap.values().toArray(new Boolean[0]));
    }

    private void onPlanFilterClick(View view) {
        openPlanFilter();
    }

    private void onMapClick(View view) {
        showMapFragment();
    }

    /**
     * The coupon radio: leaves another page through showSelectedTab, then shows page 4.
     */
    private void onSectionClick(View view) {
        if (viewFlipper.getDisplayedChild() != 4) {
            showSelectedTab();
        }
        showDiscountCouponTab();
    }

    private void onPhotoClick(View view) {
        openPhotoGallery();
    }

    /**
     * Opens the coupon detail for the given coupons with the hotel name; openDiscountCouponDetail
     * does the same and also marks the call as coming from a DP plan.
     */
    @Override
    public void onCouponsClick(ArrayList<DiscountCoupon> coupons) {
        Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", coupons).putExtra("hotel_name", hotelDetail.hotelName);
        startActivity(intent);
    }

    /**
     * Does nothing when no task exists or it is already cancelled; otherwise cancels it with
     * interruption allowed.
     */
    public final void cancelLookupTask() {
        if (lookupResultObservable == null || lookupResultObservable.isCancelled()) return;
        lookupResultObservable.cancel(true);
    }

    /**
     * Builds the intent for the DP plan detail screen, using carrier 1's holder for id 1 and
     * carrier 2's for any other id. It returns null for an empty hotel code or when that carrier's
     * condition holder has not been built by handlePlanResponse yet.
     */
    @Nullable
    public Intent buildDpPlanDetailIntent(int carrierId, @Nullable String hotelCode, @Nullable String planCode, @Nullable String roomTypeCode, boolean replaceFlightKey) {
        if (TextUtils.isEmpty(hotelCode)) {
            return null;
        }
        ValueDecoder.ConditionHolder conditionHolder = carrierId == 1 ? jalPlanHolder : anaPlanHolder;
        if (conditionHolder == null) {
            return null;
        }
        PlanGlimpseDao planGlimpseDao = 
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, carrierId);
        DpSearchCondition dpSearchCondition;
        DpLocationCondition dpLocationCondition;
        DpHotelCondition dpHotelCondition;
        DpPlanCondition dpPlanCondition;
        DpWorkDataCondition dpWorkDataCondition;
        // Conditions saved for this hotel by the glimpse request are preferred and decoded from
        // JSON; without them the holder's own condition objects are used.
        final DpPlanGlimpseCondition currentCondition = planGlimpseDao.findCondition(hotelCode);
        if (currentCondition != null) {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            dpSearchCondition = gson.fromJson(currentCondition.dpSearchConditionJson, DpSearchCondition.class);
            dpLocationCondition = gson.fromJson(currentCondition.dpLocationConditionJson, DpLocationCondition.class);
            dpHotelCondition = gson.fromJson(currentCondition.dpHotelConditionJson, DpHotelCondition.class);
            dpPlanCondition = gson.fromJson(currentCondition.dpPlanConditionJson, DpPlanCondition.class);
            dpWorkDataCondition = gson.fromJson(currentCondition.dpWorkDataConditionJson, DpWorkDataCondition.class);
        } else {
            dpSearchCondition = conditionHolder.searchCondition;
            dpLocationCondition = conditionHolder.locationCondition;
            dpHotelCondition = conditionHolder.hotelCondition;
            dpPlanCondition = conditionHolder.planCondition;
            dpWorkDataCondition = conditionHolder.workDataCondition;
        }

        // replaceFlightKey clears the selected outward and homeward flight keys. When the
        // conditions came from the holder, this changes the holder's own search condition object
        // too.
        if (replaceFlightKey) {
            dpSearchCondition.selectedHomewardFlightKey = null;
            dpSearchCondition.selectedOutwardFlightKey = null;
        } else {
            // 選択中の便キーをバックアップとして保持する
            DpBackupFlightKeys flightKeys = new DpBackupFlightKeys();
            flightKeys.setBackupKey(carrierId, dpSearchCondition.selectedOutwardFlightKey);
            flightKeys.setBackupChecked(carrierId, false);
            flightKeys.setFlightKey(carrierId, dpSearchCondition.selectedHomewardFlightKey);
            flightKeys.setFlightChecked(carrierId, false);
        }

        // All five condition objects travel as extras, with dp_called_from telling the target it
        // was opened from this screen.
        return new Intent(this, DpPlanDetailActivity.class).putExtra("hotel_code", hotelCode).putExtra("plan_code", planCode).putExtra("room_code", roomTypeCode).putExtra("dp_carrier_id", carrierId).putExtra("dp_search_condition", dpSearchCondition).putExtra("dp_location_condition", dpLocationCondition).putExtra("dp_hotel_condition", dpHotelCondition).putExtra("dp_plan_condition", dpPlanCondition).putExtra("dp_work_data_condition", dpWorkDataCondition).putExtra("dp_called_from", "hotel_detail");
    }

    /**
     * Cancels the same hotel detail task as cancelLookupTask, with the same null and
     * already-cancelled checks.
     */
    public final void cancelHotelTask() {
        if (lookupResultObservable == null || lookupResultObservable.isCancelled()) return;
        lookupResultObservable.cancel(true);
    }

    /**
     * Takes the search and plan conditions from an advance search result. Without the
     * key_search_num_search_hotel_condition extra nothing changes; otherwise past dates are reset,
     * both conditions are written into dpPlanParams and the adapters get the new night count.
     */
    public final void restoreSearchConditions(Intent intent) {
        final boolean isDayUse = IntentExtras.isDayuse(getIntent());
        SearchHotelCondition condition = intent.getParcelableExtra("key_search_num_search_hotel_condition");
        if (condition == null) {
            return;
        }
        searchCondition = condition.getSearchCondition();
        searchCondition.resetIfPast();
        searchCondition.putQueryParamsFull(dpPlanParams, isDayUse);
        if (planAdapter != null) {
            planAdapter.setDisplayMode(searchCondition.stayCount);
        }
        if (planAdapter2 != null) {
            planAdapter2.setSortType(searchCondition.stayCount);
        }
        planCondition = condition.getPlanCondition();
        planCondition.fillMapDetailed(dpPlanParams, isDayUse);
    }

    public final void cancelDpPlanLoadTask() {
        if (dpPlanLoadTask == null || dpPlanLoadTask.isCancelled()) return;
        dpPlanLoadTask.cancel(true);
    }

    /**
     * Receives every plan page answer. For a good answer it resets both carriers' glimpse state,
     * builds fresh condition holders and, when eligible, starts both glimpse requests while
     * holding planRefreshLock, leaving onPlanSearchResult until both answer. Any other answer goes
     * straight to onPlanSearchResult.
     */
    public final void handlePlanResponse(ApiResult result) {
        // Cancels glimpse requests still running from an earlier answer and marks them answered,
        // without releasing planRefreshLock.
        cancelPendingRequests(false);

        if (result == null) return;

        // The DP search runs only for a 200 response whose total is not -1. Any other
        // result, including errors, goes straight to onPlanSearchResult without touching the lock
        // or the per-carrier state.
        if (result.statusCode == 200 && result.total != -1) {
            // DP プラン取得
            planRefreshLock.lock();
            // Kept so onDpGlimpseFinished can apply this answer after both carriers reply.
            planTaskCallbackParams = result;
            // A key already in use has its stored rows for both carriers deleted; without a key a
            // new one is made.
            if (dpPersistentKey != null) {
                clearDpData(dpPersistentKey);
            } else {
                dpPersistentKey = createTimestampHex();
            }
            jalResponseReceived = false;
            jalResultStatus = null;
            jalErrorList = null;
            jalHotelCodes.clear();
            anaResponseReceived = false;
            anaResultStatus = null;
            anaErrorList = null;
            anaHotelCodes.clear();
            final String jalpAccessToken = JalanAuth.getAccessToken(getApplicationContext());

            // New holders for every answer, filled from the current search, hotel and plan
            // conditions, so each request carries the conditions in force now.
            jalPlanHolder = new ValueDecoder.ConditionHolder();
            anaPlanHolder = new ValueDecoder.ConditionHolder();

            jalPlanHolder.searchCondition.applySearchCondition(searchCondition);
            jalPlanHolder.hotelCondition.applyCondition(getIntent().<HotelCondition>getParcelableExtra("hotel_condition"));
            jalPlanHolder.planCondition.applyPlanCondition(planCondition);
            anaPlanHolder.searchCondition.applySearchCondition(searchCondition);
            anaPlanHolder.hotelCondition.applyCondition(getIntent().<HotelCondition>getParcelableExtra("hotel_condition"));
            anaPlanHolder.planCondition.applyPlanCondition(planCondition);

            // The intent's large area code wins; otherwise a large_area_list with exactly one
            // entry supplies it, and with more entries it stays empty.
            String largeAreaCode = getIntent().getStringExtra("large_area_code");
            if (TextUtils.isEmpty(largeAreaCode)) {
                ArrayList<AreaExpandableListFragment.AreaItem> largeAreas = (ArrayList<AreaExpandableListFragment.AreaItem>) getIntent().getSerializableExtra("large_area_list");
                if (largeAreas != null && largeAreas.size() == 1) {
                    largeAreaCode = largeAreas.get(0).largeAreaCode;
                }
            }

            String prefCode = getIntent().getStringExtra("prefecture_code");
            // A prefecture code that is absent or shorter than six characters is replaced by the
            // one looked up from the large area.
            if (prefCode == null || prefCode.length() < 6) {
                prefCode = new LargeAreaDataSource(getApplicationContext()).getPrefectureCode(largeAreaCode);
            }

            jalPlanHolder.locationCondition.prefectureCode = prefCode;
            anaPlanHolder.locationCondition.prefectureCode = prefCode;

            // Both holders drop any price range, so the glimpse requests are not limited by price.
            jalPlanHolder.searchCondition.minPrice=0;
            jalPlanHolder.searchCondition.maxPrice=0;
            anaPlanHolder.searchCondition.minPrice=0;
            anaPlanHolder.searchCondition.maxPrice=0;

            final String smallAreaCode = getIntent().getStringExtra("small_area_code");
            jalPlanHolder.locationCondition.largeAreaCode=largeAreaCode;
            jalPlanHolder.locationCondition.smallAreaCode=smallAreaCode;
            anaPlanHolder.locationCondition.largeAreaCode=largeAreaCode;
            anaPlanHolder.locationCondition.smallAreaCode=smallAreaCode;

            // largeAreaCode is passed as the fourth argument, so an empty large area makes the
            // glimpse ineligible.
            if (isDpPlanGlimpseEligible(getApplicationContext(), jalpAccessToken, jalPlanHolder.searchCondition, largeAreaCode)) {
                // DP問い合わせ
                planGlimpseApi = new DpPlanGlimpseApi(getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] statusCodes, int carrier) {
                        dispatchDpGlimpseResponse(HotelDetailActivity.this, response, statusCodes, carrier);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrier) {

                    }
                }, 1, dpPersistentKey);
                planGlimpseApi.startApi(hotelCode, jalPlanHolder, jalpAccessToken);

                // Carrier 2's request, built the same way with its own holder and the same
                // persistent key.
                anaPlanGlimpseApi = new DpPlanGlimpseApi(getApplicationContext(), new DpPlanGlimpseApi.Listener() {
                    @Override
                    public void onApiFinished(DpHotelListResponse response, int[] statusCodes, int carrier) {
                        dispatchDpGlimpseResponse(HotelDetailActivity.this, response, statusCodes, carrier);
                    }

                    @Override
                    public void onSaveResponse(DpHotelListResponse response, int carrier) {

                    }
                }, 2, dpPersistentKey);
                anaPlanGlimpseApi.startApi(hotelCode, anaPlanHolder, jalpAccessToken);

            } else {
                // No glimpse runs: the acquisition count is tracked as "none" for overnight
                // screens, the lock taken above is released, and the answer is shown at once.
                if (!IntentExtras.isDayuse(getIntent())) {
                    AnalyticsUtils.getInstance(getApplication())
                            .trackActionWithProp8(Action.YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE, "none");
                }
                if (planRefreshLock.isHeldByCurrentThread()) {
                    planRefreshLock.unlock();
                }
                onPlanSearchResult(result);
            }
        } else {
            onPlanSearchResult(result);
        }
    }

    /**
     * Turns each condition flag set to "1" into an API option code, hotel conditions first and
     * then plan conditions. Example: hot spring and non-smoking set give ["ONSEN", "NO_SMK"]; no
     * hotel condition in the intent and no plan condition give an empty list.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ArrayList<String> collectFacilityCodes() {
        ArrayList<String> facilityCodes = new ArrayList<>();
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
        if (hotelCondition != null) {
            if (TextUtils.equals("1", hotelCondition.outdoorPool)) {
                facilityCodes.add("O_POOL");
            }
            if (TextUtils.equals("1", hotelCondition.freeParking)) {
                facilityCodes.add("PARKING");
            }
            if (TextUtils.equals("1", hotelCondition.publicBath)) {
                facilityCodes.add("PUB_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.hotSpring)) {
                facilityCodes.add("ONSEN");
            }
            if (TextUtils.equals("1", hotelCondition.privateBath)) {
                facilityCodes.add("PRV_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.fineViewBath)) {
                facilityCodes.add("V_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.sauna)) {
                facilityCodes.add("SAUNA");
            }
            if (TextUtils.equals("1", hotelCondition.jacuzzi)) {
                facilityCodes.add("JACZ");
            }
            if (TextUtils.equals("1", hotelCondition.massage)) {
                facilityCodes.add("MSSG");
            }
            if (TextUtils.equals("1", hotelCondition.rentalSki)) {
                facilityCodes.add("R_SKI");
            }
            if (TextUtils.equals("1", hotelCondition.rentalBoard)) {
                facilityCodes.add("R_BRD");
            }
            if (TextUtils.equals("1", hotelCondition.estheticSalon)) {
                facilityCodes.add("ESTHE");
            }
            if (TextUtils.equals("1", hotelCondition.tableTennis)) {
                facilityCodes.add("P_PONG");
            }
            if (TextUtils.equals("1", hotelCondition.pickUpService)) {
                facilityCodes.add("LIMO");
            }
            if (TextUtils.equals("1", hotelCondition.highClass)) {
                facilityCodes.add("HIGH");
            }
            if (TextUtils.equals("1", hotelCondition.openAirBath)) {
                facilityCodes.add("O_BATH");
            }
            if (TextUtils.equals("1", hotelCondition.flowingHotSpring)) {
                facilityCodes.add("POUR");
            }
            if (TextUtils.equals("1", hotelCondition.cloudyHotWater)) {
                facilityCodes.add("CLOUDY");
            }
            if (TextUtils.equals("1", hotelCondition.fitnessGym)) {
                facilityCodes.add("FITNESS");
            }
            if (TextUtils.equals("1", hotelCondition.bbq)) {
                facilityCodes.add("BBQ");
            }
            if (TextUtils.equals("1", hotelCondition.fiveMinutesFromStation)) {
                facilityCodes.add("STATION_5");
            }
            if (TextUtils.equals("1", hotelCondition.fiveMinutesToBeach)) {
                facilityCodes.add("BEACH_5");
            }
            if (TextUtils.equals("1", hotelCondition.creditCard)) {
                facilityCodes.add("C_CARD");
            }
            if (TextUtils.equals("1", hotelCondition.fiveMinutesToConvenienceStore)) {
                facilityCodes.add("CVS");
            }
        }
        if (planCondition != null) {
            if (TextUtils.equals("1", planCondition.guestRoomBreakfast)) {
                facilityCodes.add("ROOM_B");
            }
            if (TextUtils.equals("1", planCondition.guestRoomDinner)) {
                facilityCodes.add("ROOM_D");
            }
            if (TextUtils.equals("1", planCondition.privateRoomBreakfast)) {
                facilityCodes.add("PRV_B");
            }
            if (TextUtils.equals("1", planCondition.privateRoomDinner)) {
                facilityCodes.add("PRV_D");
            }
            if (TextUtils.equals("1", planCondition.earlyCheckIn)) {
                facilityCodes.add("EARLY_IN");
            }
            if (TextUtils.equals("1", planCondition.lateCheckOut)) {
                facilityCodes.add("LATE_OUT");
            }
            if (TextUtils.equals("1", planCondition.noSmoking)) {
                facilityCodes.add("NO_SMK");
            }
            if (TextUtils.equals("1", planCondition.internetAvailable)) {
                facilityCodes.add("NET");
            }
            if (TextUtils.equals("1", planCondition.guestRoomWithOpenAirBath)) {
                facilityCodes.add("R_ROOM");
            }
            if (TextUtils.equals("1", planCondition.specialRoom)) {
                facilityCodes.add("SP_ROOM");
            }
            if (TextUtils.equals("1", planCondition.noMeal)) {
                facilityCodes.add("NO_MEAL");
            }
            if (TextUtils.equals("1", planCondition.breakfastOnly)) {
                facilityCodes.add("B_ONLY");
            }
            if (TextUtils.equals("1", planCondition.dinnerOnly)) {
                facilityCodes.add("D_ONLY");
            }
            if (TextUtils.equals("1", planCondition.breakfastDinner)) {
                facilityCodes.add("MEALS_2");
            }
            if (TextUtils.equals("1", planCondition.singleRoom)) {
                facilityCodes.add("SNG_ROOM");
            }
            if (TextUtils.equals("1", planCondition.twinRoom)) {
                facilityCodes.add("TWN_ROOM");
            }
            if (TextUtils.equals("1", planCondition.doubleRoom)) {
                facilityCodes.add("DBL_ROOM");
            }
            if (TextUtils.equals("1", planCondition.tripleRoom)) {
                facilityCodes.add("TRI_ROOM");
            }
            if (TextUtils.equals("1", planCondition.fourBedRoom)) {
                facilityCodes.add("BED4_ROOM");
            }
            if (TextUtils.equals("1", planCondition.japaneseRoom)) {
                facilityCodes.add("JPN_ROOM");
            }
            if (TextUtils.equals("1", planCondition.japaneseWesternRoom)) {
                facilityCodes.add("J_W_ROOM");
            }
        }
        return facilityCodes;
    }

    //プランの選択ロジック
    //1)既に選択済みのプランがあれば、そのプラン
    //2)何も選択されていなければ、最安値のプラン（同値の場合はランダム）を選択状態にする

    @Nullable
    public final DpHotelPlan selectCheapestPlan(@Nullable String hotelCode) {
        // Picks the DP plan shown above the plan list: a carrier already marked selected wins,
        // otherwise the cheaper adult price, with a tie broken at random, and null when neither
        // carrier has a plan. Plans are looked up by the activity's hotelCode, while the saved
        // conditions use the hotelCode argument.
        final DpHotelPlan jalPlan =
                new HotelPlanDao(getApplicationContext(), dpPersistentKey, 1)
                        .findPlanByHotelCode(this.hotelCode);
        final DpHotelPlan anaPlan =
                new HotelPlanDao(getApplicationContext(), dpPersistentKey, 2)
                        .findPlanByHotelCode(this.hotelCode);
        final DpPlanGlimpseCondition jalCondition =
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 1)
                        .findCondition(hotelCode);
        final DpPlanGlimpseCondition anaCondition =
                new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 2)
                        .findCondition(hotelCode);
        DpHotelPlan returnPlan = jalPlan;

        // Carrier 1 is checked first, so when both carriers are marked selected, carrier 1's plan
        // is returned.
        if (jalCondition != null && "1".equals(jalCondition.isSelected) && jalPlan != null) {
            returnPlan = jalPlan;
        } else if (anaCondition != null && "1".equals(anaCondition.isSelected) && anaPlan != null) {
            returnPlan = anaPlan;
        } else {
            if (jalPlan != null) {
                returnPlan = jalPlan;
                if (anaPlan != null) {
                    // Example: 12000 for carrier 1 against 11000 for carrier 2 returns carrier 2's
                    // plan. On a tie, (int)(Math.random() * 2) is 0 or 1 with equal chance, and 1
                    // picks carrier 2.
                    if (jalPlan.roomPlanPriceAdult.intValue() < anaPlan.roomPlanPriceAdult.intValue()) {
                        returnPlan = jalPlan;
                    } else if (jalPlan.roomPlanPriceAdult.intValue() > anaPlan.roomPlanPriceAdult.intValue()) {
                        returnPlan = anaPlan;
                    } else if ((int) (Math.random() * 2) != 0) {
                        // 同値の場合はランダム
                        returnPlan = anaPlan;
                    }
                }
            } else if (anaPlan != null) {
                returnPlan = anaPlan;
            } else {
                //DPがなにもない場合
                returnPlan = null;
            }

            // The chosen carrier's condition is saved as selected, so later calls under the same
            // persistent key return the same plan instead of drawing again on a tie.
            if (returnPlan != null) {
                // 選ばれたプランの側を選択済みとして保存する
                if (returnPlan.carrierId == 1 && jalCondition != null) {
                    jalCondition.isSelected = "1";
                    new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 1)
                            .updateCondition(jalCondition, hotelCode);
                } else if (returnPlan.carrierId == 2 && anaCondition != null) {
                    anaCondition.isSelected = "1";
                    new PlanGlimpseDao(getApplicationContext(), dpPersistentKey, 2)
                            .updateCondition(anaCondition, hotelCode);
                }
            }
        }

        return returnPlan;
    }

    /**
     * Removes all child views when the seats info view is among them.
     */
    public final void clearGroupViews(@Nullable ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (viewGroup.findViewById(R.id.seats_info_view) != null) {
                viewGroup.removeAllViews();
            }
        }
    }

    // Tracks the first opening of each basic info section
    public final void trackSectionOpen(View view) {
        // Day-use screens track no section openings.
        if (IntentExtras.isDayuse(getIntent())) {
            return;
        }

        Action action = null;
        // Each flag records that its section was opened, so each section reports only its first
        // opening on this screen; other view ids report nothing.
        switch (view.getId()) {
            case R.id.dp_hotel_detail_access_detail_view:
                if (!access) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_ACCESS;
                    access = true;
                }
                break;
            case R.id.dp_hotel_detail_internet_detail_view:
                if (!internet) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_INTERNET;
                    internet = true;
                }
                break;
            case R.id.minutesText:
                if (!pickup) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_PICKUP;
                    pickup = true;
                }
                break;
            case R.id.dp_hotel_detail_room_detail_view:
                if (!room) {
                    action = Action.YADO_DETAIL_BASIC_INFO_OPEN_ROOM;
                    room = true;
                }
                break;
            default:
                break;
        }
        if (action != null) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(action);
        }
    }

    /**
     * Inflates one DP plan row and adds it to group: the optional rate policy block, stock,
     * labels, names, search time, price spans, detail and coupon buttons, and the plan count.
     */
    public final void addDpPlanView(@NonNull ViewGroup group, @NonNull DpHotelPlan plan,
            @Nullable DpHotelListResponse response) {
        Context applicationContext = getApplicationContext();
        View view = getLayoutInflater().inflate(R.layout.hotel_detail_dp_plan_row, null);
        View detailButton = view.findViewById(R.id.complete_rentacar_banner_layout);
        RoomStockLabelView roomStockLabel = (RoomStockLabelView) view.findViewById(R.id.confirm_reservation_button);
        TextView planNameView = (TextView) view.findViewById(R.id.complete_share_header_layout);
        TextView roomTypeNameView = (TextView) view.findViewById(R.id.condition);
        PointRateLabelView pointRateLabel = (PointRateLabelView) view.findViewById(R.id.complete_topic_path);
        DisplayLabelsView displayLabels = (DisplayLabelsView) view.findViewById(R.id.comment_lay);
        TextView createDateView = (TextView) view.findViewById(R.id.confirm_term_value_text);
        TextView priceView = (TextView) view.findViewById(R.id.pay_price_text);
        TextView adultPriceView = (TextView) view.findViewById(R.id.invisible);
        View couponButton = view.findViewById(R.id.clickable_hover_area);
        TextView couponCountView = (TextView) view.findViewById(R.id.closed_mailmag);
        // The rate policy part appears only when the setting allows it, the response and a stored
        // hotel row exist, the hotel's flag is "1" and its rate parses to a positive int.
        if (!AppSettings.isRatePolicyHidden(applicationContext)) {
            Cursor cursor = new HotelSyncDao(this, plan.version, plan.carrierId).queryByHotelCode(plan.hotelCode);
            if (response != null && response.response != null && cursor != null && cursor.moveToFirst()) {
                DpHotel hotel = DpContract.DpHotel.loadFromCursor(cursor);
                int rate = 0;
                try {
                    rate = Integer.parseInt(hotel.ratePolicyRate);
                } catch (NumberFormatException e) {
                    // a missing or malformed rate hides the rate policy
                }
                if ("1".equals(hotel.ratePolicyYadFlg) && rate > 0) {
                    View ratePolicyView = view.findViewById(
                            TextUtils.isEmpty(plan.roomPlanPriceRateDiscountLabel) ? R.id.comment_text_view : R.id.comment_txt);
                    TextView ratePolicyTitle = (TextView) ratePolicyView.findViewById(R.id.rate_policy_title);
                    TextView ratePolicyLink = (TextView) ratePolicyView.findViewById(R.id.rate_policy_link);
                    TextView ratePolicyNotes = (TextView) ratePolicyView.findViewById(R.id.rate_policy_notes);
                    ratePolicyTitle.setText(getString(R.string.dp_glimpse_rate_policy_title, response.response.ratePolicyName,
                            hotel.ratePolicyRate));
                    if (!TextUtils.isEmpty(plan.roomPlanPriceRateDiscountLabel)) {
                        TextView priceBeforeDiscount = (TextView) ratePolicyView.findViewById(R.id.price_before_discount);
                        TextView discountPrice = (TextView) ratePolicyView.findViewById(R.id.discount_price);
                        priceBeforeDiscount.setText(PlanBadgeUtils.appendStrikethrough(new SpannableStringBuilder(),
                                plan.roomPlanPriceLabel));
                        discountPrice.setText(plan.roomPlanPriceRateDiscountLabel);
                        ratePolicyView.findViewById(R.id.discount_group).setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(response.response.ratePolicyLpLinkPath)) {
                        ratePolicyLink.setVisibility(View.VISIBLE);
                        ratePolicyLink.setOnClickListener(v -> openRatePolicy(response, v));
                    }
                    ratePolicyNotes.setText(response.response.ratePolicyApplyCondNotes);
                    ratePolicyView.setVisibility(View.VISIBLE);
                }
            }
            // The cursor is closed whenever one was returned, whether or not a row was used.
            if (cursor != null) {
                cursor.close();
            }
        }
        Resources resources = getResources();
        ((PicassoImageView) view.findViewById(R.id.complete_ai_concierge_button)).setImageUrl(mHotelImageUrl);
        roomStockLabel.setRoomStock(plan.stockRoomCount);
        displayLabels.setDpGlimpsePlanFacilityLabels(plan);
        planNameView.setText(plan.planName);
        if (!TextUtils.isEmpty(plan.roomTypeName)) {
            roomTypeNameView.setText(plan.roomTypeName);
            roomTypeNameView.setVisibility(View.VISIBLE);
        }
        // Fixed point rate label "02" with value 1 and a fixed background.
        pointRateLabel.applyRateLabel("02", BigDecimal.valueOf(1L));
        pointRateLabel.setBackgroundResource(R.drawable.dp_icon_japanese_western_room);
        createDateView.setText(String.format(resources.getString(R.string.dp_glimpse_search_time),
                ValueDecoder.formatMonthDayHour(plan.createDateLabel)));
        // Prefix small, price large, trailing unit character medium
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.room_rate_view_text_11));
        // The prefix text gets 12 dip.
        builder.setSpan(new AbsoluteSizeSpan(12, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int length = builder.length();
        builder.append(plan.roomPlanPriceLabel);
        // The last character of the price label gets 14 dip and the rest 18 dip. Example: a
        // seven-character label gets 18 dip on its first six characters and 14 dip on the seventh.
        builder.setSpan(new AbsoluteSizeSpan(18, true), length, builder.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(14, true), builder.length() - 1, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(builder);
        builder.clear();
        builder.append(getString(R.string.room_rate_view_text_4)).append(plan.roomPlanPriceAdultLabel).append("/")
                .append(getString(R.string.room_rate_view_person_txt)).append(getString(R.string.room_rate_view_text_6));
        adultPriceView.setText(builder);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setDuplicateParentStateEnabled(false);
        detailButton.setOnClickListener(v -> openPlanDetail(plan, v));
        // setupCouponView keeps this row's CouponGet view in couponView, so updateCouponState
        // works on the most recently added row.
        setupCouponView(view, plan);
        couponButton.setVisibility(View.VISIBLE);
        couponButton.setDuplicateParentStateEnabled(false);
        couponButton.setOnClickListener(v -> openDiscountCouponDetail(ValueDecoder.hotelPlanCoupons(plan)));
        // The count shown comes from the carrier's stored hotel rows for this hotelCode.
        int couponCount = new HotelSyncDao(getApplicationContext(), dpPersistentKey, plan.carrierId)
                .getRoomPlanCount(hotelCode);
        couponCountView.setText(String.format(resources.getString(R.string.dp_glimpse_plan_count), Integer.valueOf(couponCount)));
        group.addView(view);
        group.setVisibility(View.VISIBLE);
        // The plan list adapter is refreshed after the header row changes.
        planAdapter.notifyDataSetChanged();
    }

    /**
     * Only records a page view for analytics. Before any plan task exists it reports currentTab's
     * page; afterwards it reports the checked radio's page and throws IllegalStateException for
     * any other radio id.
     */
    public final void showSelectedTab() {
        if (dpPlanLoadTask == null) {
            showTabByIndex();
            return;
        }
        switch (tabRadioGroup.getCheckedRadioButtonId()) {
            case R.id.mixed3:
                trackCouponView();
                break;
            case R.id.onsen_tab_description:
                trackBasicInfoView();
                break;
            case R.id.sightseeing_detail_review_tab:
                trackMapView();
                break;
            case R.id.rb_stay_date:
                trackPlanView();
                break;
            case R.id.dp_hotel_detail_tab_reviews_all:
                trackReviewView();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Builds the facility tags in a fixed order. Chartered, stone and gensen baths are added only
     * while fewer than three tags exist, laundry through beach are added regardless, and ski,
     * limo, golf and sauna only while fewer than nine exist. Example: onsen, open air and indoor
     * baths give three tags, so the next three checks add nothing.
     */
    @NonNull
    public final ArrayList<String> buildFacilityTags(@NonNull HotelDetail data) {
        ArrayList<String> list = new ArrayList<>();
        if ("1".equals(data.onsenExist)) {
            list.add(getString(R.string.hotel_facility_tag_onsen));
        }
        if (!TextUtils.isEmpty(data.openAirBath)) {
            list.add(getString(R.string.hotel_facility_tag_open_air_bath));
        }
        if (!data.indoorBath.isEmpty()) {
            list.add(getString(R.string.hotel_facility_tag_indoor_bath));
        }
        if (list.size() < 3 && !TextUtils.isEmpty(data.charteredBath)) {
            list.add(getString(R.string.hotel_facility_tag_chartered_bath));
        }
        if (list.size() < 3 && data.otherBath.contains(getString(R.string.hotel_facility_other_bath_stone))) {
            list.add(getString(R.string.hotel_facility_tag_stone_bath));
        }
        if (list.size() < 3 && data.onsenFeature.contains(getString(R.string.hotel_facility_onsen_gensen))) {
            list.add(getString(R.string.hotel_facility_tag_gensen));
        }
        // Laundry through beach do not check the count, so the list can already exceed nine before
        // the guarded tags are considered.
        if (data.facilities.contains(getString(R.string.hotel_facility_laundry))) {
            list.add(getString(R.string.hotel_facility_tag_laundry));
        }
        if (getString(R.string.hotel_facility_parking_free).equals(data.parking)) {
            list.add(getString(R.string.hotel_facility_tag_free_parking));
        }
        if (data.locations.contains(getString(R.string.hotel_facility_location_station))) {
            list.add(getString(R.string.hotel_facility_tag_station));
        }
        if (!TextUtils.isEmpty(data.availability)) {
            list.add(getString(R.string.hotel_facility_tag_internet));
        }
        // total room count such as "120\u5ba4"
        if (!TextUtils.isEmpty(data.totalRoomNum)
                && Integer.parseInt(data.totalRoomNum.replaceAll("\u5ba4", "")) >= 100) {
            list.add(getString(R.string.hotel_facility_tag_large));
        }
        if (data.locations.contains(getString(R.string.hotel_facility_location_beach))) {
            list.add(getString(R.string.hotel_facility_tag_beach));
        }
        if (list.size() < 9 && (data.leisureService.contains(getString(R.string.hotel_facility_leisure_ski))
                || data.leisureService.contains(getString(R.string.hotel_facility_leisure_snowboard)))) {
            list.add(getString(R.string.hotel_facility_tag_ski));
        }
        if (list.size() < 9 && !TextUtils.isEmpty(data.limo)) {
            list.add(getString(R.string.hotel_facility_tag_limo));
        }
        if (list.size() < 9 && (data.leisureService.contains(getString(R.string.hotel_facility_leisure_golf))
                || data.leisureService.contains(getString(R.string.hotel_facility_leisure_golf_practice)))) {
            list.add(getString(R.string.hotel_facility_tag_golf));
        }
        if (list.size() < 9 && !data.sauna.isEmpty()) {
            list.add(getString(R.string.hotel_facility_tag_sauna));
        }
        return list;
    }

    /**
     * Tracks the page of currentTab; -1 (already applied) and 1 both count as the plan page, and
     * any other value throws.
     */
    public final void showTabByIndex() {
        switch (currentTab) {
            case -1:
                trackPlanView();
                break;
            case 0:
                trackBasicInfoView();
                break;
            case 1:
                trackPlanView();
                break;
            case 2:
                trackReviewView();
                break;
            case 3:
                trackMapView();
                break;
            case 4:
                trackCouponView();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public final void trackBasicInfoView() {
        State state = State.YADO_DETAIL_BASIC_INFO;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, hotelCode, null);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Intent createPlanListIntent(@NonNull java.util.Date stayDate) {
        // This is the same object as searchCondition, not a copy. The dayUse and stayDate changes
        // stay on this activity and are also saved below.
        SearchCondition condition = searchCondition;
        condition.setDayUse(false);
        condition.stayDate = stayDate;
        condition.resetIfPast();
        Intent intent = new Intent();
        // The plan list page variant depends on whether a stay date is set.
        intent.putExtra("page", Page.getPlanListPage(page, !searchCondition.isUnspecifiedDate()));

        IntentExtras.copyFilterFlags(getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, searchCondition, null, planCondition);

        intent.putExtra("is_keyword", this.getIntent().getBooleanExtra("is_keyword", false));
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        intent.putExtra("special_flag", this.getIntent().getBooleanExtra("special_flag", false));
        intent.putExtra("key_hide_room_type", true);
        intent.putExtra("is_hotel_condition_hidden", true);

        // The advance search extras let the result carry the hotel, area and total back for
        // handleConditionResult's advance path.
        if (advanceSearchEnabled) {
            Intent planIntent = this.getIntent();

            intent.putExtra("key_show_advance_search_result", true);
            intent.putExtra("key_ssc", ssc);
            intent.putExtra("hotel_code", hotelCode);
            intent.putExtra("prefecture_code", IntentExtras.getPrefectureCode(planIntent));
            intent.putExtra("large_area_code", IntentExtras.getLargeAreaCode(planIntent));
            intent.putExtra("small_area_code", IntentExtras.getSmallAreaCode(planIntent));
            intent.putExtra("search_num_total", planTotal);
            intent.putExtra("key_search_type", ConditionFragment.SearchType.PLANS);
            intent.putExtra("key_hide_destination", true);
        }

        // The changed conditions are also stored as the latest ones.
        ConditionHelper.saveAllConditions(
                getApplicationContext().getSharedPreferences((String) null, MODE_PRIVATE),
                searchCondition,
                IntentExtras.getHotelCondition(getIntent()),
                planCondition);

        return intent;
    }

    public final void trackCouponView() {
        State state = State.YADO_DETAIL_COUPON;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, hotelCode, null);
    }

    /**
     * Builds a one-hotel vacancy request for the day in baseCalendar from the current search and
     * hotel conditions.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final ZamApi.Request createZamRequest() {
        ArrayList<String> hotelIds = new ArrayList<>(Collections.singletonList(hotelCode));
        SearchCondition condition = searchCondition;
        int stayCount = condition.stayCount;
        ZamApi.Request.Rooms rooms = new ZamApi.Request.Rooms(condition.adultCount, condition.elementarySchoolCount,
                condition.infantMealAndBedCount, condition.infantMealOnlyCount, condition.infantBedOnlyCount, condition.infantNoOptionsCount);
        ArrayList<ZamApi.Request.Rooms> roomsList = new ArrayList<>();
        // The same Rooms object is added once per requested room, e.g. two rooms give two
        // identical entries.
        for (int i = 0; i < searchCondition.roomCount; i++) {
            roomsList.add(rooms);
        }
        String baseDate = formatBaseDate();
        int minPrice = searchCondition.minRate;
        // A zero price bound becomes null, leaving that side of the range open.
        Integer minPriceParam = minPrice == 0 ? null : Integer.valueOf(minPrice);
        int maxPrice = searchCondition.maxRate;
        Integer maxPriceParam = maxPrice == 0 ? null : Integer.valueOf(maxPrice);
        ArrayList<String> hotelTypes = new ArrayList<>();
        HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
        // Only a hotel type that maps to a category is sent.
        if (hotelCondition != null && toHotelTypeCategory(hotelCondition.hotelType) != null) {
            hotelTypes.add(toHotelTypeCategory(hotelCondition.hotelType));
        }
        ArrayList<String> advanceOptions = collectFacilityCodes();
        return new ZamApi.Request("HOTEL_ID", hotelIds, stayCount, roomsList, baseDate, minPriceParam,
                maxPriceParam, hotelTypes, advanceOptions);
    }

    public final void trackMapView() {
        State state = State.YADO_DETAIL_MAP;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, hotelCode, null);
    }

    // Removes the stored DP data of both carriers for the given key
    public final void clearDpData(@NonNull String persistentKey) {
        new HotelSyncDao(getApplicationContext(), persistentKey, 1).deleteHotels();
        new HotelPlanDao(getApplicationContext(), persistentKey, 1).deleteAll();
        new HotelSyncDao(getApplicationContext(), persistentKey, 2).deleteHotels();
        new HotelPlanDao(getApplicationContext(), persistentKey, 2).deleteAll();
        // The saved glimpse conditions go too, including the selected marks that
        // selectCheapestPlan writes.
        new PlanGlimpseDao(getApplicationContext(), persistentKey, 1).deleteAll();
        new PlanGlimpseDao(getApplicationContext(), persistentKey, 2).deleteAll();
    }

    public final void trackPlanView() {
        State state = State.YADO_DETAIL_PLAN;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, hotelCode, null);
    }

    /**
     * Opens the plan detail for the cursor's current row with the search conditions, the
     * high-class or day-use flag and the ad code; the answer comes back under request code 23.
     */
    public final void startPlanDetail(Cursor cursor) {
        Intent intent = new Intent(this, PlanDetailActivity.class);
        intent.putExtra("hotel_code", cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")))
                .putExtra("hotel_name", cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")))
                .putExtra("plan_code", cursor.getString(cursor.getColumnIndexOrThrow("plan_code")))
                .putExtra("plan_name", cursor.getString(cursor.getColumnIndexOrThrow("plan_name")))
                .putExtra("room_code", cursor.getString(cursor.getColumnIndexOrThrow("room_code")))
                .putExtra("search_condition", searchCondition);
        // High-class takes precedence, so a screen that is both sends only the high-class flag.
        if (IntentExtras.isHighclass(getIntent())) {
            intent = intent.putExtra("highclass", true);
        } else if (IntentExtras.isDayuse(getIntent())) {
            intent.putExtra("dayuse", true);
        }
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        if (!TextUtils.isEmpty(advDispCode)) {
            intent.putExtra("adv_disp_code", advDispCode);
        }
        intent.setAction("from_hotel_detail");
        startActivityForResult(intent, 23);
    }

    public final void trackReviewView() {
        State state = State.YADO_DETAIL_REVIEW;
        AnalyticsUtils.getInstance(getApplication()).trackRoomInfoView(state, hotelCode, null);
    }

    /**
     * Without a loaded detail nothing happens. With coordinates it asks for both location
     * permissions under request code 100; without them it shows the no-location message.
     */
    public final void requestLocationPermission() {
        HotelDetail detail = hotelDetail;
        if (detail != null) {
            permissionRequestCode = 100;
            if (detail.wgsLatitude != null && detail.wgsLongitude != null) {
                // Once the rationale check completes, the launcher asks the system; nothing extra
                // is shown when a rationale would be due.
                PermissionUtils.notifyRationale(this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"},
                        new PermissionUtils.PermissionRationaleCallback() {
                            @Override
                            public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                                HotelDetailActivity.this.permissionLauncher
                                        .launch(permissions);
                            }

                            @Override
                            public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
                            }
                        });
            } else {
                // no coordinates to show a location for
                MessageDialog.newInstanceFromResId(R.string.hotel_detail_no_location).showFromActivity(this, null);
            }
        }
    }

    public final void updatePlanListHeaders() {
        boolean isDayuse = IntentExtras.isDayuse(getIntent());
        // Both headers are built from planListHeader's labels, so the carrier header always mirrors
        // the inline one.
        PlanListHeaderView header = planListHeader;
        header.setConditions(header.getConditionLabels(planCondition), planListHeader.getDetailConditionLabels(planCondition, isDayuse),
                searchCondition.formatBudgetText(getResources()), planCondition.noSmoking, isDayuse);
        carrierAnaHeader.setConditions(planListHeader.getConditionLabels(planCondition),
                planListHeader.getDetailConditionLabels(planCondition, isDayuse),
                searchCondition.formatBudgetText(getResources()), planCondition.noSmoking, isDayuse);
    }

    // Loads the dates of the week following the search date
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final void loadNextWeekDates() {
        // Example: with today as day 0 and a stay on day 10, getSearchStartCalendar returns day 6,
        // so the dates fetched run from day 7 to day 13, the same seven days the vacancy requests
        // cover.
        Calendar start = getSearchStartCalendar(searchCondition.stayDate);
        CalendarUtils.clearTimeOfDay(start);
        start.add(Calendar.DATE, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 6);
        CalendarUtils.fetchAvailableDates(start, end, list -> setCalendarDates(list));
    }

    /**
     * Day-use screens relabel the plan tab and the plan list button and narrow the tab's padding.
     */
    public final void updatePlanTabLabel() {
        Button button = (Button) findViewById(R.id.rb_stay_date);
        button.setText(getString(R.string.plan_tab_dayuse));
        button.setPadding(2, 0, 2, 0);
        ((TextView) findViewById(R.id.dp_hotel_detail_plan_list_button)).setText(getString(R.string.plan_list_button_dayuse));
    }

    @Override
    public DialogFragmentStateHandler createHandler() {
        return dialogStateHandler;
    }

    @Override
    public void onSeeAllReviewsClick() {
        tabRadioGroup.check(R.id.dp_hotel_detail_tab_reviews_all);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS);
    }

    /**
     * Maps sort values "2", "3" and "4" to tap actions; any other value returns null, and
     * trackActionByName then tracks nothing.
     */
    public final Action getSortAction(String sort) {
        switch (sort) {
            case "2":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE;
            case "3":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE;
            case "4":
                return Action.YADO_DETAIL_PLAN_TAP_SORT_IN_POPULARITY;
            default:
                return null;
        }
    }

    /**
     * A non-empty URL replaces the stored one, and an empty one keeps it. The image in the DP row
     * container is shown only when that container and a URL both exist.
     */
    public final void updateHotelImage(@Nullable String url) {
        if (!TextUtils.isEmpty(url)) {
            mHotelImageUrl = url;
        }
        if (contentContainer != null && !TextUtils.isEmpty(mHotelImageUrl)) {
            WebImageView view = (WebImageView) contentContainer.findViewById(android.R.id.icon1);
            if (view != null) {
                view.setUri(mHotelImageUrl);
                view.show();
            }
        }
    }

    // 宿タイプのコードをカテゴリ名に変換する
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final String toHotelTypeCategory(@Nullable String hotelType) {
        // Hotel type codes "1" to "5" map to category names for the vacancy request; an empty or
        // unknown code gives null.
        if (TextUtils.isEmpty(hotelType)) {
            return null;
        }
        String category = null;
        switch (hotelType) {
            case "1":
                category = "RYOKAN";
                break;
            case "2":
                category = "PENSION";
                break;
            case "3":
                category = "CONDO";
                break;
            case "4":
                category = "BUSINESS";
                break;
            case "5":
                category = "PUBLIC";
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * The top view shows only when the text is empty, and its divider line is hidden while the
     * concierge view is visible. Nothing changes once the screen is finishing.
     */
    public final void updateNoticeVisibility(String text) {
        if (isFinishing()) {
            return;
        }

        hotelTopView.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        if (glimpseHeaderContainer != null) {
            glimpseHeaderContainer.setVisibility(View.VISIBLE);
        }

        View hotelTopViewLine = findViewById(R.id.hotel_top_detail_view_top_line);
        if (mTripAiConciergeView != null && mTripAiConciergeView.getVisibility() == View.VISIBLE) {
            hotelTopViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Works on a clone, so baseCalendar itself stays put.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Calendar getCalendarPlusOneWeek() {
        Calendar dateCal = (Calendar) baseCalendar.clone();
        dateCal.add(Calendar.DATE, 7);
        return dateCal;
    }


    /**
     * baseCalendar formatted as yyyy-MM-dd for the request body.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final String formatBaseDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.format(baseCalendar.getTime());
    }


    /**
     * Returns the day before the first calendar day. With today as day 0: a stay on day 10 is
     * after day 3, so day 7 minus one gives day 6; a stay on day 2, or none, keeps today and gives
     * day -1. Times of day are cleared first.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final Calendar getSearchStartCalendar(@Nullable java.util.Date checkinDate) {
        Calendar checkinCal = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(checkinCal);

        if (checkinDate != null) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(checkinDate);
            CalendarUtils.clearTimeOfDay(tempCal);

            Calendar baseCal = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(baseCal);
            baseCal.add(Calendar.DATE, 3);

            if (tempCal.after(baseCal)) {
                tempCal.add(Calendar.DATE, -3);
                checkinCal = tempCal;
            }
        }

        checkinCal.add(Calendar.DATE, -1);
        return checkinCal;
    }

    /**
     * Opens the past review list for this hotel, copying the filter flags from this screen's
     * intent.
     */
    public void openPastReviews() {
        Intent intent = new Intent(this, PastReviewActivity.class)
                .putExtra("hotel_code", hotelCode);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    /**
     * Passes the article counts from the last article answer along with the hotel.
     */
    public void openHotelArticles() {
        Intent intent = new Intent(this, HotelArticlesActivity.class)
                .putExtra("hotel_name", hotelDetail.hotelName)
                .putExtra("hotel_code", hotelCode)
                .putExtra("blog_count", blogCount)
                .putExtra("announcement_count", announcementCount);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    /**
     * pv_log is true when the hotel has any blog entry or announcement.
     */
    public void openPhotoGallery() {
        Intent intent = new Intent(this, PhotoGalleryListActivity.class)
                .putExtra("persistent_key", galleryKey)
                .putExtra("hotel_name", hotelDetail.hotelName)
                .putExtra("hotel_code", hotelCode)
                .putExtra("pv_log", (blogCount > 0) || (announcementCount > 0));
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    public final void setSortSpinnerVisibility(int visibility) {
        footerBar.getSortSpinner().setVisibility(visibility);
    }

    /**
     * Starts the embedded MapView with no saved map state and asks for the map; onMapReady then
     * adds the marker from hotelDetail's coordinates.
     */
    public final void bindSameAreaSearch() {
        if (mMapView != null) {
            mMapView.onCreate(null);
            mMapView.getMapAsync(this);
        }
    }

    /**
     * Hides the banners only when the container, both banners and the empty container exist; the
     * side banner is optional.
     */
    public final void hideBanners() {
        if (!((bannerContainer == null) || (topBanner == null) || (emptyContainer == null) || (bottomBanner == null))) {
            bannerContainer.setVisibility(View.GONE);
            topBanner.hide();
            emptyContainer.setVisibility(View.GONE);
            bottomBanner.hide();
            if (sideBannerView != null) {
                sideBannerView.hide();
            }
        }
    }

    /**
     * The first URL is the image loaded into the banners and the second the link opened on tap;
     * without both, the banners are hidden.
     */
    public final void showBannerIfValid(Context context, String logUrl, String biImageUrl) {
        if ((!TextUtils.isEmpty(logUrl)) && (!TextUtils.isEmpty(biImageUrl))) {
            View.OnClickListener onBannerClickListener = v -> onUriClick(biImageUrl, v);
            showBanners(onBannerClickListener, logUrl);
        } else {
            hideBanners();
        }
    }

    /**
     * The same image and click action go to the top, bottom and optional side banner, then the
     * container shows.
     */
    public final void showBanners(View.OnClickListener onClickListener, String logUrl) {
        if ((bannerContainer == null) || (topBanner == null) || (bottomBanner == null)) {
            return;
        }

        topBanner.setOnBannerClickListener(onClickListener);
        topBanner.loadBanner("0", logUrl);
        bottomBanner.setOnBannerClickListener(onClickListener);
        bottomBanner.loadBanner("0", logUrl);

        if (sideBannerView != null) {
            sideBannerView.setOnBannerClickListener(onClickListener);
            sideBannerView.loadBanner("0", logUrl);
        }

        bannerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The posted check repeats hasSelectedPosition, because another path may apply the selection
     * before the post runs.
     */
    public final void scheduleScrollToSelected() {
        if ((reviewListView != null) && (pendingReviewSelection != -1)) {
            reviewListView.post(() -> {
                if (hasSelectedPosition()) {
                    restoreReviewSelection();
                }
            });
        }
    }

    /**
     * Skipped while finishing; otherwise updates the top notice and hides the glimpse group.
     */
    public final void refreshHeaderState(String text) {
        if (isFinishing()) {
            return;
        }

        updateNoticeVisibility(text);
        hideGlimpseGroup();
    }

    @Override
    public void showProgress(boolean isProgress) {
        actionBar.setProgressBarVisibility( isProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the plan filter with the current conditions and, for advance search screens, the
     * advance extras; the answer returns under request code 4.
     */
    public final void openPlanFilter() {
        Intent intent = new Intent(this, FilterActivity.class)
                .putExtra("page", Page.getPlanListPage(page, !searchCondition.isUnspecifiedDate()));
        IntentExtras.copyFilterFlags(getIntent(), intent);
        ConditionHelper.putConditionExtras(intent, searchCondition, null, planCondition);
        intent.putExtra("is_keyword", getIntent().getBooleanExtra("is_keyword", false));
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        intent.putExtra("special_flag", getIntent().getBooleanExtra("special_flag", false));
        intent.putExtra("key_hide_room_type", true);
        intent.putExtra("is_hotel_condition_hidden", true);
        if (advanceSearchEnabled) {
            Intent receiveIntent = getIntent();
            intent.putExtra("key_show_advance_search_result", true);
            intent.putExtra("key_ssc", ssc);
            intent.putExtra("hotel_code", hotelCode);
            intent.putExtra("prefecture_code", IntentExtras.getPrefectureCode(receiveIntent));
            intent.putExtra("large_area_code", IntentExtras.getLargeAreaCode(receiveIntent));
            intent.putExtra("small_area_code", IntentExtras.getSmallAreaCode(receiveIntent));
            intent.putExtra("search_num_total", planTotal);
            intent.putExtra("key_search_type", ConditionFragment.SearchType.PLANS);
            intent.putExtra("key_hide_destination", true);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * The hotel condition is passed only for advance search screens; the answer returns under
     * request code 21.
     */
    public final void openOtherConditions() {
        Intent intent = new Intent(this, ButtonOtherConditionActivity.class)
                .putExtra("page", Page.HOTEL_DETAIL)
                .putExtra("is_keyword", getIntent().getBooleanExtra("is_keyword", false))
                .putExtra("from_area_vacant_rooms", fromAreaVacantRooms)
                .putExtra("special_flag", getIntent().getBooleanExtra("special_flag", false))
                .putExtra("requestCode", 21)
                .putExtra("hotel_code", hotelCode)
                .putExtra("key_ssc", ssc)
                .putExtra("search_num_total", planTotal)
                .putExtra("key_show_advance_search_result", advanceSearchEnabled)
                .putExtra("prefecture_code", IntentExtras.getPrefectureCode(getIntent()))
                .putExtra("large_area_code", IntentExtras.getLargeAreaCode(getIntent()))
                .putExtra("small_area_code", IntentExtras.getSmallAreaCode(getIntent()))
                .putExtra("enable_hotel_condition", true);
        IntentExtras.copyFilterFlags(getIntent(), intent);
        // 施設へのこだわり条件を渡す
        HotelCondition tmpHotelCondition = advanceSearchEnabled ? IntentExtras.getHotelCondition(getIntent()) : null;
        ConditionHelper.putConditionExtras(intent, searchCondition, tmpHotelCondition, planCondition);
        startActivityForResult(intent, 21);
    }

    /**
     * Selects the given sort value, then on each later selection saves the item's sort number
     * through saveOrder, which reloads plans once a plan task exists.
     */
    public final void setupSortSpinner(String sortValue) {
        footerBar.setSpinnerSelectItem(sortValue);
        BetterSpinner sortSpinner = footerBar.getSortSpinner();
        sortSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        FooterSortItem footerSortItem = (FooterSortItem)((BetterSpinner)parent).getSelectedItem();
                        if (footerSortItem != null) {
                            String sortValue = footerSortItem.getItemSortTagNum();
                            saveOrder(sortValue);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
    }

    /**
     * Shows three, six or nine facility tags in the text view grid. Example: seven tags show six
     * and hide the last frame; four show three and hide both lower frames; two hide the whole
     * block.
     */
    public final void bindMap(@NonNull HotelDetail hotelDetail) {
        View mFeatureOpenAndCloseLayout = findViewById(R.id.vacant_rooms_list_features_time_table_layout);
        ArrayList<String> facilityTags = buildFacilityTags(hotelDetail);

        if (facilityTags.size() >= 3) {
            mFeatureOpenAndCloseLayout.setVisibility(View.VISIBLE);

            View mFeatureLowerFrame1 = findViewById(R.id.vacant_rooms_list_features_time_table_lower_frame_1);
            View mFeatureLowerFrame2 = findViewById(R.id.vacant_rooms_list_features_time_table_lower_frame_2);

            int mFeatureListNumber = 3;
            if (facilityTags.size() >= 6) {
                if (facilityTags.size() >= 9) {
                    mFeatureListNumber = 9;
                } else {
                    mFeatureLowerFrame2.setVisibility(View.GONE);
                    mFeatureListNumber = 6;
                }
            } else {
                mFeatureLowerFrame1.setVisibility(View.GONE);
                mFeatureLowerFrame2.setVisibility(View.GONE);
            }

            for (int i = 0; i < mFeatureListNumber; ++i) {
                mFeatureTextViewLists.get(i).setText(facilityTags.get(i));
            }
        } else {
            mFeatureOpenAndCloseLayout.setVisibility(View.GONE);
        }
    }

    public final void setBlogButtonVisibility(int visibility) {
        mBottomBlogButton.setVisibility(visibility);
    }

    /**
     * Skipped while finishing or before setupGlimpsePlanList has found the group.
     */
    public final void hideGlimpseGroup() {
        if (isFinishing()) {
            return;
        }

        if (glimpseGroup == null) {
            return;
        }

        glimpseGroup.setVisibility(View.GONE);
    }

    /**
     * Waits for the first layout pass that gives the lower frame a height, then removes itself,
     * records that full height in the toggle's click listener and collapses the frame to the given
     * height.
     */
    public final void setupOpenCloseToggle(View detailLowerFrameView, View buttonView, int duration) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 高さが確定した時点で一度だけ反映する
                if (detailLowerFrameView.getHeight() > 0) {
                    DisplayUtils.removeOnGlobalLayoutListener(detailLowerFrameView, this);
                    applyClickListenerWithHeight(HotelDetailActivity.this, detailLowerFrameView, buttonView, duration);
                    applyToggleVisibility(HotelDetailActivity.this, detailLowerFrameView, duration);
                }
            }
        };
        detailLowerFrameView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Inflates the glimpse plan list into its frame and wires its recycler view, reserve button
     * and texts, keeping glimpseGroup, sideBannerView and glimpseHeaderContainer for later.
     */
    public final void setupGlimpsePlanList() {
        FrameLayout glimpse_plan_area = (FrameLayout) findViewById(R.id.glimpse_dp_plan_layout);
        View billboardView = getLayoutInflater().inflate(R.layout.view_glimpse_plan_list, glimpse_plan_area, true);

        // Glimpse items open plan detail through the static openPlanDetail, coupons go to
        // onCouponsClick, and a coupon code shows the score dialog.
        planAdapter2 = new PlanListAdapter2(this, IntentExtras.isDayuse(getIntent()), searchCondition.stayCount
                , new PlanItemBase.PlanItemListener() {
            @Override
            public void onPlanSelected(BasicInfoGlimpsePlanModel plan) {
                openPlanDetail(HotelDetailActivity.this, plan);
            }
            @Override
            public void onCouponsSelected(ArrayList<DiscountCoupon> coupons) {
                HotelDetailActivity.this.onCouponsClick(coupons);
            }

            @Override
            public void onCouponCodeSelected(String couponCode) {
                AboutDialogs.showAboutScoreDialog(couponCode, getSupportFragmentManager(), getResources(), getApplication());
            }
        });
        planRecyclerView = (RecyclerView) billboardView.findViewById(R.id.glimpse_recycler_view);
        planRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        planRecyclerView.setAdapter(planAdapter2);

        actionButton = (Button)billboardView.findViewById(R.id.glimpse_in_plan_list_reserve_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(v -> onWatchPlanButtonClick(v));

        boolean isDayuse = IntentExtras.isDayuse(getIntent());

        // Day-use screens get day-use texts on the button and the read-more line.
        actionButton.setText(isDayuse ? R.string.btn_search_for_reservation_dayuse_text : R.string.btn_search_for_reservation_text);
        TextView glimpse_dp_readmore_text = (TextView) billboardView.findViewById(R.id.glimpse_dp_readmore_text);
        glimpse_dp_readmore_text.setText(isDayuse ? R.string.dp_read_more_in_dp_list_text_dayuse : R.string.dp_read_more_in_dp_list_text);

        View glimpse_coupon_available = findViewById(R.id.glimpse_coupon_available);
        glimpse_coupon_available.setVisibility(View.GONE);

        glimpseGroup = (Group) billboardView.findViewById(R.id.glimpse_replacement_group);
        sideBannerView = (BannerView) billboardView.findViewById(R.id.banner_glimpse_plan_list);
        glimpseHeaderContainer = (LinearLayout) billboardView.findViewById(R.id.glimpse_cancellation_period_container);
    }

    /**
     * インテントで渡されたグリンプス用のDPプランと検索結果を取り出して表示する
     */
    public final void handleGlimpseIntent(Intent intent) {
        DpHotelPlan dpPlan = (DpHotelPlan) intent.getSerializableExtra("key_dp_glimpse_hotel_plan");
        // No glimpse plan in the intent: the acquisition count is tracked as "none" and nothing
        // else changes.
        if (dpPlan == null) {
            AnalyticsUtils.getInstance(this.getApplication())
                    .trackActionWithProp8(
                            Action.YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE,
                            "none");
            return;
        }
        dpHotelPlan = dpPlan;

        DpHotelListResponse jalResponse = (DpHotelListResponse)intent.getSerializableExtra("key_jal_glimpse_response");
        DpHotelListResponse anaResponse = (DpHotelListResponse)intent.getSerializableExtra("key_ana_glimpse_response");

        if (jalResponse != null) {
            jalResultStatus = jalResponse.resultStatus;
            jalErrorList = jalResponse.errorList;
        }
        if (anaResponse != null) {
            anaResultStatus = anaResponse.resultStatus;
            anaErrorList = anaResponse.errorList;
        }

        // From here the calling screen's glimpse stores are used; the row is added with the
        // response of the plan's own carrier.
        dpPersistentKey = intent.getStringExtra("search_num_persistent");

        addDpPlanView(contentContainer, dpPlan, (dpPlan.carrierId == 1) ? jalResponse : anaResponse);

        // Tracked only once both carriers' statuses are known and the screen is not day use.
        if (jalResultStatus != null && anaResultStatus != null && !IntentExtras.isDayuse(getIntent())) {
            trackDpAcquisition(jalResultStatus, jalErrorList, anaResultStatus, anaErrorList, hotelCode);
        }
    }

    /**
     * The concierge view shows only when the feature switch is off, the setting allows it and the
     * detail carries a chat URL.
     */
    public final void showTripAiConciergeIfNeeded() {
        if (!FeatureToggle.isDisabled() && AppSettings.isAiConciergeAvailable(this) && hasTripAiConcierge()) {
            if (mTripAiConciergeView != null) {
                mTripAiConciergeView.setVisibility(View.VISIBLE);
                mTripAiConciergeView.setTripAiConciergeListener(this);
            }
        }
    }

    /**
     * Without both coordinates the map gets no marker or camera move. Otherwise the camera centres
     * on the hotel at zoom 13, the map toolbar is disabled and map or marker taps open the map
     * page.
     */
    @Override
    public void onMapReady(GoogleMap customMap) {
        if (hotelDetail.wgsLatitude == null || hotelDetail.wgsLongitude == null) {
            return;
        }

        // マーカ設定
        LatLng latLng = new LatLng(hotelDetail.wgsLatitude, hotelDetail.wgsLongitude);
        MapCameraController cameraController = new MapCameraController(this, customMap);
        customMap.getUiSettings().setMapToolbarEnabled(false);
        cameraController.moveCamera(latLng, 13.0F, false, true);
        customMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pop_map_annotation_pin)));
        // 1 is GoogleMap.MAP_TYPE_NORMAL.
        customMap.setMapType(1);
        customMap.setOnMapClickListener(latLng2 -> onLatLngMapClick(latLng2));
        customMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    /**
     * Starts directions in the chosen transport mode from the hotel coordinates (longitude passed
     * first), then tracks the last known location.
     */
    @Override
    public void onTransportSelected(int transportType) {
        DirectionsLauncher directionLauncher = new DirectionsLauncher(this, hotelDetail.wgsLongitude, hotelDetail.wgsLatitude, page);
        directionLauncher.selectTransportAndLaunch(transportType);
        Location currentLocation = LocationHelper.getLastKnownLocation(this);

        AnalyticsUtils.getInstance(this.getApplication())
                .trackLocation(Action.YADO_DETAIL_ACQUISITION_CURRENT_PRESENT_SUCCESS, currentLocation);
        AnalyticsUtils.getInstance(this.getApplication())
                .trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_ROOT_SEARCH);
    }

    /**
     * Sets a fixed pixel height through whatever layout params type the view carries.
     */
    public final void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Removes the labels added by checkGttPolicies, found by their tags, so a rebind does not
     * duplicate them.
     */
    public final void removeGttViews() {
        View view = flowLayout.findViewWithTag("tag_gtt_1");
        if (view != null) {
            flowLayout.removeView(view);
        }
        View view2 = flowLayout.findViewWithTag("tag_gtt_2");
        if (view2 != null) {
            flowLayout.removeView(view2);
        }
    }

    /**
     * Each visible section gets a toggle that collapses its lower frame to 0 once laid out; a
     * hidden section gets none.
     */
    public final void setupToggleFrames() {
        if (isViewVisible(accessContainer) && isViewVisible(mAccessLowerFrame)) {
            setupOpenCloseToggle(mAccessLowerFrame, mAccessOpenAndCloseButton, 0);
        }
        if (isViewVisible(bottomView) && isViewVisible(mLimoLowerFrame)) {
            setupOpenCloseToggle(mLimoLowerFrame, mLimoOpenAndCloseButton, 0);
        }
        if (isViewVisible(mRoomUpperFrame) && isViewVisible(mRoomLowerFrame) && isViewVisible(mRoomOpenAndCloseButton)) {
            setupOpenCloseToggle(mRoomLowerFrame, mRoomOpenAndCloseButton, 0);
        }
        if (isViewVisible(availabilityRow) && isViewVisible(mInternetLowerFrame)) {
            setupOpenCloseToggle(mInternetLowerFrame, mInternetOpenAndCloseButton, 0);
        }
    }

    @Override
    public void onHelpReviewClick() {
        startActivity(new Intent(this, AboutReviewsDialogActivity.class)
                .putExtra("dayuse", IntentExtras.isDayuse(getIntent())));
    }

    /**
     * Applies a result from an advance search screen: a new plan store under the returned key, the
     * list, headers, footer, banners and glimpse list. The screen closes when the new store has no
     * cursor or holds malformed prices.
     */
    public final void applySearchResultIntent(Intent intent) {
        this.clearGroupViews(this.contentContainer);
        if (intent.getBooleanExtra("search_num_is_dp_glimpse", false)) {
            this.handleGlimpseIntent(intent);
        }

        this.planTotal = intent.getIntExtra("search_num_total", -1);
        this.actionBar.setSubtitle(this.searchCondition);
        // The footer caption names the selected sort order.
        this.listFooter.setDescriptionText(String.format("検索結果は宿泊プランを%sで表示しています。", this.footerBar.getSpinnerSelectedItemName()));
        this.listFooter.collapseFooter();
        // The old plan rows are deleted before the store is swapped, so they do not outlive the
        // key they were stored under.
        this.dpPlanAdapter.deleteAll();
        this.dpPlanRequestKey = intent.getStringExtra("search_num_persistent");
        this.dpPlanAdapter = new RecordVersionStore(this.getApplicationContext(), this.dpPlanRequestKey);
        this.planAdapter.refreshCursor(this.dpPlanAdapter);
        this.planAdapter.setMember(!this.searchCondition.isUnspecifiedDate());
        if (this.planAdapter.getCursor() == null) {
            if (!this.isFinishing()) {
                this.finish();
            }
            return;
        }
        // Malformed price data shows an error and closes the screen.
        if (this.hasInvalidPriceData()) {
            NetworkUtils.showMessage(this.getApplicationContext(), R.string.hotel_data_error);
            if (!isFinishing()) {
                this.finish();
            }
            return;
        }
        this.planListView.setAdapter(this.planAdapter);
        final String scoreInfo = intent.getStringExtra("key_score_info_page_url");
        this.planListHeader.updateScoreResult(scoreInfo, this::showScoreDialog);
        this.carrierAnaHeader.updateScoreResult(scoreInfo, this::showScoreDialogAgain);

        this.updateVacancyOrPlanHeaders();

        // 未表示の件数があれば「さらに読み込む」を表示
        final int count = this.planAdapter.getCount();
        // Example: a total of 23 with 10 rows and loadMoreLimit 10 offers 10 more; a total of 10
        // with 10 rows hides load-more.
        if (count < planTotal) {
            listFooter.setLoadMoreText(getString(R.string.plan_list_load_more, Math.min(planTotal - count, loadMoreLimit)));
            listFooter.setLoadMoreVisibility(View.VISIBLE);
            listFooter.setLoading(false);
        } else {
            listFooter.setLoadMoreVisibility(View.GONE);
        }

        if (planTotal > 0) {
            this.listFooter.expandFooter();
        }
        final String sortName = this.footerBar.getSpinnerSelectedItemName();
        final Action action = SortActionMapper.toAction(sortName);
        if (action != null) {
            final AnalyticsUtils analytics = AnalyticsUtils.getInstance(this.getApplication());
            analytics.trackEvent(action, Event.getSortEvent(this.getApplicationContext(), sortName));
        }

        final HotelCondition hotelCondition = IntentExtras.getHotelCondition(this.getIntent());
        final String stgpRate = intent.getStringExtra("key_stgp_rate");

        final AnalyticsUtils analytics = AnalyticsUtils.getInstance(this.getApplication());
        analytics.fireWithConditionsEvent(Action.YADO_DETAIL_PLAN_SEARCH_SUCCESS,
                searchCondition,
                hotelCondition,
                planCondition,
                sortName,
                this.planTotal,
                TextUtils.isEmpty(stgpRate) ? AnalyticsUtils.getInstance(this.getApplication()).getEmptyString() : stgpRate);

        final String format = getString(R.string.plan_list_empty_count, this.planTotal);
        ((Button) findViewById(R.id.plan_listview_empty_btn)).setText(format);
        // The empty view shows only when hasPictureFlag is set and no plans were found.
        this.emptyContainer.setVisibility(!this.hasPictureFlag || this.planTotal > 0 ? View.GONE : View.VISIBLE);

        if (!FeatureToggle.isEnabled()) {
            this.updateAreaLinks(intent.getStringExtra("key_policy_kind_1"), intent.getStringExtra("key_policy_kind_2"));
        }
        // The glimpse list is rebuilt only when the adapter holds at most ten plans.
        if (this.planAdapter.getCount() <= 10) {
            planAdapter2.updateItems(planAdapter2.buildItems(dpPlanAdapter, scoreInfo, !searchCondition.isUnspecifiedDate()), () -> this.onPlanItemsUpdated(scoreInfo));
        }
    }

    /**
     * The badge shows the count capped at "999+", e.g. 1200 shows "999+"; its right margin is set
     * from the screen size either way.
     */
    public final void setPictureVisibility(int visibility, int roomCount) {
        applyRightMargin(mGalleryTotalCountText);
        if (visibility == View.VISIBLE) {
            mGalleryTotalCountText.setText(roomCount > 999 ? "999+" : Integer.toString(roomCount));
        }
        mGalleryTotalCountText.setVisibility(visibility);
    }

    /**
     * プランリストのヘッダーの空室カレンダー表示を切り替える
     */
    public final void updateVacancyOrPlanHeaders() {
        if (AbTestRepository.isSmjalan21278AOrB(this.abTestVersionB) && !IntentExtras.isDayuse(this.getIntent())) {
            this.vacancyListStart.clear();
            this.vacancyListEnd.clear();
            this.planListHeader.setCalendarVisible(true);
            this.carrierAnaHeader.setCalendarVisible(true);
            // The week starts from the stay date as getSearchStartCalendar computes it and ends
            // seven days later; requestNextDayPlans then asks for the first day.
            this.baseCalendar = getSearchStartCalendar(this.searchCondition.stayDate);
            this.endCalendar = getCalendarPlusOneWeek();

            this.loadNextWeekDates();
            this.requestNextDayPlans();
        }
        else {
            this.planListHeader.setCalendarVisible(false);
            this.carrierAnaHeader.setCalendarVisible(false);
        }
    }

    /**
     * True only when the detail lists no pictures while the gallery store still has rows.
     */
    public final boolean hasPlanOptions() {
        final HotelDetail detail = this.hotelDetail;
        if (detail != null) {
            final AbstractCollection<?> pictures = detail.pictures;
            if (pictures != null && pictures.isEmpty()) {
                final PhotoGalleryStore store = this.cursorCache;
                if (store != null && store.countRows() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a policy label with the given tag so removeGttViews can find it again.
     */
    public final void addFlowLabel(@NonNull String text, @NonNull String tag) {
        final BaseLabelView label = new BaseLabelView(getApplicationContext());
        label.setBackgroundResource(R.drawable.flow_label_background);
        label.setTextColor(ContextCompat.getColor(this, R.color.black_text));
        label.setText(getString(R.string.hotel_detail_gtt_label, text));
        label.setTag(tag);
        flowLayout.addView(label);
        flowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts or updates this hotel in the history store with the current tax flag.
     */
    public final void updateBookmarkRecord() {
        if (this.dpCache.existsByHotelCode(this.hotelCode)) {
            this.dpCache.updateDetail(this.hotelCode, this.hotelDetail, this.taxEnabled);
        } else {
            this.dpCache.insert(this.hotelDetail, this.taxEnabled);
        }
    }

    /**
     * Adding a hotel not yet stored is refused once 50 or more unsynced bookmarks exist, and the
     * toggle is turned back off. Otherwise the hotel is stored, synced and tracked.
     */
    public void onBookmarkClick() {
        if (!this.analyticsState.exists(this.hotelCode) && this.analyticsState.countNotSynced() >= 50) {
            MessageDialog.newInstanceFromText(getString(R.string.bookmark_limit_message)).show(this.getSupportFragmentManager(), null);
            footerBar.getBookmarkButton().setChecked(false);
        }
        else {
            this.analyticsState.insertHotel(this.hotelDetail);
            BookmarkSyncManager.getInstance(getApplicationContext()).syncBookmarks(this.hotelCode);
            footerBar.getBookmarkButton().setChecked(true);

            final AnalyticsUtils utils = AnalyticsUtils.getInstance(this.getApplication());
            utils.trackEvent(Action.YADO_DETAIL_TAP_BOOKMARK_ADDITION, Event.getHotelBookmarkEvent(true));
        }
    }

    /**
     * Adds the high-class label only for high-class hotels; bindHotelDetail clears the flow layout
     * before calling this.
     */
    public final void bindTitle() {
        if (this.hotelDetail == null) {
            return;
        }
        if (this.flowLayout == null || !hotelDetail.highClass) {
            return;
        }
        final BaseLabelView label = new BaseLabelView(this);
        label.setBackgroundResource(R.drawable.dp_high_class_label_background);
        label.setTextColor(ContextCompat.getColor(this, R.color.dp_high_class_label_text));
        label.setText(getString(R.string.dp_high_class_label));
        flowLayout.addView(label);
        flowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The vacancy API failed: both calendars are hidden, the error is tracked and the network flag
     * is reset.
     */
    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void failure() {
        this.planListHeader.setCalendarVisible(false);
        this.carrierAnaHeader.setCalendarVisible(false);
        final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        analyticsUtils.trackAction(Action.YADO_DETAIL_PLAN_ZAM_API_ERROR);
        this.networkErrorFlag = false;
    }

    /**
     * Cancels the detail, plan, review, article and glimpse requests before the screen closes.
     */
    @Override
    public void finish() {
        this.cancelLookupTask();
        this.cancelDpPlanLoadTask();
        RatingViewHelper.cancelTask(this.hotelInfoRequest);
        this.cancelVacancyRequests();
        this.cancelPendingRequests(true);
        super.finish();
    }

    /**
     * GLIMPSE情報の表示対象か判定する
     */
    public final boolean isDpPlanGlimpseEligible(Context context, String jalpack, DpSearchCondition dpCondition, String stgpRate) {
        // True only when every check passes: an access token, a stay date, one room, no children
        // of any kind, a non-empty fourth argument, the pack settings, the intent's
        // dp_plan_glimpse_target, fewer than two detail condition labels, the feature switch off
        // and no price range. Example: two rooms return false.
        if (TextUtils.isEmpty(jalpack)) {
            return false;
        }
        if (TextUtils.isEmpty(dpCondition.getStayDateKey())) {
            return false;
        }
        if (dpCondition.roomCount != 1) {
            return false;
        }
        if (dpCondition.childSchoolNum != 0 || dpCondition.childBedMealNum != 0
                || dpCondition.childBedOnlyNum != 0 || dpCondition.childMealOnlyNum != 0
                || dpCondition.childNoBedMealNum != 0 || dpCondition.childAccompaniedNum != 0) {
            return false;
        }
        if(TextUtils.isEmpty(stgpRate)) {
            return false;
        }

        if(!AppSettings.isPackAvailable(context)) {
            return false;
        }
        if(AppSettings.isDpPlanGlimpseRefused(context)) {
            return false;
        }
        if("0".equals(AppSettings.getTopPackWireType(context))) {
            return false;
        }
        if(!this.getIntent().getBooleanExtra("dp_plan_glimpse_target", false)) {
            return false;
        }

        if (this.planListHeader != null
                && this.planListHeader.getDetailConditionLabels(this.planCondition, IntentExtras.isDayuse(getIntent())).size() >= 2) {
            return false;
        }
        if (FeatureToggle.isEnabled()) {
            return false;
        }
        if (this.searchCondition.maxRate > 0 || this.searchCondition.minRate > 0) {
            return false;
        }
        return true;
    }

    /**
     * Applies conditions returned by the filter, other-conditions or calendar date search. The
     * advance path takes everything from the result intent; the other reads search_condition and
     * plan_condition, rewrites dpPlanParams, rebuilds both headers and reloads the plans from the
     * first row.
     */
    public final void handleConditionResult(Intent intent) {
        if (this.advanceSearchEnabled && intent.hasExtra("search_num_total") && intent.hasExtra("search_num_persistent")
                && intent.hasExtra("key_search_num_search_hotel_condition")) {
            this.restoreSearchConditions(intent);
            this.refreshPlanList2();
            this.applySearchResultIntent(intent);
        } else {
            final boolean dayuse = IntentExtras.isDayuse(getIntent());
            (this.searchCondition = (SearchCondition) intent.getParcelableExtra("search_condition")).normalize();
            this.searchCondition.putParams(this.dpPlanParams, dayuse);
            this.actionBar.setSubtitle(this.searchCondition);
            if (this.planAdapter != null) {
                this.planAdapter.setDisplayMode(this.searchCondition.stayCount);
            }
            if (this.planAdapter2 != null) {
                this.planAdapter2.setSortType(this.searchCondition.stayCount);
            }
            (this.planCondition = (PlanCondition) intent.getParcelableExtra("plan_condition")).putParams(this.dpPlanParams, dayuse);
            this.planListHeader.setConditions(this.planListHeader.getConditionLabels(this.planCondition),
                    this.planListHeader.getDetailConditionLabels(this.planCondition, dayuse),
                    this.searchCondition.formatBudgetText(getResources()), this.planCondition.noSmoking, dayuse);
            this.carrierAnaHeader.setConditions(this.planListHeader.getConditionLabels(this.planCondition),
                    this.planListHeader.getDetailConditionLabels(this.planCondition, dayuse),
                    this.searchCondition.formatBudgetText(getResources()), this.planCondition.noSmoking, dayuse);
            // The vacancy calendar is requested again only after the hotel detail has been loaded.
            if (this.hotelDetail != null) {
                this.updateVacancyOrPlanHeaders();
            }
            // The plan list restarts from row 1 with the new parameters.
            this.reloadPlans();
            this.conditionChanged = true;
        }
        if (!FeatureToggle.isEnabled()) {
            this.updatePlanListHeaders();
            this.bindPlanSection();
        }
        // The bookmark toggle is read back from the store after any condition change.
        this.checkBookmarkState();
    }

    /**
     * Shows the point reward campaign label when the stay ends on or before the campaign end date.
     * Example: a stay from day 10 for 2 nights leaves on day 12, so an end on day 12 shows the
     * label and an end on day 11 does not; without a stay date the label always shows.
     */
    public final void bindPlanSection() {

        // The old label is removed first by its tag, so repeated calls keep at most one.
        View oldView = flowLayout.findViewWithTag("oc_point_reward_label_tag");
        if (oldView != null) {
            flowLayout.removeView(oldView);
        }
        if (this.hotelDetail == null) {
            return;
        }

        final String labelText = hotelDetail.pointRewardCampaignIconName;
        final String endDateText = hotelDetail.pointRewardCampaignEndDate;

        java.util.Date endDate = null;
        if (!TextUtils.isEmpty(endDateText)) {
            try {
                // An end date that fails to parse hides the label.
                final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dp_search_fragment_text), Locale.getDefault());
                endDate = format.parse(endDateText);
            } catch (Exception e) {
                endDate = null;
            }
        }
        if(this.searchCondition != null && !TextUtils.isEmpty(labelText) && endDate != null) {
            final OnlineCardPointRewardLabel label = new OnlineCardPointRewardLabel(this);
            label.setText(labelText);
            label.setTag("oc_point_reward_label_tag");

            if (this.searchCondition.stayDate == null) {
                flowLayout.addView(label);
            } else {
                final Calendar leaveDate = CalendarUtils.getTokyoCalendar();
                leaveDate.setTime(this.searchCondition.stayDate);
                leaveDate.add(Calendar.DATE, this.searchCondition.stayCount);
                CalendarUtils.clearTimeOfDay(leaveDate);

                final Calendar endDateCal = CalendarUtils.getTokyoCalendar();
                endDateCal.setTime(endDate);
                CalendarUtils.clearTimeOfDay(endDateCal);

                // チェックアウト日がキャンペーン終了日以前のときのみ表示
                if (!leaveDate.after(endDateCal)) {
                    flowLayout.addView(label);
                }
            }
        }

        // The layout is visible only while it holds a label of any kind.
        flowLayout.setVisibility(flowLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 宿泊プランから不正なデータがないかチェックする
     *
     * @return true : データ不正、 false : 正常
     */
    public final boolean hasInvalidPriceData() {
        // Any non-empty value with a non-digit character in either price column counts as invalid,
        // e.g. "1,200" or "-5". Errors while reading are logged and count as valid.
        try (final Cursor cursor = dpPlanAdapter.query(null)) {
            if (cursor.moveToFirst()) {
                do {
                    String originalRoomPlanPriceSum = cursor.getString(cursor
                            .getColumnIndexOrThrow("OriginalRoomPlanPriceSum"));
                    if (!TextUtils.isEmpty(originalRoomPlanPriceSum)
                            && !TextUtils
                            .isDigitsOnly(originalRoomPlanPriceSum)) {
                        LogUtils.logInfo(TAG, "Parse error originalRoomPlanPriceSum:" + originalRoomPlanPriceSum);
                        return true;
                    }

                    String roomPlanDiscountRate = cursor.getString(cursor
                            .getColumnIndexOrThrow("RoomPlanDiscountRate"));
                    if (!TextUtils.isEmpty(roomPlanDiscountRate)
                            && !TextUtils
                            .isDigitsOnly(roomPlanDiscountRate)) {
                        LogUtils.logInfo(TAG, "Parse error roomPlanDiscountRate:" + roomPlanDiscountRate);
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logExceptionError(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Checks the coupon radio and, when page 4 is not shown yet, adds the coupon list fragment on
     * the first visit or asks the existing one to reload, then flips to page 4.
     */
    public final void showDiscountCouponTab() {
        final RadioButton radioButton = (RadioButton) findViewById(R.id.radio_btn_b);
        if (!radioButton.isChecked()) {
            radioButton.setChecked(true);
        }
        if (viewFlipper.getDisplayedChild() != 4) { // 4: クーポン一覧
            if (getSupportFragmentManager().findFragmentByTag("discount_coupon_list_fragment") == null) {
                couponFragment = HotelCouponListFragment.newInstance(hotelDetail.code);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.coupon_fragment, couponFragment, "discount_coupon_list_fragment").commit();
            } else if (couponFragment != null) {
                couponFragment.requestCouponList();
            }
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), 2130772051));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), 2130772056));
            viewFlipper.setDisplayedChild(4);
        }
    }

    /**
     * Offline with no detail yet: a dialog that closes the screen. Offline with a detail: the
     * header switcher shows child 1 and nothing is requested. Online: any earlier detail request
     * is cancelled, and the bookmark button stays disabled until the answer.
     */
    public final void loadHotelDetail() {
        this.lock.lock();
        try {
            // ネットに接続できない場合、アクセスしない
            if (!NetworkUtils.isConnected(this.getApplicationContext())) {
                if (this.hotelDetail == null) {
                    final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                    transaction.add(FinishableDialog.newInstanceWithFinish(true), null);
                    transaction.commitAllowingStateLoss();
                    return;
                }
                this.mainViewSwitcher.setDisplayedChild(1);
                return;
            }
            this.cancelLookupTask();
            this.footerBar.getBookmarkButton().setEnabled(false);
            this.lookupResultObservable = new ApiTask<>(this, new HotelDetailXmlHandler(this.cursorCache),
                    JalanAuth.getAccessToken(this.getApplicationContext()), this::onHotelDetailResponse);
            this.lookupResultObservable.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.hotelParams);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * 部屋数の表記を数値部分と単位部分に分けて表示する
     */
    public final boolean bindRoomCount(@Nullable String roomCount, @NonNull TextView numberText, @NonNull TextView unit) {
        // Splits a room text into count and unit views. A bare count with the room character keeps
        // the whole text as the count with a hyphen unit; with an area in parentheses, the part
        // before "(" is the count and the area, with its unit resource swapped, the unit; "(-)"
        // gives a hyphen unit. Other texts return false and change nothing.
        if (TextUtils.isEmpty(roomCount)) {
            return false;
        }
        String number;
        String unitStr;

        if (ROOM_COUNT_PATTERN.matcher(roomCount).matches()) {
            number = roomCount;
            unitStr = getString(R.string.hyphen_separator);
        } else if (ROOM_AREA_RANGE_PATTERN.matcher(roomCount).matches()
                || ROOM_AREA_PATTERN.matcher(roomCount).matches()) {
            number = roomCount.substring(0, roomCount.indexOf("("));
            unitStr = roomCount.substring(roomCount.indexOf("(") + 1, roomCount.indexOf(")"))
                    .replace(getString(R.string.hotel_detail_room_area_unit), getString(R.string.dp_tubo));
        } else if (ROOM_NO_AREA_PATTERN.matcher(roomCount).matches()) {
            number = roomCount.substring(0, roomCount.indexOf("("));
            unitStr = getString(R.string.hyphen_separator);
        } else {
            return false;
        }
        numberText.setText(number);
        unit.setText(unitStr);
        return true;
    }

    /**
     * @param coupon 選択したクーポン
     */
    public void openDiscountCouponDetail(ArrayList<DiscountCoupon> coupon) {
        final Intent intent = new Intent(this, DiscountCouponDetailActivity.class);
        intent.putParcelableArrayListExtra("key_request_coupons", coupon);
        intent.putExtra("hotel_name", hotelDetail.hotelName);
        intent.putExtra("from_dp", true);
        startActivity(intent);
    }

    /**
     * Requests the hotel's article counts with pictureParams (yadNo and count 1), cancelling an
     * earlier request first; updateVacancyCount handles the answer.
     */
    public void loadVacancyCount() {
        this.lock.lock();
        try {
            this.cancelVacancyRequests();
            this.vacancyTask = new ApiTask<>(this,
                    new ArticleHandler(false, null, null, null), this::updateVacancyCount);
            this.vacancyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.pictureParams);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * True when a detail is loaded and carries a chat URL.
     */
    public final boolean hasTripAiConcierge() {
        return this.hotelDetail != null && !TextUtils.isEmpty(this.hotelDetail.tripAiWebchatUrl);
    }

    /**
     * A ToggleButton changes its checked state before its click listener runs, so a checked button
     * here means the user just turned the bookmark on. Taps on a disabled button are ignored.
     */
    public class BookmarkClickListener implements View.OnClickListener {
        public BookmarkClickListener() {
        }

        @Override
        public void onClick(View view) {
            if(view.isEnabled()){
                ToggleButton checkbox = (ToggleButton)view;
                if (checkbox.isChecked()) {
                    onBookmarkClick();
                } else {
                    removeBookmark();
                }
            }
        }
    }

    /**
     *
     * <pre>
     * 初期化処理を行う。
     * </pre>
     *
     * @param savedInstanceState savedInstanceState
     * @see net.brisavik.android.activity.AbstractFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
   public void onCreate(final Bundle savedInstanceState) {
        // The order below matters: the saved state and the intent give the keys and conditions,
        // the local stores are opened, the layout is bound, the request maps are filled, views and
        // listeners are wired, and only then do initState, startRequests and completeSetup run.
        super.onCreate(savedInstanceState);

        this.getLifecycle().addObserver(resumeObserver);

        Intent intent = getIntent();
        Uri intentUri = intent.getData();

        // 詳細空室照会
        advanceSearchEnabled = IntentExtras.isShowAdvanceSearchResult(intent);

        // The three test cases are read once here and kept in fields for later checks.
        this.abTestMode = AbTestRepository.ensureInstance(this).getYado0027Case();
        this.targetVersionC = AbTestRepository.ensureInstance(this).getYado0043Case();
        this.abTestVersionB = AbTestRepository.ensureInstance(this).getSmjalan21278Case();

        // 日帰り詳細かどうかを取得
        boolean isDayUse = IntentExtras.isDayuse(intent);

        // forAnalytics
        if (isDayUse) {
            page = Page.DAYUSE_HOTEL_DETAIL;
        } else {
            page = Page.HOTEL_DETAIL;
        }

        // On recreation the store keys, plan total, conditions and advance flag come from the
        // bundle, so the same local stores are reopened instead of new ones.
        if (null != savedInstanceState) {
            this.galleryKey = savedInstanceState.getString("gallery_persistent_key");
            this.dpPlanRequestKey = savedInstanceState.getString("plan_persistent_key");
            // planTotal is the total plan count that the list paging compares against.
            this.planTotal = savedInstanceState.getInt("plan_total");
            this.dpPersistentKey = savedInstanceState.getString("dp_persistent_key");

            // On rotating while an instance of couponDialog existing, we have to remove it.
            Fragment displayCouponFragment = getSupportFragmentManager().findFragmentByTag("tag_display_coupon_dialog");
            if (displayCouponFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(displayCouponFragment).commit();
            }

            this.planCondition = savedInstanceState.getParcelable("save_plan_condition");
            this.searchCondition = savedInstanceState.getParcelable("save_search_condition");

            this.advanceSearchEnabled = savedInstanceState.getBoolean("key_show_advance_search_result");

        } else {
            // A fresh start opens the tab named by default_tab, with -1 (absent) meaning basic
            // info.
            this.currentTab = intent.getIntExtra("default_tab", -1);
            if(this.currentTab == -1){
                this.currentTab = 0;
            }
        }
        // Any key not restored gets a new timestamp name, so a fresh screen starts with empty
        // stores.
        if (this.galleryKey == null) {
            this.galleryKey = createTimestampHex();
        }
        if (this.dpPlanRequestKey == null) {
            this.dpPlanRequestKey = createTimestampHex();
        }

        if (this.sortKey == null) {
            this.sortKey = createTimestampHex();
        }

        if (this.dpPersistentKey == null) {
            this.dpPersistentKey = createTimestampHex();
        }
        // Each store is bound to its key here; later code reaches the rows only through these
        // objects.
        this.cursorCache = new PhotoGalleryStore(getApplicationContext(), this.galleryKey);
        this.dpPlanAdapter = new RecordVersionStore(getApplicationContext(), this.dpPlanRequestKey);
        this.planListState = new VersionRecordStore(getApplicationContext(), this.sortKey);
        this.analyticsState = new HotelBookmarkDao(getApplicationContext());
        this.dpCache = new HotelHistoryStore(getApplicationContext());

        // layout
        setContentView(R.layout.activity_hotel_detail);
        ButterKnife.bind(this);

        this.footerView = findViewById(R.id.result_jalan_logic_cell_search_same_area_small_area_rect);
        this.headerView = findViewById(R.id.result_jalan_logic_cell_search_same_area_large_area_rect);
        this.headerTitleText = (TextView) findViewById(R.id.result_jalan_logic_cell_search_same_area_small_area_text);
        this.largeAreaNameView = (TextView) findViewById(R.id.result_jalan_logic_cell_search_same_area_large_area_text);
        getLifecycle().addObserver(dialogStateHandler);
        // A deep link supplies the hotel code as the yadNo or yno query value, or inside the path.
        if (intentUri != null) {
            this.hotelCode = intentUri.getQueryParameter("yadNo");
            if (this.hotelCode == null) {
                this.hotelCode = intentUri.getQueryParameter("yno");
            }
            if (this.hotelCode == null){
                // Example: the path "/yad123456/plan/x" yields "123456"; the second pattern also
                // accepts "/yad123456" and "/yad123456/anything". Other paths leave the code null.
                Pattern pattern = Pattern.compile("^(\\/yad([0-9]{6}){1}\\/plan\\/.*){1}$"); //$NON-NLS-1$
                Matcher matcher = pattern.matcher(intentUri.getPath());
                if (matcher.matches()) {
                    this.hotelCode = matcher.group(2);
                } else {
                    pattern = Pattern.compile("^(\\/yad([0-9]{6}){1}(\\/.*){0,1}){1}$"); //$NON-NLS-1$
                    matcher = pattern.matcher(intentUri.getPath());
                    if (matcher.matches()) {
                        this.hotelCode = matcher.group(2);
                    }
                }
            }
        } else {
            this.hotelCode = IntentExtras.getHotelCode(intent);
        }

        // An absent hotel code becomes "" so the request maps and analytics get a string; the code
        // label shows only when a code was found.
        if(this.hotelCode == null) {
            this.hotelCode = "";
        } else {
            // hotelCodeが取れているときのみ表示
            TextView hotelCodeTextView = (TextView) findViewById(R.id.bed_increment);
            hotelCodeTextView.setText(getResources().getString(R.string.hotel_detail_code_label) + this.hotelCode);
            hotelCodeTextView.setVisibility(View.VISIBLE);

            // 最近読んだホテルとして保存する
            if (AbTestRepository.isYado0043AOrB(this.targetVersionC)) {
                AppSettings.appendAlreadyReadHotel(this, this.hotelCode);
                // 起動カウントが未設定(-1)のときのみ0で初期化する
                if (AppSettings.getStartupCountForAlreadyReadHotel(this) == -1) {
                    AppSettings.setStartupCountForAlreadyReadHotel(this, 0);
                }
            }
        }
        // pictureUrl goes to updateHotelImage in initState.
        this.pictureUrl = PriceMemoFormatter.normalize(intent.getStringExtra("hotel_picture_url"));
        this.ssc = intent.getStringExtra("ssc");

        this.fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);

        // hotelParams' tax flag comes from the rst0110 check and dpPlanParams' from the rst0108
        // check, which is also the flag handed to PlanListAdapter.
        TaxRateUpdater taxService = new TaxRateUpdater(this);
        boolean hotelInfoTaxEnabled = taxService.isApiEnabled("rst0108");
        this.dpPlanTaxEnabled = taxService.isApiEnabled("rst0110");
        this.hotelParams = new LinkedHashMap<String, String>(12);

        this.dpPlanParams = new LinkedHashMap<String, String>();

        this.reviewParams = new LinkedHashMap<String, String>(5);

        this.pictureParams = new LinkedHashMap<String, String>(2);

        // All three maps carry the hotel code under their own API's parameter name.
        this.hotelParams.put("h_id", this.hotelCode);
        this.dpPlanParams.put("h_id", this.hotelCode);
        this.pictureParams.put("yadNo", this.hotelCode);
        if (this.ssc != null) {
            this.dpPlanParams.put("ssc", this.ssc);
        }

        // A restored search condition writes its parameters directly; otherwise the intent's
        // condition is used with the day-use flag applied, or an empty SearchCondition that adds
        // nothing to hotelParams.
        if (this.searchCondition == null) {
            this.searchCondition = IntentExtras.getSearchCondition(intent);
            if (this.searchCondition == null) {
                this.searchCondition = new SearchCondition();
            } else {
                this.searchCondition.setDayuse(isDayUse);
                this.searchCondition.putParams(this.hotelParams, isDayUse);
            }
        } else {
            this.searchCondition.putParams(this.hotelParams, isDayUse);
        }
        // The plan request always carries the search condition, whichever source it came from.
        this.searchCondition.putParams(this.dpPlanParams, isDayUse);

        if (this.planCondition == null) {
            this.planCondition = IntentExtras.getPlanCondition(intent);
            if (this.planCondition == null) {
                this.planCondition = new PlanCondition();
            }
        }
        this.planCondition.putParams(this.dpPlanParams, isDayUse);

        // 画面幅に応じて取得する画像サイズを決める
        int displayWidth = DisplayUtils.getDisplayWidth(this);
        this.hotelParams.put("pict_size", "5");
        this.hotelParams.put("gnl_yad_sho_flg", "1");
        // Example: an 800 px wide display requests picture size "4"; hotel detail pictures always
        // use "5".
        if (displayWidth >= 1080) {
            this.dpPlanParams.put("pict_size", "5");
        } else if (displayWidth >= 720) {
            this.dpPlanParams.put("pict_size", "4");
        } else if (displayWidth >= 480) {
            this.dpPlanParams.put("pict_size", "3");
        } else {
            this.dpPlanParams.put("pict_size", "2");
        }
        // Pages hold ten plans; loadPlans computes each next start row from the adapter's count.
        this.planCountPerPage = 10;
        this.dpPlanParams.put("count", String.valueOf(10));
        // When the intent has no "order", "4" is used. The same value is passed to
        // setupSortSpinner so the spinner matches the request.
        this.dpPlanParams.put("order", PriceMemoFormatter.orDefault(intent.getStringExtra("order"), "4"));
        this.pictureParams.put("count", "1");
        this.hotelParams.put("xml_ptn", "2");
        this.hotelParams.put("tax_disp_flg", this.dpPlanTaxEnabled ? "1" : "0");
        this.dpPlanParams.put("xml_ptn", "1");
        this.dpPlanParams.put("tax_disp_flg", hotelInfoTaxEnabled ? "1" : "0");

        this.actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        this.actionBar.setTitle(this.getTitle());
        this.actionBar.setSubtitle(this.searchCondition);
        String hotelOrDayuseName = intent.getStringExtra("hotel_name");
        if (!TextUtils.isEmpty(hotelOrDayuseName)) {
            this.setTitle(hotelOrDayuseName);
        }
        this.actionBar.addTextButton(getString(R.string.label_filter), v -> onPlanFilterClick(v));
        this.mainViewSwitcher = (ViewSwitcher) findViewById(R.id.dp_hotel_detail_header_switcher);
        this.tabRadioGroup = (RadioGroup) findViewById(R.id.onsen_tab_group);

        this.viewFlipper = (ViewFlipper) findViewById(R.id.username_label);

        // Day-use screens relabel the plan tab.
        if (isDayUse) {
            updatePlanTabLabel();
        }

        // Day-use and overnight screens use different footer bars, and the other one is hidden.
        if (isDayUse) {
            this.footerBar = (JalanFooterBar) findViewById(R.id.header_about_score_button_b);
            findViewById(R.id.onsen_footer_bar).setVisibility(View.GONE);
        } else {
            this.footerBar = (JalanFooterBar) findViewById(R.id.onsen_footer_bar);
            findViewById(R.id.header_about_score_button_b).setVisibility(View.GONE);
        }

        this.footerBar.setupSortSpinner();
        this.footerBar.showListView();
        // The footer bar's touches go to onTouch.
        this.footerBar.setOnTouchListener(this);
        // Sharing needs the hotel name, so the button stays disabled until onReviewListLoaded
        // enables it.
        this.footerBar.getShareButton().setEnabled(false);

        this.flowLayout = (FlowLayout) findViewById(R.id.dp_hotel_detail_label_container);
        this.hotelNameText = (TextView) findViewById(R.id.hotel_name_text);

        this.planButton = (MaterialButton) findViewById(R.id.map_explain);
        this.planButton.setOnClickListener(v -> onWatchPlanButtonClick(v));

        this.pictureViewSwitcher = (ViewSwitcher) findViewById(R.id.room_count_view);
        this.pictureTabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.pager = (ViewPager) findViewById(R.id.dp_hotel_detail_photo_pager);
        // Photo tabs are added later by bindHotelDetail; a tapped photo opens the gallery.
        this.pictureAdapter = new TabPagerAdapter(this, this.pictureTabHost,
                this.pager, null);
        this.pictureAdapter.setItemClickListener(this::openPhotoGallery);
        this.bookButton = (Button) findViewById(R.id.dp_hotel_detail_gallery_button);

        this.reviewPickupView = (ReviewPickupView) findViewById(R.id.dp_hotel_detail_review_pickup);
        this.reviewPickupView.setReviewPickupClickListener(this);

        this.captionView = (TextView) findViewById(R.id.dp_hotel_detail_hotel_copy_text);
        this.addressContainer = findViewById(R.id.onsen_small_address_layout);
        this.addressText = (TextView) findViewById(R.id.dp_hotel_detail_zip_code_text);
        this.addressView = (TextView) findViewById(R.id.dp_hotel_detail_address_text);
        this.accessContainer = findViewById(R.id.dp_hotel_detail_access_section);
        this.accessSummaryView = (TextView) findViewById(R.id.dp_hotel_detail_access_summary_text);
        this.locationIconLayout = (LinearLayout) findViewById(R.id.dp_hotel_detail_traffic_labels);
        this.accessInformationView = (TextView) findViewById(R.id.dp_hotel_detail_access_text);
        this.bottomView = findViewById(R.id.morning_rating);
        this.limoView = (TextView) findViewById(R.id.minutesPicker);
        this.limoNoteView = (TextView) findViewById(R.id.moreTitle);
        this.footerView2 = findViewById(R.id.dp_hotel_detail_parking_row);
        this.parkingText = (TextView) findViewById(R.id.dp_hotel_detail_parking_text);
        this.accessNoteView = (TextView) findViewById(R.id.row_cart_price_surcharge_description);
        this.contactText = (TextView) findViewById(R.id.dp_hotel_detail_western_room_count_text);
        this.contactValueText = (TextView) findViewById(R.id.dp_hotel_detail_japanese_room_count_text);
        this.policyText = (TextView) findViewById(R.id.dp_hotel_detail_japanese_western_room_count_text);
        this.etcNumView = (TextView) findViewById(R.id.dp_hotel_detail_etc_room_count_text);
        this.infoText = (TextView) findViewById(R.id.dp_hotel_detail_total_room_count_text);
        this.paymentText = (TextView) findViewById(R.id.dp_hotel_detail_single_room_count_text);
        this.doubleRoomView = (TextView) findViewById(R.id.dp_hotel_detail_double_room_count_text);
        this.cancelText = (TextView) findViewById(R.id.dp_hotel_detail_twin_room_count_text);
        this.priceDescText = (TextView) findViewById(R.id.dp_hotel_detail_suite_room_count_text);
        this.singleRoomCountView = (TextView) findViewById(R.id.dp_hotel_detail_single_area_text);
        this.benefitText = (TextView) findViewById(R.id.dp_hotel_detail_double_area_text);
        this.shortDescText = (TextView) findViewById(R.id.dp_hotel_detail_twin_area_text);
        this.suiteRoomCountView = (TextView) findViewById(R.id.dp_hotel_detail_suite_area_text);
        this.bathingChargeDivider = findViewById(R.id.dp_hotel_detail_rent_house_section);
        this.breakfastPriceText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house1_name_text);
        this.buildingValueView1 = (TextView) findViewById(R.id.dp_hotel_detail_rent_house1_num_text);
        this.buildingNameView2 = (TextView) findViewById(R.id.dp_hotel_detail_rent_house2_name_text);
        this.buildingValueView2 = (TextView) findViewById(R.id.dp_hotel_detail_rent_house2_num_text);
        this.buildingNameView3 = (TextView) findViewById(R.id.dp_hotel_detail_rent_house3_name_text);
        this.buildingValueView3 = (TextView) findViewById(R.id.dp_hotel_detail_rent_house3_num_text);
        this.totalBuildingView = (TextView) findViewById(R.id.dp_hotel_detail_rent_house_total_text);
        this.reviewSectionView = findViewById(R.id.space_around);
        this.reviewScoreText = (TextView) findViewById(R.id.flex_start);
        this.reviewTitleText = (TextView) findViewById(R.id.dp_hotel_detail_room_equipment_text);
        this.availabilityRow = findViewById(R.id.dp_hotel_detail_internet_row);
        this.availabilityView = (TextView) findViewById(R.id.dp_hotel_detail_internet_text);
        this.connectionMethodView = (TextView) findViewById(R.id.dp_hotel_detail_connect_method_text);
        this.planRangeText = (TextView) findViewById(R.id.hotel_external_icon);
        this.areaText = (TextView) findViewById(R.id.dp_hotel_detail_connect_fee_text);
        this.internetNoteView = (TextView) findViewById(R.id.dp_hotel_detail_connect_support_text);
        this.checkInSectionView = findViewById(R.id.dp_hotel_detail_hot_spring_section);
        this.checkInText = (TextView) findViewById(R.id.dp_hotel_detail_hot_spring_text);
        this.checkOutRow = (TableRow) findViewById(R.id.dp_hotel_detail_hot_spring_quality_row);
        this.checkOutText = (TextView) findViewById(R.id.reserve_plan_first_text);
        this.charteredBathRow = (TableRow) findViewById(R.id.dp_hotel_detail_hot_spring_effect_row);
        this.charteredBathView = (TextView) findViewById(R.id.post_sightseeing_photo_comment_count);
        this.bathCountRow = findViewById(R.id.dp_hotel_detail_bath_count_section);
        this.charteredManView = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_man_count_text);
        this.charteredWomanView = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_woman_count_text);
        this.charteredMixedView = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_together_count_text);
        this.indoorManView = (TextView) findViewById(R.id.dp_hotel_detail_bath_man_count_text);
        this.indoorWomanView = (TextView) findViewById(R.id.dp_hotel_detail_bath_woman_count_text);
        this.bathText = (TextView) findViewById(R.id.dp_hotel_detail_bath_together_count_text);
        this.faxText = (TextView) findViewById(R.id.dp_hotel_detail_sauna_man_count_text);
        this.emailText = (TextView) findViewById(R.id.dp_hotel_detail_sauna_woman_count_text);
        this.saunaMixedView = (TextView) findViewById(R.id.dp_hotel_detail_sauna_together_count_text);
        this.dateRow = (TableRow) findViewById(R.id.dp_hotel_detail_other_bath_row);
        this.otherBathView = (TextView) findViewById(R.id.dp_hotel_detail_other_bath_text);
        this.amenityRow = (TableRow) findViewById(R.id.dp_hotel_detail_bath_use_row);
        this.amenityText = (TextView) findViewById(R.id.dp_hotel_detail_bath_use_text);
        this.amenitiesView = (AmenitiesView)findViewById(R.id.dp_hotel_detail_amenities_view);
        this.dividerView = findViewById(R.id.dp_hotel_detail_facilities_row);
        this.facilitiesView = (TextView) findViewById(R.id.dp_hotel_detail_facilities_content_text);
        this.facilitiesNoteView = (TextView) findViewById(R.id.dp_hotel_detail_facilities_support_text);
        this.leisureContainer = findViewById(R.id.dp_hotel_detail_service_leisure_row);
        this.leisureView = (TextView) findViewById(R.id.dp_hotel_detail_service_leisure_text);
        this.cardView = (TextView) findViewById(R.id.reservation_payment_fragment_view_7);
        this.cardRestrictionView = (TextView) findViewById(R.id.item_term_text);
        this.invReceiptContainer = findViewById(R.id.guest_detail_text);
        this.cancelValueText = (TextView) findViewById(R.id.gtt_acc_title);
        this.cancellationContainer = findViewById(R.id.rating_list);
        this.checkinView = (TextView) findViewById(R.id.dp_hotel_detail_check_in_text);
        this.benefitValueText = (TextView) findViewById(R.id.dp_hotel_detail_check_out_text);
        this.amenityNoteContainer = findViewById(R.id.dp_hotel_detail_amenity_support_row);
        this.amenityNoteValueView = (TextView) findViewById(R.id.dp_hotel_detail_amenity_support_text);
        this.campaignContainer = (LinearLayout) findViewById(R.id.dp_hotel_detail_hotel_general_container);
        // Runs after the section views are found; each toggle then waits for its own first layout.
        setupToggleFrames();

        this.reservationButton = (MaterialButton) findViewById(R.id.dp_search_condition_layout);
        this.reservationButton.setVisibility(View.VISIBLE);
        this.reservationButton.setText(isDayUse ? R.string.btn_search_for_reservation_dayuse_text : R.string.btn_search_for_reservation_text);
        this.reservationButton.setOnClickListener(v -> onWatchPlanButtonClick(v));

        this.extraInfoView = findViewById(R.id.extra_info);
        findViewById(R.id.accommodation_type_fragment_view_10).setOnClickListener(v -> onExtraInfoClick(v));

        // The spinner starts on the order sent with the first plan request.
        setupSortSpinner(this.dpPlanParams.get("order"));

        this.planListView = (ListView) findViewById(android.R.id.list);
        this.emptyView = findViewById(android.R.id.empty);
        if(isDayUse){
            ((TextView)this.emptyView).setText(getString(R.string.plan_list_empty_dayuse));
        }
        this.planListView.setEmptyView(this.emptyView);
        this.listFooter = new ListFooterView(this);
        this.planListView.addFooterView(this.listFooter);
        this.planListView.setSelector(R.drawable.list_row_selector);
        // List headers appear in the order added: banners, then planListHeader, then
        // contentContainer, which later holds the DP plan row.
        addHeaderBanners(this.planListView);
        this.planListHeader = new PlanListHeaderView(this);
        this.planListHeader.findViewById(R.id.dp_person_fragment_view_10).setOnClickListener(v -> onOtherConditionsClick(v));

        this.carrierAnaHeader = (PlanListHeaderView) findViewById(R.id.facility_labels);
        this.carrierAnaHeader.findViewById(R.id.dp_person_fragment_view_10).setOnClickListener(v -> onOtherConditionsLinkClick(v));
        this.planListView.addHeaderView(this.planListHeader);
        // Both headers show the same condition labels, built by planListHeader.
        this.planListHeader.setConditions(this.planListHeader.getConditionLabels(this.planCondition), this.planListHeader.getDetailConditionLabels(this.planCondition, isDayUse), this.searchCondition.formatBudgetText(getResources()),
                this.planCondition.noSmoking,
                isDayUse
        );
        this.carrierAnaHeader.setConditions(this.planListHeader.getConditionLabels(this.planCondition), this.planListHeader.getDetailConditionLabels(this.planCondition, isDayUse), this.searchCondition.formatBudgetText(getResources()),
                this.planCondition.noSmoking,
                isDayUse
        );
        this.contentContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.footer_loading_view, null);
        this.planListView.addHeaderView(contentContainer);
        this.hasAdapterLoaded = true;
        // The adapter reads dpPlanAdapter's rows, shows prices with the rst0108 tax flag and takes
        // this activity as its plan click listener.
        this.planAdapter = new PlanListAdapter(this, this.dpPlanAdapter, hotelInfoTaxEnabled,
                this, searchCondition.stayCount
        );
        this.planListView.setAdapter(this.planAdapter);

        this.contentView =  findViewById(android.R.id.progress);
        this.pbLoading = (LinearLayout) findViewById(R.id.hotel_detail_loading);

        this.reviewListView = (ListView) findViewById(R.id.dp_hotel_detail_review_list);
        this.reviewEmptyView = findViewById(R.id.dp_hotel_detail_review_empty_view);
        this.reviewListView.setEmptyView(this.reviewEmptyView);

        this.reviewHeader = new ReviewListHeaderView(this);
        this.reviewHeader.setListener(this);
        this.reviewListView.addHeaderView(this.reviewHeader);

        this.reviewFooterView = new ReviewListFooterView(this);
        this.reviewFooterView.setDescriptionText(R.string.dp_review_footer_description);
        this.reviewListView.addFooterView(this.reviewFooterView);
        
        // ReviewAdapter reads the review rows kept in planListState.
        this.reviewAdapter = new ReviewAdapter(this,this.planListState);
        this.reviewListView.setAdapter(reviewAdapter);

        this.discountRadio1 = (RadioButton) findViewById(R.id.onsen_tab_description);
        this.discountRadio1.setOnClickListener(v -> onBasicInfoTabClick(v));

        this.discountRadio2 = (RadioButton) findViewById(R.id.rb_stay_date);
        this.discountRadio2.setOnClickListener(v -> onPlanTabClick(v));

        this.discountRadio3 = (RadioButton) findViewById(R.id.dp_hotel_detail_tab_reviews_all);
        this.discountRadio3.setOnClickListener(v -> onReviewTabClick(v));

        this.discountRadio4 = (RadioButton) findViewById(R.id.sightseeing_detail_review_tab);
        this.discountRadio4.setOnClickListener(v -> onMapClick(v));

        this.discountRadio5 = (RadioButton) findViewById(R.id.mixed3);
        this.discountRadio5.setOnClickListener(v -> onSectionClick(v));
        this.bookButton.setOnClickListener(v -> onPhotoGalleryClick(v));
        this.addressContainer.setOnClickListener(v -> onShowMapClick(v));
        findViewById(R.id.dp_hotel_detail_plan_list_button).setOnClickListener(v -> onMapClick(v));
        this.footerBar.getShareButton().setOnClickListener(v -> onShareClick(v));
        this.footerBar.getBookmarkButton().setOnClickListener(new BookmarkClickListener());
        // A row tap marks the plan as read and opens its detail.
        this.planListView.setOnItemClickListener((parent, view, position, id) -> onCursorItemClick(parent, view,position, id));
        this.planListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Fires only once the last row is visible in a list longer than the screen.
                if (visibleItemCount < totalItemCount
                        && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView v = (ListView) view;
                    final int size = v.getCount() - v.getHeaderViewsCount()
                            - v.getFooterViewsCount();
                    // anaPositionCache holds the first visible position at the last trigger, so
                    // repeated onScroll calls at the same position start no second load. A new
                    // page is also only requested once the previous plan task has FINISHED and
                    // fewer rows than the total in planTotal are loaded. With 10 of 25
                    // loaded it loads more; at 25 it stops.
                    if (firstVisibleItem != HotelDetailActivity.this.anaPositionCache
                            && HotelDetailActivity.this.dpPlanLoadTask != null
                            && AsyncTask.Status.FINISHED.equals(HotelDetailActivity.this.dpPlanLoadTask
                            .getStatus()) && size < HotelDetailActivity.this.planTotal) {
                        HotelDetailActivity.this.anaPositionCache = firstVisibleItem;

                        // 末尾まで来たら続きのプランを取得する
                        loadPlans(false, true);
                    }
                }
            }
        });
        this.listFooter.setOnClickListener(v -> onReloadClick(v));
        this.reviewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {
                // Same scheme for reviews: lowestPrice holds the last trigger position and
                // planCount the review total, and a page is requested only while no review task
                // runs.
                if (visibleItemCount < totalItemCount
                        && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView v = (ListView) view;
                    final int size = v.getCount() - v.getHeaderViewsCount()
                            - v.getFooterViewsCount();
                    if (firstVisibleItem != HotelDetailActivity.this.lowestPrice
                            && RatingViewHelper.isTaskIdle(HotelDetailActivity.this.hotelInfoRequest)
                            && size < HotelDetailActivity.this.planCount) {
                        HotelDetailActivity.this.lowestPrice = firstVisibleItem;
                        loadReviews(false, true);
                    }
                }
            }
        });
        this.reviewFooterView.setOnClickListener(v -> onLoadReviewsClick(v));
        this.reviewFooterView.findViewById(R.id.past_reviews_button).setOnClickListener(v -> onPastReviewsClick(v));

        // initState needs the views found above; startRequests then sends the detail, article and
        // bookmark requests.
        initState();

        startRequests();

        this.glimpsePanel = new SwipeGlimpsePanel(this);
        // 広告API用の変数にデータをセット
        String[] categoryStrArray = intent.getStringArrayExtra("key_ad_sitecatalyst");
        if (categoryStrArray != null && categoryStrArray.length > 0) {
            // A "TG" entry carries the ad display code in its fourth element, which
            // startPlanDetail forwards.
            if ("TG".equals(categoryStrArray[0])) {
                this.advDispCode = categoryStrArray[3];
            }
        }

        String adLog = intent.getStringExtra("key_ad_log");
        // The ad log URL is requested once, only while the activity is still valid.
        if (RequestLauncher.isActivityValid(HotelDetailActivity.this)) {
            if (!TextUtils.isEmpty(adLog)) {
                new RequestLauncher(getApplicationContext()).load(adLog);
            }
        }

        completeSetup();
        // Marks the end of onCreate for the vacancy test.
        this.abTestInitialized = true;
    }

    /**
     * Consumes every touch reaching the footer bar itself, so such touches do not pass to the
     * views behind it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Only dialog id 1 exists; any other id throws IllegalArgumentException.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        switch (id) {
            case 1:
                return builder.setMessage(R.string.hotel_detail_bargain_mail_desc)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onRemoveDialogOk(id, dialog, which)).create();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Shows a plan answer. A 200 with a real total updates the footer, headers, analytics and
     * stock panel, or closes the screen when the store has no cursor or holds malformed prices; a
     * 503 and other failures show their messages. The finally block then refreshes the count
     * button, sort spinner, empty views, banners and glimpse list for every outcome.
     */
    public void onPlanSearchResult(ApiResult apiResult) {
        this.lock.lock();
        try {
            try {
                // Reattached on each answer so the list uses this empty view.
                this.planListView.setEmptyView(this.emptyView);
                // A 200 response still counts as a failure when total is -1 and falls through
                // to the generic communication error, not the 503 message.
                if (apiResult.statusCode == 200 && apiResult.total != -1) {
                    this.planTotal = apiResult.total;
                    // The screen closes when the adapter has no cursor.
                    Cursor cursor = this.planAdapter.getCursor();
                    if (cursor == null) {
                        if (!isFinishing()) {
                            finish();
                        }
                    } else if (hasInvalidPriceData()) {
                        NetworkUtils.showMessage(getApplicationContext(), R.string.message_communication_error);
                        if (!isFinishing()) {
                            finish();
                        }
                    } else {
                        this.planListHeader.updateScoreResult(apiResult.scoreInfoPageUrl, key -> onScoreInfoClick(key));
                        this.carrierAnaHeader.updateScoreResult(apiResult.scoreInfoPageUrl, key -> onScoreDialogClick(key));
                        // Re-reads the store so the rows written by this answer appear.
                        CursorRefresher.refreshCursor(this.planAdapter);
                        int planCount = this.planAdapter.getCount();
                        if (planCount < this.planTotal) {
                            // The caption offers at most loadMoreLimit more plans. Example: total
                            // 23, 10 shown, loadMoreLimit 10 gives min(13, 10) = 10; total 14 with
                            // 10 shown gives 4.
                            int more = Math.min(this.planTotal - planCount, this.loadMoreLimit);
                            this.listFooter.setLoadMoreText(getString(R.string.plan_list_footer_caption_n, new Object[]{Integer.valueOf(more)}));
                            this.listFooter.setLoadMoreVisibility(View.VISIBLE);
                            this.listFooter.setLoading(false);
                        } else {
                            this.listFooter.setLoadMoreVisibility(View.GONE);
                        }
                        if (this.planTotal > 0) {
                            this.listFooter.expandFooter();
                        }
                        // Analytics tells a successful search from a failed one; the sort and
                        // condition events go only with success.
                        if (apiResult.searchSucceeded) {
                            String sortName = this.footerBar.getSpinnerSelectedItemName();
                            Action action = SortActionMapper.toAction(sortName);
                            if (action != null) {
                                AnalyticsUtils.getInstance(getApplication()).trackEvent(action, Event.getSortEvent(getApplicationContext(), sortName));
                            }
                            HotelCondition hotelCondition = IntentExtras.getHotelCondition(getIntent());
                            AnalyticsUtils.getInstance(getApplication()).fireWithConditionsEvent(Action.YADO_DETAIL_PLAN_SEARCH_SUCCESS, this.searchCondition, hotelCondition, this.planCondition, sortName, apiResult.total, TextUtils.isEmpty(apiResult.analyticsLabel) ? AnalyticsUtils.getInstance(getApplication()).getEmptyString() : apiResult.analyticsLabel);
                        } else {
                            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                        }
                        // The stock panel gets the lowest non-zero room stock, starting from 10.
                        // Example: stocks 0, 5 and 3 give 3; all zero, or all above ten, give 10.
                        if (AppSettings.isReserveNumGlimpseAvailable(getApplicationContext()) && cursor.getCount() > 0) {
                            int stock;
                            int minStock = 10;
                            cursor.moveToFirst();
                            do {
                                stock = cursor.getInt(cursor.getColumnIndex("room_stock"));
                                if (stock != 0) {
                                    minStock = Math.min(minStock, stock);
                                }
                            } while (cursor.moveToNext());
                            this.glimpsePanel.showIfEligible(this.hotelCode, minStock);
                        }
                        // Set once five or more plans are reported.
                        if (!this.mIsPlanLoaded && this.planTotal >= 5) {
                            this.mIsPlanLoaded = true;
                        }
                    }
                } else if (apiResult.statusCode == 503) {
                    NetworkUtils.showMessage(getApplicationContext(), R.string.message_internal_server_error);
                    this.listFooter.setLoading(false);
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                } else {
                    NetworkUtils.showMessage(getApplicationContext(), R.string.message_communication_error);
                    this.listFooter.setLoading(false);
                    AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_PLAN_SEARCH_FAILURE);
                }
            } finally {
                // A finishing activity skips the result display and drops any pending exception.
                if (isFinishing()) {
                    return;
                }
                // This block runs after success and failure alike, so the count button, sort
                // spinner and empty views always reflect planTotal.
                String requestLabel;
                boolean isDayuse = IntentExtras.isDayuse(getIntent());
                // Negative totals count as 0 on the button.
                int total = this.planTotal > 0 ? this.planTotal : 0;
                if (isDayuse) {
                    requestLabel = getString(R.string.dayuse_plan_num_result, new Object[]{Integer.valueOf(total)});
                } else {
                    requestLabel = getString(R.string.plan_num_result, new Object[]{Integer.valueOf(total)});
                }
                ((Button) findViewById(R.id.plan_result_number_button)).setText(requestLabel);
                // With no plans the sort spinner keeps its place in the layout but is hidden.
                setSortSpinnerVisibility(total == 0 ? View.INVISIBLE : View.VISIBLE);
                // carrierAnaHeader shows only when there are no plans.
                this.carrierAnaHeader.setVisibility(this.planTotal <= 0 ? View.VISIBLE : View.GONE);
                this.emptyContainer.setVisibility(this.advanceSearchEnabled && this.planTotal <= 0 ? View.VISIBLE : View.GONE);
                if (!FeatureToggle.isEnabled()) {
                    updateAreaLinks(apiResult.gttPolicyKind1, apiResult.gttPolicyKind2);
                }
                // Counts every stored row, not only the ones in the adapter.
                int savedCount;
                try (Cursor countCursor = this.dpPlanAdapter.query(null)) {
                    savedCount = countCursor.getCount();
                }
                // The basic info glimpse list is built only for ten rows or fewer. While basic
                // info shows, items apply at once; otherwise they wait in the adapter until
                // onPlanItemsSet or showBasicInfoTab applies them.
                if (savedCount <= 10) {
                    if (this.viewFlipper.getDisplayedChild() == 0) {
                        this.planAdapter2.updateItems(this.planAdapter2.buildItems(this.dpPlanAdapter, apiResult.scoreInfoPageUrl, !this.searchCondition.isUnspecifiedDate()), () -> onPlanItemsUpdated(apiResult));
                    } else {
                        this.planAdapter2.setItems(this.planAdapter2.buildItems(this.dpPlanAdapter, apiResult.scoreInfoPageUrl, !this.searchCondition.isUnspecifiedDate()), () -> onPlanItemsSet(apiResult));
                    }
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Cancels every request and detaches cursors and the recycler adapter. Stored rows are deleted
     * only when the screen is finishing, because a recreated screen reopens the same stores from
     * the saved keys.
     */
    @Override
    public void onDestroy() {
        this.lock.lock();
        try {
            cancelLookupTask();
            cancelDpPlanLoadTask();
            RatingViewHelper.cancelTask(this.hotelInfoRequest);
            stopReviewRequests();
            this.planAdapter.changeCursor(null);
            this.reviewAdapter.changeCursor(null);
            this.planRecyclerView.setAdapter(null);
            if (this.planGlimpseApi != null) {
                this.planGlimpseApi.client.cancel();
            }
            if (this.anaPlanGlimpseApi != null) {
                this.anaPlanGlimpseApi.cancel();
            }
            if (isFinishing()) {
                this.dpPlanAdapter.deleteAll();
                this.planListState.deleteVersion();
                this.cursorCache.deleteByVersion();
                if (this.dpPersistentKey != null) {
                    clearDpData(this.dpPersistentKey);
                }
            }
        } finally {
            this.lock.unlock();
        }
        // Removes the three plan list headers and the review header after the lock is released.
        if (this.planListView != null && this.planListView.getHeaderViewsCount() > 0) {
            this.planListView.removeHeaderView(this.planListHeader);
            this.planListView.removeHeaderView(this.contentContainer);
            this.planListView.removeHeaderView(this.bannerContainer);
        }
        if (this.reviewListView != null && this.reviewListView.getHeaderViewsCount() > 0) {
            this.reviewListView.removeHeaderView(this.reviewHeader);
        }
        // Clears the app-wide record of coupons fetched for this screen.
        DiscountCouponSyncInfo.getInstance().clearCouponGetStatusInfo((JalanApplication) getApplication());
        super.onDestroy();
    }

	/**
	 * Opens the map page and, for overnight screens, tracks the first full-screen map tap of this
	 * screen.
	 */
	@Optional
	@OnClick({R.id.display_map_button})
	public void onDisplayMapButtonClick() {
	    showMapFragment();
	    if (!IntentExtras.isDayuse(getIntent()) && !this.mIsFullScreen) {
	        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_MAP_DISPLAY_FULL_SCREEN);
	        this.mIsFullScreen = true;
	    }
	}

	/**
	 * Does not call setIntent, so getIntent() keeps returning the intent that started the screen.
	 */
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
	}

    /**
     * Same as the map button, but tracked once under the map view action.
     */
    public final void showMapView() {
        showMapFragment();
        if (!IntentExtras.isDayuse(getIntent()) && !this.mIsShowMap) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_TAP_MAP_VIEW);
            this.mIsShowMap = true;
        }
    }

	@Override
	public void onPause() {
        super.onPause();
	}

    /**
     * Tracked only for stays of more than one night.
     */
    public final void trackReservationContinuation() {
        if (this.searchCondition.stayCount > 1) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_RESERVATION_CONTINUATION_STAY);
        }
    }

    /**
     * Checks the map radio, adds the map fragment once (only with coordinates) and slides to page
     * 3.
     */
    public final void showMapFragment() {
        RadioButton mapButton = (RadioButton) findViewById(R.id.map_view_button);
        if (!mapButton.isChecked()) {
            mapButton.setChecked(true);
        }
        if (this.viewFlipper.getDisplayedChild() != 3) {
            showSelectedTab();
        }
        if (this.hotelDetail != null && this.hotelDetail.wgsLatitude != null && this.hotelDetail.wgsLongitude != null
                && getSupportFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT) == null) {
            Bundle args = new Bundle();
            args.putParcelable("page", this.page);
            args.putString("hotel_name", this.hotelDetail.hotelName);
            args.putString("hotel_address", this.hotelDetail.address);
            args.putDouble("latitude", this.hotelDetail.wgsLatitude);
            args.putDouble("longitude", this.hotelDetail.wgsLongitude);
            // Zoom 13 when the detail gives none.
            if (this.hotelDetail.zoomLevel != null) {
                args.putInt("zoom_level", this.hotelDetail.zoomLevel.intValue());
            } else {
                args.putInt("zoom_level", 13);
            }
            args.putBoolean("mylocation", getIntent().getBooleanExtra("mylocation", false));
            args.putBoolean("is_hotel_detail_map", true);
            // Only the YADO_0027 test case passes the large area and the came-from-detail flag.
            if (AbTestRepository.isYado0027(abTestMode)) {
                args.putString("large_area_code", this.hotelDetail.largeAreaCd);
                args.putBoolean("is_transitioned_from_hotel_detail", true);
            }
            HotelMapFragment fragment = HotelMapFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment, TAG_MAP_FRAGMENT).commit();
        }
        if (this.viewFlipper.getDisplayedChild() != 3) {
            // Pages 0 to 2 use one animation pair and page 4 the other, depending on which side of
            // the map page the current page lies.
            if (this.viewFlipper.getDisplayedChild() < 3) {
                this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_in));
                this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_out));
            } else {
                this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_in));
                this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_out));
            }
            this.viewFlipper.setDisplayedChild(3);
        }
    }

    public final void trackActionByName(String analyticName) {
        Action action = getSortAction(analyticName);
        if (action != null) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(action);
        }
    }

    /**
     * Reloads the read plan keys, so both plan lists mark plans opened since the last pass.
     */
    public final void refreshPlanList2() {
        this.planAdapter.loadPlanKeys();
        this.planAdapter.notifyDataSetChanged();
        this.planAdapter2.markAlreadyReadItems();
    }

	@Override
	@SuppressLint("NotifyDataSetChanged")
	public void onResume() {
        super.onResume();
        this.actionBar.requestFocus();
        // Returning to this screen allows the next DP detail launch.
        this.dpActivityBusy = false;
        // When mHasAdapter is set, this pass only clears it; otherwise the coupon button state and
        // the glimpse read marks are refreshed.
        if (this.mHasAdapter) {
            this.mHasAdapter = false;
        } else {
            updateCouponState();
            if (this.planAdapter2 != null) {
                this.planAdapter2.markAlreadyReadItems();
            }
        }
        if (AppSettings.isHotelDetailGeneralItemAvailable(getApplicationContext())) {
            showGeneralFragments();
        }
        refreshPlanList2();
        // Each resume records a page view for the current page.
        showSelectedTab();
	}

	/**
	 * Saves the store keys, plan total, conditions and advance flag that onCreate restores.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_GALLERY_PERSISTENT_KEY, this.galleryKey);
        outState.putString(KEY_PLAN_PERSISTENT_KEY, this.dpPlanRequestKey);
        outState.putInt(KEY_PLAN_TOTAL, this.planTotal);
        outState.putString(KEY_SAVED_DP_PERSISTENT_KEY, this.dpPersistentKey);
        outState.putParcelable(KEY_SAVED_PLAN_CONDITION, this.planCondition);
        outState.putParcelable("save_search_condition", this.searchCondition);
        outState.putBoolean(KEY_SAVED_ADVANCE_SEARCH_RESULT, this.advanceSearchEnabled);
        super.onSaveInstanceState(outState);
	}

    /**
     * Checks the plan radio, starts the first plan load if none exists (quiet when offline for a
     * GPS transition) and slides to page 1.
     */
    public void setTabLoading(boolean isGpsTransition) {
        if (!discountRadio2.isChecked()) {
            discountRadio2.setChecked(true);
        }
        if (dpPlanLoadTask == null) {
            reload(true, isGpsTransition);
        }
        if (viewFlipper.getDisplayedChild() != 1) {
            planAdapter.notifyDataSetChanged();
            // Coming from page 0 the new page slides in from the right; from a higher page it
            // slides in from the left.
            if (viewFlipper.getDisplayedChild() < 1) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
            } else {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
            }
            viewFlipper.setDisplayedChild(1);  // PLAN
        }
    }

    /**
     * Reads the bookmark on a pool thread and sets the toggle on the main thread unless the screen
     * is finishing.
     */
    public final void checkBookmarkState() {
        new AsyncTask<String, Void, Boolean>() {
            @Override
            public Boolean doInBackground(String... params) {
                return analyticsState.exists(hotelCode);
            }
            @Override
            public void onPostExecute(Boolean bookmarked) {
                super.onPostExecute(bookmarked);
                if (!isFinishing()) {
                    accessFooterBar(HotelDetailActivity.this).getBookmarkButton().setChecked(bookmarked);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{hotelCode});
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * One day's vacancy answer. It adds an entry for baseCalendar's day to both lists, then either
     * binds the week once the last day is in or requests the next day. A null answer or null data
     * stops the chain.
     */
    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void success(ZamApi.Response response) {
        if (response == null || response.getData() == null) {
            return;
        }
        int price = 0;
        int availabilityTmp = 0;
        // A day with no hotel data gets an entry with zero stock and zero price.
        if (response.getData().getHotels().isEmpty()) {
            vacancyListStart.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
            vacancyListEnd.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
        } else {
            // Highest stock per room type, and the lowest total price over all plans
            HashMap<Object, Integer> roomPlans = new HashMap<>();
            for (ZamApi.Response.Data.Hotels.RoomPlans roomPlan : ((ZamApi.Response.Data.Hotels) response.getData()
                    .getHotels().get(0)).getRoomPlans()) {
                // Stock is the highest per room type, summed over types; price is the lowest
                // total. Example: type A stocks 2 and 3 and type B 1 give 4, and totals 30000,
                // 28000 and 35000 give 28000.
                Integer availability = roomPlans.get(roomPlan.getRoomTypeId());
                if (availability == null || availability < roomPlan.getStock()) {
                    roomPlans.put(roomPlan.getRoomTypeId(), roomPlan.getStock());
                }

                if (price == 0 || price > roomPlan.getTotalPrice()) {
                    price = roomPlan.getTotalPrice();
                }
            }
            for (Map.Entry<Object, Integer> roomPlan : roomPlans.entrySet()) {
                availabilityTmp += roomPlan.getValue();
            }
            vacancyListStart.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
            vacancyListEnd.add(new ZamVacancyInfo(baseCalendar.getTime(), availabilityTmp, price));
        }
        // The day equal to endCalendar is the seventh requested, so both calendars are now bound.
        if (baseCalendar.compareTo(endCalendar) == 0) {
            planListHeader.bindVacancies(searchCondition.roomCount, vacancyListStart, calendarDates, new PlanListHeaderView.VacancyListener() {
                @Override
                public void onDateSelected(@NonNull java.util.Date date) {
                    // Taps while a date search runs are ignored; the flag is shared by both
                    // headers.
                    if (isCalendarSearching(HotelDetailActivity.this)) {
                        return;
                    }
                    setCalendarSearching(HotelDetailActivity.this, true);
                    Intent searchIntent = createPlanListIntent(date);
                    startDateSearch(HotelDetailActivity.this, searchIntent);
                    AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_TAP_ZAM_CALENDAR);
                }

                @Override
                public void onVacancyResult(boolean hasError) {
                    // An error stops the header's loading indicator, while success hides the
                    // calendar; the bound list is then cleared and taps are allowed again.
                    if (hasError) {
                        getPlanListHeader(HotelDetailActivity.this).setLoading(false);
                    } else {
                        getPlanListHeader(HotelDetailActivity.this).setCalendarVisible(false);
                    }
                    getPlanHeaderVacancies(HotelDetailActivity.this).clear();
                    setCalendarSearching(HotelDetailActivity.this, false);
                }
            });
            carrierAnaHeader.bindVacancies(searchCondition.roomCount, vacancyListEnd, calendarDates, new PlanListHeaderView.VacancyListener() {
                @Override
                public void onDateSelected(@NonNull java.util.Date date) {
                    if (isCalendarSearching(HotelDetailActivity.this)) {
                        return;
                    }
                    setCalendarSearching(HotelDetailActivity.this, true);
                    Intent searchIntent = createPlanListIntent(date);
                    startDateSearch(HotelDetailActivity.this, searchIntent);
                    AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_TAP_ZAM_CALENDAR);
                }

                @Override
                public void onVacancyResult(boolean hasError) {
                    if (hasError) {
                        getCarrierAnaHeader(HotelDetailActivity.this).setLoading(false);
                    } else {
                        getCarrierAnaHeader(HotelDetailActivity.this).setCalendarVisible(false);
                    }
                    getCarrierHeaderVacancies(HotelDetailActivity.this).clear();
                    setCalendarSearching(HotelDetailActivity.this, false);
                }
            });
        } else {
            // Each successful day chains the request for the next.
            requestNextDayPlans();
        }
    }

    public final void setClickListenerWithHeight(View target, View parent, int height) {
        // The target's height is taken when the listener is set, not on click
        int targetHeight = target.getHeight();
        // Example: a frame laid out at 240 px stores 240 here, so opening animates back to 240
        // even after it was collapsed to 0.
        parent.setOnClickListener(v -> toggleSection(target, height, parent, targetHeight, v));
    }

    /**
     * Applies a review answer much as onReviewListLoaded does, and when isSelected also updates
     * the review tab count and the pickup summary. A failed answer shows an error toast and stops
     * the footer spinner.
     */
    public void applyHotelPlanData(ReviewListHandler data, boolean isSelected) {
        if (data == null) {
            return;
        }
        lock.lock();
        try {
            if (data.statusCode == 200 && data.resultCount != -1) {
                reviewHeader.bindSummary(data);
                planCount = data.resultCount;
                minPrice = data.avgTotal;
                pageNumber = data.pastKuchikomiCount;
                hasPastDate = !TextUtils.isEmpty(data.pastNotDispCount)
                    && data.pastNotDispCount.equalsIgnoreCase("0");
                CursorRefresher.refreshCursor(reviewAdapter);
                RatingViewHelper.updateLoadMore(this, reviewFooterView, reviewAdapter, planCount);
                if(isSelected) {
                    RatingViewHelper.setReviewCountText(getApplicationContext(), (Button) findViewById(R.id.RadioReview), planCount, false);
                    reviewPickupView.bindRatingSummary(minPrice, planCount, planListState, reviewListView);
                }
                updatePastViewVisibility();
                if (hasSelectedPosition()) {
                    scheduleScrollToSelected();
                }
            } else {
                RatingViewHelper.showErrorToast(this, data.statusCode);
                reviewFooterView.setLoading(false);
                reloadIfPlanSelected();
            }
            // The progress view goes unless a pending row scroll keeps it up; that scroll runs 200
            // ms later.
            if (contentView.getVisibility() == View.VISIBLE) {
                if (hasSelectedPosition()) {
                    new Handler(getMainLooper())
                        .postDelayed(() -> restoreReviewSelection(), 200L);
                } else {
                    contentView.setVisibility(View.GONE);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The coupon button is disabled when every coupon of dpHotelPlan has been fetched, including
     * when the plan has none; otherwise it is enabled.
     */
    public final void updateCouponState() {
        if (couponView == null) {
            return;
        }
        ArrayList<DiscountCoupon> couponList = ValueDecoder.hotelPlanCoupons(dpHotelPlan);
        DiscountCouponSyncInfo couponSyncInfo = DiscountCouponSyncInfo.getInstance();
        boolean allGot = true;
        for (DiscountCoupon coupon : couponList) {
            if (!couponSyncInfo.getGotDiscountCouponFlg(coupon.discountCouponId)) {
                allGot = false;
            }
        }
        if (allGot) {
            couponView.disableButton();
        } else {
            couponView.enableButton();
        }
    }

    /**
     * Adds one fragment per general item, tagged tag_general_fragment0, 1 and so on. When the
     * first tag exists they were added already, and only the container is shown.
     */
    public final void showGeneralFragments() {
        if (campaignContainer == null || hotelDetail == null || hotelDetail.generals == null
            || hotelDetail.generals.isEmpty()
        ) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("tag_general_fragment0") == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < hotelDetail.generals.size(); i++) {
                transaction.add(R.id.dp_hotel_detail_hotel_general_container,
                    HotelGeneralFragment.newInstanceDisplayNewer(hotelDetail.generals.get(i)),
                    "tag_general_fragment" + i
                );
                campaignContainer.setVisibility(View.VISIBLE);
            }
            transaction.commit();
        } else {
            campaignContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When no review task runs, it either finishes the list (all rows loaded) or loads a page; a
     * pending selection is scrolled to either way, and page 2 slides in.
     */
    public void showReviewTab() {
        if (hotelInfoRequest == null) {
            // All loaded means at least planCount rows with a known total; -1 means no total yet.
            if (reviewAdapter.getCount() >= planCount && planCount != -1) {
                if (hasSelectedPosition()) {
                    scheduleScrollToSelected();
                }
                if (contentView.getVisibility() == View.VISIBLE) {
                    contentView.setVisibility(View.GONE);
                }
                reviewFooterView.setLoadMoreVisibility(View.GONE);
                updatePastViewVisibility();
            } else {
                loadReviews(hasLoadError, true);
            }
        } else if (hasSelectedPosition()) {
            scheduleScrollToSelected();
        }
        if (viewFlipper.getDisplayedChild() != 2) {
            if (viewFlipper.getDisplayedChild() < 2) {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
            } else {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
            }
            viewFlipper.setDisplayedChild(2);  // REVIEW
        }
    }

    /**
     * Keeps this container's CouponGet view in couponView; the coupon layout hides when the plan
     * has no coupons.
     */
    public final void setupCouponView(@Nullable View container, @Nullable
            DpHotelPlan dpHotelPlan) {
        if (container == null || dpHotelPlan == null) {
            return;
        }
        View couponLayout = container.findViewById(R.id.couponLayout);
        if (couponLayout == null) {
            return;
        }
        couponView = container.findViewById(R.id.CouponGet);
        ArrayList<DiscountCoupon> couponList = ValueDecoder.hotelPlanCoupons(dpHotelPlan);
        if (couponList.isEmpty()) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponView.setDpView(couponList,
                v -> onCouponsClick(couponList, v)
            );
            couponLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the concierge chat with a route code appended to the URL.
     */
    @Override
    public void onTripAiConciergeClick() {
        if (hotelDetail != null && !TextUtils.isEmpty(hotelDetail.tripAiWebchatUrl)) {
            ActivityHelper.of(this).openWebView(
                State.TRIP_AI_FROM_YADO_DETAIL_BASIC_INFO,
                hotelDetail.tripAiWebchatUrl + "?route_cd=jln_yaddtl_ap");
        }
    }

    /**
     * Builds the top banner in a list header with 12 and 16 dp padding, finds the empty container
     * and bottom banner, and starts with all banners hidden.
     */
    public final void addHeaderBanners(ListView view) {
        bannerContainer = new LinearLayout(this);
        bannerContainer.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        view.addHeaderView(bannerContainer);
        topBanner = new BannerView(this);
        int lr = (int) getResources().getDimension(R.dimen.mrg_12dp);
        int tb = (int) getResources().getDimension(R.dimen.mrg_16dp);
        topBanner.setLayoutParams(new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT));
        topBanner.setPadding(lr,tb,lr,tb);
        bannerContainer.addView(topBanner);

        emptyContainer = findViewById(R.id.empty_container);
        bottomBanner = findViewById(R.id.BottomBanner);

        hideBanners();
    }

    /**
     * Clears the bookmark, syncs the change and tracks the deletion.
     */
    public void removeBookmark() {
        analyticsState.resetHotel(hotelCode);
        BookmarkSyncManager.getInstance(getApplicationContext()).syncHotels(hotelCode);
        footerBar.getBookmarkButton().setChecked(false);
        AnalyticsUtils.getInstance(getApplication())
            .trackEvent(Action.YADO_DETAIL_TAP_BOOKMARK_DELETION,
                Event.getHotelBookmarkEvent(false));
    }

    /**
     * Removes old policy labels, then adds each policy name for which DateRangeUtils.isInDateRange
     * accepts the searched stay.
     */
    public final void checkGttPolicies() {
        removeGttViews();
        if (hotelDetail == null || searchCondition == null) {
            return;
        }
        if (!TextUtils.isEmpty(hotelDetail.gttPolicyName1)) {
            if (DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount,
                hotelDetail.stayStartDate1, hotelDetail.stayEndDate1, searchCondition.midnight)) {
                addFlowLabel(hotelDetail.gttPolicyName1, "tag_gtt_1");
            }
        }
        if (!TextUtils.isEmpty(hotelDetail.gttPolicyName2)) {
            if (DateRangeUtils.isInDateRange(searchCondition.stayDate, searchCondition.stayCount,
                    hotelDetail.stayStartDate2, hotelDetail.stayEndDate2, searchCondition.midnight)) {
                addFlowLabel(hotelDetail.gttPolicyName2, "tag_gtt_2");
            }
        }
    }

    /**
     * Ignores null, closed or out-of-range cursors; marks the plan as read before opening it.
     */
    @Override
    public void onPlanClick(Cursor cursor, int position) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        AppSettings.appendAlreadyReadPlanEntry(getApplicationContext(),
            cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")),
            cursor.getString(cursor.getColumnIndexOrThrow("plan_code")),
            cursor.getString(cursor.getColumnIndexOrThrow("room_code"))
        );
        startPlanDetail(cursor);
    }

    /**
     * Remembers the tapped pickup review so the review page scrolls to it once loaded.
     */
    @Override
    public void onReviewClick(int position) {
        pendingReviewSelection = position;
        tabRadioGroup.check(R.id.RadioReview);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_DETAIL_BASIC_INFO_TAP_REVIEW);
    }

    /**
     * Sets the right margin to calcGalleryItemWidth; the view's params must be margin params.
     */
    public final void applyRightMargin(@Nullable View itemView) {
        if (itemView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.rightMargin = calcGalleryItemWidth(this);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Handles results only for request code 100. hasVisitedFlag is reset first, then set when
     * exactly one permission is granted, so the denial callback that follows shows no dialog.
     */
    public final void
    requestPermissionsForResult(@NonNull String[] permissions, @NonNull Boolean[] grantResults) {
        if (permissionRequestCode == 100) {
            hasVisitedFlag = false;
            PermissionUtils.notifyResults(this, permissions, grantResults,
                new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onPermissionsGranted(@NonNull String[] permissions) {
                        if (permissions.length < 1) {
                            return;
                        }
                        // Posted to run after this callback returns.
                        new Handler().post(this::showGrantedDialog);
                        setSinglePermissionGranted(HotelDetailActivity.this, permissions.length == 1);
                    }

                    @Override
                    public void onPermissionsDenied(@NonNull String[] permissions) {
                        if (shouldSkipPermissionDialog(HotelDetailActivity.this)) {
                            return;
                        }
                        new Handler().post(this::showDeniedDialog);
                    }

                    @Override
                    public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                        if (shouldSkipPermissionDialog(HotelDetailActivity.this)) {
                            return;
                        }
                        // The first permanent denial is treated as a plain denial and clears the
                        // first-time setting; later ones show the cancelable dialog.
                        if (AppSettings.isFirstLocationPermissionDenied(
                            getApplicationContext())) {
                            AppSettings.setFirstLocationPermissionDenied(
                                getApplicationContext(), false);
                            onPermissionsDenied(permissions);
                        } else {
                            new Handler().post(this::showPermanentlyDeniedDialog);
                        }
                    }

                    private void showGrantedDialog() {
                        TransportTypeDialog.newInstance().showFromActivity(HotelDetailActivity.this, null);
                    }

                    private void showDeniedDialog() {
                        MessageDialog.newInstanceFromResId(R.string.dialog_msg_enable_location)
                            .showFromActivity(HotelDetailActivity.this, null);
                    }

                    private void showPermanentlyDeniedDialog() {
                        CancelableDialog.newInstance(
                            getString(R.string.dialog_msg_enable_location_permanently),
                            getString(R.string.dialog_ok)
                        ).showFromActivity(HotelDetailActivity.this, null);
                    }
                }
            );
        }
    }


  /**
   * Binds every basic info view from hotelDetail. It first starts the plan load and applies
   * currentTab, resets the labels and building views, then fills each section and hides it when
   * empty; afterwards it adds the coupons, same-area links, facility grid and map.
   */
  public final void bindHotelDetail()
  {
    // The first plan load runs here with the second tab checked, quietly when offline.
    if (this.dpPlanLoadTask == null) {
      this.tabRadioGroup.check(R.id.tab_second);
      setTabLoading(true);
    }

    if (this.currentTab == 0) {
      this.tabRadioGroup.check(R.id.tab_first);
      refreshPlanList2();
    } else if (this.currentTab == 2) {
      this.tabRadioGroup.check(R.id.tab_third);
      showReviewTab();
    }

    // currentTab has been applied once; later binds leave the tab alone.
    this.currentTab = -1;

    float density = getResources().getDisplayMetrics().density;

    // Labels are rebuilt from scratch on each bind.
    flowLayout.removeAllViews();
    flowLayout.setVisibility(View.GONE);
    planButton.setVisibility(View.GONE);
    addressContainer.setVisibility(View.GONE);
    breakfastPriceText.setVisibility(View.GONE);
    buildingValueView1.setVisibility(View.GONE);
    buildingNameView2.setVisibility(View.GONE);
    buildingValueView2.setVisibility(View.GONE);
    buildingNameView3.setVisibility(View.GONE);
    buildingValueView3.setVisibility(View.GONE);


    if (hotelDetail != null) {
      mainViewSwitcher.setDisplayedChild(1);

      if (!TextUtils.isEmpty(hotelDetail.hotelName)) {
        setTitle(hotelDetail.hotelName);
        hotelNameText.setText(hotelDetail.hotelName);
      }

      bindTitle();

      if (!FeatureToggle.isEnabled()) {
        checkGttPolicies();
        bindPlanSection();
      }

      if (!hotelDetail.pictures.isEmpty()) {
        final int size = hotelDetail.pictures.size();
        // All photo pages are kept off screen.
        this.pager.setOffscreenPageLimit(size);
        this.pictureTabHost.setup();
        this.pictureTabHost.clearAllTabs();

        IntentExtras.isHighclass(getIntent());
        int i = 0;
        for (Iterator<NameValueBean> iterator = hotelDetail.pictures.iterator(); iterator.hasNext(); ) {
          NameValueBean bean = iterator.next();
          TabHost.TabSpec tabSpec = this.pictureTabHost.newTabSpec(String.valueOf(i));
          tabSpec.setIndicator(getLayoutInflater().inflate(R.layout.item_tab2, null));
          this.pictureAdapter.addTab(tabSpec, bean);
          i++;
        }

        setPictureVisibility(View.VISIBLE, cursorCache.countRows());
        this.pictureViewSwitcher.setDisplayedChild(0);
      } else {
        setPictureVisibility(View.GONE, 0);
        this.pictureViewSwitcher.setDisplayedChild(1);
      }
      // The gallery button shows only when hasPlanOptions holds.
      this.bookButton.setVisibility(hasPlanOptions() ? View.VISIBLE : View.GONE);

      reviewPickupView.bindRatingSummary(minPrice, planCount, planListState, reviewListView);


      if (TextUtils.isEmpty(hotelDetail.caption)) {
        captionView.setVisibility(View.GONE);
      } else {
        captionView.setVisibility(View.VISIBLE);
        captionView.setText(hotelDetail.caption);
      }
      if (TextUtils.isEmpty(hotelDetail.address)) {
        addressContainer.setVisibility(View.GONE);
      } else {
        addressContainer.setVisibility(View.VISIBLE);
        addressText.setText(getString(R.string.yado_zipcode_header, hotelDetail.zipcode));
        addressView.setText(hotelDetail.address);
        // Without both coordinates the address row is disabled and the map is replaced by a
        // spacer.
        if (hotelDetail.wgsLatitude != null && this.hotelDetail.wgsLongitude != null) {
          addressContainer.setEnabled(true);
          mAddressSpacer.setVisibility(View.GONE);
          mMapView.setVisibility(View.VISIBLE);
          mDisplayMapButton.setVisibility(View.VISIBLE);
          findViewById(R.id.intent_address).setEnabled(true);
        } else {
          addressContainer.setEnabled(false);
          mAddressSpacer.setVisibility(View.VISIBLE);
          mMapView.setVisibility(View.GONE);
          mDisplayMapButton.setVisibility(View.GONE);
          findViewById(R.id.intent_address).setEnabled(false);
        }
      }

      if (TextUtils.isEmpty(hotelDetail.accessSummary)) {
        accessSummaryView.setVisibility(View.GONE);
      } else {
        accessSummaryView.setVisibility(View.VISIBLE);
        accessSummaryView.setText(UrlSpan.linkify(this, hotelDetail.accessSummary));
        accessSummaryView.setMovementMethod(LinkMovementMethod.getInstance());
      }

      // 立地アイコン
      locationIconLayout.removeAllViews();
      if (hotelDetail.locations != null && hotelDetail.locations.size() != 0) {
        locationIconLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < hotelDetail.locations.size(); i++) {
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          // (int)(0.5 + density) is about one dp, e.g. density 2.0 gives 2 px.
          params.topMargin = (int) (0.5f + density);
          String locationLabel = hotelDetail.locations.get(i);
          // Four fixed location labels get icons; other labels are skipped.
          if ("駅から徒歩5分以内".equals(locationLabel)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_station);
            locationIconLayout.addView(view, params);
          } else if ("ビーチまで徒歩5分以内".equals(locationLabel)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_shore);
            locationIconLayout.addView(view, params);
          } else if ("ゲレンデまで徒歩5分以内".equals(locationLabel)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_slope);
            locationIconLayout.addView(view, params);
          } else if ("コンビニまで徒歩5分以内".equals(locationLabel)) {
            ImageView view = new ImageView(getApplicationContext());
            view.setImageResource(R.drawable.icon_long_convenience);
            locationIconLayout.addView(view, params);
          }
        }
      } else {
        locationIconLayout.setVisibility(View.GONE);
      }

      // アクセス
      String access = hotelDetail.getAccessInformationsText();
      if (access.length() > 0) {
        accessInformationView.setVisibility(View.VISIBLE);
        accessInformationView.setText(UrlSpan.linkify(this, access));
        accessInformationView.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
        accessInformationView.setVisibility(View.GONE);

        if (this.mAccessLowerFrame != null) {
          mAccessLowerFrame.setVisibility(View.GONE);
        }
        if (this.mAccessOpenAndCloseButton != null) {
          mAccessOpenAndCloseButton.setVisibility(View.GONE);
        }
        if (this.mAccessSpacer != null) {
          mAccessSpacer.setVisibility(View.VISIBLE);
        }
      }

      // The access block hides when summary, icons and text are all hidden.
      if (accessSummaryView.getVisibility() == View.GONE
        && locationIconLayout.getVisibility() == View.GONE
        && accessInformationView.getVisibility() == View.GONE) {
        accessContainer.setVisibility(View.GONE);
      } else {
        accessContainer.setVisibility(View.VISIBLE);
      }


      // リムジンバス
      if (TextUtils.isEmpty(hotelDetail.limo)) {
        limoView.setVisibility(View.GONE);
      } else {
        limoView.setVisibility(View.VISIBLE);
        limoView.setText(hotelDetail.limo);
      }
      if (TextUtils.isEmpty(hotelDetail.limoNote)) {
        limoNoteView.setVisibility(View.GONE);
      } else {
        limoNoteView.setVisibility(View.VISIBLE);
        limoNoteView.setText(hotelDetail.limoNote);
      }

      if (limoView.getVisibility() == View.GONE
        && limoNoteView.getVisibility() == View.GONE) {
        bottomView.setVisibility(View.GONE);
      } else {
        bottomView.setVisibility(View.VISIBLE);
      }

      // 駐車場
      if (TextUtils.isEmpty(hotelDetail.parking)) {
        footerView2.setVisibility(View.GONE);
      } else {
        footerView2.setVisibility(View.VISIBLE);

        parkingText.setText(hotelDetail.parking);
        String note = hotelDetail.getAccessNote();
        if (TextUtils.isEmpty(note)) {
          accessNoteView.setVisibility(View.GONE);
        } else {
          accessNoteView.setText(getString(R.string.yado_access_note, note));
          accessNoteView.setVisibility(View.VISIBLE);
        }
      }

      // 部屋数
      String empty = getString(R.string.yado_empty);
      contactText.setText(PriceMemoFormatter.format(hotelDetail.yoNum, empty));
      contactValueText.setText(PriceMemoFormatter.format(hotelDetail.waNum, empty));
      policyText.setText(PriceMemoFormatter.format(hotelDetail.wyNum, empty));
      etcNumView.setText(PriceMemoFormatter.format(hotelDetail.etcNum, empty));
      infoText.setText(PriceMemoFormatter.format(hotelDetail.totalRoomNum, empty));

      // The room block hides its count frame when all five counts are empty.
      boolean roomRect;
      if (TextUtils.isEmpty(hotelDetail.yoNum)
        && TextUtils.isEmpty(hotelDetail.waNum)
        && TextUtils.isEmpty(hotelDetail.wyNum)
        && TextUtils.isEmpty(hotelDetail.etcNum)
        && TextUtils.isEmpty(hotelDetail.totalRoomNum)) {
        findViewById(R.id.room_num_frame).setVisibility(View.GONE);
        roomRect = false;
      } else {
        roomRect = true;
      }
      // roomRect, roomUpperVisible and roomButtonVisible start equal, and later sections may only
      // switch them on.
      boolean roomUpperVisible = roomRect;
      boolean roomButtonVisible = roomUpperVisible;

      // single, twin, double, suite rooms
      if (!bindRoomCount(hotelDetail.singleRoom, paymentText, singleRoomCountView)
        || !bindRoomCount(hotelDetail.twinRoom, cancelText, shortDescText)
        || !bindRoomCount(hotelDetail.doubleRoom, doubleRoomView, benefitText)
        || !bindRoomCount(hotelDetail.suiteRoom, priceDescText, suiteRoomCountView)) {
        // When any of the four texts fails bindRoomCount, all four unit views hide and the raw
        // texts show with the empty placeholder. The || chain stops at the first failure, so the
        // later texts are not split.
        singleRoomCountView.setVisibility(View.GONE);
        shortDescText.setVisibility(View.GONE);
        benefitText.setVisibility(View.GONE);
        suiteRoomCountView.setVisibility(View.GONE);
        paymentText.setText(PriceMemoFormatter.format(hotelDetail.singleRoom, empty));
        doubleRoomView.setText(PriceMemoFormatter.format(hotelDetail.doubleRoom, empty));
        cancelText.setText(PriceMemoFormatter.format(hotelDetail.twinRoom, empty));
        priceDescText.setText(PriceMemoFormatter.format(hotelDetail.suiteRoom, empty));
      }

      // The room type rows hide when all four texts are empty.
      if (TextUtils.isEmpty(hotelDetail.singleRoom)
        && TextUtils.isEmpty(hotelDetail.doubleRoom)
        && TextUtils.isEmpty(hotelDetail.twinRoom)
        && TextUtils.isEmpty(hotelDetail.suiteRoom)) {
        findViewById(R.id.views_empty_floating).setVisibility(View.GONE);
        findViewById(R.id.views_empty_floating_divider).setVisibility(View.GONE);
      }


      // A building total forces the room block open.
      if (!TextUtils.isEmpty(hotelDetail.totalBuilding)) {
        addressContainer.setVisibility(View.VISIBLE);
        roomRect = true;
        roomUpperVisible = true;
        roomButtonVisible = true;
        totalBuildingView.setText(hotelDetail.totalBuilding + "棟");
        int i = 0;
        // Only the first three building entries show, in map iteration order; an empty count shows
        // the placeholder, others get the unit character.
        for (Iterator<Map.Entry<String, String>> iterator = hotelDetail.building.entrySet().iterator(); iterator.hasNext(); i++) {
          Map.Entry<String, String> entry = iterator.next();
          switch (i) {
            case 1:
              buildingNameView2.setVisibility(View.VISIBLE);
              buildingValueView2.setVisibility(View.VISIBLE);
              buildingNameView2.setText((CharSequence) entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView2.setText(empty);
              } else {
                (buildingValueView2).setText((String) entry.getValue() + "棟");
              }
              break;
            case 2:
              buildingNameView3.setVisibility(View.VISIBLE);
              buildingValueView3.setVisibility(View.VISIBLE);
              buildingNameView3.setText((CharSequence) entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView3.setText(empty);
              } else {
                (buildingValueView3).setText((String) entry.getValue() + "棟");
              }
              break;
            case 0:
              breakfastPriceText.setVisibility(View.VISIBLE);
              buildingValueView1.setVisibility(View.VISIBLE);
              breakfastPriceText.setText(entry.getKey());
              if (TextUtils.isEmpty(entry.getValue())) {
                buildingValueView1.setText(empty);
              } else {
                buildingValueView1.setText(entry.getValue() + "棟");
              }
              break;
          }
        }

      }

      if (TextUtils.isEmpty(hotelDetail.roomNote)) {
        reviewSectionView.setVisibility(View.GONE);
      } else {
        reviewSectionView.setVisibility(View.VISIBLE);
        reviewScoreText.setText(hotelDetail.roomNote);
        roomRect = true;
      }

      if (TextUtils.isEmpty(hotelDetail.roomFacilities)) {
        reviewTitleText.setVisibility(View.GONE);
      } else {
        reviewTitleText.setVisibility(View.VISIBLE);
        reviewTitleText.setText(hotelDetail.roomFacilities);
        roomUpperVisible = true;
        roomRect = true;
      }

      // mRoomRect may be absent, hence the check; the room spacer shows whenever the toggle button
      // hides.
      if (mRoomRect != null) {
        mRoomRect.setVisibility(roomRect ? View.VISIBLE : View.GONE);
      }
      if (mRoomUpperFrame != null
        && mRoomOpenAndCloseButton != null) {
        mRoomUpperFrame.setVisibility(roomUpperVisible ? View.VISIBLE : View.GONE);
        mRoomOpenAndCloseButton.setVisibility(roomButtonVisible ? View.VISIBLE : View.GONE);
        final View view = findViewById(R.id.room_spacer);
        view.setVisibility(mRoomOpenAndCloseButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
      }

      // インターネット
      if (TextUtils.isEmpty(hotelDetail.availability)) {
        availabilityRow.setVisibility(View.GONE);
      } else {
        availabilityRow.setVisibility(View.VISIBLE);
        availabilityView.setText(hotelDetail.availability);
        if (TextUtils.isEmpty(hotelDetail.connectionMethod)) {
          connectionMethodView.setVisibility(View.GONE);
        } else {
          connectionMethodView.setVisibility(View.VISIBLE);
          connectionMethodView.setText("[接続方法] " + hotelDetail.connectionMethod);
        }
        if (TextUtils.isEmpty(hotelDetail.rentalPC)) {
          planRangeText.setVisibility(View.GONE);
        } else {
          planRangeText.setVisibility(View.VISIBLE);
          planRangeText.setText(hotelDetail.rentalPC);
        }
        if (TextUtils.isEmpty(hotelDetail.connectionFee)) {
          areaText.setVisibility(View.GONE);
        } else {
          areaText.setVisibility(View.VISIBLE);
          areaText.setText(hotelDetail.connectionFee);
        }
        if (TextUtils.isEmpty(hotelDetail.internetNote)) {
          internetNoteView.setVisibility(View.GONE);
        } else {
          internetNoteView.setVisibility(View.VISIBLE);
          internetNoteView.setText("[補足] " + hotelDetail.internetNote);
        }
      }

      // 温泉
      if (!TextUtils.isEmpty(hotelDetail.onsenExist) && "1".equals(hotelDetail.onsenExist)) {
        if (TextUtils.isEmpty(hotelDetail.onsenName)) {
          checkInText.setText(getString(R.string.yado_bath_input));
        } else {
          checkInText.setText(hotelDetail.onsenName);
        }
      } else {
        checkInText.setText(getString(R.string.yado_bath_not_have));
      }

      // 露天風呂
      if (TextUtils.isEmpty(hotelDetail.openAirBath)) {
        checkOutRow.setVisibility(View.GONE);
      } else {
        checkOutRow.setVisibility(View.VISIBLE);
        checkOutText.setText(hotelDetail.openAirBath);
      }
      // 貸切風呂
      if (TextUtils.isEmpty(hotelDetail.charteredBath)) {
        charteredBathRow.setVisibility(View.GONE);
      } else {
        charteredBathRow.setVisibility(View.VISIBLE);
        charteredBathView.setText(hotelDetail.charteredBath);
      }

      // 男女別の風呂数
      HashMap<String, String> charteredOpenAirBath = hotelDetail.charteredOpenAirBath;
      // Each of the nine counts falls back to "0", and the row hides when all nine read "0".
      charteredManView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Man"), "0"));
      charteredWomanView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Woman"), "0"));
      charteredMixedView.setText(PriceMemoFormatter.format(charteredOpenAirBath.get("Mixed"), "0"));
      HashMap<String, String> indoorBath = hotelDetail.indoorBath;
      indoorManView.setText(PriceMemoFormatter.format(indoorBath.get("Man"), "0"));
      indoorWomanView.setText(PriceMemoFormatter.format(indoorBath.get("Woman"), "0"));
      bathText.setText(PriceMemoFormatter.format(indoorBath.get("Mixed"), "0"));
      HashMap<String, String> sauna = hotelDetail.sauna;
      faxText.setText(PriceMemoFormatter.format(sauna.get("Man"), "0"));
      emailText.setText(PriceMemoFormatter.format(sauna.get("Woman"), "0"));
      saunaMixedView.setText(PriceMemoFormatter.format(sauna.get("Mixed"), "0"));
      if ("0".equals(charteredManView.getText().toString())
        && "0".equals(charteredWomanView.getText().toString())
        && "0".equals(charteredMixedView.getText().toString())
        && "0".equals(indoorManView.getText().toString())
        && "0".equals(indoorWomanView.getText().toString())
        && "0".equals(bathText.getText().toString())
        && "0".equals(faxText.getText().toString())
        && "0".equals(emailText.getText().toString())
        && "0".equals(saunaMixedView.getText().toString())) {
        bathCountRow.setVisibility(View.GONE);
      } else {
        bathCountRow.setVisibility(View.VISIBLE);
      }

      // その他の風呂
      if (hotelDetail.otherBath.size() == 0) {
        dateRow.setVisibility(View.GONE);
      } else {
        dateRow.setVisibility(View.VISIBLE);
        // Entries are joined with a middle dot.
        StringBuilder sb = new StringBuilder();
        for (String value : this.hotelDetail.otherBath) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        otherBathView.setText(sb);
      }

      // 入浴条件
      if (TextUtils.isEmpty(hotelDetail.bathUsageCondition)) {
        amenityRow.setVisibility(View.GONE);
      } else {
        amenityRow.setVisibility(View.VISIBLE);
        amenityText.setText(this.hotelDetail.bathUsageCondition);
      }

      // 入浴情報全体を出すかどうか
      if (getString(R.string.yado_bath_not_have).equals(this.checkInText.getText().toString())
        && checkOutRow.getVisibility() == View.GONE
        && charteredBathRow.getVisibility() == View.GONE
        && bathCountRow.getVisibility() == View.GONE
        && dateRow.getVisibility() == View.GONE
        && amenityRow.getVisibility() == View.GONE) {
        // The bath section hides only when there is no hot spring and every bath row is hidden.
        checkInSectionView.setVisibility(View.GONE);
      } else {
        checkInSectionView.setVisibility(View.VISIBLE);
      }

      // アメニティ一覧
      amenitiesView.bindDetail(hotelDetail);

      // 館内施設
      if (hotelDetail.facilities.size() == 0
        && hotelDetail.facilitiesNote.size() == 0) {
        // Facilities join with a middle dot and notes with line breaks; each text hides when its
        // list is empty.
        dividerView.setVisibility(View.GONE);
      } else {
        dividerView.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (String value : hotelDetail.facilities) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        if (sb.length() == 0) {
          facilitiesView.setVisibility(View.GONE);
        } else {
          facilitiesView.setVisibility(View.VISIBLE);
          facilitiesView.setText(sb);
        }
        sb = new StringBuilder();
        for (String value : hotelDetail.facilitiesNote) {
          if (sb.length() > 0) {
            sb.append("\n");
          }
          sb.append(value);
        }
        if (sb.length() == 0) {
          facilitiesNoteView.setVisibility(View.GONE);
        } else {
          facilitiesNoteView.setVisibility(View.VISIBLE);
          facilitiesNoteView.setText(sb);
        }
      }

      // レジャー
      if (hotelDetail.leisureService.size() == 0) {
        leisureContainer.setVisibility(View.GONE);
      } else {
        leisureContainer.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        for (String value : hotelDetail.leisureService) {
          if (sb.length() > 0) {
            sb.append("・");
          }
          sb.append(value);
        }
        leisureView.setText(sb);
      }

      // 使用可能クレジットカード
      cardView.setText(PriceMemoFormatter.format(hotelDetail.card, "現地ではクレジットカードのお支払いはできません"));

      // カード利用の制限
      if (!TextUtils.isEmpty(hotelDetail.cardRestriction)) {
        cardRestrictionView.setText(hotelDetail.cardRestriction);
        cardRestrictionView.setVisibility(View.VISIBLE);
      }

      // 領収書の注意事項
      if (TextUtils.isEmpty(hotelDetail.invReceiptAttentionNotes)) {
        invReceiptContainer.setVisibility(View.GONE);
      } else {
        invReceiptContainer.setVisibility(View.VISIBLE);
        cancelValueText.setText(hotelDetail.invReceiptAttentionNotes);
      }

      // チェックイン・チェックアウト
      checkinView.setText(PriceMemoFormatter.format(hotelDetail.checkin, "－"));
      benefitValueText.setText(PriceMemoFormatter.format(hotelDetail.checkout, "－"));

      // アメニティ
      if (TextUtils.isEmpty(hotelDetail.amenityNote)) {
        amenityNoteContainer.setVisibility(View.GONE);
      } else {
        amenityNoteContainer.setVisibility(View.VISIBLE);
        amenityNoteValueView.setText(hotelDetail.amenityNote);
      }

      // 割引クーポン利用可
      if (!FeatureToggle.isEnabled() && "1".equals(hotelDetail.getUsableDiscountCouponFlg)) {
        // The coupon tab shows only with the feature switch off and the usable coupon flag "1".
        this.discountRadio5.setVisibility(View.VISIBLE);

        // With five tabs, tablets shrink every tab label to 10 dip; a narrow day-use phone shrinks
        // only the plan tab to 11 dip.
        if (DisplayUtils.isTablet(this)) {
          this.discountRadio1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
          this.discountRadio5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        } else if (IntentExtras.isDayuse(getIntent()) && DisplayUtils.isScreenWidthAtMost(this.getApplicationContext(), 360)) {
          this.discountRadio2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        }
      } else {
        this.discountRadio5.setVisibility(View.GONE);
      }
    }

    // The loading overlay goes once binding is done.
    pbLoading.setVisibility(View.GONE);
    if (AppSettings.isHotelDetailGeneralItemAvailable(this.getApplicationContext())) {
      // General fragments are committed only while resumed; onResume adds them otherwise.
      if (!this.hotelDetail.generals.isEmpty() && !isFinishing() && resumeObserver.isResumed()) {
        showGeneralFragments();
      }
    }
    bindPlanCoupons();
    // The same-area block shows unless the intent turns it off (default on), and then only when a
    // large area code is known, from the hotel or from its small area.
    if (getIntent().getBooleanExtra("display_search_same_area_target", true)) {
      final String smallAreaCode = hotelDetail.smallAreaCd;
      final String largeAreaCode;
      if (TextUtils.isEmpty(hotelDetail.largeAreaCd)) {
        SmallAreaStore smallAreaStore = new SmallAreaStore(this);
        largeAreaCode = smallAreaStore.findLargeAreaCode(smallAreaCode);
      } else {
        largeAreaCode = hotelDetail.largeAreaCd;
      }
      if (TextUtils.isEmpty(largeAreaCode)) {
        findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.GONE);
      } else {
        findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.VISIBLE);
        final String largeAreaName = TextUtils.isEmpty(hotelDetail.largeAreaName) ?
          new LargeAreaDataSource(this).getLargeAreaName(largeAreaCode) :
          hotelDetail.largeAreaName;
        final String smallAreaName = TextUtils.isEmpty(hotelDetail.smallAreaName) ?
          new SmallAreaStore(this).findSmallAreaName(smallAreaCode) :
          hotelDetail.smallAreaName;
        this.largeAreaNameView.setText(
          this.getString(R.string.hotel_detail_same_area_hotel_search_title_hotel_list, largeAreaName));
        // Without a small area the small row hides and the large row takes the rounded background
        // alone.
        if (!TextUtils.isEmpty(smallAreaCode)) {
          this.headerTitleText.setText(this.getString(R.string.hotel_detail_same_area_hotel_search_title_hotel_list, smallAreaName));
        } else {
          this.footerView.setVisibility(View.GONE);
          this.headerView.setBackgroundResource(R.drawable.bg_hotel_search_radius_common);
        }
        // Both rows share one listener; onSameAreaSearchClick tells them apart by view id.
        final View.OnClickListener onClickListener = view ->
          this.onSameAreaSearchClick(smallAreaName, largeAreaName, largeAreaCode, smallAreaCode, view);
        this.headerView.setOnClickListener(onClickListener);
        this.footerView.setOnClickListener(onClickListener);

        final AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        analyticsUtils.trackPageView(Action.YADO_DETAIL_BASIC_INFO_DISPLAY_SAME_AREA_SEARCH);
      }
    } else {
      findViewById(R.id.layout_same_area_hotel_search_header).setVisibility(View.GONE);
    }

    bindMap(hotelDetail);

    // The embedded map starts after binding, and onMapReady reads hotelDetail's coordinates.
    bindSameAreaSearch();
  }

    /**
     * Moves baseCalendar one day forward and requests that day; success appends the answer and
     * calls this again until endCalendar is reached.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final void requestNextDayPlans() {
        planListHeader.setLoading(true);
        carrierAnaHeader.setLoading(true);

        baseCalendar.add(Calendar.DATE, 1);

        ZamApi.Request request = createZamRequest();

        ZamClient client = new ZamClient(getApplicationContext());
        client.execute(request, this);
    }

    /**
     * Half the shorter screen side, minus 146 dp, plus 10 dp, in pixels. Example: a 1080 px short
     * side at density 3 gives 540 - 438 + 30 + 0.5 = 132.5, truncated to 132.
     */
    public final int calcGalleryItemWidth(@NonNull Activity activity) {
        // 端末幅から自動計算
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float itemWidth = Math.min(metrics.widthPixels, metrics.heightPixels) / 2.0f;
        // dp to px
        return (int) (itemWidth - GALLERY_THUMBNAIL_WIDTH * metrics.density + GALLERY_MARGIN_WIDTH * metrics.density + 0.5f);
    }

    /**
     * 口コミ一覧の取得結果を画面に反映する。
     *
     * @param result 取得結果
     */
    public void onReviewListLoaded(ReviewListHandler result) {
        if (result == null) {
            return;
        }
        lock.lock();
        try {
            // Success needs both status 200 and a resultCount other than -1. Otherwise only the
            // error flag changes, and the previous counts and price stay.
            if (result.statusCode == 200 && result.resultCount != -1) {
                reviewHeader.bindSummary(result);
                CursorRefresher.refreshCursor(reviewAdapter);
                hasLoadError = false;
                planCount = result.resultCount;
                minPrice = result.avgTotal;
                pageNumber = result.pastKuchikomiCount;
                // True only when pastNotDispCount is non-empty and equals "0", ignoring case.
                hasPastDate = !TextUtils.isEmpty(result.pastNotDispCount) && result.pastNotDispCount.equalsIgnoreCase("0");
                RatingViewHelper.updateLoadMore(this, reviewFooterView, reviewAdapter, planCount);
            } else {
                hasLoadError = true;
            }
            // Cleared after success and failure alike, so showReviewTab sees no running task.
            hotelInfoRequest = null;
            RatingViewHelper.setReviewCountText(getApplicationContext(), (Button) findViewById(R.id.dp_hotel_detail_tab_reviews_all), planCount, false);
            refreshReviewSummary();
            // The first answer also applies any pending row scroll.
            if (!initialDataLoaded) {
                showInitialContent();
                initialDataLoaded = true;
            }
            refreshHeaderViews();
            refreshFooterViews();
            // Bookmark and share become usable once the first review answer is handled.
            footerBar.getBookmarkButton().setEnabled(true);
            footerBar.getShareButton().setEnabled(true);
            updateProgressVisibility();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 指定された並び順に変更し、再読込する。
     *
     * @param order 並び順
     */
    public void saveOrder(String order) {
        trackActionByName(order);

        // 並び順を保存
        SharedPreferences prefs = getSharedPreferences((String) null, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("order", order);
        e.apply();
        // A null order removes the parameter, and an unchanged order leaves the map as it is.
        if (order == null) {
            dpPlanParams.remove("order");
        }
        else if (!order.equals(dpPlanParams.get("order"))) {
            dpPlanParams.put("order", order);
        }
        // Before the first plan task nothing is reloaded; the first load then uses the new order.
        if (dpPlanLoadTask != null) {
            reload(true, false);
        }
    }

    /**
     * 過去表示ビューの表示設定
     */
    public final void updatePastViewVisibility() {
        // The past review link shows when every review is loaded, at least one exists,
        // pastKuchikomiCount is at least one and pastNotDispCount was "0". Example: 12 of 12
        // loaded with 3 past reviews and "0" shows it.
        if ((reviewAdapter.getCount() >= planCount) && (planCount >= 1) && (pageNumber >= 1) && hasPastDate) {
            reviewFooterView.setPastViewVisibility(View.VISIBLE);
        } else {
            reviewFooterView.setPastViewVisibility(View.GONE);
        }
    }

    /**
     * DP詳細ページへ遷移する
     * @param position 選択した項目の位置
     * @param planId 選択された項目のプランID
     */
    public void openDpDetail(int position, @Nullable String planId) {
        // position is used as the carrier id and planId as the hotel code, with the flight keys
        // cleared. The busy flag blocks a second launch and stays set if no intent can be built,
        // until onResume.
        if (dpActivityBusy) {
            // 多重起動は即無視
            return;
        }
        dpActivityBusy = true;

        Intent intent = buildDpPlanDetailIntent(position, planId, null, null, true);
        if (intent == null) {
            return;
        }
        DpHotelPlan jal = new HotelPlanDao(getApplicationContext(), dpPersistentKey, 1).findPlanByHotelCode(planId);
        DpHotelPlan ana = new HotelPlanDao(getApplicationContext(), dpPersistentKey, 2).findPlanByHotelCode(planId);
        // Tells the target which carriers have a stored plan for that hotel.
        intent.putExtra("jal_plan_exists", (jal != null) ? "1" : "0");
        intent.putExtra("ana_plan_exists", (ana != null) ? "1" : "0");
        intent.setClass(this, DpHotelDetailActivity.class);
        intent.putExtra("display_dp_search_same_area_target", true);
        startActivity(intent);
        trackDpGlimpseTap(position);
    }

    /**
     * Cancels each carrier's glimpse request still awaited and marks it answered; with
     * releaseLock, planRefreshLock is also released if this thread holds it.
     */
    public final void cancelPendingRequests(boolean releaseLock) {
        if (!jalResponseReceived && planGlimpseApi != null) {
            planGlimpseApi.cancel();
            jalResponseReceived = true;
        }
        if (!anaResponseReceived && anaPlanGlimpseApi != null) {
            anaPlanGlimpseApi.cancel();
            anaResponseReceived = true;
        }
        if (releaseLock) {
            if (planRefreshLock.isHeldByCurrentThread()) {
                planRefreshLock.unlock();
            }
        }
    }

    /**
     * With a known review total, a pending row scroll is scheduled.
     */
    public final void reloadIfPlanSelected() {
        if (planCount != -1) {
            scheduleScrollToSelected();
        }
    }

    // JAL/ANAの区分値に応じてバナー表示を切り替える
    public final void updateAreaLinks(@Nullable String jal, @Nullable String ana) {
        // Picks the plan list banner from the two policy kinds: "1" in either is one kind, "2" in
        // either the other, both the combined one, and neither hides the banners. Example: "1" and
        // "2" use the combined image and link.
        Context context = getApplicationContext();

        boolean gttTarget = "1".equals(jal) || "1".equals(ana);
        boolean preGttTarget = "2".equals(jal) || "2".equals(ana);

        if (gttTarget && preGttTarget) {
            showBannerIfValid(context, AppSettings.getGttPreGttPlanListBannerImageUrl(context), AppSettings.getGttPreGttPlanListBannerLinkUrl(context));
        } else if (gttTarget) {
            showBannerIfValid(context, AppSettings.getGttPlanListBannerImageUrl(context), AppSettings.getGttPlanListBannerLinkUrl(context));
        } else if (preGttTarget) {
            showBannerIfValid(context, AppSettings.getPreGttPlanListBannerImageUrl(context), AppSettings.getPreGttPlanListBannerLinkUrl(context));
        } else {
            hideBanners();
        }
        // The plan list redraws after the banner change.
        BaseAdapter adapter = planAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sets padding, icons, text style and margins of the two DP coupon layouts and their shared
     * caption.
     */
    public void bindPlanCoupons() {
        LinearLayout dpLayoutJal = (LinearLayout) findViewById(R.id.dp_plan_coupon_dp_layout_jal);
        dpLayoutJal.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common));
        ((ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_img_jal)).setImageResource(R.drawable.ic_coupon_dp);

        LinearLayout dpLayoutAna = (LinearLayout) findViewById(R.id.dp_plan_coupon_dp_layout_ana);
        dpLayoutAna.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common));
        ((ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_img_ana)).setImageResource(R.drawable.ic_coupon_dp);

        TextView dpLayoutText = (TextView) findViewById(R.id.dp_plan_coupon_dp_layout_text);
        dpLayoutText.setText(getString(R.string.hotel_detail_special_price_for_you_only));
        dpLayoutText.setTextColor(ContextCompat.getColor(this, R.color.HotelDetailImportantText));
        dpLayoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        ImageView dpLeftOpen = (ImageView) findViewById(R.id.dp_plan_coupon_dp_layout_icon_bracket_left_img);
        dpLeftOpen.setImageResource(R.drawable.ic_coupon_dp);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dpLeftOpen.getLayoutParams();
        marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_plan_coupon_margin_left), 0, 0, 0);
        dpLeftOpen.setLayoutParams(marginLayoutParams);


        RelativeLayout dpLayoutDesc = (RelativeLayout) findViewById(R.id.dp_plan_coupon_dp_layout_desc);
        dpLayoutDesc.setPadding(getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0,
                getResources().getDimensionPixelSize(R.dimen.coupon_padding_common),
                0);
    }

    @Override
    public void setTitle(int titleId) {
        actionBar.setTitle(titleId);
    }

    /**
     * One page of plans (10 rows from "start") for the current conditions. A cleared load starts
     * from the first row with an empty plan store; the answer goes through handlePlanResponse.
     */
    public final void loadPlans(boolean clear, boolean showProgress) {
        this.lock.lock();
        try {
            // Offline: the footer stops loading, the message shows only when showProgress is set,
            // and no request is made.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                this.listFooter.setLoading(false);
                if (showProgress) {
                    NetworkUtils.showMessage(getApplicationContext(), R.string.message_communication_error);
                }
                return;
            }
            // Any running plan request is cancelled before the next one starts.
            cancelDpPlanLoadTask();
            // A cleared load empties the plan store and resets the scroll trigger.
            if (clear) {
                this.dpPlanAdapter.deleteAll();
                this.anaPositionCache = -1;
            }
            // Example: with 10 plans held the next page starts at row 11; a cleared load starts at
            // 1.
            this.dpPlanParams.put("start", String.valueOf(clear ? 1 : this.planAdapter.getCount() + 1));
            this.listFooter.setLoading(true);
            // The answer is written into dpPlanAdapter's store and comes back through
            // handlePlanResponse.
            this.dpPlanLoadTask = new ApiTask<>(this, new ApiResult(this.dpPlanAdapter, true), this::handlePlanResponse);
            this.dpPlanLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.dpPlanParams);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Plans again from the first row; a GPS transition reloads quietly (no offline message).
     */
    public final void reload(boolean clear, boolean isGpsTransition) {
        loadPlans(clear, !isGpsTransition);
    }

    public final void reloadPlans() {
        loadPlans(true, true);
    }

    /**
     * The next page of reviews (from the row after the last one held); the answer goes to
     * onReviewListLoaded.
     */
    public final void loadReviews(boolean clear, boolean showProgress) {
        this.lock.lock();
        try {
            // The start row is one past the rows held, e.g. 20 rows give "21".
            String start = String.valueOf(this.reviewAdapter.getCount() + 1);
            RatingViewHelper.putSearchParams(this.reviewParams, this.hotelCode, start, clear, true);
            // RatingViewHelper starts the task; the callbacks report no network, hand over the
            // running task and deliver the answer.
            RatingViewHelper.fetchReviews(this, this.hotelInfoRequest, this.reviewParams, this.planListState, clear, showProgress, new RatingViewHelper.CouponGetCallback() {
                @Override
                public void onNoNetwork(boolean readable) {
                    if (contentView.getVisibility() == View.VISIBLE) {
                        contentView.setVisibility(View.GONE);
                    }
                    reviewFooterView.setLoading(false);
                    // When readable is false, offline shows the dialog that closes the screen.
                    if (!readable) {
                        FinishableDialog.newInstance().show(getSupportFragmentManager(), null);
                    }
                }

                @Override
                public void onTaskStarted(ApiTask<ReviewListHandler> task) {
                    reviewFooterView.setLoading(true);
                    hotelInfoRequest = task;
                }

                @Override
                public void onResult(ReviewListHandler handler) {
                    onReviewListLoaded(handler);
                }
            });
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Cancels reviewTask through the same helper used for the other review task.
     */
    public final void stopReviewRequests() {
        RatingViewHelper.cancelTask(this.reviewTask);
    }

    public final void cancelVacancyRequests() {
        // Skips a task that was never started or is already cancelled, as the other cancels do.
        if (this.vacancyTask == null || this.vacancyTask.isCancelled()) return;
        this.vacancyTask.cancel(true);
    }

    /**
     * Child 0 is the basic info page; it slides in from the left, as every other page lies to its
     * right.
     */
    public final void showBasicInfoTab() {
        if (!this.discountRadio1.isChecked()) {
            this.discountRadio1.setChecked(true);
        }
        if (this.viewFlipper.getDisplayedChild() != 0) {
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
            this.viewFlipper.setDisplayedChild(0);  // BASIC INFO
        }
        // Glimpse plans set while another page was shown are applied now.
        if (this.planAdapter2 != null) {
            this.planAdapter2.applyPendingItems(() -> onPlanItemsUpdated(null));
        }
    }

    /**
     * Opens plan detail for the carrier, hotel, plan and room, keeping the flight keys; nothing
     * happens when no intent can be built.
     */
    public final void openDpPlanDetail(int carrierId, @Nullable String hotelCode, @Nullable String planCode, @Nullable String roomTypeCode) {
        Intent intent = buildDpPlanDetailIntent(carrierId, hotelCode, planCode, roomTypeCode, false);
        if (intent != null) {
            startActivity(intent);
        }
    }

    public final void trackDpGlimpseTap(int carrierId) {
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_TAP_DP_GLIMPSE);
    }

    public final void trackDpAcquisition(String jalStatus, List<DpJsonClient.DpBaseResponse.DpError> jalErrors,
            String anaStatus, List<DpJsonClient.DpBaseResponse.DpError> anaErrors, String hotelCode) {
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_PLAN_ACQUISITION_NUMBER_OF_DP_GLIMPSE);
    }

    /**
     * Calendar taps are ignored while a date search runs (one flag for both headers).
     */
    public static boolean isCalendarSearching(HotelDetailActivity activity) {
        return activity.vacancyRequested;
    }

    public static void setCalendarSearching(HotelDetailActivity activity, boolean searching) {
        activity.vacancyRequested = searching;
    }

    /**
     * A date tapped in the vacancy calendar is searched as conditions returned from the
     * condition screen are: createPlanListIntent carries the same extras.
     */
    public static void startDateSearch(HotelDetailActivity activity, Intent searchIntent) {
        activity.handleConditionResult(searchIntent);
    }

    /**
     * The list bound to planListHeader, cleared after each date search.
     */
    public static ArrayList<ZamVacancyInfo> getPlanHeaderVacancies(HotelDetailActivity activity) {
        return activity.vacancyListStart;
    }

    /**
     * The list bound to carrierAnaHeader, cleared after each date search.
     */
    public static ArrayList<ZamVacancyInfo> getCarrierHeaderVacancies(HotelDetailActivity activity) {
        return activity.vacancyListEnd;
    }

    /**
     * Only one of the two location permissions granted (approximate location): the denial of the
     * other that follows shows no dialog. Reset at each permission result.
     */
    public static void setSinglePermissionGranted(HotelDetailActivity activity, boolean single) {
        activity.hasVisitedFlag = single;
    }

    public static boolean shouldSkipPermissionDialog(HotelDetailActivity activity) {
        return activity.hasVisitedFlag;
    }

    /**
     * The section's lower frame starts collapsed to the given height once its full height is
     * known (the click listener keeps the full height).
     */
    public static void applyToggleVisibility(HotelDetailActivity activity, View view, int height) {
        activity.setViewHeight(view, height);
    }

    /**
     * Rebinds the pickup summary from the latest average and review total.
     */
    public final void refreshReviewSummary() {
        reviewPickupView.bindRatingSummary(minPrice, planCount, planListState, reviewListView);
    }

    /**
     * A review selection waiting from before is scrolled to once the first page is in.
     */
    public final void showInitialContent() {
        if (hasSelectedPosition()) {
            new Handler(getMainLooper()).postDelayed(() -> restoreReviewSelection(), 200L);
        }
    }

    /**
     * Updates the past review link after each review answer.
     */
    public final void refreshHeaderViews() {
        updatePastViewVisibility();
    }

    public final void refreshFooterViews() {
        // A failed load leaves no spinner running in the footer.
        if (hasLoadError) {
            reviewFooterView.setLoading(false);
        }
    }

    /**
     * The progress view goes once reviews are in, unless it stays for a pending scroll.
     */
    public final void updateProgressVisibility() {
        if (contentView.getVisibility() == View.VISIBLE && !hasSelectedPosition()) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Each tap flips the extra info view between visible and gone.
     */
    private void onExtraInfoClick(View view) {
        this.extraInfoView.setVisibility(this.extraInfoView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Views that need the lists and adapters: the glimpse plan list, and the hotel picture the
     * caller passed (kept until the detail brings its own).
     */
    public final void initState() {
        setupGlimpsePlanList();
        updateHotelImage(this.pictureUrl);
    }

    /**
     * The hotel detail (plans follow once it is bound), the article counts and the bookmark state.
     */
    public final void startRequests() {
        loadHotelDetail();
        loadVacancyCount();
        checkBookmarkState();
    }

    public final void completeSetup() {
        showTripAiConciergeIfNeeded();
    }

    /**
     * The conditions chosen on the plan filter (4) or other conditions (21) screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first; cancelled or empty results change nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && (requestCode == 4 || requestCode == 21)) {
            handleConditionResult(data);
        }
    }

    /**
     * The hotel's article counts: the articles button shows while there is any blog entry or
     * announcement.
     */
    public final void updateVacancyCount(ArticleHandler handler) {
        // A failed or null answer leaves the counts and button as they were. Example: 0 blog
        // entries and 2 announcements show the button.
        if (handler == null || handler.statusCode != 200) {
            return;
        }
        this.blogCount = handler.blogCount;
        this.announcementCount = handler.announcementCount;
        setBlogButtonVisibility(this.blogCount > 0 || this.announcementCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A glimpse plan opens as the plan list's row of the same position does.
     */
    public static void openPlanDetail(HotelDetailActivity activity, BasicInfoGlimpsePlanModel plan) {
        // itemPosition is one-based, so item 1 opens the store's first row; the cursor is closed
        // either way.
        Cursor cursor = activity.dpPlanAdapter.query(null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToPosition(plan.itemPosition - 1)) {
                AppSettings.appendAlreadyReadPlanEntry(activity.getApplicationContext(), activity.hotelCode, plan.planCode, plan.roomCode);
                activity.startPlanDetail(cursor);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The glimpse list was rebuilt: its group shows only while it holds plans.
     */
    public final void onPlanItemsUpdated(@Nullable Object result) {
        // Called with or without an answer; only the adapter's item count matters.
        if (this.glimpseGroup != null) {
            this.glimpseGroup.setVisibility(this.planAdapter2.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Items set while another page is shown wait in the adapter until the basic info page shows
     * (showBasicInfoTab applies them).
     */
    public final void onPlanItemsSet(ApiResult result) {
        if (this.viewFlipper.getDisplayedChild() == 0) {
            this.planAdapter2.applyPendingItems(() -> onPlanItemsUpdated(result));
        }
    }

    /**
     * One carrier's glimpse answer. Once both carriers have answered, the plan lock is released,
     * the cheaper DP plan is shown above the plan list and the plan result held meanwhile is
     * applied.
     */
    public final void onDpGlimpseFinished(DpHotelListResponse response, int[] statusCodes, int carrier) {
        // Carrier 1's answer fills the jal fields and any other carrier's the ana fields; a null
        // response still counts as answered.
        if (carrier == 1) {
            this.jalResponseReceived = true;
            this.jalHotelListResponse = response;
            if (response != null) {
                this.jalResultStatus = response.resultStatus;
                this.jalErrorList = response.errorList;
            }
        } else {
            this.anaResponseReceived = true;
            this.anaHotelListResponse = response;
            if (response != null) {
                this.anaResultStatus = response.resultStatus;
                this.anaErrorList = response.errorList;
            }
        }
        // Waits until both carriers have answered.
        if (!this.jalResponseReceived || !this.anaResponseReceived) {
            return;
        }
        if (this.planRefreshLock.isHeldByCurrentThread()) {
            this.planRefreshLock.unlock();
        }
        // Replaces any earlier DP row before adding the chosen plan's row.
        this.clearGroupViews(this.contentContainer);
        DpHotelPlan plan = selectCheapestPlan(this.hotelCode);
        if (plan != null) {
            this.dpHotelPlan = plan;
            addDpPlanView(this.contentContainer, plan, (plan.carrierId == 1) ? this.jalHotelListResponse : this.anaHotelListResponse);
        }
        if (this.jalResultStatus != null && this.anaResultStatus != null && !IntentExtras.isDayuse(getIntent())) {
            trackDpAcquisition(this.jalResultStatus, this.jalErrorList, this.anaResultStatus, this.anaErrorList, this.hotelCode);
        }
        // The held plan answer is shown only now, after the DP row.
        if (this.planTaskCallbackParams != null) {
            onPlanSearchResult(this.planTaskCallbackParams);
        }
    }

    /**
     * The hotel detail answer: the first hotel is shown and recorded in the browsing history. A
     * failed answer before any detail was shown ends in the dialog that closes the screen; after
     * one it keeps the detail already shown.
     */
    public final void onHotelDetailResponse(HotelDetailXmlHandler handler) {
        this.lock.lock();
        try {
            // Success needs status 200 and at least one hotel; only the first one is used.
            if (handler.statusCode == 200 && handler.hotels != null && !handler.hotels.isEmpty()) {
                this.hotelDetail = handler.hotels.get(0);
                updateBookmarkRecord();
                bindHotelDetail();
            } else if (this.hotelDetail == null) {
                final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.add(FinishableDialog.newInstanceWithFinish(true), null);
                transaction.commitAllowingStateLoss();
                return;
            }
            // After a failure with a detail already shown, the bookmark button is enabled again
            // too.
            this.footerBar.getBookmarkButton().setEnabled(true);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Offline for the vacancy API: the calendar is hidden as on an API failure, and the flag
     * keeps the network cause (failure() resets it).
     */
    @Override
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void networkUnavailable() {
        this.planListHeader.setCalendarVisible(false);
        this.carrierAnaHeader.setCalendarVisible(false);
        this.networkErrorFlag = true;
    }
}
