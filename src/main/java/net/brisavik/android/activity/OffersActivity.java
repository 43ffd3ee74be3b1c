/*
 * Shows hotel search results as a scrolling list or as price markers on a Google map, loading them
 * page by page from a web API into a local store tagged with a session id. onCreate builds the
 * conditions and query parameters, sets up the views and runs the first search. search() starts an
 * ApiTask, and its onResult updates the total, the adapter, the map bounds and the list footer.
 * updateResultsView then reloads the HotelCursor from the VersionDao and redraws the markers. A
 * shared ReentrantLock keeps search, onResult and onDestroy from overlapping. After the filter
 * screen returns RESULT_OK, applyIntentExtras reloads the saved conditions and a full search runs
 * again.
 */
package net.brisavik.android.activity;

import com.google.android.gms.maps.UiSettings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import format.PriceMemoFormatter;

import app.dialog.MessageDialog3;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.search.IntentExtras;
import app.search.CursorRefresher;
import util.DisplayUtils;
import app.search.RequestLauncher;
import app.search.ReverseGeocoder;
import app.search.TaxRateUpdater;
import app.search.DialogFactory;

import calvizo.core.view.LoadingView;

import app.net.ToastUtils;

import app.xml.ApiTask;
import app.xml.HotelListHandler;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.SlidableDateSelector;

import app.adapter.MapInfoWindowAdapter;
import app.adapter.HotelListAdapter2;

import app.database.AdvertisementDao;
import app.database.LargeAreaDataSource;
import app.database.VersionDao;
import app.database.SmallAreaStore;
import app.database.PrefectureLookup;
import app.database.DestinationHistoryStore;

import geo.GeoPoint;
import geo.GeoUtils;
import geo.MapCameraController;

import app.history.ConditionHelper;

import app.listener.JwsTask;
import app.listener.ProgressListener;

import app.listing.HotelCursor;

import switcher.ListMapSwitcher;

import app.net.NetworkUtils;

/**
 * The activity registers itself as its own listener for list clicks, scroll paging, footer-bar
 * touches, API results, dialog callbacks and date selection, so each of these lands in a method of
 * this class.
 */
public class OffersActivity extends AbstractFragmentActivity implements ProgressListener, AdapterView.OnItemClickListener, MessageDialog3.Callback2, AbsListView.OnScrollListener, ReverseGeocoder.ResultListener, View.OnTouchListener, JwsTask.ResultCallback<HotelListHandler>, SlidableDateSelector.OnDateSelectedListener {

	/**
	 * Request code for FilterActivity. It is passed both to startActivityForResult and as an
	 * extra, and onActivityResult acts only on this code together with RESULT_OK.
	 */
	private static final int REQUEST_FILTER = 4;

	/**
	 * Dialog ids for showDialog/onCreateDialog. Any other id makes onCreateDialog throw
	 * IllegalArgumentException.
	 */
	private static final int DIALOG_NETWORK_DISABLED = 1;
	private static final int DIALOG_GEOCODING_ERROR = 2;
	private static final int DIALOG_EXPIRED = 3;

	// インテントパラメタ
	public String destination;
	public String prefectureCode;
	public String largeAreaCode;
	public String smallAreaCode;
	public String trainPrefectureCode;
	public String trainLineCode;
	public String trainStationCode;
	/**
	 * Integer coordinates read from preferences. Zero counts as unset: a location title and a
	 * centre point are used only when both values are non-zero.
	 */
	public int longitude;
	public int latitude;
	public String searchRange;
	/**
	 * The dest* fields come from the first destination-history row in initViews. putSearchExtras
	 * forwards them in place of the plain fields while fromAdLink is true.
	 */
	public String destPrefectureCode;
	public String destLargeAreaCode;
	public String destSmallAreaCode;
	public String destTrainPrefectureCode;
	public String destTrainLineCode;
	public String destTrainStationCode;
	public int destLongitude;
	public int destLatitude;

	// 広告経由の検索か
	public boolean fromAdLink;
	// 広告用syteCatalystコード保持
	public String adSiteCatalystCode;

	// 現在地で初期化されたか
	public boolean usingCurrentLocation;
	// 位置検索の中心座標
	public GeoPoint centerPoint;
	/**
	 * Midpoint of the loaded results, set in onResult. setMapMode uses it once to centre the map
	 * and then sets it back to null.
	 */
	public LatLng centerLatLng;

	/**
	 * 10 in list mode. In map mode search() derives it from the visible radius ratio times 10.
	 */
	public int pageSize;

	public SearchCondition searchCondition;
	public HotelCondition hotelCondition;
	public PlanCondition planCondition;

	public Bundle mapState;
	public boolean returnedFromFilter;

	public String title;

	public boolean taxDisplayFlag;

	/** 検索パラメータ */
	public LinkedHashMap<String, String> queryParams;
	/**
	 * The task currently loading. search() cancels it before starting a new one, and onScroll
	 * pages only after it reaches FINISHED.
	 */
	public ApiTask<HotelListHandler> searchTask;
	public int loadedIndex;
	/** 総ヒット件数 */
	public int totalCount = -1;
	/**
	 * firstVisibleItem at the last scroll-triggered load, so repeated onScroll calls at the same
	 * position do not start duplicate loads. A reload sets it back to -1.
	 */
	public int lastLoadScroll = -1;

	public HotelListAdapter2 resultAdapter;
	public HotelCursor cursorSource;
	public com.google.android.gms.maps.GoogleMap googleMap;
	public MapCameraController mapController;
	/**
	 * Hex string of the epoch milliseconds. It tags the rows in dataSource and cacheStore, and
	 * onSaveInstanceState stores it under "_version".
	 */
	public String sessionId;
	public AdvertisementDao dataSource;
	public VersionDao cacheStore;

	public MapView mapView;
	public ListView listView;
	public JalanFooterBar footerBar;
	public JalanActionBar actionBar;
	public MaterialButton switchMapListButton;

	public View resultContainer;
	public ListMapSwitcher resultView;
	public LoadingView loadingView;

	public ScrollView emptyScrollView;
	public LinearLayout headerLayout;
	public ListFooterView listFooter;
	/**
	 * Held by search, onResult and onDestroy, so starting a task, handling its result and tearing
	 * down never interleave.
	 */
	public final ReentrantLock lock = new ReentrantLock();
	/** 地図が準備できたか */
	public boolean mapReady;
	public LatLngBounds mapBounds;

	/**
	 * Chooses the CHANGE_SEARCH analytics actions over the plain ones. It is set after a filter
	 * result and cleared whenever a success or failure is logged.
	 */
	public boolean changedSearchCondition;
	/**
	 * Starts true, so the trackScreenView call made from setMapListMode during initViews is
	 * dropped. The first page view is then recorded by onResume.
	 */
	public boolean skipNextPageViewFlag = true;

	public PrefectureLookup areaNames;
	public LargeAreaDataSource regionLookup;
	public SmallAreaStore smallAreaLookup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Starting as an ad-link search bypasses the "no area or location" guard in search() and
		// makes putSearchExtras use the dest* values. applyIntentExtras sets this to false.
		fromAdLink = true;
		// 広告用syteCatalystコード保持
		String[] adcodes = intent.getStringArrayExtra("key_ad_sitecatalyst");
		// The launch intent must carry this extra with at least three entries. The first three are
		// joined with underscores, so {"A","B","C"} becomes "A_B_C".
		adSiteCatalystCode = adcodes[0] + "_" + adcodes[1] + "_" + adcodes[2];

		searchCondition = new SearchCondition();
		// These are fresh conditions, not saved ones. Saved conditions are loaded only through
		// applyIntentExtras.
		searchCondition.resetIfPast();
		hotelCondition = new HotelCondition();
		planCondition = new PlanCondition();

		// Restores the session id, the total and the map state. The reload in search(true, false)
		// below still replaces the session id and resets the total to -1, so the restored map
		// bundle is what carries over.
		if (savedInstanceState != null) {
			sessionId = savedInstanceState.getString("_version");
			totalCount = savedInstanceState.getInt("total");
			// Map
			mapState = savedInstanceState.getBundle("map_state");
		}
		if (sessionId == null) {
			sessionId = createSessionId();
		}
		areaNames = new PrefectureLookup(getApplicationContext());
		regionLookup = new LargeAreaDataSource(getApplicationContext());
		smallAreaLookup = new SmallAreaStore(getApplicationContext());

		TaxRateUpdater taxRateUpdater = new TaxRateUpdater(this);
		// Must be set before initQueryParams, which writes tax_disp_flg, and before the adapter
		// and the map info-window adapter are built.
		taxDisplayFlag = taxRateUpdater.isApiEnabled("rst0112");

		initQueryParams(intent);
		// Needs sessionId and must exist before initViews, which wraps it in the HotelCursor.
		cacheStore = new VersionDao(getApplicationContext(), sessionId);

		// 画面初期化
		initViews(intent);

		dataSource = new AdvertisementDao(getApplicationContext(), sessionId);
		// The adapter has to exist before search(), which reads resultAdapter.getCount() to
		// compute the "start" parameter.
		resultAdapter = new HotelListAdapter2(this, dataSource, hotelCondition, searchCondition, taxDisplayFlag, true, null);
		search(true, false);

		// MapView requires its lifecycle calls to be forwarded. The restored bundle, or null,
		// seeds the map's camera and state.
		mapView.onCreate(mapState);
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		// The network and expired dialogs finish the activity on OK, while the geocoding dialog
		// only closes. removeDialog drops the cached instance, so the next showDialog builds it
		// again.
		final androidx.appcompat.app.AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
		switch (id) {
		case DIALOG_NETWORK_DISABLED:
			return builder
					.setMessage(R.string.msg_network_disconnected)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeDialog(id);
							finish();
						}
					}).create();
		case DIALOG_GEOCODING_ERROR:
			return builder
					.setMessage("地名から位置情報を取得できませんでした。")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeDialog(id);
						}
					}).create();
		case DIALOG_EXPIRED:
			return builder
					.setMessage(R.string.msg_error_expired).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							removeDialog(id);
							finish();
						}
					}).create();
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Replaces queryParams with a new map built from the intent extras plus fixed keys. Any area
	 * or coordinate keys added earlier are lost, and LinkedHashMap keeps insertion order.
	 */
	public final void initQueryParams(Intent intent) {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		RequestLauncher.putIntentExtrasIntoMap(map, intent);
		map.put("adult_num", String.valueOf(searchCondition.adultCount));
		map.put("stay_count", String.valueOf(searchCondition.stayCount));
		map.put("room_count", String.valueOf(searchCondition.roomCount));
		map.put("pict_size", "3");

		// Default page size for list mode. search() recomputes it before every request.
		pageSize = 10;
		map.put("count", String.valueOf(pageSize));
		map.put("picts", "5");
		map.put("xml_ptn", "2");
		map.put("tax_disp_flg", taxDisplayFlag ? "1" : "0");
		queryParams = map;
	}

	public final void initViews(Intent intent) {
		// Map mode only when the "view" extra equals "map", ignoring case. A missing extra gives
		// list mode.
		boolean showMap = "map".equalsIgnoreCase(intent.getStringExtra("view"));

		setContentView(R.layout.screen_offer);

		actionBar = findViewById(R.id.actbar);
		actionBar.setSubtitle(searchCondition);

		String title = intent.getStringExtra("title");

		// The loader's cursor is read synchronously here. The dest* fields are filled from its
		// first row only when string_destination is non-empty, and the cursor is always closed in
		// finally.
		Cursor cursor = new DestinationHistoryStore(getApplicationContext(), true, true, false).createNonLargeAreaLoader()
				.loadInBackground();
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					String d = cursor.getString(cursor.getColumnIndexOrThrow("string_destination"));
					if (!TextUtils.isEmpty(d)) {
						destination = d;
						destPrefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("prefecture_code"));
						destLargeAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("large_area_code"));
						destSmallAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("small_area_code"));
						destTrainPrefectureCode = cursor.getString(cursor.getColumnIndexOrThrow("train_prefecture_code"));
						destTrainLineCode = cursor.getString(cursor.getColumnIndexOrThrow("train_line_code"));
						destTrainStationCode = cursor.getString(cursor.getColumnIndexOrThrow("train_station_code"));
						destLongitude = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
						destLatitude = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
					}
				}
			} finally {
				cursor.close();
			}
		}
		// Falls back to the "nearby" label when neither the history row nor anything else supplied
		// a destination.
		if (TextUtils.isEmpty(destination)) {
			destination = getResources().getString(R.string.label_nearby);
		}
		this.title = title;
		setTitle(title);

		actionBar.addTextButton(getString(R.string.label_condition),
				this::onConditionClick);
		// The flag is true only when the destination equals this exact literal.
		// updateTitleFromArea re-evaluates it later.
		if (TextUtils.equals(destination, "現在地")) {
			usingCurrentLocation = true;
		}

		footerBar = findViewById(R.id.footer_bar);
		footerBar.setOnTouchListener(this);

		// 地図リスト
		switchMapListButton = footerBar.getSwitchMapListButton();

		switchMapListButton.clearOnCheckedChangeListeners();
		switchMapListButton.addOnCheckedChangeListener(this::updateMapListButtonText);

		switchMapListButton.setChecked(showMap);
		// Starts in the requested mode but disabled. onResult enables it only after a successful
		// search that returned at least one row.
		switchMapListButton.setEnabled(false);
		switchMapListButton.setOnClickListener(this::onMapListToggle);

		listView = findViewById(android.R.id.list);
		// Top padding of 26dp converted to pixels for the current display.
		listView.setPadding(0, DisplayUtils.dpToPx(this, 26), 0, 0);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		emptyScrollView = findViewById(android.R.id.empty);
		listView.setEmptyView(emptyScrollView);
		listView.setDivider(null);
		listView.setSelector(R.drawable.btn_cell_waribiki);

		// An empty vertical header view. It shifts adapter positions by one, which onScroll
		// subtracts, and onDestroy removes it.
		headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		listView.addHeaderView(headerLayout);

		listFooter = new ListFooterView(this);
		listFooter.setLoading(false);
		// The footer holds the load-more row; clicking it calls search(false, false) to fetch the
		// next page.
		listView.addFooterView(listFooter);

		listFooter.setOnClickListener(this::onLoadMoreClick);
		resultContainer = findViewById(R.id.result_view_group);
		initMap();

		// Created after initMap, but the map callback runs asynchronously and reads cursorSource
		// only when it fires.
		cursorSource = new HotelCursor(cacheStore);

		footerBar.getFilterButton().setOnClickListener(this::onFilterBarClick);

		listFooter.setDescriptionText("検索結果は宿泊施設を表示しています。");
		footerBar.getPositiveButton().setOnClickListener(this::onResetClick);
		resultView = new ListMapSwitcher(this, R.id.result_view_mapframe, R.id.result_view_map);
		// Calls trackScreenView, and that first call is swallowed by skipNextPageViewFlag.
		setMapListMode(showMap, false);

		loadingView = findViewById(R.id.loading_view);
	}

	public final void initMap() {
		mapView = findViewById(R.id.result_view_map);
		// googleMap and mapController stay null until this callback runs.
		mapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
			@Override
			public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
				OffersActivity.this.googleMap = googleMap;

				mapController = new MapCameraController(OffersActivity.this, googleMap);

				// Parks the camera at a fixed default centre at zoom 18, without animation, until
				// results supply bounds.
				mapController.moveCamera(MapCameraController.DEFAULT_CENTER, 18.0F, false, false);
				// Runs once after the first layout so the action bar height is known. It sets that
				// height as the map's bottom padding, then removes itself.
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						googleMap.setPadding(0, 0, 0, actionBar.getHeight());
						mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
				// onMapLoaded, not onMapReady, is what sets mapReady. Tiles must have loaded
				// before newLatLngBounds can be applied.
				googleMap.setOnMapLoadedCallback(this::onMapLoaded);

				// Google Mapの設定
				UiSettings uiSettings = googleMap.getUiSettings();
				uiSettings.setZoomControlsEnabled(false);
				uiSettings.setMapToolbarEnabled(false);
				uiSettings.setRotateGesturesEnabled(false);
				uiSettings.setTiltGesturesEnabled(false);
				uiSettings.setCompassEnabled(false);

				// 自作マーカーと情報窓のアダプタ
				MapInfoWindowAdapter adapter = new MapInfoWindowAdapter(OffersActivity.this, cursorSource, taxDisplayFlag);
				googleMap.setInfoWindowAdapter(adapter);

				// 情報窓のタップ
				googleMap.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
						// 宿詳細に遷移する
						openHotelFromMarker(marker);
					}
				});

				// A long press on the info window also opens the hotel detail.
				googleMap.setOnInfoWindowLongClickListener(OffersActivity.this::openHotelFromMarker);
				googleMap.setOnMarkerClickListener(this::onMarkerClick);

			}

			// Applies bounds stored by a result that arrived before the map finished loading, with
			// 100px padding. It then redraws the markers and hides the progress bar.
			private void onMapLoaded() {
				mapReady = true;
				if (mapBounds != null) {
					googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(mapBounds, 100));
				}
				updateResultsView();
				showProgress(false);
			}

			private boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
				AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_SEARCH_RESULT_MAP_TAP_ICON);
				// Returning false keeps the map's default marker handling, so the info window
				// still opens and the camera still moves.
				MapCameraController.selectMarker(500, marker);
				return false;
			}

		});
	}

	/**
	 * The marker snippet holds the cursor position written in updateResultsView. Columns 1, 2 and
	 * 7 are read by index as code, name and picture URL, so rating and ad codes go over as null.
	 */
	public void openHotelFromMarker(com.google.android.gms.maps.model.Marker marker) {
		Cursor cursor = cursorSource.getCursor();
		if (cursor == null) {
			return;
		}
		if (cursor.moveToPosition(Integer.valueOf(marker.getSnippet()))) {
			String hotelCode = cursor.getString(1);
			String hotelName = cursor.getString(2);
			String pictureUrl = cursor.getString(7);
			openHotelDetail(hotelCode, hotelName, pictureUrl, null, null, null);
		}
	}

	/**
	 * Clears midnight and saves all three conditions to the preferences file that
	 * loadSavedConditions reads, then passes them as extras. The ad tracking extras are added only
	 * when advcd is non-empty.
	 */
	public void openHotelDetail(String hotelCode, String hotelName, String pictureUrl, Float rating,
			String advcd, String dispcd) {
		Intent intent = new Intent(this, HotelDetailActivity.class)
				.putExtra("hotel_code", hotelCode)
				.putExtra("hotel_name", hotelName)
				.putExtra("hotel_picture_url", pictureUrl)
				.putExtra("rating", rating);
		searchCondition.midnight = false;
		SharedPreferences savedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
		ConditionHelper.saveConditions(
				savedPreferences, searchCondition, hotelCondition, planCondition, false);
		ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);

		// SSC
		if (queryParams.containsKey("ssc")) {
			intent.putExtra("ssc", queryParams.get("ssc"));
		}

		if (!TextUtils.isEmpty(advcd)) {
			// 広告
			String RELID="TGU";  // 広告ID（固定）
			String PEVTCD="99999999";  //広告評価コード（固定）
			String HRPLNCD="9999999";  //該当プランコード（固定）
			String PTNCD="UALA201";  //地域料金パターンコード（固定）
			String PJTCD="UAL3001";
			intent.putExtra("key_ad_sitecatalyst",new String[] {"TG","LST",advcd,dispcd});
			intent.putExtra("key_ad_log",
					RequestLauncher.buildTrackingParams(getApplicationContext(), RELID, advcd, hotelCode, PEVTCD, HRPLNCD,PTNCD, PJTCD));
		}

		intent.putExtra("offer_theme_param", "TG_LST_");

		// フィルターを渡す
		IntentExtras.copyFilterFlags(getIntent(), intent);
		startActivity(intent);
	}

	@Override
	public void onAddressResolved(String address) {
		setTitle(address);
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancelled2() {
		// Called when the no-result dialog from showNoResultMessage is cancelled; it takes the
		// user to the filter screen.
		openFilterScreen();
	}

	@Override
	public void showProgress(boolean visible) {
		actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResult(HotelListHandler result) {
		// Runs under the same lock as search(), so a new search cannot swap dataSource while this
		// result is being applied.
		lock.lock();
		try {
			loadingView.setVisibility(View.GONE);

			// search(true) clears the empty view during a reload; it is restored here now that
			// data is settled.
			listView.setEmptyView(emptyScrollView);

			// Success needs HTTP 200 and a resultCount other than -1. Anything else, including a
			// 200 carrying -1, takes the failure branch.
			if (result.statusCode == HttpURLConnection.HTTP_OK && result.resultCount != -1) {
				totalCount = result.resultCount;
				actionBar.setTotal(totalCount);
				CursorRefresher.refreshCursor(resultAdapter);

				// The adapter is attached only on the first successful result, which keeps the
				// empty view hidden while the first load is running.
				if (listView.getAdapter() == null) {
					// まだadapterが未設定の場合(初回起動時)
					listView.setAdapter(resultAdapter);
				}


				// With zero rows the result container is hidden, the area title is refreshed, and
				// the empty scroll view is scrolled back to the top.
				if (resultAdapter.getCount() == 0 && searchCondition != null) {
					//検索結果0
					updateTitleFromArea();
					resultContainer.setVisibility(View.GONE);
					emptyScrollView.scrollTo(0, 0);
				} else {
					//検索結果0件ではない
					resultContainer.setVisibility(View.VISIBLE);
				}

				updateResultsView();

				if (resultAdapter.getCount() > 0) {
					switchMapListButton.setEnabled(true);

					// On the positive branch, success is logged only for distance-enabled results
					// after a filter return. The zero-row branch below always logs.
					if (result.distanceEnabled && returnedFromFilter) {
						logSearchSuccess(result);
					}

					Cursor cursor = cursorSource.getCursor();
					// If requery fails, the method returns and the previous mapBounds and camera
					// stay as they were.
					if (!cursor.requery()) {
						return;
					}
					cursor.moveToPosition(-1);
					// Builds a bounding box over all rows. Column 14 is x and column 13 is y, the
					// same order updateResultsView uses when placing markers.
					int minX = Integer.MAX_VALUE;
					int maxX = Integer.MIN_VALUE;
					int minY = Integer.MAX_VALUE;
					int maxY = Integer.MIN_VALUE;
					while (cursor.moveToNext()) {
						minX = Math.min(minX, cursor.getInt(14));
						maxX = Math.max(maxX, cursor.getInt(14));
						minY = Math.min(minY, cursor.getInt(13));
						maxY = Math.max(maxY, cursor.getInt(13));
					}
					// 座標の中央点を地図の中央へ
					int centerX;
					int centerY;
					// The midpoint is computed as half the span plus the minimum, which stays
					// within int range where min+max might not. For example, minX 100 and maxX 301
					// give 100/2 + 100 = 200.
					centerX = (maxX - minX) / 2 + minX;
					centerY = (maxY - minY) / 2 + minY;
					centerLatLng = GeoUtils.toLatLng(centerX, centerY);

					// Mapを検索結果の範囲に合わせる
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					LatLng southwest = GeoUtils.toLatLng(minX, minY);
					LatLng northeast = GeoUtils.toLatLng(maxX, maxY);
					builder.include(southwest);
					builder.include(northeast);
					mapBounds = builder.build();
					// If the map has not loaded yet, onMapLoaded applies mapBounds later instead.
					if (mapReady) {
						googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(mapBounds, 100));
						updateResultsView();
						showProgress(false);
					}
				} else {
					//検索結果が0件の時
					showNoResultMessage();

					logSearchSuccess(result);
				}
			} else {
				// HTTP 503 shows the maintenance message; every other failure shows the generic
				// fetch error.
				if (result.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
					ToastUtils.show(getApplicationContext(), R.string.error_api_maintenance);
				} else {
					ToastUtils.show(getApplicationContext(), R.string.msg_failed_fetch);
				}
				listFooter.setLoading(false);
				TextView emptyView = findViewById(R.id.empty_message);
				emptyView.setText(getResources().getString(R.string.msg_empty_view2));

				AnalyticsUtils.getInstance(getApplication()).trackAction(
						changedSearchCondition ? Action.OFFER_YADO_CHANGE_SEARCH_FAILURE
								: Action.OFFER_YADO_SEARCH_FAILURE);
				changedSearchCondition = false;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Builds the advCd value as the first row's hotel code, an underscore and its ad code, e.g.
	 * "H1_A9", but only for distance-enabled results with a non-empty ad code.
	 */
	public final void logSearchSuccess(HotelListHandler result) {
		String category;
		String value;
		String advCd = null;
		Cursor cursor = (Cursor) resultAdapter.getItem(0);
		if (result.distanceEnabled && cursor.moveToFirst()) {
			String ad = cursor.getString(cursor.getColumnIndexOrThrow("advCd"));
			if (!TextUtils.isEmpty(ad)) {
				advCd = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")) + "_" + ad;
			}
		}
		// The category comes from the search source. With a station it is the station label plus
		// the title; with large area "location" it is the first row's small_area_name; otherwise
		// it is the large area code with the small area code as value.
		if (!TextUtils.isEmpty(trainStationCode)) {
			// 駅
			category = "駅";
			value = title;
		} else if ("location".equals(largeAreaCode)) {
			Cursor cursor2 = (Cursor) resultAdapter.getItem(0);
			value = cursor2.moveToFirst() ? cursor2.getString(cursor2.getColumnIndexOrThrow("small_area_name")) : null;
			category = "現在地";

		} else {
			value = smallAreaCode;
			category = largeAreaCode;
		}

		// 成功
		AnalyticsUtils.getInstance(getApplication()).fireWithConditionsEvent(
				changedSearchCondition ? Action.OFFER_YADO_CHANGE_SEARCH_SUCCESS
						: Action.OFFER_YADO_SEARCH_SUCCESS,
				searchCondition, hotelCondition, planCondition, null, totalCount,
				category, // 現在地など
				value,
				queryParams.get("ssc"),
				queryParams.get("keyword"),
				result.analyticsEvent,
				advCd);
		changedSearchCondition = false;
	}

	/**
	 * Records the map page or the list page depending on the toggle's checked state, except for
	 * the one call skipped by the flag.
	 */
	public final void trackScreenView() {
		if (skipNextPageViewFlag) {
			skipNextPageViewFlag = false;
			return;
		}
		if (switchMapListButton.isChecked()) {
			AnalyticsUtils.getInstance(getApplication()).trackPageView(
					State.OFFER_MAP);
		} else {
			AnalyticsUtils.getInstance(this.getApplication()).trackSearchInfoView(
					State.OFFER_LIST,
					adSiteCatalystCode
					);
		}
	}

	/**
	 * The second argument is forwarded as the scroll flag. Passing true suppresses the network and
	 * expired dialogs.
	 */
	public void search(boolean reload, boolean force) {
		search(reload, force, null);
	}

	public void search(boolean reload, boolean scroll, Event analyticsEvent) {
		lock.lock();
		try {
			// Cancels any running task first, so only the newest request delivers a result.
			cancelSearchTask();

			// A reload resets the paging state and starts a new session: the old rows are deleted
			// and the adapter is pointed at a new store.
			if (reload) {
				totalCount = -1;
				lastLoadScroll = -1;

				actionBar.setSubtitle(searchCondition);

				// A location search removes the area keys and sends coordinates and a range
				// instead. The range is formatted from searchRange with "3" as its second
				// argument.
				if (centerPoint != null) {
					queryParams.remove("reg");
					queryParams.remove("pref");
					queryParams.remove("l_area");
					queryParams.remove("s_area");
					queryParams.put("x", String.valueOf(centerPoint.getLongitude()));
					queryParams.put("y", String.valueOf(centerPoint.getLatitude()));
					String range = PriceMemoFormatter.formatRange(searchRange, "3");
					queryParams.put("range", range);
				}
				if (!TextUtils.isEmpty(smallAreaCode)
						|| !TextUtils.isEmpty(largeAreaCode)) {
					// When area codes are set, prefectureCode must be non-null. A code shorter
					// than 6 characters is replaced by the prefecture looked up from the large
					// area.
					if (prefectureCode.length() < 6) {
						String prefCode = regionLookup.getPrefectureCode(largeAreaCode);
						queryParams.put("pref", prefCode);
					} else {
						if (!TextUtils.isEmpty(prefectureCode)) {
							queryParams.put("pref", prefectureCode);
						}
					}
				} else {
					if (!TextUtils.isEmpty(prefectureCode)) {
						// 遷移元都道府県指定対応
						queryParams.put("pref", prefectureCode);
					}
				}
				listFooter.setDescriptionText("検索結果は宿泊施設を表示しています。");

				//  件数表示を畳む
				listFooter.collapseFooter();
				loadedIndex = -1;
				sessionId = createSessionId();
				dataSource.deleteAll();
				dataSource = new AdvertisementDao(getApplicationContext(), sessionId);
				resultAdapter.applyQuery(dataSource);
				resultAdapter.setHotelCondition(hotelCondition);
				resultAdapter.setSearchCondition(searchCondition);
				// アダプタを設定し直すため一旦空表示を解除する
				listView.setEmptyView(null);
				TextView tvempty = findViewById(R.id.empty_message);
				tvempty.setText(getResources().getString(R.string.msg_empty_view1));
			}
			// Mode 0 is the list. Otherwise the radius ratio is multiplied by 10 and truncated, so
			// a ratio of 1.57 asks for 15 hotels.
			if (resultView.getMode() == 0) {
				pageSize = 10;
			} else {
				pageSize = (int) (MapCameraController.getRadiusRatio(googleMap, footerBar) * 10.0);
			}

			queryParams.put("count", String.valueOf(this.pageSize));
			// 検索対象の地域も位置情報もない場合は検索しない
			if (!fromAdLink && !queryParams.containsKey("reg")
					&& !queryParams.containsKey("pref")
					&& !queryParams.containsKey("l_area")
					&& !queryParams.containsKey("s_area")
					&& !(queryParams.containsKey("x") && queryParams.containsKey("y") && queryParams
							.containsKey("range"))) {
				listView.setEmptyView(emptyScrollView);
				listFooter.setLoading(false);
				googleMap.clear();
				return;
			}

			// Offline: the empty view shows the disconnected message. The finishing dialog appears
			// only for user-started searches, not for scroll paging.
			if (!NetworkUtils.isConnected(getApplicationContext())) {
				listView.setEmptyView(emptyScrollView);
				listFooter.setLoading(false);
				String errText = getResources().getString(R.string.msg_network_disconnected);

				TextView errorView = findViewById(R.id.empty_message);
				errorView.setText(errText);
				if (!scroll) {
					showDialog(DIALOG_NETWORK_DISABLED);
				}
				loadingView.setVisibility(View.GONE);
				return;
			}
			// The stay date and check-in hour have passed, so the search stops here. For a
			// non-scroll search the dialog finishes the activity.
			if (isSearchExpired()) {
				listView.setEmptyView(emptyScrollView);
				listFooter.setLoading(false);
				if (!scroll) {
					showDialog(DIALOG_EXPIRED);
				}
				loadingView.setVisibility(View.GONE);
				return;
			}

			// 地図リストボタンの切り替えは検索終了後に有効にする
			switchMapListButton.setEnabled(false);

			listFooter.setLoading(true);
			// The API start index is one-based and follows the loaded rows, so with 10 rows loaded
			// the next request asks for start 11.
			queryParams.put("start", String.valueOf(resultAdapter.getCount() + 1));

			// The handler writes rows into the current dataSource for this session. The reload
			// flag and the analytics event travel with it to onResult.
			searchTask = new ApiTask<>(this, new HotelListHandler(dataSource, centerPoint,
					reload,
					analyticsEvent));
			searchTask.setCallback(this);
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new LinkedHashMap[] { queryParams });
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning true marks every touch the footer bar receives as handled, so it stops there
		// instead of reaching the list or map behind it.
		return true;
	}

	@Override
	public void finish() {
		// Cancels the running search before finishing, so no result is delivered to a closing
		// activity.
		cancelSearchTask();
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed filter result triggers anything. It marks the condition as changed,
		// reapplies the saved conditions and runs a full reload.
		if (resultCode == RESULT_OK && requestCode == REQUEST_FILTER) {
			returnedFromFilter = true;
			changedSearchCondition = true;

			// フィルタから戻ってくると地図・リスト切り替えボタンが表示されない場合があるので強制的に表示させる。
			switchMapListButton.setVisibility(View.VISIBLE);

			applyIntentExtras(data);
			//  再検索実行
			search(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBar.requestFocus();
		mapView.onResume();
		trackScreenView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The map state goes into its own bundle, which onCreate hands back to mapView.onCreate.
		outState.putString("_version", sessionId);
		outState.putInt("total", totalCount);
		Bundle mapBundle = new Bundle();
		mapView.onSaveInstanceState(mapBundle);
		outState.putBundle("map_state", mapBundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Teardown runs under the lock. The session's rows are deleted only when the activity is
		// finishing, not on a configuration change.
		lock.lock();
		try {
			cancelSearchTask();

			cursorSource.setCursor(null);
			resultAdapter.changeCursor(null);
			if (isFinishing()) {
				resultAdapter.changeCursor(null);
				dataSource.deleteAll();
				cacheStore.deleteByVersion();
			}
		} finally {
			lock.unlock();
		}
		// The header added in initViews is removed only if the list has one.
		if (listView != null && listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerLayout);
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent /* ListView */, View view, int position, long id) {
		// Only rows whose item id equals hotel_item open a hotel; the header, the footer and other
		// rows are ignored.
		if (id != R.id.hotel_item) {
			return;
		}
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		if (cursor != null) {
			String hotelCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
			String hotelName = cursor.getString(cursor.getColumnIndex("hotel_name"));
			String pictureUrl = cursor.getString(cursor.getColumnIndex("picture_url"));
			// リスト画面で表示しているレーティングの値を詳細画面に引継ぎ
			Float rating = cursor.getFloat(cursor.getColumnIndex("rating"));
			String advcd = cursor.getString(cursor.getColumnIndex("advCd"));
			String dispcd = cursor.getString(cursor.getColumnIndex("advDispCd"));
			openHotelDetail(hotelCode, hotelName, pictureUrl, rating,advcd,dispcd);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int loadedCount) {
		if (visibleItemCount < loadedCount && visibleItemCount + firstVisibleItem == loadedCount) {
			ListView listView = (ListView) view;
			// Subtracts the header and footer. For example, 1 header, 1 footer and 10 hotels give
			// a count of 12 and 10 hotels; with totalCount 25 the next page loads.
			int hotelDataCount = listView.getCount() - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
			// 多重ロード防止
			if (firstVisibleItem != lastLoadScroll
					&& searchTask != null && searchTask.getStatus() == AsyncTask.Status.FINISHED
					&& hotelDataCount < totalCount) {
				lastLoadScroll = firstVisibleItem;
				search(false, true);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void onConditionClick(View view) {
		openFilterScreen();
	}

	private void updateMapListButtonText(MaterialButton button, boolean checked) {
		button.setText(checked ? getString(R.string.label_show_list) : getString(R.string.label_show_map));
	}

	private void onLoadMoreClick(View view) {
		search(false, false);
	}

	private void onFilterBarClick(View view) {
		footerBar.getFilterButton();
		openFilterScreen();
	}

	/**
	 * Opens the filter with the current location and conditions. The result comes back to
	 * onActivityResult under REQUEST_FILTER.
	 */
	public final void openFilterScreen() {
		Intent intent = new Intent(this, FilterActivity.class)
				.putExtra("page", Page.OFFERS)
				.putExtra("enable_hotel_condition", true)
				.putExtra("from_offers", true)
				// フィルタ開始要求
				.putExtra("requestCode", REQUEST_FILTER);
		putSearchExtras(intent);
		startActivityForResult(intent, REQUEST_FILTER);
	}

	private void onMapListToggle(View view) {
		// Switches modes using the button's current checked state, with animation.
		setMapMode(switchMapListButton.isChecked());
	}

	/**
	 * Reapplies the original launch intent together with the saved preferences, refreshes the
	 * title, then runs a full reload and shows the result container again.
	 */
	private void onResetClick(View v) {
		applyIntentExtras(getIntent());
		updateTitleFromArea();
		setTitle(title);
		search(true, false);
		resultContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Both setTitle overloads mirror the title into the custom action bar, so actionBar must
	 * already exist when either is called.
	 */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		actionBar.setTitle(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		actionBar.setTitle(title);
	}

	/**
	 * Map mode hides the footer's search controls; list mode refreshes the area title first. Both
	 * record a page view.
	 */
	public final void setMapListMode(boolean showMap, boolean animated) {
		if (showMap) {
			resultView.showMap(animated);
			footerBar.hideSearchControls();
			footerBar.showMapView();
		} else {
			updateTitleFromArea();
			resultView.showList(animated);
			footerBar.showListView();
		}
		trackScreenView();
	}

	/**
	 * Hex of the current epoch milliseconds, e.g. 255 ms gives "ff". Two calls within the same
	 * millisecond return the same id.
	 */
	public static String createSessionId() {
		return Long.toHexString(new Date().getTime());
	}

	/**
	 * Entering map mode centres once on the latest result midpoint. The value is then cleared, so
	 * later toggles keep the user's camera until a new result arrives.
	 */
	public void setMapMode(boolean enable) {
		setMapListMode(enable, true);
		if (enable) {
			footerBar.setVisibility(View.VISIBLE);

			// 地図を検索結果の中心に移動させる
			if (centerLatLng != null) {
				showProgress(true);
				mapController.moveCenter(centerLatLng, false);
				centerLatLng = null;
			}
		}
	}

	/**
	 * Load-more text shows how many rows the next page will add, min(remaining, pageSize). With
	 * total 25, 20 loaded and pageSize 10, that is 5.
	 */
	public final void updateResultsView() {
		int loadedCount = resultAdapter.getCount();
		if (loadedCount < totalCount) {
			listFooter.setLoadMoreText(getString(R.string.load_more_hotels,
					Math.min(totalCount - loadedCount, pageSize)));
			listFooter.setLoadMoreVisibility(View.VISIBLE);
			listFooter.setLoading(false);
		} else {
			listFooter.setLoadMoreVisibility(View.GONE);
		}
		if (totalCount > 0) {
			listFooter.expandFooter();
		}

		// The version is updated before the cursor reloads, so the map cursor reads this session's
		// rows.
		cacheStore.updateVersion(sessionId);
		cursorSource.reload(cacheStore);

		// Without a map the list work is done. onMapLoaded calls this again once the map exists.
		if (mapView == null || googleMap == null) {
			return;
		}
		// マーカー追加
		Cursor cursor = cursorSource.getCursor();
		if (cursor.requery()) {
			// Removes all old markers before adding one per row; rows with an empty room_rate get
			// no marker.
			googleMap.clear();
			if (cursor.moveToFirst()) {
				do {
					String roomRate = cursor.getString(cursor.getColumnIndexOrThrow("room_rate"));
					if (TextUtils.isEmpty(roomRate)) {
						continue;
					}
					int x = cursor.getInt(14);
					int y = cursor.getInt(13);
					MarkerOptions options = new MarkerOptions();
					options.position(GeoUtils.toLatLng(x, y));
					options.title(cursor.getString(2)); // hotel_name
					// The cursor position is stored as the snippet so openHotelFromMarker can move
					// back to this row.
					options.snippet(String.valueOf(cursor.getPosition()));
					options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createPriceMarkerIcon(formatPrice(roomRate))));
					googleMap.addMarker(options);
				} while (cursor.moveToNext());
			}
		}
		mapView.invalidate();
	}

	/**
	 * Digits-only input is formatted with the resource pattern; other text is kept as it is. In
	 * both cases the per-person unit is appended.
	 */
	public final String formatPrice(String price) {
		NumberFormat nf = new DecimalFormat(getString(R.string.format_price));
		try {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			if (TextUtils.isDigitsOnly(price)) {
				String formatted = nf.format(Integer.parseInt(price));
				ssb.append(formatted);
			} else {
				ssb.append(price);
			}
			ssb.append(getString(R.string.label_price_unit_per_person));
			return ssb.toString();
		} catch (NumberFormatException e) {
			// ignore
		}
		return price;
	}

	/**
	 * 料金を表示する地図マーカーの画像を作る
	 */
	public final Bitmap createPriceMarkerIcon(String priceUnit) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_map_marker, null);
		TextView textPrice = view.findViewById(R.id.bingo);
		textPrice.setText(priceUnit);
		// The inflated view is not attached to any window, so it must be measured at its natural
		// size and laid out by hand before it can be drawn onto the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(canvas);
		return returnedBitmap;
	}

	@Override
	public void onDateSelected(int position, Calendar selectedDate) {

		// Clearing the date also resets the stay count to 1. Either way only queryParams and the
		// title are updated; no search is started here.
		if (selectedDate == null) {
			searchCondition.stayDate = null;
			searchCondition.midnight = false;
			searchCondition.stayCount = 1;
			searchCondition.putQueryParamsFull(queryParams, false);
		} else {
			searchCondition.stayDate = selectedDate.getTime();
			searchCondition.midnight = false;
			searchCondition.putQueryParamsFull(queryParams, false);
		}
		updateTitleFromArea();

	}


	/**
	 * Clears usingCurrentLocation and sets it again. With a large area it builds the destination
	 * as "prefecture > large area", e.g. "A > B", and changes the visible title only when a
	 * small-area name is found.
	 */
	public final void updateTitleFromArea() {
		if (searchCondition == null) {
			return;
		}
		String formattedTitle = null;
		usingCurrentLocation = false;
		if (!TextUtils.isEmpty(largeAreaCode)) {
			// An empty prefectureCode is filled from the large area. A code shorter than 6
			// characters is still looked up again from the large area when getting the name.
			if (TextUtils.isEmpty(prefectureCode)) {
				prefectureCode = regionLookup.getPrefectureCode(largeAreaCode);
			}
			String prefectureName;
			if (prefectureCode.length() < 6) {
				String prefCode = regionLookup.getPrefectureCode(largeAreaCode);
				prefectureName = areaNames.getNameByCode(prefCode);
			} else {
				prefectureName = areaNames.getNameByCode(prefectureCode);
			}
			String largeAreaName = regionLookup.getLargeAreaName(largeAreaCode);
			if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(largeAreaName)) {
				destination = prefectureName + " > " + largeAreaName;
				title = largeAreaName;
				formattedTitle = smallAreaLookup.findSmallAreaName(smallAreaCode);
			}
		} else {
			if (TextUtils.equals(destination, "現在地")) {
				usingCurrentLocation = true;
			}
		}
		// 選択地域のタイトル表示
		if (!TextUtils.isEmpty(formattedTitle)) {
			setTitle(formattedTitle);
		}

	}

	/**
	 * Expired means now is past the check-in hour on the stay date. Midnight searches, a missing
	 * date or a zero checkinTime are never expired.
	 */
	public final boolean isSearchExpired() {
		if (searchCondition.midnight || searchCondition.stayDate == null) {
			return false;
		}
		Calendar c = new GregorianCalendar();
		c.setTime(searchCondition.stayDate);
		int checkinTime = searchCondition.checkinTime;
		if (checkinTime == 0) {
			return false;
		}
		// The last two digits are dropped to get the hour, so 1500 gives "15" and 15:00, and 930
		// gives "9" and 09:00. Minutes are not used.
		String cint = String.valueOf(checkinTime);
		String ct = cint.substring(0, cint.length() - 2);
		c = new GregorianCalendar(c.get(Calendar.YEAR), c
				.get(Calendar.MONTH), c.get(Calendar.DATE),
				Integer.parseInt(ct), 0);
		if (System.currentTimeMillis() > c.getTimeInMillis()) {
			// 期限切れ
			return true;
		}
		return false;
	}

	/**
	 * Loads the saved conditions first. Query params are then rebuilt from this activity's launch
	 * intent, while the title comes from the argument intent.
	 */
	public final void applyIntentExtras(Intent intent) {
		this.loadSavedConditions();
		String titleExtra = intent.getStringExtra("title");
		// フィルタ再生成
		initQueryParams(getIntent());
		// From here on, the area/location guard in search() applies and putSearchExtras sends the
		// current fields.
		fromAdLink=false;

		// インテントパラメタより位置情報を取得していれば値をセット
		if (!TextUtils.isEmpty(titleExtra)) {
			String regionCode = intent.getStringExtra("key_region_code");
			queryParams.remove("reg");
			queryParams.remove("pref");
			queryParams.remove("l_area");
			queryParams.remove("s_area");
			queryParams.remove("x");
			queryParams.remove("y");
			queryParams.remove("range");
			centerPoint = null;
			if (!TextUtils.isEmpty(smallAreaCode) || !TextUtils.isEmpty(largeAreaCode) || !TextUtils.isEmpty(regionCode)) {
				queryParams.put("s_area", smallAreaCode);
				queryParams.put("l_area", largeAreaCode);

				// クエリにこのエリア上位都道府県情報も追加する
				queryParams.put("reg", regionCode);
				if (prefectureCode.length() < 6) {
					String prefCode = regionLookup.getPrefectureCode(largeAreaCode);
					queryParams.put("pref", prefCode);
				} else {
					queryParams.put("pref", prefectureCode);
				}
			} else if (longitude != 0 && latitude != 0) {
				// 位置情報より行う検索
				setTitle(title);
				// The GeoPoint takes latitude first. search() later turns it into the x, y and
				// range keys.
				centerPoint = new GeoPoint(latitude, longitude);
			}
			if (centerPoint != null) {
				mapController.moveCenter(GeoUtils.toLatLng(centerPoint), false);
			} else {
				this.title = titleExtra;
				setTitle(titleExtra);
			}

		} else {
			// Without a title no location is applied, and the action bar total is shown as 0.
			actionBar.setTotal(0);
		}
		if (searchCondition != null) {
			searchCondition.resetIfPast();
			searchCondition.putQueryParamsFull(queryParams, false);
		}
		hotelCondition.putQueryParams(queryParams, false, false);
		planCondition.fillMapDetailed(queryParams, false);
	}

	/**
	 * Reads the preferences file that openHotelDetail writes. The destination title is loaded only
	 * when both coordinates are non-zero.
	 */
	public final void loadSavedConditions() {
		SharedPreferences pref = getSharedPreferences((String) null /* PACKAGE_NAME */, 0);
		prefectureCode = pref.getString("prefecture_code", null);
		largeAreaCode = pref.getString("large_area_code", null);
		smallAreaCode = pref.getString("small_area_code", null);
		trainPrefectureCode = pref.getString("train_prefecture_code", null);
		trainLineCode = pref.getString("train_line_code", null);
		trainStationCode = pref.getString("train_station_code", null);
		destination = pref.getString("destination", null);
		longitude = pref.getInt("longitude", 0);
		latitude = pref.getInt("latitude", 0);
		if (latitude != 0 && longitude != 0) {
			title = pref.getString("destination_title", "");
		}
		searchCondition = ConditionHelper.loadSearchCondition(pref);
		hotelCondition = ConditionHelper.loadHotelCondition(pref);
		planCondition = ConditionHelper.loadPlanCondition(pref);
	}

	public final void putSearchExtras(Intent intent) {
		// An ad-link search forwards the history destination and conditions freshly loaded from
		// preferences, with midnight cleared. Otherwise it forwards the current fields, the
		// current conditions and the launch intent's filter flags.
		if (fromAdLink) {
			intent.putExtra("destination", destination)
					.putExtra("prefecture_code", destPrefectureCode)
					.putExtra("large_area_code", destLargeAreaCode)
					.putExtra("small_area_code", destSmallAreaCode)
					.putExtra("train_prefecture_code", destTrainPrefectureCode)
					.putExtra("train_line_code", destTrainLineCode)
					.putExtra("train_station_code", destTrainStationCode)
					.putExtra("longitude", destLongitude)
					.putExtra("latitude", destLatitude);
			SharedPreferences preferences = getSharedPreferences((String) null, MODE_PRIVATE);
			SearchCondition conditions =
					ConditionHelper.loadSearchCondition(preferences);

			conditions.midnight=false;
			HotelCondition hotelConditions =
					ConditionHelper.loadHotelCondition(preferences);
			PlanCondition planConditions =
					ConditionHelper.loadPlanCondition(preferences);
			ConditionHelper.putConditionExtras(intent, conditions, hotelConditions, planConditions);

		} else {
			intent.putExtra("destination", destination)
					.putExtra("prefecture_code", prefectureCode)
					.putExtra("large_area_code", largeAreaCode)
					.putExtra("small_area_code", smallAreaCode)
					.putExtra("train_prefecture_code", trainPrefectureCode)
					.putExtra("train_line_code", trainLineCode)
					.putExtra("train_station_code", trainStationCode)
					.putExtra("longitude", longitude)
					.putExtra("latitude", latitude);
			IntentExtras.copyFilterFlags(getIntent(), intent);
			ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);
		}
	}

	public final void cancelSearchTask() {
		// Cancels with interruption, and only if the task exists and has not been cancelled
		// already.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
	}

	public final void showNoResultMessage() {
		// Visible mode 0 shows a toast. Otherwise a MessageDialog3 is shown, and this activity
		// handles its Callback2.
		boolean small = resultView.getVisibleMode() == 0;
		if (small) {
			ToastUtils.show(
					getApplicationContext(),
					getResources().getString(R.string.msg_empty_view1));
		} else {
			MessageDialog3.newInstance(
					getString(R.string.msg_empty_view1))
					.show(getSupportFragmentManager(), null);
		}
	}

}
