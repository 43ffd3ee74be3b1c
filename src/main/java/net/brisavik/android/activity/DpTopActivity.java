/*
 * Runs a search screen with three carrier tabs, each backed by a lazily created DpSearchFragment,
 * and feeds those fragments remote settings, notice links, airport lists, sales periods and
 * carrier 3 area data. Startup and each resume start several network loads in parallel. Each load
 * adds one to a shared loading counter and removes it when it finishes, so one spinner dialog
 * stays up until all are done. Switching tabs carries search conditions between carriers 1 and 2
 * and may re-check a stored last-considered plan through PlanSearchTask, whose result returns to
 * onResult. The footer buttons validate and save the selected fragment's input, then open the
 * hotel list or an external web page built from the conditions.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.BannerAdapter;
import app.database.AirportDataSource;
import app.database.AirportDistrictDataSource;
import app.database.DepartureStore;
import app.database.DestinationStore;
import app.database.HotelAreaStore;
import app.database.JrPrefectureStore;
import app.dialog.ChoiceDialog;
import app.dialog.ErrorDialog;
import app.dialog.MessageDialog;
import app.dialog.ProgressSpinnerDialog;
import app.net.NetworkUtils;
import app.xml.ApiTask;
import app.xml.AreaSearchHandler;
import app.search.CommonUtils;
import app.search.LogUtils;
import app.search.PlanSearchTask;
import app.search.AppSettings;
import app.search.SearchErrors;

import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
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
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.model.DpAirport;
import net.brisavik.android.model.DpAirportDistrict;
import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.model.DpJrDestination;
import net.brisavik.android.model.DpJrHotelArea;
import net.brisavik.android.model.DpJrPrefecture;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.rest.DpAirportResponse;
import net.brisavik.android.rest.DpJrDataResponse;
import net.brisavik.android.rest.DpNewCampaignBannerSettingsResponse;
import net.brisavik.android.rest.DpNoticeSettingsResponse;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.rest.DpSettingsApi;
import net.brisavik.android.rest.client.DpAirportClient;
import net.brisavik.android.rest.client.DpJrDataClient;
import net.brisavik.android.rest.client.DpNewCampaignBannerSettingsClient;
import net.brisavik.android.rest.client.DpNoticeSettingsClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.ui.fragment.DpSearchFragment;
import net.brisavik.android.util.ActivityHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Owns the three carrier fragments and the requests that feed them. The ErrorDialog callbacks are
 * left empty; onResult from PlanSearchTask.Listener handles the plan search that
 * checkSearchCondition starts.
 */
public class DpTopActivity extends AbstractFragmentActivity
        implements ErrorDialog.ErrorDialogListener, PlanSearchTask.Listener {

    /**
     * Log tag used when banner dates or the stored boarding date fail to parse.
     */
    public static final String TAG = DpTopActivity.class.getSimpleName();

    /**
     * Restored from saved state or the launching intent in onCreate and written back into the
     * intent; passed with carrier actions to analytics.
     */
    public Page page = Page.DP_TOP;

    /**
     * Fragments for carriers 1, 2 and 3. selectTab creates each one the first time its tab is
     * chosen, or onCreate restores it from saved state, so each may be null until then.
     */
    public DpSearchFragment jalFragment;
    public DpSearchFragment anaFragment;
    public DpSearchFragment jrFragment;
    public JalanActionBar actionBar;

    /**
     * onActivityResult sets this before onResume runs, so onResumeFragments can skip one settings
     * reload after returning from a started activity. It is cleared there.
     */
    public boolean returnedFromActivity;
    /**
     * Main-looper handler that holds the pending auto-advance; a new one replaces it on each
     * schedule.
     */
    public Handler bannerHandler;
    /**
     * Shared spinner plus a count of outstanding loading steps; showLoading and dismissLoading
     * read and change both only inside synchronized(this).
     */
    public ProgressSpinnerDialog loadingDialog;
    public int loadingCount;
    /**
     * Message text from the notice settings, shown by each fragment next to its carrier's link.
     */
    public String noticeMessage;
    /**
     * Set by applyNoticeLinks and cleared on the next window focus change.
     */
    public boolean noticeShown;
    public View jalTab, anaTab, jrTab;
    /**
     * Per-carrier notice links in a fixed order: index 0 for carrier 1, 1 for carrier 2, 2 for
     * carrier 3, as syncNotices builds it. An entry may be null, which hides that fragment's
     * notice view.
     */
    public ArrayList<DpNoticeSettingsResponse.LinkInfo> linkInfos;
    /**
     * Each in-flight request is kept here so cancelPendingRequests can cancel it; a new request
     * replaces the reference.
     */
    public DpSettingsApi settingsApi;
    public DpNewCampaignBannerSettingsClient campaignBannerClient;
    public DpNoticeSettingsClient noticeClient;
    public DpAirportClient jalAirportClient, anaAirportClient;
    public DpJrDataClient jrDataClient;
    public ApiTask<AreaSearchHandler> areaUpdateTask;
    /**
     * Selected carrier: 0 means none chosen yet, while 1, 2 and 3 map to jalFragment, anaFragment
     * and jrFragment in getCarrierFragment. It survives recreation via saved state, and across
     * launches via saveLastCarrier.
     */
    public int carrierId = 0;

    public final int getSelectedCarrierId() {
        return carrierId;
    }

    public PlanSearchTask planSearchTask;

    /**
     * Posted by scheduleBannerAdvance; advanceBanner reschedules it, so the pager advances every 5
     * seconds until cancelBannerAdvance removes it.
     */
    public final Runnable bannerAdvanceTask = () -> advanceBanner();

    /**
     * Sales period data keyed by carrier id. loadAirports fills entries 1 and 2, and cacheJrPeriod
     * fills entry 3. Writes take responseLock because storeJrData reaches cacheJrPeriod on a
     * background thread.
     */
    public HashMap<Integer, PeriodInfo> periodInfoMap = new HashMap<>();

    /**
     * Last carrier reported as a page view, so selectTab reports only when the carrier actually
     * changes.
     */
    public int lastCarrierId = 0;

    /**
     * Set by openHotelList to block a second launch before this screen resumes; onResume clears
     * it.
     */
    public boolean resumeGuard = false;

    /**
     * Serialises the handling of airport responses and plan search results with periodInfoMap
     * writes.
     */
    public ReentrantLock responseLock = new ReentrantLock();

    /**
     * True until the first selectTab call finishes. While it is true, selectTab neither captures
     * the outgoing tab's conditions nor runs checkSearchCondition.
     */
    public boolean firstLaunch = true;

    /**
     * Conditions captured in selectTab from the outgoing carrier 1 or 2 fragment. loadCarrierData
     * hands them to a carrier 1 or 2 fragment only when all four are non-null, which carries
     * settings over between those two tabs.
     */
    public DpPlanCondition planCondition;

    public DpSearchCondition searchCondition;

    public DpLocationCondition locationCondition;

    public DpHotelCondition hotelCondition;

    /**
     * The outgoing fragment's isHotelChecked value, captured and passed along with the four
     * conditions.
     */
    public boolean hasCarrierFlag;

    public DpTopActivity() {
        /* no-op */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Consumed by onResumeFragments, which runs after this callback during the same return.
        returnedFromActivity = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With saved state, page, carrier and fragments come back from the bundle. Otherwise the
        // page comes from the intent, defaulting to Page.DP_TOP, and the carrier comes from the
        // one saved on the last search.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            page = savedInstanceState.getParcelable("page");
            intent.putExtra("page", page);
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            // On a new instance the fields are null; getFragment looks up fragments the manager
            // restored itself, under the keys onSaveInstanceState wrote.
            if (jalFragment == null) {
                jalFragment = (DpSearchFragment) getSupportFragmentManager()
                        .getFragment(savedInstanceState, "jal_fragment");
            }
            if (anaFragment == null) {
                anaFragment = (DpSearchFragment) getSupportFragmentManager()
                        .getFragment(savedInstanceState, "ana_fragment");
            }
            if (jrFragment == null) {
                jrFragment = (DpSearchFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                        "jr_fragment");
            }
        } else {
            page = intent.getParcelableExtra("page");
            if (page == null) {
                page = Page.DP_TOP;
                intent.putExtra("page", page);
            }
            // Returns the carrier stored by saveLastCarrier. A stored 0 leads updateTabs to pick a
            // carrier at random.
            carrierId = AppSettings.getDpTopPreviousService(getApplicationContext());
        }

        setContentView(R.layout.fragment_activity_common);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.title_domestic_east);

        // The tab views must exist before updateTabs, which reads their visibility and calls
        // selectTab.
        jalTab = findViewById(R.id.jal_tab);
        anaTab = findViewById(R.id.ana_tab);
        jrTab = findViewById(R.id.jr_tab);

        // The task reports back through onResult; checkSearchCondition starts it.
        planSearchTask = new PlanSearchTask(this);
        planSearchTask.setListener(this);

        // Applies the cached settings once at startup; onSettingsLoaded repeats the same three
        // calls after fresh settings arrive. updateTabs selects the first tab, which creates its
        // fragment and starts the airport load.
        setupSearchBar();
        updateTabs();
        setFragmentsEnabled();

        ((JalanFooterBar) findViewById(R.id.footer_navigation)).getPositiveButton()
                .setOnClickListener(
                        v -> onFooterPositiveClick(v));
        ((JalanFooterBar) findViewById(R.id.footer_navigation)).getNegativeButton()
                .setOnClickListener(
                        v -> onFooterNegativeClick(v));

        // Both syncs refresh at most once a day and run whichever tab is shown.
        startAreaSync();
        startJrSync();
    }

    /**
     * Called at startup and after each settings sync, so a bar that was shown can be hidden later.
     * The listeners are set again each time the bar is shown.
     */
    public final void setupSearchBar() {
        View searchContainer = findViewById(R.id.dp_keyword_search_container);
        if (AppSettings.isDpKeywordSearchRefused(getApplicationContext())) {
            searchContainer.setVisibility(View.GONE);
        } else {
            findViewById(R.id.dp_keyword_search_container).setVisibility(View.VISIBLE);
            findViewById(R.id.search_icon).setOnClickListener(
                    v -> onSearchButtonClick(v));
            ((EditText) findViewById(R.id.search_keyword_edit_text)).setOnEditorActionListener(
                    (v, actionId,
                            event) -> onSearchEditorAction(v, actionId, event));
        }
    }

    private void onSearchButtonClick(View v) {
        performSearch();
    }

    /**
     * Only the IME search action searches; returning false leaves other actions to default
     * handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onDialogShown(int requestCode, String tag) {
    }

    @Override
    public void onDialogAction(int requestCode, int option, int which) {
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled first so their callbacks take the cancelled path. The dialog is
        // then closed whatever its count.
        cancelPendingRequests();
        dismissLoading(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops banner auto-advance while the screen is not visible.
        cancelBannerAdvance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the guard lets openHotelList launch again after the user comes back.
        resumeGuard = false;
        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication())
                .trackDpPageView(Page.DP_TOP, 4, false);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Settings, banners and notices reload on every resume except the one right after
        // onActivityResult. The selected fragment is refreshed every time.
        if (!returnedFromActivity) {
            loadSettingsAll();
        }
        returnedFromActivity = false;
        refreshSelectedCarrier();
    }

    /**
     * Adds one loading step. Offline, it reapplies the AppSettings values at once; online, it does
     * so when DpSettingsApi calls back. Either path ends in one dismissLoadingIfDone.
     */
    public final void syncSettings() {
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            updateTabs();
            setFragmentsEnabled();
            setupSearchBar();
            dismissLoadingIfDone();
            return;
        }
        settingsApi = new DpSettingsApi(getApplicationContext(),
                response -> onSettingsLoaded(response));
        settingsApi.startApi();
    }

    private void onSettingsLoaded(Response response) {
        // A callback that arrives while the activity finishes does not touch the views.
        if (isFinishing()) {
            return;
        }
        updateTabs();
        setFragmentsEnabled();
        setupSearchBar();
        dismissLoadingIfDone();
    }

    /**
     * Cancels each request only if it exists and is not already cancelled. Callbacks that still
     * arrive check isCanceled and take their fallback path, and planSearchTask is told to drop its
     * request.
     */
    public final void cancelPendingRequests() {
        if (settingsApi != null && !settingsApi.isCanceled()) {
            settingsApi.cancel();
        }
        if (campaignBannerClient != null && !campaignBannerClient.isCanceled()) {
            campaignBannerClient.cancel();
        }
        if (noticeClient != null && !noticeClient.isCanceled()) {
            noticeClient.cancel();
        }
        if (jalAirportClient != null && !jalAirportClient.isCanceled()) {
            jalAirportClient.cancel();
        }
        if (anaAirportClient != null && !anaAirportClient.isCanceled()) {
            anaAirportClient.cancel();
        }
        if (jrDataClient != null && !jrDataClient.isCanceled()) {
            jrDataClient.cancel();
        }
        if (areaUpdateTask != null && !areaUpdateTask.isCancelled()) {
            areaUpdateTask.cancel(true);
        }
        if (planSearchTask != null) {
            planSearchTask.cancelRequest();
        }
    }

    public final void syncCampaignBanners() {
        // Stops auto-advance and hides old banners before fetching, so stale banners do not stay
        // up while new ones load. Every branch ends in exactly one dismissLoadingIfDone.
        hideCampaignBanner();
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            hideCampaignBanner();
            dismissLoadingIfDone();
            return;
        }
        campaignBannerClient = new DpNewCampaignBannerSettingsClient(getApplicationContext());
        campaignBannerClient.callbackApi(null, new Callback<DpNewCampaignBannerSettingsResponse>() {
            @Override
            public void success(DpNewCampaignBannerSettingsResponse dpNewCampaignBannerSettingsResponse,
                    Response response) {
                // A response that arrives after cancellation, or while finishing, is discarded
                // like a failure.
                if (campaignBannerClient.isCanceled() || isFinishing()) {
                    hideCampaignBanner();
                    dismissLoadingIfDone();
                    return;
                }
                if (dpNewCampaignBannerSettingsResponse != null) {
                    showBanners(dpNewCampaignBannerSettingsResponse);
                } else {
                    hideCampaignBanner();
                }
                dismissLoadingIfDone();
            }

            @Override
            public void failure(RetrofitError e) {
                hideCampaignBanner();
                dismissLoadingIfDone();
            }
        });
    }

    /**
     * Starts three loads, each adding one loading step. Online with nothing else running, the
     * count reaches 3 and the spinner closes when the last of the three calls
     * dismissLoadingIfDone.
     */
    public final void loadSettingsAll() {
        syncSettings();
        syncCampaignBanners();
        syncNotices();
    }

    /**
     * Adds one loading step. On success it stores the message and per-carrier links and passes
     * them to existing fragments; offline, on failure, on an empty response or after cancellation,
     * it hides the notice views.
     */
    public final void syncNotices() {
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            clearNoticeSlots();
            dismissLoadingIfDone();
            return;
        }
        noticeClient = new DpNoticeSettingsClient(getApplicationContext());
        noticeClient.callbackApi(null, new Callback<DpNoticeSettingsResponse>() {
            @Override
            public void success(DpNoticeSettingsResponse dpNoticeSettingsResponse, Response response) {
                if (noticeClient.isCanceled() || isFinishing()) {
                    clearNoticeSlots();
                    dismissLoadingIfDone();
                    return;
                }
                if (dpNoticeSettingsResponse != null) {
                    noticeMessage = dpNoticeSettingsResponse.message;
                    // The insertion order fixes the index at which applyNoticeLinks and selectTab
                    // read each carrier's link.
                    linkInfos = new ArrayList<>();
                    linkInfos.add(dpNoticeSettingsResponse.jal);
                    linkInfos.add(dpNoticeSettingsResponse.ana);
                    linkInfos.add(dpNoticeSettingsResponse.jr);
                    applyNoticeLinks(linkInfos);
                } else {
                    clearNoticeSlots();
                }
                dismissLoadingIfDone();
            }

            @Override
            public void failure(RetrofitError e) {
                clearNoticeSlots();
                dismissLoadingIfDone();
            }
        });
    }

    /**
     * Expects at least three entries in the syncNotices order. Fragments not yet created are
     * skipped; selectTab applies their link when it creates them.
     */
    public final void applyNoticeLinks(@NonNull ArrayList<DpNoticeSettingsResponse.LinkInfo> linkInfos) {
        DpNoticeSettingsResponse.LinkInfo jalInfo = linkInfos.get(0);
        DpNoticeSettingsResponse.LinkInfo anaInfo = linkInfos.get(1);
        DpNoticeSettingsResponse.LinkInfo jrInfo = linkInfos.get(2);

        if (jalFragment != null) {
            if (jalInfo != null) {
                // buildNoticeLink returns null when text or URL is empty, so the fragment then
                // gets the message with a null link.
                jalFragment.setLastConsiderText(noticeMessage, buildNoticeLink(jalInfo.linkText, jalInfo.linkUrl));
            } else {
                jalFragment.hideSecondaryPlanView();
            }
        }

        if (anaFragment != null) {
            if (anaInfo != null) {
                anaFragment.setLastConsiderText(noticeMessage, buildNoticeLink(anaInfo.linkText, anaInfo.linkUrl));
            } else {
                anaFragment.hideSecondaryPlanView();
            }
        }

        if (jrFragment != null) {
            if (jrInfo != null) {
                jrFragment.setLastConsiderText(noticeMessage, buildNoticeLink(jrInfo.linkText, jrInfo.linkUrl));
            } else {
                jrFragment.hideSecondaryPlanView();
            }
        }

        noticeShown = true;
    }

    /**
     * Hides the notice view in each fragment that exists; linkInfos is left unchanged.
     */
    public final void clearNoticeSlots() {
        if (jalFragment != null) {
            jalFragment.hideSecondaryPlanView();
        }
        if (anaFragment != null) {
            anaFragment.hideSecondaryPlanView();
        }
        if (jrFragment != null) {
            jrFragment.hideSecondaryPlanView();
        }
    }

    /**
     * Shows one banner as a static image, or several as a looping ViewPager2 with one indicator
     * per banner. If filterBanners leaves nothing, the area stays hidden.
     */
    public final void showBanners(@NonNull DpNewCampaignBannerSettingsResponse response) {
        hideCampaignBanner();
        List<DpNewCampaignBannerSettingsResponse.DpTopBanner> banners = filterBanners(response);
        if (banners.isEmpty()) {
            return;
        }

        ViewGroup bannerContainer = findViewById(R.id.dp_banner_scroll_container_layout);
        bannerContainer.setVisibility(View.VISIBLE);
        PicassoImageView singleBannerView = bannerContainer.findViewById(R.id.dp_banner_single_image);
        bannerPager = bannerContainer.findViewById(R.id.dp_banner_single_pager);
        LinearLayout indicatorContainer = bannerContainer.findViewById(R.id.banner_indicator_layout);

        if (banners.size() == 1) {
            DpNewCampaignBannerSettingsResponse.DpTopBanner banner = banners.get(0);
            singleBannerView.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.GONE);
            indicatorContainer.setVisibility(View.GONE);
            singleBannerView.setProgressBarSize(getResources().getDimensionPixelSize(R.dimen.edge_medium));
            // Clicks are cleared until the bitmap arrives, so an image that fails to load opens no
            // link.
            singleBannerView.setOnClickListener(null);
            singleBannerView.setImageUrl(banner.imageURL,
                    new PicassoImageView.TargetCallback() {

                        private void openLink(DpNewCampaignBannerSettingsResponse.DpTopBanner banner, View view) {
                            ActivityHelper.of(DpTopActivity.this).startSafely(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(banner.linkURL)));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap,
                                com.squareup.picasso.Picasso.LoadedFrom loadedFrom) {
                            // Height follows the image's aspect ratio at the view's current width.
                            // A 600x200 bitmap gives a ratio of 0.333, so a view 1080 px wide
                            // becomes 360 px tall.
                            float ratio = ((float) bitmap.getHeight()) / bitmap.getWidth();
                            int scaledHeight = (int) (singleBannerView.getWidth() * ratio);
                            singleBannerView.getLayoutParams().height = scaledHeight;
                            singleBannerView.getImageView().setImageBitmap(bitmap);
                            singleBannerView.setOnClickListener(v -> openLink(banner, v));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                        }
                    });
            return;
        }

        singleBannerView.setVisibility(View.GONE);
        bannerPager.setVisibility(View.VISIBLE);
        indicatorContainer.setVisibility(View.VISIBLE);
        // Indicators are rebuilt on each call: one per banner, with the first selected.
        indicatorContainer.removeAllViews();

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.margin_small);
        for (int i = 0; i < banners.size(); i++) {
            ImageView indicator = new ImageView(this);
            indicator.setImageResource(R.drawable.bg_banner_indicator);
            indicator.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            indicator.setSelected(i == 0);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            indicatorContainer.addView(indicator);
        }

        BannerAdapter adapter = new BannerAdapter(this, banners, url -> openUrl(url));
        bannerPager.setAdapter(adapter);
        // Moves to item 1 without animation and starts auto-advance. Item 1 is the first real page
        // when the adapter adds one padding page at each end, which the page callback below relies
        // on.
        runOnUiThread(() -> resetBannerPosition());

        // Removing the previous callback keeps repeated loads from stacking page listeners.
        if (bannerPageCallback != null) {
            bannerPager.unregisterOnPageChangeCallback(bannerPageCallback);
        }
        bannerPageCallback = new ViewPager2.OnPageChangeCallback() {
            // Starts at 1 to match the first position set by resetBannerPosition.
            public int lastPosition = 1;

            @Override
            public void onPageSelected(int position) {
                lastPosition = position;
                int selectedIndex;
                // Maps adapter positions to indicator indexes with one padding page at each end.
                // With 3 banners, position 0 maps to index 2, positions 1–3 map to 0–2, and
                // position 4 maps to 0.
                if (position == 0) {
                    selectedIndex = banners.size() - 1;
                } else if (position > 0 && position <= banners.size()) {
                    selectedIndex = position - 1;
                } else {
                    selectedIndex = 0;
                }
                for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                    indicatorContainer.getChildAt(i).setSelected(i == selectedIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state != ViewPager2.SCROLL_STATE_IDLE || bannerPager == null || bannerPager.getAdapter() == null) {
                    return;
                }
                // Jump from the padding pages at both ends back onto the real pages.
                if (lastPosition == 0) {
                    // With 3 banners there are 5 items. Settling on item 0 jumps without animation
                    // to item 3, the last real page; settling on item 4 jumps to item 1. Waiting
                    // for the idle state keeps the jump from breaking a swipe in progress.
                    int end = bannerPager.getAdapter().getItemCount() - 2;
                    bannerPager.setCurrentItem(end, false);
                    lastPosition = end;
                } else if (lastPosition == bannerPager.getAdapter().getItemCount() - 1) {
                    bannerPager.setCurrentItem(1, false);
                    lastPosition = 1;
                }
            }
        };
        bannerPager.registerOnPageChangeCallback(bannerPageCallback);
    }

    private void resetBannerPosition() {
        bannerPager.setCurrentItem(1, false);
        scheduleBannerAdvance();
    }

    private void openUrl(String url) {
        ActivityHelper.of(this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Removes any pending advance before posting, so at most one is queued. Nothing is posted
     * while the pager is hidden, as in the single-banner case, which ends the loop.
     */
    public final void scheduleBannerAdvance() {
        if (bannerHandler != null) {
            bannerHandler.removeCallbacks(bannerAdvanceTask);
        }
        if (bannerPager != null && bannerPager.getVisibility() == View.VISIBLE) {
            bannerHandler = new Handler(Looper.getMainLooper());
            bannerHandler.postDelayed(bannerAdvanceTask, 5000L);
        }
    }

    public final void cancelBannerAdvance() {
        if (bannerHandler != null) {
            bannerHandler.removeCallbacks(bannerAdvanceTask);
        }
    }

    private void advanceBanner() {
        // Stops the loop if the pager was never set up or is hidden.
        if (bannerPager == null || bannerPager.getVisibility() != View.VISIBLE) {
            return;
        }
        // Moves one page with animation; reaching a padding page triggers the jump in
        // onPageScrollStateChanged.
        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
        scheduleBannerAdvance();
    }

    public final void hideCampaignBanner() {
        cancelBannerAdvance();
        ViewGroup bannerContainer = findViewById(R.id.dp_banner_scroll_container_layout);
        // findViewById returns null if the layout has no such container.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps banners whose refuseType is "0", with non-empty image and link URLs, whose display
     * window contains the current time. A missing start or end date leaves that side open. Never
     * returns null; the result is empty when the response has no list.
     */
    public final List<DpNewCampaignBannerSettingsResponse.DpTopBanner> filterBanners(DpNewCampaignBannerSettingsResponse response) {
        List<DpNewCampaignBannerSettingsResponse.DpTopBanner> banners = new ArrayList<>();
        if (response.dpTopBanners == null || response.dpTopBanners.list == null || response.dpTopBanners.list.isEmpty()) {
            return banners;
        }
        List<DpNewCampaignBannerSettingsResponse.DpTopBanner> source = response.dpTopBanners.list;
        String datePattern = getString(R.string.req_format_ymd);
        for (DpNewCampaignBannerSettingsResponse.DpTopBanner banner : source) {
            if (!"0".equals(banner.refuseType)) {
                continue;
            }
            if (TextUtils.isEmpty(banner.imageURL) || TextUtils.isEmpty(banner.linkURL)) {
                continue;
            }
            // Locale.JAPAN sets only the calendar's locale; the time zone is the device default.
            Calendar current = new GregorianCalendar(Locale.JAPAN);
            try {
                if (!TextUtils.isEmpty(banner.displayStartDate)) {
                    Calendar start = new GregorianCalendar();
                    start.setTime(CommonUtils.parseDate(banner.displayStartDate, datePattern));
                    if (current.before(start)) {
                        continue;
                    }
                }
                if (!TextUtils.isEmpty(banner.displayEndDate)) {
                    Calendar end = new GregorianCalendar();
                    end.setTime(CommonUtils.parseDate(banner.displayEndDate, datePattern));
                    if (current.after(end)) {
                        continue;
                    }
                }
            } catch (ParseException e) {
                LogUtils.logErrorWithThrowable(TAG, "Failed to parse.", e);
                // A banner whose date does not parse is logged and left out.
                continue;
            }
            banners.add(banner);
        }
        return banners;
    }

    /**
     * For each carrier, refuse type 1 hides the tab and its fragment; any other value shows it and
     * rebinds its click by action type. Visibility and fragment changes happen only when the state
     * flips. Afterwards a tab is selected for carrierId, falling back to another visible tab.
     */
    public final void updateTabs() {
        Context context = getApplicationContext();

        int jalRefuse = AppSettings.getDpTopJalRefuseType(context);
        if (jalRefuse == 1) {
            if (jalTab.getVisibility() == View.VISIBLE) {
                jalTab.setVisibility(View.GONE);
                if (jalFragment != null) {
                    jalFragment.hideOrDefer();
                }
            }
        } else {
            if (jalTab.getVisibility() == View.GONE) {
                jalTab.setVisibility(View.VISIBLE);
                if (jalFragment != null) {
                    jalFragment.showOrDefer();
                }
            }
            setupTabClick(1, AppSettings.getDpTopJalActionType(context),
                    AppSettings.getDpTopJalAlertTitle(context),
                    AppSettings.getDpTopJalAlertMessage(context), jalTab);
        }

        int anaRefuse = AppSettings.getDpTopAnaRefuseType(context);
        if (anaRefuse == 1) {
            if (anaTab.getVisibility() == View.VISIBLE) {
                anaTab.setVisibility(View.GONE);
                if (anaFragment != null) {
                    anaFragment.hideOrDefer();
                }
            }
        } else {
            if (anaTab.getVisibility() == View.GONE) {
                anaTab.setVisibility(View.VISIBLE);
                if (anaFragment != null) {
                    anaFragment.showOrDefer();
                }
            }
            setupTabClick(2, AppSettings.getDpTopAnaActionType(context),
                    AppSettings.getDpTopAnaAlertTitle(context),
                    AppSettings.getDpTopAnaAlertMessage(context), anaTab);
        }

        int jrRefuse = AppSettings.getDpTopJrRefuseType(context);
        if (jrRefuse == 1) {
            if (jrTab.getVisibility() == View.VISIBLE) {
                jrTab.setVisibility(View.GONE);
                if (jrFragment != null) {
                    jrFragment.hideOrDefer();
                }
            }
        } else {
            if (jrTab.getVisibility() == View.GONE) {
                jrTab.setVisibility(View.VISIBLE);
                if (jrFragment != null) {
                    jrFragment.showOrDefer();
                }
            }
            setupTabClick(3, AppSettings.getDpTopJrActionType(context),
                    AppSettings.getDpTopJrAlertTitle(context),
                    AppSettings.getDpTopJrAlertMessage(context), jrTab);
        }

        if (carrierId == 0) {
            // 0 means no earlier choice, so carrier 1 or 2 is picked at random.
            carrierId = randomCarrierId();
        }

        int currentCarrierId = carrierId;

        // Fallback order: carrier 1 tries 2 then 3, and carrier 2 tries 1 then 3. If all three
        // tabs are hidden, nothing is selected.
        if (currentCarrierId == 1) {
            if (jalRefuse != 1) {
                selectTab(jalTab);
            } else if (anaRefuse != 1) {
                selectTab(anaTab);
            } else if (jrRefuse != 1) {
                selectTab(jrTab);
            }
        } else if (currentCarrierId == 2) {
            if (anaRefuse != 1) {
                selectTab(anaTab);
            } else if (jalRefuse != 1) {
                selectTab(jalTab);
            } else if (jrRefuse != 1) {
                selectTab(jrTab);
            }
        } else if (currentCarrierId == 3) {
            if (jrRefuse != 1) {
                selectTab(jrTab);
            } else {
                // When carrier 3 is hidden, it re-rolls between 1 and 2 and falls back to the
                // other one; carrier 3 is not tried again.
                carrierId = randomCarrierId();
                if (carrierId == 1) {
                    if (jalRefuse != 1) {
                        selectTab(jalTab);
                    } else if (anaRefuse != 1) {
                        selectTab(anaTab);
                    }
                } else if (carrierId == 2) {
                    if (anaRefuse != 1) {
                        selectTab(anaTab);
                    } else if (jalRefuse != 1) {
                        selectTab(jalTab);
                    }
                }
            }
        }
    }

    /**
     * Action type 1 shows an info dialog and then selects the tab. Type 2 shows a dialog whose
     * positive button calls returnToPrevious, then selects the tab. Any other type, or a missing
     * title or message, just selects the tab. The carrierId parameter shadows the field and picks
     * whose alert texts to show.
     */
    public final void setupTabClick(int carrierId, int actionType, String title, String message, View tab) {
        switch (actionType) {
            case 1:
                if (title == null || message == null) {
                    tab.setOnClickListener(v -> selectTab(v));
                } else {
                    tab.setOnClickListener(v -> onCarrierInfoClick(carrierId, v));
                }
                break;
            case 2:
                if (title == null || message == null) {
                    tab.setOnClickListener(v -> selectTab(v));
                } else {
                    tab.setOnClickListener(v -> onCarrierErrorClick(carrierId, v));
                }
                break;
            default:
                tab.setOnClickListener(v -> selectTab(v));
                break;
        }
    }

    private void onCarrierInfoClick(int carrierId, View tab) {
        showCarrierInfoDialog(carrierId);
        selectTab(tab);
    }

    private void onCarrierErrorClick(int carrierId, View tab) {
        showCarrierErrorDialog(carrierId);
        selectTab(tab);
    }

    /**
     * Reads title and message again from AppSettings at click time. Nothing is shown if either is
     * null or carrierId is outside 1–3.
     */
    public final void showCarrierInfoDialog(int carrierId) {
        String title = null;
        String message = null;
        Context context = getApplicationContext();
        switch (carrierId) {
            case 1:
                title = AppSettings.getDpTopJalAlertTitle(context);
                message = AppSettings.getDpTopJalAlertMessage(context);
                break;
            case 2:
                title = AppSettings.getDpTopAnaAlertTitle(context);
                message = AppSettings.getDpTopAnaAlertMessage(context);
                break;
            case 3:
                title = AppSettings.getDpTopJrAlertTitle(context);
                message = AppSettings.getDpTopJrAlertMessage(context);
                break;
        }
        if (title != null && message != null) {
            ChoiceDialog.createWithOptions(title, message, null, false).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Same text lookup as showCarrierInfoDialog, but its dialog offers a positive button that
     * calls returnToPrevious.
     */
    public final void showCarrierErrorDialog(int carrierId) {
        String title = null;
        String message = null;
        Context context = getApplicationContext();
        switch (carrierId) {
            case 1:
                title = AppSettings.getDpTopJalAlertTitle(context);
                message = AppSettings.getDpTopJalAlertMessage(context);
                break;
            case 2:
                title = AppSettings.getDpTopAnaAlertTitle(context);
                message = AppSettings.getDpTopAnaAlertMessage(context);
                break;
            case 3:
                title = AppSettings.getDpTopJrAlertTitle(context);
                message = AppSettings.getDpTopJrAlertMessage(context);
                break;
        }
        if (title != null && message != null) {
            ChoiceDialog.createWithTitle(title, message, this::onRetryDialogClick).show(getSupportFragmentManager(),
                    null);
        }
    }

    private void onRetryDialogClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            returnToPrevious();
        }
    }

    public final void loadJalAirports() {
        loadAirports(1);
    }

    public final void loadAnaAirports() {
        loadAirports(2);
    }

    /**
     * Adds one loading step. When the response has resultStatus "200" and a payload, it replaces
     * this carrier's stored airports and districts and records its sales period. Every path then
     * calls loadCarrierData and dismissLoadingIfDone once. The client goes to jalAirportClient for
     * carrier 1 and to anaAirportClient for any other id.
     */
    public final void loadAirports(final int carrierId) {
        final DpTopActivity context = this;
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadCarrierData(carrierId);
            dismissLoadingIfDone();
            return;
        }
        final DpAirportClient client =
                DpAirportClient.newInstance(getApplicationContext(), carrierId);
        if (carrierId == 1) {
            jalAirportClient = client;
        } else {
            anaAirportClient = client;
        }
        client.callbackApi(new LinkedHashMap<>(), new Callback<DpAirportResponse>() {
            @Override
            public void success(DpAirportResponse dpAirportResponse, Response response) {
                // Held while the response is applied, so it cannot interleave with plan search
                // results or other period writes.
                responseLock.lock();
                try {
                    if (client.isCanceled() || context.isFinishing()) {
                        loadCarrierData(carrierId);
                        dismissLoadingIfDone();
                        return;
                    }
                    if ("200".equals(dpAirportResponse.resultStatus)) {
                        DpAirportResponse.Response payload = dpAirportResponse.response;
                        if (payload != null) {
                            ArrayList<DpAirport> airports = payload.airportInfo;
                            if (airports != null && airports.size() != 0) {
                                AirportDataSource airportStore =
                                        new AirportDataSource(getApplicationContext());
                                // Deleting before inserting leaves only the latest response's rows
                                // for this carrier; other carriers' rows stay.
                                airportStore.deleteByCarrier(carrierId);
                                airportStore.insertAirports(dpAirportResponse.response.airportInfo,
                                        carrierId);

                                AirportDistrictDataSource districtStore =
                                        new AirportDistrictDataSource(getApplicationContext());
                                districtStore.deleteByCarrier(carrierId);
                                // An "all" district comes first, then one entry for each run of
                                // consecutive airports with the same district code. Codes A, A, B,
                                // A give all, A, B, A, because only adjacent repeats merge.
                                List<DpAirportDistrict> districts = new ArrayList<>();
                                DpAirportDistrict allDistrict = new DpAirportDistrict();
                                allDistrict.airportDistrictCode =
                                        getString(R.string.airport_district_code_domestic_all);
                                allDistrict.airportDistrictName =
                                        getString(R.string.airport_district_name_domestic_all);
                                districts.add(allDistrict);
                                String lastCode = null;
                                for (DpAirport airport : dpAirportResponse.response.airportInfo) {
                                    if (!airport.airportDistrictCode.equals(lastCode)) {
                                        DpAirportDistrict district = new DpAirportDistrict();
                                        lastCode = district.airportDistrictCode =
                                                airport.airportDistrictCode;
                                        district.airportDistrictName = airport.airportDistrictName;
                                        districts.add(district);
                                    }
                                }
                                districtStore.insertDistricts(districts, carrierId);
                            }

                            // The period is recorded whenever a payload exists, even with no
                            // airports. Without salesPeriod, only searchTime is set.
                            PeriodInfo periodInfo = new PeriodInfo();
                            periodInfo.searchTime =
                                    dpAirportResponse.response.airportSearchTime;
                            DpAirportResponse.SalesPeriod salesPeriod =
                                    dpAirportResponse.response.salesPeriod;
                            if (salesPeriod != null) {
                                periodInfo.fromDate = salesPeriod.setPeriodFrom;
                                periodInfo.toDate = salesPeriod.setPeriodTo;
                                periodInfo.rcFromDate = salesPeriod.rcSetPeriodFrom;
                                periodInfo.rcToDate = salesPeriod.rcSetPeriodTo;
                                // The stored term text joins the from date, the from_label string
                                // and the to date.
                                AppSettings.setDpPeriodTerm(getApplicationContext(), carrierId,
                                        periodInfo.fromDate + getString(R.string.from_label)
                                                + periodInfo.toDate);
                            }
                            periodInfoMap.put(carrierId, periodInfo);
                        }
                    }

                    // Also reached for any other status or a missing payload, so the fragment is
                    // refreshed either way.
                    loadCarrierData(carrierId);
                    dismissLoadingIfDone();
                } finally {
                    responseLock.unlock();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                responseLock.lock();
                try {
                    loadCarrierData(carrierId);
                    dismissLoadingIfDone();
                } finally {
                    responseLock.unlock();
                }
            }
        });
    }

    public final void startJrSync() {
        syncJrAreaData();
    }

    /**
     * Refreshes the carrier 3 departure, destination, prefecture and hotel-area tables at most
     * once a day, then shows carrier 3 with the resulting period.
     */
    public final void syncJrAreaData() {
        // Only one JR fetch runs at a time. jrDataClient is cleared when the fetch ends without
        // data or in saveJrDataAsync's onPostExecute, and until then further calls return here.
        if (jrDataClient != null) {
            return;
        }
        Context context = getApplicationContext();
        // Within a day of the last successful fetch, it rebuilds the period from the stored
        // setPeriodTo and refreshes carrier 3 without network access or a loading step.
        if (!AppSettings.isDayElapsedSince(context,
                "net.brisavik.android.dp_jr_area_update")) {
            cacheJrPeriod();
            loadCarrierData(3);
            return;
        }
        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Offline, the stored period is cleared, so carrier 3 is refreshed without one.
            clearJrSalesPeriodData();
            loadCarrierData(3);
            dismissLoadingIfDone();
            return;
        }
        jrDataClient = new DpJrDataClient(getApplicationContext());
        jrDataClient.callbackApi(null, new Callback<Response>() {
            @Override
            public void success(Response dpResponse, Response response) {
                if (jrDataClient.isCanceled() || isFinishing()) {
                    jrDataClient = null;
                    clearJrSalesPeriodData();
                    loadCarrierData(3);
                    dismissLoadingIfDone();
                    return;
                }
                if (dpResponse != null) {
                    // Gson uses IntegerTypeAdapter for Integer fields, and the body is read as
                    // SJIS text. Any exception while reading or parsing leaves jrResponse null,
                    // which leads to the no-data path below.
                    com.google.gson.Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                            .create();
                    DpJrDataResponse jrResponse = null;
                    try {
                        InputStream stream = dpResponse.getBody().in();
                        jrResponse = (DpJrDataResponse) gson.fromJson(
                                new InputStreamReader(stream, "SJIS"),
                                new com.google.gson.reflect.TypeToken<DpJrDataResponse>() {
                                }.getType());
                    } catch (Exception e) {
                        /* no-op */
                    }

                    if (jrResponse != null && jrResponse.jrData != null) {
                        // The timestamp and period term are written right away, while storing
                        // continues in the background. jrDataClient stays set until onPostExecute,
                        // so calls to syncJrAreaData in the meantime return early.
                        saveJrDataAsync(jrResponse.jrData);
                        AppSettings.setTimestampForKey(getApplicationContext(),
                                "net.brisavik.android.dp_jr_area_update");
                        AppSettings.setDpPeriodTerm(getApplicationContext(),
                                3, jrResponse.jrData.setPeriodTo);
                        return;
                    }

                    // No usable data: the guard is released, the period is cleared, and the
                    // loading step is closed.
                    jrDataClient = null;
                    clearJrSalesPeriodData();
                    loadCarrierData(3);
                    dismissLoadingIfDone();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                jrDataClient = null;
                clearJrSalesPeriodData();
                loadCarrierData(3);
                dismissLoadingIfDone();
            }
        });
    }

    /**
     * Runs on a background thread from saveJrDataAsync. Each section that is present replaces its
     * table completely. Child rows get their parent's name and code copied in before insertion,
     * and parents with an empty name or code contribute no children. Every departure row is still
     * inserted.
     */
    public final void storeJrData(@NonNull DpJrDataResponse.JrData jrData) {
        if (jrData.depDst != null) {
            new DepartureStore(getApplicationContext()).deleteAll();
            new DestinationStore(getApplicationContext()).deleteAll();
            List<DpJrDeparture> departures = jrData.depDst.depList;
            if (departures != null) {
                new DepartureStore(getApplicationContext()).insertDepartures(departures);
                for (DpJrDeparture departure : departures) {
                    if (TextUtils.isEmpty(departure.departureName)
                            || TextUtils.isEmpty(departure.departureCode)) {
                        continue;
                    }
                    if (departure.dstList != null) {
                        for (DpJrDestination dst : departure.dstList) {
                            dst.departureName = departure.departureName;
                            dst.departureCode = departure.departureCode;
                        }
                        new DestinationStore(getApplicationContext())
                                .insertDestinations(departure.dstList);
                    }
                }
            }
        }
        if (jrData.dstPref != null && jrData.dstPref.dstList != null) {
            new JrPrefectureStore(getApplicationContext()).deleteAll();
            for (DpJrDataResponse.JrData.DstPref.Dst dst : jrData.dstPref.dstList) {
                if (TextUtils.isEmpty(dst.destinationName) || TextUtils.isEmpty(
                        dst.destinationCode)) {
                    continue;
                }
                if (dst.prefList != null) {
                    for (DpJrPrefecture prefecture : dst.prefList) {
                        prefecture.destinationName = dst.destinationName;
                        prefecture.destinationCode = dst.destinationCode;
                    }
                    new JrPrefectureStore(getApplicationContext()).insertAll(dst.prefList);
                }
            }
        }
        if (jrData.prefArea != null) {
            new HotelAreaStore(getApplicationContext()).deleteAll();
            for (DpJrDataResponse.JrData.PrefArea.Pref pref : jrData.prefArea.prefList) {
                if (TextUtils.isEmpty(pref.prefectureName) || TextUtils.isEmpty(
                        pref.prefectureCode)) {
                    continue;
                }
                if (pref.areaList != null) {
                    for (DpJrHotelArea area : pref.areaList) {
                        area.prefectureName = pref.prefectureName;
                        area.prefectureCode = pref.prefectureCode;
                    }
                    new HotelAreaStore(getApplicationContext()).insertAll(pref.areaList);
                }
            }
        }
        // An empty setPeriodTo clears both the stored period and periodInfoMap entry 3.
        if (!TextUtils.isEmpty(jrData.setPeriodTo)) {
            storeJrPeriod(jrData.setPeriodTo);
        } else {
            clearJrSalesPeriodData();
        }
    }

    /**
     * doInBackground runs storeJrData on the thread pool. onPostExecute runs on the main thread,
     * where it refreshes carrier 3, releases the jrDataClient guard and closes the loading step
     * that syncJrAreaData opened.
     */
    public final void saveJrDataAsync(@NonNull DpJrDataResponse.JrData jrData) {
        new AsyncTask<DpJrDataResponse.JrData, Void, Void>() {
            @Override
            public Void doInBackground(DpJrDataResponse.JrData... params) {
                if (params.length != 0) {
                    storeJrData(params[0]);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                loadCarrierData(3);
                jrDataClient = null;
                dismissLoadingIfDone();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jrData);
    }

    /**
     * Writes the value first, because cacheJrPeriod reads it back from AppSettings.
     */
    public final void storeJrPeriod(@Nullable String setPeriodTo) {
        AppSettings.setDpJrSetPeriodTo(getApplicationContext(), setPeriodTo);
        if (!TextUtils.isEmpty(setPeriodTo)) {
            cacheJrPeriod();
        } else {
            clearJrSalesPeriodData();
        }
    }

    /**
     * The carrier 3 entry holds only toDate; fromDate, the rc dates and searchTime stay null.
     */
    public final void cacheJrPeriod() {
        PeriodInfo periodInfo = new PeriodInfo();
        periodInfo.toDate = AppSettings.getDpJrSetPeriodTo(getApplicationContext());
        responseLock.lock();
        try {
            periodInfoMap.put(3, periodInfo);
        } finally {
            responseLock.unlock();
        }
    }

    /**
     * Clears both the stored setPeriodTo and periodInfoMap entry 3, so later lookups find no
     * period for carrier 3.
     */
    public final void clearJrSalesPeriodData() {
        AppSettings.setDpJrSetPeriodTo(getApplicationContext(), null);
        responseLock.lock();
        try {
            periodInfoMap.remove(3);
        } finally {
            responseLock.unlock();
        }
    }

    public final void startAreaSync() {
        syncAreaData();
    }

    /**
     * Runs at most once a day. AreaSearchHandler runs on the thread pool through ApiTask, and
     * completion only closes the loading step.
     */
    public final void syncAreaData() {
        Context context = getApplicationContext();
        if (!AppSettings.isDayElapsedSince(context,
                "net.brisavik.android.area_update")) {
            return;
        }

        showLoading();
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            dismissLoadingIfDone();
            return;
        }
        areaUpdateTask =
                new ApiTask<>(this, new AreaSearchHandler(getApplicationContext()));
        areaUpdateTask.setCallback(handler -> onAreaUpdateDone(handler));
        // Runs with an empty parameter array, so the task gets no request parameters.
        areaUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[0]);
    }

    private void onAreaUpdateDone(AreaSearchHandler handler) {
        dismissLoadingIfDone();
    }

    /**
     * Counts references. The first call creates and shows the dialog with a count of 1, and later
     * calls add one. When the activity is finishing and no dialog exists, nothing is shown or
     * counted, and the matching dismissLoadingIfDone then finds no dialog and does nothing.
     */
    public final void showLoading() {
        synchronized (this) {
            if (loadingDialog == null) {
                if (isFinishing()) {
                    return;
                }
                loadingCount = 1;
                loadingDialog = new ProgressSpinnerDialog(this);
                loadingDialog.show();
                loadingDialog.setContentView(R.layout.paginate_progress);
                // Touching outside does not close the dialog; only the back key does, through
                // onLoadingBackKey.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnKeyListener(
                        (dialog, keyCode, event) ->
                                onLoadingBackKey(dialog, keyCode, event));
            } else {
                loadingCount++;
            }
        }
    }

    /**
     * Only the back key is handled. It cancels every pending request and closes the dialog
     * whatever the count, and returning true consumes the key.
     */
    private boolean onLoadingBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        cancelPendingRequests();
        dismissLoading(true);
        return true;
    }

    public final void dismissLoadingIfDone() {
        dismissLoading(false);
    }

    /**
     * Subtracts one and closes the dialog when the count reaches 0 or when ignoreCount is true.
     * With a count of 2, the first call leaves it open at 1 and the second closes it. While
     * finishing, dismiss is skipped but the field is still cleared.
     */
    public final void dismissLoading(boolean ignoreCount) {
        synchronized (this) {
            if (loadingDialog != null) {
                loadingCount--;
                if (loadingCount <= 0 || ignoreCount) {
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            }
        }
    }

    /**
     * For carriers 1 and 2, when a fragment exists and all saved conditions are present, it hands
     * over the conditions and period, or null dates. Otherwise, as always for carrier 3, it
     * applies stored dates without a reset and refreshes the display.
     */
    public final void loadCarrierData(int carrierId) {
        DpSearchFragment fragment = getCarrierFragment(carrierId);
        if (3 != carrierId
                && fragment != null
                && searchCondition != null
                && locationCondition != null
                && planCondition != null
                && hotelCondition != null) {
            fragment.setConditions(searchCondition, locationCondition, planCondition, hotelCondition, hasCarrierFlag);
            PeriodInfo periodInfo = periodInfoMap.get(carrierId);
            if (periodInfo != null) {
                fragment.updateSearchCondition(periodInfo.fromDate, periodInfo.toDate, periodInfo.rcFromDate,
                        periodInfo.rcToDate);
                return;
            } else {
                fragment.updateSearchCondition(null, null, null, null);
                return;
            }
        }
        updateCarrierView(carrierId, false);
        refreshCarrierFragment(carrierId);
    }

    /**
     * resetPeriod is passed through; the footer's negative button passes true, and loadCarrierData
     * passes false.
     */
    public final void updateCarrierView(int carrierId, boolean resetPeriod) {
        DpSearchFragment fragment = getCarrierFragment(carrierId);
        if (fragment == null) {
            return;
        }
        PeriodInfo periodInfo = periodInfoMap.get(carrierId);
        if (periodInfo != null) {
            fragment.applyStoredDates(resetPeriod, periodInfo.fromDate, periodInfo.toDate, periodInfo.rcFromDate,
                    periodInfo.rcToDate, periodInfo.searchTime);
        } else {
            fragment.applyStoredDates(resetPeriod, null, null, null, null, null);
        }
    }

    /**
     * Refuse type 1 disables the rentacar option for carriers 1 and 2; carrier 3's fragment always
     * has it disabled.
     */
    public final void setFragmentsEnabled() {
        int rentacarRefuseType = AppSettings.getDpTopRentacarRefuseType(getApplicationContext());
        boolean enabled = true;
        if (rentacarRefuseType == 1) {
            enabled = false;
        }
        if (jalFragment != null) {
            jalFragment.setRentacarEnabled(enabled);
        }
        if (anaFragment != null) {
            anaFragment.setRentacarEnabled(enabled);
        }
        if (jrFragment != null) {
            jrFragment.setRentacarEnabled(false);
        }
    }

    public final void refreshSelectedCarrier() {
        refreshCarrierFragment(getSelectedCarrierId());
    }

    public final void refreshCarrierFragment(int carrierId) {
        DpSearchFragment fragment = getCarrierFragment(carrierId);
        if (fragment != null) {
            fragment.refreshDisplay();
        }
    }

    public final void returnToPrevious() {
        ActivityHelper.of(this).openStore();
    }

    @Nullable
    public final DpSearchFragment getSelectedCarrierFragment() {
        return getCarrierFragment(getSelectedCarrierId());
    }

    /**
     * Returns null for ids outside 1–3, including 0, and for fragments not yet created.
     */
    @Nullable
    public final DpSearchFragment getCarrierFragment(int carrierId) {
        DpSearchFragment dpSearchFragment = null;
        switch (carrierId) {
            case 1:
                dpSearchFragment = jalFragment;
                break;
            case 2:
                dpSearchFragment = anaFragment;
                break;
            case 3:
                dpSearchFragment = jrFragment;
                break;
            default:
                break;
        }
        return dpSearchFragment;
    }

    /**
     * For carriers 1 and 2: a missing airport shows a message; otherwise invalid stay dates show
     * an error dialog. Otherwise preferences and carrier are saved, and then either a confirm
     * dialog or the hotel list follows. Carrier 3 skips validation and opens openJrWeb.
     */
    private void onFooterPositiveClick(View v) {
        DpSearchFragment fragment = getSelectedCarrierFragment();
        if (fragment == null) {
            return;
        }
        SearchErrors.ErrorInfo errorInfo = null;
        int currentCarrierId = getSelectedCarrierId();
        switch (currentCarrierId) {
            case 1:
            case 2:
                // The dates are validated before the airport check, but the airport message takes
                // priority over any date error.
                errorInfo = SearchErrors.validateStayDates(this,
                        fragment.getSearchCondition(), fragment.getSearchCondition(), false);
                if (fragment.hasNoAirport()) {
                    MessageDialog.newInstanceFromResId(R.string.error_select_airport)
                            .show(fragment.getFragmentManager(), null);
                } else if (errorInfo != null) {
                    showErrorDialog(0, errorInfo);
                } else if (AppSettings.getDpTopRentacarRefuseType(
                        getApplicationContext()) != 1
                        && fragment.isHotelChecked()) {
                    fragment.saveSearchPreferences();
                    saveLastCarrier();
                    ChoiceDialog.createWithMessageId(
                            R.string.confirm_reserve_without_car,
                            (dialog, which) ->
                                    onCarrierDialogResult(fragment, dialog, which))
                            .show(getSupportFragmentManager(), null);
                } else {
                    fragment.saveSearchPreferences();
                    saveLastCarrier();
                    openHotelList(fragment);
                }
                break;
            case 3:
                fragment.saveSearchPreferences();
                saveLastCarrier();
                openJrWeb(fragment);
                break;
            default:
                break;
        }
    }

    private void onCarrierDialogResult(DpSearchFragment fragment, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openCarrierPlanPage(fragment);
        }
    }

    /**
     * Re-applies the stored period with a reset, saves the selected fragment's preferences and
     * refreshes its display.
     */
    private void onFooterNegativeClick(View v) {
        updateCarrierView(getSelectedCarrierId(), true);
        DpSearchFragment fragment = getSelectedCarrierFragment();
        if (fragment != null) {
            fragment.saveSearchPreferences();
        }
        refreshSelectedCarrier();
    }

    public void showErrorDialog(int requestCode, SearchErrors.ErrorInfo errorInfo) {
        new ErrorDialog.ErrorDialogBuilder(this)
                .setMessageInfo(errorInfo)
                .setTag("dialog_error_alert")
                .setRequestCode(requestCode)
                .show(false);
    }

    /**
     * onCreate reads the value on the next fresh launch; 0 is never stored.
     */
    public final void saveLastCarrier() {
        int currentCarrierId = getSelectedCarrierId();
        if (currentCarrierId != 0) {
            AppSettings.setDpTopPreviousService(getApplicationContext(), currentCarrierId);
        }
    }

    /**
     * Passes the carrier and all four conditions as extras. resumeGuard blocks further launches
     * until onResume. The analytics action depends on the carrier, and any carrier other than 1 or
     * 2 sends an empty action.
     */
    public final void openHotelList(@NonNull DpSearchFragment fragment) {
        if (resumeGuard) {
            return;
        }
        resumeGuard = true;

        DpSearchCondition conditionToSend = fragment.getSearchCondition();
        startActivity(new Intent(this, DpHotelListActivity.class)
                .putExtra("dp_carrier_id", fragment.getCarrierId())
                .putExtra("dp_search_condition", conditionToSend)
                .putExtra("dp_location_condition", fragment.getLocationCondition())
                .putExtra("dp_hotel_condition", fragment.getHotelCondition())
                .putExtra("dp_plan_condition", fragment.getPlanCondition()));

        String action;
        switch (fragment.getCarrierId()) {
            case 1:
                action = "ap_dptop_jal";
                break;
            case 2:
                action = "ap_dptop_ana";
                break;
            default:
                action = "";
        }
        AnalyticsUtils.getInstance(getApplication()).trackDpCarrierAction(page, action);
    }

    /**
     * Handles only carriers 1 and 2, and that carrier's fragment must already exist; other ids are
     * ignored.
     */
    public final void applySearchPlan(int carrierId, DpRoomPlan roomPlan, Integer fuelSurchargeFlag) {
        switch (carrierId) {
            case 1:
                jalFragment.showLastConsiderPlan(roomPlan, fuelSurchargeFlag);
                return;
            case 2:
                anaFragment.showLastConsiderPlan(roomPlan, fuelSurchargeFlag);
                return;
            default:
                return;
        }
    }

    /**
     * Same carrier rule as applySearchPlan; hides the last-considered plan view.
     */
    public final void resetCarrierFragment(int carrierId) {
        switch (carrierId) {
            case 1:
                jalFragment.hideLastConsiderPlanView();
                return;
            case 2:
                anaFragment.hideLastConsiderPlanView();
                return;
            default:
                return;
        }
    }

    /**
     * Returns null if text or URL is empty. Otherwise, for text "Info" and URL u, it returns <a
     * href="T">Info</a>, where T is buildURL(u). Both values are inserted as they are.
     */
    @Nullable
    public final String buildNoticeLink(@Nullable String linkText, @Nullable String linkUrl) {
        if (TextUtils.isEmpty(linkText) || TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        String trackingUrl =
                AnalyticsUtils.getInstance(getApplication()).buildURL(linkUrl);
        return "<a href=\"" + trackingUrl + "\">" + linkText + "</a>";
    }

    /**
     * Uses the carrierId field as it is when the result arrives. An expired result hides the plan
     * view and clears the stored plan. Otherwise the first room plan is shown with the fuel
     * surcharge flag, if there is one. dismissLoadingIfDone closes the step opened in
     * checkSearchCondition.
     */
    @Override
    public void onResult(@Nullable DpSearchPlanResponse response, @Nullable RetrofitError error) {
        responseLock.lock();
        try {
            if (isExpiredSearchPlanResponse(response, error)) {
                resetCarrierFragment(carrierId);
                AppSettings.clearLastConsiderPlan(getApplicationContext(), carrierId);
            } else if (response != null && response.response != null && response.response.roomPlanList != null
                    && !response.response.roomPlanList.isEmpty()) {
                applySearchPlan(carrierId, response.response.roomPlanList.get(0),
                        response.response.fuelSurchargeApplyFlg);
            }
            dismissLoadingIfDone();
        } finally {
            responseLock.unlock();
        }
    }

    /**
     * A response with a body is expired when either flight key changed. A response without a body
     * is expired when its error list holds a known error. With no response at all, it is expired
     * when the error carries an HTTP response whose status is not 503.
     */
    private boolean isExpiredSearchPlanResponse(@Nullable DpSearchPlanResponse response, @Nullable RetrofitError error) {
        if (response != null) {
            if (response.response != null) {
                DpBackupFlightKeys backupFlightKeys =
                        AppSettings.getDpBackupFlightKeys(getApplicationContext(), carrierId);
                // Both keys are always checked.
                boolean outwardChanged =
                        backupFlightKeys.isBackupKeyChanged(carrierId, response.response.selectedOutwardFlightKey);
                boolean homewardChanged =
                        backupFlightKeys.isFlightKeyChanged(carrierId, response.response.selectedHomewardFlightKey);
                // Both comparisons run before the OR, so each key check is made on every call.
                return outwardChanged || homewardChanged;
            }
            return response.errorList != null
                    && !response.errorList.isEmpty()
                    && SearchErrors.hasKnownError(response.errorList);
        }
        // Failures without an HTTP response, and status 503, count as not expired, so the stored
        // plan is kept.
        return error != null
                && error.getResponse() != null
                && error.getResponse().getStatus() != 503;
    }

    /**
     * Rebuilds the last-considered plan's condition from preferences. Only when
     * CommonUtils.daysBetweenYyyymmdd from its outward boarding date to today is positive does it
     * add a loading step and search again. A parse error is logged and counts as not expired.
     */
    public final void checkSearchCondition() {
        DpSearchCondition searchCondition = new DpSearchCondition();
        searchCondition.loadFromPreferences(carrierId,
                AppSettings.getLastConsiderPlanPreferences(getApplicationContext(), carrierId));
        boolean isExpired = false;
        // Today is formatted as yyyyMMdd to match the boarding date string passed to
        // daysBetweenYyyymmdd.
        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            String outBoardDate = searchCondition.getBoardDate(1);
            if (!TextUtils.isEmpty(outBoardDate)
                    && !TextUtils.isEmpty(searchCondition.outwardBoardYear)) {
                String currentYMDDate = ymdFormat.format(new Date());
                isExpired =
                        CommonUtils.daysBetweenYyyymmdd(outBoardDate, currentYMDDate) > 0;
            }
        } catch (ParseException e) {
            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
        }
        if (isExpired) {
            showLoading();
            planSearchTask.search(carrierId);
        } else {
            // The stored plan is cleared only when one exists, which an outwardBoardYear shows.
            // The plan view is hidden either way.
            if (!TextUtils.isEmpty(searchCondition.outwardBoardYear)) {
                AppSettings.clearLastConsiderPlan(getApplicationContext(), carrierId);
            }
            resetCarrierFragment(carrierId);
        }
    }

    /**
     * Math.random() returns a value in [0, 1), so doubling and truncating gives 0 or 1, each with
     * about even odds. For example, 0.73 doubles to 1.46, truncates to 1 and selects carrier 2.
     */
    public final int randomCarrierId() {
        return (((int) (Math.random() * 2.0d)) == 0) ? 1 : 2;
    }

    public void openCarrierPlanPage(@NonNull DpSearchFragment fragment) {
        DpSearchCondition searchCondition = fragment.getSearchCondition();
        DpLocationCondition locationCondition = fragment.getLocationCondition();
        String afCode = "JJ";
        String path = "/dp/jal/uj/ujp1400/ujw1400.do";
        String baseUrl = JwsSettings.c(getApplicationContext());
        baseUrl = baseUrl.replaceAll("https?://", "");
        baseUrl = baseUrl.replaceAll("/$", "");
        if (fragment.getCarrierId() != 1) {
            afCode = "AJ";
            path = "/dp/ana/ua/uap1400/uaw1400.do";
        }

        Uri.Builder builder = new Uri.Builder();
        // authority() encodes the given value, unlike openJrWeb, which passes it through
        // encodedAuthority().
        builder.scheme("https").authority(baseUrl).path(path);
        builder.appendQueryParameter("distCd", "01");
        builder.appendQueryParameter("afCd", afCode);

        // stayCount is set before toQueryParams so the exported parameters carry the computed stay
        // length.
        searchCondition.stayCount = searchCondition.getStayDays();
        LinkedHashMap<String, String> conditions = new LinkedHashMap<>();
        searchCondition.toQueryParams(conditions);
        for (Map.Entry<String, String> entry : conditions.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        builder.appendQueryParameter("kenCd", locationCondition.prefectureCode);
        builder.appendQueryParameter("lrgCd", locationCondition.largeAreaCode);
        if (fragment.isHotelChecked()) {
            builder.appendQueryParameter("careNsmr", "1");
        }
        if (fragment.isPlanChecked()) {
            builder.appendQueryParameter("careOnsen", "1");
        }
        builder.appendQueryParameter("rentacar", "1");
        builder.appendQueryParameter("sc_ap", "1");
        builder.appendQueryParameter("sc_vid",
                AppSettings.getScVid(getApplicationContext()));
        ActivityHelper.of(this)
                .startSafely(new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    /**
     * Sends the selected fragment's route, area, party size, room count and both boarding dates as
     * query parameters, and adds the site settings stored in AppSettings.
     */
    public void openJrWeb(@NonNull DpSearchFragment fragment) {
        DpSearchCondition searchCondition = fragment.getSearchCondition();
        DpLocationCondition locationCondition = fragment.getLocationCondition();
        // The host is stripped the same way as in openCarrierPlanPage; it is a URL's host[:port],
        // already encoded.
        String baseUrl = JwsSettings.c(getApplicationContext());
        baseUrl = baseUrl.replaceAll("https?://", "");
        baseUrl = baseUrl.replaceAll("/$", "");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").encodedAuthority(baseUrl).path("/dp/jr/jrw7711");
        builder.appendQueryParameter("Departure", searchCondition.outwardDepAptCd);
        builder.appendQueryParameter("Direction", searchCondition.outwardArrAptCd);
        builder.appendQueryParameter("Pref", locationCondition.prefectureCode);
        builder.appendQueryParameter("Area", locationCondition.largeAreaCode);
        builder.appendQueryParameter("StayNights", Integer.toString(searchCondition.getStayDays()));
        builder.appendQueryParameter("Pax", Integer.toString(searchCondition.adultNum));
        builder.appendQueryParameter("ChildrenA", Integer.toString(searchCondition.childSchoolNum));
        builder.appendQueryParameter("ChildrenB", Integer.toString(searchCondition.childBedMealNum));
        builder.appendQueryParameter("Infant", Integer.toString(searchCondition.childAccompaniedNum));
        builder.appendQueryParameter("NumberOfRooms", Integer.toString(searchCondition.roomCount));
        builder.appendQueryParameter("SelectDay", searchCondition.getBoardDate(1));
        builder.appendQueryParameter("returnDay", searchCondition.getBoardDate(2));
        builder.appendQueryParameter("SiteCode", AppSettings.getDpTopJrSiteCode(getApplicationContext()));
        builder.appendQueryParameter("PageType", AppSettings.getDpTopJrPageType(getApplicationContext()));
        builder.appendQueryParameter("ntaUrl", AppSettings.getDpTopJrNtaUrl(getApplicationContext()));
        builder.appendQueryParameter("jrJalAnaKbn", AppSettings.getDpTopJrKbn(getApplicationContext()));
        builder.appendQueryParameter("sc_ap", "1");
        builder.appendQueryParameter("sc_vid",
                AppSettings.getScVid(getApplicationContext()));
        ActivityHelper.of(this)
                .startSafely(new Intent(Intent.ACTION_VIEW, builder.build()));
        AnalyticsUtils.getInstance(getApplication()).trackDpCarrierAction(page, "ap_dptop_jr");
    }

    /**
     * Saves the outgoing tab's conditions, then selects the tab matching v and deselects the
     * others. The chosen fragment is created on first use with its notice link, shown, and the
     * other fragments are hidden. Carriers 1 and 2 also load airports and, after the first launch,
     * check the stored plan; creating carrier 3 starts its data sync.
     */
    public final void selectTab(View v) {
        // carrierId still holds the outgoing carrier here; carrier 3's conditions are never
        // captured.
        if (3 != getSelectedCarrierId() && !firstLaunch) {
            DpSearchFragment fragment = getSelectedCarrierFragment();
            if (fragment != null) {
                searchCondition = fragment.getSearchCondition();
                locationCondition = fragment.getLocationCondition();
                planCondition = fragment.getPlanCondition();
                hotelCondition = fragment.getHotelCondition();
                hasCarrierFlag = fragment.isHotelChecked();
            }
        }
        if (v == jalTab) {
            carrierId = 1;
            jalTab.setSelected(true);
            // Offline, loadCarrierData runs at once, before a new fragment exists, and then has no
            // fragment to update.
            loadJalAirports();
            if (jalFragment == null) {
                jalFragment = DpSearchFragment.newInstance(1);
                // The fragment is added under a tag in R.id.content_fragment; the tabs share that
                // one container and are switched by showOrDefer and hideOrDefer.
                getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, jalFragment, "JAL").commit();
                if (linkInfos != null && !linkInfos.isEmpty()) {
                    DpNoticeSettingsResponse.LinkInfo linkInfo = linkInfos.get(0);
                    if (linkInfo != null) {
                        jalFragment.setLastConsiderText(noticeMessage, buildNoticeLink(linkInfo.linkText, linkInfo.linkUrl));
                    } else {
                        jalFragment.hideSecondaryPlanView();
                    }
                }
            }
            jalFragment.showOrDefer();
            if (anaFragment != null) {
                anaFragment.hideOrDefer();
            }
            if (jrFragment != null) {
                jrFragment.hideOrDefer();
            }
            if (!firstLaunch) {
                checkSearchCondition();
            }
        } else {
            jalTab.setSelected(false);
        }

        if (v == anaTab) {
            carrierId = 2;
            anaTab.setSelected(true);
            loadAnaAirports();
            if (jalFragment != null) {
                jalFragment.hideOrDefer();
            }
            if (anaFragment == null) {
                anaFragment = DpSearchFragment.newInstance(2);
                getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, anaFragment, "ANA").commit();
                if (linkInfos != null && !linkInfos.isEmpty()) {
                    DpNoticeSettingsResponse.LinkInfo linkInfo = linkInfos.get(1);
                    if (linkInfo != null) {
                        anaFragment.setLastConsiderText(noticeMessage, buildNoticeLink(linkInfo.linkText, linkInfo.linkUrl));
                    } else {
                        anaFragment.hideSecondaryPlanView();
                    }
                }
            }
            anaFragment.showOrDefer();
            if (jrFragment != null) {
                jrFragment.hideOrDefer();
            }
            if (!firstLaunch) {
                checkSearchCondition();
            }
        } else {
            anaTab.setSelected(false);
        }

        if (v == jrTab) {
            carrierId = 3;
            jrTab.setSelected(true);
            if (jalFragment != null) {
                jalFragment.hideOrDefer();
            }
            if (anaFragment != null) {
                anaFragment.hideOrDefer();
            }
            if (jrFragment == null) {
                jrFragment = DpSearchFragment.newInstance(3);
                getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, jrFragment, "JR").commit();
                // Returns early if a fetch is already running or the data is less than a day old.
                syncJrAreaData();
                if (linkInfos != null && !linkInfos.isEmpty()) {
                    DpNoticeSettingsResponse.LinkInfo linkInfo = linkInfos.get(2);
                    if (linkInfo != null) {
                        jrFragment.setLastConsiderText(noticeMessage, buildNoticeLink(linkInfo.linkText, linkInfo.linkUrl));
                    } else {
                        jrFragment.hideSecondaryPlanView();
                    }
                }
            }
            jrFragment.showOrDefer();
        } else {
            jrTab.setSelected(false);
        }

        if (firstLaunch) {
            firstLaunch = false;
        }

        // Page views are reported only when the selected carrier changes.
        if (carrierId != lastCarrierId) {
            AnalyticsUtils.getInstance(getApplication())
                    .trackDpPageView(Page.DP_TOP, carrierId, false);
            lastCarrierId = carrierId;
        }

    }

    /**
     * Hides the soft keyboard first. An empty keyword shows an error dialog instead of opening the
     * keyword hotel list.
     */
    public final void performSearch() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        String keyword = ((EditText) findViewById(R.id.search_keyword_edit_text)).getText()
                .toString();
        if (!TextUtils.isEmpty(keyword)) {
            startActivity(new Intent(this, DpKeywordHotelListActivity.class)
                    .putExtra("keyword", keyword));
        } else {
            MessageDialog.newInstanceFromResId(R.string.error_input_keyword)
                    .show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Writes the keys onCreate reads back; a fragment that was never created is not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", page);
        outState.putInt("dp_carrier_id", carrierId);
        if (jalFragment != null) {
            getSupportFragmentManager().putFragment(outState, "jal_fragment", jalFragment);
        }
        if (anaFragment != null) {
            getSupportFragmentManager().putFragment(outState, "ana_fragment", anaFragment);
        }
        if (jrFragment != null) {
            getSupportFragmentManager().putFragment(outState, "jr_fragment", jrFragment);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Clears the flag that applyNoticeLinks set.
        if (noticeShown) {
            noticeShown = false;
        }
    }

    /**
     * Sales period strings for one carrier. Airport responses fill every field. Carrier 3 entries
     * hold only toDate.
     */
    public static class PeriodInfo {

        public String fromDate;

        public String toDate;

        public String rcFromDate;

        public String rcToDate;

        public String searchTime;

        public PeriodInfo() {
            /* no-op */
        }
    }

    /**
     * Set in showBanners; the auto-advance code checks it for null and visibility before using it.
     */
    public ViewPager2 bannerPager;

    /**
     * Kept so the next showBanners call can unregister it before registering a new one.
     */
    private ViewPager2.OnPageChangeCallback bannerPageCallback;
}
