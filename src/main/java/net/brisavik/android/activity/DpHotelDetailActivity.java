/*
 * Shows one hotel's detail screen in a ViewFlipper holding basic info (child 0), plan list (1),
 * reviews (2) and map (3). onCreate reads the search conditions from saved state or the intent,
 * builds the views and requests hotel info. On success, onHotelInfoLoaded starts the plan search
 * and the first review page, saves the photo gallery, fills the views and sets up the map, in that
 * order. Plans are paged 30 at a time, and each response passes through onPlansLoaded, which
 * updates work data, flight keys and stored vacant seats. Child screens started with request codes
 * 1 to 7 report back through onActivityResult.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PlanListAdapter3;
import app.adapter.TabPagerAdapter;
import app.adapter.ReviewAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;

import abtest.AbTestRepository;

import app.dialog.FinishableDialog;
import app.dialog2.SystemErrorDialogFragment;
import app.dialog.ErrorDialog;
import app.dialog.FlightConditionDialog;
import app.dialog.MessageDialog;

import app.location3.FlutterScreen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import calvizo.core.view.LoadingView;

import geo.GeoUtils;
import geo.MapCameraController;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpAirChangeCondition;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpTransitDetailCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.model.DiscountCoupon;
import net.brisavik.android.model.DpGttWidgetModel;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.model.HotelGeneral;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.rest.DpHotelInfoResponse;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.rest.client.DpHotelInfoClient;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.rest.client.DpSearchPlanClient;
import net.brisavik.android.ui.AmenitiesView;
import net.brisavik.android.ui.AnimationFooter;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.DisplayLabelsView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.ReviewListHeaderView;
import net.brisavik.android.ui.ReviewPickupView;
import net.brisavik.android.ui.fragment.HotelMapFragment;
import net.brisavik.android.ui.fragment.HotelGeneralFragment;
import net.brisavik.android.ui.labelview.BaseLabelView;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.xml.ApiTask;
import app.xml.ReviewListHandler;

import app.database.LargeAreaDataSource;
import app.database.PhotoGalleryStore;
import app.database.VersionRecordStore;
import app.database.SmallAreaStore;
import app.database.VacantSeatStore;

import app.net.StringUtils;

import app.net.ToastUtils;

import app.search.CursorRefresher;
import dates.DateUtils;
import app.search.SearchErrors;
import app.search.AppSettings;
import app.search.IntentExtras;
import app.search.DpUtils;
import util.ExpandUtils;
import app.search.UrlSpan;
import app.search.RatingViewHelper;
import util.DisplayUtils;
import bindingadapter.ViewBindingAdapter;

import app.widget.EndlessScrollListener;
import widget.ListTouchObserver;
import widget.RoomStockNotifier;

/**
 * Implements the dialog, review-header, review-pickup and map callbacks itself, so each of those
 * components reports straight back into this activity's shared fields rather than through separate
 * listener objects.
 */
public class DpHotelDetailActivity extends AbstractFragmentActivity implements ErrorDialog.ErrorDialogListener,
        FlightConditionDialog.ConditionDialogListener, ReviewPickupView.ReviewPickupListener,
        ReviewListHeaderView.OnHelpReviewClickListener, com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Null until a hotel info response arrives with status "200" and a non-null body;
     * loadHotelInfo returns early once it is set. Most display code (showHotelInfo, onMapReady,
     * openPhotoGallery) reads it without a null check, so those paths must only run after a
     * successful load.
     */
    public DpHotelInfoResponse hotelInfo;
    public TextView zipCodeText;
    public TextView openBathManCountText;
    /**
     * Holds "1" when carrier 1 has plans for this hotel, "0" when the glimpse search found none,
     * and stays empty while still unknown. It comes from the intent or saved state, or is set by
     * onCreate or onPlanGlimpseFinished, and hasOtherCarrierPlan reads it for carrier 2.
     */
    public String jalPlanExists;
    /**
     * Derived in onCreate: true only when workDataCondition has a non-empty workId. It makes plan
     * selection wait for a result (request 4), makes loadPlans persist conditions to preferences,
     * and makes canSwitchCarrier return false.
     */
    public boolean cartChange;
    public TextView addressText;
    public TextView openBathWomanCountText;
    public String anaPlanExists;
    public MapView mapView;
    public TextView openBathTogetherCountText;
    /**
     * True once the existence check for the other carrier is settled. When that check is running,
     * onPlansLoaded leaves the condition button disabled and onPlanGlimpseFinished enables it
     * later.
     */
    public boolean planCheckFinished;
    public String hotelCode;
    public View mapButton;
    public TextView bathManCountText;
    /**
     * False while a plan search request is in flight. It becomes true in the search callbacks or
     * when cancelPlanSearch cancels a request, and showFooter only enables sorting while it is
     * true.
     */
    public boolean planSearchFinished;
    public String hotelName;
    public View noMapView;
    public TextView bathWomanCountText;
    public DpPlanGlimpseApi planGlimpseApi;
    /**
     * Regenerated from the clock on every successful plan load. It keys the rows that
     * VacantSeatStore writes for that response, so the condition dialog and the seat screens read
     * seats from the latest search only.
     */
    public String vacantSeatKey;
    public View accessSection;
    public TextView bathTogetherCountText;
    /**
     * The working search conditions sent with every plan request. Calendar and filter results
     * replace them, and onPlansLoaded writes the selected flight keys back into searchCondition.
     */
    public DpSearchCondition searchCondition;
    public TextView accessSummaryText;
    public TextView saunaManCountText;
    /**
     * Set by a carrier tab switch and cleared when the next plan response, success or failure,
     * arrives. While it is set, an error dialog from the plan search is forced to action 1.
     */
    public boolean carrierSwitched;
    public DpLocationCondition locationCondition;
    public DisplayLabelsView trafficLabels;
    public TextView saunaWomanCountText;
    public RoomStockNotifier roomStockNotifier;
    public DpWorkDataCondition workDataCondition;
    public TextView accessText;
    public TextView saunaTogetherCountText;
    /**
     * True between touch start and touch end on the plan list, so onScrolledBack does not hide the
     * footer while a finger is down.
     */
    public boolean footerPinned;
    public DpHotelCondition hotelCondition;
    public View accessDetailView;
    public TableRow otherBathRow;
    public DpPlanCondition planCondition;
    public View accessToggleView;
    public TextView otherBathText;
    public boolean refusedJal;
    /**
     * Flight keys kept per carrier. buildPlanSearchParams sends them, and onPlansLoaded compares
     * them with the keys the server returns to detect a changed flight.
     */
    public DpBackupFlightKeys backupFlightKeys;
    public View accessEmptyView;
    public TableRow bathUseRow;
    public boolean refusedAna;
    public LoadingView loadingView;
    public View parkingRow;
    public TextView bathUseText;
    public LoadingView planLoadingView;
    public TextView parkingText;
    public AmenitiesView amenitiesView;
    public AnimationFooter footerAnimation;
    public View roomHeaderView;
    public View facilitiesRow;
    public JalanFooterBar footerBar;
    public View roomSection;
    public TextView facilitiesContentText;
    /**
     * Null while a plan search runs and rebuilt from each successful response. It carries the
     * outward and homeward titles and messages into FlightConditionDialog.
     */
    public FlightConditionDialog.AirBasicInfo flightInfo;
    public View roomDetailView;
    public TextView facilitiesSupportText;
    public View roomToggleView;
    public View serviceLeisureRow;
    public LinkedHashMap<String, String> hotelInfoParams;
    public TextView westernRoomCountText;
    public TextView serviceLeisureText;
    public TextView japaneseRoomCountText;
    public View serviceSupportRow;
    public Button conditionButton;
    public TextView japaneseWesternRoomCountText;
    public TextView serviceSupportText;
    /**
     * Total number of plans reported by the header of the first page. A fresh search resets it to
     * 0. The paging code compares it with planStart, and toggleOverlay and onPlanLoadFinished read
     * it as a plan count.
     */
    public int planTotalCount;
    public TextView etcRoomCountText;
    public TextView creditCardText;
    public TextView totalRoomCountText;
    public TextView checkInText;
    public TextView singleRoomCountText;
    public TextView checkOutText;
    public View amenitySupportRow;
    /**
     * The pre-prefixed fields are clones of the conditions taken in onCreate, before the user
     * edits anything. searchSameArea builds its hotel list search from these snapshots instead of
     * the live conditions.
     */
    public int preCarrierId;
    public TextView doubleRoomCountText;
    public TextView amenitySupportText;
    public DpSearchCondition preSearchCondition;
    public TextView twinRoomCountText;
    public PhotoGalleryStore photoGalleryStore;
    public DpLocationCondition preLocationCondition;
    public TextView suiteRoomCountText;
    /**
     * Hex timestamp key made once and kept across recreation by onSaveInstanceState. It lets this
     * activity and PhotoGalleryListActivity reach the same stored photo rows, which onDestroy
     * deletes only when the activity is finishing.
     */
    public String galleryPersistentKey;
    public DpHotelCondition preHotelCondition;
    public TextView singleAreaText;
    public MaterialButton planListButton;
    public DpPlanCondition prePlanCondition;
    public TextView doubleAreaText;
    /**
     * Same scheme as galleryPersistentKey, but for the review rows held by reviewStore.
     */
    public String ratingPersistentKey;
    public DpWorkDataCondition preWorkDataCondition;
    public TextView twinAreaText;
    public View rentHouseSection;
    public VersionRecordStore reviewStore;
    public DpBackupFlightKeys preBackupFlightKeys;
    public TextView rentHouse1NameText;
    public ReviewAdapter reviewAdapter;
    public ViewSwitcher headerSwitcher;
    public TextView rentHouse1NumText;
    /**
     * The most recent review request task. The review list's scroll handler only starts another
     * page once this task reports FINISHED, which keeps review page loads one at a time.
     */
    public ApiTask<ReviewListHandler> reviewTask;
    public View overlayView;
    public TextView rentHouse2NameText;
    public LinkedHashMap<String, String> reviewParams;
    public PicassoImageView hotelImage;
    public TextView rentHouse2NumText;
    public TextView headerAddressText;
    public TextView rentHouse3NameText;
    public BigDecimal rating;
    public RatingBar ratingBar;
    public TextView rentHouse3NumText;
    public TextView reviewCountText;
    public TextView rentHouseTotalText;
    public View reviewCountContainer;
    public TextView roomEquipmentText;
    /**
     * These four views are bound by ButterKnife.bind in setupLayout. They only matter when the
     * intent sets display_dp_search_same_area_target, in which case showHotelInfo fills them.
     */
    @BindView(R.id.result_jalan_logic_cell_search_same_area_large_area_rect)
    View mSearchSameAreaLargeAreaRect;
    @BindView(R.id.result_jalan_logic_cell_search_same_area_large_area_text)
    TextView mSearchSameAreaLargeAreaText;
    @BindView(R.id.result_jalan_logic_cell_search_same_area_small_area_rect)
    View mSearchSameAreaSmallAreaRect;
    @BindView(R.id.result_jalan_logic_cell_search_same_area_small_area_text)
    TextView mSearchSameAreaSmallAreaText;
    public ViewFlipper contentFlipper;
    public View internetRow;
    public View reviewProgress;
    /**
     * Expandable sections are set up the first time the basic info tab is shown, because
     * setupExpandable waits for a non-zero measured height and the sections only get one once that
     * pane is laid out.
     */
    public boolean basicInfoShown;
    public View internetDetailView;
    public ListView reviewList;
    public LinearLayout labelContainer;
    public View internetToggleView;
    public View reviewEmptyView;
    public TextView hotelNameText;
    public TextView internetText;
    public ReviewListHeaderView reviewHeader;
    public ViewSwitcher photoSwitcher;
    public TextView connectMethodText;
    public ListFooterView reviewFooter;
    public JalanActionBar actionBar;
    public TabHost tabHost;
    public TextView lendingPcText;
    public ViewGroup hotelGeneralContainer;
    public RadioGroup tabGroup;
    public ViewPager photoPager;
    public TextView connectFeeText;
    /**
     * Sort key sent as activeSort. It starts from AppSettings, the sort spinner changes it, and
     * loadPlans reloads it from settings when a fresh search begins.
     */
    public String sortKey;
    public DpSearchPlanClient searchPlanClient;
    public TabPagerAdapter photoTabAdapter;
    public TextView connectSupportText;
    public RecyclerView planList;
    public Button galleryButton;
    public View hotSpringSection;
    public boolean reviewTabShown;
    public PlanListAdapter3 planAdapter;
    public ReviewPickupView reviewPickup;
    public TextView hotSpringText;
    public LinearLayoutManager layoutManager;
    public TextView hotelCopyText;
    public TableRow hotSpringQualityRow;
    public SearchErrors.ErrorInfo conditionError;
    public EndlessScrollListener endlessScrollListener;
    public TextView photoCountText;
    public TableRow hotSpringEffectRow;
    public DpHotelInfoClient hotelInfoClient;
    public View addressRow;
    public View bathCountSection;
    public Page page = Page.DP_HOTEL_DETAIL;
    /**
     * Carrier in use, 1 or 2; hasIllegalParameters rejects 0. Carrier 2 maps to client type 2 and
     * afCd "AJ", and any other value maps to client type 1 and "JJ".
     */
    public int carrierId = 0;
    /**
     * Held around hotel info loading, every review request and result handler, and onDestroy's
     * cleanup. This keeps cancellation in onDestroy from interleaving with those steps.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Records which of the hotel, review and plan loads have completed at least once for this
     * instance; entries are only ever added.
     */
    public final EnumSet<LoadedSection> loadedSections = EnumSet.noneOf(LoadedSection.class);
    /**
     * Zero-based offset of the last plan page requested; requests send planStart + 1 as start.
     * Example: the first page is start 1, then onLoadMore moves planStart to 30 and asks for start
     * 31.
     */
    public int planStart = 0;
    /**
     * Stays true until a review response succeeds, so showReviewTab asks for the first page again
     * when the earlier attempt failed.
     */
    public boolean reviewFirstLoad = true;
    public boolean sortChanged = false;
    /**
     * -1 means the review total is not known yet. Once set, it limits paging: with 25 reviews and
     * 20 loaded, more are offered.
     */
    public int reviewTotal = -1;
    /**
     * First visible row at which the last automatic review page load started. The scroll handler
     * skips repeat callbacks at the same position, so one scroll does not queue the same page
     * twice.
     */
    public int lastFirstVisibleItem = -1;
    public int reviewPickupCount = -1;
    public boolean notPostable = false;
    /**
     * Guards DpTransitDetailDialogActivity against a double launch; it is cleared when request 6
     * returns RESULT_OK.
     */
    public boolean transitDetailShowing = false;
    /**
     * Set before starting most child screens and cleared in onResume, so repeated taps launch at
     * most one screen until this activity comes back to the front.
     */
    public boolean navigating = false;
    /**
     * Flight-reset errors found while the activity is not resumed are queued here as PendingAction
     * types and replayed in order by runPendingActions from onResume.
     */
    public final LinkedList<PendingAction> pendingActions = new LinkedList<>();
    /**
     * When online, a new spinner choice stores the sort order in settings, collapses expanded
     * plans and marks sortChanged so that a flight reset on the reloaded list shows the reload
     * error. When offline, it shows a FinishableDialog and leaves the current sort in place.
     */
    public final AdapterView.OnItemSelectedListener sortSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            FooterSortItem selectedItem = (FooterSortItem) ((BetterSpinner) parent).getSelectedItem();
            if (NetworkUtils.isConnected(getApplicationContext())) {
                sortKey = DpUtils.getSortKey(selectedItem.getItemSortTagNum());
                AppSettings.setDpSortOrder(DpHotelDetailActivity.this, sortKey);
                planAdapter.clearExpanded();
                sortChanged = true;
                reloadPlans();
            } else {
                FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };
    /**
     * Serialises onPlanGlimpseFinished, the other-carrier existence result handler.
     */
    public final ReentrantLock glimpseLock = new ReentrantLock();
    /**
     * One-shot layout listener: after the plan list lays out, it shows the footer when the last
     * row is visible or the adapter has no items, then removes itself. loadPlans and
     * onExpandToggle re-register it.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener planLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                    || planAdapter != null && !planAdapter.hasItems()) {
                showFooter();
            }
            planList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    /**
     * Registered in onCreate. Its isResumed check decides whether flight-reset errors are shown
     * now or queued, and whether general-info fragments may be added.
     */
    @NonNull
    public final ResumeObserver resumeObserver = new ResumeObserver();
    /**
     * Receives every action raised by the plan list rows, tabs and footer of PlanListAdapter3.
     */
    public final PlanListAdapter3.PlanListListener planAdapterListener = new PlanListAdapter3.PlanListListener() {
        @Override
        public void onPlanSelected(DpRoomPlan plan) {
            // Ignore the tap while another child screen is still being opened.
            if (navigating) {
                return;
            }
            navigating = true;
            Intent intent = new Intent(DpHotelDetailActivity.this, DpPlanDetailActivity.class)
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("hotel_code", hotelCode)
                    .putExtra("hotel_name", hotelName)
                    .putExtra("plan_code", plan.planCode).putExtra("room_code", plan.roomTypeCd)
                    .putExtra("dp_search_condition", searchCondition)
                    .putExtra("dp_hotel_condition", hotelCondition)
                    .putExtra("dp_plan_condition", planCondition)
                    .putExtra("dp_location_condition", locationCondition)
                    .putExtra("dp_work_data_condition", workDataCondition)
                    .putExtra("dp_backup_flight_keys", backupFlightKeys);
            // In cart-change mode the plan detail screen returns a result (request 4), which
            // onActivityResult passes back to this activity's caller before finishing.
            if (cartChange) {
                startActivityForResult(intent, 4);
            } else {
                startActivity(intent);
            }
            // The plan is recorded as read by hotel, plan and room codes as soon as its detail
            // screen is launched.
            AppSettings.appendAlreadyReadDpPlan(getApplicationContext(), hotelCode, plan.planCode, plan.roomTypeCd);
        }

        @Override
        public void onInfoClick() {
            Uri uri = Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(getString(R.string.dp_fuel_surcharge_info_url)));
            ActivityHelper.of(DpHotelDetailActivity.this)
                    .startSafely(new Intent("android.intent.action.VIEW", uri));
        }

        // Switching carrier clears the selected flight keys and encrypted work data before
        // reloading, so the new carrier's search does not start from the previous carrier's
        // selection.
        @Override
        public void onTabSelected(int carrier) {
            carrierSwitched = true;
            carrierId = carrier;
            planAdapter.selectTab(carrier);
            clearSelectedFlightKeys();
            reloadPlans();
            // The page-view label is "JAL" for carrier 1 and "ANA" for anything else.
            AnalyticsUtils.getInstance(getApplication()).trackDpPageViewWithEVar50(Page.DP_HOTEL_DETAIL_PLAN_LIST,
                    carrierId, cartChange, carrier == 1 ? "JAL" : "ANA");
        }

        @Override
        public void onExpandToggle() {
            // While rows are present, the footer is hidden during the expand animation, and
            // planLayoutListener shows it again if the end of the list turns out to be visible
            // after layout.
            if (planAdapter != null) {
                if (planAdapter.hasItems()) {
                    hideFooter();
                    planList.getViewTreeObserver().addOnGlobalLayoutListener(planLayoutListener);
                } else {
                    showFooter();
                }
            }
        }

        @Override
        public void onFlightSwitch(boolean outward) {
            if (outward) {
                openFlightCalendar(1);
            } else {
                openFlightCalendar(2);
            }
        }

        @Override
        public void onSeatFlagChanged(PlanListAdapter3 adapter, boolean outward) {
            // The response saved in the adapter supplies the board date, airports and messages;
            // direction 1 is outward and 2 is homeward, as openVacantSeatList expects.
            DpSearchPlanResponse.Response response = adapter.getSearchResponseValue();
            if (outward) {
                // The board date is converted between two date formats taken from string resources
                // before being handed on.
                String boardDate = DateUtils.convertFormat(response.outwardAirInfo.boardYmd, getString(R.string.coupon_list_adapter2_text_19),
                        getString(R.string.dp_seat_board_date_format));
                openVacantSeatList(1, boardDate, response.outwardDepartureAirportCode,
                        response.outwardArrivalAirportCode, response.outwardAirInfoMessage);
            } else {
                String boardDate = DateUtils.convertFormat(response.homewardAirInfo.boardYmd, getString(R.string.coupon_list_adapter2_text_19),
                        getString(R.string.dp_seat_board_date_format));
                openVacantSeatList(2, boardDate, response.homewardDepartureAirportCode,
                        response.homewardArrivalAirportCode, response.homewardAirInfoMessage);
            }
        }

        // Both directions open the same calendar with the same extras. Only the request code
        // differs, 2 for outward and 3 for homeward, and onActivityResult uses it to decide which
        // flight keys to clear.
        public final void openFlightCalendar(int direction) {
            if (navigating) {
                return;
            }
            navigating = true;
            if (direction == 1) {
                startActivityForResult(new Intent(DpHotelDetailActivity.this,
                        DpFlightCalendarActivity.class).putExtra("page", page)
                        .putExtra("dp_carrier_id", carrierId)
                        .putExtra("dp_search_condition", searchCondition), 2);
            } else {
                startActivityForResult(new Intent(DpHotelDetailActivity.this,
                        DpFlightCalendarActivity.class).putExtra("page", page)
                        .putExtra("dp_carrier_id", carrierId)
                        .putExtra("dp_search_condition", searchCondition), 3);
            }
        }

        @Override
        public void onSearchAgain() {
            openFilter();
        }

        @Override
        public void onGttLinkClick(String url) {
            ActivityHelper.of(DpHotelDetailActivity.this)
                    .startSafely(new Intent("android.intent.action.VIEW",
                    Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL(url))));
        }

        @Override
        public void onRetry() {
            reloadPlans();
        }

        @Override
        public void onCouponsClick(ArrayList<DiscountCoupon> coupons, String name) {
            Intent intent = new Intent(DpHotelDetailActivity.this, DiscountCouponDetailActivity.class);
            intent.putParcelableArrayListExtra("key_request_coupons", coupons);
            intent.putExtra("hotel_name", name);
            intent.putExtra("from_dp", true);
            startActivity(intent);
        }

        @Override
        public void onSeatListToggle(PlanListAdapter3 adapter, boolean outward) {
            // Blocks a second transit detail launch until request 6 comes back.
            if (transitDetailShowing) {
                return;
            }
            transitDetailShowing = true;
            DpSearchPlanResponse.Response response = adapter.getSearchResponseValue();
            DpTransitDetailCondition condition = new DpTransitDetailCondition();
            // Rank 1 is the outward leg and rank 2 the homeward leg; the messages are taken from
            // the matching leg of the adapter's response.
            condition.rank = !outward ? 2 : 1;
            condition.label = vacantSeatKey;
            condition.messages = outward ? response.outwardTransitInfoMessage
                    : response.homewardTransitInfoMessage;
            startActivityForResult(new Intent(DpHotelDetailActivity.this,
                    DpTransitDetailDialogActivity.class)
                    .putExtra("dp_carrier_id", carrierId)
                    .putExtra("dp_transit_detail_condition", condition), 6);
        }

        @Override
        public void onFooterTapped() {
            // Nothing to load when every plan up to the total has already been requested.
            if (planTotalCount <= planStart) {
                return;
            }
            // A load-more already running wins; without this check a second tap would start a
            // request that cancels the first.
            if (planAdapter.isLoadingMore()) {
                return;
            }
            // Unlike onLoadMore, this path leaves planStart unchanged, so the request asks for
            // start planStart + 1 as it stands.
            planAdapter.setLoadingMore();
            loadPlans();
        }

        @Override
        public boolean isTabEnabled() {
            // The tabs are usable only outside cart-change mode, with neither carrier refused, and
            // when the other carrier is known to have plans.
            return canSwitchCarrier(carrierId);
        }
    };
    public final ListTouchObserver.Listener footerTouchListener = new ListTouchObserver.Listener() {
        @Override
        public void onTouchStart(View view, int position) {
            showFooter();
            footerPinned = true;
        }

        @Override
        public void onTouchEnd() {
            // On release the footer hides again only if rows exist and the last row is not
            // visible, so a short list or the list end keeps it shown.
            if (planAdapter != null && planAdapter.hasItems()
                    && layoutManager.findLastVisibleItemPosition() < layoutManager.getItemCount() - 1) {
                hideFooter();
            }
            footerPinned = false;
        }
    };

    /**
     * Hex string of the current time in milliseconds, so 255 ms would give "ff". It keys the
     * gallery, review and vacant-seat stores.
     */
    public static String createPersistentKey() {
        return Long.toHexString(new Date().getTime());
    }

    /**
     * Tapping the tab that is already showing only toggles the overlay. Otherwise the overlay is
     * closed first, and because basic info is child 0, the flipper always slides in from the
     * right.
     */
    private void showBasicInfoTab() {
        if (contentFlipper.getDisplayedChild() == 0) {
            toggleOverlay();
            return;
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            toggleOverlay();
        }
        tabGroup.check(R.id.dp_hotel_detail_tab_basic_info);
        contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_in));
        contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_right_out));
        contentFlipper.setDisplayedChild(0);
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_BASIC_INFO, carrierId,
                cartChange);
        // Expandable sections are set up only on the first visit, since each call adds another
        // layout listener.
        if (!basicInfoShown) {
            setupExpandableSections();
            basicInfoShown = true;
        }
    }

    /**
     * The slide direction depends on where the flipper comes from: from child 0 the plan list
     * slides in from the left, and from child 2 or 3 it slides in from the right.
     */
    private void showPlanTab() {
        if (contentFlipper.getDisplayedChild() == 1) {
            toggleOverlay();
            return;
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            toggleOverlay();
        }
        int inAnimation;
        int outAnimation;
        if (contentFlipper.getDisplayedChild() < 1) {
            inAnimation = R.anim.plist_translate_to_left_in;
            outAnimation = R.anim.plist_translate_to_left_out;
        } else {
            inAnimation = R.anim.plist_translate_to_right_in;
            outAnimation = R.anim.plist_translate_to_right_out;
        }
        tabGroup.check(R.id.dp_hotel_detail_tab_plan);
        contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), inAnimation));
        contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), outAnimation));
        contentFlipper.setDisplayedChild(1);
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_PLAN_LIST, carrierId,
                cartChange);
    }

    /**
     * The view that was tapped decides the area level. The small-area rect passes the small area
     * code, while the large-area rect sets the small code to null so that the search covers the
     * whole large area.
     */
    private void searchSameArea(String largeAreaCode, String smallAreaCode, View view) {
        Intent intent = new Intent(this, DpHotelListActivity.class);
        boolean smallArea;
        if (view.getId() == R.id.result_jalan_logic_cell_search_same_area_small_area_rect) {
            smallArea = true;
        } else {
            smallArea = false;
        }
        Intent currentIntent = getIntent();
        // This mutates the preLocationCondition snapshot in place; the live locationCondition is
        // not touched.
        preLocationCondition.setLargeAreaCode(largeAreaCode).setSmallAreaCode(!smallArea ? null : smallAreaCode);
        intent.putExtra("dp_location_condition", preLocationCondition).putExtra("key_search_same_area", true);
        boolean fromHotels = currentIntent.getBooleanExtra("key_from_dp_hotels", false);
        boolean fromItinerary = currentIntent.getBooleanExtra("key_from_dp_itinerary", false);
        // When the caller is the hotel list, only the location and the same-area flag travel back
        // in the result. Otherwise the original conditions from onCreate are attached so that a
        // new list screen can search with them.
        if (!fromHotels) {
            intent.putExtra("dp_carrier_id", preCarrierId).putExtra("dp_search_condition", preSearchCondition)
                    .putExtra("dp_hotel_condition", preHotelCondition)
                    .putExtra("dp_plan_condition", prePlanCondition)
                    .putExtra("dp_work_data_condition", preWorkDataCondition)
                    .putExtra("dp_backup_flight_keys", preBackupFlightKeys);
            DpUtils.copyCommonExtras(currentIntent, intent);
        }
        // From the itinerary the list opens for result 7, and onActivityResult finishes this
        // screen when it returns. From the hotel list this screen returns RESULT_OK and closes. In
        // every other case it starts the list and closes.
        if (fromItinerary) {
            startActivityForResult(intent, 7);
        } else if (fromHotels) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
            finish();
        }
        AnalyticsUtils.getInstance(getApplication())
                .trackDpEvent(Page.PUSH_DP_HOTEL_DETAIL_SEARCH_SAME_AREA,
                Event.getPushHotelDetailSearchSameAreaEvent(smallArea), carrierId, cartChange);
    }

    /**
     * Dispatches on the action set as ErrorInfo.level: 3 finishes the screen, 4 and 5 return to
     * the caller screen named by dp_called_from, 10 reloads plans, and any other action does
     * nothing.
     */
    @Override
    public void onDialogAction(int requestCode, int which, int action) {
        if (action != 3) {
            if (action != 4 && action != 5) {
                if (action == 10) {
                    reloadPlans();
                }
            } else {
                // A missing or empty dp_called_from is treated as "dp_top", so the default branch
                // opens DpTopActivity.
                String calledFrom = getIntent().getStringExtra("dp_called_from");
                if (TextUtils.isEmpty(calledFrom)) {
                    calledFrom = "dp_top";
                }
                Intent intent;
                switch (calledFrom) {
                    case "hotels":
                        // For the hotels caller, an A/B test flag chooses between returning to the
                        // Flutter screen passed in the intent and returning to HotelsActivity.
                        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
                            FlutterScreen screen =
                                    (FlutterScreen) getIntent().getSerializableExtra("error_return_to_flutter_screen");
                            intent = JalanFlutterActivity.createIntent((JalanApplication) getApplicationContext(),
                                    screen);
                        } else {
                            intent = new Intent(this, HotelsActivity.class);
                        }
                        break;
                    case "hotel_detail":
                        intent = new Intent(this, HotelDetailActivity.class);
                        break;
                    default:
                        intent = new Intent(this, DpTopActivity.class);
                        break;
                }
                // An existing instance of the target is reused and the activities above it close.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    /**
     * Mutates the shared condition objects in place, and the next plan request built from them
     * goes out without the selection.
     */
    public final void clearSelectedFlightKeys() {
        DpSearchCondition condition = searchCondition;
        condition.selectedOutwardFlightKey = null;
        condition.selectedHomewardFlightKey = null;
        DpWorkDataCondition workData = workDataCondition;
        workData.encryptedWorkSearchCondition = null;
        workData.encryptedRsvData = null;
    }

    /**
     * Stores the hotel photos under a category from a string resource, then every gallery item
     * under its own category, in response order. Rows are inserted only when the combined list is
     * non-empty. hotelInfo.response and both photo lists must be non-null when this runs.
     */
    public final void savePhotoGallery() {
        DpHotelInfoResponse.HotelInfoResponse response = hotelInfo.response;
        LinkedList<ContentValues> list = new LinkedList<>();
        for (DpHotelInfoResponse.HotelPhoto photo : response.hotelPhotoList) {
            ContentValues values = new ContentValues();
            values.put("photo_gallery_category", getString(R.string.dp_hotel_detail_photo_category));
            values.put("photo_gallery_url", photo.hotelPhotoUrl);
            values.put("photo_gallery_caption", photo.hotelPhotoCaption);
            list.add(values);
        }
        for (DpHotelInfoResponse.PhotoGallery gallery : response.photoGalleryList) {
            for (DpHotelInfoResponse.PhotoItem item : gallery.photoItemList) {
                ContentValues values = new ContentValues();
                values.put("photo_gallery_category", gallery.photoCategory);
                values.put("photo_gallery_url", item.photoItemUrl);
                values.put("photo_gallery_caption", item.photoItemCaption);
                list.add(values);
            }
        }
        if (photoGalleryStore != null && !list.isEmpty()) {
            photoGalleryStore.insertAll(list);
        }
        // The gallery button appears only when the hotel photo list is empty but gallery rows were
        // stored; see hasGalleryOnlyPhotos.
        galleryButton.setVisibility(hasGalleryOnlyPhotos() ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener removes itself on the first layout with a non-zero content height, hands the
     * content and toggle to ExpandUtils while that height is measurable, and then collapses the
     * content to height 0.
     */
    public final void setupExpandable(View content, View toggle) {
        // Waits for the first layout so that the content height is known before collapsing it
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private void updateToggle(TextView label, ImageView icon, boolean expanded) {
                label.setText(expanded ? R.string.section_close_label : R.string.section_more_label);
                icon.setImageResource(expanded ? R.drawable.area_tree_adapter_image : R.drawable.area_tree_adapter_image_2);
            }

            @Override
            public void onGlobalLayout() {
                if (content.getHeight() > 0) {
                    TextView label = (TextView) toggle.findViewById(R.id.dp_hotel_detail_label);
                    ImageView icon = (ImageView) toggle.findViewById(R.id.dp_hotel_detail_icon);
                    DisplayUtils.removeGlobalLayoutListener(content, this);
                    // ExpandUtils calls back with the expanded state, and updateToggle switches
                    // the label between close and more and swaps the arrow image.
                    ExpandUtils.setup(content, toggle, 0, expanded -> updateToggle(label, icon, expanded));
                    ViewBindingAdapter.setHeight(content, 0);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Drains the queue in FIFO order. Type 1 shows the reload error, type 2 the cart error and
     * type 3 the plain flight-changed notice; any other type is discarded.
     */
    public final void runPendingActions() {
        while (pendingActions.size() > 0) {
            PendingAction action = pendingActions.poll();
            if (1 == action.type) {
                showFlightResetReloadError();
                continue;
            }
            if (2 == action.type) {
                showFlightResetCartError();
                continue;
            }
            if (3 == action.type) {
                showFlightResetError();
            }
        }
    }

    /**
     * Does nothing when the footer bar has not been bound.
     */
    public final void setSortEnabled(boolean enabled) {
        JalanFooterBar bar = footerBar;
        if (bar != null) {
            bar.getSortSpinner().setEnabled(enabled);
        }
    }

    /**
     * Called when plan loading and any other-carrier check are both done. Sorting is enabled only
     * when the search found at least one plan.
     */
    public final void onPlanLoadFinished() {
        planLoadingView.setVisibility(View.GONE);
        conditionButton.setEnabled(true);
        setSortEnabled(planTotalCount > 0);
    }

    /**
     * The condition button doubles as a re-entry guard: its click handler disables it after
     * opening the dialog, and onClose or onChangeCondition enable it again.
     */
    public final void showFlightConditionDialog() {
        if (!conditionButton.isEnabled()) {
            return;
        }
        CursorLoader loader;
        DpVacantSeat outwardSeat;
        DpVacantSeat homewardSeat;
        // Seats are read only when a search has produced a vacantSeatKey. The cursor loader runs
        // loadInBackground directly on the calling thread.
        if (vacantSeatKey != null && (loader = (CursorLoader) new VacantSeatStore(getApplicationContext(),
                vacantSeatKey, carrierId).loadSelectedSeats()) != null) {
            Cursor cursor = loader.loadInBackground();
            // The first row is taken as the outward seat and the second, if present, as the
            // homeward seat; with no rows both are null.
            if (cursor != null && cursor.moveToFirst()) {
                outwardSeat = DpContract.DpVacantSeat.loadFromCursor(cursor);
                homewardSeat = cursor.moveToNext() ? DpContract.DpVacantSeat.loadFromCursor(cursor) : null;
            } else {
                outwardSeat = null;
                homewardSeat = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            outwardSeat = null;
            homewardSeat = null;
        }
        FlightConditionDialog.newInstance(carrierId, flightInfo, outwardSeat, homewardSeat, searchCondition,
                locationCondition, hotelCondition, planCondition, cartChange, 1)
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Formats a range with the wave and suffix strings. For from "20" and to "30" the text is 20,
     * wave, 30, suffix; with only one end it is that value plus the suffix; with neither it is the
     * hyphen string.
     */
    public final void setAreaText(String from, String to, TextView view) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            builder.append(from);
            builder.append(getString(R.string.dp_wave));
            builder.append(to);
            builder.append(getString(R.string.dp_tubo));
        } else if (!TextUtils.isEmpty(from)) {
            builder.append(from);
            builder.append(getString(R.string.dp_tubo));
        } else if (!TextUtils.isEmpty(to)) {
            builder.append(to);
            builder.append(getString(R.string.dp_tubo));
        } else {
            builder.append(getString(R.string.hyphen_separator));
        }
        view.setText(builder);
    }

    /**
     * Action 4 leads back to the calling top screen in onDialogAction.
     */
    public final void showFlightConditionError() {
        SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
        info.level = 4;
        info.message = getString(R.string.dp_error_retry_later);
        showErrorDialog(0, info);
    }

    /**
     * Marks the hotel as loaded. A plan search starts only if no plans have loaded yet, and the
     * condition button stays disabled until it finishes. The gallery is saved before
     * showHotelInfo, because the photo count shown there is read from photoGalleryStore.
     */
    public final void onHotelInfoLoaded() {
        loadedSections.add(LoadedSection.HOTEL);
        if (!loadedSections.contains(LoadedSection.PLAN)) {
            conditionButton.setEnabled(false);
            loadPlans();
        }
        loadFirstReviews();
        savePhotoGallery();
        showHotelInfo();
        setupMap();
    }

    /**
     * Skipped when the activity is finishing. The request code comes back in onDialogShown and
     * onDialogAction, and codes 1 to 3 also copy the message into the plan list.
     */
    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo info) {
        if (!isFinishing()) {
            new ErrorDialog.ErrorDialogBuilder(this).setMessageInfo(info).setTag("dialog_error")
                    .setRequestCode(requestCode).show(false);
        }
    }

    /**
     * Builds the plan search query. The condition objects add their own params first, then fixed
     * values follow: page size 30, a one-based start, and image sizes. The outward key sent comes
     * from the per-carrier backup key and the homeward key from the per-carrier flight key.
     */
    public final LinkedHashMap<String, String> buildPlanSearchParams(int start) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        searchCondition.toQueryParams(map);
        hotelCondition.addParams(map);
        planCondition.addToMap(map);
        map.put("yadNo", hotelCode);
        map.put("distCd", "01");
        map.put("kenCd", locationCondition.prefectureCode);
        map.put("lrgCd", locationCondition.largeAreaCode);
        String accessToken = JalanAuth.getAccessToken(getApplicationContext());
        // The token is sent only for a signed-in user with a non-empty access token.
        if (!TextUtils.isEmpty(accessToken)) {
            map.put("token", accessToken);
        }
        map.put("wkId", workDataCondition.workId);
        map.put("wkSearchConditionEncrypt", workDataCondition.encryptedWorkSearchCondition);
        map.put("rsvDataEncrypt", workDataCondition.encryptedRsvData);
        map.put("afCd", carrierId == 2 ? "AJ" : "JJ");
        map.put("outputMode", "1");
        map.put("count", "30");
        map.put("start", Integer.toString(start));
        map.put("logoImageSize", "3");
        map.put("roomPlanImageSize", "5");
        // loadPlans overwrites activeSort with sortKey right after this method returns.
        map.put("activeSort", AppSettings.getDpSortOrder(this));
        if (!TextUtils.isEmpty(backupFlightKeys.getBackupKey(carrierId))) {
            map.put("selectedOutwardFlightKey", backupFlightKeys.getBackupKey(carrierId));
        }
        if (!TextUtils.isEmpty(backupFlightKeys.getFlightKey(carrierId))) {
            map.put("selectedHomewardFlightKey", backupFlightKeys.getFlightKey(carrierId));
        }
        return map;
    }

    /**
     * Same guard and tagging as showErrorDialog, but the message comes from the RetrofitError,
     * with 3 passed alongside it.
     */
    public void showRetrofitErrorDialog(int requestCode, RetrofitError error) {
        if (!isFinishing()) {
            new ErrorDialog.ErrorDialogBuilder(this).setError(error, 3).setTag("dialog_error")
                    .setRequestCode(requestCode).show(false);
        }
    }

    public final void onAddressClick() {
        DpHotelInfoResponse response = hotelInfo;
        if (response == null) {
            return;
        }
        // The map tab opens only when both coordinates are present; otherwise the tap is ignored.
        if (!TextUtils.isEmpty(response.response.hotelLatitude)
                && !TextUtils.isEmpty(hotelInfo.response.hotelLongitude)) {
            showMapTab();
        }
    }

    /**
     * Action 1 matches no branch in onDialogAction, so this dialog only informs.
     */
    public final void showFlightResetError() {
        SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
        info.level = 1;
        info.message = getString(R.string.dp_flight_changed);
        showErrorDialog(0, info);
    }

    /**
     * Re-sends the page view for the tab that is checked, called from onResume. An unknown checked
     * id sends nothing.
     */
    public final void trackCurrentTab() {
        Page currentPage;
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.dp_hotel_detail_tab_basic_info:
                currentPage = Page.DP_HOTEL_DETAIL_BASIC_INFO;
                break;
            case R.id.dp_hotel_detail_tab_map:
                currentPage = Page.DP_HOTEL_DETAIL_MAP;
                break;
            case R.id.dp_hotel_detail_tab_plan:
                currentPage = Page.DP_HOTEL_DETAIL_PLAN_LIST;
                break;
            case R.id.dp_hotel_detail_tab_review:
                currentPage = Page.DP_HOTEL_DETAIL_REVIEW_LIST;
                break;
            default:
                currentPage = null;
                break;
        }
        if (currentPage != null) {
            AnalyticsUtils.getInstance(getApplication()).trackDpPageView(currentPage, carrierId, cartChange);
        }
    }

    /**
     * Sends galleryPersistentKey, so the gallery screen reads the rows savePhotoGallery stored. It
     * reads the hotel name from hotelInfo, so hotel info must have loaded first.
     */
    public void openPhotoGallery() {
        if (navigating) {
            return;
        }
        navigating = true;
        Intent intent = new Intent(this, PhotoGalleryListActivity.class);
        intent.putExtra("persistent_key", galleryPersistentKey);
        intent.putExtra("hotel_name", hotelInfo.response.hotelName);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_is_cart_change", cartChange);
        startActivity(intent);
    }

    /**
     * Counts above 999 show as "999+". The text is set only when the view is made visible.
     */
    public final void setPhotoCount(int visibility, int count) {
        // The right margin is recomputed before every visibility change. Example: 1200 photos
        // shows "999+" and 42 shows "42".
        adjustPhotoCountMargin(photoCountText);
        if (visibility == View.VISIBLE) {
            photoCountText.setText(count > 999 ? "999+" : Integer.toString(count));
        }
        photoCountText.setVisibility(visibility);
    }

    /**
     * The filter opens for result 5, with the hotel type tab disabled. disable_tab is also set
     * when there is no work id, that is outside cart-change mode.
     */
    public final void openFilter() {
        if (navigating) {
            return;
        }
        navigating = true;
        Intent intent = new Intent(this, DpFilterActivity.class);
        intent.putExtra("page", page).putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", searchCondition)
                .putExtra("dp_location_condition", locationCondition)
                .putExtra("dp_hotel_condition", hotelCondition).putExtra("dp_plan_condition", planCondition)
                .putExtra("dp_work_data_condition", workDataCondition).putExtra("disable_hotel_type_tab", true)
                .putExtra("dp_is_cart_change", cartChange);
        DpWorkDataCondition condition = workDataCondition;
        if (condition == null || TextUtils.isEmpty(condition.workId)) {
            intent.putExtra("disable_tab", true);
        }
        startActivityForResult(intent, 5);
    }

    /**
     * Action 10 reloads the plans through onDialogAction.
     */
    public final void showFlightResetReloadError() {
        SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
        info.level = 10;
        info.message = getString(R.string.dp_flight_reset_reload);
        showErrorDialog(1, info);
    }

    /**
     * Opens the seat list for result 1, with direction 1 outward and 2 homeward. The vacant seat
     * key goes in as the note only outside cart-change mode, and onActivityResult stores the
     * flight key returned for that direction.
     */
    public void openVacantSeatList(int direction, String boardDate, String departureAirportCode,
            String arrivalAirportCode, ArrayList<DpMessage> messages) {
        if (navigating) {
            return;
        }
        navigating = true;
        DpAirChangeCondition condition = new DpAirChangeCondition();
        boolean isCartChange = condition.changed = cartChange;
        condition.outInFlag = direction;
        condition.flightType = boardDate;
        condition.depAptCode = departureAirportCode;
        condition.arrAptCode = arrivalAirportCode;
        condition.messages = messages;
        if (!isCartChange) {
            condition.note = vacantSeatKey;
        }
        startActivityForResult(new Intent(this, DpVacantSeatListActivity.class).putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_work_data_condition", workDataCondition)
                .putExtra("dp_air_change_condition", condition), 1);
    }

    /**
     * Action 4 leads back to the calling top screen in onDialogAction.
     */
    public final void showFlightResetCartError() {
        SearchErrors.ErrorInfo info = new SearchErrors.ErrorInfo();
        info.level = 4;
        info.message = getString(R.string.dp_flight_changed_in_cart);
        showErrorDialog(1, info);
    }

    /**
     * The footer hides, the spinner's detachFromWindow is called, and sorting is disabled while
     * the footer is out of view.
     */
    public final void hideFooter() {
        footerAnimation.setVisibility(View.GONE);
        footerBar.getSortSpinner().detachFromWindow();
        setSortEnabled(false);
    }

    /**
     * Sorting is re-enabled only once the current plan search has finished.
     */
    public final void showFooter() {
        footerAnimation.setVisibility(View.VISIBLE);
        setSortEnabled(planSearchFinished);
    }

    public final void setupListeners() {
        // Performing a click on the plan tab runs the same handler as a real tab tap, so tab
        // state, animation and tracking stay in step.
        planListButton.setOnClickListener(view -> findViewById(R.id.dp_hotel_detail_tab_plan).performClick());
        addressRow.setOnClickListener(view -> onAddressClick());
        findViewById(R.id.dp_hotel_detail_tab_basic_info).setOnClickListener(view -> showBasicInfoTab());
        findViewById(R.id.dp_hotel_detail_tab_plan).setOnClickListener(view -> showPlanTab());
        findViewById(R.id.dp_hotel_detail_tab_review).setOnClickListener(view -> showReviewTab());
        ((RadioButton) findViewById(R.id.dp_hotel_detail_tab_map)).setOnClickListener(view -> showMapTab());
        // A tap on the visible overlay goes to the basic info tab and checks its radio button
        // explicitly.
        findViewById(R.id.header_view_2).setOnClickListener(view -> {
            if (overlayView.getVisibility() == View.VISIBLE) {
                findViewById(R.id.dp_hotel_detail_tab_basic_info).performClick();
                tabGroup.check(R.id.dp_hotel_detail_tab_basic_info);
            }
        });
        footerBar.getSortSpinner().setOnItemSelectedListener(sortSelectedListener);
        endlessScrollListener = new EndlessScrollListener((LinearLayoutManager) planList.getLayoutManager(), 1) {
            @Override
            public void onScrolledBack() {
                // Scrolling back up hides the footer unless a touch has pinned it or the list is
                // empty.
                if (!footerPinned && planAdapter != null && planAdapter.hasItems()) {
                    hideFooter();
                }
            }

            @Override
            public boolean onLoadMore() {
                // Offline, the endless listener is told the end is reached, so it stops asking for
                // pages.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    markEndReached();
                    return false;
                }
                // Next page offset. With 45 plans and planStart 0, start becomes 30, which is
                // below 45, so the request asks for start 31; on the next call 60 is not below 45,
                // so paging stops and the footer shows.
                int start = planStart + Integer.parseInt("30");
                if (planTotalCount <= start) {
                    showFooter();
                    return false;
                }
                planStart = start;
                planAdapter.setLoadingMore();
                loadPlans();
                return true;
            }
        };
        mapButton.setOnClickListener(view -> showMapTab());
    }

    /**
     * Starts a plan request. An adapter detached by reloadPlans means a fresh first page; an
     * attached adapter means the next page after planStart.
     */
    public final void loadPlans() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            // Offline with no list yet, the network error appears inside the list; when a list is
            // already showing, a FinishableDialog is shown instead. Either way the loading states
            // are cleared and the condition button is enabled.
            if (planList.getAdapter() == null) {
                planList.setAdapter(this.planAdapter);
                this.planAdapter.setErrorState("", SearchErrors.ErrorResult.ERROR_NETWORK);
            } else {
                FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
            }
            this.planAdapter.clearLoadingMore();
            planLoadingView.setVisibility(View.GONE);
            PlanListAdapter3 adapter = this.planAdapter;
            // Refreshes only the last row, where the load-more footer lives.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            conditionButton.setEnabled(true);
            return;
        }
        // A running search is cancelled first, so only one plan request is in flight.
        cancelPlanSearch();
        setSortEnabled(false);
        searchPlanClient = DpSearchPlanClient.newInstance(getApplicationContext(), carrierId != 2 ? 1 : 2);
        flightInfo = null;
        LinkedHashMap<String, String> map;
        // Fresh search: start 1, the sort key is reloaded from settings, the total is reset and
        // expanded rows are collapsed.
        if (planList.getAdapter() == null) {
            map = buildPlanSearchParams(1);
            sortKey = AppSettings.getDpSortOrder(this);
            planTotalCount = 0;
            this.planAdapter.clearExpanded();
        } else {
            map = buildPlanSearchParams(planStart + 1);
        }
        map.put("activeSort", sortKey);
        // In cart-change mode the current conditions are written to preferences before each
        // request, and onCreate loads them back for the next cart-change screen.
        if (cartChange) {
            SharedPreferences.Editor editor = AppSettings.getDefaultPreferences(getApplicationContext()).edit();
            searchCondition.saveJrPriceRange(editor);
            locationCondition.saveCartChangePreferences(editor);
            hotelCondition.saveCartPrefs(editor);
            planCondition.saveCartChangePrefs(editor);
            editor.apply();
        }
        planSearchFinished = false;
        this.planAdapter.setErrorState(null, SearchErrors.ErrorResult.NO_ERROR);
        // Re-armed for every request, so the footer check runs on the list's first layout after
        // the result arrives.
        planList.getViewTreeObserver().addOnGlobalLayoutListener(planLayoutListener);
        searchPlanClient.callbackApi(map, new Callback<DpSearchPlanResponse>() {
            @Override
            public void success(DpSearchPlanResponse response, Response rawResponse) {
                // Anything other than resultStatus "200", including a null body, goes through the
                // error path.
                if (response != null && "200".equals(response.resultStatus)) {
                    onPlansLoaded(response);
                    String spinnerSelectedItemName = footerBar.getSpinnerSelectedItemName();
                    AnalyticsUtils.getInstance(getApplication())
                            .trackDpEvent(Page.DP_HOTEL_DETAIL_PLAN_LIST,
                            Event.getSortEvent(getApplicationContext(), spinnerSelectedItemName), carrierId,
                            cartChange);
                } else {
                    int errorScreen;
                    // Error screen 7 is used when there is a work id and 3 otherwise. SearchErrors
                    // uses this value to pick the error type and message.
                    if (workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId)) {
                        errorScreen = 7;
                    } else {
                        errorScreen = 3;
                    }
                    if (response != null) {
                        SearchErrors.ErrorResult errorType = SearchErrors.classifyErrors(response.errorList, errorScreen);
                        // With no plans yet and a classified error that is not text-only, the
                        // error shows inside the list. Otherwise a dialog with request 3 is shown,
                        // and onDialogShown copies its message into the list.
                        if (planTotalCount == 0 && errorType != SearchErrors.ErrorResult.ERROR_TEXT_ONLY) {
                            planAdapter.setErrorState("", errorType);
                            planAdapter.notifyDataSetChanged();
                        } else {
                            SearchErrors.ErrorInfo info = SearchErrors.combineErrors(response.errorList, errorScreen);
                            // After a carrier switch the action is forced to 1, which
                            // onDialogAction does not handle, so the dialog only closes.
                            if (carrierSwitched) {
                                info.level = 1;
                            }
                            showErrorDialog(3, info);
                        }
                    }
                    // The adapter is attached even on error, so the list can show its error row.
                    planList.setAdapter(planAdapter);
                    loadingView.setVisibility(View.GONE);
                    onPlanLoadFinished();
                }
                // These flags reset on every successful HTTP callback, whatever the result status.
                carrierSwitched = false;
                planSearchFinished = true;
                sortChanged = false;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure caused by cancelPlanSearch, or one arriving while finishing, is
                // dropped, and in that case the flags are left as they are.
                if (!searchPlanClient.isCanceled() && !isFinishing()) {
                    showRetrofitErrorDialog(3, error);
                    error.toString();
                    carrierSwitched = false;
                    planSearchFinished = true;
                    sortChanged = false;
                }
            }
        });
    }

    /**
     * Resolves the basic info views by id. It must run after setupLayout has called
     * setContentView; tapping a photo in the pager opens the gallery.
     */
    public final void bindBasicInfoViews() {
        labelContainer = (LinearLayout) findViewById(R.id.dp_hotel_detail_label_container);
        hotelNameText = (TextView) findViewById(R.id.hotel_name_text);
        photoSwitcher = (ViewSwitcher) findViewById(R.id.room_count_view);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // TabPagerAdapter links the TabHost indicators to the ViewPager pages; showHotelInfo adds
        // one tab per hotel photo.
        ViewPager pager = photoPager = (ViewPager) findViewById(R.id.dp_hotel_detail_photo_pager);
        (photoTabAdapter = new TabPagerAdapter(this, tabHost, pager, null))
                .setItemClickListener(this::openPhotoGallery);
        galleryButton = (Button) findViewById(R.id.dp_hotel_detail_gallery_button);
        (reviewPickup = (ReviewPickupView) findViewById(R.id.dp_hotel_detail_review_pickup)).setReviewPickupClickListener(this);
        hotelCopyText = (TextView) findViewById(R.id.dp_hotel_detail_hotel_copy_text);
        photoCountText = (TextView) findViewById(R.id.dp_hotel_detail_photo_count_text);
        addressRow = findViewById(R.id.onsen_small_address_layout);
        zipCodeText = (TextView) findViewById(R.id.dp_hotel_detail_zip_code_text);
        addressText = (TextView) findViewById(R.id.dp_hotel_detail_address_text);
        mapView = (MapView) findViewById(R.id.dp_hotel_detail_map_view);
        mapButton = findViewById(R.id.dp_hotel_detail_map_button);
        noMapView = findViewById(R.id.dp_hotel_detail_no_map_view);
        accessSection = findViewById(R.id.dp_hotel_detail_access_section);
        accessSummaryText = (TextView) findViewById(R.id.dp_hotel_detail_access_summary_text);
        trafficLabels = (DisplayLabelsView) findViewById(R.id.dp_hotel_detail_traffic_labels);
        accessText = (TextView) findViewById(R.id.dp_hotel_detail_access_text);
        accessDetailView = findViewById(R.id.dp_hotel_detail_access_detail_view);
        accessToggleView = findViewById(R.id.dp_hotel_detail_access_toggle_view);
        accessEmptyView = findViewById(R.id.dp_hotel_detail_access_empty_view);
        parkingRow = findViewById(R.id.dp_hotel_detail_parking_row);
        parkingText = (TextView) findViewById(R.id.dp_hotel_detail_parking_text);
        roomHeaderView = findViewById(R.id.dp_hotel_detail_room_header_view);
        roomSection = findViewById(R.id.dp_hotel_detail_room_section);
        roomDetailView = findViewById(R.id.dp_hotel_detail_room_detail_view);
        roomToggleView = findViewById(R.id.dp_hotel_detail_room_toggle_view);
        westernRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_western_room_count_text);
        japaneseRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_japanese_room_count_text);
        japaneseWesternRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_japanese_western_room_count_text);
        etcRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_etc_room_count_text);
        totalRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_total_room_count_text);
        singleRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_single_room_count_text);
        doubleRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_double_room_count_text);
        twinRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_twin_room_count_text);
        suiteRoomCountText = (TextView) findViewById(R.id.dp_hotel_detail_suite_room_count_text);
        singleAreaText = (TextView) findViewById(R.id.dp_hotel_detail_single_area_text);
        doubleAreaText = (TextView) findViewById(R.id.dp_hotel_detail_double_area_text);
        twinAreaText = (TextView) findViewById(R.id.dp_hotel_detail_twin_area_text);
        rentHouseSection = findViewById(R.id.dp_hotel_detail_rent_house_section);
        rentHouse1NameText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house1_name_text);
        rentHouse1NumText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house1_num_text);
        rentHouse2NameText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house2_name_text);
        rentHouse2NumText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house2_num_text);
        rentHouse3NameText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house3_name_text);
        rentHouse3NumText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house3_num_text);
        rentHouseTotalText = (TextView) findViewById(R.id.dp_hotel_detail_rent_house_total_text);
        roomEquipmentText = (TextView) findViewById(R.id.dp_hotel_detail_room_equipment_text);
        internetRow = findViewById(R.id.dp_hotel_detail_internet_row);
        internetDetailView = findViewById(R.id.dp_hotel_detail_internet_detail_view);
        internetToggleView = findViewById(R.id.dp_hotel_detail_internet_toggle_view);
        internetText = (TextView) findViewById(R.id.dp_hotel_detail_internet_text);
        connectMethodText = (TextView) findViewById(R.id.dp_hotel_detail_connect_method_text);
        lendingPcText = (TextView) findViewById(R.id.hotel_external_icon);
        connectFeeText = (TextView) findViewById(R.id.dp_hotel_detail_connect_fee_text);
        connectSupportText = (TextView) findViewById(R.id.dp_hotel_detail_connect_support_text);
        hotSpringSection = findViewById(R.id.dp_hotel_detail_hot_spring_section);
        hotSpringText = (TextView) findViewById(R.id.dp_hotel_detail_hot_spring_text);
        hotSpringQualityRow = (TableRow) findViewById(R.id.dp_hotel_detail_hot_spring_quality_row);
        hotSpringEffectRow = (TableRow) findViewById(R.id.dp_hotel_detail_hot_spring_effect_row);
        bathCountSection = findViewById(R.id.dp_hotel_detail_bath_count_section);
        openBathManCountText = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_man_count_text);
        openBathWomanCountText = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_woman_count_text);
        openBathTogetherCountText = (TextView) findViewById(R.id.dp_hotel_detail_open_bath_together_count_text);
        bathManCountText = (TextView) findViewById(R.id.dp_hotel_detail_bath_man_count_text);
        bathWomanCountText = (TextView) findViewById(R.id.dp_hotel_detail_bath_woman_count_text);
        bathTogetherCountText = (TextView) findViewById(R.id.dp_hotel_detail_bath_together_count_text);
        saunaManCountText = (TextView) findViewById(R.id.dp_hotel_detail_sauna_man_count_text);
        saunaWomanCountText = (TextView) findViewById(R.id.dp_hotel_detail_sauna_woman_count_text);
        saunaTogetherCountText = (TextView) findViewById(R.id.dp_hotel_detail_sauna_together_count_text);
        otherBathRow = (TableRow) findViewById(R.id.dp_hotel_detail_other_bath_row);
        otherBathText = (TextView) findViewById(R.id.dp_hotel_detail_other_bath_text);
        bathUseRow = (TableRow) findViewById(R.id.dp_hotel_detail_bath_use_row);
        bathUseText = (TextView) findViewById(R.id.dp_hotel_detail_bath_use_text);
        amenitiesView = (AmenitiesView) findViewById(R.id.dp_hotel_detail_amenities_view);
        facilitiesRow = findViewById(R.id.dp_hotel_detail_facilities_row);
        facilitiesContentText = (TextView) findViewById(R.id.dp_hotel_detail_facilities_content_text);
        facilitiesSupportText = (TextView) findViewById(R.id.dp_hotel_detail_facilities_support_text);
        serviceLeisureRow = findViewById(R.id.dp_hotel_detail_service_leisure_row);
        serviceLeisureText = (TextView) findViewById(R.id.dp_hotel_detail_service_leisure_text);
        serviceSupportRow = findViewById(R.id.dp_hotel_detail_service_support_row);
        serviceSupportText = (TextView) findViewById(R.id.feature_external_icon);
        creditCardText = (TextView) findViewById(R.id.reservation_payment_fragment_view_7);
        checkInText = (TextView) findViewById(R.id.dp_hotel_detail_check_in_text);
        checkOutText = (TextView) findViewById(R.id.dp_hotel_detail_check_out_text);
        amenitySupportRow = findViewById(R.id.dp_hotel_detail_amenity_support_row);
        amenitySupportText = (TextView) findViewById(R.id.dp_hotel_detail_amenity_support_text);
        planListButton = (MaterialButton) findViewById(R.id.dp_hotel_detail_plan_list_button);
        hotelGeneralContainer = (ViewGroup) findViewById(R.id.dp_hotel_detail_hotel_general_container);
        galleryButton.setOnClickListener(view -> openPhotoGallery());
    }

    /**
     * Cloned conditions keep the glimpse search from changing the live ones.
     */
    public final void checkOtherCarrierPlans(int carrier) {
        DpUtils.GlimpseCondition condition = new DpUtils.GlimpseCondition();
        condition.searchCondition = searchCondition.clone();
        condition.locationCondition = locationCondition.clone();
        condition.hotelCondition = hotelCondition.clone();
        condition.planCondition = planCondition.clone();
        // The clone's selected flight keys are cleared before the search starts. The result
        // arrives through onPlanGlimpseFinished for the carrier passed here.
        DpSearchCondition glimpseSearchCondition = condition.searchCondition;
        glimpseSearchCondition.selectedOutwardFlightKey = null;
        glimpseSearchCondition.selectedHomewardFlightKey = null;
        (planGlimpseApi = new DpPlanGlimpseApi(getApplicationContext(), new DpPlanGlimpseApi.Listener() {
            @Override
            public void onApiFinished(DpHotelListResponse response, int[] counts, int resultCarrier) {
                onPlanGlimpseFinished(response, resultCarrier);
            }

            @Override
            public void onSaveResponse(DpHotelListResponse response, int resultCarrier) {}
        }, carrier, null)).startApi(hotelCode, condition, null);
    }

    /**
     * Checks the all-reviews radio id and then opens the review tab, which checks the review tab
     * id again.
     */
    @Override
    public void onSeeAllReviewsClick() {
        tabGroup.check(R.id.dp_hotel_detail_tab_reviews_all);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication())
                .trackDpPageView(Page.DP_HOTEL_DETAIL_BASIC_INFO_TAP_SEE_ALL_REVIEWS, carrierId, cartChange);
    }

    /**
     * Inflates the layout and starts on the plan tab (flipper child 1). The adapter is created
     * with the current cartChange value, so onCreate must set cartChange before calling this.
     */
    public final void setupLayout() {
        setContentView(R.layout.activity_dp_hotel_detail);
        ((TextView) findViewById(R.id.bed_increment)).setText(getString(R.string.dp_hotel_detail_hotel_code, hotelCode));
        // ButterKnife fills the @BindView fields from the layout just set.
        ButterKnife.bind(this);
        headerSwitcher = (ViewSwitcher) findViewById(R.id.dp_hotel_detail_header_switcher);
        overlayView = findViewById(R.id.header_view_2);
        hotelImage = (PicassoImageView) findViewById(R.id.photo_view);
        headerAddressText = (TextView) findViewById(R.id.dp_hotel_detail_header_address_text);
        ratingBar = (RatingBar) findViewById(R.id.dp_hotel_detail_rating_bar);
        reviewCountText = (TextView) findViewById(R.id.dp_hotel_detail_review_count_text);
        reviewCountContainer = findViewById(R.id.dp_hotel_detail_review_count_container);
        (tabGroup = (RadioGroup) findViewById(R.id.onsen_tab_group)).check(R.id.dp_hotel_detail_tab_plan);
        (contentFlipper = (ViewFlipper) findViewById(R.id.dp_hotel_detail_content_flipper)).setDisplayedChild(1);
        (conditionButton = (actionBar = (JalanActionBar) findViewById(R.id.action_bar)).addTextButton(
                getString(R.string.dp_plan_detail_submit), view -> {
                    // The button disables itself after opening the dialog and stays disabled until
                    // the dialog reports back; it also starts disabled until the first plan load
                    // finishes.
                    showFlightConditionDialog();
                    conditionButton.setEnabled(false);
                }))
                .setEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.onsen_loading);
        planLoadingView = (LoadingView) findViewById(R.id.dp_hotel_detail_plan_loading_view);
        (planList = (RecyclerView) findViewById(net.brisavik.android.analytics.R.id.recycler_view)).setHasFixedSize(true);
        (planAdapter = new PlanListAdapter3(cartChange, this)).setBoolOption(DisplayUtils.isTablet(getApplicationContext()));
        // The adapter's selected carrier tab matches carrierId from the start; onTabSelected and
        // onPlansLoaded keep it in step.
        planAdapter.setSelectedTab(carrierId);
        planAdapter.setListener(planAdapterListener);
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(this);
        planList.setLayoutManager(manager);
        ListTouchObserver touchObserver = new ListTouchObserver();
        touchObserver.setListener(footerTouchListener);
        // Touch start and end on the list drive footerTouchListener, which pins and unpins the
        // footer.
        planList.addOnItemTouchListener(touchObserver);
        footerAnimation = (AnimationFooter) findViewById(R.id.dp_hotel_detail_footer_animation);
        (footerBar = (JalanFooterBar) findViewById(R.id.onsen_footer_bar)).setupSortSpinner();
        // The filter button is hidden here; filtering is reached through onSearchAgain and
        // onChangeCondition instead.
        footerBar.hideView(footerBar.getFilterButton());
        // Consume touches so that they do not reach the list behind the footer
        footerBar.setOnTouchListener((view, event) -> true);
        // Positions the spinner on the stored sort before its listener is attached in
        // setupListeners.
        updateSortSelection();
    }

    public final void loadHotelInfo() {
        // Hotel info is fetched once per instance and never refreshed.
        if (hotelInfo != null) {
            return;
        }
        lock.lock();
        try {
            // Offline, a FinishableDialog is shown and no request is made.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
                return;
            }
            cancelHotelInfo();
            requestHotelInfo();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The MapView receives onCreate(null) before getMapAsync. It runs only from onHotelInfoLoaded,
     * so onMapReady can read hotelInfo.
     */
    public final void setupMap() {
        MapView view = mapView;
        if (view != null) {
            view.onCreate(null);
            mapView.getMapAsync(this);
        }
    }

    /**
     * The next-page value is the adapter count plus one: with 10 reviews loaded it sends "11". The
     * callback hides the progress, restores the empty view and stops the footer spinner.
     */
    public void loadReviews(boolean firstPage, boolean autoLoad) {
        lock.lock();
        try {
            String nextPage = String.valueOf(reviewAdapter.getCount() + 1);
            RatingViewHelper.putSearchParams(reviewParams, hotelCode, nextPage, firstPage, false);
            RatingViewHelper.fetchReviews(this, reviewTask, reviewParams, reviewStore, firstPage, autoLoad,
                    new RatingViewHelper.CouponGetCallback() {
                @Override
                public void onNoNetwork(boolean success) {
                    if (reviewProgress.getVisibility() == View.VISIBLE) {
                        reviewProgress.setVisibility(View.GONE);
                    }
                    reviewList.setEmptyView(reviewEmptyView);
                    reviewFooter.setLoading(false);
                    // The system error dialog appears only when the helper reports false.
                    if (!success) {
                        SystemErrorDialogFragment.newInstance().show(getSupportFragmentManager(), null);
                    }
                }

                @Override
                public void onTaskStarted(ApiTask<ReviewListHandler> task) {
                    reviewFooter.setLoading(true);
                    reviewTask = task;
                }

                @Override
                public void onResult(ReviewListHandler result) {
                    onReviewsLoaded(result, firstPage);
                }
            });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only visible sections get an expander, because setupExpandable waits for a non-zero height
     * that a hidden view never reaches.
     */
    public final void setupExpandableSections() {
        if (isViewVisible(accessSection) && isViewVisible(accessDetailView)) {
            setupExpandable(accessDetailView, accessToggleView);
        }
        if (isViewVisible(roomSection) && isViewVisible(roomDetailView)) {
            setupExpandable(roomDetailView, roomToggleView);
        }
        if (isViewVisible(internetRow) && isViewVisible(internetDetailView)) {
            setupExpandable(internetDetailView, internetToggleView);
        }
    }

    /**
     * Reports the lowest room stock across the plans, capped at 10. Blank counts are skipped and
     * unparsable ones count as 0. Example: "3", "" and "x" give min(10, 3) = 3 and then 0, while
     * "12" and "15" give 10. Nothing is reported for a null response or an empty plan list.
     */
    public final void updateRoomStock(@Nullable DpSearchPlanResponse.Response response) {
        if (response != null) {
            ArrayList<DpRoomPlan> roomPlanList = response.roomPlanList;
            if (roomPlanList != null && !roomPlanList.isEmpty()) {
                int minStock = 10;
                for (DpRoomPlan plan : response.roomPlanList) {
                    if (!TextUtils.isEmpty(plan.stockRoomCount)) {
                        int stock;
                        try {
                            stock = Integer.parseInt(plan.stockRoomCount);
                        } catch (NumberFormatException e) {
                            minStock = Math.min(minStock, 0);
                            continue;
                        }
                        minStock = Math.min(minStock, stock);
                    }
                }
                roomStockNotifier.notifyStock(response.hotelCode, minStock);
            }
        }
    }

    /**
     * Fixed hotel info query for the hotel code, and a review map that RatingViewHelper fills per
     * request; both are built once in onCreate before loadHotelInfo.
     */
    public final void buildHotelInfoParams() {
        hotelInfoParams = new LinkedHashMap<>(12);
        reviewParams = new LinkedHashMap<>(2);
        hotelInfoParams.put("yadNo", hotelCode);
        reviewParams.put("h_id", hotelCode);
        hotelInfoParams.put("yadPhotoSize", "5");
        hotelInfoParams.put("xml_ptn", "2");
        hotelInfoParams.put("gnlYadShoFlg", "1");
    }

    /**
     * Requests the first review page with autoLoad on, right after hotel info loads. Without
     * network it closes the screen if hotel info is missing; otherwise it only switches the header
     * to its loaded view.
     */
    public void loadFirstReviews() {
        lock.lock();
        try {
            String nextPage = String.valueOf(reviewAdapter.getCount() + 1);
            RatingViewHelper.putSearchParams(reviewParams, hotelCode, nextPage, true, false);
            RatingViewHelper.fetchReviews(this, reviewTask, reviewParams, reviewStore, true, true,
                    new RatingViewHelper.CouponGetCallback() {
                @Override
                public void onNoNetwork(boolean success) {
                    if (hotelInfo == null) {
                        FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
                    } else {
                        headerSwitcher.setDisplayedChild(1);
                    }
                }

                @Override
                public void onTaskStarted(ApiTask<ReviewListHandler> task) {
                    reviewTask = task;
                }

                @Override
                public void onResult(ReviewListHandler result) {
                    onFirstReviewsLoaded(result);
                }
            });
        } finally {
            lock.unlock();
        }
    }

    /**
     * Header and footer are added before setAdapter. The adapter shows the rows held in
     * reviewStore.
     */
    public final void setupReviewList() {
        reviewProgress = findViewById(android.R.id.progress);
        reviewList = (ListView) findViewById(R.id.dp_hotel_detail_review_list);
        View emptyView = reviewEmptyView = findViewById(R.id.dp_hotel_detail_review_empty_view);
        reviewList.setEmptyView(emptyView);
        (reviewHeader = new ReviewListHeaderView(this)).setListener(this);
        reviewList.addHeaderView(reviewHeader);
        (reviewFooter = new ListFooterView(this)).setDescriptionText(R.string.dp_review_footer_description);
        reviewList.addFooterView(reviewFooter);
        ReviewAdapter adapter = reviewAdapter = new ReviewAdapter(this, reviewStore);
        reviewList.setAdapter(adapter);
        reviewList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the list is longer than the screen and its last row is visible.
                // The count excludes the header and footer.
                if (visibleItemCount < totalItemCount && visibleItemCount + firstVisibleItem == totalItemCount) {
                    ListView listView = (ListView) view;
                    int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        AsyncTask task = reviewTask;
                        // A new page starts only when the previous task has finished and fewer
                        // reviews are loaded than reviewTotal.
                        if (task != null && task.getStatus() == AsyncTask.Status.FINISHED) {
                            if (count < reviewTotal) {
                                lastFirstVisibleItem = firstVisibleItem;
                                loadReviews(false, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
        // A footer tap loads the next page with autoLoad off.
        reviewFooter.setOnClickListener(view -> loadReviews(false, false));
    }

    /**
     * Fades the overlay over the platform's medium animation time. Fading out disables clicks at
     * once and sets GONE at the end; fading in makes it visible and clickable at the start. With
     * fewer than 4 plans the adapter's widget is turned on when the overlay hides, and with fewer
     * than 3 it is turned off when the overlay shows.
     */
    public final void toggleOverlay() {
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setClickable(false);
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    overlayView.setVisibility(View.GONE);
                    if (planTotalCount < 4) {
                        planAdapter.setHasWidget(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });
            overlayView.startAnimation(animation);
        } else {
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (planTotalCount < 3) {
                        planAdapter.setHasWidget(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {
                    overlayView.setVisibility(View.VISIBLE);
                    overlayView.setClickable(true);
                }
            });
            overlayView.startAnimation(animation);
        }
    }

    /**
     * Reads the flag of the other carrier: carrier 1 checks anaPlanExists and carrier 2 checks
     * jalPlanExists. Any other carrier returns false, as does any flag value other than "1".
     */
    public final boolean hasOtherCarrierPlan(int carrier) {
        if (carrier != 1) {
            if (carrier != 2) {
                return false;
            }
            return "1".equals(jalPlanExists);
        }
        return "1".equals(anaPlanExists);
    }

    /**
     * Re-reads the favourite keys so that changes made on other screens show when the activity
     * resumes.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void refreshPlanList() {
        planAdapter.reloadFavoriteKeys();
        planAdapter.notifyDataSetChanged();
    }

    /**
     * For carrier 1 the stored JAL refuse type is checked and for carrier 2 the ANA one; a stored
     * type of 1 makes the result false, and any other carrier is always false.
     */
    public final boolean isOtherCarrierSearchable(int carrier) {
        if (carrier != 1) {
            if (carrier != 2) {
                return false;
            }
            return 1 != AppSettings.getDpTopAnaRefuseType(getApplicationContext());
        }
        return 1 != AppSettings.getDpTopJalRefuseType(getApplicationContext());
    }

    /**
     * Fills the header and every basic info section from hotelInfo.response, then hides each
     * section whose fields are empty. A null response leaves the screen unchanged.
     */
    public final void showHotelInfo() {
        DpHotelInfoResponse.HotelInfoResponse response = hotelInfo.response;
        if (response == null) {
            return;
        }
        headerAddressText.setText(response.hotelAddress);
        ArrayList<DpHotelInfoResponse.HotelPhoto> hotelPhotoList = response.hotelPhotoList;
        if (hotelPhotoList != null && hotelPhotoList.size() > 0) {
            hotelImage.setImageUrl(response.hotelPhotoList.get(0).hotelPhotoUrl);
        } else {
            hotelImage.setImageUrl(null);
        }
        // The main loading view is hidden here only when plans have loaded too; otherwise the plan
        // or review handlers hide it.
        if (loadedSections.contains(LoadedSection.PLAN)) {
            loadingView.setVisibility(View.GONE);
        }
        // Labels and rent house rows are reset first, and only the branches below make them
        // visible again.
        labelContainer.removeAllViews();
        labelContainer.setVisibility(View.GONE);
        rentHouseSection.setVisibility(View.GONE);
        rentHouse1NameText.setVisibility(View.GONE);
        rentHouse1NumText.setVisibility(View.GONE);
        rentHouse2NameText.setVisibility(View.GONE);
        rentHouse2NumText.setVisibility(View.GONE);
        rentHouse3NameText.setVisibility(View.GONE);
        rentHouse3NumText.setVisibility(View.GONE);
        headerSwitcher.setDisplayedChild(1);
        if (!TextUtils.isEmpty(response.hotelName)) {
            setTitle(response.hotelName);
            hotelNameText.setText(response.hotelName);
        }
        hotelName = response.hotelName;
        // The high-class label is added for flag values "1" and "2".
        if ("1".equals(response.highClassFlag) || "2".equals(response.highClassFlag)) {
            BaseLabelView view = new BaseLabelView(this);
            view.setBackgroundResource(R.drawable.dp_high_class_label_background);
            view.setTextColor(ContextCompat.getColor(this, R.color.dp_high_class_label_text));
            view.setText(getString(R.string.dp_high_class_label));
            labelContainer.addView(view);
            labelContainer.setVisibility(View.VISIBLE);
        }
        ArrayList<DpHotelInfoResponse.HotelPhoto> photos = response.hotelPhotoList;
        // One page-indicator tab is added per hotel photo, tagged by its index, and every page is
        // kept offscreen. The count shown is the stored gallery row count, not the photo list
        // size.
        if (photos != null && !photos.isEmpty()) {
            hotelImage.setImageUrl(response.hotelPhotoList.get(0).hotelPhotoUrl);
            photoPager.setOffscreenPageLimit(response.hotelPhotoList.size());
            tabHost.setup();
            tabHost.clearAllTabs();
            int index = 0;
            for (DpHotelInfoResponse.HotelPhoto photo : response.hotelPhotoList) {
                NameValueBean bean = new NameValueBean(null, photo.hotelPhotoUrl);
                photoTabAdapter.addTab(tabHost.newTabSpec(String.valueOf(index))
                        .setIndicator(getLayoutInflater().inflate(R.layout.view_dp_page_indicator, null)), bean);
                index++;
            }
            setPhotoCount(View.VISIBLE, photoGalleryStore.countRows());
            photoSwitcher.setDisplayedChild(0);
        } else {
            setPhotoCount(View.GONE, 0);
            photoSwitcher.setDisplayedChild(1);
        }
        // A missing or unparsable overall point hides the rating bar but keeps its space
        // (INVISIBLE).
        try {
            if (!TextUtils.isEmpty(response.reviewsOverallPoint)) {
                ratingBar.setRating(new BigDecimal(response.reviewsOverallPoint).floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
            }
        } catch (NumberFormatException | ArithmeticException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            ratingBar.setVisibility(View.INVISIBLE);
        }
        // The review count shows only from 5 upward: "12" shows 12 plus a suffix, while "4" or an
        // empty value leaves the container invisible.
        if (!TextUtils.isEmpty(response.reviewsCount) && Integer.parseInt(response.reviewsCount) >= 5) {
            reviewCountContainer.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(response.reviewsCount);
            builder.append("\u4ef6");
            reviewCountText.setText(builder);
        } else {
            reviewCountContainer.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(response.hotelCopy)) {
            hotelCopyText.setVisibility(View.GONE);
        } else {
            hotelCopyText.setVisibility(View.VISIBLE);
            hotelCopyText.setText(response.hotelCopy);
        }
        if (TextUtils.isEmpty(response.hotelAddress)) {
            addressRow.setVisibility(View.GONE);
        } else {
            addressRow.setVisibility(View.VISIBLE);
            zipCodeText.setText(getString(R.string.dp_space_zip_code, response.hotelZipCode));
            addressText.setText(response.hotelAddress);
            headerAddressText.setText(response.hotelAddress);
            // With both coordinates, the address row becomes clickable and the map shows;
            // otherwise the row is disabled and the no-map view shows instead.
            if (!TextUtils.isEmpty(response.hotelLatitude) && !TextUtils.isEmpty(response.hotelLongitude)) {
                addressRow.setEnabled(true);
                noMapView.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                mapButton.setVisibility(View.VISIBLE);
            } else {
                addressRow.setEnabled(false);
                noMapView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                mapButton.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(response.accessSummary)) {
            accessSummaryText.setVisibility(View.GONE);
        } else {
            accessSummaryText.setVisibility(View.VISIBLE);
            accessSummaryText.setText(UrlSpan.linkify(this, response.accessSummary));
            accessSummaryText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        trafficLabels.setDpTrafficAccessLabels(response);
        ArrayList<DpHotelInfoResponse.HotelAccess> hotelAccessList = response.hotelAccessList;
        if (hotelAccessList != null && hotelAccessList.size() > 0) {
            accessText.setVisibility(View.VISIBLE);
            String separator = getString(R.string.dp_access_separator);
            StringBuilder builder = new StringBuilder();
            // Each access route adds only its non-empty parts, each followed by the separator, and
            // the extra train and car info follow the same way.
            for (DpHotelInfoResponse.HotelAccess access : response.hotelAccessList) {
                if (!TextUtils.isEmpty(access.accessDeparture)) {
                    builder.append(access.accessDeparture);
                    builder.append(separator);
                }
                if (!TextUtils.isEmpty(access.accessDepartureTrain)) {
                    builder.append(access.accessDepartureTrain);
                    builder.append(separator);
                }
                if (!TextUtils.isEmpty(access.accessDepartureCar)) {
                    builder.append(access.accessDepartureCar);
                    builder.append(separator);
                }
            }
            if (!TextUtils.isEmpty(response.acceesTrainOtherInfo)) {
                builder.append(response.acceesTrainOtherInfo);
                builder.append(separator);
            }
            if (!TextUtils.isEmpty(response.acceesCarOtherInfo)) {
                builder.append(response.acceesCarOtherInfo);
                builder.append(separator);
            }
            // The final character, the end of the last appended separator, is dropped.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            accessText.setText(UrlSpan.linkify(this, builder.toString()));
            accessText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no access list, the detail and toggle views hide and the empty view shows.
            accessText.setVisibility(View.GONE);
            View detailView = accessDetailView;
            if (detailView != null) {
                detailView.setVisibility(View.GONE);
            }
            View toggleView = accessToggleView;
            if (toggleView != null) {
                toggleView.setVisibility(View.GONE);
            }
            View emptyView = accessEmptyView;
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // The section hides only when the summary, the traffic labels and the access text are all
        // gone.
        if (accessSummaryText.getVisibility() == View.GONE && trafficLabels.getVisibility() == View.GONE
                && accessText.getVisibility() == View.GONE) {
            accessSection.setVisibility(View.GONE);
        } else {
            accessSection.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(response.parkingLabel)) {
            parkingRow.setVisibility(View.GONE);
        } else {
            parkingRow.setVisibility(View.VISIBLE);
            parkingText.setText(response.parkingLabel);
        }
        String emptyText = getString(R.string.review_adapter_text_7);
        String countSuffix = getString(R.string.dp_room_suffix);
        int hasRoomInfo;
        // The room style table shows if any of the western, Japanese, mixed, other or total counts
        // is non-empty and neither "0" nor "-". hasRoomInfo is used as a 0/1 flag for the whole
        // room section.
        if (!TextUtils.isEmpty(response.roomWesternStyleNum) && !"0".equals(response.roomWesternStyleNum)
                && !"-".equals(response.roomWesternStyleNum) || !TextUtils.isEmpty(response.roomJapaneseStyleNum)
                && !"0".equals(response.roomJapaneseStyleNum) && !"-".equals(response.roomJapaneseStyleNum)
                || !TextUtils.isEmpty(response.roomJapaneseWesternStyleNum)
                && !"0".equals(response.roomJapaneseWesternStyleNum)
                && !"-".equals(response.roomJapaneseWesternStyleNum) || !TextUtils.isEmpty(response.roomEtcStyleNum)
                && !"0".equals(response.roomEtcStyleNum) && !"-".equals(response.roomEtcStyleNum)
                || !TextUtils.isEmpty(response.totalRoomCount) && !"0".equals(response.totalRoomCount)
                && !"-".equals(response.totalRoomCount)) {
            westernRoomCountText.setText(StringUtils.isBlank(response.roomWesternStyleNum) ? emptyText
                    : response.roomWesternStyleNum + countSuffix);
            japaneseRoomCountText.setText(StringUtils.isBlank(response.roomJapaneseStyleNum) ? emptyText
                    : response.roomJapaneseStyleNum + countSuffix);
            japaneseWesternRoomCountText.setText(StringUtils.isBlank(response.roomJapaneseWesternStyleNum) ? emptyText
                    : response.roomJapaneseWesternStyleNum + countSuffix);
            etcRoomCountText.setText(StringUtils.isBlank(response.roomEtcStyleNum) ? emptyText
                    : response.roomEtcStyleNum + countSuffix);
            totalRoomCountText.setText(StringUtils.isBlank(response.totalRoomCount) ? emptyText
                    : response.totalRoomCount + countSuffix);
            hasRoomInfo = 1;
        } else {
            findViewById(R.id.dp_hotel_detail_room_style_table).setVisibility(View.GONE);
            hasRoomInfo = 0;
        }
        singleRoomCountText.setText(StringUtils.isBlank(response.singleRoomNum) ? emptyText
                : response.singleRoomNum + countSuffix);
        doubleRoomCountText.setText(StringUtils.isBlank(response.doubleRoomNum) ? emptyText
                : response.doubleRoomNum + countSuffix);
        twinRoomCountText.setText(StringUtils.isBlank(response.twinRoomNum) ? emptyText
                : response.twinRoomNum + countSuffix);
        suiteRoomCountText.setText(StringUtils.isBlank(response.suiteRoomNum) ? emptyText
                : response.suiteRoomNum + countSuffix);
        setAreaText(response.singleAreaFrom, response.singleAreaTo, singleAreaText);
        setAreaText(response.doubleAreaFrom, response.doubleAreaTo, doubleAreaText);
        setAreaText(response.twinAreaFrom, response.twinAreaTo, twinAreaText);
        // The size and area tables show only when one of the single, double, twin or suite counts
        // is non-empty and not "0". A "-" here still counts as data.
        if (!TextUtils.isEmpty(response.singleRoomNum) && !"0".equals(response.singleRoomNum)
                || !TextUtils.isEmpty(response.doubleRoomNum) && !"0".equals(response.doubleRoomNum)
                || !TextUtils.isEmpty(response.twinRoomNum) && !"0".equals(response.twinRoomNum)
                || !TextUtils.isEmpty(response.suiteRoomNum) && !"0".equals(response.suiteRoomNum)) {
            hasRoomInfo = 1;
        } else {
            findViewById(R.id.dp_hotel_detail_room_size_table).setVisibility(View.GONE);
            findViewById(R.id.dp_hotel_detail_room_area_table).setVisibility(View.GONE);
        }
        // Rent houses appear when the total is non-empty and not "0". All three name and count
        // rows are shown, and an empty count falls back to the empty text.
        if (!TextUtils.isEmpty(response.rentOneHouseTotalNum) && !"0".equals(response.rentOneHouseTotalNum)) {
            rentHouseSection.setVisibility(View.VISIBLE);
            rentHouseTotalText.setText(getString(R.string.dp_lodge_total, response.rentOneHouseTotalNum));
            rentHouse1NameText.setVisibility(View.VISIBLE);
            rentHouse1NumText.setVisibility(View.VISIBLE);
            rentHouse1NameText.setText(response.rentOneHouse1Name);
            if (TextUtils.isEmpty(response.rentOneHouse1Num)) {
                rentHouse1NumText.setText(emptyText);
            } else {
                rentHouse1NumText.setText(getString(R.string.dp_lodge_total, response.rentOneHouse1Num));
            }
            rentHouse2NameText.setVisibility(View.VISIBLE);
            rentHouse2NumText.setVisibility(View.VISIBLE);
            rentHouse2NameText.setText(response.rentOneHouse2Name);
            if (TextUtils.isEmpty(response.rentOneHouse2Num)) {
                rentHouse2NumText.setText(emptyText);
            } else {
                rentHouse2NumText.setText(getString(R.string.dp_lodge_total, response.rentOneHouse2Num));
            }
            rentHouse3NameText.setVisibility(View.VISIBLE);
            rentHouse3NumText.setVisibility(View.VISIBLE);
            rentHouse3NameText.setText(response.rentOneHouse3Name);
            if (TextUtils.isEmpty(response.rentOneHouse3Num)) {
                rentHouse3NumText.setText(emptyText);
            } else {
                rentHouse3NumText.setText(getString(R.string.dp_lodge_total, response.rentOneHouse3Num));
            }
            hasRoomInfo = 1;
        }
        if (TextUtils.isEmpty(response.roomEquipment)) {
            roomEquipmentText.setVisibility(View.GONE);
        } else {
            roomEquipmentText.setVisibility(View.VISIBLE);
            roomEquipmentText.setText(response.roomEquipment);
        }
        // Room header, section and toggle all follow hasRoomInfo, which any of the three blocks
        // above can set.
        roomHeaderView.setVisibility(hasRoomInfo != 0 ? View.VISIBLE : View.GONE);
        roomSection.setVisibility(hasRoomInfo != 0 ? View.VISIBLE : View.GONE);
        roomToggleView.setVisibility(hasRoomInfo != 0 ? View.VISIBLE : View.GONE);
        // Internet details show only for internetAvailable "1". The lending PC and fee lines
        // always show yes/no or on/off text, while the method and remark lines hide when empty.
        if (!TextUtils.isEmpty(response.internetAvailable) && "1".equals(response.internetAvailable)) {
            internetRow.setVisibility(View.VISIBLE);
            internetText.setText(getString(R.string.dp_hotel_info_avail));
            if (TextUtils.isEmpty(response.connectMethod)) {
                connectMethodText.setVisibility(View.GONE);
            } else {
                connectMethodText.setVisibility(View.VISIBLE);
                connectMethodText.setText(getString(R.string.dp_connection_method, response.connectMethod));
            }
            if (!TextUtils.isEmpty(response.lendingPC) && "1".equals(response.lendingPC)) {
                lendingPcText.setText(getString(R.string.dp_title_con, getString(R.string.dp_status_yes)));
            } else {
                lendingPcText.setText(getString(R.string.dp_title_con, getString(R.string.dp_status_no)));
            }
            lendingPcText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(response.internetConnectionFee) && "1".equals(response.internetConnectionFee)) {
                connectFeeText.setText(getString(R.string.dp_title_fee, getString(R.string.dp_fee_status_on)));
            } else {
                connectFeeText.setText(getString(R.string.dp_title_fee, getString(R.string.dp_fee_status_off)));
            }
            connectFeeText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(response.connectionSupport)) {
                connectSupportText.setVisibility(View.GONE);
            } else {
                connectSupportText.setVisibility(View.VISIBLE);
                connectSupportText.setText(getString(R.string.dp_connection_remark, response.connectionSupport));
            }
        } else {
            internetRow.setVisibility(View.GONE);
        }
        // With hot springs, the name plus its notation is shown, or the generic available text;
        // otherwise the none text. The quality and effect rows are hidden here in every case.
        if (!TextUtils.isEmpty(response.hotSpringAvailable) && "1".equals(response.hotSpringAvailable)) {
            if (!TextUtils.isEmpty(response.hotSpringName)) {
                StringBuilder builder = new StringBuilder();
                builder.append(response.hotSpringName);
                if (!TextUtils.isEmpty(response.naturalHotSpringNotation)) {
                    builder.append(response.naturalHotSpringNotation);
                }
                hotSpringText.setText(builder);
            } else {
                hotSpringText.setText(getString(R.string.dp_onsen_available));
            }
        } else {
            hotSpringText.setText(getString(R.string.dp_onsen_none));
        }
        hotSpringQualityRow.setVisibility(View.GONE);
        hotSpringEffectRow.setVisibility(View.GONE);
        // Empty bath counts show "0". If all nine are "0", the count section hides.
        openBathManCountText.setText(StringUtils.defaultIfEmpty(response.openBathManCount, "0"));
        openBathWomanCountText.setText(StringUtils.defaultIfEmpty(response.openBathWomanCount, "0"));
        openBathTogetherCountText.setText(StringUtils.defaultIfEmpty(response.openBathTogetherCount, "0"));
        bathManCountText.setText(StringUtils.defaultIfEmpty(response.bathManCount, "0"));
        bathWomanCountText.setText(StringUtils.defaultIfEmpty(response.bathWomanCount, "0"));
        bathTogetherCountText.setText(StringUtils.defaultIfEmpty(response.bathTogetherCount, "0"));
        saunaManCountText.setText(StringUtils.defaultIfEmpty(response.saunaManCount, "0"));
        saunaWomanCountText.setText(StringUtils.defaultIfEmpty(response.saunaWomanCount, "0"));
        saunaTogetherCountText.setText(StringUtils.defaultIfEmpty(response.saunaTogetherCount, "0"));
        if (openBathManCountText.getText().toString().equals("0")
                && openBathWomanCountText.getText().toString().equals("0")
                && openBathTogetherCountText.getText().toString().equals("0")
                && bathManCountText.getText().toString().equals("0")
                && bathWomanCountText.getText().toString().equals("0")
                && bathTogetherCountText.getText().toString().equals("0")
                && saunaManCountText.getText().toString().equals("0")
                && saunaWomanCountText.getText().toString().equals("0")
                && saunaTogetherCountText.getText().toString().equals("0")) {
            bathCountSection.setVisibility(View.GONE);
        } else {
            bathCountSection.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(response.otherBathFacility)) {
            otherBathRow.setVisibility(View.GONE);
        } else {
            otherBathRow.setVisibility(View.VISIBLE);
            otherBathText.setText(response.otherBathFacility);
        }
        if (TextUtils.isEmpty(response.bathUseCondition)) {
            bathUseRow.setVisibility(View.GONE);
        } else {
            bathUseRow.setVisibility(View.VISIBLE);
            bathUseText.setText(response.bathUseCondition);
        }
        // The hot spring section hides only when the displayed text equals the none string and
        // every row inside it is hidden.
        if (getString(R.string.dp_onsen_none).equals(hotSpringText.getText().toString())
                && hotSpringQualityRow.getVisibility() == View.GONE && hotSpringEffectRow.getVisibility() == View.GONE
                && bathCountSection.getVisibility() == View.GONE && otherBathRow.getVisibility() == View.GONE
                && bathUseRow.getVisibility() == View.GONE) {
            hotSpringSection.setVisibility(View.GONE);
        } else {
            hotSpringSection.setVisibility(View.VISIBLE);
        }
        amenitiesView.bindResponse(response);
        if (TextUtils.isEmpty(response.facilitieContent) && TextUtils.isEmpty(response.facilitieSupport)) {
            facilitiesRow.setVisibility(View.GONE);
        } else {
            facilitiesRow.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(response.facilitieContent)) {
                facilitiesContentText.setVisibility(View.GONE);
            } else {
                facilitiesContentText.setVisibility(View.VISIBLE);
                facilitiesContentText.setText(response.facilitieContent);
            }
            if (TextUtils.isEmpty(response.facilitieSupport)) {
                facilitiesSupportText.setVisibility(View.GONE);
            } else {
                facilitiesSupportText.setVisibility(View.VISIBLE);
                facilitiesSupportText.setText(response.facilitieSupport);
            }
        }
        if (TextUtils.isEmpty(response.serviceLeisure)) {
            serviceLeisureRow.setVisibility(View.GONE);
        } else {
            serviceLeisureRow.setVisibility(View.VISIBLE);
            serviceLeisureText.setText(response.serviceLeisure);
        }
        if (TextUtils.isEmpty(response.serviceSupport)) {
            serviceSupportRow.setVisibility(View.GONE);
        } else {
            serviceSupportRow.setVisibility(View.VISIBLE);
            serviceSupportText.setText(response.serviceSupport);
        }
        // An empty credit card field shows the available text; empty check-in and check-out times
        // show a dash character.
        creditCardText.setText(StringUtils.defaultIfEmpty(response.useCreditCard, getString(R.string.dp_use_credit_card_available)));
        checkInText.setText(StringUtils.defaultIfEmpty(response.standardCheckInTime, "\uff0d"));
        checkOutText.setText(StringUtils.defaultIfEmpty(response.standardCheckOutTime, "\uff0d"));
        if (TextUtils.isEmpty(response.amenitySupport)) {
            amenitySupportRow.setVisibility(View.GONE);
        } else {
            amenitySupportRow.setVisibility(View.VISIBLE);
            amenitySupportText.setText(response.amenitySupport);
        }
        // Hidden by default, the general items container is filled only when the setting allows
        // it, items exist, and the activity is resumed and not finishing, so no fragment
        // transaction runs after state has been saved.
        hotelGeneralContainer.setVisibility(View.GONE);
        if (AppSettings.isHotelDetailGeneralItemAvailable(getApplicationContext())) {
            DpHotelInfoResponse info = hotelInfo;
            if (info != null) {
                DpHotelInfoResponse.HotelInfoResponse infoResponse = info.response;
                if (infoResponse != null) {
                    ArrayList<HotelGeneral> gnlYadShoItems = infoResponse.gnlYadShoItems;
                    if (gnlYadShoItems != null && !gnlYadShoItems.isEmpty() && !isFinishing()
                            && resumeObserver.isResumed()) {
                        HotelGeneralFragment.addGeneralFragments(getSupportFragmentManager(), R.id.dp_hotel_detail_hotel_general_container,
                                hotelInfo.response.gnlYadShoItems);
                        hotelGeneralContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The background drawable moves onto the general container when it shows, and onto the
        // surrounding view otherwise.
        View generalBackground = findViewById(R.id.dp_hotel_detail_general_background);
        if (isViewVisible(hotelGeneralContainer)) {
            generalBackground.setBackgroundResource(R.color.light_text_and_ground);
            hotelGeneralContainer.setBackgroundResource(R.drawable.reservation_input_fragment_image_2);
        } else {
            generalBackground.setBackgroundResource(R.drawable.reservation_input_fragment_image_2);
        }
        if (getIntent().getBooleanExtra("display_dp_search_same_area_target", false)) {
            // A missing large area code is looked up from the small area code, and the names fall
            // back to local data sources. Without a large code the section hides; without a small
            // code only the small-area rect hides.
            String smallAreaCode = response.smallAreaCode;
            String largeAreaCode;
            if (TextUtils.isEmpty(response.largeAreaCode)) {
                largeAreaCode = new SmallAreaStore(this).findLargeAreaCode(smallAreaCode);
            } else {
                largeAreaCode = response.largeAreaCode;
            }
            if (TextUtils.isEmpty(largeAreaCode)) {
                findViewById(R.id.dp_hotel_detail_same_area_section).setVisibility(View.GONE);
            } else {
                findViewById(R.id.dp_hotel_detail_same_area_section).setVisibility(View.VISIBLE);
                String largeAreaName = TextUtils.isEmpty(response.largeAreaName)
                        ? new LargeAreaDataSource(this).getLargeAreaName(largeAreaCode) : response.largeAreaName;
                String smallAreaName = TextUtils.isEmpty(response.smallAreaName)
                        ? new SmallAreaStore(this).findSmallAreaName(smallAreaCode) : response.smallAreaName;
                mSearchSameAreaLargeAreaText.setText(getString(R.string.dp_search_same_area, largeAreaName));
                if (!TextUtils.isEmpty(smallAreaCode)) {
                    mSearchSameAreaSmallAreaText.setText(getString(R.string.dp_search_same_area, smallAreaName));
                } else {
                    mSearchSameAreaSmallAreaRect.setVisibility(View.GONE);
                }
                String targetLargeAreaCode = largeAreaCode;
                // Both rects share one listener, and searchSameArea tells them apart by view id.
                View.OnClickListener listener = view -> searchSameArea(targetLargeAreaCode, smallAreaCode, view);
                mSearchSameAreaLargeAreaRect.setOnClickListener(listener);
                mSearchSameAreaSmallAreaRect.setOnClickListener(listener);
                AnalyticsUtils.getInstance(getApplication())
                        .trackDpPageView(Page.DISPLAY_DP_HOTEL_DETAIL_SEARCH_SAME_AREA, carrierId, cartChange);
            }
        }
    }

    public final boolean hasIllegalParameters() {
        // onCreate throws when any required input is missing: carrier 0, a null search or location
        // condition, or an empty hotel code.
        return carrierId == 0 || searchCondition == null || locationCondition == null || TextUtils.isEmpty(hotelCode);
    }

    /**
     * The load-more text offers at most 10 at a time: 25 total with 20 loaded offers 5, and 100
     * with 20 loaded offers 10. When everything is loaded the footer's load-more part hides.
     */
    public final void updateReviewFooter() {
        int count = reviewAdapter.getCount();
        int total = this.reviewTotal;
        if (count < total) {
            reviewFooter.setLoadMoreText(getString(R.string.dp_review_load_more, Integer.valueOf(Math.min(total - count, 10))));
            reviewFooter.setLoadMoreVisibility(View.VISIBLE);
            reviewFooter.setLoading(false);
        } else {
            reviewFooter.setLoadMoreVisibility(View.GONE);
        }
    }

    /**
     * See isTabEnabled; this is the rule the plan tabs use.
     */
    public final boolean canSwitchCarrier(int carrier) {
        return !cartChange && isNotRefused() && hasOtherCarrierPlan(carrier);
    }

    public final void updateSortSelection() {
        if (sortKey == null) {
            sortKey = AppSettings.getDpSortOrder(this);
        }
        // The spinner position follows sortKey, which is filled from settings if it is still null.
        footerBar.setSpinnerSelectItem(DpUtils.getSortPosition(sortKey));
    }

    public final boolean hasMoreReviews() {
        ReviewAdapter adapter = this.reviewAdapter;
        // False while reviewTotal is unknown (-1), since no count is below it.
        return adapter != null && adapter.getCount() < reviewTotal;
    }

    public final boolean isNotRefused() {
        // Switching carrier needs both refused flags to be false.
        return !refusedJal && !refusedAna;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
        // hotelInfo is set here because setupMap runs only after a successful load.
        DpHotelInfoResponse.HotelInfoResponse response = hotelInfo.response;
        String hotelLatitude = response.hotelLatitude;
        if (hotelLatitude != null && response.hotelLongitude != null) {
            // A coordinate containing "." is parsed by GeoUtils.parseDegrees; otherwise it is read
            // as an integer. showMapTab parses its values the same way.
            LatLng latLng = GeoUtils.toLatLng(hotelLatitude.contains(".")
                    ? GeoUtils.parseDegrees(hotelInfo.response.hotelLatitude)
                    : Integer.parseInt(hotelInfo.response.hotelLatitude),
                    hotelInfo.response.hotelLongitude.contains(".")
                    ? GeoUtils.parseDegrees(hotelInfo.response.hotelLongitude)
                    : Integer.parseInt(hotelInfo.response.hotelLongitude));
            MapCameraController cameraHelper = new MapCameraController(this, map);
            map.getUiSettings().setMapToolbarEnabled(false);
            cameraHelper.moveCamera(latLng, 13.0F, false, true);
            map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_map_fragment_image)));
            // Type 1 is GoogleMap.MAP_TYPE_NORMAL. Map and marker taps both open the map tab, and
            // the marker listener returns true so the default marker behaviour is consumed.
            map.setMapType(1);
            map.setOnMapClickListener(point -> onMapClick());
            map.setOnMarkerClickListener(marker -> {
                onMapClick();
                return true;
            });
        }
    }

    /**
     * True only when the hotel photo list exists but is empty and the gallery store has rows. A
     * null list or no stored rows gives false.
     */
    public final boolean hasGalleryOnlyPhotos() {
        DpHotelInfoResponse response = hotelInfo;
        if (response != null) {
            DpHotelInfoResponse.HotelInfoResponse infoResponse = response.response;
            if (infoResponse != null) {
                ArrayList<DpHotelInfoResponse.HotelPhoto> hotelPhotoList = infoResponse.hotelPhotoList;
                if (hotelPhotoList != null && hotelPhotoList.isEmpty()) {
                    PhotoGalleryStore store = this.photoGalleryStore;
                    if (store != null && store.countRows() != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean isViewVisible(@Nullable View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onHelpReviewClick() {
        Intent intent = new Intent(this, AboutReviewsDialogActivity.class);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_is_cart_change", cartChange);
        startActivity(intent);
    }

    @Override
    public void onShowMessages() {
        // Shows the level 4 error, whose action returns to the caller screen.
        showFlightConditionError();
    }

    @Override
    public void onChangeCondition() {
        openFilter();
        // The condition button is enabled again because the dialog that disabled it has closed.
        conditionButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, each request code updates its own state. Otherwise request 7 finishes this
        // screen, request 6 shows the condition error, and any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    {
                        DpAirChangeCondition result =
                                (DpAirChangeCondition) data.getParcelableExtra("dp_air_change_condition");
                        // outInFlag 1 stores the chosen outward key as the backup key; any other
                        // value stores it as the homeward flight key. The key is marked checked
                        // for this carrier and the plans reload.
                        if (result.outInFlag == 1) {
                            String key = searchCondition.selectedOutwardFlightKey = result.selectedFlightKey;
                            backupFlightKeys.setBackupKey(carrierId, key);
                            backupFlightKeys.setBackupChecked(carrierId, true);
                        } else {
                            String key = searchCondition.selectedHomewardFlightKey = result.selectedFlightKey;
                            backupFlightKeys.setFlightKey(carrierId, key);
                            backupFlightKeys.setFlightChecked(carrierId, true);
                        }
                        reloadPlans();
                        break;
                    }
                case 2:
                case 3:
                    {
                        DpSearchCondition result = (DpSearchCondition) data.getParcelableExtra("dp_search_condition");
                        // Requests 2 and 3 are the outward and homeward calendars. An invalid
                        // change shows a message and leaves the conditions unchanged.
                        SearchErrors.ErrorInfo error = SearchErrors.validateStayDates(this, result, searchCondition,
                                requestCode == 2);
                        conditionError = error;
                        if (error == null) {
                            // A new outward date clears the backup keys, and also the flight keys
                            // if the homeward board date changed. A new homeward date clears only
                            // the flight keys.
                            if (requestCode == 2) {
                                backupFlightKeys.clearBackupKeys();
                                if (!TextUtils.equals(searchCondition.getBoardDate(2), result.getBoardDate(2))) {
                                    backupFlightKeys.clearFlightKeys();
                                }
                            } else {
                                backupFlightKeys.clearFlightKeys();
                            }
                            // The returned condition becomes current with its flight selection and
                            // fare cleared, and the encrypted work data is dropped before the
                            // reload.
                            searchCondition = result;
                            result.selectedOutwardFlightKey = null;
                            result.selectedHomewardFlightKey = null;
                            result.selectedOutwardFlightKey = null;
                            result.selectedHomewardFlightKey = null;
                            result.flightFareCode = null;
                            result.flightFarePrice = 0;
                            DpWorkDataCondition condition = workDataCondition;
                            condition.encryptedWorkSearchCondition = null;
                            condition.encryptedRsvData = null;
                            reloadPlans();
                            break;
                        }
                        MessageDialog.newInstanceFromText(error.message).show(getSupportFragmentManager(), null);
                        break;
                    }
                // Results from plan detail (4) and the same-area list (7) are passed to this
                // activity's caller, and this screen closes.
                case 4:
                case 7:
                    setResult(resultCode, data);
                    finish();
                    break;
                case 5:
                    // The filter returns the four conditions but not the work data condition,
                    // which stays as it was.
                    searchCondition = (DpSearchCondition) data.getParcelableExtra("dp_search_condition");
                    locationCondition = (DpLocationCondition) data.getParcelableExtra("dp_location_condition");
                    hotelCondition = (DpHotelCondition) data.getParcelableExtra("dp_hotel_condition");
                    planCondition = (DpPlanCondition) data.getParcelableExtra("dp_plan_condition");
                    // If another tab is showing, the plan tab is brought in with the same
                    // direction rule as showPlanTab.
                    if (contentFlipper.getDisplayedChild() != 1) {
                        int inAnimation;
                        int outAnimation;
                        if (contentFlipper.getDisplayedChild() < 1) {
                            inAnimation = R.anim.plist_translate_to_left_in;
                            outAnimation = R.anim.plist_translate_to_left_out;
                        } else {
                            inAnimation = R.anim.plist_translate_to_right_in;
                            outAnimation = R.anim.plist_translate_to_right_out;
                        }
                        tabGroup.check(R.id.dp_hotel_detail_tab_plan);
                        contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                                inAnimation));
                        contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                                outAnimation));
                        contentFlipper.setDisplayedChild(1);
                    }
                    // Offline, the list shows a network error and the button and sort are enabled
                    // again instead of reloading.
                    if (!NetworkUtils.isConnected(getApplicationContext())) {
                        planLoadingView.setVisibility(View.GONE);
                        planAdapter.setErrorState(getString(R.string.sightseeing_genre_list_fragment_text_3), SearchErrors.ErrorResult.ERROR_NETWORK);
                        planAdapter.notifyDataSetChanged();
                        conditionButton.setEnabled(true);
                        setSortEnabled(true);
                        break;
                    }
                    reloadPlans();
                    break;
                case 6:
                    transitDetailShowing = false;
                    break;
                default:
                    break;
            }
        } else if (requestCode != 6) {
            if (requestCode == 7) {
                finish();
            }
        } else {
            showFlightConditionError();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getLifecycle().addObserver(resumeObserver);
        Intent intent = getIntent();
        // A saved bundle restores every field onSaveInstanceState wrote; otherwise values come
        // from the intent and the refusal flags from settings.
        if (bundle != null) {
            hotelCode = bundle.getString("hotel_code");
            galleryPersistentKey = bundle.getString("gallery_persistent_key");
            ratingPersistentKey = bundle.getString("rating_persistent_key");
            reviewTotal = bundle.getInt("rating_total");
            rating = (BigDecimal) bundle.getSerializable("rating");
            carrierId = bundle.getInt("dp_carrier_id");
            searchCondition = (DpSearchCondition) bundle.getParcelable("dp_search_condition");
            locationCondition = (DpLocationCondition) bundle.getParcelable("dp_location_condition");
            hotelCondition = (DpHotelCondition) bundle.getParcelable("dp_hotel_condition");
            planCondition = (DpPlanCondition) bundle.getParcelable("dp_plan_condition");
            workDataCondition = (DpWorkDataCondition) bundle.getParcelable("dp_work_data_condition");
            backupFlightKeys = (DpBackupFlightKeys) bundle.getParcelable("dp_backup_flight_keys");
            jalPlanExists = bundle.getString("jal_plan_exists");
            anaPlanExists = bundle.getString("ana_plan_exists");
            planCheckFinished = bundle.getBoolean("dp_plan_check_finished", false);
            planSearchFinished = bundle.getBoolean("dp_plan_jws_finished", false);
            preCarrierId = bundle.getInt("key_pre_carrier_id");
            preSearchCondition = (DpSearchCondition) bundle.getParcelable("key_pre_dp_search_condition");
            preLocationCondition = (DpLocationCondition) bundle.getParcelable("key_pre_dp_location_condition");
            preHotelCondition = (DpHotelCondition) bundle.getParcelable("key_pre_dp_hotel_condition");
            prePlanCondition = (DpPlanCondition) bundle.getParcelable("key_pre_dp_plan_condition");
            preWorkDataCondition = (DpWorkDataCondition) bundle.getParcelable("key_pre_dp_work_data_condition");
            preBackupFlightKeys = (DpBackupFlightKeys) bundle.getParcelable("key_pre_do_backup_flight_keys");
            refusedJal = bundle.getBoolean("key_is_refused_jal");
            refusedAna = bundle.getBoolean("key_is_refused_ana");
        } else {
            carrierId = intent.getIntExtra("dp_carrier_id", 0);
            hotelCode = IntentExtras.getHotelCode(intent);
            searchCondition = IntentExtras.getDpSearchCondition(intent);
            locationCondition = IntentExtras.getDpLocationCondition(intent);
            hotelCondition = IntentExtras.getDpHotelCondition(intent);
            planCondition = IntentExtras.getDpPlanCondition(intent);
            workDataCondition = (DpWorkDataCondition) intent.getParcelableExtra("dp_work_data_condition");
            jalPlanExists = intent.getStringExtra("jal_plan_exists");
            anaPlanExists = intent.getStringExtra("ana_plan_exists");
            // An intent without backup keys starts with an empty set.
            if ((backupFlightKeys = (DpBackupFlightKeys) intent.getParcelableExtra("dp_backup_flight_keys")) == null) {
                backupFlightKeys = new DpBackupFlightKeys();
            }
            refusedJal = AppSettings.isDpTopJalRefused(getApplicationContext());
            refusedAna = AppSettings.isDpTopAnaRefused(getApplicationContext());
        }
        sortKey = AppSettings.getDpSortOrder(this);
        DpWorkDataCondition condition = workDataCondition;
        String workId;
        boolean isCartChange;
        // Cart-change mode is on exactly when the work data has a non-empty workId.
        if (condition != null && (workId = condition.workId) != null && workId.length() > 0) {
            isCartChange = true;
        } else {
            isCartChange = false;
        }
        cartChange = isCartChange;
        // setupLayout must come after cartChange is set, because the plan adapter takes it in its
        // constructor.
        setupLayout();
        if (cartChange) {
            SharedPreferences preferences = AppSettings.getDefaultPreferences(getApplicationContext());
            searchCondition.loadJrPriceRange(preferences);
            hotelCondition.loadCartPrefs(preferences);
            planCondition.loadCartChangePrefs(preferences);
        }
        // When the other carrier's existence is still unknown, the current carrier's flag is set
        // to "1" and a glimpse search runs for the other one. If both flags are already known, the
        // check counts as finished.
        if (!cartChange && isOtherCarrierSearchable(carrierId) && !planCheckFinished) {
            if (!TextUtils.isEmpty(jalPlanExists) && !TextUtils.isEmpty(anaPlanExists)) {
                planCheckFinished = true;
            } else {
                int carrier = carrierId;
                if (carrier != 1) {
                    if (carrier == 2) {
                        anaPlanExists = "1";
                        if (TextUtils.isEmpty(jalPlanExists)) {
                            planCheckFinished = false;
                            checkOtherCarrierPlans(1);
                        } else {
                            planCheckFinished = true;
                        }
                    }
                } else {
                    jalPlanExists = "1";
                    if (TextUtils.isEmpty(anaPlanExists)) {
                        planCheckFinished = false;
                        checkOtherCarrierPlans(2);
                    } else {
                        planCheckFinished = true;
                    }
                }
            }
        }
        // Keys restored from the bundle are reused, so the stores point at the rows written before
        // recreation.
        if (galleryPersistentKey == null) {
            galleryPersistentKey = createPersistentKey();
        }
        if (ratingPersistentKey == null) {
            ratingPersistentKey = createPersistentKey();
        }
        photoGalleryStore = new PhotoGalleryStore(getApplicationContext(), galleryPersistentKey);
        reviewStore = new VersionRecordStore(getApplicationContext(), ratingPersistentKey);
        // Validation runs after the stores are created and before anything is cloned.
        if (hasIllegalParameters()) {
            throw new IllegalArgumentException("Illegal intent parameters");
        }
        // Snapshots of the conditions as they stand now, used later by searchSameArea; hotel, work
        // data and plan snapshots are taken only when those conditions exist.
        preCarrierId = carrierId;
        preSearchCondition = searchCondition.clone();
        preLocationCondition = locationCondition.clone();
        preBackupFlightKeys = backupFlightKeys.clone();
        DpHotelCondition currentHotelCondition = hotelCondition;
        if (currentHotelCondition != null) {
            preHotelCondition = currentHotelCondition.clone();
        }
        DpWorkDataCondition currentWorkDataCondition = workDataCondition;
        if (currentWorkDataCondition != null) {
            preWorkDataCondition = currentWorkDataCondition.clone();
        }
        DpPlanCondition currentPlanCondition = planCondition;
        if (currentPlanCondition != null) {
            prePlanCondition = currentPlanCondition.clone();
        }
        // The intent's hotel name gives an early title, with newlines stripped; responses later
        // replace it through setTitle and onPlansLoaded.
        if (!TextUtils.isEmpty(hotelName = intent.getStringExtra("hotel_name"))) {
            DpWorkDataCondition workData = workDataCondition;
            if (workData != null && !TextUtils.isEmpty(workData.workId)) {
                actionBar.setTitle(getString(R.string.dp_cart_change_title));
                actionBar.setSubtitle(hotelName.replaceAll("\n", ""));
            } else {
                actionBar.setTitle(hotelName.replaceAll("\n", ""));
            }
        }
        // Binding, list setup and listeners must exist before loadHotelInfo, whose callbacks write
        // into these views.
        bindBasicInfoViews();
        setupReviewList();
        setupListeners();
        buildHotelInfoParams();
        planLoadingView.setVisibility(View.VISIBLE);
        loadHotelInfo();
        // The notifier's callback moves focus to the plan list.
        roomStockNotifier = new RoomStockNotifier(this, carrierId, cartChange, () -> {
            View view = planList;
            if (view != null) {
                view.requestFocus();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Every request in flight is cancelled and the review cursor closed. Stored reviews and
        // photos are deleted only when finishing, since a recreated instance reuses their keys.
        lock.lock();
        try {
            cancelPlanSearch();
            cancelHotelInfo();
            cancelReviewTask();
            cancelPlanGlimpse();
            reviewAdapter.changeCursor(null);
            if (isFinishing()) {
                VersionRecordStore store = this.reviewStore;
                if (store != null) {
                    store.deleteVersion();
                }
                PhotoGalleryStore galleryStore = this.photoGalleryStore;
                if (galleryStore != null) {
                    galleryStore.deleteByVersion();
                }
            }
        } finally {
            lock.unlock();
        }
        ListView list = this.reviewList;
        // The review header is removed only while the list still has one.
        if (list != null && list.getHeaderViewsCount() > 0) {
            this.reviewList.removeHeaderView(reviewHeader);
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The flipper always starts on the plan pane (child 1), so a restored tab state is forced
        // back to the plan tab to match it.
        if (bundle != null) {
            RadioGroup group = this.tabGroup;
            if (group != null && group.getCheckedRadioButtonId() != R.id.dp_hotel_detail_tab_plan) {
                this.tabGroup.check(R.id.dp_hotel_detail_tab_plan);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the launch guard once a child screen has returned here.
        navigating = false;
        DpWorkDataCondition condition = workDataCondition;
        if (condition != null && !TextUtils.isEmpty(condition.workId)) {
            actionBar.setSubTitleSelected(true);
        } else {
            actionBar.setSelected(true);
        }
        trackCurrentTab();
        // Flight-reset errors queued while the activity was paused are shown now.
        if (pendingActions.size() > 0) {
            runPendingActions();
        }
        refreshPlanList();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Keys mirror the ones onCreate reads from the bundle; the snapshots use their own
        // "key_pre" names.
        super.onSaveInstanceState(bundle);
        bundle.putString("hotel_code", hotelCode);
        bundle.putString("gallery_persistent_key", galleryPersistentKey);
        bundle.putString("rating_persistent_key", ratingPersistentKey);
        bundle.putInt("rating_total", reviewTotal);
        bundle.putSerializable("rating", rating);
        bundle.putInt("dp_carrier_id", carrierId);
        bundle.putParcelable("dp_search_condition", searchCondition);
        bundle.putParcelable("dp_location_condition", locationCondition);
        bundle.putParcelable("dp_hotel_condition", hotelCondition);
        bundle.putParcelable("dp_plan_condition", planCondition);
        bundle.putParcelable("dp_work_data_condition", workDataCondition);
        bundle.putParcelable("dp_backup_flight_keys", backupFlightKeys);
        bundle.putString("jal_plan_exists", jalPlanExists);
        bundle.putString("ana_plan_exists", anaPlanExists);
        bundle.putBoolean("dp_plan_check_finished", planCheckFinished);
        bundle.putBoolean("dp_plan_jws_finished", planSearchFinished);
        bundle.putInt("key_pre_carrier_id", preCarrierId);
        bundle.putParcelable("key_pre_dp_search_condition", preSearchCondition);
        bundle.putParcelable("key_pre_dp_location_condition", preLocationCondition);
        bundle.putParcelable("key_pre_dp_hotel_condition", preHotelCondition);
        bundle.putParcelable("key_pre_dp_plan_condition", prePlanCondition);
        bundle.putParcelable("key_pre_dp_work_data_condition", preWorkDataCondition);
        bundle.putParcelable("key_pre_do_backup_flight_keys", preBackupFlightKeys);
        bundle.putBoolean("key_is_refused_jal", refusedJal);
        bundle.putBoolean("key_is_refused_ana", refusedAna);
    }

    /**
     * A glimpse response counts as plans existing only when its status is "200" and the header
     * count is exactly 1. A null, failed or other-count response sets the carrier's flag to "0".
     */
    public final void onPlanGlimpseFinished(@Nullable DpHotelListResponse response, int carrier) {
        glimpseLock.lock();
        try {
            // A result arriving while finishing is dropped.
            if (isFinishing()) {
                return;
            }
            boolean planExists = false;
            if (response != null && "200".equals(response.resultStatus)) {
                DpHotelListResponse.Header header = response.header;
                if (header != null) {
                    Integer count = header.count;
                    if (count != null && count == 1) {
                        planExists = true;
                    }
                }
            }
            if (planExists) {
                if (carrier == 1) {
                    jalPlanExists = "1";
                } else if (carrier == 2) {
                    anaPlanExists = "1";
                }
            } else {
                if (carrier == 1) {
                    jalPlanExists = "0";
                } else if (carrier == 2) {
                    anaPlanExists = "0";
                }
            }
            // The check is finished whatever the outcome. If the plan search has also finished,
            // this is the call that enables the condition button and sort, because onPlansLoaded
            // skipped it while the check was open.
            planCheckFinished = true;
            RecyclerView.Adapter adapter = this.planAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (planSearchFinished) {
                onPlanLoadFinished();
            }
        } finally {
            glimpseLock.unlock();
        }
    }

    @Override
    public void onClose() {
        // Re-enables the condition button disabled by its own click handler.
        conditionButton.setEnabled(true);
    }

    public final void onMapClick() {
        showMapTab();
    }

    @Override
    public void setTitle(CharSequence title) {
        // In cart-change mode the title is the cart change text with the given title as subtitle;
        // otherwise the title is shown directly.
        DpWorkDataCondition condition = workDataCondition;
        if (condition != null && !TextUtils.isEmpty(condition.workId)) {
            actionBar.setTitle(getString(R.string.dp_cart_change_title));
            actionBar.setSubtitle(title);
        } else {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every child started for a result gets the common extras and a requestCode extra.
        DpUtils.copyCommonExtras(getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
    }

    @Override
    public void onDialogShown(int requestCode, String message) {
        // For requests 1 to 3 the dialog message also appears as a text-only error inside the plan
        // list, attaching the adapter when needed.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            planLoadingView.setVisibility(View.GONE);
            planAdapter.setErrorState(message, SearchErrors.ErrorResult.ERROR_TEXT_ONLY);
            if (planList.getAdapter() == null) {
                planList.setAdapter(planAdapter);
            }
            planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The map fragment is added only once, found by its tag. Both coordinates must be present;
     * they are parsed as in onMapReady.
     */
    public final void showMapTab() {
        // The map fragment is created only the first time, when both coordinates are present.
        if (getSupportFragmentManager().findFragmentByTag("map_fragment") == null && hotelInfo != null
                && hotelInfo.response != null && !TextUtils.isEmpty(hotelInfo.response.hotelLatitude)
                && !TextUtils.isEmpty(hotelInfo.response.hotelLongitude)) {
            int latitude = hotelInfo.response.hotelLatitude.contains(".")
                    ? GeoUtils.parseDegrees(hotelInfo.response.hotelLatitude)
                    : Integer.parseInt(hotelInfo.response.hotelLatitude);
            int longitude = hotelInfo.response.hotelLongitude.contains(".")
                    ? GeoUtils.parseDegrees(hotelInfo.response.hotelLongitude)
                    : Integer.parseInt(hotelInfo.response.hotelLongitude);
            Bundle bundle = new Bundle();
            bundle.putParcelable("page", page);
            bundle.putString("hotel_name", hotelInfo.response.hotelName);
            bundle.putString("hotel_address", hotelInfo.response.hotelAddress);
            bundle.putInt("latitude", latitude);
            bundle.putInt("longitude", longitude);
            bundle.putInt("dp_carrier_id", carrierId);
            bundle.putBoolean("dp_is_cart_change", cartChange);
            HotelMapFragment mapFragment = HotelMapFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.dp_hotel_detail_map_container, mapFragment, "map_fragment").commit();
        }
        // The map is child 3, the last pane, so it always slides in from the left.
        if (contentFlipper.getDisplayedChild() == 3) {
            toggleOverlay();
            return;
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            toggleOverlay();
        }
        tabGroup.check(R.id.dp_hotel_detail_tab_map);
        contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_in));
        contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.plist_translate_to_left_out));
        contentFlipper.setDisplayedChild(3);
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_MAP, carrierId, cartChange);
    }

    /**
     * Layout params must be MarginLayoutParams; the right margin comes from getPhotoCountMargin.
     */
    public final void adjustPhotoCountMargin(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = getPhotoCountMargin();
        view.setLayoutParams(layoutParams);
    }

    /**
     * A result with status 200 and a known count updates the summary, totals, cursor and footer;
     * for the first page it also updates the tab count and the pickup view. Any other result shows
     * a toast, a distinct one for status 503.
     */
    public void onReviewsLoaded(ReviewListHandler result, boolean firstPage) {
        lock.lock();
        try {
            if (reviewProgress.getVisibility() == View.VISIBLE) {
                reviewProgress.setVisibility(View.GONE);
            }
            int statusCode = result.statusCode;
            if (statusCode == 200 && result.resultCount != -1) {
                reviewFirstLoad = false;
                reviewHeader.bindSummary(result);
                reviewTotal = result.resultCount;
                rating = result.avgTotal;
                reviewPickupCount = result.pastKuchikomiCount;
                // notPostable is true only when pastNotDispCount is "0".
                notPostable = !TextUtils.isEmpty(result.pastNotDispCount) && result.pastNotDispCount.equalsIgnoreCase("0");
                CursorRefresher.refreshCursor(reviewAdapter);
                updateReviewFooter();
                if (firstPage) {
                    RatingViewHelper.setReviewCountText(getApplicationContext(), (Button) findViewById(R.id.dp_hotel_detail_tab_review),
                            reviewTotal, true);
                    reviewPickup.bindRatingSummary(rating, reviewTotal, reviewStore, reviewList);
                }
            } else {
                if (statusCode == 503) {
                    ToastUtils.show(getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.dp_review_load_error);
                }
                reviewFooter.setLoading(false);
            }
            if (result.statusCode == 200 && result.resultCount != -1) {
                if (!loadedSections.contains(LoadedSection.REVIEW)) {
                    loadedSections.add(LoadedSection.REVIEW);
                    reviewProgress.setVisibility(View.GONE);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Half the shorter screen side minus 146 dp plus 10 dp, rounded. Example: a 1080-pixel short
     * side at density 2 gives 540 - 292 + 20 + 0.5 = 268.5, cast to 268.
     */
    public final int getPhotoCountMargin() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float halfWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2.0F;
        float density = displayMetrics.density;
        return (int) (halfWidth - 146.0F * density + density * 10.0F + 0.5F);
    }

    public void showReviewTab() {
        // Loads when reviews have never loaded, or when more remain and the tab has not been
        // opened before. On the first visit the load is the first page only if no earlier load
        // succeeded.
        if (!loadedSections.contains(LoadedSection.REVIEW) || hasMoreReviews() && !reviewTabShown) {
            reviewProgress.setVisibility(View.VISIBLE);
            loadReviews(reviewFirstLoad, true);
        }
        reviewTabShown = true;
        if (contentFlipper.getDisplayedChild() == 2) {
            toggleOverlay();
            return;
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            toggleOverlay();
        }
        int inAnimation;
        int outAnimation;
        // From basic info or plans the pane slides in from the left, and from the map it slides in
        // from the right.
        if (contentFlipper.getDisplayedChild() < 2) {
            inAnimation = R.anim.plist_translate_to_left_in;
            outAnimation = R.anim.plist_translate_to_left_out;
        } else {
            inAnimation = R.anim.plist_translate_to_right_in;
            outAnimation = R.anim.plist_translate_to_right_out;
        }
        tabGroup.check(R.id.dp_hotel_detail_tab_review);
        contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), inAnimation));
        contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), outAnimation));
        contentFlipper.setDisplayedChild(2);
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_REVIEW_LIST, carrierId,
                cartChange);
    }

    @Override
    public void onReviewClick(int position) {
        // Checks the all-reviews radio and scrolls to the tapped review before switching panes.
        tabGroup.check(R.id.dp_hotel_detail_tab_reviews_all);
        reviewList.setSelection(position);
        showReviewTab();
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_HOTEL_DETAIL_BASIC_INFO_TAP_REVIEW,
                carrierId, cartChange);
    }

    public final void cancelPlanGlimpse() {
        DpPlanGlimpseApi api = planGlimpseApi;
        // The glimpse request is cancelled only if it exists and is still running.
        if (api != null && !api.isCanceled()) {
            planGlimpseApi.cancel();
        }
    }

    public void onFirstReviewsLoaded(ReviewListHandler result) {
        lock.lock();
        try {
            // A failed first load leaves reviewFirstLoad true, so the review tab asks for the
            // first page again.
            if (result.statusCode == 200 && result.resultCount != -1) {
                reviewHeader.bindSummary(result);
                CursorRefresher.refreshCursor(reviewAdapter);
                reviewFirstLoad = false;
                reviewTotal = result.resultCount;
                rating = result.avgTotal;
                reviewPickupCount = result.pastKuchikomiCount;
                notPostable = !TextUtils.isEmpty(result.pastNotDispCount) && result.pastNotDispCount.equalsIgnoreCase("0");
            } else {
                reviewFirstLoad = true;
            }
            // The tab count, pickup, footer and main loading view update even on failure, using
            // whatever totals are already known.
            RatingViewHelper.setReviewCountText(getApplicationContext(), (Button) findViewById(R.id.dp_hotel_detail_tab_review), reviewTotal, true);
            reviewPickup.bindRatingSummary(rating, reviewTotal, reviewStore, reviewList);
            updateReviewFooter();
            loadingView.setVisibility(View.GONE);
            if (result.statusCode == 200 && result.resultCount != -1) {
                if (!loadedSections.contains(LoadedSection.REVIEW)) {
                    loadedSections.add(LoadedSection.REVIEW);
                    reviewProgress.setVisibility(View.GONE);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public final void cancelHotelInfo() {
        DpJsonClient client = hotelInfoClient;
        if (client != null && !client.isCanceled()) {
            hotelInfoClient.cancel();
        }
    }

    /**
     * Called for each successful page, including appended ones. Any early return below skips the
     * key copy and the room stock update at the end.
     */
    public final void onPlansLoaded(@NonNull DpSearchPlanResponse response) {
        loadedSections.add(LoadedSection.PLAN);
        vacantSeatKey = createPersistentKey();
        DpWorkDataCondition condition = workDataCondition;
        // Work data from the response replaces the current values, so the next request continues
        // the same work session.
        if (condition != null) {
            DpSearchPlanResponse.Response planResponse = response.response;
            condition.workId = planResponse.workId;
            condition.encryptedAirSearchTime = planResponse.airSearchTimeEncrypt;
            condition.encryptedAirPrice = planResponse.airPriceEncrypt;
            condition.encryptedWorkSearchCondition = planResponse.workSearchConditionEncrypt;
            condition.encryptedRsvData = planResponse.reserveDataEncrypt;
        }
        String responseHotelName = response.response.hotelName;
        if (!TextUtils.isEmpty(responseHotelName)) {
            DpWorkDataCondition workData = workDataCondition;
            if (workData != null && !TextUtils.isEmpty(workData.workId)) {
                actionBar.setTitle(getString(R.string.dp_cart_change_title));
                actionBar.setSubtitle(responseHotelName.replaceAll("\n", ""));
            } else {
                actionBar.setTitle(responseHotelName.replaceAll("\n", ""));
            }
        }
        // The rate policy widget is set only when ratePolicyYadFlg is "1" and cleared otherwise.
        if (TextUtils.equals(response.response.ratePolicyYadFlg, "1")) {
            DpSearchPlanResponse.Response planResponse;
            planAdapter.setGttWidget(new DpGttWidgetModel((planResponse = response.response).ratePolicyRate,
                    planResponse.ratePolicyName, planResponse.ratePolicyApplyCondNotes,
                    planResponse.ratePolicyLpLinkPath, planResponse.ratePolicyIconName));
        } else {
            planAdapter.setGttWidget(null);
        }
        // With the adapter detached this is a fresh search: reset the offset, take the total and
        // bind the response. Otherwise the plans are appended to the list already shown.
        if (planList.getAdapter() == null) {
            planStart = 0;
            planTotalCount = response.header.totalCount;
            planAdapter.setFlagValue(response.response.fuelSurchargeApplyFlg);
            planAdapter.bindSearchResponse(response.response, getResources());
            planAdapter.setLoadedCount(planTotalCount);
            planAdapter.setSelectedTab(carrierId);
            planList.setAdapter(planAdapter);
            planList.addOnScrollListener(endlessScrollListener);
        } else {
            planAdapter.clearLoadingMore();
            planAdapter.appendRoomPlans(response.response);
            planAdapter.notifyDataSetChanged();
        }
        VacantSeatStore vacantSeatStore = new VacantSeatStore(this, vacantSeatKey, carrierId);
        // Runs on the thread pool: clears any seats under the new key, then stores outward seats
        // as direction 1 and homeward seats as direction 2 with their board dates.
        new AsyncTask<DpSearchPlanResponse, Void, int[]>() {
            @Override
            public int[] doInBackground(DpSearchPlanResponse... responses) {
                DpSearchPlanResponse planResponse = responses[0];
                vacantSeatStore.deleteSeats();
                DpSearchPlanResponse.AirInfo outwardAirInfo = planResponse.response.outwardAirInfo;
                vacantSeatStore.saveSeats(outwardAirInfo.vacantSeatList, 1, outwardAirInfo.boardYmd);
                DpSearchPlanResponse.AirInfo homewardAirInfo = planResponse.response.homewardAirInfo;
                vacantSeatStore.saveSeats(homewardAirInfo.vacantSeatList, 2, homewardAirInfo.boardYmd);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DpSearchPlanResponse[]{response});
        (flightInfo = new FlightConditionDialog.AirBasicInfo()).outwardTitle = response.response.outwardBoardYear
                + response.response.outwardBoardMonth + response.response.outwardBoardDay;
        // The titles are the board year, month and day strings joined with no separator.
        FlightConditionDialog.AirBasicInfo info = flightInfo;
        DpSearchPlanResponse.Response outwardResponse = response.response;
        info.outwardSubtitle = outwardResponse.outwardSeatClassLabel;
        info.outwardMessages = outwardResponse.outwardSearchPanelMessage;
        info.inboundTitle = response.response.homewardBoardYear + response.response.homewardBoardMonth
                + response.response.homewardBoardDay;
        FlightConditionDialog.AirBasicInfo homewardInfo = flightInfo;
        DpSearchPlanResponse.Response homewardResponse = response.response;
        homewardInfo.inboundSubtitle = homewardResponse.homewardSeatClassLabel;
        homewardInfo.inboundMessages = homewardResponse.homewardSearchPanelMessage;
        homewardInfo.otherMessages = homewardResponse.partnerAirLineMessage;
        // Outside cart-change mode with the other carrier searchable, the button waits for
        // planCheckFinished; otherwise plan loading is done now.
        if (!cartChange && isOtherCarrierSearchable(carrierId)) {
            if (planCheckFinished) {
                onPlanLoadFinished();
            }
        } else {
            onPlanLoadFinished();
        }
        updateSortSelection();
        boolean flightReset;
        // A server key that differs from the stored one clears the matching checked flag and the
        // selected key. The stored keys then always take the server's values.
        if (backupFlightKeys.isBackupKeyChanged(carrierId, response.response.selectedOutwardFlightKey)) {
            backupFlightKeys.setBackupChecked(carrierId, false);
            searchCondition.selectedOutwardFlightKey = null;
            flightReset = true;
        } else {
            flightReset = false;
        }
        if (backupFlightKeys.isFlightKeyChanged(carrierId, response.response.selectedHomewardFlightKey)) {
            backupFlightKeys.setFlightChecked(carrierId, false);
            searchCondition.selectedHomewardFlightKey = null;
            flightReset = true;
        }
        backupFlightKeys.setBackupKey(carrierId, response.response.selectedOutwardFlightKey);
        backupFlightKeys.setFlightKey(carrierId, response.response.selectedHomewardFlightKey);
        // A changed flight in cart-change mode shows the level 4 error (back to the caller). After
        // paging or a sort change it shows the level 10 reload error. Otherwise it shows the
        // informational notice and continues. Errors are queued instead of shown while the
        // activity is not resumed.
        if (flightReset) {
            // While paused the error is queued and shown again in onResume
            if (cartChange) {
                if (!resumeObserver.isResumed()) {
                    pendingActions.offer(new PendingAction(2));
                } else {
                    showFlightResetCartError();
                }
                return;
            }
            if (planStart != 0 || sortChanged) {
                if (!resumeObserver.isResumed()) {
                    pendingActions.offer(new PendingAction(1));
                } else {
                    showFlightResetReloadError();
                }
                sortChanged = false;
                return;
            }
            if (!resumeObserver.isResumed()) {
                pendingActions.offer(new PendingAction(3));
            } else {
                showFlightResetError();
            }
        }
        // The server's selected flight keys become the current selection.
        DpSearchCondition currentSearchCondition = searchCondition;
        DpSearchPlanResponse.Response planResponse = response.response;
        currentSearchCondition.selectedOutwardFlightKey = planResponse.selectedOutwardFlightKey;
        currentSearchCondition.selectedHomewardFlightKey = planResponse.selectedHomewardFlightKey;
        updateRoomStock(planResponse);
    }

    public final void cancelPlanSearch() {
        DpJsonClient client = this.searchPlanClient;
        // A cancelled search counts as finished, so the footer can re-enable sorting.
        if (client != null && !client.isCanceled()) {
            this.searchPlanClient.cancel();
            planSearchFinished = true;
        }
    }

    /**
     * Detaching the adapter is the signal loadPlans and onPlansLoaded read as a fresh first page.
     */
    public final void reloadPlans() {
        planLoadingView.setVisibility(View.VISIBLE);
        planList.swapAdapter(null, false);
        conditionButton.setEnabled(false);
        loadPlans();
    }

    public final void cancelReviewTask() {
        AsyncTask task = this.reviewTask;
        // The review task is cancelled with interruption only when it exists and is not already
        // cancelled.
        if (task != null && !task.isCancelled()) {
            this.reviewTask.cancel(true);
        }
    }

    /**
     * A success without status "200" or without a body shows errors combined for screen 4 under
     * request 1, and hides the loading view. A network failure shows request 2. Cancelled or
     * finishing callbacks do nothing.
     */
    public final void requestHotelInfo() {
        (hotelInfoClient = DpHotelInfoClient.newInstance(getApplicationContext(), carrierId))
                .callbackApi(hotelInfoParams, new Callback<DpHotelInfoResponse>() {
            @Override
            public void success(DpHotelInfoResponse response, Response rawResponse) {
                if (!hotelInfoClient.isCanceled() && !isFinishing()) {
                    if (response != null && response.response != null && "200".equals(response.resultStatus)) {
                        hotelInfo = response;
                        onHotelInfoLoaded();
                    } else {
                        if (response != null) {
                            SearchErrors.ErrorInfo info = SearchErrors.combineErrors(response.errorList, 4);
                            showErrorDialog(1, info);
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!hotelInfoClient.isCanceled() && !isFinishing()) {
                    showRetrofitErrorDialog(2, error);
                }
            }
        });
    }

    /**
     * Deferred flight-reset message: type 1 reload error, 2 cart error, 3 informational notice, as
     * runPendingActions handles them.
     */
    public static class PendingAction {
        public final int type;

        public PendingAction(int type) {
            this.type = type;
        }
    }

    /**
     * PLAN stops onHotelInfoLoaded from starting another search and lets showHotelInfo hide the
     * loading view. REVIEW tells showReviewTab that a review load has succeeded.
     */
    public enum LoadedSection {
        HOTEL,
        REVIEW,
        PLAN;

        LoadedSection() {}
    }
}
