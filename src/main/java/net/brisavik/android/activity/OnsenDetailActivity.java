/*
 * Shows one hot-spring area in two panes: a description built from an area-detail request plus
 * local ranking tables, and a paged hotel list that can switch to a map of price markers. onCreate
 * reads the area codes and search conditions from the intent and builds two parameter maps,
 * areaParams for the detail request and searchParams for the hotel search. It then binds the views
 * and starts both requests, whose results arrive in onDetailLoaded and onResult. HotelListParser
 * writes hotel rows into an AdvertisementDao keyed by searchVersion, and the adapter and
 * HotelCursor read them back, so every reset search makes a new version and deletes the old rows.
 * dataLock keeps search start, result handling, detail handling and teardown from overlapping.
 */
package net.brisavik.android.activity;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.OnMapReadyCallback;

import switcher.ListMapSwitcher;

import format.PriceMemoFormatter;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import app.dialog.MessageDialog3;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.adapter.HotelListAdapter2;
import app.adapter.MapInfoWindowAdapter;
import app.database.AdvertisementDao;
import app.database.OnsenAreaDao;
import app.database.OnsenCodeStore;
import app.database.OnsenRankingDao;
import app.database.PrefectureLookup;
import app.database.RegionRepository;
import app.database.VersionDao;
import app.history.ConditionHelper;
import app.listener.JwsTask;
import app.listener.ProgressListener;
import app.listing.HotelCursor;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.AppSettings;
import app.search.BannerHelper;
import app.search.CommonUtils;
import app.search.CursorRefresher;
import app.search.DialogFactory;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.TaxRateUpdater;
import app.xml.ApiTask;
import app.xml.HotelListParser;
import app.xml.OnsenAreaHandler;

import calvizo.core.view.LoadingView;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.RouteType;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.model.LargeOnsenDetail;
import net.brisavik.android.model.SmallOnsenDetail;
import net.brisavik.android.provider.HotSpringsRankingUris;
import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

import geo.GeoPoint;
import geo.GeoUtils;
import geo.MapCameraController;
import net.brisavik.android.R;

public class OnsenDetailActivity extends AbstractFragmentActivity implements ProgressListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, JwsTask.ResultCallback<HotelListParser>, View.OnTouchListener, MessageDialog3.Callback2, DialogFragmentStateHandler.HandlerSupplier {
    /**
     * Category flag views in the same order as the comma-separated values of the detail's category
     * string: value i is painted on categoryViewIds[i], so index 2 colours the star mark label and
     * index 6 the view named category_0, not positions matching the id numbers.
     */
    public static final int[] categoryViewIds = {R.id.onsen_category_1, R.id.onsen_category_2, R.id.star_mark_label, R.id.onsen_category_4, R.id.onsen_category_5, R.id.onsen_category_6, R.id.onsen_category_0,
            R.id.onsen_category_7, R.id.onsen_category_8};

    public JalanActionBar actionBar;

    public LinearLayout contentLayout;
    public JalanFooterBar footerBar;
    public RadioGroup tabGroup;
    public TextView rankingLabel;
    public TextView rankingValue;
    public ImageView rankingIcon;
    public TextView nameView;
    public TextView kanaView;
    public PicassoImageView pictureView;
    public LoadingView loadingView;

    public GoogleMap googleMap;
    public MapView mapView;
    public MaterialButton mapToggleButton;
    public Button listFooterButton;
    public ScrollView emptyView;
    public ListView listView;
    public ListFooterView footerView;

    /**
     * Region, prefecture and area codes come from the launch intent; loadPreferences can later
     * replace prefectureCode and areaId from shared preferences when the filter screen returns or
     * the reload button is pressed.
     */
    public String onsenRegionCode;
    public String prefectureCode;
    public String areaId;
    /**
     * Area name from the calling list; bindOnsenDetail uses it to narrow the ranking rows when the
     * large-area query returns more than one row.
     */
    public String listAreaName;
    /**
     * Set by buildDestinationTitle only when both prefecture and area names resolve, and cleared
     * by a keyword search; feeds the title and analytics.
     */
    public String areaName;
    /**
     * Area name taken from the intent when the area table has no name for areaId, so titles and
     * the destination text still have a value.
     */
    public String fallbackAreaName;
    public String tabOnsen;

    /**
     * Only its presence is tested: when non-null, bindOnsenDetail looks up an onsen code and
     * queries rankings by it instead of by areaId.
     */
    public String onsenId;

    /**
     * Key under which the current search's rows are stored; restored from saved state or the
     * persisted-search extra, otherwise generated, and regenerated by every reset search in
     * startSearch.
     */
    public String searchVersion;

    public SearchCondition searchCondition;
    public HotelCondition hotelCondition;
    public PlanCondition planCondition;

    /**
     * Sent as tax_disp_flg ("1" or "0") and passed to the list adapter and the map info window
     * adapter so prices are shown consistently.
     */
    public boolean taxDisplayEnabled;
    /**
     * Sent as "range" for a location-based search; startSearch falls back to "3" when it is empty.
     */
    public String rangeCode;
    /**
     * Text of the form "prefecture > area" built by buildDestinationTitle and handed to the filter
     * screen.
     */
    public String destination;

    /**
     * Parameters of the area-detail request, rebuilt by buildAreaParams whenever the prefecture or
     * area code changes.
     */
    public LinkedHashMap<String, String> areaParams;
    /**
     * Parameters of the hotel search; startSearch edits this map in place (count, start, location
     * keys) before each request, so keys set for one request persist into the next.
     */
    public LinkedHashMap<String, String> searchParams;

    /**
     * Rebuilt from every successful activity result; supplies the large area code reported with
     * search analytics.
     */
    public RouteType routeType;

    public RegionRepository regionNameStore;
    public PrefectureLookup prefectureNameStore;
    public OnsenAreaDao areaNameStore;
    public OnsenRankingDao rankingStore;
    public OnsenCodeStore areaCodeStore;

    /**
     * Latest detail result; null until onDetailLoaded succeeds, and loadOnsenDetail uses null to
     * decide that an offline start cannot show anything.
     */
    public LargeOnsenDetail onsenDetail;
    public ArrayList<SmallOnsenDetail> smallOnsenDetails;

    /**
     * Reads hotel rows through searchSession; startSearch points it at a new session on each reset
     * search.
     */
    public HotelListAdapter2 hotelAdapter;
    /**
     * Cursor holder shared by the map markers, the info window adapter and openHotelFromMarker;
     * reloaded from versionDao in showSearchResults.
     */
    public HotelCursor hotelCursorLoader;
    /**
     * Store of the parsed hotel rows for the current searchVersion; replaced and cleared on reset
     * searches and deleted when the activity finishes.
     */
    public AdvertisementDao searchSession;
    /**
     * Created once with the starting version; showSearchResults moves it to the current
     * searchVersion before the cursor is reloaded.
     */
    public VersionDao versionDao;

    /**
     * Its getMode and getDisplayState values are compared with 0 to choose the page size, toast or
     * dialog for empty results, and whether a sort change reloads.
     */
    public ListMapSwitcher listMapSwitcher;

    /**
     * Current hotel search; onScroll and onMapToggled only fetch more pages once it has FINISHED.
     */
    public ApiTask<HotelListParser> searchTask;
    public ApiTask<OnsenAreaHandler> detailTask;
    /**
     * Reentrant, so a thread that already holds it can call another locking method; guards the
     * session, adapter cursor and counts shared by the search callbacks and teardown.
     */
    public final ReentrantLock dataLock = new ReentrantLock();
    /**
     * Server-reported hit count; -1 means no result yet and is set again at the start of each
     * reset search.
     */
    public int totalCount = -1;
    /**
     * firstVisibleItem of the last scroll that triggered a page load, so repeated scroll callbacks
     * at the same position do not start duplicate loads.
     */
    public int lastScrollTotal = -1;

    /**
     * Null until the map is ready; every use checks for null because results can arrive before the
     * map.
     */
    public MapCameraController mapMarkers;

    /**
     * The first trackCurrentPage call flips this and reports nothing; that first call happens
     * during onCreate through setupListAndMap.
     */
    public boolean firstResumeDone;
    /**
     * Marks that the next result comes from a changed search (filter return or sort change),
     * choosing the CHANGE_SEARCH analytics actions; cleared once the result is reported.
     */
    public boolean changeSearchPending;
    /**
     * Blocks a second hotel detail launch from quick repeated taps until onResume clears it.
     */
    public boolean detailOpening;

    /**
     * Number of hotels requested per page; set to 10 by buildSearchParams and recomputed by
     * startSearch before each request.
     */
    public int pageSize;

    /**
     * When set, startSearch swaps the area keys for x, y and range, and results centre the map on
     * it instead of the first hotel.
     */
    public GeoPoint searchOrigin;
    /**
     * Map state from the saved bundle, handed to mapView.onCreate; null on a fresh start.
     */
    public Bundle savedMapState;

    /**
     * Analytics pages for the list and the detail view, recomputed by updatePageTargets from the
     * day-use flag and the map toggle.
     */
    public Page hotelsPage;
    public Page detailPage;

    /**
     * {@link android.app.Dialog} 表示の状態を管理するハンドラ。
     */
    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler = new DialogFragmentStateHandler(this);

    /**
     * Both overloads mirror the title into the custom action bar, so they may only run after
     * bindViews has assigned actionBar.
     */
    @Override
    public void setTitle(final int titleId) {
        super.setTitle(titleId);
        actionBar.setTitle(titleId);
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        actionBar.setTitle(title);
    }

    @Override
    public void showProgress(boolean loading) {
        actionBar.setProgressBarVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfirm() {
        if (isFlutterSearchPage()) {
            finish();
        } else {
            openFilterScreen();
        }
    }

    @Override
    public void onCancelled2() {
    }

    @NonNull
    @Override
    public DialogFragmentStateHandler createHandler() {
        return this.dialogStateHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler observes the lifecycle so dialog display follows the activity's started and
        // stopped states.
        this.getLifecycle().addObserver(this.dialogStateHandler);
        Intent intent = this.getIntent();

        this.onsenRegionCode = intent.getStringExtra("onsen_region_code");
        this.prefectureCode = intent.getStringExtra("onsen_prefecture_code");
        this.areaId = intent.getStringExtra("onsen_area_id");
        this.listAreaName = intent.getStringExtra("list_onsen_area_name");
        this.onsenId = intent.getStringExtra("onsen_id");
        this.tabOnsen = intent.getStringExtra("tab_onsen");

        this.searchCondition = IntentExtras.getSearchCondition(intent);
        this.hotelCondition = IntentExtras.getHotelCondition(intent);
        this.planCondition = IntentExtras.getPlanCondition(intent);
        // Default range code used for location searches until something else sets it.
        this.rangeCode = "3";

        // After recreation, keep the earlier search version and total so the stored rows and the
        // footer counts still match.
        if (savedInstanceState != null) {
            this.searchVersion = savedInstanceState.getString("_version");
            this.totalCount = savedInstanceState.getInt("total");
            this.savedMapState = savedInstanceState.getBundle("map_state");
        }

        // A persisted search passed in the intent overrides any saved version, so the rows written
        // by the caller are reused.
        if (this.hasPersistedSearch()) {
            this.searchVersion = this.getIntent().getStringExtra("search_num_persistent");
        }

        // No saved or passed version, so a fresh one is made; it must exist before the DAOs below
        // are created with it.
        if (this.searchVersion == null) {
            this.searchVersion = generateSearchId();
        }

        this.routeType = new RouteType(intent);
        this.prefectureNameStore = new PrefectureLookup(this.getApplicationContext());
        this.areaNameStore = new OnsenAreaDao(this.getApplicationContext());
        this.regionNameStore = new RegionRepository(this.getApplicationContext());
        this.rankingStore = new OnsenRankingDao(this.getApplicationContext());
        this.areaCodeStore = new OnsenCodeStore(this.getApplicationContext());

        // Whether tax-inclusive display is on is decided once here and then used by both parameter
        // maps and both adapters.
        this.taxDisplayEnabled = (new TaxRateUpdater(this)).isApiEnabled("rst0107");

        // Parameters are built before bindViews because setupListAndMap reads searchParams'
        // "order" to set up the sort spinner.
        this.buildAreaParams();
        this.buildSearchParams();

        // versionDao must exist before bindViews, because setupListAndMap creates the HotelCursor
        // from it.
        this.versionDao = new VersionDao(this.getApplicationContext(), this.searchVersion);

        // Needs the stores above for the title lookup; setupListAndMap ends in
        // setLoadingState(false, false), which does not touch the still-null hotelAdapter.
        this.bindViews(intent);

        // Session and adapter are keyed by the version settled above, so a restored or persisted
        // search shows its existing rows.
        this.searchSession = new AdvertisementDao(this.getApplicationContext(), this.searchVersion);
        this.hotelAdapter = new HotelListAdapter2(this, this.searchSession, this.hotelCondition, this.searchCondition, this.taxDisplayEnabled, false, null);
        this.listView.setAdapter(this.hotelAdapter);

        // The detail request runs alongside the hotel search; offline, it shows dialog 1, which
        // finishes the activity when confirmed.
        this.loadOnsenDetail();

        // With a persisted search the total comes from the intent and the stored rows are shown
        // without a network request; otherwise a fresh first-page search starts.
        if (this.hasPersistedSearch()) {
            this.totalCount = this.getIntent().getIntExtra("search_num_total", 0);
            this.showCachedResults();
        } else {
            this.loadHotels(true, false);
        }

        // Page targets depend on the map toggle, which setupListAndMap left unchecked.
        this.updatePageTargets();
        this.mapView.onCreate(this.savedMapState);
    }

    @Override
    public void onDestroy() {
        this.dataLock.lock();
        try {
            this.cancelSearchTask();
            this.hotelCursorLoader.setCursor(null);
            this.hotelAdapter.changeCursor(null);

            // Rows are deleted only when the activity is really finishing; on recreation they stay
            // so the restored searchVersion still finds them.
            if (this.isFinishing()) {
                this.searchSession.deleteAll();
                this.versionDao.deleteByVersion();
            }
        } finally {
            this.dataLock.unlock();
        }

        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.detailOpening = false;
        this.actionBar.requestFocus();
        this.mapView.onResume();
        // From the second call on this reports the visible pane; the first call was consumed
        // during onCreate.
        this.trackCurrentPage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("_version", this.searchVersion);
        outState.putInt("total", this.totalCount);
        Bundle mapState = new Bundle();
        this.mapView.onSaveInstanceState(mapState);
        outState.putBundle("map_state", mapState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra("query");
            this.destination = null;
            this.areaName = null;
            HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(this.getApplicationContext()).saveRecentQuery(query, null);
            this.setTitle(query);
            // The keyword is added to the existing parameters, so the area keys stay and the
            // search is keyword-within-area; the keyword also makes hasSearchParams true on its
            // own.
            this.searchParams.put("keyword", query);
            AnalyticsUtils.getInstance(this.getApplication()).trackPageView(Action.ONSEN_DETAIL_LIST_SEARCHED_BY_YADO_FREEWORD);
            this.loadHotels(true, false);
        }
    }

    @Override
    public Dialog onCreateDialog(final int dialogId) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        switch (dialogId) {
        case 1:
            return builder.setMessage(R.string.sightseeing_genre_list_fragment_text_3).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnsenDetailActivity.this.removeDialog(dialogId);
                    OnsenDetailActivity.this.finish();
                }
            }).create();
        }

        // Any other dialog id throws IllegalArgumentException.
        throw new IllegalArgumentException();
    }

    @Override
    public void finish() {
        this.cancelDetailTask();
        this.cancelSearchTask();
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        if (cursor != null) {
            // Only rows whose id equals this fixed value open a detail; taps on rows with any
            // other id do nothing.
            if (id == 2131298061L) {
                float rating = -1.0F;
                // The rating is read from the row only when the intent carries no hotel name;
                // otherwise -1 is passed.
                if (TextUtils.isEmpty(IntentExtras.getHotelName(this.getIntent()))) {
                    rating = cursor.getFloat(cursor.getColumnIndex("rating"));
                }

                this.openHotelDetail(cursor.getString(cursor.getColumnIndex("hotel_code")), cursor.getString(cursor.getColumnIndex("hotel_name")), cursor.getString(cursor.getColumnIndex("picture_url")), rating);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
            ListView listView = (ListView) view;
            int headerCount = listView.getHeaderViewsCount();
            int footerCount = listView.getFooterViewsCount();
            int itemCount = listView.getCount() - headerCount - footerCount;
            // A load starts only at a new scroll position, while fewer rows are loaded than the
            // total, and when no search is running: either a persisted search with no task yet, or
            // a task that has FINISHED.
            if (firstVisibleItem != this.lastScrollTotal && itemCount < this.totalCount && (this.hasPersistedSearch() && this.searchTask == null || this.searchTask != null && this.searchTask.getStatus() == AsyncTask.Status.FINISHED)) {
                this.lastScrollTotal = firstVisibleItem;
                this.loadHotels(false, true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onResult(HotelListParser result) {
        this.dataLock.lock();

        try {
            this.loadingView.setVisibility(View.GONE);
            this.listView.setEmptyView(this.emptyView);
            int status = result.statusCode;
            // A non-200 status or a result count of -1 is a failure: 503 gets its own toast, any
            // other failure the generic search-failed toast, then failure analytics are sent and
            // the flag is cleared.
            if (status != 200 || result.resultCount == -1) {
                if (status == 503) {
                    ToastUtils.show(this.getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
                } else {
                    ToastUtils.show(this.getApplicationContext(), R.string.toast_search_failed);
                }

                this.footerView.setLoading(false);
                ((TextView) this.findViewById(R.id.search_result_message)).setText(this.getResources().getString(R.string.coupon_calendar_adapter_text));
                this.contentLayout.setVisibility(View.VISIBLE);
                AnalyticsUtils.getInstance(this.getApplication()).trackAction(this.changeSearchPending ? Action.ONSEN_DETAIL_YADO_CHANGE_SEARCH_FAILURE : Action.ONSEN_DETAIL_YADO_SEARCH_FAILURE);
                this.changeSearchPending = false;
                return;
            }

            // Success selects the list tab, stores the server total and refreshes the adapter so
            // getCount reflects the rows the parser wrote.
            this.tabGroup.check(R.id.search_button_2);
            this.showListLayout();
            this.totalCount = result.resultCount;
            CursorRefresher.refreshCursor(this.hotelAdapter);
            // With no rows but a search condition, the destination title is rebuilt so the empty
            // screen still names the area.
            if (this.hotelAdapter.getCount() == 0 && this.searchCondition != null) {
                this.buildDestinationTitle();
            }

            this.showSearchResults();
            if (this.hotelAdapter.getCount() > 0) {
                this.mapToggleButton.setEnabled(true);
                // Success analytics and camera movement happen only when the result's
                // distanceEnabled flag is set; otherwise changeSearchPending stays set.
                if (result.distanceEnabled) {
                    AnalyticsUtils.getInstance(this.getApplication()).fireWithConditionsEvent(this.changeSearchPending ? Action.ONSEN_DETAIL_YADO_CHANGE_SEARCH_SUCCESS : Action.ONSEN_DETAIL_YADO_SEARCH_SUCCESS, this.searchCondition, this.hotelCondition, this.planCondition, this.footerBar.getSpinnerSelectedItemName(), this.totalCount, this.routeType.getLargeAreaCode(), this.areaName, this.searchParams.get("ssc"), this.searchParams.get("keyword"), result.analyticsEvent);
                    this.changeSearchPending = false;
                    Cursor cursor = this.hotelCursorLoader.getCursor();
                    // After requery, the camera goes to the first hotel when there is no search
                    // origin; with an origin it is re-centred only when the switcher's mode is 0.
                    if (cursor.requery()) {
                        if (this.searchOrigin == null && this.mapMarkers != null) {
                            if (cursor.moveToNext()) {
                                LatLng latLng = GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13));
                                this.mapMarkers.moveCamera(latLng, 13.0F, false, true);
                            }
                        } else if (this.mapMarkers != null && this.listMapSwitcher.getMode() == 0) {
                            LatLng latLng2 = GeoUtils.toLatLng(this.searchOrigin);
                            this.mapMarkers.moveCenter(latLng2, false);
                        }
                    }
                }
            } else {
                // No rows: the message is a toast or a dialog depending on the switcher, and
                // success analytics are still sent with the zero total.
                this.showNoResultMessage();
                AnalyticsUtils.getInstance(this.getApplication()).fireWithConditionsEvent(this.changeSearchPending ? Action.ONSEN_DETAIL_YADO_CHANGE_SEARCH_SUCCESS : Action.ONSEN_DETAIL_YADO_SEARCH_SUCCESS, this.searchCondition, this.hotelCondition, this.planCondition, this.footerBar.getSpinnerSelectedItemName(), this.totalCount, this.routeType.getLargeAreaCode(), this.areaName, this.searchParams.get("ssc"), this.searchParams.get("keyword"), result.analyticsEvent);
                this.changeSearchPending = false;
            }
        } finally {
            this.dataLock.unlock();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.hasPersistedSearch() && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_OK);
            this.finish();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            this.routeType = new RouteType(data);
            // Request code 4 is the one openFilterScreen uses; the new conditions are read, both
            // requests rerun and the title rebuilt.
            if (requestCode == 4) {
                this.changeSearchPending = true;
                this.reloadFromIntent(data);
                this.loadHotels(true, false);
                this.loadOnsenDetail();
                this.buildDestinationTitle();
            }
        }
    }

    /**
     * Reloads state from the default shared preferences, not from the passed intent;
     * prefectureCode and areaId are loaded first because the title and both parameter maps depend
     * on them.
     */
    public final void reloadFromIntent(Intent intent) {
        this.loadPreferences();
        this.buildDestinationTitle();
        this.setTitle(this.areaName);
        this.buildSearchParams();
        this.buildAreaParams();
    }

    /**
     * Inflates the layout, looks up the views, wires the two tab buttons and then the list and
     * map; must run before anything that touches actionBar, footerBar or listView.
     */
    public final void bindViews(Intent intent) {
        this.setContentView(R.layout.activity_onsen_detail);
        this.actionBar = (JalanActionBar) this.findViewById(R.id.action_bar);
        this.contentLayout = (LinearLayout) this.findViewById(com.facebook.stetho.R.id.screen);
        this.footerBar = (JalanFooterBar) this.findViewById(R.id.onsen_footer_bar);
        this.footerBar.setupSortSpinner();
        this.footerBar.setOnTouchListener(this);
        this.rankingIcon = (ImageView) this.findViewById(R.id.onsen_ranking_icon);
        this.rankingLabel = (TextView) this.findViewById(R.id.onsen_ranking_label);
        this.rankingValue = (TextView) this.findViewById(R.id.onsen_ranking_value);
        this.nameView = (TextView) this.findViewById(R.id.onsen_name);
        this.kanaView = (TextView) this.findViewById(R.id.onsen_kana);
        this.pictureView = (PicassoImageView) this.findViewById(android.R.id.icon1);
        this.pictureView.setNoImage(R.drawable.onsen_no_image);
        this.tabGroup = (RadioGroup) this.findViewById(R.id.onsen_tab_group);

        this.loadingView = (LoadingView) this.findViewById(R.id.onsen_loading);

        this.findViewById(R.id.search_button_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onListTabClick(v);
            }
        });
        this.findViewById(R.id.onsen_tab_description).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onDescriptionTabClick(v);
            }
        });
        this.setupListAndMap(intent);
        boolean isDayuse = IntentExtras.isDayuse(this.getIntent());
        // Banners are shown only when the feature toggle is off, the saved refusal setting equals
        // "0" and the screen is not a day-use search.
        if (!FeatureToggle.isEnabled() && TextUtils.equals(AppSettings.getGttBannerRefuse(this), "0") && !isDayuse) {
            BannerHelper.showBannersIfNeeded(this);
        }

    }

    /**
     * Adds the filter button, sets up the list/map toggle, the title, the list with its load-more
     * footer, the asynchronous map, the cursor holder and the sort spinner, then shows the list.
     */
    public final void setupListAndMap(Intent intent) {
        this.listFooterButton = this.actionBar.addTextButton(this.getString(R.string.label_filter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onFilterButtonClick(v);
            }
        });
        this.mapToggleButton = this.footerBar.getSwitchMapListButton();
        this.mapToggleButton.clearOnCheckedChangeListeners();
        // Listeners are cleared first so only this text update runs; the label shows the pane the
        // button will switch to.
        this.mapToggleButton.addOnCheckedChangeListener((button, checked) -> OnsenDetailActivity.this.updateMapToggleText(button, checked));
        this.mapToggleButton.setChecked(false);
        this.mapToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onMapToggleClick(v);
            }
        });
        // The stored area name wins; only when it is empty is the intent's name used and
        // remembered as fallbackAreaName.
        String onsenAreaName = this.areaNameStore.findOnsenAreaName(this.areaId);
        if (TextUtils.isEmpty(onsenAreaName)) {
            this.fallbackAreaName = intent.getStringExtra("onsen_area_name");
            this.setTitle(this.fallbackAreaName);
        } else {
            this.setTitle(onsenAreaName);
        }

        this.actionBar.setSubtitle(this.searchCondition);
        this.listView = (ListView) this.findViewById(android.R.id.list);
        this.listView.setSelector(R.drawable.list_row_selector);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);
        this.listView.setDivider(null);
        this.emptyView = (ScrollView) this.findViewById(android.R.id.empty);
        this.listView.setEmptyView(this.emptyView);
        // The footer starts idle; clicking it loads the next page, the same as scrolling to the
        // end.
        this.footerView = new ListFooterView(this);
        this.footerView.setLoading(false);
        this.listView.addFooterView(this.footerView);
        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onLoadMoreClick(v);
            }
        });

        this.mapView = (MapView) this.findViewById(R.id.hotel_map_view);
        // Map setup waits for the asynchronous callback, so mapMarkers and googleMap stay null
        // until then and every map use checks them.
        this.mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                OnsenDetailActivity.this.googleMap = map;
                OnsenDetailActivity.this.mapMarkers = new MapCameraController(OnsenDetailActivity.this, map);
                // Keep the map content clear of the action bar once its height is known
                OnsenDetailActivity.this.mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        map.setPadding(0, 0, 0, OnsenDetailActivity.this.actionBar.getHeight());
                        OnsenDetailActivity.this.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                // Default zoom 13, the same level moveMapToFirstHotel and onResult use when moving
                // to a hotel.
                OnsenDetailActivity.this.mapMarkers.setZoom(13.0F);
                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setCompassEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                OnsenDetailActivity.this.googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(OnsenDetailActivity.this, OnsenDetailActivity.this.hotelCursorLoader, OnsenDetailActivity.this.taxDisplayEnabled));
                // A tap or long press on an info window opens that hotel, found through the row
                // position stored in the marker snippet.
                OnsenDetailActivity.this.googleMap.setOnInfoWindowClickListener(marker -> OnsenDetailActivity.this.openHotelFromMarker(marker));
                OnsenDetailActivity.this.googleMap.setOnInfoWindowLongClickListener(marker -> OnsenDetailActivity.this.openHotelFromMarker(marker));
                // Returning false after recording the tap lets the map's default marker handling
                // also run.
                OnsenDetailActivity.this.googleMap.setOnMarkerClickListener(marker -> {
                    AnalyticsUtils.getInstance(OnsenDetailActivity.this.getApplication()).trackAction(Action.YADO_SEARCH_RESULT_MAP_TAP_ICON);
                    MapCameraController.selectMarker(500, marker);
                    return false;
                });
                // Results may have arrived before the map, so markers are drawn and the camera
                // moved as soon as it is ready.
                OnsenDetailActivity.this.refreshMapMarkers();
            }
        });
        // Created here, after versionDao exists and before the map callback or showSearchResults
        // can use it.
        this.hotelCursorLoader = new HotelCursor(this.versionDao);
        // The spinner starts on the order chosen in buildSearchParams.
        this.setupSortSpinner(this.searchParams.get("order"));
        this.findViewById(R.id.onsen_list_layout).setVisibility(View.VISIBLE);
        this.findViewById(R.id.onsen_description_layout).setVisibility(View.GONE);
        this.footerBar.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnsenDetailActivity.this.onReloadClick(v);
            }
        });
        // Switches between the map frame and the map view ids it is given.
        this.listMapSwitcher = new ListMapSwitcher(this, R.id.onsen_map_frame, R.id.hotel_map_view);

        // Start in list mode without animation; this also makes the first trackCurrentPage call,
        // which only sets firstResumeDone.
        this.setLoadingState(false, false);
    }

    /**
     * Shows rows stored by an earlier search without a request: same view setup as a successful
     * onResult, minus analytics and camera moves.
     */
    public final void showCachedResults() {
        this.loadingView.setVisibility(View.GONE);
        this.listView.setEmptyView(this.emptyView);
        this.tabGroup.check(R.id.search_button_2);
        this.showListLayout();
        CursorRefresher.refreshCursor(this.hotelAdapter);
        this.showSearchResults();
        // With 10 rows or fewer the load-more footer is hidden and disabled, since onScroll can
        // still fetch more if the total is larger.
        if (this.hotelAdapter.getCount() <= 10) {
            this.footerView.setLoadMoreVisibility( View.GONE);
            this.footerView.setEnabled(false);
        }
    }

    /**
     * Both cancel helpers skip null and already-cancelled tasks, so they can be called repeatedly,
     * as finish and onDestroy do.
     */
    public final void cancelSearchTask() {
        if (this.searchTask != null && !this.searchTask.isCancelled()) {
            this.searchTask.cancel(true);
        }
    }

    public final void cancelDetailTask() {
        if (this.detailTask != null && !this.detailTask.isCancelled()) {
            this.detailTask.cancel(true);
        }
    }

    /**
     * Renders the price marker layout into a bitmap: measuring with UNSPECIFIED specs gives its
     * natural size, the bitmap is made that size, and layout must precede draw so the children
     * have positions.
     */
    public final Bitmap createPriceMarkerIcon(String price) {
        View markerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_onsen_price_marker, null);
        TextView priceView = (TextView) markerView.findViewById(R.id.onsen_marker_price);
        priceView.setText(price);
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.draw(canvas);
        return bitmap;
    }

    /**
     * With display state 0 the message is a toast; otherwise a dialog through the activity's
     * handler, which the map pane uses.
     */
    public final void showNoResultMessage() {
        if (this.listMapSwitcher.getDisplayState() == 0) {
            ToastUtils.show(this.getApplicationContext(), this.getResources().getString(R.string.onsen_msg_no_results));
        } else {
            MessageDialog3.newInstance(this.getString(R.string.onsen_msg_no_results)).showWithHandler(this.createHandler(), null);
        }

    }

    /**
     * Digit-only prices are formatted with the pattern string resource and then the suffix
     * resource is appended. Example: "12000" gives nf.format(12000) followed by the suffix; a
     * non-numeric price gets the suffix unchanged.
     */
    public final String formatPrice(String price) {
        NumberFormat nf = new DecimalFormat(this.getString(R.string.room_rate_view_text_5));
        String output = "";

        try {
            SpannableStringBuilder tmpSb = new SpannableStringBuilder();
            if (TextUtils.isDigitsOnly(price)) {
                tmpSb.append(nf.format(Integer.parseInt(price)));
            } else {
                tmpSb.append(price);
            }

            tmpSb.append(this.getString(R.string.room_rate_view_text_6));
            output = tmpSb.toString();
        } catch (NumberFormatException e) {
            output = price;
        }

        return output;
    }

    /**
     * Clears the map and adds one price marker for each cursor row that has a room rate; rows
     * without a rate get no marker.
     */
    public final void drawPriceMarkers() {
        if (this.mapView != null && this.googleMap != null) {
            Cursor cursor = this.hotelCursorLoader.getCursor();
            this.googleMap.clear();
            if (cursor.moveToFirst()) {
                do {
                    String price = cursor.getString(cursor.getColumnIndex("room_rate"));
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }

                    MarkerOptions opts = new MarkerOptions();
                    opts.position(GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13)));
                    opts.title(cursor.getString(2));
                    // The snippet holds the row's cursor position so openHotelFromMarker can move
                    // back to that row.
                    opts.snippet(String.valueOf(cursor.getPosition()));
                    opts.icon(BitmapDescriptorFactory.fromBitmap(this.createPriceMarkerIcon(this.formatPrice(price))));
                    this.googleMap.addMarker(opts);
                } while(cursor.moveToNext());
            }

            this.mapView.invalidate();
        }

    }

    /**
     * Enables the toggle and moves the camera to the next cursor row at zoom 13; nothing moves
     * until the map is ready.
     */
    public final void moveMapToFirstHotel() {
        if (this.mapMarkers != null) {
            this.mapToggleButton.setEnabled(true);

            Cursor cursor = this.hotelCursorLoader.getCursor();
            if (cursor.moveToNext()) {
                LatLng latLng = GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13));
                this.mapMarkers.moveCamera(latLng, 13.0F, false, true);
            }
        }

    }

    /**
     * Called once the map is ready: moves the camera first, then draws the markers.
     */
    public final void refreshMapMarkers() {
        this.moveMapToFirstHotel();
        this.drawPriceMarkers();
    }

    /**
     * Chooses the day-use or normal base pages, then lets Page.getHotelsPage pick the list or map
     * variant from the toggle state.
     */
    public final void updatePageTargets() {
        boolean isMapVisible = this.mapToggleButton.isChecked();
        boolean isDayuse = IntentExtras.isDayuse(this.getIntent());
        if (isDayuse) {
            this.detailPage = Page.DAYUSE_ONSEN_DETAIL;
            this.hotelsPage = Page.DAYUSE_HOTELS;
        } else {
            this.detailPage = Page.ONSEN_DETAIL;
            this.hotelsPage = Page.HOTELS;
        }

        this.detailPage = Page.getHotelsPage(this.detailPage, !isMapVisible);
        this.hotelsPage = Page.getHotelsPage(this.hotelsPage, !isMapVisible);
    }

    /**
     * A search counts as persisted only when the intent has both the total and the version extras.
     */
    public final boolean hasPersistedSearch() {
        Intent intent = this.getIntent();
        return intent.hasExtra("search_num_total") && intent.hasExtra("search_num_persistent");
    }

    /**
     * Selects the given order in the footer spinner, shows its name in the list footer and
     * attaches the listener that reruns the search on a new choice.
     */
    public final void setupSortSpinner(String order) {
        this.footerBar.setSpinnerSelectItem(order);
        String name = this.footerBar.getSpinnerSelectedItemName();
        if (name != null) {
            this.footerView.setDescriptionText(String.format(this.getString(R.string.format_sort_description), name));
        }

        this.footerBar.getSortSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any spinner selection marks the next result as a changed search before the order
                // is applied.
                OnsenDetailActivity.this.changeSearchPending = true;
                FooterSortItem selected = (FooterSortItem)((BetterSpinner)parent).getSelectedItem();
                if (selected != null) {
                    String sort = selected.getItemSortTagNum();
                    OnsenDetailActivity.this.changeSortOrder(sort);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (name != null) {
            this.footerView.setDescriptionText(String.format(this.getString(R.string.format_sort_description), name));
        }

    }

    /**
     * Reads the area codes, destination and all three conditions from the preferences opened with
     * a null name, the same store that changeSortOrder, buildSearchParams and openHotelDetail use.
     */
    public final void loadPreferences() {
        SharedPreferences prefs = this.getSharedPreferences((String)null, MODE_PRIVATE);
        this.prefectureCode = prefs.getString("onsen_prefecture_code", null);
        this.areaId = prefs.getString("onsen_area_id", null);
        this.destination = prefs.getString("destination", null);
        this.searchCondition = ConditionHelper.loadSearchCondition(prefs);
        this.hotelCondition = ConditionHelper.loadHotelCondition(prefs);
        this.planCondition = ConditionHelper.loadPlanCondition(prefs);
    }

    /**
     * reset=true clears the list and starts at the first row; fetchNextPage=true only suppresses
     * the offline dialog.
     */
    public final void loadHotels(boolean reset, boolean fetchNextPage) {
        this.startSearch(reset, fetchNextPage, null);
    }

    /**
     * Prepares searchParams and starts the hotel search task under dataLock; any running search is
     * cancelled first so only one result reaches onResult.
     */
    public final void startSearch(boolean reset, boolean fetchNextPage, Event event) {
        this.dataLock.lock();

        try {
            this.mapToggleButton.setEnabled(false);

            this.cancelSearchTask();
            String range;
            // A reset clears the counts and the stored rows and gives the search a new version, so
            // results from the old version are never mixed in.
            if (reset) {
                this.totalCount = -1;
                this.lastScrollTotal = -1;
                this.actionBar.setSubtitle(this.searchCondition);
                // With a search origin the area keys are replaced by coordinates and a range,
                // turning the request into a location search.
                if (this.searchOrigin != null) {
                    this.searchParams.remove("reg");
                    this.searchParams.remove("pref");
                    this.searchParams.remove("l_area");
                    this.searchParams.remove("s_area");
                    this.searchParams.remove("o_area_id");
                    this.searchParams.remove("o_id");
                    this.searchParams.put("x", String.valueOf(this.searchOrigin.getX()));
                    this.searchParams.put("y", String.valueOf(this.searchOrigin.getY()));
                    range = PriceMemoFormatter.defaultIfEmpty(this.rangeCode, "3");
                    this.searchParams.put("range", range);
                }

                if (this.footerBar.getSortDistanceRadioButton() != null) {
                    this.footerBar.getSortDistanceRadioButton().setEnabled(this.searchOrigin != null);
                }

                this.footerView.setDescriptionText(String.format(this.getString(R.string.format_sort_description), this.footerBar.getSpinnerSelectedItemName()));
                this.footerView.collapseFooter();
                // The new version keys a new session; old rows are deleted first and the adapter
                // switched to the new session.
                this.searchVersion = generateSearchId();
                this.searchSession.deleteAll();
                this.searchSession = new AdvertisementDao(this.getApplicationContext(), this.searchVersion);
                this.hotelAdapter.applyQuery(this.searchSession);
                this.hotelAdapter.setHotelCondition(this.hotelCondition);
                this.hotelAdapter.setSearchCondition(this.searchCondition);
                // The empty view is removed while loading so the no-results screen does not flash;
                // onResult and the early returns below put it back.
                this.listView.setEmptyView(null);
                ((TextView) this.findViewById(R.id.search_result_message)).setText(this.getResources().getString(R.string.onsen_msg_no_results));
            }

            // Page size: 50 when the map toggle is checked, 10 when the switcher's mode is 0,
            // otherwise the map radius ratio times 10 truncated, so a ratio of 2.5 gives 25.
            if (this.mapToggleButton.isChecked()) {
                this.pageSize = 50;
            } else if (this.listMapSwitcher.getMode() == 0) {
                this.pageSize = 10;
            } else {
                this.pageSize = (int) (MapCameraController.getRadiusRatio(this.googleMap, this.footerBar) * 10.0D);
            }

            this.searchParams.put("count", String.valueOf(this.pageSize));
            // A request needs some location: a region, prefecture, area or onsen key, all three of
            // x, y and range, a keyword, or ssc; with none of them nothing is sent.
            boolean hasSearchParams = this.searchParams.containsKey("reg") || this.searchParams.containsKey("pref") || this.searchParams.containsKey("l_area") || this.searchParams.containsKey("s_area") || this.searchParams.containsKey("o_area_id") || this.searchParams.containsKey("o_id") || this.searchParams.containsKey("x") && this.searchParams.containsKey("y") && this.searchParams.containsKey("range") || this.searchParams.containsKey("keyword") || this.searchParams.containsKey("ssc");
            if (!hasSearchParams) {
                this.listView.setEmptyView(this.emptyView);
                this.footerView.setLoading(false);
                return;
            }

            // Offline: the no-connection message replaces the result text, and the dialog that
            // finishes the activity is shown only for searches that do not fetch a next page.
            if (!NetworkUtils.isConnected(this.getApplicationContext())) {
                this.listView.setEmptyView(this.emptyView);
                this.footerView.setLoading(false);
                ((TextView) this.findViewById(R.id.search_result_message)).setText(this.getResources().getString(R.string.sightseeing_genre_list_fragment_text_3));
                if (!fetchNextPage) {
                    this.showDialog(1);
                }

                this.contentLayout.setVisibility(View.VISIBLE);
                return;
            }

            this.footerView.setLoading(true);
            // The next page starts after the rows already loaded: with 10 rows, start is 11; after
            // a reset the adapter is empty, so start is 1.
            this.searchParams.put("start", String.valueOf(this.hotelAdapter.getCount() + 1));
            // The parser writes into the current session and is told the origin, whether this is a
            // reset, the event and whether a keyword was used; results come back through onResult.
            this.searchTask = new ApiTask<>(this, new HotelListParser(this.searchSession, this.searchOrigin, reset, event, this.searchParams.containsKey("keyword")), JalanAuth.getAccessToken(this.getApplicationContext()));
            this.searchTask.setCallback(this);
            this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{this.searchParams});
        } finally {
            this.dataLock.unlock();
        }

    }

    /**
     * Builds "prefecture > area" and sets areaName, looking up the prefecture from the area when
     * none is known; nothing changes without a search condition or when either name is empty.
     */
    public final void buildDestinationTitle() {
        if (this.searchCondition != null) {
            if (TextUtils.isEmpty(this.prefectureCode)) {
                this.prefectureCode = this.areaNameStore.findPrefectureCode(this.areaId);
            }

            String prefectureName = this.prefectureNameStore.getNameByCode(this.prefectureCode);
            String onsenAreaName = this.areaNameStore.findOnsenAreaName(this.areaId);
            if (TextUtils.isEmpty(onsenAreaName)) {
                onsenAreaName = this.fallbackAreaName;
            }

            if (!TextUtils.isEmpty(prefectureName) && !TextUtils.isEmpty(onsenAreaName)) {
                this.destination = prefectureName + " > " + onsenAreaName;
                this.areaName = onsenAreaName;
            }
        }

    }

    /**
     * Updates title, total and load-more footer for the loaded rows, then points the cursor holder
     * at the current version and redraws the map markers.
     */
    public final void showSearchResults() {
        this.setTitle(this.areaNameStore.findOnsenAreaName(this.areaId));
        this.actionBar.setTotal(this.totalCount);
        this.contentLayout.setVisibility(View.VISIBLE);
        int loadedCount = this.hotelAdapter.getCount();
        int totalCount = this.totalCount;
        // Example: 10 of 25 loaded with page size 10 leaves 15, so the footer offers min(15, 10) =
        // 10; at 20 loaded it offers 5, and at 25 it is hidden.
        if (loadedCount < totalCount) {
            int remaining = totalCount - loadedCount;
            int nextPageSize = Math.min(remaining, this.pageSize);
            this.footerView.setLoadMoreText(this.getString(R.string.message_load_more_onsen_hotels, new Object[]{nextPageSize}));
            this.footerView.setLoadMoreVisibility(View.VISIBLE);
            this.footerView.setLoading(false);
        } else {
            this.footerView.setLoadMoreVisibility( View.GONE);
        }

        if (this.totalCount > 0) {
            this.footerView.expandFooter();
        }

        // The version must be updated before reload, otherwise the cursor would still read the
        // previous search's rows.
        this.versionDao.updateVersion(this.searchVersion);
        this.hotelCursorLoader.reload(this.versionDao);
        if (this.mapView != null && this.googleMap != null) {
            Cursor cursor = this.hotelCursorLoader.getCursor();
            if (cursor.requery()) {
                this.googleMap.clear();
                if (cursor.moveToFirst()) {
                    do {
                        String price = cursor.getString(cursor.getColumnIndex("room_rate"));
                        if (TextUtils.isEmpty(price)) {
                            continue;
                        }

                        MarkerOptions opts = new MarkerOptions();
                        opts.position(GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13)));
                        opts.title(cursor.getString(2));
                        opts.snippet(String.valueOf(cursor.getPosition()));
                        opts.icon(BitmapDescriptorFactory.fromBitmap(this.createPriceMarkerIcon(this.formatPrice(price))));
                        this.googleMap.addMarker(opts);
                    } while (cursor.moveToNext());
                }
            }

            this.mapView.invalidate();
        }

    }

    /**
     * Handles the area-detail result under dataLock; any failure shows a toast and closes the
     * activity, since the screen has nothing to show without the detail.
     */
    public final void onDetailLoaded(OnsenAreaHandler result) {
        this.dataLock.lock();

        try {
            int status = result.statusCode;
            if (status != 200 || result.resultCount == -1) {
                if (status == 503) {
                    ToastUtils.show(this.getApplicationContext(), R.string.sightseeing_genre_list_fragment_text);
                } else {
                    ToastUtils.show(this.getApplicationContext(), R.string.toast_onsen_detail_failed);
                }

                ((TextView) this.findViewById(R.id.search_result_message)).setText(this.getResources().getString(R.string.coupon_calendar_adapter_text));
                this.finish();
                return;
            }

            this.onsenDetail = result.largeOnsen;
            this.smallOnsenDetails = result.smallOnsens;
            this.bindOnsenDetail();
        } finally {
            this.dataLock.unlock();
        }

    }

    /**
     * Fills the description pane: ranking from the local tables, names, info texts, category flags
     * and picture, then one inflated row for each small onsen.
     */
    public final void bindOnsenDetail() {
        if (this.onsenDetail != null) {
            // An onsen code is looked up only when an onsen id was passed; it then chooses the
            // ranking query by onsen code instead of by area.
            String onsenCode = this.onsenId != null ? this.areaCodeStore.findKeyByLargeCode(this.areaId) : null;
            Cursor cursor = null;
            Cursor cursorOfTmp = null;

            // Region code of the last row read; used for the ranking label when no region code was passed in
            String regionCodeOfCursor = null;
            String rankingType = null;
            try {
                cursor = onsenCode != null ? this.rankingStore.queryByOnsenCode(onsenCode) : this.rankingStore.queryByLargeOnsenCode(this.areaId);
                String code;
                // When the area query returns several rows and a list area name is known, a second
                // query narrowed by that name is read instead.
                if (onsenCode == null && cursor != null && cursor.getCount() > 1 && !TextUtils.isEmpty(this.listAreaName)) {
                    cursorOfTmp = this.rankingStore.queryByLargeOnsenCodeAndName(this.areaId, this.listAreaName);
                    while (cursorOfTmp.moveToNext()) {
                        code = cursorOfTmp.getString(cursorOfTmp.getColumnIndex(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName()));
                        regionCodeOfCursor = code;
                        // Every row is read; regionCodeOfCursor ends as the last row's code, and
                        // rankingType comes from the last row whose region equals onsenRegionCode.
                        // With no region passed, no row matches and the ranking is hidden.
                        if (code.equals(this.onsenRegionCode)) {
                            rankingType = cursorOfTmp.getString(cursorOfTmp.getColumnIndex(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()));
                        }
                    }
                } else if (cursor != null) {
                    while (cursor.moveToNext()) {
                        code = cursor.getString(cursor.getColumnIndex(HotSpringsRankingUris.HotSpringsRankingColumn.REGION_CODE.getColumnName()));
                        regionCodeOfCursor = code;
                        if (code.equals(this.onsenRegionCode)) {
                            rankingType = cursor.getString(cursor.getColumnIndex(HotSpringsRankingUris.HotSpringsRankingColumn.RANKING.getColumnName()));
                        }
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (cursorOfTmp != null) {
                    cursorOfTmp.close();
                }

            }

            // The passed region code wins; otherwise the last ranking row's region names the
            // label.
            String regionCode = this.onsenRegionCode != null ? this.onsenRegionCode : regionCodeOfCursor;
            String regionName = this.regionNameStore.findRegionName(regionCode);
            if (rankingType != null) {
                this.rankingLabel.setVisibility( View.VISIBLE);
                this.rankingLabel.setText(regionName);
                this.rankingValue.setVisibility( View.VISIBLE);
                this.rankingValue.setText(String.format("%s位", CommonUtils.stripLeadingZeros(rankingType)));
                this.rankingIcon.setImageResource(R.drawable.ic_onsen_ranking);
            } else {
                this.rankingLabel.setVisibility( View.GONE);
                this.rankingValue.setVisibility( View.GONE);
                this.rankingIcon.setImageResource(R.drawable.ic_onsen_ranking);
            }

            this.nameView.setText(this.onsenDetail.largeOnsenName);
            this.kanaView.setText(this.onsenDetail.largeOnsenKana);
            View infoLayout = this.findViewById(R.id.onsen_info_layout);
            if (TextUtils.isEmpty(this.onsenDetail.info)) {
                infoLayout.setVisibility( View.GONE);
            } else {
                ((TextView) this.findViewById(R.id.onsen_info_text)).setText(this.onsenDetail.info);
                infoLayout.setVisibility( View.VISIBLE);
            }
            View mimiyoriLayout = this.findViewById(R.id.onsen_mimiyori_layout);
            if (TextUtils.isEmpty(this.onsenDetail.mimiyori)) {
                mimiyoriLayout.setVisibility( View.GONE);
            } else {
                ((TextView) this.findViewById(R.id.onsen_mimiyori_text)).setText(this.onsenDetail.mimiyori);
                mimiyoriLayout.setVisibility( View.VISIBLE);
            }
            // Example: "1,0,1" paints the first and third category views with the on colours and
            // the second with the off colours; values other than "1" or "0" leave a view
            // unchanged.
            String[] categorys = this.onsenDetail.category.split(",");
            for (int i = 0; i < categorys.length; ++i) {
                TextView iconView = (TextView) this.findViewById(categoryViewIds[i]);
                if ("1".equals(categorys[i])) {
                    iconView.setTextColor(ContextCompat.getColor(this, R.color.onsen_category_on_text));
                    iconView.setBackgroundColor(ContextCompat.getColor(this, R.color.onsen_category_on_background));
                } else if ("0".equals(categorys[i])) {
                    iconView.setTextColor(ContextCompat.getColor(this, R.color.onsen_category_off_text));
                    iconView.setBackgroundColor(ContextCompat.getColor(this, R.color.onsen_category_off_background));
                }
            }

            // The picture view is hidden when there is no URL, otherwise it loads the URL.
            if (PriceMemoFormatter.isEmpty(this.onsenDetail.pictureURL)) {
                this.pictureView.setVisibility(View.GONE);
            } else {
                this.pictureView.setImageUrl(this.onsenDetail.pictureURL);
            }
        }

        // Rows are cleared first so a reload does not append a second copy of the small onsen
        // list.
        ViewGroup smallOnsenList = (LinearLayout) this.findViewById(R.id.onsen_small_list);
        smallOnsenList.removeAllViews();
        if (this.smallOnsenDetails != null) {
            Iterator<SmallOnsenDetail> onsenDetail = this.smallOnsenDetails.iterator();

            // The outer loop runs once: the inner loop adds a row for every small onsen, then the
            // method returns.
            while (true) {
                while (onsenDetail.hasNext()) {
                    SmallOnsenDetail smallOnsenDetail = onsenDetail.next();
                    LinearLayout smallOnsenLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.item_small_onsen_detail, null);
                    TextView onsenNameView = (TextView) smallOnsenLayout.findViewById(R.id.onsen_small_name);
                    LinearLayout sensitsuLayout = (LinearLayout) smallOnsenLayout.findViewById(R.id.onsen_small_sensitsu_layout);
                    TextView sensitsuView = (TextView) smallOnsenLayout.findViewById(R.id.onsen_small_sensitsu_text);
                    LinearLayout symptomLayout = (LinearLayout) smallOnsenLayout.findViewById(R.id.onsen_small_symptom_layout);
                    TextView symptomView = (TextView) smallOnsenLayout.findViewById(R.id.onsen_small_symptom_text);
                    LinearLayout stationLayout = (LinearLayout) smallOnsenLayout.findViewById(R.id.onsen_small_station_layout);
                    TextView stationView = (TextView) smallOnsenLayout.findViewById(R.id.onsen_small_station_text);
                    LinearLayout addressLayout = (LinearLayout) smallOnsenLayout.findViewById(R.id.onsen_small_address_layout);
                    TextView addressView = (TextView) smallOnsenLayout.findViewById(R.id.onsen_small_address_text);
                    // Each symptom flag equal to "1" appends a slash-prefixed label, so two set
                    // flags give "/A/B".
                    StringBuilder sbSymptom = new StringBuilder();
                    if (smallOnsenDetail.ippan.equals("1")) {
                        sbSymptom.append("/一般的適応症");
                    }

                    if (smallOnsenDetail.yakedo.equals("1")) {
                        sbSymptom.append("/やけど・切り傷");
                    }

                    if (smallOnsenDetail.hifu.equals("1")) {
                        sbSymptom.append("/慢性皮膚病");
                    }

                    if (smallOnsenDetail.fujin.equals("1")) {
                        sbSymptom.append("/慢性婦人病");
                    }

                    if (smallOnsenDetail.domyaku.equals("1")) {
                        sbSymptom.append("/動脈硬化症");
                    }

                    if (smallOnsenDetail.ketsuatsu.equals("1")) {
                        sbSymptom.append("/高血圧症");
                    }

                    if (smallOnsenDetail.shoukaki.equals("1")) {
                        sbSymptom.append("/慢性消化器病");
                    }

                    if (smallOnsenDetail.benpi.equals("1")) {
                        sbSymptom.append("/慢性便秘");
                    }

                    if (smallOnsenDetail.tsufu.equals("1")) {
                        sbSymptom.append("/痛風");
                    }

                    if (smallOnsenDetail.tannou.equals("1")) {
                        sbSymptom.append("/慢性胆\u56a2炎");
                    }

                    if (smallOnsenDetail.tanseki.equals("1")) {
                        sbSymptom.append("/胆石症");
                    }

                    if (smallOnsenDetail.tonyo.equals("1")) {
                        sbSymptom.append("/糖尿病");
                    }

                    if (smallOnsenDetail.kyojaku.equals("1")) {
                        sbSymptom.append("/虚弱体質");
                    }

                    if (smallOnsenDetail.himan.equals("1")) {
                        sbSymptom.append("/肥満");
                    }

                    if (smallOnsenDetail.etc.equals("1")) {
                        sbSymptom.append("/その他");
                    }

                    String symptom = null;
                    // The leading slash is dropped, turning "/A/B" into "A/B"; with no flags set,
                    // symptom stays null and its layout is hidden below.
                    if (sbSymptom.toString().startsWith("/")) {
                        symptom = sbSymptom.substring(1);
                        symptomView.setText(symptom);
                    }

                    onsenNameView.setText(smallOnsenDetail.smallOnsenName);
                    sensitsuView.setText(smallOnsenDetail.sensitsu);
                    stationView.setText(smallOnsenDetail.stationName);
                    addressView.setText(smallOnsenDetail.address);
                    // Each labelled section is shown only when its value is non-empty.
                    if (PriceMemoFormatter.isEmpty(smallOnsenDetail.sensitsu)) {
                        sensitsuLayout.setVisibility(View.GONE);
                    } else {
                        sensitsuLayout.setVisibility(View.VISIBLE);
                    }

                    if (PriceMemoFormatter.isEmpty(symptom)) {
                        symptomLayout.setVisibility(View.GONE);
                    } else {
                        symptomLayout.setVisibility(View.VISIBLE);
                    }

                    if (PriceMemoFormatter.isEmpty(smallOnsenDetail.stationName)) {
                        stationLayout.setVisibility(View.GONE);
                    } else {
                        stationLayout.setVisibility(View.VISIBLE);
                    }

                    if (PriceMemoFormatter.isEmpty(smallOnsenDetail.address)) {
                        addressLayout.setVisibility(View.GONE);
                    } else {
                        addressLayout.setVisibility(View.VISIBLE);
                    }

                    smallOnsenList.addView(smallOnsenLayout);
                }

                return;
            }
        }
    }

    /**
     * Starts the area-detail request under dataLock, or handles being offline.
     */
    public final void loadOnsenDetail() {
        this.dataLock.lock();

        try {
            if (!NetworkUtils.isConnected(this.getApplicationContext())) {
                // Offline with no detail yet, the screen cannot show anything, so the
                // no-connection dialog is shown; offline with an earlier detail, the content is
                // just made visible.
                if (this.onsenDetail == null) {
                    this.listView.setEmptyView(this.emptyView);
                    ((TextView) this.findViewById(R.id.search_result_message)).setText(this.getResources().getString(R.string.sightseeing_genre_list_fragment_text_3));
                    this.footerView.setLoading(false);
                    this.showDialog(1);
                    return;
                }

                this.contentLayout.setVisibility(View.VISIBLE);
            } else {
                // Any earlier detail request is cancelled so only the newest result reaches
                // onDetailLoaded.
                this.cancelDetailTask();
                this.detailTask = new ApiTask<>(this, new OnsenAreaHandler(), new JwsTask.ResultCallback<OnsenAreaHandler>() {
                    @Override
                    public void onResult(OnsenAreaHandler result) {
                        OnsenDetailActivity.this.onDetailLoaded(result);
                    }
                });
                this.detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{this.areaParams});
                return;
            }
        } finally {
            this.dataLock.unlock();
        }

    }

    /**
     * Moves the cursor to the row stored in the marker snippet and opens that hotel without a
     * rating.
     */
    public final void openHotelFromMarker(Marker marker) {
        Cursor cursor = this.hotelCursorLoader.getCursor();
        if (cursor != null && cursor.moveToPosition(Integer.valueOf(marker.getSnippet()))) {
            String code = cursor.getString(1);
            String url = cursor.getString(7);
            this.openHotelDetail(code, cursor.getString(2), url, null);
        }
    }

    /**
     * Opens the filter screen with the current area, destination and conditions under request code
     * 4, which onActivityResult handles.
     */
    public final void openFilterScreen() {
        Page page = IntentExtras.isDayuse(this.getIntent()) ? Page.DAYUSE_HOTELS: Page.HOTELS;
        Intent intent = new Intent(this, FilterActivity.class)
                .putExtra("page", page)
                .putExtra("enable_hotel_condition", true)
                .putExtra("is_keyword", this.searchParams.containsKey("keyword"))
                .putExtra("destination", this.destination)
                .putExtra("onsen_region_code", this.onsenRegionCode)
                .putExtra("onsen_prefecture_code", this.prefectureCode)
                .putExtra("onsen_area_id", this.areaId)
                .putExtra("onsen_id", this.onsenId)
                .putExtra("requestCode", 4)
                .putExtra("is_onsen_destination", true)
                .putExtra("tab_onsen", this.tabOnsen);
        ConditionHelper.putConditionExtras(intent, this.searchCondition, this.hotelCondition, this.planCondition);
        IntentExtras.copyFilterFlags(this.getIntent(), intent);
        this.startActivityForResult(intent, 4);
    }

    /**
     * Opens the hotel detail with the current conditions and sort order; detailOpening blocks a
     * second launch until onResume.
     */
    public void openHotelDetail(String hotelCode, String hotelName, String pictureUrl, Float rating) {
        if (!this.detailOpening) {
            this.detailOpening = true;
            Intent intent = new Intent(this, HotelDetailActivity.class)
                    .putExtra("hotel_code", hotelCode)
                    .putExtra("hotel_name", hotelName)
                    .putExtra("hotel_picture_url", pictureUrl)
                    .putExtra("rating", rating);

            final String mOrder = "order";
            // The order sent is the one in searchParams, falling back to the saved order
            // preference.
            intent.putExtra(mOrder, PriceMemoFormatter.defaultIfEmpty(searchParams.get(mOrder), getSharedPreferences((String) null, MODE_PRIVATE).getString(mOrder, null)));

            ConditionHelper.putConditionExtras(intent, this.searchCondition, this.hotelCondition, this.planCondition);
            if (this.searchParams.containsKey("ssc")) {
                intent.putExtra("ssc", this.searchParams.get("ssc"));
            }

            IntentExtras.copyFilterFlags(this.getIntent(), intent);
            this.startActivity(intent);
        }

    }

    /**
     * Shows the list pane and the filter button and recomputes page targets.
     */
    public final void showListLayout() {
        this.findViewById(R.id.onsen_list_layout).setVisibility(View.VISIBLE);
        this.findViewById(R.id.onsen_description_layout).setVisibility(View.GONE);
        this.listFooterButton.setVisibility( View.VISIBLE);
        this.refreshPageTargets();
    }

    /**
     * Shows the description pane and hides the list pane and the filter button; trackCurrentPage
     * relies on the hidden filter button to report the description page.
     */
    public final void showMapLayout() {
        this.findViewById(R.id.onsen_list_layout).setVisibility(View.GONE);
        this.findViewById(R.id.onsen_description_layout).setVisibility(View.VISIBLE);
        this.listFooterButton.setVisibility( View.GONE);
    }

    public final void refreshPageTargets() {
        this.updatePageTargets();
    }

    /**
     * Switches between map and list, then recomputes page targets and reports the page.
     */
    public final void setLoadingState(boolean showMap, boolean animate) {
        if (showMap) {
            int count = this.hotelAdapter.getCount();
            // Example: with 10 loaded of 30, opening the map starts a reset search so that up to
            // 50 rows can be loaded for it.
            if (count < 50 && count < this.totalCount) {
                this.startSearch(true, true, null);
            }
            this.listMapSwitcher.showMap(animate);
            this.footerBar.getSortSpinner().detachFromWindow();
            this.footerBar.showMapView();
        } else {
            this.buildDestinationTitle();
            this.listMapSwitcher.showList(animate);
            this.footerBar.showListView();
        }
        this.refreshPageTargets();
        this.trackCurrentPage();
    }

    /**
     * Reports the description page when the filter button is hidden, the map when the toggle is
     * checked, else the list.
     */
    public final void trackCurrentPage() {
        if (!this.firstResumeDone) {
            this.firstResumeDone = true;
        } else {
            if (this.listFooterButton.getVisibility() == View.GONE) {
                AnalyticsUtils.getInstance(this.getApplication()).trackPageView(State.ONSEN_DETAIL_DESCRIPTION);
            } else if (this.mapToggleButton.isChecked()) {
                AnalyticsUtils.getInstance(this.getApplication()).trackPageView(State.ONSEN_DETAIL_YADO_MAP);
            } else {
                AnalyticsUtils.getInstance(this.getApplication()).trackPageView(State.ONSEN_DETAIL_YADO_LIST);
            }

        }
    }

    public final void trackSortAction(String sort) {
        Action action = this.toSortAction(sort);
        if (action != null) {
            AnalyticsUtils.getInstance(this.getApplication()).trackAction(action);
        }

    }

    /**
     * Only sort values "2", "3" and "4" have analytics actions; any other value returns null and
     * nothing is tracked.
     */
    public final Action toSortAction(String sort) {
        switch (sort) {
        case "2":
            return Action.ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE;
        case "3":
            return Action.ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE;
        case "4":
            return Action.ONSEN_DETAIL_YADO_LIST_TAP_SORT_IN_POPULARITY;
        default:
            return null;
        }
    }

    /**
     * Tracks and saves the chosen order, then reruns the search only when the switcher's display
     * state is not 0 and the order differs from the current one.
     */
    public final void changeSortOrder(String order) {
        this.trackSortAction(order);
        SharedPreferences.Editor editor = this.getSharedPreferences((String)null, MODE_PRIVATE).edit();
        editor.putString("order", order);
        editor.apply();
        if (this.listMapSwitcher.getDisplayState() != 0) {
            if (order == null) {
                this.searchParams.remove("order");
                this.loadHotels(true, false);
            } else if (!order.equals(this.searchParams.get("order"))) {
                this.searchParams.put("order", order);
                this.loadHotels(true, false);
            }

        }
    }

    /**
     * Search version from the current time in milliseconds as hex; for example 1000 ms gives
     * "3e8".
     */
    public static String generateSearchId() {
        return Long.toHexString((new Date()).getTime());
    }

    /**
     * Builds the hotel search parameters from the area and the three conditions, then the fixed
     * keys; replaces searchParams, dropping any keyword or location keys.
     */
    public final void buildSearchParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (this.areaId != null) {
            params.put("o_area_id", this.areaId);
        }
        boolean isDayuse = IntentExtras.isDayuse(this.getIntent());
        if (this.searchCondition != null) {
            this.searchCondition.putParams(params, isDayuse);
        }
        if (this.hotelCondition != null) {
            this.hotelCondition.putQueryParams(params, IntentExtras.isHighclass(this.getIntent()), isDayuse);
        }
        if (this.planCondition != null) {
            this.planCondition.putParams(params, isDayuse);
        }

        params.put("pict_size", "3");
        // Also resets pageSize to 10 as a side effect.
        params.put("count", String.valueOf(this.pageSize = 10));
        String sort = this.getSharedPreferences((String) null, MODE_PRIVATE).getString("order", null);
        // Saved order "1" or "2" becomes "2", "3" stays "3", and anything else, including no saved
        // value, becomes "4".
        if ("1".equals(sort) || "2".equals(sort)) {
            sort = "2";
        } else if ("3".equals(sort)) {
            sort = "3";
        } else {
            sort = "4";
        }

        params.put("order", sort);
        params.put("xml_ptn", "2");
        params.put("tax_disp_flg", this.taxDisplayEnabled ? "1" : "0");
        params.put("low_priority", "0");
        this.searchParams = params;
    }

    /**
     * Builds the area-detail request parameters from the current prefecture and area codes.
     */
    public final void buildAreaParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pref", this.prefectureCode);
        params.put("osn_area_cd", this.areaId);
        params.put("xml_ptn", "2");
        this.areaParams = params;
    }

    /**
     * True when the intent's page extra is Page.FLUTTER_TOP or Page.DAYUSE_SEARCH.
     */
    public final boolean isFlutterSearchPage() {
        return Page.FLUTTER_TOP.equals(this.getIntent().getParcelableExtra("page")) || Page.DAYUSE_SEARCH.equals(this.getIntent().getParcelableExtra("page"));
    }

    /**
     * Reload button: reads the saved conditions and reruns both requests; area parameters are
     * rebuilt before the detail request and search parameters before the hotel search.
     */
    private void onReloadClick(View v) {
        this.loadPreferences();
        this.buildDestinationTitle();
        this.setTitle(this.areaName);
        this.buildAreaParams();
        this.loadOnsenDetail();
        this.buildSearchParams();
        this.loadHotels(true, false);
    }

    private void onFilterButtonClick(View v) {
        this.openFilterScreen();
    }

    private void updateMapToggleText(MaterialButton view, boolean isChecked) {
        view.setText(isChecked ? this.getString(R.string.label_map_toggle_list) : this.getString(R.string.label_map_toggle_map));
    }

    private void onMapToggleClick(View v) {
        boolean isChecked = this.mapToggleButton.isChecked();
        this.onMapToggled(isChecked);
    }

    /**
     * Switches panes and, when opening the map after a finished search with more rows available,
     * loads the next page. If setLoadingState has just started a reset search, that task is not
     * FINISHED, so no second load starts.
     */
    public final void onMapToggled(boolean isChecked) {
        this.setLoadingState(isChecked, true);
        if (isChecked) {
            int headerCount = this.listView.getHeaderViewsCount();
            int footerCount = this.listView.getFooterViewsCount();
            int itemCount = this.listView.getCount() - headerCount - footerCount;
            if (this.searchTask != null && this.searchTask.getStatus() == AsyncTask.Status.FINISHED && itemCount < this.totalCount) {
                this.loadHotels(false, true);
            }
        }

    }

    /**
     * The footer click loads the next page; fetchNextPage is false, so being offline shows the
     * closing dialog.
     */
    private void onLoadMoreClick(View v) {
        this.loadHotels(false, false);
    }

    /**
     * The tab handlers check their tab, switch panes and report the newly visible page.
     */
    private void onDescriptionTabClick(View v) {
        tabGroup.check(R.id.onsen_tab_description);
        showMapLayout();
        trackCurrentPage();
    }

    private void onListTabClick(View v) {
        tabGroup.check(R.id.search_button_2);
        showListLayout();
        trackCurrentPage();
    }
}
