/*
 * Shows one sightseeing spot or event in a tabbed screen with a details page, a reviews list and a
 * map. On create it reads the spot id and category from the intent, then starts background
 * TaskRunner tasks that fetch photos, reviews and a related spot list. Reviews are stored as rows
 * in a local ReviewDataSource, keyed by a per-screen dataVersion, and read back through a cursor
 * adapter. Each response handler takes stateLock, sets its loaded flag and calls tryRender, which
 * posts renderContent to the UI thread once every flag is set. Spot data comes from getters that
 * return null, -1, 0 or false in this class, and each renderer hides any view whose value is
 * empty. A wanna-go toggle updates local sync state first and then posts the change to the server
 * when the user is signed in and online.
 */
package net.brisavik.android.activity;

import com.google.android.gms.maps.UiSettings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import app.adapter.SpotListAdapter;

import animation.HeightAnimation;

import app.search.CalendarUtils;
import app.search.DateParser;
import app.search.DateRange;
import app.search.DialogFactory;
import util.DisplayUtils;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.RatingViewHelper;
import app.search.TaskRunner;
import app.search.UrlSpan;

import app.database2.SightseeingSyncContract;

import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.database.ReviewDataSource;
import app.database.SightseeingSpotDao;

import app.dialog.CancelableDialog;
import app.dialog.MessageDialog;

import app.widget.DirectionsLauncher;

import abtest.AbTestRepository;

import app.location3.FlutterScreen;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import geo.GeoUtils;
import geo.MapCameraController;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.condition.SightseeingReviewCondition;
import net.brisavik.android.rest.HotelApiManager;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.rest.SightseeingReviewSearchResponse;
import net.brisavik.android.rest.client.SightseeingListClient;
import net.brisavik.android.rest.client.SightseeingPhotoGalleryClient;
import net.brisavik.android.rest.client.SightseeingReviewSearch;
import net.brisavik.android.R;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.SightseeingPhotoGalleryView;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import app.history.ConditionHelper;

import retrofit.RetrofitError;

import app.xml.SightseeingWannaGoManager;


/**
 * Listens for tab changes, review-row clicks and list scrolling, wanna-go sync results, and Play
 * services connection events; the three connection callbacks have empty bodies, and the activity
 * is passed as the failure listener in initMap.
 */
public class AbstractSightseeingDetailActivity extends AbstractFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SightseeingWannaGoManager.SyncResultCallback,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Colours for the rating blocks. renderSections maps ranks 1 to 4 from buildRankMap onto these
	 * four in order.
	 */
	public static final int COLOR_RANK_1 = Color.rgb(0xff, 0x66, 0);
	public static final int COLOR_RANK_2 = Color.rgb(0xf5, 0x82, 0x36);
	public static final int COLOR_RANK_3 = Color.rgb(0xeb, 0x9c, 0x67);
	public static final int COLOR_RANK_4 = Color.rgb(0xeb, 0xb8, 0x96);
	/**
	 * Used for any rank other than 1 to 4, which in practice is rank 0 for a zero value.
	 */
	public static final int COLOR_RANK_NONE = Color.rgb(0xcc, 0xcc, 0xcc);

	/**
	 * Search radius passed as the "range" extra when openHotelList starts the hotel list screen.
	 */
	public static final String DEFAULT_RANGE = String.valueOf(10);

	/**
	 * Saves dataVersion across recreation, so onCreate reopens the same ReviewDataSource and
	 * SightseeingSpotDao rows instead of starting a new, empty version.
	 */
	protected static final String KEY_CURRENT_VERSION = "_version";
	/**
	 * Saves recommendList as a Serializable; onCreate falls back to an empty list when nothing was
	 * saved.
	 */
	private static final String KEY_RECOMMEND_LIST = "save_recommend_fragment_list";
	/**
	 * Saved only while isFromHotelMap is true, and restored only when the A/B case still matches.
	 */
	private static final String KEY_IS_TRANSITIONED_FROM_HOTEL_MAP = "save_is_transitioned_from_hotel_map";

	/**
	 * Shown by handleSpotError for an HTTP 503 response; every other failure there shows
	 * DIALOG_UNKNOWN_ERROR instead.
	 */
	static final int DIALOG_SERVER_ERROR = 4;
	static final int DIALOG_UNKNOWN_ERROR = 99;

	/**
	 * onActivityResult uses this to tell a return from the review conditions screen from a return
	 * from the picture list.
	 */
	static final int REQUEST_CODE_CONDITION = 555;
	static final int REQUEST_CODE_PICTURE_LIST = 899;

	/**
	 * Tag for the background task that loadSpotList enqueues.
	 */
	private static final String TAG_SPOT_LIST = "task_spot_list";

	/**
	 * Analytics page reported with every event and page view. It is never assigned here, so it is
	 * only meaningful if it is set before use.
	 */
	public Page pageType;
	public String spotType;

	/**
	 * Review rows for this screen's dataVersion. The rows are deleted in onDestroy only when the
	 * activity is finishing, so a recreated screen can reuse them.
	 */
	public ReviewDataSource reviewDataSource;
	/**
	 * Key that separates this screen's stored rows from any other. It is the current time in hex
	 * from newSearchKey, or the saved value after recreation.
	 */
	public String dataVersion;
	/**
	 * Spot-list search parameters taken from the intent. loadSpotList writes "count" and
	 * "displayFrom" into this same map before searching.
	 */
	public Map<String, String> additionalSpotCondition;
	public SightseeingSpotDao spotDao;

	/**
	 * Holds the pending spot-list task. It is set when the task is queued and cleared by
	 * resetReviewState; tryRender waits until it is null.
	 */
	public TaskRunner.Task spotListTask = null;

	public ArrayList<String> recommendList;
	/**
	 * Only ever cancelled, in onDestroy; the null check there is needed because nothing here
	 * assigns it.
	 */
	public HotelApiManager hotelApi;

	/**
	 * Serialises the response handlers, which run on TaskRunner threads or the UI thread, with
	 * onDestroy so that shared state is not changed during teardown.
	 */
	public final ReentrantLock stateLock = new ReentrantLock();

	// conditions
	public String orderCondition;
	/**
	 * Display labels chosen on the conditions screen. loadReviews turns them into request codes
	 * through conditionCodes, and renderSections shows them as is.
	 */
	public String companionsCondition;
	public String travelTimeCondition;
	/**
	 * Set once a conditions result comes back. After that, reviewCount keeps its value from the
	 * unfiltered search, and renderContent leaves the pickup review views as they were.
	 */
	public boolean conditionsApplied;

	/**
	 * Result count of the latest review search. renderContent compares it with the adapter count
	 * to decide whether paging stays available.
	 */
	public int totalCount;
	/**
	 * Count from the unfiltered search only; it fills the review tab label when the rating is
	 * non-zero.
	 */
	public int reviewCount;
	public SightseeingReviewCondition reviewCondition = null;
	/**
	 * Maps each condition label string to the code that loadReviews sends. The month and companion
	 * groups share codes such as "01", but their keys differ, so they do not collide.
	 */
	public HashMap<String, String> conditionCodes;
	public ArrayList<SightseeingPhotoGalleryResponse.Picture> pictures;
	/**
	 * Total picture count reported by the server, which can be larger than pictures.size().
	 * renderContent shows an "over" label above 999.
	 */
	public int pictureCount;

	/**
	 * The three loaded flags are reset in initDataSources, and tryRender waits for all of them to
	 * be true.
	 */
	public boolean listLoaded;
	public boolean picturesLoaded;
	public boolean reviewsLoaded;
	public boolean isPaused;
	/**
	 * Last state applied by applyContentVisibility, so a repeated call with the same state returns
	 * before restarting any animation.
	 */
	public boolean contentShown;

	// params
	public String spotId;
	/**
	 * Starts at -1; renderSections sets it to totalCount, and renderContent compares the list size
	 * against it when choosing the footer state.
	 */
	public int previousTotalCount = -1;
	/**
	 * firstVisibleItem at the last auto-page. onScroll skips a request when the bottom is reached
	 * again at the same position, so repeated scroll callbacks do not ask for the same page twice.
	 */
	public int lastScrollCount = -1;
	/**
	 * Category code from the intent or URI. "2" selects event labels, pages and markers, and "3"
	 * selects the gourmet marker.
	 */
	public String categoryType;

	public SightseeingWannaGoManager wannaGoManager;

	/**
	 * A/B case string read in onCreate; isFromHotelMap is true only when
	 * AbTestRepository.isYado0027 accepts it.
	 */
	@AbTestAnnotation(targetVersion = "YADO_0027")
	public String abTestVersion;
	/**
	 * Set from the saved state or the intent extra, and only while the YADO_0027 case applies.
	 */
	@AbTestAnnotation(targetVersion = "YADO_0027")
	public boolean isTransitionedFromMap;

	public JalanActionBar actionBar;
	public JalanFooterBar footerBar;
	public TextView hotelSearchLabel;

	public RadioGroup tabGroup;
	public RadioButton detailTab;
	public RadioButton reviewTab;
	public ViewFlipper contentFlipper;
	public View progressContainer;

	public TextView spotNameView;
	public TextView areaNameView;
	public TextView genreView;
	public View activityPlanButton;
	public View photoCountContainer;
	public TextView titleView;
	public ViewSwitcher titleSwitcher;
	public ImageView iconView1;
	public ImageView iconView2;
	public ImageView iconView3;
	public ImageView iconView4;
	public ImageView iconView5;
	public ImageView iconView6;
	public ImageView iconView7;
	public LinearLayout iconRow;
	public TextView openTermLabel;
	public TextView dispSiteLabel;

	public View photoGroup;
	public TextView ratingText;
	public RatingBar summaryRatingBar;
	public ImageView noPhotoIcon;
	public View accessInfoContainer;
	public TextView primarySpotName;
	public TextView primaryRatingText;
	public RatingBar primaryRatingBar;
	public TextView primaryCaptionView;
	public LinearLayout primaryIconBox;
	public ImageView primaryIconView;
	public TextView primaryAuthorView;
	public TextView primaryGenderView;
	public TextView primaryDistanceView;
	public View secondaryRow;
	public TextView secondaryNameView;
	public TextView secondaryRatingText;
	public RatingBar secondaryRatingBar;
	public TextView secondaryAgeView;
	public LinearLayout secondaryIconBox;
	public ImageView secondaryIconView;
	public TextView secondaryAuthorView;
	public TextView rankingGenderView;
	public TextView secondaryDistanceView;
	public TextView emptyMessageView;
	/**
	 * Twelve rating blocks in the details page. renderSections colours entry key k of the rank map
	 * into index k - 1, so keys must run from 1 to 12.
	 */
	public View[] ratingBlocks;

	public View photoPlaceholder;
	public View reviewSection;
	public View addressDivider;
	public TextView postalCodeView;
	public TextView addressView;
	public View mapSectionRow;
	public View mapButtonBox;
	public View ratingSectionRow;
	public View sectionDivider;
	public TextView infoTitleView;
	public View summaryRow;
	public View summaryRow2;
	public TextView scheduleTextView;
	public View bottomInfoRow;
	public View bottomInfoDivider;
	public TextView periodTextView;
	public View calendarButton;
	public View photoSection;
	public View rowR1;
	public TextView summaryTextView;
	public View contactSection;
	public View contactDivider;
	public TextView contactTextView;
	public LinearLayout detailRowsContainer;
	public View rowU1;
	public View rowV1;
	public TextView infoView;
	public View rowY1;
	public View rowX1;
	public TextView rowZ1Text;
	public View accessInfoSection;
	public View detailRowE1;
	public TextView contactSectionView;
	public View extraRow;
	public View extraRowDivider;
	public SightseeingPhotoGalleryView photoGalleryView;
	public View photoSectionRow;
	public TextView photoCountView;
	public View collapsibleDetailView;

	public SpotListAdapter spotAdapter;
	public ListView resultListView;
	public View listHeaderView;
	public TextView headerRatingText;
	public RatingBar headerRatingBar;
	/**
	 * Twelve blocks in the review list header, filled in step with ratingBlocks.
	 */
	public View[] headerRankBlocks;
	public ListFooterView listFooter;
	public LinearLayout rankingSection;
	public TextView rankingRatingView;
	public TextView rankingView3;
	public TextView rankingView5;
	public TextView rankingView4;
	public TextView rankingView2;
	public LinearLayout companionBox;
	public TextView companionTextView1;
	public TextView companionTextView2;
	public TextView companionTextView3;
	public TextView orderLabelView;
	public TextView travelTimeLabelView;
	public TextView totalCountView;
	public TextView conditionTitleView;
	public TextView emptyHintView;
	public LinearLayout reviewButtonLayout;

	/**
	 * Stays null when the screen came from the hotel map, because setupMap returns before looking
	 * it up. Lifecycle calls guard on that.
	 */
	public MapView mapView;
	public com.google.android.gms.maps.GoogleMap googleMap;
	/**
	 * Created in onMapReady; until then, renderSections defers the camera target to pendingCenter.
	 */
	public MapCameraController cameraController;
	/**
	 * Spot position saved while the map is not ready. The map-loaded callback moves to it and
	 * shows the pending marker.
	 */
	public LatLng pendingCenter;
	public com.google.android.gms.maps.model.Marker mapMarker;
	public MarkerOptions markerOptions;
	/**
	 * Marker title, category and snippet held by showMarker while googleMap is null.
	 */
	public String pendingAddress;
	public String pendingCategory;
	public String pendingSnippet;
	public GoogleApiClient apiClient;
	/**
	 * Zoom level chosen in setupMap: 14.25 on tablets and 14.45 otherwise.
	 */
	public float mapZoomLevel;
	/**
	 * Alternates with each my-location tap. When true, the next location result frames both the
	 * device and the spot; when false, the next one recenters on the spot.
	 */
	public boolean isMyLocationMode;

	public ProgressDialog progressDialog;
	/**
	 * True from a server wanna-go post until onResult; onWannaGoToggle ignores taps meanwhile.
	 */
	public boolean requestInProgress;
	/**
	 * "1" to register and "2" to release. It is set per toggle and read by showProgress and
	 * onResult.
	 */
	public String wannaGoAction;
	/**
	 * Blocks a second calendar open until onResume clears it, so a double tap starts only one
	 * calendar screen.
	 */
	public boolean calendarBusy;

	/**
	 * Registered while the field is initialised, which keeps it ahead of the STARTED state that
	 * AndroidX requires for registering a launcher.
	 */
	public final ActivityResultLauncher<String[]> permissionResultLauncher = registerForActivityResult(
			new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
			result -> handlePermissionResult(result)
	);
	/**
	 * 100 means the permission was asked for the map tab and 200 for the directions dialog;
	 * handlePermissionResults branches on it.
	 */
	public int permissionRequestType;
	/**
	 * Set to true after a grant that covered only one permission; it then suppresses the denial
	 * callbacks that follow.
	 */
	public boolean permissionDenied;

	public ScrollView detailScroll;
	public TextView priceSummaryView;
	public Button bottomButton;
	public FrameLayout bottomOverlay;

	/**
	 * Reversed comparison for a descending TreeSet. For a = 3 and b = 5 it returns 2, so 5 sorts
	 * before 3.
	 */
	public static int compareDescending(Integer a, Integer b) {
		return b.intValue() - a.intValue();
	}

	/**
	 * Checks detailTab, which onCheckedChanged answers by flipping the content to child 1, the
	 * review list.
	 */
	private void onDetailTabClick(View v) {
		detailTab.setChecked(true);
	}

	private void onDetailTabClickAlt(View v) {
		detailTab.setChecked(true);
	}

	private void onNoReviewClick(View v) {
		detailTab.setChecked(true);
	}

	/**
	 * Area-info shortcut for category "1". openSpotByCategory returns the spot's coordinates to
	 * the caller and finishes this screen.
	 */
	private void onAreaInfoSpotClick(View v) {
		openSpotByCategory("1");
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_AREA_INFO_SPOT);
	}

	private void onAreaInfoGourmetClick(View v) {
		openSpotByCategory("3");
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_AREA_INFO_GOURMET);
	}

	private void onAreaInfoEventClick(View v) {
		openSpotByCategory("2");
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_AREA_INFO_EVENT);
	}

	/**
	 * Unlike the three category shortcuts, this one opens the hotel list on top of the screen
	 * rather than finishing with a result.
	 */
	private void onAreaInfoHotelClick(View v) {
		openHotelList();
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_AREA_INFO_HOTEL);
	}

	/**
	 * tryRender posts its render, and the activity may have started finishing in the meantime, for
	 * example after handleListError calls finish(). Rendering is skipped in that case.
	 */
	private void renderIfNotFinishing() {
		if (isFinishing()) {
			return;
		}
		renderContent();
	}

	/**
	 * Passes the prefecture code as both prefecture and area, so openHotelSearch takes its
	 * equal-codes branch and names the destination through LargeAreaDataSource.
	 */
	private void onRelatedPrefectureClick(View v) {
		openHotelSearch(categoryType, getPrefectureCode(), getPrefectureCode(), null);
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_RELATED_AREA_PREFECTURE);
	}

	/**
	 * Passes the small-area code as the area with no city, so openHotelSearch builds a
	 * prefecture-and-area subtitle.
	 */
	private void onRelatedLargeAreaClick(View v) {
		openHotelSearch(categoryType, getPrefectureCode(), getSmallAreaCode(), null);
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_RELATED_AREA_LARGE_AREA);
	}

	private void onRelatedCityClick(View v) {
		openHotelSearch(categoryType, getPrefectureCode(), getSmallAreaCode(), getCityCode());
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_RELATED_AREA_CITY);
	}

	/**
	 * Collapses the section when it is taller than collapsedHeight and expands it
	 * otherwise. The label and arrow icon are switched before the animation starts.
	 */
	private void toggleSectionAnimation(View view, int collapsedHeight, final TextView textView, final ImageView imageView,
			HeightAnimation upAnimation, HeightAnimation downAnimation, View view1) {
		// Cancels any running height animation first, so the height read next is the view's
		// current height rather than a mid-animation target.
		view.clearAnimation();
		// A height above collapsedHeight counts as open. With collapsedHeight 0 and height 300,
		// the label switches back to the section name and upAnimation collapses the view; at
		// height 0, the close label is shown and downAnimation runs.
		if (view.getHeight() > collapsedHeight) {
			textView.setText(getSectionLabelRes());
			imageView.setImageResource(R.drawable.area_tree_adapter_image_2);
			view.startAnimation(upAnimation);
		} else {
			textView.setText(R.string.section_close_label);
			imageView.setImageResource(R.drawable.area_tree_adapter_image);
			view.startAnimation(downAnimation);
		}
	}

	private void onShareClick(View view) {
		openSpotPlanUrl();
	}

	private void onWannaGoClick(View view) {
		onWannaGoToggle();
	}

	private void onPhotoListClick(View view) {
		openPhotoList();
	}

	private void onDetailTabClickThird(View view) {
		detailTab.setChecked(true);
	}

	private void onInfoTabClick(View view) {
		detailTab.setChecked(true);
	}

	private void onReviewTabClick(View view) {
		reviewTab.setChecked(true);
	}

	private void onMapButtonClick(View view) {
		requestMapPermission();
	}

	/**
	 * calendarBusy stays true until onResume, so taps made before the calendar screen appears are
	 * dropped.
	 */
	private void onCalendarClick(View view) {
		if (!calendarBusy) {
			calendarBusy = true;
			openCalendar();
		}
	}

	private void onShareDialogClick(View view) {
		showShareDialog();
	}

	private void onWriteReviewClick(View view) {
		openReviewInput();
	}

	private void onAddPhotoClick(View view) {
		openPhotoInput();
	}

	/**
	 * Logs under the event page when categoryType is "2" and the spot page otherwise. The open
	 * animation's listener in setupMap then enables the overlay as the close target.
	 */
	private void onInfoOpened(final Animation animation, View view) {
		AnalyticsUtils.getInstance(getApplication()).trackEvent(
				"2".equals(categoryType) ? Page.EVENT_DETAIL_ACCESS_INFO : Page.SPOT_DETAIL_ACCESS_INFO,
				Event.SIGHTSEEING_DETAIL_ACCESS_INFO_OPEN);
		detailScroll.startAnimation(animation);
		detailScroll.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the access panel with the close animation; that animation's listener re-enables
	 * bottomButton when it ends.
	 */
	private void onInfoClosed(final Animation animation, View view) {
		AnalyticsUtils.getInstance(getApplication()).trackEvent(
				"2".equals(categoryType) ? Page.EVENT_DETAIL_ACCESS_INFO : Page.SPOT_DETAIL_ACCESS_INFO,
				Event.SIGHTSEEING_DETAIL_ACCESS_INFO_CLOSE);
		detailScroll.startAnimation(animation);
		detailScroll.setVisibility(View.GONE);
	}

	/**
	 * The current reviewCondition goes out as an extra, and the edited one comes back through
	 * REQUEST_CODE_CONDITION.
	 */
	private void onReviewConditionsClick(View view) {
		Intent intent = new Intent(AbstractSightseeingDetailActivity.this, SightseeingReviewConditionsActivity.class);
		intent.putExtra("keySightseeingReviewConditions", reviewCondition);
		startActivityForResult(intent, REQUEST_CODE_CONDITION);
	}

	private void onPagingClick(View view) {
		// Manual paging from the footer passes (false, false); auto paging in onScroll passes
		// (false, true).
		loadMore(false, false);
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_PAGING);
	}

	private void onReviewMoreClick(View view) {
		openReviewInput();
	}

	private void onNavigationIconClick(View view) {
		// When opened from a souvenir detail screen, hands the spot id back as an OK result,
		// matching onBackPressed.
		if (getIntent().getBooleanExtra("from_sightseeing_souvenir_detail", false)) {
			Intent intent = new Intent();
			intent.putExtra("id", spotId);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	private void onSearchHotelClick(View v) {
		openHotelList();
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_SEARCH_HOTEL_BUTTON);
	}

	private void onDialogOkDismiss(int id, DialogInterface dialogInterface, int which) {
		// removeDialog drops the cached dialog, so the next showDialog with this id rebuilds it
		// through onCreateDialog.
		removeDialog(id);
	}

	private void onDialogOkFinish(int id, DialogInterface dialogInterface, int which) {
		// Dialog 1 closes the screen as well, after the dialog is removed.
		removeDialog(id);
		finish();
	}

	private void onRetryDismiss(int id, DialogInterface dialogInterface, int which) {
		removeDialog(id);
	}

	private void onServerErrorDismiss(int id, DialogInterface dialogInterface, int which) {
		removeDialog(id);
	}

	private void onErrorDismiss(int id, DialogInterface dialogInterface, int which) {
		removeDialog(id);
	}

	private void handlePermissionResult(Map<String, Boolean> result) {
		// Keys and values come from the same map, so index i of both arrays refers to the same
		// permission.
		handlePermissionResults(result.keySet().toArray(new String[0]), result.values().toArray(new Boolean[0]));
	}

	/**
	 * Hex form of the current epoch milliseconds; for example, 1700000000000 gives "18bcfe56800".
	 * It serves as dataVersion, the key for this screen's stored rows.
	 */
	public static String newSearchKey() {
		long nowTime = new Date().getTime();
		String timeString = Long.toHexString(nowTime);

		return timeString;
	}

	@Override
	public void onDestroy() {
		// Held across teardown so that a response handler cannot render or insert rows while the
		// stores and adapter are being released.
		stateLock.lock();
		try {
			onReleaseResources();

			// Stored rows are deleted only when leaving for good. On a configuration change they
			// stay, because onCreate restores the same dataVersion.
			if (isFinishing()) {
				if (reviewDataSource != null) {
					reviewDataSource.deleteVersion();
				}

				if (spotDao != null) {
					spotDao.deleteAll();
				}
			}

			if (spotAdapter != null) {
				// changeCursor(null) closes the adapter's current cursor.
				spotAdapter.changeCursor(null);
			}

			if (hotelApi != null) {
				hotelApi.cancelCallApi();
			}

		} finally {
			stateLock.unlock();
		}

		// Detaches the inflated header from the list before the activity is destroyed.
		if (resultListView != null && resultListView.getHeaderViewsCount() > 0) {
			resultListView.removeHeaderView(listHeaderView);
		}

		super.onDestroy();
		// mapView is null when the screen came from the hotel map, because setupMap returned
		// early.
		if (mapView != null) {
			mapView.onDestroy();
		}

	}

	/**
	 * Local state machine on the stored value s from getSpotCategory: empty inserts STATE_ADDED,
	 * STATE_ADDED deletes the row, STATE_REMOVED goes to STATE_SYNCED, and STATE_SYNCED goes to
	 * STATE_REMOVED with its flag cleared. The icon is refreshed afterwards.
	 */
	private void applyWannaGoState(String s) {

		if (TextUtils.isEmpty(s)) {
			wannaGoManager.insertSightseeing(categoryType, spotId, SightseeingSyncContract.STATE_ADDED);
		} else {
			if (SightseeingSyncContract.STATE_ADDED.equals(s)) {
				wannaGoManager.deleteSightseeing(spotId);
			} else if (SightseeingSyncContract.STATE_REMOVED.equals(s)) {
				wannaGoManager.updateSpotState(spotId, SightseeingSyncContract.STATE_SYNCED);
			} else if (SightseeingSyncContract.STATE_SYNCED.equals(s)) {
				wannaGoManager.updateSpotState(spotId, SightseeingSyncContract.STATE_REMOVED);
				wannaGoManager.setSpotFlag(spotId, false);
			}
		}
		updateFavoriteState(isWannaGo());
	}

	private void onLocationResult(Location location) {

		// In my-location mode a null location cannot be framed, so the code shows a toast and
		// keeps the mode, and the next tap tries again.
		if (location == null && isMyLocationMode) {
			ToastUtils.show(getApplicationContext(), getString(R.string.sightseeing_detail_no_location));
			return;
		}
		if (isMyLocationMode) {
			// Animates so that both the device position and the spot are in view, then switches
			// the mode so the next tap recenters on the spot.
			cameraController.animateTo(new LatLng(location.getLatitude(), location.getLongitude()),
					GeoUtils.toLatLng(getLatitude(), getLongitude()));
			isMyLocationMode = false;
			AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType,
					Event.SIGHTSEEING_DETAIL_SPOT_AND_MY_LOCATION);

		} else {
			// Recenters on the spot at mapZoomLevel and switches back, so the next tap frames the
			// device position again.
			cameraController.moveCamera(GeoUtils.toLatLng(getLatitude(), getLongitude()), mapZoomLevel, true, false);
			isMyLocationMode = true;
			AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType,
					Event.SIGHTSEEING_DETAIL_SPOT_CENTER);
		}
	}

	/**
	 * Reports a spot-list failure with a dialog and then clears spotListTask through
	 * resetReviewState, so the screen can still render without the spot list.
	 */
	public void handleSpotError(RetrofitError retrofiterror) {
		stateLock.lock();
		try {
			// Only a response with status 503 counts as a server error; a missing response or any
			// other status gives the unknown-error dialog.
			if (retrofiterror != null && retrofiterror.getResponse() != null && retrofiterror.getResponse().getStatus() == 503) {
				showDialog(DIALOG_SERVER_ERROR);
			} else {
				showDialog(DIALOG_UNKNOWN_ERROR);
			}

		} finally {
			stateLock.unlock();
		}
		resetReviewState();
	}

	/**
	 * Any photo or review failure that reaches here toasts the error, switches back to the
	 * progress view and closes the screen.
	 */
	private void handleListError(RetrofitError retrofiterror) {
		stateLock.lock();
		try {
			if (retrofiterror != null && retrofiterror.getResponse() != null && retrofiterror.getResponse().getStatus() == 503) {
				NetworkUtils.showErrorToast(getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);

			} else {
				NetworkUtils.showErrorToast(getApplicationContext(), getString(R.string.sightseeing_detail_error_unknown));
			}
			setContentVisibleAnimated(false);
			listFooter.setLoadMoreVisibility(View.VISIBLE);
			listFooter.setLoading(false);
			finish();
		} finally {
			stateLock.unlock();
		}
	}

	/**
	 * Runs on the UI thread through onReviewResponse. The rows are stored before the counts are
	 * set and tryRender is called, so the render sees them.
	 */
	private void handleReviewResponse(SightseeingReviewSearchResponse sightseeingreviewsearchresponse) {
		stateLock.lock();
		try {
			reviewsLoaded = true;
			storeReviews(sightseeingreviewsearchresponse);
			// reviewCount stays at its unfiltered value after conditions are applied, while
			// totalCount always follows the latest search.
			if (!conditionsApplied) {
				reviewCount = sightseeingreviewsearchresponse.numberOfResults;
			}
			totalCount = sightseeingreviewsearchresponse.numberOfResults;
			tryRender();
		} finally {
			stateLock.unlock();
		}
	}

	private void openPhotoDetail(int i) {
		openPhotoDetailAt(i);
	}

	/**
	 * Static pass-throughs like this one let anonymous classes and lambdas reach the activity's
	 * members through an explicit instance.
	 */
	public static boolean isMyLocationRequested(AbstractSightseeingDetailActivity activity) {
		return activity.requestMyLocation();
	}

	public static float getMapZoomLevel(AbstractSightseeingDetailActivity activity) {
		return activity.mapZoomLevel;
	}

	public static Button getBottomButton(AbstractSightseeingDetailActivity activity) {
		return activity.bottomButton;
	}

	public static FrameLayout getBottomOverlay(AbstractSightseeingDetailActivity activity) {
		return activity.bottomOverlay;
	}

	public static boolean isPermissionDenied(AbstractSightseeingDetailActivity activity) {
		return activity.permissionDenied;
	}

	/**
	 * Returns the value it stores, so a caller can chain the result.
	 */
	public static boolean setPermissionDenied(AbstractSightseeingDetailActivity activity, boolean denied) {
		activity.permissionDenied = denied;
		return denied;
	}

	public static ActivityResultLauncher<String[]> getPermissionLauncher(AbstractSightseeingDetailActivity activity) {
		return activity.permissionResultLauncher;
	}

	public static void updateMyLocationButtonFromActivity(AbstractSightseeingDetailActivity activity) {
		activity.updateMyLocationButton();
	}

	public static void showMapTabFromActivity(AbstractSightseeingDetailActivity activity) {
		activity.showMapTab();
	}

	public static void adjustMapButtonFromActivity(AbstractSightseeingDetailActivity activity) {
		activity.adjustMyLocationButton();
	}

	public static void invokeToggleSection(AbstractSightseeingDetailActivity activity, View view, View header, int collapsedHeight) {
		activity.bindSectionAnimation(view, header, collapsedHeight);
	}

	public static void invokeSetViewHeight(AbstractSightseeingDetailActivity activity, View view, int height) {
		activity.setViewHeight(view, height);
	}

	/**
	 * Returning true consumes every touch on the footer bar, so touches do not fall through to the
	 * views behind it.
	 */
	public static boolean onTouchConsume(View view, MotionEvent motionevent) {
		return true;
	}

	/**
	 * Ranks the values: the three largest distinct non-zero values become 1 to 3, other non-zero values 4, zero stays 0.
	 */
	public static TreeMap<Integer, Integer> buildRankMap(TreeMap<Integer, Integer> map) {
		// The descending set also removes duplicate values, so two entries with the same value
		// share one rank.
		TreeSet<Integer> set = new TreeSet<>((a, b) -> compareDescending(a, b));
		set.addAll(map.values());
		// first, second and third stay 0 when there are fewer distinct non-zero values. Zero
		// entries are handled before the comparisons, so an unset rank is never matched.
		int first = 0;
		Integer zero = 0;
		// Zero is removed so it never takes a rank. Example: values 5, 3, 5, 0, 1, 2 give the set
		// 5, 3, 2, 1, so the ranks are 1, 2, 1, 0, 4, 3.
		set.remove(zero);
		int second = 0;
		int third = 0;
		int rank = 1;
		for (Integer value : set) {
			int intValue = value;
			if (rank > 3) {
				break;
			}
			if (rank == 1) {
				first = intValue;
			} else if (rank == 2) {
				second = intValue;
			} else if (rank == 3) {
				third = intValue;
			}
			rank++;
		}
		TreeMap<Integer, Integer> rankMap = new TreeMap<>();
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int intValue = entry.getValue().intValue();
			if (intValue == 0) {
				rankMap.put(entry.getKey(), zero);
				continue;
			}
			if (intValue == first) {
				rankMap.put(entry.getKey(), 1);
				continue;
			}
			if (intValue == second) {
				rankMap.put(entry.getKey(), 2);
				continue;
			}
			if (intValue == third) {
				rankMap.put(entry.getKey(), 3);
				continue;
			}
			rankMap.put(entry.getKey(), 4);
		}
		return rankMap;
	}

	/**
	 * Plain holder read by renderContent. rating goes through Float.parseFloat, so it must be a
	 * numeric string.
	 */
	public class SpotSummary {

		public String name;
		public String rating;
		public String reviewCount;
		public String gradeCode;
		public String author;
		public String gender;
		public String age;

		public SpotSummary() {
			super();
		}
	}

	/**
	 * First hides every optional row and divider, so a repeat render starts clean. The header,
	 * sections and link renderers then reveal only what has data, and the review summary area is
	 * filled from the stored cursor or the summary getters.
	 */
	void renderContent() {
		addressDivider.setVisibility(View.GONE);
		sectionDivider.setVisibility(View.GONE);
		summaryRow2.setVisibility(View.GONE);
		bottomInfoDivider.setVisibility(View.GONE);
		rowR1.setVisibility(View.GONE);
		contactDivider.setVisibility(View.GONE);
		rowV1.setVisibility(View.GONE);
		rowX1.setVisibility(View.GONE);
		detailRowE1.setVisibility(View.GONE);
		extraRowDivider.setVisibility(View.GONE);
		photoCountContainer.setVisibility(View.GONE);
		photoPlaceholder.setVisibility(View.GONE);
		// After conditions are applied, these pickup views keep their earlier state because the
		// summary block below is skipped.
		if (!conditionsApplied) {
			primaryCaptionView.setVisibility(View.GONE);
			primarySpotName.setVisibility(View.GONE);
			secondaryAgeView.setVisibility(View.GONE);
			secondaryNameView.setVisibility(View.GONE);
		}
		reviewSection.setVisibility(View.GONE);
		mapSectionRow.setVisibility(View.GONE);
		mapButtonBox.setVisibility(View.GONE);
		ratingSectionRow.setVisibility(View.GONE);
		summaryRow.setVisibility(View.GONE);
		bottomInfoRow.setVisibility(View.GONE);
		photoSection.setVisibility(View.GONE);
		contactSection.setVisibility(View.GONE);
		// Removes the previous additional-info rows so that a repeat render does not add them a
		// second time.
		detailRowsContainer.removeAllViews();
		detailRowsContainer.setVisibility(View.GONE);
		rowU1.setVisibility(View.GONE);
		rowY1.setVisibility(View.GONE);
		accessInfoSection.setVisibility(View.GONE);
		extraRow.setVisibility(View.GONE);

		setContentVisibleAnimated(true);
		renderHeader();
		renderSections();
		renderSpotLinks();

		if (pictureCount > 0) {
			// Counts above 999 show a fixed "over" string instead of the number.
			photoCountView.setText(pictureCount > 999 ? getString(R.string.sightseeing_detail_photo_over) : String.valueOf(pictureCount));
			photoCountContainer.setVisibility(View.VISIBLE);

			if (DisplayUtils.isWideLayout(getApplicationContext())) {
				photoSectionRow.setVisibility(View.GONE);
			}

		} else {
			// With no pictures, the wanna-go view loses its margins.
			View view = (LinearLayout) findViewById(R.id.sightseeing_detail_view_2);
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			marginParams.setMargins(0, 0, 0, 0);
			view.setLayoutParams(marginParams);
		}
		// A tap on a gallery item passes its index to openPhotoDetail.
		photoGalleryView.setPictures(pictures, i -> openPhotoDetail(i));

		// Number of stored review rows in the adapter, not the server total.
		int countReviews = spotAdapter.getCount();
		if (!conditionsApplied) {

			if (countReviews > 0) {
				Cursor cursor = spotAdapter.getCursor();
				rankingSection.setVisibility(View.GONE);
				companionBox.setVisibility(View.GONE);

				// For the event path (isSpotType false), the pickup entries are the first two
				// stored reviews whose column 1 rating is 4 or more.
				if (!isSpotType()) {
					ArrayList<Integer> highRatedRows = new ArrayList<Integer>();
					for (int i = 0; i < countReviews; i++) {
						cursor.moveToPosition(i);

						// Column 1 is parsed with Integer.parseInt, so it must hold an integer
						// string: "4" qualifies and "3" does not.
						if (4 <= Integer.parseInt(cursor.getString(1))) {
							highRatedRows.add(i);
						}
					}
					if (highRatedRows.size() > 0) {
						cursor.moveToPosition(highRatedRows.get(0));

						noPhotoIcon.setVisibility(View.INVISIBLE);
						accessInfoContainer.setVisibility(View.VISIBLE);

						primarySpotName.setVisibility(View.VISIBLE);
						// Column 10 fills the name, 8 the caption, 20 the icon code, 5 the "by"
						// label, 6 the gender and 7 the value for bindSecondaryValue.
						primarySpotName.setText(cursor.getString(10));
						String primaryRating = cursor.getString(1);
						primaryRatingText.setText(primaryRating);
						primaryRatingText.setSelected(RatingViewHelper.isHighRatingText(primaryRating));
						primaryRatingBar.setRating(Float.parseFloat(cursor.getString(1)));
						primaryCaptionView.setText(cursor.getString(8));
						primaryCaptionView.setVisibility(View.VISIBLE);

						int primaryIconRes = iconResFor(cursor.getString(20));
						if (primaryIconRes != -1) {
							primaryIconView.setImageResource(primaryIconRes);
							primaryIconView.setVisibility(View.VISIBLE);
							primaryIconBox.setVisibility(View.VISIBLE);
						} else {
							primaryIconView.setVisibility(View.GONE);
							primaryIconBox.setVisibility(View.GONE);
						}
						primaryAuthorView.setText((new StringBuilder()).append("by ").append(cursor.getString(5))
								.toString());
						bindGenderLabel(primaryGenderView, cursor.getString(6));
						bindSecondaryValue(primaryDistanceView, cursor.getString(7));
						// A second qualifying row fills the secondary block; otherwise that block
						// is hidden and the primary container takes the single-item background.
						if (2 <= highRatedRows.size()) {
							cursor.moveToPosition(highRatedRows.get(1));
							secondaryRow.setVisibility(View.VISIBLE);
							secondaryNameView.setVisibility(View.VISIBLE);
							secondaryNameView.setText(cursor.getString(10));
							String secondaryRating = cursor.getString(1);
							secondaryRatingText.setText(secondaryRating);
							secondaryRatingText.setSelected(RatingViewHelper.isHighRatingText(secondaryRating));
							secondaryRatingBar.setRating(Float.parseFloat(cursor.getString(1)));
							secondaryAgeView.setText(cursor.getString(8));
							secondaryAgeView.setVisibility(View.VISIBLE);
							int secondaryIconRes = iconResFor(cursor.getString(20));
							if (secondaryIconRes != -1) {
								secondaryIconView.setImageResource(secondaryIconRes);
								secondaryIconView.setVisibility(View.VISIBLE);
								secondaryIconBox.setVisibility(View.VISIBLE);
							} else {
								secondaryIconView.setVisibility(View.GONE);
								secondaryIconBox.setVisibility(View.GONE);
							}
							secondaryAuthorView.setText((new StringBuilder()).append("by ")
									.append(cursor.getString(5)).toString());
							bindGenderLabel(rankingGenderView, cursor.getString(6));
							bindSecondaryValue(secondaryDistanceView, cursor.getString(7));
						} else {
							secondaryRow.setVisibility(View.GONE);
							accessInfoContainer.setBackgroundResource(R.drawable.sightseeing_detail_bg_access);
						}
					} else {
						// No review rated 4 or more: the placeholder icon is shown, and tapping
						// the photo area moves to the review tab.
						noPhotoIcon.setVisibility(View.VISIBLE);
						photoGroup.setBackgroundResource(R.drawable.sightseeing_detail_bg_photo);
						photoGroup.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view1) {
								onNoReviewClick(view1);
							}
						});
						accessInfoContainer.setVisibility(View.GONE);
						secondaryRow.setVisibility(View.GONE);

					}
				} else {
					// For the spot path, the pickups come from getPrimarySpotSummary and
					// getSecondarySpotSummary rather than from cursor rows.
					cursor.moveToPosition(0);

					String foodRating = getRatingFood();
					String serviceRating = getRatingService();
					String priceRating = getRatingPrice();
					String atmosphereRating = getRatingAtmosphere();
					String tasteRating = getRatingTaste();
					// The ranking block is shown when at least one rating is non-empty and not all
					// five are "0.0". All five "0.0" hide it; "" with one "3.5" shows it.
					if ((!TextUtils.isEmpty(foodRating) || !TextUtils.isEmpty(serviceRating) || !TextUtils.isEmpty(priceRating)
							|| !TextUtils.isEmpty(atmosphereRating) || !TextUtils.isEmpty(tasteRating))
							&& !("0.0".equals(foodRating) && "0.0".equals(serviceRating) && "0.0".equals(priceRating) && "0.0".equals(atmosphereRating) && "0.0"
									.equals(tasteRating))) {
						rankingSection.setVisibility(View.VISIBLE);
						bindRatingText(rankingRatingView, foodRating);
						bindRatingText(rankingView4, serviceRating);
						bindRatingText(rankingView3, priceRating);
						bindRatingText(rankingView5, atmosphereRating);
						bindRatingText(rankingView2, tasteRating);

					} else {
						rankingSection.setVisibility(View.GONE);

					}

					String infoLine1 = getInfoLine1();
					String infoLine2 = getInfoLine2();
					String infoLine3 = getInfoLine3();
					// The companion box is shown when any of the three lines has text; empty lines
					// get bindPriceText's placeholder.
					if (TextUtils.isEmpty(infoLine1) && TextUtils.isEmpty(infoLine2) && TextUtils.isEmpty(infoLine3)) {
						companionBox.setVisibility(View.GONE);

					} else {
						companionBox.setVisibility(View.VISIBLE);
						bindPriceText(companionTextView1, infoLine1);
						bindPriceText(companionTextView2, infoLine2);
						bindPriceText(companionTextView3, infoLine3);
					}

					SpotSummary primarySummary = getPrimarySpotSummary();
					SpotSummary secondarySummary = getSecondarySpotSummary();
					// With neither summary, the same no-review placeholder as the event path is
					// used.
					if (primarySummary == null && secondarySummary == null) {
						noPhotoIcon.setVisibility(View.VISIBLE);
						photoGroup.setBackgroundResource(R.drawable.sightseeing_detail_bg_photo);
						photoGroup.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view1) {
								onDetailTabClick(view1);
							}
						});

						accessInfoContainer.setVisibility(View.GONE);
						secondaryRow.setVisibility(View.GONE);

					} else {
						noPhotoIcon.setVisibility(View.INVISIBLE);

						if (primarySummary != null) {
							primarySpotName.setText(primarySummary.name);
							primarySpotName.setVisibility(View.VISIBLE);
							primaryRatingText.setText(primarySummary.rating);
							primaryRatingText.setSelected(RatingViewHelper.isHighRatingText(primarySummary.rating));
							// Float.parseFloat throws on an empty or non-numeric rating, so a
							// summary returned here must carry a number.
							primaryRatingBar.setRating(Float.parseFloat(primarySummary.rating));
							primaryCaptionView.setText(primarySummary.reviewCount);
							primaryCaptionView.setVisibility(View.VISIBLE);

							int primaryIconRes = iconResFor(primarySummary.gradeCode);
							if (primaryIconRes != -1) {
								primaryIconBox.setVisibility(View.VISIBLE);
								primaryIconView.setVisibility(View.VISIBLE);
								primaryIconView.setImageResource(primaryIconRes);
							} else {
								primaryIconBox.setVisibility(View.GONE);
								primaryIconView.setVisibility(View.GONE);
							}
							primaryAuthorView.setText((new StringBuilder()).append("by ").append(primarySummary.author)
									.toString());
							bindGenderLabel(primaryGenderView, primarySummary.gender);
							bindSecondaryValue(primaryDistanceView, primarySummary.age);
						}
						if (secondarySummary != null) {
							secondaryNameView.setText(secondarySummary.name);
							secondaryNameView.setVisibility(View.VISIBLE);
							secondaryRatingText.setText(secondarySummary.rating);
							secondaryRatingText.setSelected(RatingViewHelper.isHighRatingText(secondarySummary.rating));
							secondaryRatingBar.setRating(Float.parseFloat(secondarySummary.rating));
							secondaryAgeView.setText(secondarySummary.reviewCount);
							secondaryAgeView.setVisibility(View.VISIBLE);

							int secondaryIconRes = iconResFor(secondarySummary.gradeCode);
							if (secondaryIconRes != -1) {
								secondaryIconBox.setVisibility(View.VISIBLE);
								secondaryIconView.setVisibility(View.VISIBLE);
								secondaryIconView.setImageResource(secondaryIconRes);
							} else {
								secondaryIconBox.setVisibility(View.GONE);
								secondaryIconView.setVisibility(View.GONE);
							}
							secondaryAuthorView.setText((new StringBuilder()).append("by ").append(secondarySummary.author)
									.toString());
							bindGenderLabel(rankingGenderView, secondarySummary.gender);
							bindSecondaryValue(secondaryDistanceView, secondarySummary.age);
						} else {
							secondaryRow.setVisibility(View.GONE);
							accessInfoContainer.setBackgroundResource(R.drawable.sightseeing_detail_bg_access);
						}
					}
					emptyMessageView.setText(getResources().getText(R.string.sightseeing_detail_review_heading_spot));
				}
			} else {
				// No stored reviews at all: the placeholder is shown and the no-review message
				// replaces the heading.
				noPhotoIcon.setVisibility(View.VISIBLE);
				photoGroup.setBackgroundResource(R.drawable.sightseeing_detail_bg_photo);
				photoGroup.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view1) {
						onDetailTabClickAlt(view1);
					}
				});

				accessInfoContainer.setVisibility(View.GONE);
				secondaryRow.setVisibility(View.GONE);
				emptyMessageView.setText(getResources().getText(R.string.sightseeing_detail_no_review));
				rankingSection.setVisibility(View.GONE);
				companionBox.setVisibility(View.GONE);

			}
		}

		// Footer states: hidden with no rows; no "load more" once the rows reach totalCount;
		// otherwise "load more" while rows are fewer than previousTotalCount. For example, 20 rows
		// with previousTotalCount 45 shows the button.
		if (countReviews > 0) {
			listFooter.setVisibility(View.VISIBLE);

			if (countReviews >= totalCount) {
				listFooter.setLoadMoreVisibility(View.GONE);

			} else if (countReviews < previousTotalCount) {
				listFooter.setLoadMoreText(getString(R.string.sightseeing_detail_review_load_more));
				listFooter.setLoadMoreVisibility(View.VISIBLE);
				listFooter.setLoading(false);

			} else {
				listFooter.setLoadMoreVisibility(View.GONE);
			}

		} else {
			listFooter.setVisibility(View.GONE);
		}

		// An intent that asks for the "kuchikomi" tab opens on detailTab, which displays the
		// review list.
		if ("kuchikomi".equals(getIntent().getStringExtra("assign_tab"))) {
			detailTab.setChecked(true);
		}

		// The area and related-area shortcuts are set up only when a caller waits for a result,
		// and not for the souvenir-detail caller. Their container is hidden when neither section
		// has content.
		if (getCallingActivity() != null
				&& !getIntent().getBooleanExtra("from_sightseeing_souvenir_detail", false)) {
			boolean booTop = setupTopSection();
			boolean booRelated = setupRelatedSection();
			if (!booTop && !booRelated) {
				findViewById(R.id.sightseeing_detail_view_db0).setVisibility(View.GONE);
			} else {
				findViewById(R.id.sightseeing_detail_view_db0).setVisibility(View.VISIBLE);
			}

		}
		// Measures the detail box at full height first. The listener waits for a layout with
		// positive height, removes itself so it runs once, binds the toggle animations using that
		// height, and only then collapses the box to 0. The order matters because
		// bindSectionAnimation reads the current height.
		setViewHeight(collapsibleDetailView, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewTreeObserver.OnGlobalLayoutListener ongloballayoutlistener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (collapsibleDetailView.getHeight() > 0) {
					DisplayUtils.removeLayoutListener(collapsibleDetailView, this);
					invokeToggleSection(AbstractSightseeingDetailActivity.this, collapsibleDetailView, findViewById(R.id.sightseeing_detail_detail_box), 0);
					invokeSetViewHeight(AbstractSightseeingDetailActivity.this, collapsibleDetailView, 0);
				}
			}

		};
		collapsibleDetailView.getViewTreeObserver().addOnGlobalLayoutListener(ongloballayoutlistener);
		updateFavoriteState(isWannaGo());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so data is non-null on both paths here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CONDITION:
				conditionsApplied = true;
				// Conditions are stored before the reload so that loadReviews builds its query
				// from the new labels.
				restoreConditions(data);
				loadMore(true, false);
				break;

			case REQUEST_CODE_PICTURE_LIST:
				// Replaces pictures with the list returned by the picture screen; this is an
				// unchecked cast from a Serializable extra.
				pictures = (ArrayList<SightseeingPhotoGalleryResponse.Picture>) data.getSerializableExtra("pictList");
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed() finishes the activity.
		if (getIntent().getBooleanExtra("from_sightseeing_souvenir_detail", false)) {
			Intent intent = new Intent();
			intent.putExtra("id", spotId);
			setResult(Activity.RESULT_OK, intent);
		}

		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any checked id without a case throws, so every radio button added to tabGroup needs a
		// branch here. Child 0 is the description, 1 the review list and 2 the map.
		switch (checkedId) {
		default:
			throw new IllegalStateException();

		case R.id.dp_hotel_detail_tab_reviews_all:
			// Leaving child 0 slides right to left; arriving from the map slides left to right.
			if (contentFlipper.getDisplayedChild() == 0) {
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
			} else {
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
			}
			contentFlipper.setDisplayedChild(1);
			AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_REVIEW);
			break;

		case R.id.onsen_tab_description:
			contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_left));
			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right));
			contentFlipper.setDisplayedChild(0);
			AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_INFO);
			break;

		case R.id.sightseeing_detail_review_tab:
			// The map tab opens at once when location permission is held; otherwise it opens from
			// the permission callbacks.
			if (PermissionUtils.hasLocationPermissions(getApplicationContext())) {
				showMapTab();

			} else {
				requestLocationPermission();
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Read first, because isFromHotelMap depends on it and the restore below checks the same
		// case.
		abTestVersion = AbTestRepository.ensureInstance(getApplicationContext()).getYado0027Case();
		Intent intent = getIntent();
		// Sets spotId and categoryType before any loading starts.
		parseIntent(intent, intent.getData());

		if (bundle != null) {
			dataVersion = bundle.getString(KEY_CURRENT_VERSION);
			recommendList = (ArrayList<String>) bundle.getSerializable(KEY_RECOMMEND_LIST);
			if (AbTestRepository.isYado0027(abTestVersion)) {
				isTransitionedFromMap = bundle.getBoolean(KEY_IS_TRANSITIONED_FROM_HOTEL_MAP, false);
			}

		} else if (AbTestRepository.isYado0027(abTestVersion)) {
			isTransitionedFromMap = intent.getBooleanExtra("is_transitioned_from_hotel_map", false);
		}

		// A restored dataVersion is kept so initDataSources reopens the saved rows; a fresh screen
		// gets a new key.
		if (dataVersion == null) {
			dataVersion = newSearchKey();
		}
		if (recommendList == null) {
			recommendList = new ArrayList<String>();
		}

		// Must run before setupList, which queries reviewDataSource for the first cursor.
		initDataSources();

		additionalSpotCondition = (HashMap<String, String>) intent.getSerializableExtra("sightseeing_list_params");
		// Views are available only after this, so every findViewById call follows it.
		setContentView(R.layout.activity_sightseeing_detail);
		initConditionCodes();

		actionBar = (JalanActionBar) findViewById(R.id.action_bar);
		String title = intent.getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			setTitle(getTitle());

		} else {
			setTitle(title);
		}
		// The navigation icon gets the same souvenir-detail result handling as the back key.
		actionBar.setNavigationIconClickAdditionalListener(view -> onNavigationIconClick(view));

		footerBar = (JalanFooterBar) findViewById(R.id.onsen_footer_bar);
		footerBar.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent motionevent) {
				return onTouchConsume(view, motionevent);
			}
		});
		View view = footerBar.getSightseeingSearchHotelButton();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onSearchHotelClick(view);
			}
		});
		hotelSearchLabel = (TextView) view.findViewById(R.id.sightseeing_detail_hotel_search_label);

		tabGroup = (RadioGroup) findViewById(android.R.id.tabs);
		tabGroup.setOnCheckedChangeListener(this);
		detailTab = (RadioButton) findViewById(R.id.dp_hotel_detail_tab_reviews_all);
		reviewTab = (RadioButton) findViewById(R.id.sightseeing_detail_review_tab);
		findViewById(R.id.onsen_tab_description).setTag("detail");
		findViewById(R.id.dp_hotel_detail_tab_reviews_all).setTag("reviews");
		contentFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

		progressContainer = findViewById(android.R.id.progress);
		// Starts on the progress view; renderContent swaps in the content later.
		setContentVisibleInstant(false);

		// Coming from the hotel map hides the map tab.
		if (isFromHotelMap()) {
			reviewTab.setVisibility(View.GONE);
		}

		bindViews();
		setupList();
		setupMap();

		// spotType is "1" with a large-area code, "2" with a station code, and "3" otherwise.
		if (!TextUtils.isEmpty(intent.getStringExtra("large_area_code"))) {
			spotType = "1";
		} else if (!TextUtils.isEmpty(intent.getStringExtra("train_station_code"))) {
			spotType = "2";
		} else {
			spotType = "3";
		}

		requestInProgress = false;
		wannaGoManager = new SightseeingWannaGoManager(this, this);
		updateFavoriteState(isWannaGo());
		// Initial load in the fresh form with (true, false).
		loadMore(true, false);
		// The MapView lifecycle is forwarded only when setupMap found it.
		if (!isFromHotelMap()) {
			mapView.onCreate(bundle);
		}
	}

	@Override
	public void onConnected(@Nullable Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int reason) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
		switch (id) {
		default:
			throw new IllegalArgumentException();

		case DIALOG_SERVER_ERROR:
			return builder.setMessage(getString(R.string.sightseeing_genre_list_fragment_text))
					.setPositiveButton(android.R.string.ok, (dialoginterface, i) -> onServerErrorDismiss(id, dialoginterface, i)).create();

		case 2:
			return builder.setMessage(getString(R.string.sightseeing_detail_error_retry))
					.setPositiveButton(android.R.string.ok, (dialoginterface, i) -> onRetryDismiss(id, dialoginterface, i)).create();

		case 3:
			return createDirectionsDialog();

		case 0:
			return builder.setMessage(R.string.sightseeing_genre_list_fragment_text_3)
					.setPositiveButton(android.R.string.ok, (dialoginterface, i) -> onDialogOkDismiss(id, dialoginterface, i)).create();

		case 1:
			return builder.setMessage(R.string.sightseeing_genre_list_fragment_text_3)
					.setPositiveButton(android.R.string.ok, (dialoginterface, i) -> onDialogOkFinish(id, dialoginterface, i)).create();

		case DIALOG_UNKNOWN_ERROR:
			return builder.setMessage(getString(R.string.sightseeing_detail_error_unknown))
					.setPositiveButton(android.R.string.ok, (dialoginterface, i) -> onErrorDismiss(id, dialoginterface, i)).create();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// isPaused is only written here and in onResume.
		isPaused = true;
	}

	@Override
	public void onResume() {
		// Resumes the map, when there is one, and re-checks the my-location button, since
		// permission may have changed while paused.
		super.onResume();
		isPaused = false;
		actionBar.requestFocus();

		AnalyticsUtils.getInstance(getApplication()).trackPageView(pageType);
		if (!isFromHotelMap()) {
			mapView.onResume();
		}
		updateMyLocationButton();
		// Re-enables the calendar button after returning from the calendar screen.
		calendarBusy = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// Only the version key and recommend list are always saved; the transition flag is saved
		// while isFromHotelMap holds and is read back in onCreate under the same A/B check.
		outstate.putString(KEY_CURRENT_VERSION, dataVersion);
		outstate.putSerializable(KEY_RECOMMEND_LIST, recommendList);
		if (isFromHotelMap()) {
			outstate.putBoolean(KEY_IS_TRANSITIONED_FROM_HOTEL_MAP, isTransitionedFromMap);
		}
		super.onSaveInstanceState(outstate);
	}

	/**
	 * The positions and counts include the header and footer.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// True when the list is longer than the screen and its last item is visible. For example,
		// first 10, visible 8, total 18 reaches the bottom.
		if (visibleItemCount < totalItemCount && visibleItemCount + firstVisibleItem == totalItemCount) {
			ListView listView = (ListView) view;
			// Strips the header and footer so the count compares only review rows with totalCount.
			int dataRowCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();

			// Pages only when the previous load has finished, the position differs from the last
			// auto-page, and rows remain on the server.
			if (firstVisibleItem != lastScrollCount && getLoadStatus() == AsyncTask.Status.FINISHED && dataRowCount < totalCount) {
				lastScrollCount = firstVisibleItem;
				loadMore(false, true);
				AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType,
						Event.SIGHTSEEING_DETAIL_AUTO_PAGING);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Hook called from onDestroy while stateLock is held; its body here is empty.
	 */
	public void onReleaseResources() {
	}

	/**
	 * Returns whether the area shortcuts are shown, which requires coordinates. renderContent
	 * hides the shared container when this and setupRelatedSection both return false.
	 */
	public boolean setupTopSection() {
		final View areaContainer = (ViewGroup) findViewById(R.id.sightseeing_detail_area_container_2);
		if (!hasCoordinates()) {
			areaContainer.setVisibility(View.GONE);
			return false;
		}

		areaContainer.setVisibility(View.VISIBLE);
		((ViewGroup) findViewById(R.id.sightseeing_detail_view_166)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onAreaInfoSpotClick(view);
			}

		});

		((ViewGroup) findViewById(R.id.sightseeing_detail_view_164)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onAreaInfoGourmetClick(view);
			}

		});

		((ViewGroup) findViewById(R.id.sightseeing_detail_view_162)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onAreaInfoEventClick(view);
			}

		});

		((ViewGroup) findViewById(R.id.sightseeing_detail_view_165)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onAreaInfoHotelClick(view);
			}

		});
		return true;
	}

	public final void adjustMyLocationButton() {

		// Finds the map's built-in button by its tag and pins it to the bottom right, 10 dp from
		// the side and 103 dp from the bottom. It is called after the map loads and again once
		// permission is confirmed.
		RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mapView
				.findViewWithTag("GoogleMapMyLocationButton").getLayoutParams();
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutparams.setMargins(0, 0, DisplayUtils.dpToPx(getContext(), 10f), DisplayUtils.dpToPx(getContext(), 103f));
	}

	/**
	 * The spot data getters from here on return null, -1, 0 or false in this class; callers treat
	 * null or empty as absent and hide the matching view.
	 */
	public String getOpenTerm() {
		return null;
	}

	public String getSpotName() {
		return null;
	}

	public String getSpotCaption() {
		return null;
	}

	public String getDispSite() {
		return null;
	}

	public String getSpotAddress() {
		return null;
	}

	public String getSpotScheduleText() {
		return null;
	}

	public String getSpotNotice() {
		return null;
	}

	public String getSpotPeriod() {
		return null;
	}

	public String getSpotHeadline() {
		return null;
	}

	public String getSpotTitleSuffix() {
		return null;
	}

	public String getRatingFood() {
		return null;
	}

	public String getRatingService() {
		return null;
	}

	public String getRatingPrice() {
		return null;
	}

	public String getRatingAtmosphere() {
		return null;
	}

	public String getRatingTaste() {
		return null;
	}

	public String getSpotUrl() {
		return null;
	}

	public String getSpotUrlLabel() {
		return null;
	}

	public String getSpotBaseUrl() {
		return null;
	}

	public String getSpotCopy() {
		return null;
	}

	public String getSpotSubtitleAlt() {
		return null;
	}

	public String getSpotInfoLine4() {
		return null;
	}

	public String getSpotAccessUrl() {
		return null;
	}

	public String getEventUrlPrefix() {
		return null;
	}

	public String getAreaName() {
		return null;
	}

	public String getGenreName() {
		return null;
	}

	public String getSubGenreName() {
		return null;
	}

	@Nullable
	public String getPrefectureName() {
		return null;
	}

	@Nullable
	public String getPrefectureCode() {
		return null;
	}

	@Nullable
	public String getSmallAreaCode() {
		return null;
	}

	@Nullable
	public String getLargeAreaName() {
		return null;
	}

	@Nullable
	public String getCityCode() {
		return null;
	}

	@Nullable
	public String getCityName() {
		return null;
	}

	/**
	 * Integer coordinates converted through GeoUtils.toLatLng. The value -1 fails hasCoordinates,
	 * which hides the map and its shortcuts.
	 */
	public int getLatitude() {
		return -1;
	}

	public int getLongitude() {
		return -1;
	}

	public SpotSummary getPrimarySpotSummary() {
		return null;
	}

	public SpotSummary getSecondarySpotSummary() {
		return null;
	}

	/**
	 * 0 means no rating: renderSections shows the dashed placeholder and a review count of 0 in
	 * the tab.
	 */
	public float getRatingValue() {
		return 0.0F;
	}

	public Map<String, String> getAdditionalInfo() {
		return null;
	}

	/**
	 * Keys must be 1 to 12, because renderSections indexes the block arrays with key - 1.
	 */
	public TreeMap<Integer, Integer> getRankMap() {
		return null;
	}

	public String getSpotUrlBase() {
		return null;
	}

	/**
	 * A URI whose path matches getSpotUrlBase carries the id as "spid" or "evid"; any other URI
	 * uses "spotId" or "eventId". Without a URI, the "id" and "category" extras are used.
	 */
	public void parseIntent(Intent intent, Uri uri) {
		if (uri != null) {
			if (getSpotUrlBase().equalsIgnoreCase(uri.getPath())) {
				spotId = uri.getQueryParameter(isSpotType() ? "spid" : "evid");
			} else {
				spotId = uri.getQueryParameter(isSpotType() ? "spotId" : "eventId");
			}
			// For a URI, categoryType follows isSpotType: "1" for spots and "2" otherwise.
			categoryType = "1";
			if (!isSpotType()) {
				categoryType = "2";
			}
		} else {
			spotId = intent.getStringExtra("id");
			categoryType = intent.getStringExtra("category");
		}
	}

	/**
	 * Returns false here, so requests use odkType "2" and the event extras and ids.
	 */
	public boolean isSpotType() {
		return false;
	}

	public boolean hasActivityPlan() {
		return false;
	}

	public String getFlagShop() {
		return null;
	}

	public String getFlagBaby() {
		return null;
	}

	public String getFlagMisc() {
		return null;
	}

	public String getFlagRelax() {
		return null;
	}

	public String getFlagFamily() {
		return null;
	}

	public String getFlagCouple() {
		return null;
	}

	public String getFlagFree() {
		return null;
	}

	public String getInfoLine1() {
		return null;
	}

	public String getInfoLine2() {
		return null;
	}

	public String getInfoLine3() {
		return null;
	}

	/**
	 * Grade codes "10", "20", "30", "40" and "90" pick one of five drawables; empty or any other
	 * code gives -1, which callers treat as "hide the icon". For example, "30" gives the third
	 * image and "50" gives -1.
	 */
	public final int iconResFor(String s) {
		if (TextUtils.isEmpty(s)) {
			return -1;
		}

		switch (s) {
		case "10":
			return R.drawable.spot_list_adapter_image;
		case "20":
			return R.drawable.spot_list_adapter_image_2;
		case "30":
			return R.drawable.spot_list_adapter_image_3;
		case "40":
			return R.drawable.spot_list_adapter_image_4;
		case "90":
			return R.drawable.spot_list_adapter_image_5;
		default:
			return -1;
		}
	}

	/**
	 * Both stores are keyed by dataVersion, so this must run after dataVersion is settled in
	 * onCreate. The loaded flags are reset for a new load.
	 */
	public void initDataSources() {
		reviewDataSource = new ReviewDataSource(getApplicationContext(), dataVersion);
		pictures = new ArrayList<>();
		listLoaded = false;
		picturesLoaded = false;
		reviewsLoaded = false;
		spotDao = new SightseeingSpotDao(getApplicationContext(), dataVersion);
	}

	/**
	 * Turns each review into one ContentValues row. Reviews without a user or nickname are
	 * skipped, and a response with no usable reviews inserts nothing.
	 */
	public final void storeReviews(SightseeingReviewSearchResponse response) {
		List<ContentValues> list = new ArrayList<>();
		ArrayList<SightseeingReviewSearchResponse.Kuchikomi> kuchikomiList = response.kuchikomi;
		if (kuchikomiList != null && !kuchikomiList.isEmpty()) {
			for (SightseeingReviewSearchResponse.Kuchikomi kuchikomi : response.kuchikomi) {
				SightseeingReviewSearchResponse.Kuchikomi.User user = kuchikomi.user;
				if (user == null || TextUtils.isEmpty(user.nickname)) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("nickname", kuchikomi.user.nickname);
				values.put("sex", kuchikomi.user.sex);
				values.put("ages", Integer.valueOf(kuchikomi.user.age));
				values.put("checkin_year", kuchikomi.travelYear);
				values.put("checkin_month", kuchikomi.travelMonth);
				values.put("checkin_date", kuchikomi.travelDate);
				values.put("rating", kuchikomi.rating);
				values.put("title", kuchikomi.title);
				values.put("comment", kuchikomi.comment);

				// first picture having both an URL and a caption
				ArrayList<SightseeingReviewSearchResponse.Kuchikomi.Picture> pictureList = kuchikomi.picture;
				if (pictureList != null && !pictureList.isEmpty()) {
					for (SightseeingReviewSearchResponse.Kuchikomi.Picture picture : kuchikomi.picture) {
						if (!TextUtils.isEmpty(picture.pictUrl) && !TextUtils.isEmpty(picture.caption)) {
							values.put("picture_url", picture.pictUrl);
							values.put("kuchikomi_picture_caption", picture.caption);
							break;
						}
					}
				}
				values.put("kuchikomi_companion", kuchikomi.companion);
				values.put("kuchikomi_numbe_of_people", kuchikomi.numbeOfPeople);

				ArrayList<String> familyMembers = kuchikomi.familyMembers;
				if (familyMembers != null && !familyMembers.isEmpty()) {
					StringBuilder builder = new StringBuilder();
					// Joins the mapped labels with a separator placed before every item after the
					// first. An unknown code adds no label but still gets its separator.
					for (int i = 0; i < kuchikomi.familyMembers.size(); i++) {
						if (i != 0) {
							builder.append("\u3001");
						}
						switch (kuchikomi.familyMembers.get(i)) {
						case "01":
							builder.append("\u304a\u5b50\u69d8");
							break;
						case "02":
							builder.append("\u89aa\u30fb\u7956\u7236\u6bcd");
							break;
						case "03":
							builder.append("\u914d\u5076\u8005");
							break;
						case "04":
							builder.append("\u305d\u306e\u4ed6");
							break;
						default:
							break;
						}
					}
					values.put("kuchikomi_family_members", builder.toString());
				}

				ArrayList<String> ageOfChild = kuchikomi.ageOfChild;
				if (ageOfChild != null && !ageOfChild.isEmpty()) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < kuchikomi.ageOfChild.size(); i++) {
						if (i != 0) {
							builder.append("\u3001");
						}
						switch (kuchikomi.ageOfChild.get(i)) {
						case "01":
							builder.append("0\uff5e1\u6b73");
							break;
						case "02":
							builder.append("2\uff5e3\u6b73");
							break;
						case "03":
							builder.append("4\uff5e6\u6b73");
							break;
						case "04":
							builder.append("7\uff5e12\u6b73");
							break;
						case "05":
							builder.append("13\u6b73\u4ee5\u4e0a");
							break;
						default:
							break;
						}
					}
					values.put("kuchikomi_age_of_child", builder.toString());
				}

				// A code of "00" or an unknown code stores null in the column; an empty value
				// stores nothing.
				boolean empty = TextUtils.isEmpty(kuchikomi.sojournTime);
				String congestionLabel = null;
				if (!empty) {
					String sojournLabel;
					switch (kuchikomi.sojournTime) {
					case "10":
						sojournLabel = "1\u6642\u9593\u672a\u6e80";
						break;
					case "20":
						sojournLabel = "1\uff5e2\u6642\u9593";
						break;
					case "30":
						sojournLabel = "2\uff5e3\u6642\u9593";
						break;
					case "40":
						sojournLabel = "3\u6642\u9593\u4ee5\u4e0a";
						break;
					case "00":
					default:
						sojournLabel = null;
						break;
					}
					values.put("kuchikomi_sojourn_time", sojournLabel);
				}
				// An unknown non-empty code stores null here as well.
				if (!TextUtils.isEmpty(kuchikomi.congestion)) {
					switch (kuchikomi.congestion) {
					case "10":
						congestionLabel = "\u7a7a\u3044\u3066\u3044\u305f";
						break;
					case "20":
						congestionLabel = "\u3084\u3084\u7a7a\u3044\u3066\u3044\u305f";
						break;
					case "30":
						congestionLabel = "\u666e\u901a";
						break;
					case "40":
						congestionLabel = "\u3084\u3084\u6df7\u3093\u3067\u3044\u305f";
						break;
					case "50":
						congestionLabel = "\u975e\u5e38\u306b\u6df7\u3093\u3067\u3044\u305f";
						break;
					default:
						break;
					}
					values.put("kuchikomi_congestion", congestionLabel);
				}
				// Year, month and day strings are joined as they are, with no separators.
				values.put("kuchikomi_travel", kuchikomi.travelYear + kuchikomi.travelMonth + kuchikomi.travelDate);

				// The parse and format patterns share one formatter. A parse failure only prints
				// the stack trace and leaves kuchikomi_posted_date unset.
				SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance();
				dateFormat.applyPattern("yyyyMMdd");
				try {
					Date date = dateFormat.parse(kuchikomi.postedDate);
					dateFormat.applyPattern("yyyy\u5e74MM\u6708dd\u65e5");
					values.put("kuchikomi_posted_date", dateFormat.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SightseeingReviewSearchResponse.Kuchikomi.RatingDetail ratingDetail = kuchikomi.ratingDetail;
				// Empty and "0" detail ratings are left out, so absent columns mean "not rated".
				if (ratingDetail != null) {
					if (!TextUtils.isEmpty(ratingDetail.gourmetPlace) && !"0".equals(ratingDetail.gourmetPlace)) {
						values.put("kuchikomi_gourmet_place", ratingDetail.gourmetPlace);
					}
					if (!TextUtils.isEmpty(ratingDetail.gourmetService) && !"0".equals(ratingDetail.gourmetService)) {
						values.put("kuchikomi_gourmet_service", ratingDetail.gourmetService);
					}
					if (!TextUtils.isEmpty(ratingDetail.gourmetTaste) && !"0".equals(ratingDetail.gourmetTaste)) {
						values.put("kuchikomi_gourmet_taste", ratingDetail.gourmetTaste);
					}
					if (!TextUtils.isEmpty(ratingDetail.gourmetPrice) && !"0".equals(ratingDetail.gourmetPrice)) {
						values.put("kuchikomi_gourmet_price", ratingDetail.gourmetPrice);
					}
					if (!TextUtils.isEmpty(ratingDetail.gourmetAtmosphere)
							&& !"0".equals(ratingDetail.gourmetAtmosphere)) {
						values.put("kuchikomi_gourmet_atmosphere", ratingDetail.gourmetAtmosphere);
					}
				}

				// Each meal becomes "lower~upper", with amounts grouped by the resource pattern
				// and a currency suffix, and either side may be empty. Amounts must be integer
				// strings. breakfast, lunch and dinner are read without null checks once
				// priceRange exists.
				if (kuchikomi.priceRange != null) {
					NumberFormat format = new DecimalFormat(getString(R.string.coupon_list_adapter2_text_8));
					SightseeingReviewSearchResponse.Kuchikomi.PriceRange.Breakfast breakfast = kuchikomi.priceRange.breakfast;
					String dinnerUpper = "";
					if ((breakfast.lowerAmount != null || breakfast.upperAmount != null)
							&& (!TextUtils.isEmpty(breakfast.lowerAmount) || !TextUtils.isEmpty(breakfast.upperAmount))) {
						values.put("kuchikomi_breakfast", new StringBuilder()
								.append(!TextUtils.isEmpty(breakfast.lowerAmount)
										? format.format(Integer.parseInt(breakfast.lowerAmount)) + "\u5186" : "")
								.append("\uff5e")
								.append(!TextUtils.isEmpty(breakfast.upperAmount)
										? format.format(Integer.parseInt(breakfast.upperAmount)) + "\u5186" : "")
								.toString());
					}
					SightseeingReviewSearchResponse.Kuchikomi.PriceRange.Lunch lunch = kuchikomi.priceRange.lunch;
					if ((lunch.lowerAmount != null || lunch.upperAmount != null)
							&& (!TextUtils.isEmpty(lunch.lowerAmount) || !TextUtils.isEmpty(lunch.upperAmount))) {
						values.put("kuchikomi_lunch", new StringBuilder()
								.append(!TextUtils.isEmpty(lunch.lowerAmount)
										? format.format(Integer.parseInt(lunch.lowerAmount)) + "\u5186" : "")
								.append("\uff5e")
								.append(!TextUtils.isEmpty(lunch.upperAmount)
										? format.format(Integer.parseInt(lunch.upperAmount)) + "\u5186" : "")
								.toString());
					}
					SightseeingReviewSearchResponse.Kuchikomi.PriceRange.Dinner dinner = kuchikomi.priceRange.dinner;
					if ((dinner.lowerAmount != null || dinner.upperAmount != null)
							&& (!TextUtils.isEmpty(dinner.lowerAmount) || !TextUtils.isEmpty(dinner.upperAmount))) {
						StringBuilder builder = new StringBuilder()
								.append(!TextUtils.isEmpty(dinner.lowerAmount)
										? format.format(Integer.parseInt(dinner.lowerAmount)) + "\u5186" : "")
								.append("\uff5e");
						if (!TextUtils.isEmpty(dinner.upperAmount)) {
							dinnerUpper = format.format(Integer.parseInt(dinner.upperAmount)) + "\u5186";
						}
						values.put("kuchikomi_dinner", builder.append(dinnerUpper).toString());
					}
				}
				list.add(values);
			}
		}
		// A single insert covers the whole page. The requery makes the open cursor include the new
		// rows before the adapter is notified.
		if (!list.isEmpty()) {
			reviewDataSource.insertReviews(list);
			CursorAdapter adapter = spotAdapter;
			if (adapter != null && adapter.getCursor() != null && spotAdapter.getCursor().requery()) {
				spotAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Looks up the details-page views once, after setContentView, and wires their click handlers.
	 */
	public void bindViews() {
		View view = (ViewGroup) findViewById(R.id.sightseeing_detail_view);
		spotNameView = (TextView) view.findViewById(R.id.sightseeing_detail_spot_name_view);
		areaNameView = (TextView) view.findViewById(R.id.text_view_search_area);
		genreView = (TextView) view.findViewById(R.id.sightseeing_detail_genre_view);
		titleSwitcher = (ViewSwitcher) view.findViewById(R.id.sightseeing_detail_title_switcher);
		openTermLabel = (TextView) view.findViewById(R.id.sightseeing_detail_open_term_label);
		dispSiteLabel = (TextView) view.findViewById(R.id.sightseeing_detail_disp_site_label);
		iconView1 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view1);
		iconView2 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view2);
		iconView3 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view3);
		iconView4 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view4);
		iconView5 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view5);
		iconView6 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view6);
		iconView7 = (ImageView) view.findViewById(R.id.sightseeing_detail_icon_view7);
		iconRow = (LinearLayout) view.findViewById(R.id.sightseeing_detail_icon_row);

		activityPlanButton = findViewById(R.id.sightseeing_detail_activity_plan_button);
		activityPlanButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onShareClick(view);
			}

		});
		photoCountContainer = findViewById(R.id.sightseeing_detail_photo_count_container);
		titleView = (TextView) findViewById(R.id.photo_dialog_caption);
		findViewById(R.id.sightseeing_detail_view_2).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onWannaGoClick(view);
			}

		});
		photoCountContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onPhotoListClick(view);
			}

		});

		photoGroup = findViewById(R.id.sightseeing_detail_photo_group);
		ratingText = (TextView) findViewById(R.id.sightseeing_detail_rating_text);
		summaryRatingBar = (RatingBar) findViewById(R.id.sightseeing_detail_summary_rating_bar);
		noPhotoIcon = (ImageView) findViewById(R.id.sightseeing_detail_no_photo_icon);
		accessInfoContainer = findViewById(R.id.sightseeing_detail_access_info_container);
		primarySpotName = (TextView) findViewById(R.id.sightseeing_detail_primary_spot_name);
		primaryRatingText = (TextView) findViewById(R.id.sightseeing_detail_primary_rating_text);
		primaryRatingBar = (RatingBar) findViewById(R.id.sightseeing_detail_primary_rating_bar);
		primaryCaptionView = (TextView) findViewById(R.id.sightseeing_detail_primary_caption_view);
		primaryIconBox = (LinearLayout) findViewById(R.id.sightseeing_detail_primary_icon_box);
		primaryIconView = (ImageView) findViewById(R.id.sightseeing_detail_primary_icon_view);
		primaryAuthorView = (TextView) findViewById(R.id.sightseeing_detail_primary_author_view);
		primaryGenderView = (TextView) findViewById(R.id.sightseeing_detail_primary_gender_view);
		primaryDistanceView = (TextView) findViewById(R.id.sightseeing_detail_primary_distance_view);
		secondaryRow = findViewById(R.id.sightseeing_detail_secondary_row);
		secondaryNameView = (TextView) findViewById(R.id.sightseeing_detail_secondary_name_view);
		secondaryRatingText = (TextView) findViewById(R.id.sightseeing_detail_secondary_rating_text);
		secondaryRatingBar = (RatingBar) findViewById(R.id.sightseeing_detail_secondary_rating_bar);
		secondaryAgeView = (TextView) findViewById(R.id.sightseeing_detail_secondary_age_view);
		secondaryIconBox = (LinearLayout) findViewById(R.id.sightseeing_detail_secondary_icon_box);
		secondaryIconView = (ImageView) findViewById(R.id.sightseeing_detail_secondary_icon_view);
		secondaryAuthorView = (TextView) findViewById(R.id.sightseeing_detail_secondary_author_view);
		rankingGenderView = (TextView) findViewById(R.id.sightseeing_detail_ranking_gender_view);
		secondaryDistanceView = (TextView) findViewById(R.id.sightseeing_detail_secondary_distance_view);
		photoGalleryView = (SightseeingPhotoGalleryView) findViewById(R.id.sightseeing_detail_photo_gallery_view);
		photoSectionRow = findViewById(R.id.sightseeing_detail_photo_section_row);
		photoCountView = (TextView) findViewById(R.id.sightseeing_detail_photo_count_view);
		accessInfoContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onDetailTabClickThird(view);
			}
		});
		secondaryRow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onInfoTabClick(view);
			}
		});
		// Filled in layout id order: the base id, then 5 to 12, then 2 to 4. Index i receives the
		// colour for rank-map key i + 1.
		ratingBlocks = new View[12];
		ratingBlocks[0] = findViewById(R.id.sightseeing_detail_rating_blocks);
		ratingBlocks[1] = findViewById(R.id.sightseeing_detail_rating_blocks_5);
		ratingBlocks[2] = findViewById(R.id.sightseeing_detail_rating_blocks_6);
		ratingBlocks[3] = findViewById(R.id.sightseeing_detail_rating_blocks_7);
		ratingBlocks[4] = findViewById(R.id.sightseeing_detail_rating_blocks_8);
		ratingBlocks[5] = findViewById(R.id.sightseeing_detail_rating_blocks_9);
		ratingBlocks[6] = findViewById(R.id.sightseeing_detail_rating_blocks_10);
		ratingBlocks[7] = findViewById(R.id.sightseeing_detail_rating_blocks_11);
		ratingBlocks[8] = findViewById(R.id.sightseeing_detail_rating_blocks_12);
		ratingBlocks[9] = findViewById(R.id.sightseeing_detail_rating_blocks_2);
		ratingBlocks[10] = findViewById(R.id.sightseeing_detail_rating_blocks_3);
		ratingBlocks[11] = findViewById(R.id.sightseeing_detail_rating_blocks_4);

		photoPlaceholder = findViewById(R.id.sightseeing_detail_photo_placeholder);
		mapSectionRow = findViewById(R.id.sightseeing_detail_map_section_row);
		mapButtonBox = findViewById(R.id.sightseeing_detail_map_button_box);
		mapSectionRow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onReviewTabClick(view);
			}

		});
		mapButtonBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onMapButtonClick(view);
			}

		});
		ratingSectionRow = findViewById(R.id.sightseeing_detail_rating_section_row);
		infoTitleView = (TextView) findViewById(R.id.sightseeing_detail_info_title_view);
		sectionDivider = findViewById(R.id.sightseeing_detail_section_divider);
		reviewSection = findViewById(R.id.sightseeing_detail_review_section);
		postalCodeView = (TextView) findViewById(R.id.dp_hotel_detail_zip_code_text);
		addressView = (TextView) findViewById(R.id.dp_hotel_detail_address_text);
		summaryRow = findViewById(R.id.sightseeing_detail_summary_row);
		scheduleTextView = (TextView) findViewById(R.id.dp_hotel_detail_access_text);
		summaryRow2 = findViewById(R.id.sightseeing_detail_summary_row2);
		addressDivider = findViewById(R.id.sightseeing_detail_address_divider);
		bottomInfoRow = findViewById(R.id.sightseeing_detail_bottom_info_row);
		periodTextView = (TextView) findViewById(R.id.sightseeing_detail_period_text_view);
		bottomInfoDivider = findViewById(R.id.sightseeing_detail_bottom_info_divider);
		photoSection = findViewById(R.id.sightseeing_detail_photo_section);
		summaryTextView = (TextView) findViewById(R.id.total_price_text);
		rowR1 = findViewById(R.id.sightseeing_detail_row_r1);
		contactSection = findViewById(R.id.sightseeing_detail_contact_section);
		contactTextView = (TextView) findViewById(R.id.sightseeing_detail_contact_text_view);
		contactDivider = findViewById(R.id.sightseeing_detail_contact_divider);
		detailRowsContainer = (LinearLayout) findViewById(R.id.sightseeing_detail_detail_rows_container);
		rowU1 = findViewById(R.id.sightseeing_detail_row_u1);
		infoView = (TextView) findViewById(com.facebook.stetho.R.id.info);
		rowV1 = findViewById(R.id.sightseeing_detail_row_v1);
		rowY1 = findViewById(R.id.sightseeing_detail_row_y1);
		rowZ1Text = (TextView) findViewById(R.id.sightseeing_detail_row_z1_text);
		rowX1 = findViewById(R.id.sightseeing_detail_row_x1);
		accessInfoSection = findViewById(R.id.sightseeing_detail_access_info_section);
		contactSectionView = (TextView) findViewById(R.id.sightseeing_detail_contact_section_view);
		detailRowE1 = findViewById(R.id.sightseeing_detail_detail_row_e1);
		extraRow = findViewById(R.id.sightseeing_detail_extra_row);
		extraRowDivider = findViewById(R.id.sightseeing_detail_extra_row_divider);
		collapsibleDetailView = findViewById(R.id.sightseeing_detail_collapsible_detail_view);

		calendarButton = findViewById(R.id.sightseeing_detail_calendar_button);
		calendarButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onCalendarClick(view);
			}

		});

		findViewById(R.id.sightseeing_detail_view_235).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onShareDialogClick(view);
			}

		});

		findViewById(R.id.sightseeing_detail_view_af3).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onWriteReviewClick(view);
			}

		});
		findViewById(R.id.sightseeing_detail_view_af2).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onAddPhotoClick(view);
			}

		});

	}

	/**
	 * Posts to the UI thread because it is called from TaskRunner threads; handleListError then
	 * closes the screen.
	 */
	public void onReviewError(RetrofitError retrofiterror) {
		runOnUiThread(new Runnable() {
			public void run() {
				handleListError(retrofiterror);
			}
		});

	}

	/**
	 * Delivers a successful review search to the UI thread, where handleReviewResponse stores and
	 * counts it.
	 */
	public void onReviewResponse(final SightseeingReviewSearchResponse sightseeingreviewsearchresponse) {
		runOnUiThread(new Runnable() {

			public void run() {
				handleReviewResponse(sightseeingreviewsearchresponse);
			}

		});
	}

	/**
	 * Reached from the spot-list task in loadSpotList; posts handleSpotError to the UI thread.
	 */
	public void onPhotoListError(RetrofitError retrofiterror) {
		runOnUiThread(new Runnable() {

			public void run() {
				handleSpotError(retrofiterror);
			}

		});
	}

	/**
	 * Called from the spot-list task thread after its results are registered, and from
	 * handleSpotError. Clearing spotListTask lets tryRender proceed.
	 */
	public void resetReviewState() {
		stateLock.lock();
		try {
			spotListTask = null;
			tryRender();

		} finally {
			stateLock.unlock();
		}
	}

	/**
	 * Called directly on the photo task's thread; the lock keeps it apart from the UI-thread
	 * handlers, and tryRender moves the render to the UI thread.
	 */
	public void handlePhotoResponse(SightseeingPhotoGalleryResponse sightseeingphotogalleryresponse) {
		stateLock.lock();
		try {
			pictures.clear();

			picturesLoaded = true;
			// With no pictures, the list stays cleared and pictureCount keeps its previous value.
			if (sightseeingphotogalleryresponse.pictuers != null && sightseeingphotogalleryresponse.pictuers.size() > 0) {
				for (SightseeingPhotoGalleryResponse.Picture picture : sightseeingphotogalleryresponse.pictuers) {
					pictures.add(picture);
				}
				pictureCount = sightseeingphotogalleryresponse.numberOfResults;
			}
			tryRender();
		} finally {
			stateLock.unlock();
		}
	}

	/**
	 * Asks for up to 100 pictures from the first one, with type "1" for spots and "2" for events.
	 */
	public void requestPhotos() {
		HashMap<String, String> hashmap = new HashMap<String, String>(7);
		hashmap.put("odkType", isSpotType() ? "1" : "2");
		hashmap.put("spotEventId", spotId);
		hashmap.put("pictSize", "5");
		hashmap.put("pictKbn", "1");
		hashmap.put("displayFrom", "1");
		hashmap.put("count", "100");
		hashmap.put("order", "1");
		loadPhotos(hashmap);
	}

	public void loadSpotList() {
		// Without list parameters, no task is queued and spotListTask stays null, so tryRender is
		// not held back by it.
		if (additionalSpotCondition == null) {
			return;
		}
		additionalSpotCondition.put("count", "10");
		additionalSpotCondition.put("displayFrom", "1");

		// runTask runs on the TaskRunner thread. Results are registered into spotDao before
		// resetReviewState, so the render sees them.
		spotListTask = new TaskRunner.Task(TAG_SPOT_LIST, 0, "") {
			@Override
			public void runTask() {

				try {
					SightseeingListClient sightseeinglistclient = new SightseeingListClient(
							AbstractSightseeingDetailActivity.this, spotDao);
					sightseeinglistclient.register(sightseeinglistclient.search(additionalSpotCondition));
					resetReviewState();

				} catch (RetrofitError retrofiterror) {
					onPhotoListError(retrofiterror);
				}
			}

		};
		TaskRunner.enqueue(spotListTask);
	}

	/**
	 * Keys are localised label strings from resources, so restored labels must match these strings
	 * exactly to map to a code.
	 */
	public final void initConditionCodes() {
		conditionCodes = new HashMap<String, String>();
		conditionCodes.put(getString(R.string.sightseeing_month_01), "01");
		conditionCodes.put(getString(R.string.sightseeing_month_02), "02");
		conditionCodes.put(getString(R.string.sightseeing_month_03), "03");
		conditionCodes.put(getString(R.string.sightseeing_month_04), "04");
		conditionCodes.put(getString(R.string.sightseeing_month_05), "05");
		conditionCodes.put(getString(R.string.sightseeing_month_06), "06");
		conditionCodes.put(getString(R.string.sightseeing_month_07), "07");
		conditionCodes.put(getString(R.string.sightseeing_month_08), "08");
		conditionCodes.put(getString(R.string.sightseeing_month_09), "09");
		conditionCodes.put(getString(R.string.sightseeing_month_10), "10");
		conditionCodes.put(getString(R.string.sightseeing_month_11), "11");
		conditionCodes.put(getString(R.string.sightseeing_month_12), "12");

		conditionCodes.put(getString(R.string.sightseeing_companion_alone), "01");
		conditionCodes.put(getString(R.string.sightseeing_companion_couple), "02");
		conditionCodes.put(getString(R.string.sightseeing_companion_family), "03");
		conditionCodes.put(getString(R.string.sightseeing_companion_friends), "04");
		conditionCodes.put(getString(R.string.sightseeing_companion_senior), "05");
		conditionCodes.put(getString(R.string.sightseeing_companion_other), "06");

		conditionCodes.put(getString(R.string.sightseeing_review_order_new), "1");
		conditionCodes.put(getString(R.string.sightseeing_review_order_high), "2");
		conditionCodes.put(getString(R.string.sightseeing_review_order_low), "3");
		conditionCodes.put(getString(R.string.sightseeing_review_order_useful), "4");
	}

	/**
	 * The condition parcel's spotId, areaCode and areaName fields are read as the order,
	 * companions and travel-time labels.
	 */
	public final void restoreConditions(Intent intent) {
		SightseeingReviewCondition sightseeingreviewcondition = (SightseeingReviewCondition) intent.getParcelableExtra("keySightseeingReviewConditions");
		orderCondition = sightseeingreviewcondition.spotId;
		companionsCondition = sightseeingreviewcondition.areaCode;
		travelTimeCondition = sightseeingreviewcondition.areaName;
		reviewCondition = sightseeingreviewcondition;
	}

	/**
	 * The position counts the list header, so the matching cursor row is position - 1. Only reviews with a
	 * picture (column 9 not null) open the gallery.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter returns its shared cursor for any position. Position 3 maps to cursor row 2,
		// and column 9 supplies the picture URL, 5 the nickname and 2 to 4 the year, month and
		// day.
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null && cursor.moveToPosition(position - 1) && !cursor.isNull(9)) {
			SightseeingPhotoGalleryResponse.Picture picture = new SightseeingPhotoGalleryResponse.Picture();
			picture.user = new SightseeingPhotoGalleryResponse.Picture.User();
			picture.pictUrl = cursor.getString(9);
			picture.user.nickname = (new StringBuilder()).append(cursor.getString(5)).append("さん").toString();
			picture.takeYear = cursor.getString(2);
			picture.takeMonth = cursor.getString(3);
			picture.takeDate = cursor.getString(4);
			openPhotoGallery(picture);
		}
	}

	/**
	 * Its body here is empty. Callers pass (true, false) on create and after conditions, (false,
	 * false) from the footer, and (false, true) from auto paging.
	 */
	public void loadMore(boolean flag, boolean flag1) {

	}

	/**
	 * A fresh load deletes the stored reviews and attaches a new adapter before the
	 * request, so the list and displayFrom start from zero.
	 */
	public void loadReviews(boolean fresh) {

		// The old adapter's cursor is closed here before it is replaced. onDestroy closes only the
		// current adapter's cursor.
		if (fresh) {
			// Old rows are deleted before the new query, so the new cursor starts empty and
			// displayFrom below becomes 1.
			reviewDataSource.deleteVersion();
			if (spotAdapter != null) {
				spotAdapter.changeCursor(null);
			}
			spotAdapter = null;
			spotAdapter = new SpotListAdapter(this, reviewDataSource.queryReviews());
			resultListView.setAdapter(spotAdapter);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("odkType", isSpotType() ? "1" : "2");
		params.put("spotEventId", spotId);
		// Each condition is sent only when its label maps to a code, so an empty or unknown label
		// leaves that filter off.
		String code = conditionCodes.get(orderCondition);
		if (!TextUtils.isEmpty(code)) {
			params.put("order", code);
		}
		code = conditionCodes.get(companionsCondition);
		if (!TextUtils.isEmpty(code)) {
			params.put("companions", code);
		}

		code = conditionCodes.get(travelTimeCondition);
		if (!TextUtils.isEmpty(code)) {
			params.put("travelTime", code);
		}
		params.put("pictSize", "5");
		// One-based start position: with 20 rows already stored, the next page starts at 21 and
		// has up to 20 rows.
		params.put("displayFrom", String.valueOf(spotAdapter.getCount() + 1));
		params.put("count", "20");
		fetchReviews(params, fresh);
	}

	/**
	 * With showError true, a RetrofitError reaches handleListError and closes the screen; with
	 * false it only sets reviewsLoaded. Any other exception is swallowed.
	 */
	public void fetchReviews(final HashMap<String, String> params, final boolean showError) {
		TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
			@Override
			public void runTask() {
				try {
					try {
						SightseeingReviewSearch sightseeingreviewsearch = new SightseeingReviewSearch(
								AbstractSightseeingDetailActivity.this.getContext());
						SightseeingReviewSearchResponse sightseeingreviewsearchresponse = sightseeingreviewsearch
								.search(params);
						onReviewResponse(sightseeingreviewsearchresponse);

					} catch (RetrofitError retrofiterror) {
						if (showError) {
							onReviewError(retrofiterror);
						} else {
							reviewsLoaded = true;
						}
					}

				} catch (Exception exception) {
				}
			}

		});
	}

	public Context getContext() {
		return this;
	}

	/**
	 * A fetch failure also goes through onReviewError, which closes the screen.
	 */
	public void loadPhotos(final HashMap<String, String> params) {
		TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
			@Override
			public void runTask() {
				try {
					try {
						SightseeingPhotoGalleryClient sightseeingphotogalleryclient = new SightseeingPhotoGalleryClient(
								AbstractSightseeingDetailActivity.this.getContext());
						SightseeingPhotoGalleryResponse sightseeingphotogalleryresponse = sightseeingphotogalleryclient
								.search(params);
						handlePhotoResponse(sightseeingphotogalleryresponse);

					} catch (RetrofitError retrofiterror) {
						onReviewError(retrofiterror);
					}
				} catch (Exception exception) {
				}
			}

		});
	}

	/**
	 * Builds the review list: header, first adapter and footer. It must run after initDataSources,
	 * because the first cursor comes from reviewDataSource.
	 */
	public void setupList() {
		resultListView = (ListView) findViewById(android.R.id.list);
		resultListView.setOnItemClickListener(this);
		resultListView.setOnScrollListener(this);
		resultListView.setEmptyView(findViewById(android.R.id.empty));
		resultListView.setSelector(android.R.color.transparent);
		if (DisplayUtils.isTablet(this)) {
			listHeaderView = getLayoutInflater().inflate(R.layout.sightseeing_detail_review_header_tablet, null);
		} else {
			listHeaderView = getLayoutInflater().inflate(R.layout.sightseeing_detail_review_header, null);
		}
		headerRatingText = (TextView) listHeaderView.findViewById(R.id.sightseeing_detail_rating_text);
		headerRatingBar = (RatingBar) listHeaderView.findViewById(R.id.sightseeing_detail_summary_rating_bar);
		emptyMessageView = (TextView) listHeaderView.findViewById(R.id.sightseeing_detail_empty_message_view);
		headerRankBlocks = new View[12];
		headerRankBlocks[0] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks);
		headerRankBlocks[1] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_5);
		headerRankBlocks[2] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_6);
		headerRankBlocks[3] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_7);
		headerRankBlocks[4] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_8);
		headerRankBlocks[5] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_9);
		headerRankBlocks[6] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_10);
		headerRankBlocks[7] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_11);
		headerRankBlocks[8] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_12);
		headerRankBlocks[9] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_2);
		headerRankBlocks[10] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_3);
		headerRankBlocks[11] = listHeaderView.findViewById(R.id.sightseeing_detail_rating_blocks_4);
		reviewButtonLayout = (LinearLayout) listHeaderView.findViewById(R.id.sightseeing_filter_layout);
		reviewButtonLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onReviewConditionsClick(view);
			}

		});

		orderLabelView = (TextView) listHeaderView.findViewById(R.id.sightseeing_condition_text);
		travelTimeLabelView = (TextView) listHeaderView.findViewById(R.id.sightseeing_detail_travel_time_label_view);
		totalCountView = (TextView) listHeaderView.findViewById(R.id.sightseeing_result_count);
		conditionTitleView = (TextView) listHeaderView.findViewById(R.id.sightseeing_detail_condition_title_view);
		emptyHintView = (TextView) listHeaderView.findViewById(R.id.sightseeing_detail_empty_hint_view);
		// The header is added before setAdapter, the order that ListView requires on older
		// platforms.
		resultListView.addHeaderView(listHeaderView);

		spotAdapter = new SpotListAdapter(this, reviewDataSource.queryReviews());
		resultListView.setAdapter(spotAdapter);

		rankingSection = (LinearLayout) listHeaderView.findViewById(R.id.review_layout);
		rankingRatingView = (TextView) listHeaderView.findViewById(R.id.place_review_view);
		rankingView4 = (TextView) listHeaderView.findViewById(R.id.service_review_view);
		rankingView3 = (TextView) listHeaderView.findViewById(R.id.taste_review_view);
		rankingView5 = (TextView) listHeaderView.findViewById(R.id.price_review_view);
		rankingView2 = (TextView) listHeaderView.findViewById(R.id.atmosphere_review_view);
		companionBox = (LinearLayout) listHeaderView.findViewById(R.id.detail_layout);
		companionTextView1 = (TextView) listHeaderView.findViewById(R.id.detail_first_view);
		companionTextView2 = (TextView) listHeaderView.findViewById(R.id.detail_second_view);
		companionTextView3 = (TextView) listHeaderView.findViewById(R.id.detail_third_view);
		listFooter = new ListFooterView(this);
		listFooter.setDescriptionText(R.string.dp_review_footer_description);
		resultListView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onPagingClick(view);
			}

		});
		listHeaderView.findViewById(R.id.sightseeing_detail_view_af3).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onReviewMoreClick(view);
			}

		});

	}

	public void setupMap() {
		// From the hotel map, the map and the access panel views are never looked up;
		// updateSummaryText returns early for the same case.
		if (isFromHotelMap()) {
			return;
		}
		initMap();
		if (DisplayUtils.isTablet(this)) {
			mapZoomLevel = 14.25F;
		} else {
			mapZoomLevel = 14.45F;
		}
		mapView = (MapView) findViewById(R.id.hotel_map_view);
		// The camera controller exists only after onMapReady. Until then, renderSections and
		// showMarker store their targets in the pending fields.
		mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {

			@Override
			public void onMapReady(com.google.android.gms.maps.GoogleMap custommap) {
				googleMap = custommap;
				cameraController = new MapCameraController(
						AbstractSightseeingDetailActivity.this,
						custommap);
				// Starts at the default centre; the spot position is applied later, directly or
				// through pendingCenter.
				cameraController.moveCamera(MapCameraController.DEFAULT_CENTER,
						getMapZoomLevel(AbstractSightseeingDetailActivity.this), false, false);

				UiSettings uiSettings = custommap.getUiSettings();
				uiSettings.setZoomControlsEnabled(true);
				uiSettings.setMapToolbarEnabled(false);
				uiSettings.setRotateGesturesEnabled(false);
				uiSettings.setTiltGesturesEnabled(false);
				uiSettings.setCompassEnabled(false);
				// Bottom padding equal to the action bar height, as on the other map screens. It is
				// applied once, after the first layout gives the bar its height.
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Runs once, after the first layout has given the action bar its
								// height, and removes itself.
								custommap.setPadding(0, 0, 0, actionBar.getHeight());
								mapView.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							}

						});

				googleMap.setOnMapLoadedCallback(() -> {
					// Applies the deferred spot centre, and the marker only when its title and
					// snippet were recorded.
					if (pendingCenter != null) {
						cameraController.moveCenter(pendingCenter, false);
						if (pendingAddress != null && pendingSnippet != null) {
							showMarker(pendingCenter, pendingAddress, pendingCategory, pendingSnippet);
						}
					}

					adjustMapButtonFromActivity(AbstractSightseeingDetailActivity.this);
					updateMyLocationButtonFromActivity(AbstractSightseeingDetailActivity.this);
				});
				// Returning true consumes the button click, so the map's own recentering does not
				// run and requestMyLocation handles it.
				googleMap.setOnMyLocationButtonClickListener(() -> isMyLocationRequested(AbstractSightseeingDetailActivity.this));
			}

		});
		detailScroll = (ScrollView) findViewById(R.id.dp_hotel_detail_access_section);
		priceSummaryView = (TextView) findViewById(R.id.onsen_small_address_text);
		bottomButton = (Button) findViewById(R.id.sightseeing_detail_bottom_button);
		bottomOverlay = (FrameLayout) findViewById(R.id.sightseeing_detail_bottom_overlay);
		// Disables both targets while either animation runs. After opening, only the overlay
		// closes the panel; after closing, only the button opens it.
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.sightseeing_overlay_open);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				getBottomButton(AbstractSightseeingDetailActivity.this).setEnabled(false);
				getBottomOverlay(AbstractSightseeingDetailActivity.this).setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				getBottomButton(AbstractSightseeingDetailActivity.this).setEnabled(false);
				getBottomOverlay(AbstractSightseeingDetailActivity.this).setEnabled(false);
			}

		});

		final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.sightseeing_overlay_close);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				getBottomButton(AbstractSightseeingDetailActivity.this).setEnabled(true);
				getBottomOverlay(AbstractSightseeingDetailActivity.this).setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				getBottomButton(AbstractSightseeingDetailActivity.this).setEnabled(false);
				getBottomOverlay(AbstractSightseeingDetailActivity.this).setEnabled(false);
			}

		});

		bottomButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onInfoOpened(animation, view);
			}

		});

		bottomOverlay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onInfoClosed(animation1, view);
			}
		});

	}

	/**
	 * enableAutoManage ties the client's connection to this activity's lifecycle, and the activity
	 * also serves as the unresolved-failure listener.
	 */
	public final void initMap() {
		apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
				.addConnectionCallbacks(this).enableAutoManage(this, this).build();
	}

	/**
	 * Builds a prefecture, area and city cascade in which each level needs both its code and name.
	 * The last visible button takes the end background, and the method returns false only when the
	 * prefecture is missing.
	 */
	public boolean setupRelatedSection() {
		final View areaContainer = (ViewGroup) findViewById(R.id.sightseeing_detail_area_container);
		final View prefectureButton = (ViewGroup) findViewById(R.id.sightseeing_detail_prefecture_button);
		final TextView prefectureTextView = (TextView) findViewById(R.id.sightseeing_detail_prefecture_text_view);
		final View largeAreaButton = (ViewGroup) findViewById(R.id.sightseeing_detail_large_area_button);
		final TextView largeAreaTextView = (TextView) findViewById(R.id.sightseeing_detail_large_area_text_view);
		final View cityButton = (ViewGroup) findViewById(R.id.sightseeing_detail_city_button);
		final TextView cityTextView = (TextView) findViewById(R.id.sightseeing_detail_city_text_view);

		if (TextUtils.isEmpty(getPrefectureCode()) || TextUtils.isEmpty(getPrefectureName())) {
			areaContainer.setVisibility(View.GONE);
			return false;
		}
		areaContainer.setVisibility(View.VISIBLE);

		prefectureButton.setVisibility(View.VISIBLE);
		prefectureButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				onRelatedPrefectureClick(view);
			}

		});

		prefectureTextView.setText(getPrefectureName());
		if (TextUtils.isEmpty(getSmallAreaCode()) || TextUtils.isEmpty(getLargeAreaName())) {
			prefectureButton.setBackgroundResource(R.drawable.sightseeing_detail_bg_access);
			largeAreaButton.setVisibility(View.GONE);
			cityButton.setVisibility(View.GONE);

		} else {
			largeAreaButton.setVisibility(View.VISIBLE);
			largeAreaButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					onRelatedLargeAreaClick(view);
				}

			});
			largeAreaTextView.setText(getLargeAreaName());

			if (TextUtils.isEmpty(getCityCode()) || TextUtils.isEmpty(getCityName())) {
				largeAreaButton.setBackgroundResource(R.drawable.sightseeing_detail_bg_access);
				cityButton.setVisibility(View.GONE);

			} else {

				cityButton.setVisibility(View.VISIBLE);
				cityButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						onRelatedCityClick(view);
					}

				});
				cityTextView.setText(getCityName());
			}
		}

		return true;
	}

	public void renderSections() {

		if (hasActivityPlan()) {
			activityPlanButton.setVisibility(View.VISIBLE);
		}

		// access: a previous row is shown, so the next row gets its divider
		// summary: the collapsible detail box has content
		boolean summary = false;
		boolean access = false;
		// Example: with no caption, a headline, and a site label, the address section shows
		// without its divider and the site row shows with one.
		if (!TextUtils.isEmpty(getSpotCaption())) {
			titleView.setText(getSpotCaption());
			titleView.setVisibility(View.VISIBLE);
			photoPlaceholder.setVisibility(View.VISIBLE);
			access = true;
		}
		if (!TextUtils.isEmpty(getSpotHeadline()) || !TextUtils.isEmpty(getSpotAddress())) {
			if (!TextUtils.isEmpty(getSpotHeadline())) {
				// The headline is shown after a fixed prefix character.
				postalCodeView.setText("\u3012" + getSpotHeadline());
			}
			if (!TextUtils.isEmpty(getSpotAddress())) {
				addressView.setText(getSpotAddress());
			}
			reviewSection.setVisibility(View.VISIBLE);
			if (access) {
				addressDivider.setVisibility(View.VISIBLE);
			}
			access = true;
		}

		if (!TextUtils.isEmpty(getDispSite())) {
			infoTitleView.setText(getDispSite());
			ratingSectionRow.setVisibility(View.VISIBLE);
			if (access) {
				sectionDivider.setVisibility(View.VISIBLE);
			}
			access = true;
		}
		String caption = getSpotScheduleText();
		if (!TextUtils.isEmpty(caption)) {
			scheduleTextView.setText(caption);
			summaryRow.setVisibility(View.VISIBLE);
			if (access) {
				summaryRow2.setVisibility(View.VISIBLE);
			}
			access = true;
		}
		caption = getSpotPeriod();
		if (!TextUtils.isEmpty(caption)) {
			periodTextView.setText(caption);
			bottomInfoRow.setVisibility(View.VISIBLE);
			if (access) {
				bottomInfoDivider.setVisibility(View.VISIBLE);
			}
			access = true;
		}
		caption = getSpotNotice();
		if (!TextUtils.isEmpty(caption)) {
			summaryTextView.setText(caption);
			photoSection.setVisibility(View.VISIBLE);
			if (access) {
				rowR1.setVisibility(View.VISIBLE);
			}
			access = true;
		}

		caption = getSpotTitleSuffix();
		if (!TextUtils.isEmpty(caption)) {
			contactTextView.setText(caption);
			contactSection.setVisibility(View.VISIBLE);
			if (access) {
				contactDivider.setVisibility(View.VISIBLE);
			}
			access = true;
			summary = true;
		}
		final Map<String, String> additionalInfo = getAdditionalInfo();
		if (additionalInfo != null && !additionalInfo.isEmpty()) {
			LayoutInflater inflater = getLayoutInflater();
			// One inflated row per entry, in the map's own iteration order.
			for (String s : additionalInfo.keySet()) {

				final View row = inflater.inflate(R.layout.sightseeing_detail_info_row, null);
				((TextView) row.findViewById(R.id.sightseeing_detail_view_1fd)).setText(s);
				((TextView) row.findViewById(R.id.sightseeing_detail_view_5cd)).setText(additionalInfo.get(s));
				detailRowsContainer.addView(row);
			}
			detailRowsContainer.setVisibility(View.VISIBLE);
			access = true;
			summary = true;
		}

		caption = getSpotInfoLine4();
		if (!TextUtils.isEmpty(caption)) {
			infoView.setText(caption);
			rowU1.setVisibility(View.VISIBLE);
			if (access) {
				rowV1.setVisibility(View.VISIBLE);
			}
			access = true;
			summary = true;
		}
		if (!TextUtils.isEmpty(getSpotSubtitleAlt())) {
			rowZ1Text.setText(getSpotSubtitleAlt());
			rowY1.setVisibility(View.VISIBLE);
			if (access) {
				rowX1.setVisibility(View.VISIBLE);
			}
			access = true;
			summary = true;
		}

		// The access URL is linkified and the last row in the box, so access is not set after it.
		if (!TextUtils.isEmpty(getSpotAccessUrl())) {
			contactSectionView.setText(UrlSpan.linkify(this, getSpotAccessUrl()));
			contactSectionView.setMovementMethod(LinkMovementMethod.getInstance());
			accessInfoSection.setVisibility(View.VISIBLE);
			if (access) {
				detailRowE1.setVisibility(View.VISIBLE);
			}
			summary = true;
		}
		// The separator and the collapsible box appear only when a row that sets summary has
		// content; the header then shows the section name and the down icon.
		findViewById(R.id.sightseeing_detail_view_9e3).setVisibility(summary ? View.VISIBLE : View.GONE);
		final View detailBox = findViewById(R.id.sightseeing_detail_detail_box);
		detailBox.setVisibility(summary ? View.VISIBLE : View.GONE);
		if (summary) {
			((TextView) detailBox.findViewById(R.id.dp_hotel_detail_label)).setText(getSectionLabelRes());
			((ImageView) detailBox.findViewById(R.id.dp_hotel_detail_icon)).setImageResource(R.drawable.area_tree_adapter_image_2);
		}
		if (hasCoordinates()) {
			if (isFromHotelMap()) {
				footerBar.setVisibility(View.GONE);
				mapSectionRow.setVisibility(View.GONE);
			} else {
				footerBar.setVisibility(View.VISIBLE);
				mapSectionRow.setVisibility(View.VISIBLE);
			}
			mapButtonBox.setVisibility(View.VISIBLE);
			isMyLocationMode = true;
			final LatLng latLng = GeoUtils.toLatLng(getLatitude(), getLongitude());
			// Moves the camera now if the map is ready; otherwise the position waits in
			// pendingCenter for the map-loaded callback.
			if (cameraController != null) {
				cameraController.moveCamera(latLng, mapZoomLevel, false, false);

			} else {
				pendingCenter = latLng;
			}
			showMarker(latLng, getSpotName(), categoryType, getSpotAddress());

		} else {
			footerBar.setVisibility(View.GONE);
			// Without coordinates, the map tab button is hidden along with the footer bar and the
			// map button box.
			tabGroup.findViewById(R.id.sightseeing_detail_review_tab).setVisibility(View.GONE);
			mapButtonBox.setVisibility(View.GONE);
		}
		calendarButton.setVisibility(View.VISIBLE);

		updateSummaryText();

		// Records the count that renderContent's footer check compares against later in the same
		// render.
		this.previousTotalCount = this.totalCount;

		float ratingValue = getRatingValue();
		if (ratingValue != 0) {
			// One decimal place, so 3.456 shows as "3.5".
			final DecimalFormat decimalFormat = new DecimalFormat("0.0");
			final String ratingInfo = decimalFormat.format(ratingValue);

			this.ratingText.setText(ratingInfo);
			this.summaryRatingBar.setVisibility(View.VISIBLE);
			this.summaryRatingBar.setRating(ratingValue);

			((RadioButton) findViewById(R.id.dp_hotel_detail_tab_reviews_all)).setText(getString(R.string.sightseeing_detail_review_tab_count, Integer.valueOf(reviewCount)));

			this.headerRatingText.setText(ratingInfo);
			this.headerRatingBar.setRating(ratingValue);
			this.headerRatingBar.setVisibility(View.VISIBLE);
		} else {
			this.ratingText.setText("----");
			((RadioButton) findViewById(R.id.dp_hotel_detail_tab_reviews_all)).setText(getString(R.string.sightseeing_detail_review_tab_count, Integer.valueOf(0)));

			this.headerRatingText.setText("----");
			this.headerRatingBar.setRating(ratingValue);
			this.headerRatingBar.setVisibility(View.VISIBLE);
		}

		headerRatingText.setSelected(RatingViewHelper.isHighRating(ratingValue));
		ratingText.setSelected(RatingViewHelper.isHighRating(ratingValue));

		final TreeMap<Integer, Integer> rankMap = getRankMap();
		if (rankMap != null) {
			final TreeMap<Integer, Integer> sortedRankMap = buildRankMap(rankMap);

			for (Map.Entry<Integer, Integer> entry : sortedRankMap.entrySet()) {
				final int colorValue;
				switch (entry.getValue()) {
				case 1:
					colorValue = COLOR_RANK_1;
					break;
				case 2:
					colorValue = COLOR_RANK_2;
					break;
				case 3:
					colorValue = COLOR_RANK_3;
					break;
				case 4:
					colorValue = COLOR_RANK_4;
					break;
				default:
					colorValue = COLOR_RANK_NONE;
				}
				ratingBlocks[entry.getKey() - 1].setBackgroundColor(colorValue);
				headerRankBlocks[entry.getKey() - 1].setBackgroundColor(colorValue);
			}
		}

		// With no conditions, the defaults are shown. With only an order, the title reverts to
		// "all" and the companion and time label to "none".
		if (TextUtils.isEmpty(orderCondition) && TextUtils.isEmpty(companionsCondition) && TextUtils.isEmpty(travelTimeCondition)) {
			conditionTitleView.setText(getString(R.string.sightseeing_detail_condition_all));
			orderLabelView.setText(getString(R.string.sightseeing_review_order_new));
			travelTimeLabelView.setText(getString(R.string.sightseeing_detail_condition_none));
		} else {
			conditionTitleView.setText(getString(R.string.sightseeing_detail_condition_filtered));
			orderLabelView.setText(orderCondition);
			final StringBuilder stringBuilder = new StringBuilder();
			if (TextUtils.isEmpty(companionsCondition) && TextUtils.isEmpty(travelTimeCondition)) {
				conditionTitleView.setText(getString(R.string.sightseeing_detail_condition_all));
				travelTimeLabelView.setText(getString(R.string.sightseeing_detail_condition_none));
			} else if (!TextUtils.isEmpty(companionsCondition) && !TextUtils.isEmpty(travelTimeCondition)) {
				// Line breaks are removed from the companion label before it is joined with the
				// travel-time label.
				travelTimeLabelView.setText(stringBuilder.append(companionsCondition.replaceAll(System.getProperty("line.separator"), "")).append("、").append(travelTimeCondition).toString());
			} else if (!TextUtils.isEmpty(companionsCondition) && TextUtils.isEmpty(travelTimeCondition)) {
				travelTimeLabelView.setText(stringBuilder.append(companionsCondition.replaceAll(System.getProperty("line.separator"), "")).toString());
			} else if (TextUtils.isEmpty(companionsCondition) && !TextUtils.isEmpty(travelTimeCondition)) {
				travelTimeLabelView.setText(stringBuilder.append(travelTimeCondition).toString());
			}
		}

		this.totalCountView.setText(String.valueOf(this.totalCount));

		if (this.totalCount == 0) {
			this.emptyHintView.setVisibility(View.VISIBLE);
		} else {
			this.emptyHintView.setVisibility(View.GONE);
		}
		final String conditionListContents = TextUtils.isEmpty(orderCondition) ? getString(R.string.sightseeing_review_order_new) : orderCondition;

		listFooter.setDescriptionText(getString(R.string.sightseeing_detail_review_order, conditionListContents));
	}

	/**
	 * Hides the whole block when the base URL, copy and URL are all empty; each row is then shown
	 * only when it has a value.
	 */
	public void renderSpotLinks() {
		final View sectionContainer = findViewById(R.id.sightseeing_detail_section_container);
		if (TextUtils.isEmpty(getSpotBaseUrl()) && TextUtils.isEmpty(getSpotCopy()) && TextUtils.isEmpty(getSpotUrl())) {
			sectionContainer.setVisibility(View.GONE);
			return;
		}

		sectionContainer.setVisibility(View.VISIBLE);
		final TextView jwsUrlView = (TextView) findViewById(R.id.sightseeing_detail_jws_url_view);
		if (TextUtils.isEmpty(getSpotBaseUrl())) {
			jwsUrlView.setVisibility(View.GONE);
		} else {
			jwsUrlView.setText(getSpotBaseUrl());
			jwsUrlView.setVisibility(View.VISIBLE);
		}

		final View copyRow = findViewById(R.id.sightseeing_detail_copy_row);
		if (TextUtils.isEmpty(getSpotCopy())) {
			copyRow.setVisibility(View.GONE);
		} else {

			final TextView copyView = (TextView) findViewById(R.id.sightseeing_detail_copy_view);
			copyView.setText(getSpotCopy());
			copyRow.setVisibility(View.VISIBLE);
		}
		final View urlRow = findViewById(R.id.sightseeing_detail_url_row);
		if (TextUtils.isEmpty(getSpotUrl())) {
			urlRow.setVisibility(View.GONE);
		} else {
			final TextView urlView = (TextView) findViewById(R.id.sightseeing_detail_url_view);
			if (TextUtils.isEmpty(getSpotUrlLabel())) {
				urlView.setText(getSpotUrl());
			} else {
				// With a label, getSpotUrl is displayed but a tap opens getSpotUrlLabel as the
				// URI; the clickable span covers the whole text.
				final SpannableString urlDesc = new SpannableString(getSpotUrl());
				urlDesc.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						ActivityHelper.of(AbstractSightseeingDetailActivity.this).startSafely(
								new Intent(Intent.ACTION_VIEW, Uri.parse(getSpotUrlLabel())));
					}

				}, 0, getSpotUrl().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				urlView.setText(urlDesc);
				urlView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			urlRow.setVisibility(View.VISIBLE);
		}
	}

	public final int getSectionLabelRes() {
		// "2" selects the event section name, and any other value, including null, selects the
		// spot name.
		return !TextUtils.isEmpty(categoryType) && "2".equals(categoryType) ? R.string.sightseeing_detail_section_event : R.string.sightseeing_detail_section_spot;
	}

	public final void bindSectionAnimation(final View target, final View header, final int collapsedHeight) {

		// The expanded height is taken at bind time, so later content changes are not reflected.
		// With a height of 300 and a collapsed height of 0, upAnimation gets (-300, 300) and
		// downAnimation (300, 0), each lasting 150 ms.
		final int expandedHeight = target.getHeight();
		final HeightAnimation upAnimation = new HeightAnimation(target, -(target.getHeight() - collapsedHeight), target.getHeight());
		upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		upAnimation.setDuration(150L);

		final HeightAnimation downAnimation = new HeightAnimation(target, expandedHeight - collapsedHeight, collapsedHeight);
		downAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		downAnimation.setDuration(150L);

		final TextView sectionLabelView = (TextView) header.findViewById(R.id.dp_hotel_detail_label);
		final ImageView indicatorView = (ImageView) header.findViewById(R.id.dp_hotel_detail_icon);

		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				toggleSectionAnimation(target, collapsedHeight, sectionLabelView, indicatorView, upAnimation, downAnimation, view);
			}

		});
	}

	public void openCalendar() {
		// Defaults to a zero-length period at the current time on the Tokyo calendar. The
		// description is the caption, a blank line, a fixed notice, and the event URL prefix
		// followed by spotId.
		final Intent intent = new Intent(this, EventCalendarActivity.class).putExtra("page", Page.SIGHTSEEING);
		if (!TextUtils.isEmpty(getSpotName())) {
			intent.putExtra("title", getSpotName());
		}
		final StringBuilder descriptionBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(getSpotCaption())) {
			descriptionBuilder.append(getSpotCaption());
			descriptionBuilder.append('\n');
		}

		Calendar calendar = CalendarUtils.getTokyoCalendar();
		intent.putExtra("start", calendar.getTimeInMillis());
		intent.putExtra("end", calendar.getTimeInMillis());
		intent.putExtra("description", descriptionBuilder.append('\n').append("旅行の際は、必ず下記のURLから最新の情報をご確認ください。\n").append(getEventUrlPrefix()).append(spotId).append('\n').toString());

		if (!TextUtils.isEmpty(getSpotAddress())) {
			intent.putExtra("eventLocation", getSpotAddress());
		}

		// For events with an open term, the range comes from the compact "eventdate" extra or,
		// failing that, from the open-term text. A start date that has already passed moves to
		// now, and a day-end flag adds the raw term.
		if (!isSpotType() && !TextUtils.isEmpty(getOpenTerm())) {
			DateRange dateRange = DateParser.parseCompactDate(getIntent().getStringExtra("eventdate"));

			if (dateRange == null) {
				dateRange = DateParser.parseDateRange(getOpenTerm());
			}

			if (dateRange != null) {
				Date date = new Date();
				if (date.compareTo(dateRange.start) >= 0 && date.compareTo(dateRange.end) <= 0) {

					dateRange.start = date;
				}
				intent.putExtra("start", dateRange.start.getTime());
				intent.putExtra("end", dateRange.end.getTime());

				if (dateRange.includesDayEnd) {
					intent.putExtra("period_more", getOpenTerm());
				}
			}
		}

		startActivity(intent);
	}

	public void showShareDialog() {
		StringBuilder stringbuilder = new StringBuilder();
		ActivityHelper.of(this).appendMessage(false, isSpotType(), stringbuilder, spotId,
				getSpotName(), getString(R.string.sightseeing_detail_share_label));
		String s = stringbuilder.toString();
		// Drops the message's last two characters when it is longer than two.
		if (!TextUtils.isEmpty(s) && s.length() > 2) {
			s = s.substring(0, s.length() - 2);
		}

		ActivityHelper.of(this).sendEmail(getString(R.string.sightseeing_detail_share_subject, getSpotName()), s);
	}

	public final void showMapTab() {
		updateMyLocationButton();

		this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right));
		this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_left));
		// Child 2 of the flipper is the map page.
		this.contentFlipper.setDisplayedChild(2);

		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_MAP);

	}

	public final void requestLocationPermission() {
		// Type 100 makes a grant open the map tab; the launcher runs from the rationale callback,
		// whose rationale branch is empty.
		permissionRequestType = 100;
		PermissionUtils.notifyRationale(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new PermissionUtils.PermissionRationaleCallback() {
					@Override
					public void onPermissionsCheckComplete(@NonNull String[] permissions) {
						getPermissionLauncher(AbstractSightseeingDetailActivity.this).launch(permissions);
					}

					@Override
					public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
					}
				});
	}

	public final void requestMapPermission() {
		// Type 200 makes a grant open the directions dialog.
		permissionRequestType = 200;
		PermissionUtils.notifyRationale(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
				new PermissionUtils.PermissionRationaleCallback() {
					@Override
					public void onPermissionsCheckComplete(@NonNull String[] permissions) {
						getPermissionLauncher(AbstractSightseeingDetailActivity.this).launch(permissions);
					}

					@Override
					public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {
					}
				});
	}

	public final void handlePermissionResults(@NonNull String[] permissions, @NonNull Boolean[] values) {
		if (permissionRequestType == 100) {
			// Each result starts with permissionDenied cleared. A grant that covers only one
			// permission sets it, which stops the denial callbacks that follow from acting.
			permissionDenied = false;
			PermissionUtils.notifyResults(AbstractSightseeingDetailActivity.this, permissions, values, new PermissionUtils.PermissionResultCallback() {
				@Override
				public void onPermissionsGranted(@NonNull String[] permissions) {
					if (permissions.length >= 1) {
						new Handler().post(() -> {
							showMapTabFromActivity(AbstractSightseeingDetailActivity.this);
						});
						setPermissionDenied(AbstractSightseeingDetailActivity.this, permissions.length == 1);
					}
				}

				@Override
				public void onPermissionsDenied(@NonNull String[] permissions) {
					if (isPermissionDenied(AbstractSightseeingDetailActivity.this)) {
						return;
					}

					new Handler().post(() -> {
						showMapTabFromActivity(AbstractSightseeingDetailActivity.this);
					});
				}

				@Override
				public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
					if (isPermissionDenied(AbstractSightseeingDetailActivity.this)) {
						return;
					}

					// The first permanent denial clears the stored first-time flag and is handled
					// like an ordinary denial; later ones show the explanation dialog.
					if (AppSettings.isFirstLocationPermissionDenied(getApplicationContext())) {
						AppSettings.setFirstLocationPermissionDenied(getApplicationContext(), false);
						onPermissionsDenied(permissions);

					} else {
						new Handler().post(() -> {
							CancelableDialog.newInstance(getString(R.string.sightseeing_detail_permission_title), getString(R.string.sightseeing_detail_permission_message))
								.showWithTransaction(getSupportFragmentManager(), null, true);
							showMapTabFromActivity(AbstractSightseeingDetailActivity.this);
						});
					}
				}
			});
		} else if (permissionRequestType == 200) {
			permissionDenied = false;
				PermissionUtils.notifyResults(AbstractSightseeingDetailActivity.this, permissions, values, new PermissionUtils.PermissionResultCallback() {
					@Override
					public void onPermissionsGranted(@NonNull String[] permissions) {
						if (permissions.length >= 1) {
							new Handler().post(() -> {
							// A grant for type 200 opens dialog 3, the directions dialog, and logs
							// the route page.
							showDialog(3);
							AnalyticsUtils.getInstance(getApplication()).trackPageView(
									Page.getRoutePage(pageType));
							});
							setPermissionDenied(AbstractSightseeingDetailActivity.this, permissions.length == 1);
						}
					}

					@Override
					public void onPermissionsDenied(@NonNull String[] permissions) {
						if (isPermissionDenied(AbstractSightseeingDetailActivity.this)) {
							return;
						}
						new Handler().post(() -> {
							MessageDialog.newInstanceFromResId(R.string.message_location_unavailable)
								.showWithTransaction(getSupportFragmentManager(), null, true);
						});
					}

					@Override
					public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
						if (isPermissionDenied(AbstractSightseeingDetailActivity.this)) {
							return;
						}

						if (AppSettings.isFirstLocationPermissionDenied(getApplicationContext())) {
							AppSettings.setFirstLocationPermissionDenied(getApplicationContext(), false);
							onPermissionsDenied(permissions);

						} else {
							new Handler().post(() -> {
								CancelableDialog.newInstance(getString(R.string.sightseeing_detail_permission_title), getString(R.string.sightseeing_detail_permission_message))
									.showWithTransaction(getSupportFragmentManager(), null, true);
							});
						}
					}
				});
			}
	}

	public void setContentVisibleAnimated(boolean shown) {
		applyContentVisibility(shown, true);
	}

	public void setContentVisibleInstant(boolean shown) {
		applyContentVisibility(shown, false);
	}

	/**
	 * showContent true shows the content and false shows the progress view. animate selects
	 * animated or instant.
	 */
	public void applyContentVisibility(boolean showContent, boolean animate) {
		// Returning on the same state keeps repeated calls from restarting the fades.
		if (contentShown == showContent) {
			return;
		}
		contentShown = showContent;
		if (showContent) {
			if (animate) {
				progressContainer
						.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				contentFlipper.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			} else {
				progressContainer.clearAnimation();
				contentFlipper.clearAnimation();
			}
			progressContainer.setVisibility(View.GONE);
			contentFlipper.setVisibility(View.VISIBLE);
		} else {

			if (animate) {
				progressContainer
						.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				contentFlipper
						.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			} else {
				progressContainer.clearAnimation();
				contentFlipper.clearAnimation();
			}
			progressContainer.setVisibility(View.VISIBLE);
			contentFlipper.setVisibility(View.GONE);
		}

	}

	public void onWannaGoToggle() {

		// A toggle is ignored while a server post is pending; onResult clears the flag.
		if (requestInProgress) {
			return;
		}
		boolean b = isWannaGo();
		// The action is "2" (release) when the spot is currently on and "1" (register) otherwise;
		// onResult reads it back.
		wannaGoAction = b ? "2" : "1";

		AnalyticsUtils.getInstance(getApplication()).trackEvent(
			Page.SIGHTSEEING_DETAIL, Event.getSightseeingWannaGoEvent(b));

		// The stored value is read now, before the posted state change runs.
		final String category = wannaGoManager.getSpotCategory(spotId);
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				applyWannaGoState(category);
			}
		});

		// The local change always applies. The server post, with its blocking progress dialog,
		// happens only when a token exists and the device is online.
		if (JalanAuth.isAccessTokenAvailable(this) && NetworkUtils.isOnline(getApplicationContext())) {
			requestInProgress = true;
			showProgress(wannaGoAction);
			wannaGoManager.postSpotEdit(categoryType, spotId, "2", wannaGoAction);
		}

	}

	public final boolean isWannaGo() {
		// The wanna-go on or off state shown by updateFavoriteState is whatever isSpotDeleted
		// returns for spotId.
		return wannaGoManager.isSpotDeleted(spotId);
	}

	public final void dismissProgress() {
		if (progressDialog != null) progressDialog.dismiss();
	}

	public final void showProgress(String wannago) {
		// The dialog cannot be cancelled, so it stays until onResult dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(("1".equals(wannago)) ? getString(R.string.sightseeing_wannago_registering) : getString(R.string.sightseeing_wannago_releasing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setCancelable(false);
		progressDialog.show();
	}


	public final void updateFavoriteState(boolean wannago) {
		final View wannagoContainer = findViewById(R.id.sightseeing_detail_view_2);
		final TextView wannagoTextView = (TextView) findViewById(R.id.sightseeing_detail_wannago_text_view);
		final ImageView wannagoImageView = (ImageView) findViewById(R.id.sightseeing_detail_wannago_image_view);

		wannagoContainer.setSelected(wannago);
		wannagoTextView.setSelected(wannago);

		if (wannago) {
			wannagoImageView.setImageResource(R.drawable.sightseeing_detail_wannago_on);
		} else {
			wannagoImageView.setImageResource(R.drawable.sightseeing_detail_wannago_off);
		}
	}


	@Override
	public void onResult(SightSeeingWannaGoResponse resp, RetrofitError error) {
		if (resp != null) {
			// Result 0 confirms the change. A register marks the row synced, updating it if
			// present or inserting it; a release deletes it. Any other outcome keeps the local
			// state set by applyWannaGoState.
			if (resp.result == 0) {
				if ("1".equals(wannaGoAction)) {
					if (!TextUtils.isEmpty(wannaGoManager.getSpotCategory(spotId))) {
						wannaGoManager.updateSpotState(spotId, SightseeingSyncContract.STATE_SYNCED);

					} else {
						wannaGoManager.insertSightseeing(categoryType, spotId, SightseeingSyncContract.STATE_SYNCED);
					}
				} else {
					wannaGoManager.deleteSightseeing(spotId);
				}
			}
		}
		// Runs for every outcome, so the icon, dialog and request flag are always reset.
		updateFavoriteState(isWannaGo());

		dismissProgress();
		requestInProgress = false;
	}

	public void showMarker(LatLng latlng, String title, String category, String snippet) {
		// Without a map, the text is kept for the map-loaded callback; the position itself is kept
		// by renderSections in pendingCenter.
		if (googleMap == null) {
			pendingAddress = title;
			pendingCategory = category;
			pendingSnippet = snippet;
			return;
		}
		// The previous marker is removed, so at most one marker is on the map.
		if (mapMarker != null) {
			mapMarker.remove();
		}

		markerOptions = new MarkerOptions();
		markerOptions.position(latlng);
		markerOptions.title(title);
		markerOptions.snippet(snippet);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(getMarkerIconRes(category)));
		mapMarker = googleMap.addMarker(markerOptions);
	}

	public int getMarkerIconRes(String category) {
		// Compared ignoring case: "2" gives the event marker, "3" the gourmet marker, and anything
		// else the spot marker.
		return ("2".equalsIgnoreCase(category)) ?
				R.drawable.sightseeing_detail_marker_event :
				"3".equalsIgnoreCase(category) ?
						R.drawable.sightseeing_detail_marker_gourmet :
						R.drawable.sightseeing_detail_marker_spot;
	}

	public AsyncTask.Status getLoadStatus() {
		// Returns null here; onScroll compares this with FINISHED before auto paging.
		return null;
	}

	public void openSpotPlanUrl() {

		// The activity-plan URL is built from the site base URL and spotId, then passed through
		// the analytics URL builder before opening.
		String url = JwsSettings.getBaseUrl(this) + "kankou/spt_" + spotId + "/activity_plan/?asobiKbn=1&ccnt=ap_kg_spt&vos=cpsjalprocap0150518001";
		ActivityHelper.of(AbstractSightseeingDetailActivity.this).startSafely(
				new Intent(Intent.ACTION_VIEW, Uri.parse(
						AnalyticsUtils.getInstance(getApplication()).buildURL(url))));
	}

	public void openPhotoInput() {

		Intent i = new Intent().setClass(this, SightseeingPhotoInputActivity.class);
		// The extras are read from the rendered views, so they reflect what renderHeader last
		// displayed.
		i.putExtra("name", spotNameView.getText().toString());
		i.putExtra("category_type", categoryType);
		if(isSpotType()) {
			i.putExtra("odk_type", "1");
			i.putExtra("spt_id", spotId);
			i.putExtra("area", areaNameView.getText().toString());
			i.putExtra("category_tag", genreView.getText().toString());
		} else {
			i.putExtra("odk_type", "2");
			i.putExtra("evt_id", spotId);
			i.putExtra("open_term", openTermLabel.getText().toString());
			i.putExtra("disp_site", dispSiteLabel.getText().toString());
		}
		startActivity(i);

	}

	public void openReviewInput() {
		Intent i = new Intent().setClass(this, SightseeingReviewInputActivity.class);
		i.putExtra("name", spotNameView.getText().toString());
		i.putExtra("category_type", categoryType);
		if(isSpotType()) {
			i.putExtra("odk_type", "1");
			i.putExtra("spt_id", spotId);
			i.putExtra("area", areaNameView.getText().toString());
			i.putExtra("category_tag", genreView.getText().toString());
		} else {
			i.putExtra("odk_type", "2");
			i.putExtra("evt_id", spotId);
			i.putExtra("open_term", openTermLabel.getText().toString());
			i.putExtra("disp_site", dispSiteLabel.getText().toString());
		}
		startActivity(i);
	}

	public void openSpotByCategory(@Nullable String category) {
		// Returns the spot's coordinates and category to the caller and finishes; the destination
		// extras are explicitly null.
		Intent result = new Intent()
				.putExtra("sightseeingCondition", (Parcelable) null)
				.putExtra("title", getLargeAreaName())
				.putExtra("destinationLabel", getString(R.string.sightseeing_title_specified_point))
				.putExtra("destinationDetailSubTitle", (String) null)
				.putExtra("destinationDetailAll", (String) null)
				.putExtra("category", category)
				.putExtra("latitude", getLatitude())
				.putExtra("longitude", getLongitude())
				.putExtra("specifiedLocation", true);
		finishWithResult(result);
	}

	public void openHotelList() {
		SharedPreferences preferences = getSharedPreferences((String) null, Context.MODE_PRIVATE);
		SearchCondition searchCondition = ConditionHelper.loadSearchCondition(preferences);
		Intent intent;

		// When the A/B flag is set, the Flutter hotel list is used and the tonight option is
		// cleared; otherwise HotelsActivity opens. Both get the same conditions from the stored
		// preferences.
		if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
			intent = JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelList)
					.putExtra("runtimeType", "sightseeing");
			searchCondition.setTonight(false);

		} else {
			intent = new Intent(this, HotelsActivity.class);
		}
		intent.putExtra("title", getSpotName())
				.putExtra("latitude", getLatitude())
				.putExtra("longitude", getLongitude())
				.putExtra("range", DEFAULT_RANGE)
				.putExtra("search_condition", searchCondition)
				.putExtra("hotel_condition", ConditionHelper.loadHotelCondition(preferences))
				.putExtra("plan_condition", ConditionHelper.loadPlanCondition(preferences));

		if (isSpotType()) {
			intent.putExtra("sightseeing_spot_id", spotId);
		} else {
			intent.putExtra("sightseeing_event_id", spotId);
		}
		startActivity(intent);
	}

	public void openHotelSearch(@Nullable String category, @Nullable String prefectureCode,
			@Nullable String largeAreaCode, @Nullable String cityCode) {
		Intent result = new Intent()
				.putExtra("sightseeingCondition", (Parcelable) null)
				.putExtra("category", category)
				.putExtra("prefecture_code", prefectureCode)
				.putExtra("large_area_code", largeAreaCode)
				.putExtra("destinationCityCd", cityCode)
				.putExtra("destinationTownCd",
						cityCode != null ? getString(R.string.sightseeing_detail_town_all, cityCode) : null);
		String destinationCity;
		String subTitle;
		String detailAll;
		// Equal codes mean a prefecture-level search, named by lookups on that code. Different
		// codes use this spot's area name, and the city pair fills the detail line when a city
		// code is given. Missing codes leave all three names null.
		if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
			if (TextUtils.equals(prefectureCode, largeAreaCode)) {
				destinationCity = new LargeAreaDataSource(getApplicationContext()).getLargeAreaName(prefectureCode);
				subTitle = new PrefectureLookup(getApplicationContext()).getNameByCode(prefectureCode)
						+ " > " + new LargeAreaDataSource(getApplicationContext()).getLargeAreaName(prefectureCode);
				detailAll = null;
			} else {
				destinationCity = getLargeAreaName();
				subTitle = getString(R.string.sightseeing_detail_area_pair,
						new PrefectureLookup(getApplicationContext()).getNameByCode(prefectureCode),
						getLargeAreaName());
				detailAll = !TextUtils.isEmpty(cityCode) ?
						getString(R.string.sightseeing_detail_city_pair, getCityName(), getCityName()) : getLargeAreaName();
			}
		} else {
			subTitle = null;
			destinationCity = null;
			detailAll = null;
		}
		result.putExtra("title", destinationCity);
		result.putExtra("destinationLabel", subTitle);
		result.putExtra("destinationDetailSubTitle", detailAll);
		result.putExtra("destinationDetailAll", (String) null);
		finishWithResult(result);
	}

	public final void openPhotoDetailAt(int dummy) {

		// Does nothing without pictures; otherwise the index goes out as "photoNo" together with
		// the whole list.
		if (pictures != null && !pictures.isEmpty()) {
			final String odkType = isSpotType() ? "1" : "2";

			final Intent intent = new Intent (this,SightseeingPhotoGalleryDetailActivity.class)
					.putExtra("odkType", odkType)
					.putExtra("spotEventId", spotId)
					.putExtra("pictList", pictures)
					.putExtra("order", orderCondition)
					.putExtra("photoNo", dummy)
					.putExtra("numOfPhoto", pictureCount);

			startActivity(intent);
		}
	}

	public void openPhotoList() {
		// Opens only when pictures are loaded; spots and events send different label extras.
		if (pictures != null && pictures.size() > 0) {
			Intent i = new Intent(this, SightseeingPhotoGalleryListActivity.class).putExtra("name", spotNameView.getText().toString()).putExtra("category_type",categoryType)
					.putExtra("numOfPhoto",pictureCount);
			if(isSpotType()) {
				i.putExtra("odkType", "1")
						.putExtra("spotEventId", spotId)
						.putExtra("area", areaNameView.getText().toString())
						.putExtra("category_tag", genreView.getText().toString());
			} else {
				i.putExtra("odkType", "2")
						.putExtra("spotEventId", spotId)
						.putExtra("open_term", openTermLabel.getText().toString())
						.putExtra("disp_site", dispSiteLabel.getText().toString());
			}
			startActivity(i);

		}
	}

	public void openPhotoGallery(SightseeingPhotoGalleryResponse.Picture picture) {

		Intent intent = new Intent(this, SightseeingPhotoGalleryActivity.class)
				.putExtra("picture", picture)
				.putExtra("page", pageType);

		startActivity(intent);

	}

	public final void setViewHeight(View view, int height) {
		// Writes the height into the existing layout params and sets them again so that a new
		// layout is requested.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height=height;
		view.setLayoutParams(params);
	}

	public final void updateSummaryText() {
		// These views are never looked up when the screen came from the hotel map.
		if (isFromHotelMap()) {
			return;
		}
		this.detailScroll.setVisibility(View.GONE);
		this.bottomButton.setEnabled(true);
		this.bottomOverlay.setEnabled(false);

		SpannableStringBuilder summaryBuilder = new SpannableStringBuilder();
		String listInfo = getSpotHeadline();
		if (!TextUtils.isEmpty(listInfo)) {
			summaryBuilder.append(getString(R.string.sightseeing_detail_postal_code, listInfo));
		}
		// The separator follows only when earlier text exists. With only a schedule, the builder
		// stays empty until the break line below.
		if (summaryBuilder.length() > 0) {
			summaryBuilder.append(getString(R.string.sightseeing_label_separator));
		}
		final String addressSummary = getSpotAddress();
		if (!TextUtils.isEmpty(addressSummary)) {
			summaryBuilder.append(addressSummary);
		}

		String secondaryInfo = getSpotScheduleText();
		// Adds a 4 dp spacer between the address part and the schedule.
		if (summaryBuilder.length() > 0 && !TextUtils.isEmpty(secondaryInfo)) {
			summaryBuilder.append(getString(R.string.room_rate_view_text_9));
			int pos0 = summaryBuilder.length();
			summaryBuilder.append(getString(R.string.room_rate_view_text_9));
			summaryBuilder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(getApplicationContext(), 4.0F)),
					pos0, summaryBuilder.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (!TextUtils.isEmpty(secondaryInfo)) {
			summaryBuilder.append(getString(R.string.sightseeing_detail_summary_break));
			summaryBuilder.append(getString(R.string.room_rate_view_text_9));
			summaryBuilder.append(secondaryInfo);
		}
		// With no text at all, the open button is hidden.
		if (summaryBuilder.length() > 0) {
			this.bottomButton.setVisibility(View.VISIBLE);
			this.priceSummaryView.setText(summaryBuilder);
		} else {
			this.bottomButton.setVisibility(View.GONE);
		}
	}

	public final void bindFlagIcon(ImageView view, String flag) {
		// Only the exact string "1" shows the icon; null or any other value hides it.
		if ("1".equals(flag)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public final void bindRatingText(TextView view, String rating) {
		// Empty or "0.0" shows a fixed placeholder string, while the highlight still follows the
		// raw value.
		if (!TextUtils.isEmpty(rating) && !"0.0".equals(rating)) {
			view.setText(rating);
		} else {
			view.setText("\uff0d");
		}
		view.setSelected(RatingViewHelper.isHighRatingText(rating));
	}

	public final void bindPriceText(TextView view, String price) {
		if (!TextUtils.isEmpty(price)) {
			view.setText(price);
		} else {
			// Empty values show a fixed placeholder with the currency suffix.
			view.setText("----\u5186");
		}
	}

	public final void bindSecondaryValue(TextView view, String value) {
		if (!TextUtils.isEmpty(value)) {
			view.setText(getString(R.string.sightseeing_detail_age, value));
			view.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space, so the row's layout does not shift.
			view.setVisibility(View.INVISIBLE);
		}
	}

	public final void bindGenderLabel(TextView view, String gender) {
		// "M" and "F" get labelled badges; anything else hides the badge but keeps its space.
		if ("M".equals(gender)) {
			view.setText(getString(R.string.review_pickup_view_male));
			view.setBackgroundResource(R.drawable.review_adapter_image);
			view.setVisibility(View.VISIBLE);
		} else if ("F".equals(gender)) {
			view.setText(getString(R.string.sightseeing_detail_gender_female));
			view.setBackgroundResource(R.drawable.review_adapter_image_2);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public void renderHeader() {
		spotNameView.setText(getSpotName());
		setTitle(getSpotName());
		// Events show the open term and site in the second switcher child; other categories show
		// flag icons, the area, and "genre > subgenre" when both are present.
		if ("2".equalsIgnoreCase(categoryType)) {
			titleSwitcher.setDisplayedChild(1);
			openTermLabel.setText(getOpenTerm());
			dispSiteLabel.setText(getDispSite());
		} else {
			titleSwitcher.setDisplayedChild(0);
			String shopFlag = getFlagShop();
			String babyFlag = getFlagBaby();
			String miscFlag = getFlagMisc();
			String relaxFlag = getFlagRelax();
			String familyFlag = getFlagFamily();
			String coupleFlag = getFlagCouple();
			String freeFlag = getFlagFree();
			if (!"1".equals(shopFlag) && !"1".equals(babyFlag) && !"1".equals(babyFlag) && !"1".equals(miscFlag) && !"1".equals(relaxFlag)
					&& !"1".equals(familyFlag) && !"1".equals(coupleFlag) && !"1".equals(freeFlag)) {
				iconRow.setVisibility(View.GONE);
			} else {
				iconRow.setVisibility(View.VISIBLE);
				bindFlagIcon(iconView1, shopFlag);
				bindFlagIcon(iconView2, babyFlag);
				bindFlagIcon(iconView3, miscFlag);
				bindFlagIcon(iconView4, relaxFlag);
				bindFlagIcon(iconView5, familyFlag);
				bindFlagIcon(iconView6, coupleFlag);
				bindFlagIcon(iconView7, freeFlag);
			}
			areaNameView.setText(getAreaName());
			String genreName = getGenreName();
			String subGenreName = getSubGenreName();
			if (!TextUtils.isEmpty(genreName) && !TextUtils.isEmpty(subGenreName)) {
				genreView.setText(getGenreName() + " > " + getSubGenreName());
			}
		}
	}

	public AlertDialog createDirectionsDialog() {
		// Passes longitude before latitude, along with the page for analytics.
		return new DirectionsLauncher(this, getLongitude(), getLatitude(), pageType).createTransportDialog(3);
	}

	public final boolean hasCoordinates() {
		// Both values must be positive, so the default -1 and 0 count as missing.
		return getLatitude() > 0 && getLongitude() > 0;
	}

	public final boolean requestMyLocation() {
		AnalyticsUtils.getInstance(getApplication()).trackEvent(pageType, Event.SIGHTSEEING_DETAIL_MY_LOCATION_BUTTON);
		// The last known location arrives asynchronously to onLocationResult; returning true
		// consumes the button click.
		LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> onLocationResult(location));
		return true;
	}

	/**
	 * Marks the detail load as failed or not: after a failure the list footer offers loading again
	 * instead of its spinner.
	 */
	public void setLoadFailed(boolean failed) {
		// A failure shows the reload button; in either case the spinner stops.
		listFooter.setLoadMoreVisibility(failed ? View.VISIBLE : View.GONE);
		listFooter.setLoading(false);
	}

	// Renders once the spot list, pictures and reviews have all been loaded.
	public void tryRender() {
		// The spot-list task must also be cleared; the render is posted because callers can be on
		// TaskRunner threads.
		if (listLoaded && picturesLoaded && reviewsLoaded && spotListTask == null) {
			runOnUiThread(new Runnable() {
				public void run() {
					renderIfNotFinishing();
				}

			});
		}
	}

	@AbTestAnnotation(targetVersion = "YADO_0027")
	public boolean isFromHotelMap() {
		// Both the A/B case and the transition flag must hold.
		return AbTestRepository.isYado0027(abTestVersion) && isTransitionedFromMap;
	}

	public final void updateMyLocationButton() {
		// Does nothing before the map is ready. The location layer is enabled only with
		// permission, and the button is moved into place first.
		if (googleMap != null) {

			if (PermissionUtils.hasLocationPermissions(getApplicationContext())) {
				adjustMyLocationButton();
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			} else {
				googleMap.setMyLocationEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
	}

	public void finishWithResult(@NonNull Intent intent) {

		// Carries the caller's "eventdate" extra back with the result before finishing.
		final String eventDate = getIntent().getStringExtra("eventdate");
		if (eventDate != null) {
			intent.putExtra("eventdate", eventDate);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// actionBar must be assigned before any title is set; onCreate does this before its first
		// setTitle call.
		actionBar.setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		actionBar.setTitle(titleId);
	}

}
