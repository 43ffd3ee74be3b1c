/*
 * Drives a hotel search results screen that shows one result set either as a paged list or as
 * price markers on a map. onCreate turns the launching intent into condition objects and the
 * searchParams query map. It then either replays rows already stored under the intent's version
 * key or calls executeSearch, which runs an ApiTask whose parser writes rows into an
 * AdvertisementDao keyed by version. handleSearchTaskResult may hold a successful page while two
 * plan-glimpse calls run, and onResult then refreshes the adapter, load-more footer, markers and
 * camera. The filter and detail screens return through onActivityResult, which reloads saved
 * conditions from the default SharedPreferences and starts a fresh search, while two locks
 * serialize search start, result delivery and teardown.
 */
package net.brisavik.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import calvizo.core.view.LoadingView;

import abtest.AbTestRepository;
import app.adapter.HotelListAdapter2;
import app.adapter.MapInfoWindowAdapter;
import app.database.AdvertisementDao;
import app.database.HotelPlanDao;
import app.database.HotelSyncDao;
import app.database.LargeAreaDataSource;
import app.database.OnsenAreaDao;
import app.database.PlanGlimpseDao;
import app.database.PrefectureLookup;
import app.database.SmallAreaStore;
import app.database.VersionDao;
import app.dialog.MessageDialog;
import app.dialog.MessageDialog3;
import app.dialog.MessageDialog4;
import format.PriceMemoFormatter;
import geo.GeoPoint;
import geo.GeoUtils;
import geo.MapCameraController;
import app.history.ConditionHelper;
import app.listener.JwsTask;
import app.listener.ProgressListener;
import app.listing.HotelCursor;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.SearchConditionStore;
import app.search.BannerHelper;
import app.search.CursorRefresher;
import app.search.DialogFactory;
import app.search.DpUtils;
import app.search.FeatureToggle;
import app.search.IntentExtras;
import app.search.LocationFinder;
import app.search.LogUtils;
import app.search.PermissionUtils;
import app.search.AppSettings;
import app.search.RequestLauncher;
import app.search.ReverseGeocoder;
import app.search.SearchParamBuilder;
import app.search.TaxRateUpdater;
import switcher.ListMapSwitcher;
import app.xml.ApiTask;
import app.xml.HotelListParser;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.RouteType;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.FooterSortItem;
import net.brisavik.android.model.SearchHotelCondition;
import net.brisavik.android.provider.suggest.HotelKeywordSearchRecentSuggestionsProvider;
import net.brisavik.android.provider.suggest.LocationSearchRecentSuggestionsProvider;
import net.brisavik.android.rest.DpHotelListResponse;
import net.brisavik.android.rest.DpPlanGlimpseApi;
import net.brisavik.android.rest.client.DpJsonClient;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;

/**
 * Implements the callbacks of the search task, progress display, list, scroll, reverse geocoder,
 * touch, location finder, plan adapter and dialog, so each collaborator reports back into the
 * shared fields declared below instead of holding state of its own.
 */
public class HotelsActivity extends AbstractFragmentActivity implements JwsTask.ResultCallback<HotelListParser>, ProgressListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ReverseGeocoder.ResultListener, View.OnTouchListener,
        LocationFinder.Callback2, HotelListAdapter2.OnPlanClickListener, MessageDialog3.Callback2 {
    /**
     * Log tag passed to LogUtils when geocoding an address fails.
     */
    public static final String TAG = "HotelsActivity";

    /**
     * Held by executeSearch, onResult and onDestroy, so a search cannot be started, a page applied
     * and the stored rows deleted at the same time. handleSearchTaskResult takes responseLock
     * first and then reaches onResult, so the nesting order is responseLock before resultLock.
     */
    public final ReentrantLock resultLock = new ReentrantLock();

    /**
     * Key of the stored result rows: VersionDao and AdvertisementDao are both built with it.
     * executeSearch replaces it with newSearchKey() on every refresh, so each new search writes
     * into a fresh row set and old rows are deleted through the previous store.
     */
    public String version;
    /**
     * Key of the plan-glimpse and carrier caches (PlanGlimpseDao, HotelSyncDao, HotelPlanDao).
     * Unlike version it is not replaced by refresh searches, it is saved in the instance state,
     * and restoreSearchFromExtras sets it to the caller's version so the caller's cached glimpse
     * rows are read.
     */
    public String persistentKey;
    /**
     * Hit count reported by the last successful page; refreshList compares it with loadedCount to
     * decide whether a load-more row is shown.
     */
    public int totalCount = 0;
    /**
     * Sum of displayPerPage over the pages loaded since the last refresh; executeSearch sends
     * loadedCount + 1 as the "start" parameter, so after two pages of 10 the next request starts
     * at 21.
     */
    public int loadedCount;
    /**
     * firstVisibleItem at which onScroll last requested a page, so repeated scroll events at the
     * same bottom position do not start the same page twice; reset to -1 on every refresh search.
     */
    public int lastScrollCount = -1;
    /**
     * The first onResume after onCreate returns early, because onCreate has already started the
     * search or replayed stored rows.
     */
    public boolean skipFirstResume = true;

    /**
     * Region code applied to hotel-name searches in onNewIntent; the value "00" removes the "reg"
     * parameter instead of sending it.
     */
    public String regionCode = "00";

    /**
     * Stay conditions of the current search, taken from the intent in onCreate and reloaded from
     * SharedPreferences after the filter or detail screen returns.
     */
    public SearchCondition searchCondition;
    public HotelCondition hotelCondition;
    public PlanCondition planCondition;
    /**
     * Area path shown by the filter screen, "prefecture > large area", one line per area when
     * several are chosen. The literal 現在地 marks a current-location search, and null means no named
     * area.
     */
    public String destination;

    /**
     * Area codes of the current search; searchAtLocation clears all of these together with the
     * train and onsen codes when the map drives the search.
     */
    public String prefectureCode;
    public String largeAreaCode;
    public String smallAreaCode;

    /**
     * Train codes; when either the prefecture or the station code is set, updateTitleAndArea keeps
     * destination and onResult recentres the map on currentPoint.
     */
    public String trainPrefectureCode;
    public String trainLineCode;
    public String trainStationCode;
    public String onsenPrefectureCode;
    public String onsenAreaId;

    /**
     * Coordinates in GeoPoint's integer units; a value of 0 in either one is read as "no point"
     * when rebuilding currentPoint.
     */
    public int longitude;
    public int latitude;
    /**
     * Search radius sent as the "range" parameter with x and y; defaults to "3" when the intent
     * gives none, and searchAtLocation recomputes it from the visible map.
     */
    public String range;

    /**
     * Last map centre chosen by the user or by onResult; searchAtCenter searches here, and
     * redrawMarkers falls back to the camera target when it is null.
     */
    public LatLng mapCenter;
    /**
     * Centre parked while the map cannot be moved yet; onMapSwitchChanged and onCameraIdle apply
     * it once and then clear it.
     */
    public LatLng pendingCenter;
    /**
     * When non-null, executeSearch replaces every area parameter with x, y and range built from
     * this point, turning the request into a radius search.
     */
    public GeoPoint currentPoint;
    /**
     * Box around all hits of a multi-result hotel-id search; onCameraIdle fits the camera to it
     * with padding.
     */
    public LatLngBounds mapBounds;
    /**
     * Options of the search-centre pin, kept so the pin can be added again after googleMap.clear()
     * removes all markers.
     */
    public MarkerOptions pendingMarkerOptions;
    public Marker mapMarker;
    /**
     * Opaque map selection value carried to the filter screen; searchAtLocation clears it.
     */
    public String selectMapInfo;

    /**
     * Reverse geocoder whose answer arrives in onAddressResolved and becomes the title.
     */
    public ReverseGeocoder mapViewport;
    /**
     * Set by onMarkerClick so the camera move caused by selecting a marker does not start an
     * automatic search; onCameraChange consumes it once.
     */
    public boolean mapMoveSuppressed;
    public String title;
    /**
     * Title saved in the instance state for point searches; onActivityResult puts it back, and
     * onPause clears it.
     */
    public String savedTitle;
    /**
     * Guard against opening two detail screens from fast repeated taps; set when a detail screen
     * is launched and cleared in onResume.
     */
    public boolean adLaunched;

    /**
     * Row store keyed by version that backs cursorProvider; refreshList moves it to the current
     * version before reloading the cursor.
     */
    public VersionDao searchHistory;

    /**
     * Row store the search parser writes into and the list adapter queries; replaced with a new
     * version on each refresh search and on an advance-search return.
     */
    public AdvertisementDao hotelCursorStore;

    /**
     * Name lookups used to build the title and destination from prefecture, large-area, small-area
     * and onsen codes.
     */
    public PrefectureLookup prefectureNames2;
    public LargeAreaDataSource areaDictionary;
    public SmallAreaStore smallAreaNames;
    public OnsenAreaDao largeAreaNames;

    public JalanActionBar actionBar;
    /**
     * Switches the visible pane between list and map; its map visibility decides whether sort
     * changes search, which error is shown and which toasts appear.
     */
    public ListMapSwitcher searchState;
    public MaterialButton switchMapListButton;
    public ListView resultList;
    public ScrollView emptyView;
    public JalanFooterBar footerBar;
    public ListFooterView loadMoreView;
    public MapView mapView;
    /**
     * Map view state restored from the instance state and handed to mapView.onCreate.
     */
    public Bundle mapState;
    public GoogleMap googleMap;
    public MapCameraController cameraController;
    /**
     * Running result request; cancelSearchTasks cancels it and the onScroll paging check waits for
     * it to reach FINISHED.
     */
    public ApiTask<HotelListParser> searchTask;
    /**
     * Cursor over searchHistory used for markers, info windows and centring; the list adapter has
     * its own cursor from hotelCursorStore.
     */
    public HotelCursor cursorProvider;
    public HotelListAdapter2 hotelListAdapter;

    public LoadingView loadingView;

    /**
     * Areas of a multi-area search. A single entry is treated like a plain large-area search,
     * while more than one disables the plan glimpse and the search ad flag.
     */
    public ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList;
    public boolean multipleAreaSelect = false;

    /**
     * When true, ACTION_SEARCH queries are geocoded and searched as a map point instead of being
     * used as hotel names.
     */
    public boolean locationSearch;

    /**
     * Sort tag selected when the map was shown; showOrderToast compares it with the current order
     * on the way back to the list.
     */
    public String sortTag;

    /**
     * Server flag read once in onCreate; sent as tax_disp_flg "1" or "0" and passed to the list
     * and info-window adapters.
     */
    public boolean taxDispFlag;

    /**
     * Makes the map-mode sort warning in showOrderWarning appear at most once per activity
     * instance.
     */
    public boolean rateWarningShown = false;

    /**
     * Query parameters of the next request; buildSearchParams replaces the whole map, and
     * executeSearch and the sort handlers then edit it key by key.
     */
    public LinkedHashMap<String, String> searchParams;
    /**
     * Set when the user changed the search; analytics then reports a change-search event instead
     * of a first search, and the flag is cleared after tracking.
     */
    public boolean searchChanged;

    /**
     * Restored map-pane choice; initViews reads it once to decide whether to start on the map and
     * then clears it.
     */
    public boolean mapSelectedOnRestore;

    public boolean keywordMode;

    /**
     * A/B case that selects the analytics overload in trackSearchResult and adds a score pattern
     * parameter in buildSearchParams.
     */
    @AbTestAnnotation(targetVersion = "19_2_0_1")
    public String abTestFlag19;

    /**
     * A/B case under which returning from another screen reloads the adapter's favourite hotel
     * codes.
     */
    @AbTestAnnotation(targetVersion = "YADO_0043")
    public String abTestYado;

    /**
     * Route information rebuilt from each result intent; trackSearchResult reads the large and
     * small area codes from it.
     */
    public RouteType routeType;

    /**
     * Set when the detail screen asks for a search of the same area; it lets saved area codes and
     * titles apply even for sightseeing and map searches.
     */
    public boolean searchSameArea;

    /**
     * True while the current search came from a typed hotel name; executeSearch then drops guest
     * counts and price limits, and onActivityResult resets it.
     */
    public boolean fromHotelName;

    /**
     * Read from the intent and forwarded to the filter and detail screens; it also disables the
     * plan glimpse.
     */
    public boolean fromAreaVacantRooms;

    /**
     * Serializes the main result and the two glimpse callbacks so the carrier flags, code maps and
     * pendingResult are updated one caller at a time.
     */
    public final ReentrantLock responseLock = new ReentrantLock();

    /**
     * Hotel codes answered by carrier 1 and carrier 2, used as sets (values are empty strings);
     * logSearchResult counts how many page codes they contain.
     */
    public final HashMap<String, String> firstHotelCodes = new HashMap<>();
    public final HashMap<String, String> secondHotelCodes = new HashMap<>();
    /**
     * Both start true so onScroll paging is not blocked before any glimpse call runs;
     * handleSearchTaskResult sets them false only when it starts both calls.
     */
    public boolean firstListLoaded = true;
    public boolean secondListLoaded = true;
    /**
     * Glimpse requests for carriers 1 and 2; cancelled before each new page and in finish and
     * onDestroy.
     */
    public DpPlanGlimpseApi planGlimpseApiFirst;
    public DpPlanGlimpseApi planGlimpseApiSecond;

    /**
     * Status and errors of each glimpse answer; they are logged only when both carriers returned a
     * non-null status.
     */
    public String firstResultStatus;
    public List<DpJsonClient.DpBaseResponse.DpError> firstErrorList;
    public String secondResultStatus;
    public List<DpJsonClient.DpBaseResponse.DpError> secondErrorList;

    /**
     * Comma-separated hotel codes of the page sent to both glimpse calls and later matched against
     * their answers.
     */
    public String hotelCodeList;

    /**
     * The main search result held while the glimpse calls run. It is delivered to onResult
     * once both have answered.
     */
    public HotelListParser pendingResult;

    /**
     * Conditions sent with each glimpse call; onPlanClicked falls back to them when no per-hotel
     * condition was cached.
     */
    public DpUtils.ConditionHolder firstDpConditions;
    public DpUtils.ConditionHolder secondDpConditions;

    /**
     * String resource shown by showErrorDialog and the empty view; executeSearch resets it to "no
     * results" on each refresh.
     */
    public int errorStringRes;

    /**
     * LocationFinder that reports through onLocation, onLastLocation and onTimeout; it is resumed
     * before permissions are requested and stopped in onPause.
     */
    public LocationFinder messageDialog;

    /**
     * True for current-location searches; it enables the my-location layer, the distance sort and
     * recentring on currentPoint.
     */
    public boolean useCurrentLocation;

    /**
     * Registered as a field initializer because AndroidX result launchers must be registered
     * before the activity is started.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), grants -> onPermissionsResult(grants));

    /**
     * Marks which permission request is pending; requestLocationPermission only handles results
     * while it is 100.
     */
    public int permissionRequestCode;

    /**
     * Set by the grant callback so later denial callbacks for the same request are ignored.
     */
    public boolean permissionGranted;

    /**
     * Moves from INIT to FIRST_RESUMED the first time the lifecycle reaches RESUMED;
     * onActivityResult only replays advance-search rows after that.
     */
    public ResumeState resumeState = ResumeState.INIT;

    /**
     * Lifecycle observer added in onCreate; it only forwards to onLifecycleStateChanged.
     */
    public final LifecycleEventObserver lifecycleObserver = (owner, event) -> onLifecycleStateChanged(owner, event);

    /**
     * Hex form of the current epoch milliseconds, so 255 ms gives "ff"; two calls within the same
     * millisecond return the same key.
     */
    public static String newSearchKey() {
        return Long.toHexString(new Date().getTime());
    }

    /**
     * Runs on every lifecycle event but changes state only once, on the first event seen while
     * RESUMED and still INIT.
     */
    private void onLifecycleStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (owner.getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED) && resumeState.isInit()) {
            resumeState = ResumeState.FIRST_RESUMED;
        }
    }

    /**
     * Handles a search request delivered to the running activity. A location search geocodes the
     * query, while any other query becomes a hotel-name search that rebuilds searchParams and
     * refreshes.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reset first, so only an ACTION_SEARCH intent marks the search as typed by hotel name.
        fromHotelName = false;

        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            fromHotelName = true;

            String query = intent.getStringExtra(SearchManager.QUERY);
            // In location mode the query is saved to the location suggestions and geocoded;
            // searchByAddress starts its own point search.
            if (locationSearch) {
                LocationSearchRecentSuggestionsProvider.getRecentSuggestions(getApplicationContext()).saveRecentQuery(query, null);
                searchByAddress(query);
                trackSearchView();
                AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_SEARCH_RESULT_MAP_SEARCHED_BY_AREA_FREEWORD);
            } else {
                // A hotel-name search has no area path, so destination is cleared and the query
                // itself becomes the title.
                destination = null;
                title = query;
                HotelKeywordSearchRecentSuggestionsProvider.getRecentSuggestions(getApplicationContext()).saveRecentQuery(query, null);
                setTitle(query);
                switchMapListButton.setVisibility(View.GONE);

                // buildSearchParams reads the hotel name from the intent passed in, so the query
                // is put there before the parameters are rebuilt; other keys are still read from
                // getIntent().
                intent.putExtra("hotel_name", query);
                buildSearchParams(intent);
                trackSearchView();
                AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD);

                // Hotel-name results are shown as a list only, so an open map is switched back
                // before searching.
                if (searchState.getMapVisibility() == View.VISIBLE) {
                    switchMapListButton.setChecked(false);
                    onMapSwitchChanged(switchMapListButton.isChecked());
                }

                // An empty regionCode leaves "reg" untouched; "00" removes it and any other code
                // replaces it.
                if (!TextUtils.isEmpty(regionCode)) {
                    if ("00".equals(regionCode)) {
                        searchParams.remove("reg");
                    } else {
                        searchParams.put("reg", regionCode);
                    }
                }
            }
            // Runs for both branches; in location mode it follows the point search that
            // searchByAddress may already have started, and executeSearch cancels any running task
            // first.
            startSearch(true, false);
        }
    }

    /**
     * Recomputes title and destination from the area fields. It returns true when a title was set
     * here (intent title pages or a small-area second line) and false otherwise, including when
     * searchCondition is null.
     */
    public final boolean updateTitleAndArea() {
        if (searchCondition == null) {
            return false;
        }

        // Reset up front; only the 現在地 destination branch below turns it back on.
        useCurrentLocation = false;

        // Map-view searches keep the title from reverse geocoding unless the user asked for the
        // same area.
        if (isMapViewMode() && !searchSameArea) {
            return true;
        }

        // Browsing-history, sightseeing and special-item pages always take their title from the
        // launching intent.
        if (isBrowsingHistoryPage()) {
            title = getIntent().getStringExtra("title");
            setTitle(title);
            return true;
        }
        if (isSightseeingSearch() && !searchSameArea) {
            title = getIntent().getStringExtra("title");
            setTitle(title);
            return true;
        } else if (isSpecialItemPage()) {
            title = getIntent().getStringExtra("title");
            setTitle(title);
            return true;
        }

        // A single-entry area list acts as a plain large-area search.
        if (largeAreaList != null && largeAreaList.size() == 1) {
            largeAreaCode = largeAreaList.get(0).largeAreaCode;
        }

        String line2 = null;
        if (largeAreaList != null && largeAreaList.size() > 1) {
            StringBuilder prefectureNames = new StringBuilder();
            StringBuilder dest = new StringBuilder();
            for (AreaExpandableListFragment.AreaItem item : largeAreaList) {
                // Items whose prefecture code has two characters get their prefecture name looked
                // up through their large area code.
                if (item.prefectureCode.length() == 2) {
                    String pref = areaDictionary.getPrefectureCode(item.largeAreaCode);
                    item.prefectureName = prefectureNames2.getNameByCode(pref);
                }

                if (prefectureNames.length() > 0) {
                    prefectureNames.append("　");
                }
                prefectureNames.append(item.largeAreaName);

                if (dest.length() > 0) {
                    dest.append("\n");
                }
                dest.append(item.prefectureName).append(" > ").append(item.largeAreaName);
            }
            title = prefectureNames.toString();
            destination = dest.toString();
        } else if (!TextUtils.isEmpty(largeAreaCode)) {
            // The prefecture code is derived from the large area when the intent gave none.
            if (TextUtils.isEmpty(prefectureCode)) {
                prefectureCode = areaDictionary.getPrefectureCode(largeAreaCode);
            }

            String prefecturename;
            // Codes shorter than six characters are not used directly; the prefecture is looked up
            // from the large area instead.
            if (prefectureCode.length() < 6) {
                String prefecturecode = areaDictionary.getPrefectureCode(largeAreaCode);
                prefecturename = prefectureNames2.getNameByCode(prefecturecode);
            } else {
                prefecturename = prefectureNames2.getNameByCode(prefectureCode);
            }
            String largeAreaName = areaDictionary.getLargeAreaName(largeAreaCode);
            // Only when both names resolve is the search treated as a named area; the small-area
            // name becomes the second title line.
            if (!TextUtils.isEmpty(prefecturename) && !TextUtils.isEmpty(largeAreaName)) {
                destination = prefecturename + " > " + largeAreaName;
                title = largeAreaName;
                line2 = smallAreaNames.findSmallAreaName(smallAreaCode);
            } else {
                destination = null;
            }
        } else if (!TextUtils.isEmpty(onsenAreaId)) {
            // Onsen searches derive the prefecture from the onsen area id when it was not given.
            if (TextUtils.isEmpty(onsenPrefectureCode)) {
                onsenPrefectureCode = largeAreaNames.findPrefectureCode(onsenAreaId);
            }

            String prefecturename = prefectureNames2.getNameByCode(onsenPrefectureCode);
            String areaName = largeAreaNames.findOnsenAreaName(onsenAreaId);

            if (!TextUtils.isEmpty(prefecturename) && !TextUtils.isEmpty(areaName)) {
                destination = prefecturename + " > " + areaName;
                title = areaName;
            }
        } else if (TextUtils.equals(destination, "現在地")) {
            useCurrentLocation = true;
            title = destination;
        } else if (TextUtils.isEmpty(trainPrefectureCode) && TextUtils.isEmpty(trainStationCode)) {
            destination = null;
        }

        // A destination plus a small-area name puts the small-area name in the title and reports
        // the title as set.
        if (!TextUtils.isEmpty(destination) && !TextUtils.isEmpty(line2)) {
            setTitle(line2);
            return true;
        }

        return false;
    }

    public final boolean hasOnsenArea() {
        return !TextUtils.isEmpty(onsenAreaId);
    }

    /**
     * Compares against the page extra passed in the launching intent.
     */
    public final boolean isSpecialItemPage() {
        return Page.SPECIAL_ITEM.equals(getIntent().getParcelableExtra("page"));
    }

    public final boolean isSightseeingSearch() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("sightseeing_spot_id"))
                || !TextUtils.isEmpty(getIntent().getStringExtra("sightseeing_event_id"));
    }

    /**
     * Unlike isSightseeingSearch, only a spot id counts; an event id alone does not.
     */
    public final boolean isSightseeingSpotSearch() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("sightseeing_spot_id"));
    }

    /**
     * Matched by comparing the intent title with the browsing-history string resource.
     */
    public final boolean isBrowsingHistoryPage() {
        String bhstr = getResources().getString(R.string.browsing_history);
        return bhstr.equals(getIntent().getStringExtra("title"));
    }

    /**
     * Also true when the stay date is unspecified; the result decides the
     * key_show_advance_search_result extra sent to other screens.
     */
    public final boolean isFromTopSearch() {
        Page page = getIntent().getParcelableExtra("page");
        return Page.FLUTTER_TOP.equals(page)
                || searchCondition.isUnspecifiedDate();
    }

    /**
     * Day-use mode changes the description text, forces stay_count 1, checks expiry and hides
     * banners.
     */
    public final boolean isFacilityMode() {
        return IntentExtras.isDayuse(getIntent());
    }

    public final boolean isMapViewMode() {
        return "map".equalsIgnoreCase(getIntent().getStringExtra("view"));
    }

    /**
     * A freeword page or any hotel-name extra counts as a freeword search.
     */
    public final boolean isFreewordSearch() {
        return Page.FREEWORD_HOTEL.equals(getIntent().getParcelableExtra("page"))
                || !TextUtils.isEmpty(IntentExtras.getHotelName(getIntent()));
    }

    public final boolean isFlutterTopEntry() {
        Page page = getIntent().getParcelableExtra("page");
        return Page.FLUTTER_TOP.equals(page)
                || Page.DAYUSE_SEARCH.equals(page);
    }

    /**
     * All three search-number extras must be present before stored rows from the caller are
     * replayed.
     */
    public final boolean hasSearchNumExtras() {
        return hasSearchNumExtrasIn(getIntent());
    }

    public final boolean hasSearchNumExtrasIn(@NonNull Intent intent) {
        return intent.hasExtra("search_num_total")
                && intent.hasExtra("search_num_persistent")
                && intent.hasExtra("key_search_num_search_hotel_condition");
    }

    public final boolean hasDpGlimpseExtras() {
        Intent intent = getIntent();

        return intent.hasExtra("search_num_is_dp_glimpse")
                && intent.hasExtra("key_search_num_search_hotel_condition");
    }

    public final boolean hasSscExtra() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("ssc"));
    }

    public final boolean hasTrainExtras() {
        return !TextUtils.isEmpty(getIntent().getStringExtra("train_prefecture_code"))
                || !TextUtils.isEmpty(getIntent().getStringExtra("train_line_code"))
                || !TextUtils.isEmpty(getIntent().getStringExtra("train_station_code"));
    }

    /**
     * Day-use expiry check: with a stay date and a check-in time, the hour is the time without its
     * last two digits. A check-in of 1500 gives hour 15, so the search counts as expired once the
     * clock passes 15:00 on the stay date.
     */
    public final boolean isSearchExpired() {
        boolean expired = false;
        if (!searchCondition.isUnspecifiedDate()) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(searchCondition.stayDate);
            int checkin = searchCondition.checkinTime;
            if (checkin != 0) {
                String strCheckin = String.valueOf(checkin);
                strCheckin = strCheckin.substring(0, strCheckin.length() - 2);
                Calendar checkinCal = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), Integer.parseInt(strCheckin), 0);
                if (System.currentTimeMillis() > checkinCal.getTimeInMillis()) {
                    expired = true;
                }
            }
        }
        return expired;
    }

    /**
     * Same exclusions as the tail of canUseGlimpse, without the token, condition and settings
     * checks; openHotelDetail uses it to mark the detail screen as a glimpse target.
     */
    public final boolean isGlimpseTarget() {
        if (hasTrainExtras()) {
            return false;
        }
        if (hasOnsenArea()) {
            return false;
        }
        if (searchCondition.isUnspecifiedDate()) {
            return false;
        }
        if (isFreewordSearch()) {
            return false;
        }
        if (isSightseeingSpotSearch()) {
            return false;
        }
        if (hasSscExtra()) {
            return false;
        }
        if (fromAreaVacantRooms) {
            return false;
        }
        if (isMapViewMode()) {
            return false;
        }
        if (isFacilityMode()) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether the two plan-glimpse calls run for a page. It needs an access token, an
     * outward departure airport code, exactly one room, no children of any kind, a single large
     * area, the feature available and not refused in settings, a wire type other than "0", and
     * none of the exclusions of isGlimpseTarget.
     */
    public final boolean canUseGlimpse(Context context, String accessToken, DpSearchCondition condition,
                                  List<AreaExpandableListFragment.AreaItem> largeAreaList) {
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }

        if (TextUtils.isEmpty(condition.outwardDepAptCd)) {
            return false;
        }

        // Any room count other than one, including zero, disables the glimpse.
        if (condition.roomCount != 1) {
            return false;
        }

        if (condition.childSchoolNum != 0 || condition.childAccompaniedNum != 0 ||
                condition.childMealOnlyNum != 0 || condition.childBedMealNum != 0 ||
                condition.childBedOnlyNum != 0 || condition.childNoBedMealNum != 0) {
            return false;
        }

        if (TextUtils.isEmpty(largeAreaCode)) {
            return false;
        }

        // This checks the parameter, not the field; callers pass the field, so any multi-area list
        // disables the glimpse.
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            return false;
        }

        if (!AppSettings.isPackAvailable(context)) {
            return false;
        }

        if (AppSettings.isDpPlanGlimpseRefused(context)) {
            return false;
        }

        String topJalanpackWireType = AppSettings.getTopPackWireType(context);
        if ("0".equals(topJalanpackWireType)) {
            return false;
        }

        if (hasTrainExtras()) {
            return false;
        }

        if (hasOnsenArea()) {
            return false;
        }

        if (searchCondition.isUnspecifiedDate()) {
            return false;
        }

        if (isFreewordSearch()) {
            return false;
        }

        if (isSightseeingSpotSearch()) {
            return false;
        }

        if (hasSscExtra()) {
            return false;
        }

        if (fromAreaVacantRooms) {
            return false;
        }

        if (isMapViewMode()) {
            return false;
        }

        if (isFacilityMode()) {
            return false;
        }

        return true;
    }

    /**
     * Builds the screen from the launching intent. Conditions, area codes and coordinates are read
     * first, then saved state, keys, lookups and search parameters, then views and the adapter.
     * Finally it either replays rows stored by the caller or starts a fresh search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(lifecycleObserver);

        abTestFlag19 = AbTestRepository.ensureInstance(getApplicationContext()).get19_2_0Case();
        abTestYado = AbTestRepository.ensureInstance(getApplicationContext()).getYado0043Case();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Intent intent = getIntent();

        // A missing search condition becomes a default one, so later code can rely on
        // searchCondition being non-null.
        searchCondition = IntentExtras.getSearchCondition(intent);
        if (searchCondition == null) {
            searchCondition = new SearchCondition();
        }
        searchCondition.setDayuse(isFacilityMode());
        searchCondition.normalize();

        // Freeword searches restore the basic stay conditions kept by ConditionHelper instead of
        // using only the intent's.
        if (isFreewordSearch()) {
            ConditionHelper.restoreBasicSearchCondition(getApplicationContext(), searchCondition);
        }

        hotelCondition = IntentExtras.getHotelCondition(intent);
        planCondition = IntentExtras.getPlanCondition(intent);
        // Plan conditions also default to an empty object; hotelCondition may stay null, and the
        // later calls check it.
        if (planCondition == null) {
            planCondition = new PlanCondition();
        }

        prefectureCode = IntentExtras.getPrefectureCode(intent);
        largeAreaCode = IntentExtras.getLargeAreaCode(intent);
        smallAreaCode = IntentExtras.getSmallAreaCode(intent);
        selectMapInfo = intent.getStringExtra("key_select_map_info");
        largeAreaList = (ArrayList<AreaExpandableListFragment.AreaItem>) intent.getSerializableExtra("large_area_list");
        multipleAreaSelect = intent.getBooleanExtra("key_multiple_area_select_enable", false);

        trainPrefectureCode = intent.getStringExtra("train_prefecture_code");
        trainLineCode = intent.getStringExtra("train_line_code");
        trainStationCode = intent.getStringExtra("train_station_code");

        onsenPrefectureCode = intent.getStringExtra("onsen_prefecture_code");
        onsenAreaId = IntentExtras.getOnsenAreaId(intent);

        range = intent.getStringExtra("range");
        range = PriceMemoFormatter.defaultIfEmpty(range, "3");

        // Location lookups show only a message on errors and report back through this activity's
        // callbacks.
        messageDialog = new LocationFinder(this);
        messageDialog.setMode(LocationFinder.ErrorMode.SHOW_MESSAGE_ONLY);
        messageDialog.setCallback(this);

        // Integer coordinates are read first; a non-zero pair of double extras then overrides them
        // through GeoUtils.
        longitude = intent.getIntExtra("longitude", 0);
        latitude = intent.getIntExtra("latitude", 0);
        if (latitude != 0 && longitude != 0) {
            currentPoint = new GeoPoint(latitude, longitude);
        }

        double doubleLongitude = intent.getDoubleExtra("longitude", 0);
        double doubleLatitude = intent.getDoubleExtra("latitude", 0);
        if (doubleLongitude != 0 && doubleLatitude != 0) {
            currentPoint = GeoUtils.toGeoPoint(doubleLatitude, doubleLongitude);
        }

        // Restored keys and counts take part in the checks below: a restored version is kept
        // unless search-number extras override it.
        if (savedInstanceState != null) {
            persistentKey = savedInstanceState.getString("dp_persistent_key");
            version = savedInstanceState.getString("_version");
            totalCount = savedInstanceState.getInt("total");
            mapState = savedInstanceState.getBundle("map_state");
            mapSelectedOnRestore = savedInstanceState.getBoolean("map_selected");
            title = savedInstanceState.getString("title", title);
            savedTitle = savedInstanceState.getString("activity_title");
        }
        // The caller's persistent value becomes version, so the rows it stored can be queried
        // directly.
        if (hasSearchNumExtras()) {
            version = intent.getStringExtra("search_num_persistent");
        }

        // Fresh keys are made only when neither the saved state nor the intent supplied one.
        if (version == null) {
            version = newSearchKey();
        }

        if (persistentKey == null) {
            persistentKey = newSearchKey();
        }

        locationSearch = intent.getBooleanExtra("location-search", false);

        routeType = new RouteType(intent);

        prefectureNames2 = new PrefectureLookup(getApplicationContext());
        areaDictionary = new LargeAreaDataSource(getApplicationContext());
        smallAreaNames = new SmallAreaStore(getApplicationContext());
        largeAreaNames = new OnsenAreaDao(getApplicationContext());

        // The flag name depends on whether this is a hotel-name search; the updater reports
        // whether the server enabled it.
        TaxRateUpdater updater = new TaxRateUpdater(this);
        String flgName = "rst0107";
        if (IntentExtras.getHotelName(intent) != null) {
            flgName = "rst0171";
        }
        taxDispFlag = updater.isApiEnabled(flgName);
        // Must run before initViews, which reads searchParams for the keyword title, the sort
        // spinner and the map switch.
        buildSearchParams(intent);
        // Created before initViews because initViews builds cursorProvider on top of it.
        searchHistory = new VersionDao(this.getApplicationContext(), version);
        initViews(intent, !TextUtils.isEmpty(intent.getStringExtra("hotel_name")));
        hotelCursorStore = new AdvertisementDao(this.getApplicationContext(), version);

        // The adapter reads rows from hotelCursorStore and shows prices according to taxDispFlag
        // and the conditions.
        hotelListAdapter = new HotelListAdapter2(this, hotelCursorStore, hotelCondition,
                searchCondition, taxDispFlag, false, persistentKey,
                true);
        // Distances are shown only for 現在地 searches.
        hotelListAdapter.setShowDistance(TextUtils.equals(destination, "現在地"));
        hotelListAdapter.setPlanListener(this);
        resultList.setAdapter(hotelListAdapter);

        fromHotelName = !keywordMode && !TextUtils.isEmpty(intent.getStringExtra("hotel_name"));
        searchSameArea = getIntent().getBooleanExtra("key_search_same_area", false);
        fromAreaVacantRooms = intent.getBooleanExtra("from_area_vacant_rooms", false);

        // Stored rows are replayed only when the extras are present and the store really has rows;
        // otherwise a fresh search starts.
        if (hasSearchNumExtras() && hotelCursorStore.hasEntries()) {
            totalCount = intent.getIntExtra("search_num_total", 0);
            loadedCount = intent.getIntExtra("search_display_per_page", 0);

            restoreResults();

            // With zero hits there is no first row, so no ad impression is tracked.
            String adCode = totalCount == 0 ? null : getAdvertisementCode((Cursor) hotelListAdapter.getItem(0));
            if (!TextUtils.isEmpty(adCode)) {
                AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                        Action.YADO_SEARCH_RESULT_LIST_DISPLAY_SEARCH_ADVERTISEMENT, adCode, true);
            }
        } else {
            startSearch(true, false);
        }

        if (isBrowsingHistoryPage()) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.HOTELS_FROM_BROWSING_HISTORY);
        }

        // The MapView needs onCreate with the saved map state (null on a first start) before its
        // other lifecycle calls.
        mapView.onCreate(mapState);
    }

    /**
     * Inflates the layout and wires the action bar, footer, list, map and geocoder. fromSearchNum
     * picks the subtitle style; the map callback runs later, once the map is ready.
     */
    public final void initViews(Intent intent, boolean fromSearchNum) {
        // The map pane is shown when restored state or the intent's view extra asks for it; the
        // restored flag is cleared so it applies only once.
        boolean showMap = mapSelectedOnRestore || "map".equalsIgnoreCase(intent.getStringExtra("view"));
        mapSelectedOnRestore = false;

        setContentView(R.layout.layout_list);

        boolean dayuse = isFacilityMode();

        actionBar = (JalanActionBar) findViewById(R.id.actionbar);
        // Hotel-name launches that are not freeword searches get the subtitle from
        // buildConditionSubtitle; all others use the condition itself.
        if (fromSearchNum) {
            if (isFreewordSearch()) {
                actionBar.setSubtitle(searchCondition);
            } else {
                actionBar.setSubtitle(buildConditionSubtitle(searchCondition));
            }
        } else {
            actionBar.setSubtitle(searchCondition);
        }

        // Keyword searches use the keyword as title, have no destination and offer a search button
        // that opens the search request.
        if (!keywordMode && searchParams.containsKey("keyword")) {
            title = searchParams.get("keyword");
            destination = null;
            setTitle(title);
            actionBar.addImageButton(R.drawable.ic_search_24dp, v -> onKeywordSearchClicked(v));
        } else {
            String intentTitle = intent.getStringExtra("title");
            String intentDestination = intent.getStringExtra("destination");

            if (!TextUtils.isEmpty(intentTitle)) {
                // The intent's destination is kept only when it matches a complete area, train or
                // onsen pair, an area list, or the 現在地 title.
                if ((largeAreaList != null && !largeAreaList.isEmpty())
                        || (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode))
                        || (!TextUtils.isEmpty(trainPrefectureCode) && !TextUtils.isEmpty(trainStationCode))
                        || (!TextUtils.isEmpty(onsenPrefectureCode) && !TextUtils.isEmpty(onsenAreaId))
                        || TextUtils.equals(intentTitle, "現在地")) {
                    destination = intentDestination;
                }

                title = intentTitle;
                setTitle(intentTitle);
            } else {
                setTitle(this.getTitle());
            }
            if (locationSearch) {
                actionBar.addImageButton(R.drawable.ic_search_24dp, v -> onLocationSearchClicked(v));
            }
        }

        // A 現在地 destination or a location search both turn on current-location behaviour.
        if (TextUtils.equals(destination, "現在地") || locationSearch) {
            useCurrentLocation = true;
        }

        actionBar.addTextButton(getString(R.string.label_change_condition), v -> onConditionClicked(v));

        footerBar = (JalanFooterBar) findViewById(R.id.footer_action);
        // The distance sort option is offered only when a point is known.
        footerBar.setSortOptions(isFreewordSearch(), currentPoint != null);
        footerBar.setOnTouchListener(this);

        switchMapListButton = footerBar.getSwitchMapListButton();
        // Old listeners are cleared before adding the label updater, so the label follows the
        // checked state exactly once.
        switchMapListButton.clearOnCheckedChangeListeners();
        switchMapListButton.addOnCheckedChangeListener((buttonView, isChecked) ->
                updateMapSwitchLabel(buttonView, isChecked));
        switchMapListButton.setChecked(showMap);
        // The map/list switch stays disabled until results arrive; restoreResults and
        // onResult enable it.
        switchMapListButton.setEnabled(false);
        switchMapListButton.setOnClickListener(v -> onMapSwitchClicked(v));
        // Keyword results stay in the list; the switch is hidden.
        if (searchParams.containsKey("keyword")) {
            switchMapListButton.setVisibility(View.GONE);
        }

        resultList = (ListView) findViewById(android.R.id.list);
        resultList.setOnItemClickListener(this);
        resultList.setSelector(R.drawable.bg_list_selector);
        resultList.setDivider(null);
        resultList.setOnScrollListener(this);

        emptyView = (ScrollView) findViewById(android.R.id.empty);

        // The list footer holds both the load-more row and the sort description; it starts idle.
        loadMoreView = new ListFooterView(this);
        loadMoreView.setLoading(false);
        resultList.addFooterView(loadMoreView);
        loadMoreView.setOnClickListener(v -> onLoadMoreClicked(v));

        // Banners appear only with the feature toggle off, a banner refusal setting of "0" and
        // outside day-use mode.
        if (!FeatureToggle.isEnabled() &&
                TextUtils.equals(AppSettings.getGttBannerRefuse(HotelsActivity.this), "0") && !dayuse) {
            BannerHelper.showBannersIfNeeded(HotelsActivity.this);
        }

        mapView = (MapView) findViewById(R.id.map_view);
        // Everything that needs the map object is set up here, because the map arrives
        // asynchronously.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override public void onMapReady(GoogleMap customMap) {
                googleMap = customMap;

                cameraController = new MapCameraController(HotelsActivity.this, customMap);
                // Starts at zoom 13 on the known point, or on the controller's default centre when
                // there is none.
                if (currentPoint == null) {
                    cameraController.moveCamera(MapCameraController.DEFAULT_CENTER, 13.0F, false, false);
                } else {
                    cameraController.moveCamera(GeoUtils.pointToLatLng(currentPoint), 13.0F, false, false);
                }

                // Bottom padding equal to the action bar height is applied after the first layout
                // pass, when the height is known; the listener removes itself so it runs once.
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        customMap.setPadding(0, 0, 0, actionBar.getHeight());
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

                // With auto-search on, the search-centre pin is placed on the known point.
                if (footerBar.getAutoSearchButton().isChecked()) {
                    if (currentPoint != null) {
                        placeMarker(GeoUtils.pointToLatLng(currentPoint));
                    }
                }
                cameraController.setOnCameraChangeListener((controller, latLng, target, b) -> onCameraChange(controller, latLng, target, b));

                // Map searches from the top screen turn on the my-location layer right away.
                if (intent.getBooleanExtra("key_map_search_from_top", false)) {
                    updateMyLocation();
                }
                // onCameraIdle applies bounds or a parked centre once the map has finished
                // loading.
                googleMap.setOnMapLoadedCallback(() -> onCameraIdle());

                UiSettings uiSettings = customMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setCompassEnabled(false);

                // Info windows read the same cursor as the markers, whose snippet holds the row
                // position.
                googleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(HotelsActivity.this, cursorProvider, taxDispFlag));
                googleMap.setOnInfoWindowClickListener(marker -> onInfoWindowClick(marker));
                googleMap.setOnInfoWindowLongClickListener(marker -> onMarkerInfoClick(marker));
                // dayuse is captured once, so marker taps track analytics according to the mode at
                // creation.
                googleMap.setOnMarkerClickListener(marker -> onMarkerClick(dayuse, marker));

                // Results may have arrived before the map was ready, so markers are drawn now.
                redrawMarkers();
            }
        });

        mapViewport = new ReverseGeocoder(getApplicationContext());
        mapViewport.setListener(this);
        cursorProvider = new HotelCursor(searchHistory);

        footerBar.getFilterButton().setOnClickListener(v -> onFilterClicked(v));
        setupSortSpinner();
        updateDescription();
        // With auto-search on, the manual search button is disabled; the two always toggle
        // together.
        boolean autoSearch = intent.getBooleanExtra("auto-search", false);
        footerBar.getSearchButton().setEnabled(!autoSearch);
        footerBar.getSearchButton().setOnClickListener(v -> onSearchClicked(v));
        footerBar.getAutoSearchButton().setChecked(autoSearch);
        footerBar.getAutoSearchButton().setOnCheckedChangeListener((view, isChecked) -> onAutoSearchChanged(view, isChecked));

        // Browsing-history and sales-station searches cannot search by map position, so both map
        // search controls are hidden.
        if (isBrowsingHistoryPage() ||
                hasSscExtra()) {
            footerBar.getAutoSearchButton().setVisibility(View.GONE);
            footerBar.getSearchButton().setVisibility(View.GONE);
        }

        searchState = new ListMapSwitcher(this, R.id.map_fragment, R.id.map_view);
        // Shows the chosen pane and tracks the view; in list mode this also recomputes title and
        // area.
        refreshSearch(showMap, false);

        // Assigned last; restoreResults and onResult hide it, so they must run after initViews.
        loadingView = (LoadingView) findViewById(R.id.progress_loading);
    }

    /**
     * Shows rows that were already stored under version without a request. Totals come from the
     * intent extras, and the footer, sort and map centre are set up as onResult would.
     */
    public final void restoreResults() {
        // With glimpse extras, the glimpse conditions and persistent key are rebuilt so plan rows
        // cached by the caller show up.
        if (hasDpGlimpseExtras()) {
            restoreSearchFromExtras();
        }

        loadingView.setVisibility(View.GONE);
        actionBar.setTotal(totalCount);
        CursorRefresher.refreshCursor(hotelListAdapter);
        resultList.setAdapter(hotelListAdapter);
        // A known point is written into searchParams so later pages and sort changes search around
        // the same point.
        if (currentPoint != null) {
            searchParams.put("x", String.valueOf(currentPoint.getLongitude()));
            searchParams.put("y", String.valueOf(currentPoint.getLatitude()));
            String rangeParam = PriceMemoFormatter.defaultIfNull(range, "3");
            searchParams.put("range", rangeParam);
        }

        if (!searchParams.containsKey("keyword")) {
            // The listener is detached while the selection is set, so setting it does not count as
            // a user choice and start a search.
            footerBar.getSortSpinner().setOnItemSelectedListener(null);
            footerBar.setSortOptions(isFreewordSearch(), currentPoint != null || useCurrentLocation);
            String sort = searchParams.get("order");
            footerBar.setSpinnerSelectItem(sort);
            footerBar.getSortSpinner().setOnItemSelectedListener(sortListener);
        }

        // Point searches with no chosen order default to tag "4"; applySortOrder stores it and, in
        // list mode, starts a refresh search.
        if ((currentPoint != null || useCurrentLocation) && !searchParams.containsKey("order")) {
            footerBar.setSpinnerSelectItem("4");
            applySortOrder("4");
        }

        footerBar.setVisibility(View.VISIBLE);
        refreshList();
        switchMapListButton.setEnabled(true);
        updateCenterFromCursor();

        // With 10 or fewer rows loaded the load-more row is hidden and disabled, even where
        // refreshList just showed it.
        if (loadedCount <= 10) {
            loadMoreView.setLoadMoreVisibility(View.GONE);
            loadMoreView.setEnabled(false);
        }
    }

    /**
     * Builds both glimpse condition holders from the parcelled search condition. The caller's
     * version becomes persistentKey so the stored glimpse rows are found.
     */
    public final void restoreSearchFromExtras() {
        SearchHotelCondition condition = (SearchHotelCondition) getIntent()
                .getParcelableExtra("key_search_num_search_hotel_condition");
        String convertedPrefectureCode;
        // Some conditions ask for the large area code to be turned into a prefecture code through
        // the area dictionary.
        if (condition.isConvertLargeAreaCodeToPrefectureCode()) {
            convertedPrefectureCode = areaDictionary.getPrefectureCode(condition.getLargeAreaCode());
        } else {
            convertedPrefectureCode = null;
        }
        persistentKey = version;
        secondDpConditions = SearchParamBuilder.buildSearchCondition(condition, convertedPrefectureCode);
        firstDpConditions = SearchParamBuilder.buildSearchCondition(condition, convertedPrefectureCode);
        hotelListAdapter.setPlanGlimpseEnabled(true);
        hotelListAdapter.setSearchKey(version);
    }

    /**
     * Parks a centre for the map: the first cursor row's y and x when no point is known, or the
     * point itself for current-location searches.
     */
    public final void updateCenterFromCursor() {
        Cursor cursor = cursorProvider.getCursor();
        if (currentPoint == null) {
            // moveToNext from the cursor's position; on a fresh cursor at -1 this is the first
            // row.
            if (cursor.moveToNext()) {
                pendingCenter = GeoUtils.toLatLng(cursor.getInt(cursor.getColumnIndexOrThrow("y")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("x")));
            }
        } else if (useCurrentLocation) {
            pendingCenter = GeoUtils.pointToLatLng(currentPoint);
        }
    }

    /**
     * Also true for a task that exists but has not finished; false when none was started.
     */
    public final boolean isSearchRunning() {
        return searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public final void updateDescription() {
        if (isFacilityMode()) {
            // The footer text names the selected sort item and differs between day-use and stay
            // facilities.
            loadMoreView.setDescriptionText(String.format("検索結果は利用施設を%sで表示しています。", footerBar.getSpinnerSelectedItemName()));
        } else {
            loadMoreView.setDescriptionText(String.format("検索結果は宿泊施設を%sで表示しています。", footerBar.getSpinnerSelectedItemName()));
        }
    }

    /**
     * Clears the launch guard and forwards resume to the MapView. After the first resume,
     * current-location searches refresh the my-location layer and re-request permission when the
     * finder is paused.
     */
    @Override public void onResume() {
        super.onResume();
        adLaunched = false;
        actionBar.requestFocus();

        mapView.onResume();

        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        if (useCurrentLocation) {
            updateMyLocation();
            if (messageDialog.isPaused()) {
                requestLocationPermissions();
            }
        }

        trackSearchView();
    }

    /**
     * Tracks whether the activity has reached RESUMED at least once.
     */
    public enum ResumeState {
        INIT,
        FIRST_RESUMED;

        /**
         * compareTo on enum constants is zero only for the same constant, so this is an identity
         * check.
         */
        public boolean isFirstResumed() {
            return FIRST_RESUMED.compareTo(this) == 0;
        }

        public boolean isInit() {
            return INIT.compareTo(this) == 0;
        }
    }

    /**
     * Converts the launcher's permission map into parallel name and grant arrays for
     * requestLocationPermission.
     */
    private void onPermissionsResult(@NonNull Map<String, Boolean> permissions) {
        Set<String> keys = permissions.keySet();
        String[] grantedResults = keys.toArray(new String[0]);
        Boolean[] permissionResults = permissions.values().toArray(new Boolean[0]);
        requestLocationPermission(grantedResults, permissionResults);
    }

    /**
     * Handles the result of the location request with code 100. Denial falls back to onTimeout, a
     * permanent denial shows a dialog except the first time, and a grant starts the location
     * finder.
     */
    public final void requestLocationPermission(@NonNull String[] permissions, @NonNull Boolean[] grants) {
        if (permissionRequestCode == 100) {
            permissionGranted = false;
            PermissionUtils.notifyResults(this, permissions, grants, new PermissionUtils.PermissionResultCallback() {
                @Override
                public void onPermissionsDenied(@NonNull String[] permissions) {
                    // Ignored once a grant in the same round has already been handled.
                    if (permissionGranted) return;
                    final PermissionUtils.PermissionResultCallback callback = this;

                    // The follow-up is posted to a Handler so it runs after the callback returns.
                    new Handler().post(() -> notifyTimeout());
                }

                @Override
                public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                    if (permissionGranted) return;
                    // The first permanent denial is handled like a plain denial and clears the
                    // first-denial flag; later ones show the explanation dialog.
                    if (AppSettings.isFirstLocationPermissionDenied(getApplicationContext())) {
                        AppSettings.setFirstLocationPermissionDenied(getApplicationContext(), false);
                        onPermissionsDenied(permissions);
                    } else {
                        new Handler().post(() -> showPermissionDeniedDialog());
                    }
                }

                @Override
                public void onPermissionsGranted(@NonNull String[] permissions) {
                    // A grant of any permission starts the finder; permissionGranted becomes true
                    // only when exactly one permission is reported.
                    if (permissions.length >= 1) {
                        new Handler().post(() -> startLocationRequest());
                        permissionGranted = (permissions.length == 1);
                    }
                }

                private void startLocationRequest() {
                    messageDialog.start();
                }

                private void notifyTimeout() {
                    HotelsActivity.this.onTimeout();
                }

                private void showPermissionDeniedDialog() {
                    String title = getString(R.string.title_permission_required);
                    String message = getString(R.string.message_permission_required_location);
                    MessageDialog4.newInstance(title, message)
                            .showWithTransaction(getSupportFragmentManager(), null, true);
                }
            });
        }
    }

    /**
     * Resumes the location finder, marks request code 100, and asks for fine and coarse location
     * once the rationale check completes.
     */
    public final void requestLocationPermissions() {
        messageDialog.resume();

        permissionRequestCode = 100;
        String[] arrays = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Nothing is shown when a rationale is due; the request is launched only from
        // onPermissionsCheckComplete.
        PermissionUtils.notifyRationale(this, arrays, new PermissionUtils.PermissionRationaleCallback() {
            @Override
            public void onShouldShowRequestPermissionRationale(@NonNull String[] permissions) {

            }

            @Override
            public void onPermissionsCheckComplete(@NonNull String[] permissions) {
                permissionLauncher.launch(permissions);
            }
        });
    }

    /**
     * Turns a fix into currentPoint and the integer coordinates and enables the my-location layer.
     * It resets range from the intent, defaulting to "3", and starts a refresh search around the
     * fix.
     */
    @Override
    public void onLocation(Location location) {
        currentPoint = GeoUtils.toGeoPoint(location.getLatitude(), location.getLongitude());
        longitude = currentPoint.getLongitude();
        latitude = currentPoint.getLatitude();
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        Intent intent = this.getIntent();
        range = intent.getStringExtra("range");
        range = PriceMemoFormatter.defaultIfEmpty(range, "3");

        AnalyticsUtils.getInstance(getApplication()).
                trackLocation(Action.YADO_SEARCH_RESULT_ACQUISITION_CURRENT_PRESENT_SUCCESS, location);

        startSearch(true, false);
    }

    /**
     * A last known location is treated exactly like a fresh fix.
     */
    @Override
    public void onLastLocation(Location location) {
        onLocation(location);
    }

    @Override
    public void onConfirm() {

    }

    /**
     * Back with search-number extras closes the screen with RESULT_OK instead of the default back
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (hasSearchNumExtras() && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads the cursor's current row without moving it. A row with hotel code "H1" and ad code
     * "A9" gives "H1_A9"; an empty ad code, an empty cursor or a null cursor gives null.
     */
    public final String getAdvertisementCode(Cursor cursor) {
        String adCode = null;
        if (cursor != null && cursor.getCount() != 0) {
            String advCodeTemp = cursor.getString(cursor.getColumnIndexOrThrow("advCd"));
            if (!TextUtils.isEmpty(advCodeTemp)) {
                adCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"))
                        + "_" + advCodeTemp;
            }
        }

        return adCode;
    }

    /**
     * Builds a summary of both glimpse answers. When both statuses are not "200" and neither first
     * error is W_MUW5034, it joins every error id with commas. Otherwise it records matched/total
     * page codes, so codes "a,b,c" with two found by either carrier give "2_3".
     */
    public final void logSearchResult(@NonNull String status1, @Nullable List<DpJsonClient.DpBaseResponse.DpError> errorList1,
                                 @NonNull String status2, @Nullable List<DpJsonClient.DpBaseResponse.DpError> errorList2,
                                 @Nullable String hotelCodes) {
        StringBuilder hotelCodeErrorInfo = new StringBuilder();

        if (!"200".equals(status1) && errorList1 != null && !errorList1.isEmpty() && !"W_MUW5034".equalsIgnoreCase(errorList1.get(0).messageId)
                && !"200".equals(status2) && errorList2 != null && !errorList2.isEmpty() && !"W_MUW5034".equalsIgnoreCase(errorList2.get(0).messageId)) {
            for (DpJsonClient.DpBaseResponse.DpError error : errorList1) {
                if (error != null && !TextUtils.isEmpty(error.messageId)) {
                    if (hotelCodeErrorInfo.length() != 0) {
                        hotelCodeErrorInfo.append(",");
                    }
                    hotelCodeErrorInfo.append(error.messageId);
                }
            }

            for (DpJsonClient.DpBaseResponse.DpError error : errorList2) {
                if (error != null && !TextUtils.isEmpty(error.messageId)) {
                    if (hotelCodeErrorInfo.length() != 0) {
                        hotelCodeErrorInfo.append(",");
                    }
                    hotelCodeErrorInfo.append(error.messageId);
                }
            }
        } else {
            if (hotelCodes != null) {
                String[] hotelcode = hotelCodes.split(",");
                int dpMatchedCount = 0;
                for (String code : hotelcode) {
                    if (firstHotelCodes.containsKey(code) || secondHotelCodes.containsKey(code)) {
                        dpMatchedCount++;
                    }
                }

                hotelCodeErrorInfo.append(dpMatchedCount).append("_").append(hotelcode.length);
            }
        }
    }

    /**
     * Returns comma-joined hotel codes of rows startIndex to startIndex + loadCount - 1 from the
     * store of the given version, skipping empty codes. Start 10 and count 10 over 15 rows give
     * rows 10 to 14.
     */
    public final String collectHotelCodes(int startIndex, int loadCount, String version) {
        StringBuilder hotelCodes = new StringBuilder();

        Cursor cursor = new AdvertisementDao(getApplicationContext(), version).query(new String[]{"hotel_code"});
        int count = startIndex + loadCount;
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = startIndex; i < cursor.getCount() && i < count; i++) {
                if (cursor.moveToPosition(i)) {
                    String code = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
                    if (!TextUtils.isEmpty(code)) {
                        if (hotelCodes.length() != 0) {
                            hotelCodes.append(",");
                        }
                        hotelCodes.append(code);
                    }
                }
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        return hotelCodes.toString();
    }

    /**
     * Runs under responseLock so the main result and the two plan-glimpse callbacks update the
     * carrier state one at a time. A successful page with hits is held in pendingResult and only
     * reaches onResult after both glimpse calls answer; any other outcome goes straight
     * through.
     */
    public final void handleSearchTaskResult(HotelListParser parser) {
        // Earlier glimpse calls are cancelled before each page, so their answers cannot be mixed
        // with this page.
        responseLock.lock();
        try {
            cancelGlimpseApis();

            // A null parser means no result to deliver; nothing is shown.
            if (parser == null) {
                return;
            }

            int statusCode = parser.statusCode;
            // Only a 200 page with at least one hit can wait for glimpse answers; zero hits, an
            // unknown count (-1) or an error go straight to onResult.
            if (statusCode == 200 && parser.resultCount != -1 && parser.resultCount != 0) {
                pendingResult = parser;

                if (persistentKey == null) {
                    persistentKey = newSearchKey();
                }

                // Carrier state from the previous page is cleared before new calls start.
                firstResultStatus = null;
                firstErrorList = null;
                firstHotelCodes.clear();
                secondResultStatus = null;
                secondErrorList = null;
                secondHotelCodes.clear();
                // The page's rows start at displayFrom - 1, moved one further when the store has
                // an ad row; displayFrom 11 with an ad gives start 11 and, with 10 per page, rows
                // 11 to 20.
                hotelCodeList = collectHotelCodes(parser.displayFrom - 1 +
                                (new AdvertisementDao(getApplicationContext(), version).hasAdvertisementCode() ? 1 : 0),
                        parser.displayPerPage, version);

                String accessToken = JalanAuth.getAccessToken(getApplicationContext());

                firstDpConditions = new DpUtils.ConditionHolder();
                secondDpConditions = new DpUtils.ConditionHolder();

                firstDpConditions.searchCondition.applySearchCondition(searchCondition);
                firstDpConditions.hotelCondition.applyCondition(hotelCondition);
                firstDpConditions.planCondition.applyPlanCondition(planCondition);
                secondDpConditions.searchCondition.applySearchCondition(searchCondition);
                secondDpConditions.hotelCondition.applyCondition(hotelCondition);
                secondDpConditions.planCondition.applyPlanCondition(planCondition);

                // Both carriers are queried with no price limits, whatever the hotel search used.
                firstDpConditions.searchCondition.minPrice = 0;
                firstDpConditions.searchCondition.maxPrice = 0;

                secondDpConditions.searchCondition.minPrice = 0;
                secondDpConditions.searchCondition.maxPrice = 0;

                // Short prefecture codes are replaced by the prefecture of the large area,
                // matching the choice in executeSearch.
                if (prefectureCode != null && prefectureCode.length() < 6) {
                    firstDpConditions.locationCondition.prefectureCode = areaDictionary.getPrefectureCode(largeAreaCode);
                    secondDpConditions.locationCondition.prefectureCode = areaDictionary.getPrefectureCode(largeAreaCode);
                } else {
                    firstDpConditions.locationCondition.prefectureCode = prefectureCode;
                    secondDpConditions.locationCondition.prefectureCode = prefectureCode;
                }

                firstDpConditions.locationCondition.largeAreaCode = largeAreaCode;
                firstDpConditions.locationCondition.smallAreaCode = smallAreaCode;

                secondDpConditions.locationCondition.largeAreaCode = largeAreaCode;
                secondDpConditions.locationCondition.smallAreaCode = smallAreaCode;

                if (canUseGlimpse(getApplicationContext(), accessToken, firstDpConditions.searchCondition, largeAreaList)) {
                    // Both flags go false before either call starts, so onScroll waits and
                    // delivery happens only after both answer.
                    firstListLoaded = false;
                    secondListLoaded = false;
                    hotelListAdapter.setPlanGlimpseEnabled(true);
                    hotelListAdapter.setSearchKey(persistentKey);

                    // Both carriers report into handleGlimpseResult with their carrier id; the
                    // save callbacks are empty.
                    planGlimpseApiFirst = new DpPlanGlimpseApi(this.getApplicationContext(),
                            new DpPlanGlimpseApi.Listener() {
                                @Override
                                public void onApiFinished(DpHotelListResponse response, int[] hotelCodes, int carrierId) {
                                    handleGlimpseResult(response, carrierId);
                                }

                                @Override
                                public void onSaveResponse(DpHotelListResponse response, int carrierId) {
                                }
                            }, 1, persistentKey);

                    planGlimpseApiFirst.startApi(hotelCodeList, firstDpConditions, accessToken);

                    planGlimpseApiSecond = new DpPlanGlimpseApi(this.getApplicationContext(),
                            new DpPlanGlimpseApi.Listener() {
                                @Override
                                public void onApiFinished(DpHotelListResponse response, int[] hotelCodes, int carrierId) {
                                    handleGlimpseResult(response, carrierId);
                                }

                                @Override
                                public void onSaveResponse(DpHotelListResponse response, int carrierId) {
                                }
                            }, 2, persistentKey);

                    planGlimpseApiSecond.startApi(hotelCodeList, secondDpConditions, accessToken);
                } else {
                    // Without glimpse the adapter hides plan rows and the page is shown at once.
                    hotelListAdapter.setPlanGlimpseEnabled(false);

                    onResult(parser);
                }
            } else {
                onResult(parser);
            }
        } finally {
            responseLock.unlock();
        }
    }

    /**
     * Records one carrier's answer under responseLock; a null response counts as an answer without
     * data. When both carriers have answered, the held page goes to onResult.
     */
    public final void handleGlimpseResult(@Nullable DpHotelListResponse response, int carrierId) {
        responseLock.lock();
        try {
            // While finishing, the held page is handed to onResult if either carrier answered;
            // onResult checks isFinishing too and so takes its failure path.
            if (isFinishing()) {
                if (firstListLoaded || secondListLoaded) {
                    onResult(pendingResult);
                }

                return;
            }

            // Carrier id 1 fills the first set; any other id is treated as carrier 2.
            if (carrierId == 1) {
                firstListLoaded = true;
                if (response != null) {
                    firstResultStatus = response.resultStatus;
                    firstErrorList = response.errorList;
                    firstHotelCodes.clear();

                    if (response.response != null && response.response.hotelList != null) {
                        for (DpHotel hotel : response.response.hotelList) {
                            firstHotelCodes.put(hotel.hotelCode, "");
                        }
                    }
                } else {
                    firstResultStatus = null;
                    firstErrorList = null;
                    firstHotelCodes.clear();
                }
            } else {
                secondListLoaded = true;

                if (response != null) {
                    secondResultStatus = response.resultStatus;
                    secondErrorList = response.errorList;
                    secondHotelCodes.clear();

                    if (response.response != null && response.response.hotelList != null) {
                        for (DpHotel hotel : response.response.hotelList) {
                            secondHotelCodes.put(hotel.hotelCode, "");
                        }
                    }
                } else {
                    secondResultStatus = null;
                    secondErrorList = null;
                    secondHotelCodes.clear();
                }
            }

            // Status logging needs non-null statuses from both carriers; delivery does not.
            if (firstListLoaded && secondListLoaded) {
                if (firstResultStatus != null && secondResultStatus != null) {
                    logSearchResult(firstResultStatus, firstErrorList, secondResultStatus, secondErrorList, hotelCodeList);
                }

                // If the main task still reports RUNNING, delivery is skipped here.
                if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
                    onResult(pendingResult);
                }
            }
        } finally {
            responseLock.unlock();
        }
    }

    /**
     * Applies one result page under resultLock. A 200 page with a known count updates totals,
     * list, footer and map, while a zero-hit page shows the no-results message. Any other case
     * shows a failure toast and message.
     */
    @Override
    public void onResult(HotelListParser parser) {
        resultLock.lock();
        try {
            loadingView.setVisibility(View.GONE);
            resultList.setEmptyView(emptyView);

            // The returned button is not used.
            footerBar.getFilterButton();

            if (!isFinishing() && parser.statusCode == 200) {
                int resultCount = parser.resultCount;
                if (resultCount != -1) {
                    totalCount = resultCount;
                    // Counts the page size, not the rows actually returned; executeSearch uses it
                    // for the next start index.
                    loadedCount += parser.displayPerPage;
                    actionBar.setTotal(resultCount);
                    CursorRefresher.refreshCursor(hotelListAdapter);

                    if (resultList.getAdapter() == null) {
                        resultList.setAdapter(hotelListAdapter);
                    }

                    // loadedCount is still 0 only when every page so far reported zero per page;
                    // title and area are then recomputed and the empty view is scrolled to its
                    // top.
                    if (loadedCount == 0 && searchCondition != null) {
                        updateTitleAndArea();
                        emptyView.scrollTo(0, 0);
                    } else if (isBrowsingHistoryPage()) {
                        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.HOTELS_FROM_BROWSING_HISTORY_SEARCH_HIT);
                    }

                    refreshList();
                    showOrderWarning();

                    if (loadedCount > 0) {
                        switchMapListButton.setEnabled(true);

                        // Map centring and success tracking happen only when the parser reports
                        // distances enabled.
                        if (parser.distanceEnabled) {
                            trackSearchResult(parser);
                            Cursor cursor = cursorProvider.getCursor();
                            if (cursor.requery()) {
                                if (currentPoint == null) {
                                    if (cursor.moveToNext()) {
                                        // Fitting all hits into view applies only to hotel-id
                                        // searches with more than one row.
                                        boolean multipleResults = cursor.getCount() > 1 && searchParams.containsKey("h_id");
                                        // With bounds already computed, the camera just moves to
                                        // the first hit at zoom 13.
                                        if (multipleResults && mapBounds != null) {
                                            cursor.moveToPosition(-1);
                                            if (cursor.moveToNext()) {
                                                // Column 14 takes the place the "y" column takes in
                                                // updateCenterFromCursor, and column 13 that of "x".
                                                LatLng latLng = GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13));
                                                if (cameraController != null) {
                                                    cameraController.moveCamera(latLng, 13.0F, false, false);
                                                }
                                            }
                                        } else if (multipleResults) {
                                            cursor.moveToPosition(-1);
                                            int maxY = Integer.MIN_VALUE;
                                            int minY = Integer.MAX_VALUE;
                                            int minX = Integer.MAX_VALUE;
                                            int maxX = Integer.MIN_VALUE;
                                            // Collects the bounding box of every hit in integer
                                            // coordinates.
                                            while (cursor.moveToNext()) {
                                                minY = Math.min(minY, cursor.getInt(14));
                                                maxY = Math.max(maxY, cursor.getInt(14));
                                                minX = Math.min(minX, cursor.getInt(13));
                                                maxX = Math.max(maxX, cursor.getInt(13));
                                            }
                                            // Midpoint computed as half the span plus the minimum,
                                            // in integer division; y from 100 to 301 gives 100 +
                                            // 100 = 200.
                                            LatLng centerLatLng = GeoUtils.toLatLng((maxY - minY) / 2 + minY, (maxX - minX) / 2 + minX);
                                            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                                            LatLng minBoundPoint = GeoUtils.toLatLng(minY, minX);
                                            LatLng maxBoundPoint = GeoUtils.toLatLng(maxY, maxX);
                                            bounds.include(minBoundPoint);
                                            bounds.include(maxBoundPoint);
                                            mapBounds = bounds.build();
                                            // With a camera controller the centre is stored for
                                            // later searches; without one it is parked until the
                                            // map exists.
                                            if (cameraController != null) {
                                                mapCenter = centerLatLng;
                                            } else {
                                                pendingCenter = centerLatLng;
                                            }
                                        } else {
                                            LatLng latLng = GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13));
                                            if (cameraController != null) {
                                                cameraController.moveCenter(latLng, false);
                                            } else {
                                                pendingCenter = latLng;
                                            }
                                        }
                                    }
                                } else if (useCurrentLocation) {
                                    if (cameraController != null) {
                                        cameraController.moveCenter(GeoUtils.pointToLatLng(currentPoint), false);
                                    } else {
                                        pendingCenter = GeoUtils.pointToLatLng(currentPoint);
                                    }
                                } else if (cameraController != null && (!TextUtils.isEmpty(trainPrefectureCode) || !TextUtils.isEmpty(trainStationCode))) {
                                    cameraController.moveCenter(GeoUtils.pointToLatLng(currentPoint), false);
                                } else if (cursor.moveToNext()) {
                                    LatLng latLng = GeoUtils.toLatLng(cursor.getInt(14), cursor.getInt(13));

                                    if (cameraController != null) {
                                        // Later pages move the map to their first hit only when
                                        // the pin's info window is not open.
                                        if (mapMarker != null && !mapMarker.isInfoWindowShown()) {
                                            cameraController.moveCenter(latLng, false);
                                        }
                                    }
                                }
                                // Map-view launches reverse-geocode the camera target so the title
                                // shows the address.
                                if ("map".equalsIgnoreCase(getIntent().getStringExtra("view"))) {
                                    if (googleMap != null) {
                                        // 地図の中心をリバースジオコーディング
                                        CameraPosition cp = googleMap.getCameraPosition();
                                        LatLng targetl = cp.target;
                                        LatLng target = new LatLng(targetl.latitude, targetl.longitude);
                                        mapViewport.resolve(target);
                                    }
                                }
                            }
                        }
                        return;
                    }

                    // Reached for a 200 page with zero loaded rows: the no-results message is
                    // shown and the empty result is tracked.
                    showErrorDialog();

                    trackSearchResult(parser);
                    return;
                }
            }

            // Status 503 gets a service-unavailable toast; any other failure gets the generic one.
            if (parser.statusCode == 503) {
                ToastUtils.show(getApplicationContext(), R.string.message_service_unavailable);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.toast_search_failed);
            }

            loadMoreView.setLoading(false);
            ((TextView) findViewById(R.id.search_result_message)).setText(getString(R.string.message_search_failed));
            errorStringRes = R.string.message_search_failed;
            AnalyticsUtils.getInstance(getApplication()).trackAction(
                    searchChanged ? Action.YADO_SEARCH_RESULT_YADO_CHANGE_SEARCH_FAILURE
                            : Action.YADO_SEARCH_RESULT_YADO_SEARCH_FAILURE);

            searchChanged = false;
        } finally {
            resultLock.unlock();
        }
    }

    /**
     * Sends the search-success event with conditions, sort name, total, area codes, small area,
     * sales station, keyword and ad code. The A/B flag selects the overload with an extra null
     * argument.
     */
    public final void trackSearchResult(HotelListParser parser) {
        StringBuilder largeAreaCode = new StringBuilder();
        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            for (AreaExpandableListFragment.AreaItem item : largeAreaList) {
                if (largeAreaCode.length() > 0) {
                    largeAreaCode.append(",");
                }

                // Multi-area searches report each area as "LA" plus its code, comma-joined; two
                // areas 01 and 02 give "LA01,LA02".
                largeAreaCode.append("LA").append(item.largeAreaCode);
            }
        } else {
            largeAreaCode.append(routeType.getLargeAreaCode());
        }

        String adCode = parser.resultCount == 0 ? null : getAdvertisementCode((Cursor) hotelListAdapter.getItem(0));
        if (!TextUtils.isEmpty(adCode)) {
            AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                    Action.YADO_SEARCH_RESULT_LIST_DISPLAY_SEARCH_ADVERTISEMENT, adCode, true);
        }

        String largeAreaCodeStr = largeAreaCode.toString();
        String smallAreaCode = null;
        // Train searches report the title as small area; "location" area routes report the first
        // row's small-area name when there are hits.
        if (!TextUtils.isEmpty(trainStationCode)) {
            smallAreaCode = this.title;
        } else if ("location".equals(largeAreaCodeStr)) {
            if (parser.resultCount > 0) {
                Cursor cursor = (Cursor) hotelListAdapter.getItem(0);
                smallAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("small_area_name"));
            }
        } else {
            smallAreaCode = routeType.getSmallAreaCode();
        }

        if (!TextUtils.isEmpty(abTestFlag19)) {
            AnalyticsUtils.getInstance(getApplication()).fireWithConditionsEvent(
                    searchChanged ? Action.YADO_SEARCH_RESULT_YADO_CHANGE_SEARCH_SUCCESS : Action.YADO_SEARCH_RESULT_YADO_SEARCH_SUCCESS,
                    searchCondition, hotelCondition, planCondition,
                    footerBar.getSpinnerSelectedItemName(), totalCount, largeAreaCodeStr,
                    smallAreaCode,
                    null, searchParams.get("ssc"),
                    searchParams.get("keyword"), parser.analyticsEvent, adCode);
        } else {
            AnalyticsUtils.getInstance(getApplication()).fireWithConditionsEvent(
                    searchChanged ? Action.YADO_SEARCH_RESULT_YADO_CHANGE_SEARCH_SUCCESS : Action.YADO_SEARCH_RESULT_YADO_SEARCH_SUCCESS,
                    searchCondition, hotelCondition, planCondition,
                    footerBar.getSpinnerSelectedItemName(), totalCount, largeAreaCodeStr,
                    smallAreaCode,
                    searchParams.get("ssc"),
                    searchParams.get("keyword"), parser.analyticsEvent, adCode);
        }

        searchChanged = false;
    }

    /**
     * On the map a no-results toast is shown; in the list a dialog shows errorStringRes.
     */
    public final void showErrorDialog() {
        if (searchState.getMapVisibility() == View.VISIBLE) {
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.message_no_search_results));
        } else {
            MessageDialog3.newInstance(getString(errorStringRes)).showWithTransaction(getSupportFragmentManager(), null, true);
        }
    }

    /**
     * Does nothing until a map centre has been recorded.
     */
    public final void searchAtCenter(Event event) {
        if (mapCenter != null) {
            searchAtLocation(mapCenter, event);
        }
    }

    /**
     * Runs a radius search at a map position. Positions outside a fixed coordinate window are
     * refused with a toast; otherwise all area fields are cleared and a refresh search runs at the
     * new point with a range taken from the visible map.
     */
    public final void searchAtLocation(LatLng target, Event event) {
        GeoPoint point = GeoUtils.toGeoPoint(target);
        if (point.getLongitude() < 439200000 || point.getLongitude() > 554400000
                || point.getLatitude() < 72000000 || point.getLatitude() > 165600000) {
            ToastUtils.show(getApplicationContext(), "指定地点は検索範囲外です。");
            return;
        }

        currentPoint = point;
        longitude = currentPoint.getLongitude();
        latitude = currentPoint.getLatitude();
        // Area-less titles come from reverse geocoding, except for sales-station and keyword
        // searches, which keep their titles.
        if (!searchParams.containsKey("ssc") && !searchParams.containsKey("keyword")) {
            setTitle(R.string.title_from_area);
            mapViewport.resolve(target);
        }
        destination = null;
        useCurrentLocation = false;

        String frPrefectureCode = null;
        prefectureCode = frPrefectureCode;
        String frLargeAreaCode = null;
        largeAreaCode = frLargeAreaCode;
        String frSmallAreaCode = null;
        smallAreaCode = frSmallAreaCode;

        // 鉄道
        String frTrainPrefectureCode = null;
        trainPrefectureCode = frTrainPrefectureCode;
        String frTrainLineCode = null;
        trainLineCode = frTrainLineCode;
        String frTrainStationCode = null;
        trainStationCode = frTrainStationCode;

        // 温泉地
        String frOnsenPrefectureCode = null;
        onsenPrefectureCode = frOnsenPrefectureCode;
        String frOnsenAreadId = null;
        onsenAreaId = frOnsenAreadId;

        range = String.valueOf(MapCameraController.calculateRange(googleMap, footerBar));
        selectMapInfo = null;
        largeAreaList = null;
        searchSameArea = false;
        // The saved sort is replaced by the empty tag and the order parameter removed, so the
        // point search uses the default order.
        SharedPreferences.Editor e = getSharedPreferences((String) null, MODE_PRIVATE).edit();
        e.putString("order", JalanFooterBar.EMPTY_TAG);
        e.apply();
        searchParams.remove("order");
        searchChanged = true;
        // Passed as a sort-type change, so an offline or expired result does not open a dialog.
        executeSearch(true, true, event);
    }

    /**
     * Opens the detail screen for one hotel, carrying sort, conditions, ad tracking, glimpse area
     * codes and origin flags; returns through onActivityResult with request code 19.
     */
    public void openHotelDetail(String hotelCode, String hotelName, String hotelImageUrl, Float rating, String advCd) {
        Intent intent = new Intent(this, HotelDetailActivity.class)
                                            .putExtra("hotel_code", hotelCode)
                                            .putExtra("hotel_name", hotelName)
                                            .putExtra("hotel_picture_url", hotelImageUrl)
                                            .putExtra("rating", rating);

        // Hotel-name launches are always keyword detail views; others only when searchParams holds
        // a keyword.
        if (TextUtils.isEmpty(IntentExtras.getHotelName(getIntent()))) {
            if (searchParams != null && searchParams.get("keyword") != null) {
                intent.putExtra("is_keyword", true);
            }
        } else {
            intent.putExtra("is_keyword", true);
        }

        // A second tap before onResume is ignored.
        if (adLaunched) {
            return;
        }

        adLaunched = true;
        String orderTag = getSharedPreferences((String) null, MODE_PRIVATE).getString("order", null);
        // Keyword searches pass order "2" for keyword order "1" and no order otherwise; area
        // searches pass the current order or, without one, the saved order.
        if (searchParams.containsKey("keyword")) {
            if ("1".equals(searchParams.get("order"))) {
                intent.putExtra("order", "2");
            }
        } else {
            intent.putExtra("order", PriceMemoFormatter.defaultIfNull(searchParams.get("order"), orderTag));
        }
        ConditionHelper.putConditionExtras(intent, searchCondition, hotelCondition, planCondition);

        if (searchParams.containsKey("ssc")) {
            intent.putExtra("ssc", searchParams.get("ssc"));
        }

        // An ad code adds the tracking arrays and parameters the detail screen logs.
        if (!TextUtils.isEmpty(advCd)) {
            intent.putExtra("key_ad_sitecatalyst", new String[]{"SA", "SRL", advCd, null});
            String params = RequestLauncher.buildTrackingParams(getApplicationContext(),
                    "TGS", advCd, hotelCode, "99999999", "9999999", "UALA101", "UAL3001");
            intent.putExtra("key_ad_log", params);
        }

        IntentExtras.copyFilterFlags(getIntent(), intent);
        intent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);
        if (isSpecialItemPage()) {
            intent.putExtra("special_flag", true);
        }

        // Glimpse targets also receive the area codes and area list so the detail screen can query
        // plans.
        if (isGlimpseTarget()) {
            intent.putExtra("dp_plan_glimpse_target", true);
            intent.putExtra("prefecture_code", prefectureCode);
            intent.putExtra("large_area_code", largeAreaCode);
            intent.putExtra("small_area_code", smallAreaCode);
            intent.putExtra("large_area_list", largeAreaList);
        }

        if (useCurrentLocation) {
            intent.putExtra("mylocation", true);
        }

        intent.putExtra("key_from_hotels", true);
        intent.putExtra("display_search_same_area_target", !isFreewordSearch() && !isSpecialItemPage()
                && !isBrowsingHistoryPage());
        intent.putExtra("key_show_advance_search_result", isFromTopSearch() || fromAreaVacantRooms);

        startActivityForResult(intent, 19);
    }

    /**
     * Opens the package detail screen for a plan row of one carrier. Conditions cached per hotel
     * are preferred, and the shared holder for that carrier is the fallback.
     */
    @Override
    public void onPlanClicked(int carrierId, @Nullable String hotelCode) {
        if (TextUtils.isEmpty(hotelCode)) {
            return;
        }

        // Carrier 1 uses the first holder; any other id uses the second. No holder means no
        // glimpse search ran, so the tap is ignored.
        DpUtils.ConditionHolder conditionHolder = carrierId == 1 ? firstDpConditions : secondDpConditions;
        if (conditionHolder == null) {
            return;
        }

        if (adLaunched) {
            return;
        }

        adLaunched = true;
        Gson jsonMapper = new Gson();
        // Conditions cached under persistentKey and carrier are stored as JSON and parsed with
        // Gson.
        PlanGlimpseDao dao = new PlanGlimpseDao(getApplicationContext(), persistentKey, carrierId);
        DpPlanGlimpseCondition glimpseCondition = dao.findCondition(hotelCode);

        DpSearchCondition dpSearchCondition;
        DpLocationCondition dpLocationCondition;
        DpHotelCondition dpHotelCondition;
        DpPlanCondition dpPlanCondition;
        DpWorkDataCondition workDataCondition;
        if (glimpseCondition != null) {
            dpSearchCondition = jsonMapper.fromJson(glimpseCondition.dpSearchConditionJson, DpSearchCondition.class);
            dpLocationCondition = jsonMapper.fromJson(glimpseCondition.dpLocationConditionJson, DpLocationCondition.class);
            dpHotelCondition = jsonMapper.fromJson(glimpseCondition.dpHotelConditionJson, DpHotelCondition.class);
            dpPlanCondition = jsonMapper.fromJson(glimpseCondition.dpPlanConditionJson, DpPlanCondition.class);
            workDataCondition = jsonMapper.fromJson(glimpseCondition.dpWorkDataConditionJson, DpWorkDataCondition.class);
        } else {
            dpSearchCondition = conditionHolder.searchCondition;
            dpLocationCondition = conditionHolder.locationCondition;
            dpHotelCondition = conditionHolder.hotelCondition;
            dpPlanCondition = conditionHolder.planCondition;
            workDataCondition = conditionHolder.workDataCondition;
        }

        // Clears any preselected outward and homeward flights. In the fallback case this changes the shared
        // holder's search condition itself.
        dpSearchCondition.selectedOutwardFlightKey = null;
        dpSearchCondition.selectedHomewardFlightKey = null;
        Intent intent = new Intent(this, DpHotelDetailActivity.class)
                .putExtra("hotel_code", hotelCode)
                .putExtra("dp_carrier_id", carrierId)
                .putExtra("dp_search_condition", dpSearchCondition)
                .putExtra("dp_location_condition", dpLocationCondition)
                .putExtra("dp_hotel_condition", dpHotelCondition)
                .putExtra("dp_plan_condition", dpPlanCondition)
                .putExtra("dp_work_data_condition", workDataCondition)
                .putExtra("dp_called_from", "hotels")
                .putExtra("display_dp_search_same_area_target", true);

        startActivity(intent);
    }

    /**
     * Builds the legacy managed dialogs: 1 offline, 2 geocoding failure, 3 expired search. Any
     * other id throws.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);

        switch (id) {
            case 1:
                builder.setMessage(R.string.message_offline).setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onOfflineDialogOk(id, dialog, which));

                break;

            case 2:
                builder.setMessage("地名から位置情報を取得できませんでした。")
                        .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onGeocodeErrorDialogOk(id, dialog, which));
                break;

            case 3:
                builder.setMessage(R.string.message_search_expired)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> onExpiredDialogOk(id, dialog, which));
                break;

            default:
                throw new IllegalArgumentException();
        }

        return builder.create();
    }

    /**
     * Geocodes a typed place with the platform Geocoder in Japanese locale (up to 10 matches) and
     * searches around the first. Without a map controller, no matches or an I/O error, dialog 2 is
     * shown.
     */
    public final void searchByAddress(String addr) {
        try {
            Geocoder coder = new Geocoder(getApplicationContext(), Locale.JAPAN);
            List<Address> addrs = coder.getFromLocationName(addr, 10);
            if (addrs != null && addrs.size() > 0 && cameraController != null) {
                Address a = addrs.get(0);
                LatLng point = new LatLng(a.getLatitude(), a.getLongitude());
                cameraController.moveCenter(point, false);
                searchAtLocation(point, null);
            } else {
                showDialog(2);
            }
        } catch (IOException e) {
            showDialog(2);
            LogUtils.logExceptionError(TAG, e.getMessage(), e);
        }
    }

    /**
     * The marker's snippet is the cursor row position written by addRoomMarkers; that row supplies
     * the hotel code, name and picture.
     */
    public void openHotelDetailFromMarker(Marker marker) {
        Cursor cursor = cursorProvider.getCursor();
        if (cursor != null && cursor.moveToPosition(Integer.parseInt(marker.getSnippet()))) {
            String hotelCode = cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
            String hotelImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("picture_url"));
            openHotelDetail(hotelCode, cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")), hotelImageUrl, null, null);
        }
    }

    /**
     * A tap on the footer loads the next page without refreshing.
     */
    private void onLoadMoreClicked(View v) {
        startSearch(false, false);
    }

    private void onFilterClicked(View v) {
        AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_SEARCH_RESULT_LIST_TAP_CONDITIONS_CHANGE);
        footerBar.getFilterButton();
        openFilterScreen();
    }

    /**
     * Opens the filter screen with every current condition and area code; it returns through
     * onActivityResult with request code 4.
     */
    public final void openFilterScreen() {
        Intent filterIntent = new Intent(this, FilterActivity.class)
                .putExtra("page", Page.HOTELS)
                .putExtra("enable_hotel_condition", true)
                .putExtra("is_keyword", searchParams.containsKey("keyword"))
                .putExtra("destination", destination)
                .putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", largeAreaCode)
                .putExtra("small_area_code", smallAreaCode)
                .putExtra("train_prefecture_code", trainPrefectureCode)
                .putExtra("train_line_code", trainLineCode)
                .putExtra("train_station_code", trainStationCode)
                .putExtra("longitude", longitude)
                .putExtra("latitude", latitude)
                .putExtra("onsen_prefecture_code", onsenPrefectureCode)
                .putExtra("onsen_area_id", onsenAreaId)
                .putExtra("key_hide_destination", isSpecialItemPage() || isSightseeingSearch())
                .putExtra("is_hotel_condition_hidden", getIntent().getBooleanExtra("is_hotel_condition_hidden", false))
                .putExtra("requestCode", 4);

        filterIntent.putExtra("key_show_advance_search_result", isFromTopSearch() || fromAreaVacantRooms);
        filterIntent.putExtra("search_num_total", totalCount);
        filterIntent.putExtra("range", range);
        if (!TextUtils.isEmpty(selectMapInfo)) {
            filterIntent.putExtra("key_select_map_info", selectMapInfo);
        }

        // Map searches and titles starting with the 〒 mark hide the destination; browsing history
        // also hides the room type.
        if (isMapViewMode() || getTitle().toString().startsWith("〒")) {
            filterIntent.putExtra("key_hide_destination", true);
        } else if (isBrowsingHistoryPage()) {
            filterIntent.putExtra("key_hide_destination", true);
            filterIntent.putExtra("key_hide_room_type", true);
        }

        if (largeAreaList != null && !largeAreaList.isEmpty()) {
            filterIntent.putExtra("large_area_list", largeAreaList);
        }

        filterIntent.putExtra("key_multiple_area_select_enable", multipleAreaSelect);

        if (isSpecialItemPage()) {
            filterIntent.putExtra("special_flag", true);
        }

        IntentExtras.copyFilterFlags(getIntent(), filterIntent);

        ConditionHelper.putConditionExtras(filterIntent, searchCondition, hotelCondition, planCondition);

        filterIntent.putExtra("from_area_vacant_rooms", fromAreaVacantRooms);

        startActivityForResult(filterIntent, 4);
    }

    /**
     * Reports the list or map state according to the switch.
     */
    public final void trackSearchView() {
        AnalyticsUtils.getInstance(getApplication()).trackSearchInfoView(
                switchMapListButton.isChecked() ? State.YADO_SEARCH_RESULT_MAP : State.YADO_SEARCH_RESULT_LIST);
    }

    /**
     * Shown only when the order is the empty tag and differs from the tag recorded when the map
     * was opened.
     */
    public final void showOrderToast() {
        String order = searchParams.get("order");
        if (TextUtils.equals(order, JalanFooterBar.EMPTY_TAG) && !TextUtils.equals(sortTag, order)) {
            Toast.makeText(getApplicationContext(), R.string.msg_no_distance_information, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels work and detaches the cursor under resultLock. Only when finishing are the stored
     * rows and glimpse caches deleted, so a configuration change keeps them for the recreated
     * activity.
     */
    @Override
    public void onDestroy() {
        resultLock.lock();
        try {
            cancelSearchTasks();

            cursorProvider.setCursor(null);

            if (isFinishing()) {
                hotelListAdapter.changeCursor(null);
                searchHistory.deleteByVersion();
                hotelCursorStore.deleteAll();
                cleanupSearchCache(persistentKey);
            }
        } finally {
            resultLock.unlock();
        }

        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Requests are cancelled before finishing so no callback reaches a closing screen.
     */
    @Override
    public void finish() {
        cancelSearchTasks();
        super.finish();
    }

    /**
     * Cancels only the glimpse calls; the main task keeps running.
     */
    public final void cancelGlimpseApis() {
        if (planGlimpseApiFirst != null && !planGlimpseApiFirst.isCanceled()) {
            planGlimpseApiFirst.cancel();
        }

        if (planGlimpseApiSecond != null && !planGlimpseApiSecond.isCanceled()) {
            planGlimpseApiSecond.cancel();
        }
    }

    public final void cancelSearchTasks() {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }

        if (planGlimpseApiFirst != null && !planGlimpseApiFirst.isCanceled()) {
            planGlimpseApiFirst.cancel();
        }

        if (planGlimpseApiSecond != null && !planGlimpseApiSecond.isCanceled()) {
            planGlimpseApiSecond.cancel();
        }
    }

    /**
     * Deletes both carriers' hotel, plan and glimpse rows for the given key. When persistentKey
     * equals the intent's search_num_persistent value the rows belong to the caller and are kept.
     */
    public final void cleanupSearchCache(@NonNull String version) {
        String persistentKey = this.persistentKey;
        if (persistentKey != null && persistentKey.equals(getIntent().getStringExtra("search_num_persistent"))) {
            return;
        }

        new HotelSyncDao(getApplicationContext(), version, 1).deleteHotels();
        new HotelPlanDao(getApplicationContext(), version, 1).deleteAll();

        new HotelSyncDao(getApplicationContext(), version, 2).deleteHotels();
        new HotelPlanDao(getApplicationContext(), version, 2).deleteAll();

        new PlanGlimpseDao(getApplicationContext(), version, 1).deleteAll();
        new PlanGlimpseDao(getApplicationContext(), version, 2).deleteAll();
    }

    /**
     * Forwards pause to the MapView and stops the location finder.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        savedTitle = null;

        if (messageDialog != null) {
            messageDialog.stop(true);
        }
    }

    /**
     * Saves the keys, total, map state, chosen pane and titles. The activity title is saved only
     * for point searches whose screen title differs from the stored title.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("dp_persistent_key", persistentKey);
        outState.putString("_version", version);
        outState.putInt("total", totalCount);

        Bundle mv = new Bundle();
        mapView.onSaveInstanceState(mv);
        outState.putBundle("map_state", mv);
        outState.putBoolean("map_selected", switchMapListButton != null && switchMapListButton.isChecked());

        outState.putString("title", title);
        outState.putString("activity_title", currentPoint != null && !TextUtils.equals(title, getTitle()) ? (String) getTitle() : null);

        super.onSaveInstanceState(outState);
    }

    /**
     * Selects the spinner item for the current order: keyword searches map "1" or "2" to "1" and
     * everything else to "0". The listener is attached after selecting.
     */
    public final void setupSortSpinner() {
        String sortTag = searchParams.get("order");
        if (searchParams.containsKey("keyword")) {
            if ("1".equals(sortTag) || "2".equals(sortTag)) {
                footerBar.setSpinnerSelectItem("1");
            } else {
                footerBar.setSpinnerSelectItem("0");
            }
        } else {
            footerBar.setSpinnerSelectItem(sortTag);
            updateDescription();
        }

        footerBar.getSortSpinner().setOnItemSelectedListener(sortListener);
    }

    /**
     * A user pick stores and applies the item's sort tag.
     */
    public final AdapterView.OnItemSelectedListener sortListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            FooterSortItem item = (FooterSortItem)((BetterSpinner)parent).getSelectedItem();
            if (item != null) {
                String tag = item.getItemSortTagNum();
                applySortOrder(tag);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
        }
    };

    /**
     * Reloads the search from the default SharedPreferences written by the filter and detail
     * screens. Area, train and onsen codes apply only outside hotel-name searches, and outside
     * sightseeing searches unless searchSameArea is set.
     */
    public final void loadSavedConditions(boolean fromSearchNum) {
        SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
        if (IntentExtras.getHotelName(getIntent()) == null && (!isSightseeingSearch() || searchSameArea)) {
            prefectureCode = prefs.getString("prefecture_code", null);
            largeAreaCode = prefs.getString("large_area_code", null);
            smallAreaCode = prefs.getString("small_area_code", null);
            trainPrefectureCode = prefs.getString("train_prefecture_code", null);
            trainLineCode = prefs.getString("train_line_code", null);
            trainStationCode = prefs.getString("train_station_code", null);
            onsenPrefectureCode = prefs.getString("onsen_prefecture_code", null);
            onsenAreaId = prefs.getString("onsen_area_id", null);
            destination = prefs.getString("destination", null);
            // Titles starting with the 〒 mark and map searches do not count as area titles.
            boolean areaTitle = !getTitle().toString().startsWith("〒") && !isMapViewMode();
            useCurrentLocation = false;
            // A saved 現在地 destination clears the point and asks for location, except for
            // search-number results shown in the list.
            if (TextUtils.equals(destination, "現在地")) {
                useCurrentLocation = true;
                currentPoint = null;
                if (!fromSearchNum || searchState.getMapVisibility() != View.GONE) {
                    requestLocationPermissions();
                }
            } else if (areaTitle || searchSameArea) {
                longitude = prefs.getInt("longitude", 0);
                latitude = prefs.getInt("latitude", 0);
                if (latitude != 0 && longitude != 0) {
                    currentPoint = new GeoPoint(latitude, longitude);
                    title = prefs.getString("destination_title", "");
                } else {
                    currentPoint = null;
                }
            }
            updateMyLocation();
        }
        // Conditions, map info and area list are always reloaded, whatever branch ran above.
        searchCondition = ConditionHelper.loadSearchCondition(prefs);
        hotelCondition = ConditionHelper.loadHotelCondition(prefs);
        planCondition = ConditionHelper.loadPlanCondition(prefs);
        selectMapInfo = prefs.getString("key_select_map_info", null);
        largeAreaList = SearchConditionStore.decodeAreaList(prefs.getString("large_area_list", null));
        multipleAreaSelect = prefs.getBoolean("key_multiple_area_select_enable", false);
    }

    /**
     * Applies a result from the filter or detail screen: reloads saved conditions, takes the
     * returned title when it applies, then rebuilds searchParams from the result intent.
     */
    public final void applyIntentResult(Intent intent) {
        loadSavedConditions(hasSearchNumExtrasIn(intent));
        String intentTitle = intent.getStringExtra("title");
        boolean areaTitle = !getTitle().toString().startsWith("〒") && !isMapViewMode();
        // Without a usable title the total shown is reset to 0.
        if ((!searchSameArea && !areaTitle) || TextUtils.isEmpty(intentTitle)) {
            actionBar.setTotal(0);
        } else {
            title = intentTitle;
            setTitle(intentTitle);
            updateTitleAndArea();
        }
        buildSearchParams(intent);
    }

    /**
     * Intentと現在の条件から検索パラメータを組み立てる。
     *
     * @param intent 入力のIntent。
     */
    public final void buildSearchParams(Intent intent) {
        // Area parameters go from narrow to wide: the small area wins, then the large area, then
        // the prefecture, then the region. An area list sets l_area first, and a single large area
        // then overwrites it.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ArrayList<AreaExpandableListFragment.AreaItem> areaList = (ArrayList<AreaExpandableListFragment.AreaItem>) intent.getSerializableExtra("large_area_list");
        if (areaList != null && !areaList.isEmpty()) {
            StringBuilder largeAreaCodeStr = new StringBuilder();
            for (AreaExpandableListFragment.AreaItem item : areaList) {
                if (largeAreaCodeStr.length() > 0) {
                    largeAreaCodeStr.append(",");
                }
                largeAreaCodeStr.append(item.largeAreaCode);
            }

            params.put("l_area", largeAreaCodeStr.toString());
        }

        String smallAreaCodeParam = IntentExtras.getSmallAreaCode(intent);
        if (!TextUtils.isEmpty(smallAreaCodeParam)) {
            params.put("s_area", smallAreaCodeParam);
        } else {
            String largeAreaCodeParam = IntentExtras.getLargeAreaCode(intent);
            if (!TextUtils.isEmpty(largeAreaCodeParam)) {
                params.put("l_area", largeAreaCodeParam);
            } else {
                String prefectureCodeParam = IntentExtras.getPrefectureCode(intent);
                if (!TextUtils.isEmpty(prefectureCodeParam)) {
                    params.put("pref", prefectureCodeParam);
                } else {
                    String regionCodeParam = intent.getStringExtra("reg");
                    if (!TextUtils.isEmpty(regionCodeParam)) {
                        params.put("reg", regionCodeParam);
                    }
                }
            }
        }

        // Hotel id, sales station and onsen id are read from the launching intent, not the intent
        // passed in.
        String hotelCode = getIntent().getStringExtra("h_id");
        if (hotelCode != null) {
            params.put("h_id", hotelCode);
        }

        String salesStationCode = getIntent().getStringExtra("ssc");
        if (salesStationCode != null) {
            params.put("ssc", salesStationCode);
        }

        if (this.onsenAreaId != null) {
            params.put("o_area_id", this.onsenAreaId);
        }

        String onsenCode = getIntent().getStringExtra("o_id");
        if (onsenCode != null) {
            params.put("o_id", onsenCode);
        }

        // フリーワード検索: 施設名指定
        String field = IntentExtras.getHotelName(intent);
        if (field != null) {
            params.put("keyword", field);
            if (searchCondition == null) {
                searchCondition = new SearchCondition();
            }
        } else if (searchParams != null && searchParams.get("keyword") != null) {
            params.put("keyword", searchParams.get("keyword"));
        }

        boolean dayuse = isFacilityMode();
        if (searchCondition != null) {
            searchCondition.putParams(params, dayuse);
        }
        if (hotelCondition != null) {
            hotelCondition.putQueryParams(params, IntentExtras.isHighclass(getIntent()), dayuse);
        }
        if (planCondition != null) {
            planCondition.putParams(params, dayuse);
        }
        // Fixed parameters for picture size and priority.
        params.put("pict_size", "3");

        String orderTag = "0";
        params.put("low_priority", orderTag);

        // The saved order tag is mapped per search type: keyword searches use "1" for tags "1"/"2"
        // and "0" otherwise. Area searches use "2" for "1"/"2", "3" for "3" and "4" for anything
        // else, including no tag.
        orderTag = getSharedPreferences((String) null, MODE_PRIVATE).getString("order", null);
        if (canApplySortOrder(orderTag)) {
            String order = orderTag;
            if (params.containsKey("keyword")) {
                if ("1".equals(order) || "2".equals(order)) {
                    order = "1";
                } else {
                    order = "0";
                }
            } else {
                if ("1".equals(order) || "2".equals(order)) {
                    order = "2";
                } else if ("3".equals(order)) {
                    order = "3";
                } else {
                    order = "4";
                }
            }

            params.put("order", order);
        }

        params.put("picts", "5");
        params.put("xml_ptn", "2");
        params.put("tax_disp_flg", taxDispFlag ? "1" : "0");
        // Sightseeing searches keep the x, y and range of the previous parameters.
        if (isSightseeingSearch()) {
            if (searchParams != null) {
                if (searchParams.get("x") != null) {
                    params.put("x", searchParams.get("x"));
                }
                if (searchParams.get("y") != null) {
                    params.put("y", searchParams.get("y"));
                }
                if (searchParams.get("range") != null) {
                    params.put("range", searchParams.get("range"));
                }
            }
        }

        // Any case of the A/B test adds the score pattern that matches its variant.
        if (AbTestRepository.is19_2_0Any(abTestFlag19)) {
            String pattern = AbTestRepository.mapVariantToCode(abTestFlag19);
            SearchParamBuilder.putScorePattern(params, pattern);
        }

        searchParams = params;
    }

    /**
     * A saved tag always applies. Without one, a default order is added only for list searches
     * with no point and no current location.
     */
    public final boolean canApplySortOrder(String orderTag) {
        if (!TextUtils.isEmpty(orderTag)) {
            return true;
        }

        if (isMapViewMode()) {
            return false;
        } else if (currentPoint != null) {
            return false;
        } else if (useCurrentLocation) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the map or list pane. The map records the current sort tag; the list recomputes title
     * and area first. A page view is tracked either way.
     */
    public final void refreshSearch(boolean showMap, boolean requery) {
        Intent intent = getIntent();

        if (showMap) {
            searchState.showMap(requery);

            footerBar.showMapView();
            sortTag = ((FooterSortItem) footerBar.getSortSpinner().getSelectedItem()).getItemSortTagNum();
        } else {
            updateTitleAndArea();
            searchState.showList(requery);
            footerBar.showListView();
        }

        if (!TextUtils.isEmpty(IntentExtras.getHotelName(intent))) {
            trackSearchView();
            AnalyticsUtils.getInstance(getApplication()).trackPageView(
                    Action.YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD);
        } else {
            trackSearchView();
        }
    }

    /**
     * Stores the tag as the saved order. On the map it only stores it; in the list a null tag
     * removes the order and searches, and a new tag replaces it and searches.
     */
    public final void applySortOrder(String sortType) {
        trackSortAction(sortType);

        SharedPreferences.Editor editor = getSharedPreferences((String) null, MODE_PRIVATE).edit();
        editor.putString("order", sortType);
        editor.apply();

        if (searchState.getMapVisibility() == View.VISIBLE) {
            return;
        }

        searchChanged = true;

        if (sortType == null) {
            searchParams.remove("order");
            startSearch(true, false);
        } else if (!sortType.equals(searchParams.get("order"))) {
            searchParams.put("order", sortType);
            startSearch(true, false);
        }
    }

    /**
     * Shorthand for executeSearch with no analytics event.
     */
    public void startSearch(boolean refresh, boolean fromSortTypeChange) {
        executeSearch(refresh, fromSortTypeChange, null);
    }

    /**
     * マーカー上に追加する吹き出しの表示する文字列を引数に一つの画像を取得。
     * @param positionCode 吹き出しに表示する文字列
     * @return bitmap
     */
    public final Bitmap createMarkerBitmap(String positionCode) {
        Context context = getApplicationContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_balloon_map, null);
        TextView balloon_text = (TextView) layout.findViewById(R.id.name);
        balloon_text.setText(positionCode);
        // Both specs are UNSPECIFIED, so the bitmap takes the balloon's natural size for the given
        // text.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);

        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.draw(c);

        return bitmap;
    }

    /**
     * Re-adds hotel markers and the search pin after the map becomes ready; it needs both the view
     * and the map.
     */
    public final void redrawMarkers() {
        if (mapView == null || googleMap == null) {
            return;
        }

        addRoomMarkers();
        if (pendingMarkerOptions != null) {
            mapMarker = googleMap.addMarker(pendingMarkerOptions);
        } else if (mapMarker != null) {
            if (mapCenter == null) {
                mapCenter = googleMap.getCameraPosition().target;
            }
            if (footerBar.getAutoSearchButton().isChecked()) {
                placeMarker(mapCenter);
            }
        }

        mapView.invalidate();
    }

    /**
     * Starts a request under resultLock. A refresh resets counts, area parameters, sort and the
     * row store; a page request keeps them. It then returns early for no usable location, offline,
     * expired day-use or too many guests, and otherwise runs an ApiTask that reports to
     * handleSearchTaskResult.
     */
    public void executeSearch(final boolean refresh, final boolean fromSortTypeChange, Event event) {
        resultLock.lock();
        try {
            // Any running task and glimpse calls are cancelled, so only the latest request
            // delivers.
            cancelSearchTasks();

            boolean dayuse = isFacilityMode();

            // The search ad flag is set only on refreshes, and only for zero or one area.
            searchParams.remove("tgs_disp_flg");

            if (refresh) {
                if (!FeatureToggle.isEnabled() && AppSettings.isSearchAdAvailable(getApplicationContext())) {
                    if (largeAreaList == null || largeAreaList.size() == 1) {
                        searchParams.put("tgs_disp_flg", "1");
                    }
                }

                // Counts restart, so start becomes 1 and onScroll can page again.
                totalCount = 0;
                loadedCount = 0;
                lastScrollCount = -1;

                if (fromHotelName) {
                    if (isFreewordSearch()) {
                        actionBar.setSubtitle(searchCondition);
                    } else {
                        actionBar.setSubtitle(buildConditionSubtitle(searchCondition));
                    }
                } else {
                    actionBar.setSubtitle(searchCondition);
                }

                // A known point turns the request into a radius search, dropping every area
                // parameter.
                if (currentPoint != null) {
                    searchParams.remove("reg");
                    searchParams.remove("pref");
                    searchParams.remove("l_area");
                    searchParams.remove("s_area");
                    searchParams.remove("o_area_id");
                    searchParams.remove("o_id");

                    searchParams.put("x", String.valueOf(currentPoint.getLongitude()));
                    searchParams.put("y", String.valueOf(currentPoint.getLatitude()));
                    String rangeParam = PriceMemoFormatter.defaultIfNull(this.range, "3");
                    searchParams.put("range", rangeParam);
                }

                // Non-sightseeing, non-map searches (or same-area searches) get a pref parameter;
                // sales-station and history searches get a null pref and lose all area and point
                // parameters.
                if ((!isSightseeingSearch() && !isMapViewMode()) || searchSameArea) {
                    if (hasSscExtra() || isBrowsingHistoryPage()) {
                        String frPrefectureCode = null;
                        prefectureCode = frPrefectureCode;
                        // Storing a null value keeps the pref key present, so the shouldSearch
                        // test below passes for these searches.
                        searchParams.put("pref", frPrefectureCode);

                        searchParams.remove("reg");
                        searchParams.remove("l_area");
                        searchParams.remove("s_area");
                        searchParams.remove("o_area_id");
                        searchParams.remove("o_id");
                        searchParams.remove("x");
                        searchParams.remove("y");
                        searchParams.remove("range");
                    } else if (!TextUtils.isEmpty(largeAreaCode)) {
                        // Short or missing prefecture codes are replaced by the prefecture of the
                        // large area.
                        if (prefectureCode == null || prefectureCode.length() < 6) {
                            searchParams.put("pref", areaDictionary.getPrefectureCode(largeAreaCode));
                        } else {
                            searchParams.put("pref", prefectureCode);
                        }
                    } else {
                        searchParams.put("pref", prefectureCode);
                    }
                } else {
                    String frPrefectureCode = null;
                    prefectureCode = frPrefectureCode;
                    searchParams.put("pref", frPrefectureCode);

                    searchParams.remove("reg");
                    searchParams.remove("l_area");
                    searchParams.remove("s_area");
                    searchParams.remove("o_area_id");
                    searchParams.remove("o_id");
                }

                if (!searchParams.containsKey("keyword")) {
                    // The listener is detached while the sort is reselected, so the new selection
                    // does not start another search.
                    footerBar.getSortSpinner().setOnItemSelectedListener(null);
                    footerBar.setSortOptions(isFreewordSearch(), currentPoint != null);
                    String sort = searchParams.get("order");
                    footerBar.setSpinnerSelectItem(sort);
                    footerBar.getSortSpinner().setOnItemSelectedListener(sortListener);
                }

                updateDescription();
                loadMoreView.collapseFooter();

                // A new version starts an empty row set; the previous rows are deleted through the
                // old store first.
                this.version = newSearchKey();
                hotelCursorStore.deleteAll();
                hotelCursorStore = new AdvertisementDao(this.getApplicationContext(), this.version);

                hotelListAdapter.applyQuery(hotelCursorStore);
                hotelListAdapter.setHotelCondition(hotelCondition);
                hotelListAdapter.setSearchCondition(searchCondition);

                // Glimpse caches of the previous search are removed before new ones can be
                // written.
                cleanupSearchCache(persistentKey);

                resultList.setEmptyView(null);
                errorStringRes = R.string.message_no_search_results;
                ((TextView) findViewById(R.id.search_result_message)).setText(getString(errorStringRes));
            }

            String countStr;
            // The map loads 50 rows per request, the list 10.
            countStr = switchMapListButton.isChecked() ? "50" : "10";
            searchParams.put("count", countStr);

            // A request needs some location: a region or area code, an onsen id, a complete point,
            // a keyword or a sales station.
            boolean shouldSearch = searchParams.containsKey("reg")
                    || searchParams.containsKey("pref") || searchParams.containsKey("l_area") || searchParams.containsKey("s_area")
                    || searchParams.containsKey("o_area_id") || searchParams.containsKey("o_id")
                    || (searchParams.containsKey("x") && searchParams.containsKey("y") && searchParams.containsKey("range"))
                    || searchParams.containsKey("keyword") || searchParams.containsKey("ssc");

            if (!shouldSearch) {
                resultList.setEmptyView(emptyView);
                loadMoreView.setLoading(false);
                return;
            }

            if (!NetworkUtils.isConnected(getApplicationContext())) {
                resultList.setEmptyView(emptyView);
                loadMoreView.setLoading(false);
                ((TextView) findViewById(R.id.search_result_message)).setText(getString(R.string.message_offline));
                errorStringRes = R.string.message_offline;
                // Sort changes and map searches fail quietly; other searches show dialog 1.
                if (!fromSortTypeChange) {
                    showDialog(1);
                }

                loadingView.setVisibility(View.GONE);
                return;
            }

            // Day-use searches past their check-in hour show dialog 3, whose OK closes the screen.
            if (dayuse && isSearchExpired()) {
                resultList.setEmptyView(emptyView);
                loadMoreView.setLoading(false);
                if (!fromSortTypeChange) {
                    showDialog(3);
                }

                loadingView.setVisibility(View.GONE);
                return;
            }

            // Freeword searches with more than 6 adults are not sent and show a message instead.
            if (isFreewordSearch() && searchCondition.adultCount > 6) {
                resultList.setEmptyView(emptyView);
                loadMoreView.setLoading(false);
                ((TextView) findViewById(R.id.search_result_message)).setText(getString(R.string.message_search_hit_9999));
                errorStringRes = R.string.message_search_hit_9999;
                loadingView.setVisibility(View.GONE);
                showErrorDialog();
                return;
            }

            // The switch stays disabled until onResult or restoreResults enable it.
            switchMapListButton.setEnabled(false);

            // Hotel-name searches drop price limits; outside freeword mode they also drop every
            // guest count.
            if (fromHotelName) {
                if (!isFreewordSearch()) {
                    searchParams.remove("adult_num");
                    searchParams.remove("sc_num");
                    searchParams.remove("lc_num_bed_meal");
                    searchParams.remove("lc_num_meal_only");
                    searchParams.remove("lc_num_bed_only");
                    searchParams.remove("lc_num_no_bed_meal");
                }
                searchParams.remove("min_rate");
                searchParams.remove("max_rate");
            }

            if (dayuse) {
                searchParams.put("stay_count", "1");
            }

            loadMoreView.setLoading(true);
            // Requests the page after the loaded rows: 10 loaded gives start 11.
            searchParams.put("start", String.valueOf(loadedCount + 1));

            // The parser writes into the current store and knows the point, refresh mode, event
            // and keyword mode.
            searchTask = new ApiTask<>(this, new HotelListParser(hotelCursorStore,
                    currentPoint, refresh, event, searchParams.containsKey("keyword")),
                    JalanAuth.getAccessToken(getApplicationContext()));

            searchTask.setCallback(this::handleSearchTaskResult);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchParams);
        } finally {
            resultLock.unlock();
        }
    }

    /**
     * Updates the load-more row, moves the marker cursor to the current version and redraws
     * markers. The next page size is the remaining count capped at 10: total 37 with 30 loaded
     * shows 7.
     */
    public final void refreshList() {
        if (loadedCount < totalCount) {
            int rest = totalCount - loadedCount;
            int next = Math.min(rest, 10);
            loadMoreView.setLoadMoreText(getString(R.string.message_next_search_hotel_list, next));
            loadMoreView.setLoadMoreVisibility(View.VISIBLE);
            loadMoreView.setLoading(false);
        } else {
            loadMoreView.setLoadMoreVisibility(View.GONE);
        }

        if (totalCount > 0) {
            loadMoreView.expandFooter();
        }

        searchHistory.updateVersion(version);
        cursorProvider.reload(searchHistory);

        if (mapView == null || googleMap == null) {
            return;
        }

        addRoomMarkers();
        if (pendingMarkerOptions != null) {
            mapMarker = googleMap.addMarker(pendingMarkerOptions);
        } else if (mapMarker != null) {
            if (mapCenter == null) {
                mapCenter = googleMap.getCameraPosition().target;
            }
            if (footerBar.getAutoSearchButton().isChecked()) {
                placeMarker(mapCenter);
            }
        }

        mapView.invalidate();
    }

    /**
     * Clears the map and adds one price marker per cursor row from the first row. It stops at the
     * first row without a room rate, and each snippet stores the row position for later lookups.
     */
    public final void addRoomMarkers() {
        googleMap.clear();
        Cursor cursor = cursorProvider.getCursor();
        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(cursor.getColumnIndexOrThrow("room_rate"));
                if (TextUtils.isEmpty(label)) {
                    break;
                } else {
                    String positionCode = label;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(GeoUtils.toLatLng(cursor.getInt(cursor.getColumnIndexOrThrow("y")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("x"))));
                    markerOptions.title(cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")));
                    markerOptions.snippet(String.valueOf(cursor.getPosition()));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(formatHotelCount(positionCode))));
                    googleMap.addMarker(markerOptions);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Handles results from the filter (4) and detail (19) screens. An OK result reloads saved
     * conditions and rebuilds parameters. Then it either replays rows the filter already stored
     * for an advance search, or starts a refresh search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fromHotelName = false;

        // Either A/B case reloads favourite marks, which may have changed on the other screen.
        if (AbTestRepository.isYado0043AOrB(abTestYado)) {
            if (hotelListAdapter != null) {
                hotelListAdapter.loadFavoriteHotelCodes();
                hotelListAdapter.notifyDataSetChanged();
            }
        }

        if (resultCode == RESULT_OK
                && (requestCode == 4
                || requestCode == 19)) {
            if (!TextUtils.isEmpty(savedTitle)) {
                setTitle(savedTitle);
            }

            searchChanged = true;
            // The detail screen can request a same-area search; its point is dropped so area codes
            // decide.
            if (requestCode == 19) {
                searchSameArea = data.getBooleanExtra("key_search_same_area", false);
                currentPoint = null;
            }
            if (!isFreewordSearch()) {
                switchMapListButton.setVisibility(View.VISIBLE);
            }

            routeType = new RouteType(data);
            applyIntentResult(data);
            hotelListAdapter.setSearchCondition(searchCondition);

            // A distance sort without a station, current location or freeword search falls back to
            // tag "4".
            if (TextUtils.isEmpty(trainStationCode) && !useCurrentLocation && footerBar.getSpinnerSelectedItemName()
                    .equals(getString(R.string.title_filter_footer_view_distance)) && !isFreewordSearch()) {
                footerBar.setSpinnerSelectItem("4");
            }

            // Rows stored by the filter screen are used only for list-mode advance searches after
            // the first resume; the old rows are deleted first.
            if (requestCode == 4
                    && IntentExtras.isShowAdvanceSearchResult(data)
                    && searchState.getMapVisibility() == View.GONE
                    && resumeState.isFirstResumed()) {

                hotelCursorStore.deleteAll();

                version = data.getStringExtra("search_num_persistent");
                hotelCursorStore = new AdvertisementDao(this.getApplicationContext(), version);

                if (hasSearchNumExtrasIn(data) && hotelCursorStore.hasEntries()) {
                    totalCount = data.getIntExtra("search_num_total", 0);
                    loadedCount = data.getIntExtra("search_display_per_page", 0);

                    hotelListAdapter.applyQuery(hotelCursorStore);
                    actionBar.setSubtitle(searchCondition);
                    restoreResults();

                    String adCode = totalCount == 0 ? null : getAdvertisementCode((Cursor) hotelListAdapter.getItem(0));
                    if (!TextUtils.isEmpty(adCode)) {
                        AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                                Action.YADO_SEARCH_RESULT_LIST_DISPLAY_SEARCH_ADVERTISEMENT, adCode, true);
                    }
                    // A current-location search without a point takes the filter's coordinates,
                    // falling back to the current integer ones.
                    if (useCurrentLocation && currentPoint == null) {
                        currentPoint = GeoUtils.toGeoPoint(data.getDoubleExtra("location_double_latitude", latitude),
                                data.getDoubleExtra("location_double_longitude", longitude));
                        longitude = currentPoint.getLongitude();
                        latitude = currentPoint.getLatitude();
                        if (googleMap != null) {
                            googleMap.setMyLocationEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                        }

                        range = getIntent().getStringExtra("range");
                        range = PriceMemoFormatter.defaultIfEmpty(range, "3");
                    }

                    return;
                }
            }
            // Current-location searches still waiting for a fix do not search; onLocation starts
            // the search instead.
            if (!useCurrentLocation || currentPoint != null) {
                startSearch(true, false);
            }
        }
    }

    /**
     * Shown once, on the map, when no order is set.
     */
    public final void showOrderWarning() {
        if (searchState.getMapVisibility() == View.VISIBLE &&
                !rateWarningShown && TextUtils.isEmpty(searchParams.get("order"))) {
            rateWarningShown = true;
            Toast.makeText(getApplicationContext(), R.string.msg_order_by_rate, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 画面上部のsubtitleに表示する検索条件の文字列を返す
     */
    public final CharSequence buildConditionSubtitle(@Nullable SearchCondition condition) {
        // Builds "date stays guests" text: unspecified dates and missing dates use fixed strings.
        // Day-use omits the stay count, and the guest part is always the unset label.
        Resources res = getResources();
        boolean dayuse = isFacilityMode();

        String subtitle;

        if (condition != null) {
            StringBuilder buf = new StringBuilder();

            if (condition.isUnspecifiedDate()) {
                buf.append(res.getString(R.string.near_current_location));
            } else if (condition.stayDate == null) {
                buf.append(res.getString(R.string.near_today));
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        res.getString(R.string.format_date) + res.getString(R.string.format_year),
                        Locale.getDefault());
                buf.append(dateFormat.format(condition.stayDate));
            }
            buf.append(' ');

            if (!dayuse) {
                buf.append(String.format(res.getString(R.string.format_room_number), condition.stayCount));
                buf.append(' ');
            }

            buf.append("人数未設定");
            subtitle = buf.toString();
        } else {
            if (dayuse) {
                subtitle = res.getString(R.string.near_today)
                        + " 人数未定";
            } else {
                subtitle = res.getString(R.string.near_today) +
                        " 泊数未定 人数未定";
            }
        }

        return subtitle;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the footer bar so it does not reach the views behind it.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the next page when the last row becomes visible, more hits remain and this position
     * has not triggered yet. With 8 visible of 21 rows, first visible 13 gives 13 + 8 = 21, the
     * bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount < totalItemCount
                && (visibleItemCount + firstVisibleItem) == totalItemCount
                && firstVisibleItem != lastScrollCount
                && loadedCount < totalCount) {
            // Paging waits until the task has finished and both glimpse calls answered; replayed
            // search-number results with no task may page at once.
            if (hasSearchNumExtras() && searchTask == null
                    || (searchTask != null
                    && searchTask.getStatus() == AsyncTask.Status.FINISHED
                    && firstListLoaded && secondListLoaded)) {
                lastScrollCount = firstVisibleItem;
                startSearch(false, true);
            }
        }
    }

    private void onOfflineDialogOk(int id, DialogInterface dialog, int which) {
        removeDialog(id);
    }

    /**
     * The geocoding error dialog only closes; the expired dialog below also finishes the screen.
     */
    private void onGeocodeErrorDialogOk(int id, DialogInterface dialog, int which) {
        removeDialog(id);
    }

    private void onExpiredDialogOk(int id, DialogInterface dialog, int which) {
        removeDialog(id);
        finish();
    }

    /**
     * Only rows whose adapter id equals the card layout id open a detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

        if (id == R.id.card_layout) {
            Cursor cursor = (Cursor) adapter.getItemAtPosition(position);

            if (cursor != null) {
                // Hotel-name searches pass rating -1 instead of the row's rating.
                float rating = TextUtils.isEmpty(IntentExtras.getHotelName(getIntent())) ?
                        cursor.getFloat(cursor.getColumnIndexOrThrow("rating")) : -1.0f;

                String adCode = getAdvertisementCode(cursor);
                if (!TextUtils.isEmpty(adCode)) {
                    AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                            Action.YADO_SEARCH_RESULT_LIST_TAP_SEARCH_ADVERTISEMENT, adCode, false);
                }

                openHotelDetail(cursor.getString(cursor.getColumnIndexOrThrow("hotel_code")),
                        cursor.getString(cursor.getColumnIndexOrThrow("hotel_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("picture_url")),
                        rating,
                        cursor.getString(cursor.getColumnIndexOrThrow("advCd")));
            }
        }
    }

    private void onConditionClicked(View v) {
        openFilterScreen();
    }

    /**
     * Map views show only addresses with the 〒 mark, and not for same-area searches;
     * current-location searches keep 現在地; other searches show the address.
     */
    @Override
    public void onAddressResolved(String address) {
        if (isMapViewMode()) {
            if (address.startsWith("〒") && !searchSameArea) {
                setTitle(address);
            }
        } else if (useCurrentLocation) {
            setTitle("現在地");
        } else {
            setTitle(address);
        }
    }

    /**
     * Both overloads mirror the title into the custom action bar.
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
     * Handles the dialog's cancel: freeword searches stay, top-screen entries finish, and others
     * reopen the filter.
     */
    @Override
    public void onCancelled2() {
        if (isFreewordSearch()) {
            return;
        }

        if (isFlutterTopEntry()) {
            finish();
        } else {
            footerBar.getFilterButton();
            openFilterScreen();
        }
    }

    @Override
    public void showProgress(boolean enabled) {
        actionBar.setProgressBarVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a location, the my-location layer is turned off and a message shown.
     */
    @Override public void onTimeout() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        MessageDialog.newInstanceFromResId(R.string.message_location_unavailable).show(getSupportFragmentManager(), null);
    }

    /**
     * Replaces the search pin and keeps its options so redraws can restore it after a clear.
     */
    public final void placeMarker(LatLng point) {
        if (googleMap == null) {
            return;
        }
        if (mapMarker != null) {
            mapMarker.remove();
        }
        pendingMarkerOptions = new MarkerOptions();
        pendingMarkerOptions.position(point);
        pendingMarkerOptions.snippet(null);
        pendingMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_spot));
        mapMarker = googleMap.addMarker(pendingMarkerOptions);
    }

    private void onKeywordSearchClicked(View v) {
        onSearchRequested();
    }

    private void onLocationSearchClicked(View v) {
        onSearchRequested();
    }

    private void onMapSwitchClicked(View view) {
        onMapSwitchChanged(switchMapListButton.isChecked());
    }

    private void updateMapSwitchLabel(MaterialButton button, boolean isMap) {
        button.setText(isMap ? getString(R.string.title_label_map) : getString(R.string.title_label_list));
    }

    /**
     * Switches panes and re-requests a refresh when the map holds fewer than 50 of the available
     * hits. It also moves to a parked centre; going back to the list may show the order toast.
     */
    public final void onMapSwitchChanged(boolean isMap) {
        refreshSearch(isMap, true);
        actionBar.setTotal(totalCount);
        if (isMap) {
            footerBar.setVisibility(View.VISIBLE);
            // The map shows up to 50 rows, so a list with 10 loaded of 37 triggers a fresh 50-row
            // request.
            if (loadedCount < 50 && loadedCount < totalCount) {
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    executeSearch(true, true, null);
                } else {
                    MessageDialog.newInstanceFromResId(R.string.message_offline)
                            .show(getSupportFragmentManager(), null);
                }
            }
            if (pendingCenter != null && cameraController != null) {
                // The spinner is shown while the camera moves; onCameraIdle hides it when no
                // search runs.
                if (!isSearchRunning()) {
                    showProgress(true);
                }
                cameraController.moveCenter(pendingCenter, false);
                pendingCenter = null;
            }
        } else {
            showOrderToast();
        }
    }

    private void onAutoSearchChanged(CompoundButton view, boolean isChecked) {
        footerBar.getSearchButton().setEnabled(!isChecked);
        if (isChecked) {
            AnalyticsUtils.getInstance(getApplication())
                    .trackEvent(Action.YADO_SEARCH_RESULT_MAP_TAP_ENABLING_AUTO_SEARCH, Event.AUTO_ON);
        } else {
            AnalyticsUtils.getInstance(getApplication())
                    .trackEvent(Action.YADO_SEARCH_RESULT_MAP_TAP_DISABLING_AUTO_SEARCH, Event.AUTO_OFF);
        }
    }

    /**
     * Ignored while a search shows progress. The pin is placed at the current or camera centre and
     * searched there.
     */
    private void onSearchClicked(View v) {
        if (actionBar.getProgressBarVisibility() == View.VISIBLE) {
            return;
        }
        if (mapCenter == null && googleMap != null) {
            mapCenter = googleMap.getCameraPosition().target;
        }
        if (googleMap != null) {
            googleMap.clear();
        }
        placeMarker(mapCenter);
        searchAtCenter(Event.SEARCH);
    }

    public final void trackSortAction(String order) {
        Action action = getSortAction(order);
        if (action != null) {
            AnalyticsUtils.getInstance(getApplication()).trackAction(action);
        }
    }

    /**
     * Maps a sort tag to its analytics action: freeword uses "0" and "1", area searches use null,
     * "2", "3" and "4". Other tags give null and nothing is tracked.
     */
    public final Action getSortAction(String order) {
        if (isFreewordSearch()) {
            if (order == null) {
                return null;
            } else if (order.equals("0")) {
                return Action.YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD_TAP_SORT_IN_RECOMMENDATION;
            } else if (order.equals("1")) {
                return Action.YADO_SEARCH_RESULT_LIST_SEARCHED_BY_YADO_FREEWORD_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE;
            }
        } else {
            if (order == null) {
                return Action.YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_DISTANCE;
            } else {
                switch (order) {
                    case "2": {
                        return Action.YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_ASCENDING_ORDER_OF_PRICE;
                    }
                    case "3": {
                        return Action.YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_DESCENDING_ORDER_OF_PRICE;
                    }
                    case "4": {
                        return Action.YADO_SEARCH_RESULT_LIST_TAP_SORT_IN_POPULARITY;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Runs auto-search on camera moves unless progress is shown or a marker tap caused the move.
     * Moves below 0.01 degrees in summed latitude and longitude change are ignored: (35.000,
     * 139.000) to (35.004, 139.005) sums 0.009.
     */
    private void onCameraChange(MapCameraController map, LatLng from, LatLng to, boolean complete) {
        if (actionBar.getProgressBarVisibility() == View.VISIBLE) {
            return;
        }
        if (mapMoveSuppressed) {
            mapMoveSuppressed = false;
        } else {
            if (from != null && to != null) {
                // 移動量がわずかな場合は検索しない
                if (0.01 > Math.abs(from.latitude - to.latitude) + Math.abs(from.longitude - to.longitude)) {
                    return;
                }
            }
            mapCenter = from;
            if (footerBar.getAutoSearchButton().isChecked()) {
                if (googleMap != null) {
                    googleMap.clear();
                }
                searchAtLocation(from, Event.AUTO_SEARCH);
                placeMarker(from);
            }
        }
    }

    private void onMarkerInfoClick(Marker marker) {
        openHotelDetailFromMarker(marker);
    }

    private void onInfoWindowClick(Marker marker) {
        String adCode = getAdvCodeAt(marker);
        if (!TextUtils.isEmpty(adCode)) {
            AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                    Action.YADO_SEARCH_RESULT_MAP_TAP_SEARCH_ADVERTISEMENT, adCode, false);
        }
        openHotelDetailFromMarker(marker);
    }

    /**
     * Returning false keeps the map's default marker handling of centring and opening the info
     * window; the flag stops that move from auto-searching.
     */
    private boolean onMarkerClick(boolean dayuse, Marker marker) {
        if (!dayuse) {
            AnalyticsUtils.getInstance(getApplication())
                    .trackAction(Action.YADO_SEARCH_RESULT_MAP_TAP_ICON);
        }

        mapMoveSuppressed = true;
        MapCameraController.selectMarker(500, marker);

        String adCode = getAdvCodeAt(marker);

        if (!TextUtils.isEmpty(adCode)) {
            AnalyticsUtils.getInstance(getApplication()).trackAdImpressionAction(
                    Action.YADO_SEARCH_RESULT_MAP_DISPLAY_SEARCH_ADVERTISEMENT, adCode, true);
        }

        return false;
    }

    /**
     * Runs once the map has loaded. With bounds known, it fits the camera to them with 100 px padding and applies a
     * parked centre. Without bounds, the my-location layer is refreshed for current-location
     * searches.
     */
    private void onCameraIdle() {
        if (mapBounds != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 100));
            if (pendingCenter != null) {

                pendingCenter = null;

                refreshList();
            }

        } else {
            if (useCurrentLocation) {
                updateMyLocation();
            }
        }
        // Reached when no bounds applied, or when bounds applied without a parked centre.
        if (pendingCenter != null) {
            cameraController.moveCenter(pendingCenter, false);
            pendingCenter = null;
        }
        if (!isSearchRunning()) {
            showProgress(false);
        }
    }

    /**
     * Looks up the ad code of the adapter row named by the marker snippet; pins with an empty
     * snippet give null.
     */
    public final String getAdvCodeAt(Marker marker) {
        Cursor cursor = hotelListAdapter.getCursor();
        if (cursor == null || marker == null || TextUtils.isEmpty(marker.getSnippet())) {
            return null;
        }

        if (cursor.moveToPosition(Integer.parseInt(marker.getSnippet()))) {
            return getAdvertisementCode(cursor);
        }

        return null;
    }

    /**
     * The layer follows useCurrentLocation only when location permission is held; otherwise it is
     * turned off.
     */
    public final void updateMyLocation() {
        if (googleMap != null) {
            if (PermissionUtils.hasLocationPermissions(getApplicationContext())) {
                googleMap.setMyLocationEnabled(useCurrentLocation);
                googleMap.getUiSettings().setMyLocationButtonEnabled(useCurrentLocation);
            } else {
                googleMap.setMyLocationEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }
    }

    /**
     * Formats a digits-only rate with the number pattern and appends the rate suffix. Non-digit
     * text gets the suffix unchanged, and an empty or too large digit string falls back to the raw
     * value without suffix.
     */
    public final String formatHotelCount(String value) {
        DecimalFormat formatter = new DecimalFormat(getString(R.string.format_number));
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (TextUtils.isDigitsOnly(value)) {
                builder.append(formatter.format(Integer.parseInt(value)));
            } else {
                builder.append(value);
            }
            builder.append(getString(R.string.room_rate_view_text_6));
            return builder.toString();
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
