/*
 * Fetches one foreign hotel's details and its list of plans through two web requests, and shows
 * both on one screen. onCreate restores or creates two cache keys, builds the request parameter
 * maps from the launching intent, binds every view and starts the hotel-detail request. When that
 * response arrives, showHotelDetail fills the info screen. On its first pass it also checks the
 * plan tab, which starts the plan search. Search results are written through a
 * SearchResultCursorLoader and read back by the list adapter with a requeried cursor, and a list
 * footer offers the next page. Loading, response handling and teardown all run while holding one
 * reentrant lock, and the cached rows and gallery store are removed only when the activity is
 * really finishing.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import jp.co.velravik.rs1.androidlib.MessageUtils;
import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import jp.co.velravik.rs1.androidlib.commons.ScreenUtils;
import app.listener.ProgressListener;
import app.listener.JwsTask;
import calvizo.core.view.WebImageView;

import net.brisavik.android.R;
import net.brisavik.android.adapter.HotelTabController;
import net.brisavik.android.adapter.SearchResultAdapter;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import app.database.PhotoGalleryStore;
import net.brisavik.android.cache.SearchResultCursorLoader;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.model.ForeignHotelDetail;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.ForeignTermsFooter;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.ui.WrapContentWebView;
import net.brisavik.android.ui.dialog.NetworkNotAvailableAlertDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.ForeignConditionExtras;
import net.brisavik.android.ws.HotelDetailResponse;
import net.brisavik.android.ws.SearchResultResponse;

import app.net.NetworkUtils;

/**
 * Touches on the footer bar end in onTouch, action-bar buttons end in onActionButtonClick, and the
 * requests report back through showProgress and the two response methods.
 */
public final class ForeignHotelDetailActivity extends AbstractFragmentActivity implements View.OnTouchListener, ProgressListener, ActionBarListener {

    /**
     * Analytics page for this screen; it is also passed as the "page" extra to the map and photo
     * gallery screens.
     */
    public Page page = Page.KAIGAI_HOTEL_DETAIL;
    /**
     * Key that opens the PhotoGalleryStore. It is saved in onSaveInstanceState so a recreated
     * instance reopens the same store, and it is passed to the gallery screen as "persistent_key".
     */
    String galleryKey;
    /**
     * Key of the plan cache. It is replaced by a new id each time a search is reset, so rows from
     * an older search are never read back with the new one.
     */
    private String planPersistentKey;
    /**
     * Hotel id sent as "h_id" in both requests; after onCreate it is never null, and it is "" if
     * the intent carried none.
     */
    String hotelCode;
    String pictureUrl;
    ForeignHotelDetail hotelDetail;
    ForeignSearchCondition searchCondition;
    ForeignHotelCondition hotelCondition;

    /**
     * True below Honeycomb; only then does onSearchResultResponse deactivate the cursor before
     * requerying after a reset.
     */
    private static final boolean legacyOs;

    private JalanFooterBar footerBar;

    ActionBar actionBar;
    private ViewSwitcher mainSwitcher;
    View infoPanel;
    private WebImageView pictureView;
    private TextView headerNameText;
    private ImageView headerMapIcon;
    private View headerRatingRow;
    private RatingBar headerRating;
    private TextView headerReviewCount;

    RadioGroup tabGroup;
    ViewFlipper contentFlipper;
    private LinearLayout photoContainer;
    private TextView hotelNameText;
    private TextView hotelPictureNote;
    private TextView reviewBadge;
    private RatingBar detailRating;
    private ViewSwitcher pictureSwitcher;
    private TabHost planTabHost;
    private ViewPager planPager;
    private HotelTabController planTabController;
    private Button mapButton;
    private View noRatingView;
    private RatingBar listRating;
    private TextView listReviewCount;
    private TextView checkInText;
    private TextView checkOutText;
    private TextView roomCountText;
    private TextView guestCountText;
    private TextView nightCountText;
    private TextView priceText;
    /**
     * Last of the twelve extra sections that had text on the latest showHotelDetail pass; it
     * receives the odd background at the end of that method.
     */
    private View lastVisibleSection;
    private View addressRow;
    private TextView addressText;
    private ImageView mapIcon;
    private View accessSection;
    private WrapContentWebView accessWebView;
    private View infoHeaderView;
    private TextView contactTitleText; // 連絡先タイトル
    private TextView contactValueText; // 連絡先値
    private View sectionOneView;
    private WrapContentWebView sectionOneWebView;
    private View sectionTwoView;
    private WrapContentWebView sectionTwoWebView;
    private View sectionThreeView;
    private WrapContentWebView sectionThreeWebView;
    private View sectionFourView;
    private WrapContentWebView sectionFourWebView;
    private View sectionFiveView;
    private WrapContentWebView sectionFiveWebView;
    private View sectionSixView;
    private WrapContentWebView sectionSixWebView;
    private View sectionSevenView;
    private WrapContentWebView sectionSevenWebView;
    private View sectionEightView;
    private WrapContentWebView sectionEightWebView;
    private View sectionNineView;
    private WrapContentWebView sectionNineWebView;
    private View sectionTenView;
    private WrapContentWebView sectionTenWebView;
    private View sectionElevenView;
    private WrapContentWebView sectionElevenWebView;
    private View sectionTwelveView;
    private WrapContentWebView sectionTwelveWebView;

    private ListView resultList;
    private SearchResultAdapter searchAdapter;
    private SearchResultCursorLoader searchLoader;
    private ListFooterView listFooter;
    private View emptyView;

    /**
     * Expected rows per page, used only to cap the number shown on the load-more footer.
     */
    private int pageSize;

    /**
     * Reentrant, so a thread already holding it can lock it again. For example,
     * onHotelDetailResponse holds it while showHotelDetail calls showPlanList, which calls
     * loadSearchResultsWithOptions, which locks again.
     */
    private final ReentrantLock taskLock = new ReentrantLock();

    /**
     * A value of -1 means no plan total is known yet. It is reset to -1 on every fresh search,
     * filled from each successful response, and carried through the saved instance state.
     */
    int planTotal = -1;
    /**
     * Reset to -1 together with planTotal when a fresh search starts.
     */
    int searchTotal = -1;
    /**
     * Store opened with galleryKey. It is handed to HotelDetailResponse, its row count decides
     * whether the map button shows, and it is purged when the activity finishes.
     */
    PhotoGalleryStore favoriteStore;

    /**
     * Plan-search parameters: "h_id" first, then whatever the search condition writes.
     * LinkedHashMap keeps that insertion order.
     */
    LinkedHashMap<String, String> searchParams;
    private LinkedHashMap<String, String> hotelParams;
    /**
     * Requests in flight. Each is cancelled before a replacement starts and on finish or destroy;
     * searchTask staying null also marks that no plan search has started yet.
     */
    private JwsTask<HotelDetailResponse> hotelTask;
    JwsTask<SearchResultResponse> searchTask;

    static {
        // Evaluated once per process, when the class is loaded.
        legacyOs = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        intent.getData();
        page = Page.KAIGAI_HOTEL_DETAIL;
        // After recreation, restore the keys and total so the cached rows already on disk are
        // reused. On a first launch the bundle is null and fresh ids are made below.
        if (savedInstanceState != null) {
            this.galleryKey = savedInstanceState.getString("gallery_persistent_key");
            this.planPersistentKey = savedInstanceState.getString("plan_persistent_key");
            this.planTotal = savedInstanceState.getInt("plan_total");
        }
        if (this.galleryKey == null) {
            this.galleryKey = generateId();
        }
        if (this.planPersistentKey == null) {
            this.planPersistentKey = generateId();
        }
        // Both stores are opened before any view is bound, because the list adapter and the detail
        // request read from them.
        this.favoriteStore = new PhotoGalleryStore(getApplicationContext(), this.galleryKey);
        this.searchLoader = new SearchResultCursorLoader(getApplicationContext(), this.planPersistentKey);

        setContentView(R.layout.kaigai_hotel_detail_activity);
        this.hotelCode = ForeignConditionExtras.getHotelCode(intent);
        // Falling back to "" keeps "h_id" non-null in both parameter maps.
        if (this.hotelCode == null) {
            this.hotelCode = "";
        }
        this.pictureUrl = intent.getStringExtra("hotel_picture_url");
        this.hotelParams = new LinkedHashMap<>(12);
        this.searchParams = new LinkedHashMap<>();
        this.hotelParams.put("h_id", this.hotelCode);
        this.searchParams.put("h_id", this.hotelCode);
        // A condition taken from the intent is used as is; only a newly built default has a past
        // stay date reset here.
        this.searchCondition = ForeignConditionExtras.getSearchCondition(intent);
        if (this.searchCondition == null) {
            this.searchCondition = new ForeignSearchCondition();
            this.searchCondition.resetStayDateIfPast();
        }
        // The condition's fields are copied in after "h_id", so that key stays first in the map.
        this.searchCondition.addToParams(this.searchParams);
        this.hotelCondition = ForeignConditionExtras.getHotelCondition(intent);
        if (this.hotelCondition == null) {
            this.hotelCondition = new ForeignHotelCondition();
        }
        // A screen size under 1280 gives 10 rows per page, otherwise 20.
        if (ScreenUtils.getScreenSize(this) < 1280) {
            this.pageSize = 10;
        } else {
            this.pageSize = 20;
        }

        // The custom action bar must be bound before the setTitle call below, because the
        // overridden setTitle writes straight into it.
        this.actionBar = (ActionBar) findViewById(R.id.action_bar);
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setTitle(getTitle());
        this.actionBar.setSubtitle(this.searchCondition);
        this.actionBar.setActionListener(this);

        // The intent's hotel name is only a provisional title; showHotelDetail replaces it when
        // the response carries a name.
        String hotelName = intent.getStringExtra("hotel_name");
        if (!TextUtils.isEmpty(hotelName)) {
            setTitle(hotelName);
        }

        this.mainSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        this.infoPanel = findViewById(R.id.info_panel);
        this.pictureView = (WebImageView) findViewById(R.id.info_picture);
        // The picture passed in is shown at once; showHotelDetail swaps in the first gallery
        // picture if the response has any.
        if (!TextUtils.isEmpty(this.pictureUrl)) {
            this.pictureView.setUri(this.pictureUrl);
        } else {
            this.pictureView.setUri(null);
        }
        this.headerNameText = (TextView) findViewById(R.id.info_name);
        this.headerMapIcon = (ImageView) findViewById(R.id.info_map_marker);
        this.headerRatingRow = findViewById(R.id.info_rating_row);
        this.headerRating = (RatingBar) findViewById(R.id.info_rating);
        this.headerReviewCount = (TextView) findViewById(R.id.info_rating_count);
        this.tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        this.contentFlipper = (ViewFlipper) findViewById(R.id.content);
        this.footerBar = (JalanFooterBar) findViewById(R.id.plan_footer);
        this.footerBar.rebuildSortRadioGroup();
        this.footerBar.showView(this.footerBar.getFilterButton());
        // The touch listener returns true, so every touch landing on the bar is reported as
        // handled.
        this.footerBar.setOnTouchListener(this);

        this.photoContainer = (LinearLayout) findViewById(R.id.photo_container);
        this.hotelNameText = (TextView) findViewById(R.id.hotel_name);
        this.hotelPictureNote = (TextView) findViewById(R.id.hotel_picture_note);
        this.reviewBadge = (TextView) findViewById(R.id.review_badge);
        this.detailRating = (RatingBar) findViewById(R.id.detail_rating);
        this.pictureSwitcher = (ViewSwitcher) findViewById(R.id.picture_switcher);
        this.planTabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.planPager = (ViewPager) findViewById(R.id.pager);
        // The pager tabs hold the hotel's pictures; they are added in showHotelDetail once the
        // response arrives.
        this.planTabController = new HotelTabController(this, this.planTabHost, this.planPager, null);
        this.planTabController.setTabChangeListener(new TabChangeListener(this));
        this.mapButton = (Button) findViewById(R.id.map_button);
        this.noRatingView = findViewById(R.id.no_rating_view);
        this.listRating = (RatingBar) findViewById(R.id.rating_bar);
        this.listReviewCount = (TextView) findViewById(R.id.review_count);
        this.checkInText = (TextView) findViewById(R.id.check_in);
        this.checkOutText = (TextView) findViewById(R.id.check_out);
        this.roomCountText = (TextView) findViewById(R.id.room_count);
        this.guestCountText = (TextView) findViewById(R.id.guest_count);
        this.nightCountText = (TextView) findViewById(R.id.night_count);
        this.priceText = (TextView) findViewById(R.id.price);
        this.addressRow = findViewById(R.id.address_row);
        this.addressText = (TextView) findViewById(R.id.address);
        this.accessSection = findViewById(R.id.access_section);
        this.accessWebView = (WrapContentWebView) findViewById(R.id.access_text);
        this.mapIcon = (ImageView) findViewById(R.id.map_icon);
        this.infoHeaderView = findViewById(R.id.info_header);
        this.contactTitleText = (TextView) findViewById(R.id.contact_title);
        this.contactValueText = (TextView) findViewById(R.id.contact);
        this.sectionOneView = findViewById(R.id.extra_info_section_one);
        this.sectionOneWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_one);
        this.sectionTwoView = findViewById(R.id.extra_info_section_two);
        this.sectionTwoWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_two);
        this.sectionThreeView = findViewById(R.id.extra_info_section_three);
        this.sectionThreeWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_three);
        this.sectionFourView = findViewById(R.id.extra_info_section_four);
        this.sectionFourWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_four);
        this.sectionFiveView = findViewById(R.id.extra_info_section_five);
        this.sectionFiveWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_five);
        this.sectionSixView = findViewById(R.id.extra_info_section_six);
        this.sectionSixWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_six);
        this.sectionSevenView = findViewById(R.id.extra_info_section_seven);
        this.sectionSevenWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_seven);
        this.sectionEightView = findViewById(R.id.extra_info_section_eight);
        this.sectionEightWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_eight);
        this.sectionNineView = findViewById(R.id.extra_info_section_nine);
        this.sectionNineWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_nine);
        this.sectionTenView = findViewById(R.id.extra_info_section_ten);
        this.sectionTenWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_ten);
        this.sectionElevenView = findViewById(R.id.extra_info_section_eleven);
        this.sectionElevenWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_eleven);
        this.sectionTwelveView = findViewById(R.id.extra_info_section_twelve);
        this.sectionTwelveWebView = (WrapContentWebView) findViewById(R.id.extra_info_text_twelve);
        ((ForeignTermsFooter) findViewById(R.id.info_terms_footer)).setActivity(this);

        this.resultList = (ListView) findViewById(android.R.id.list);
        this.emptyView = findViewById(android.R.id.empty);
        // The empty view is detached while a reset search runs and reattached when a response or a
        // network failure arrives, so the empty message only appears after a real answer.
        this.resultList.setEmptyView(this.emptyView);
        this.listFooter = new ListFooterView(this);
        // The footer is added before setAdapter, which ListView requires on older Android
        // releases.
        this.resultList.addFooterView(this.listFooter);
        // The adapter draws its cursor from searchLoader; a reset search swaps in a new loader
        // through setCursorLoader.
        this.searchAdapter = new SearchResultAdapter(this, this.searchLoader, false);
        this.resultList.setAdapter(this.searchAdapter);

        // Each listener receives the activity and calls back into its package-private fields and
        // methods.
        findViewById(R.id.info_panel).setOnClickListener(new InfoPanelClickListener(this));
        findViewById(R.id.info_panel_right).setOnClickListener(new BasicInfoClickListener(this));
        findViewById(R.id.plan_button).setOnClickListener(new PlanButtonClickListener(this));
        this.mapButton.setOnClickListener(new MapClickListener(this));
        this.addressRow.setOnClickListener(new AddressClickListener(this));
        this.headerMapIcon.setOnClickListener(new HeaderMapClickListener(this));
        findViewById(R.id.photo_list_link).setOnClickListener(new PhotoClickListener(this));
        this.footerBar.getFilterButton().setOnClickListener(new FilterClickListener(this));
        this.resultList.setOnItemClickListener(new SearchResultItemClickListener(this));
        this.resultList.setOnScrollListener(new SearchResultScrollListener(this));
        this.listFooter.setOnClickListener(new ListFooterClickListener(this));
        // The first request starts last, once every view its callback touches is bound.
        loadHotelDetail();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(this.page);
    }

    @Override
    public void onActionButtonClick(View view) {
        // Only the home button is handled, and it returns to the top screen; other ids fall
        // through to the empty default.
        switch (view.getId()) {
            case R.id.action_home:
                ActivityHelper.of(this).goToTop();
            default:
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Only a result code of -1 is acted on; any other result leaves the current search
        // unchanged.
        if (result == -1) {
            this.searchCondition = (ForeignSearchCondition) data.getParcelableExtra("foreign_search_condition");
            // A past stay date is reset before the condition is written into searchParams, so the
            // request never carries it.
            this.searchCondition.resetStayDateIfPast();
            this.searchCondition.addToParams(this.searchParams);
            // Restarts the plan search from scratch. manual is false, so the no-network dialog can
            // appear, and the call is flagged as scheduled.
            loadSearchResultsWithOptions(true, false, true);
            AnalyticsUtils.getInstance(getApplication()).trackPageView(this.page);
            // Child 1 of the flipper is the plan list. When it is showing, the plan-list page is
            // also tracked, chosen by whether a stay date is set.
            if (this.contentFlipper.getDisplayedChild() == 1) {
                AnalyticsUtils.getInstance(getApplication()).fireWithHotelCode(Page.getPlanListPage(this.page, !this.searchCondition.isStayDateUnset()), this.hotelCode);
            }
        }
    }

    /**
     * Starts the hotel request under the lock. Without network, the dialog appears only if no
     * detail has arrived yet; otherwise the switcher just keeps showing its content child.
     */
    private void loadHotelDetail() {
        this.taskLock.lock();
        try {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Any earlier request is cancelled first, so only the newest one can deliver a
                // response.
                cancelHotelDetailTask();
                this.hotelTask = new JwsTask<>(this, new HotelDetailResponse(this.favoriteStore), getString(R.string.progress_retrieving), (String) null);
                this.hotelTask.setCallback(new HotelDetailCallback(this));
                // The parameter map is passed as a one-element array for the task's varargs.
                this.hotelTask.execute(new LinkedHashMap[]{this.hotelParams});
            } else if (this.hotelDetail == null) {
                NetworkNotAvailableAlertDialogFragment.newInstance(true).show(getSupportFragmentManager(), null);
            } else {
                this.mainSwitcher.setDisplayedChild(1);
            }
        } finally {
            this.taskLock.unlock();
        }
    }

    /**
     * Cancels only when a task exists and is not already cancelled; true is passed as the
     * interrupt flag.
     */
    private void cancelHotelDetailTask() {
        if (this.hotelTask != null && !this.hotelTask.isCancelled()) {
            this.hotelTask.cancel(true);
        }
    }

    /**
     * Hex form of the current epoch milliseconds; for example, 1000 ms gives "3e8". Two calls in
     * the same millisecond return the same id.
     */
    private static String generateId() {
        return Long.toHexString(new Date().getTime());
    }

    @Override
    public void showProgress(boolean visible) {
        // Hidden uses GONE rather than INVISIBLE, so the spinner gives up its space in the action
        // bar.
        this.actionBar.setIndeterminateProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as the full form, with calledBySchedule false.
     */
    void loadSearchResults(boolean cooCache, boolean manual) {
        loadSearchResultsWithOptions(cooCache, manual, false);
    }

    /**
     * cooCache true starts a new search: it clears the totals and cached rows and opens a loader
     * under a new key. False keeps the current loader so the next page is added to it. manual true
     * suppresses the no-network dialog.
     */
    void loadSearchResultsWithOptions(boolean cooCache, boolean manual, boolean calledBySchedule) {
        this.taskLock.lock();
        try {
            cancelSearchTask();
            if (cooCache) {
                this.planTotal = -1;
                this.searchTotal = -1;
                this.actionBar.setSubtitle(this.searchCondition);
                // The empty view is removed so a list emptied by the reset does not flash the
                // empty message while loading.
                this.resultList.setEmptyView(null);
                // Old rows are cleared through the old loader before its key is replaced,
                // otherwise they could no longer be reached.
                this.searchLoader.clear();
                this.planPersistentKey = generateId();
                this.searchLoader = new SearchResultCursorLoader(getApplicationContext(), this.planPersistentKey);
                this.searchAdapter.setCursorLoader(this.searchLoader);
            }
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                this.listFooter.setLoading(true);
                // The response object receives the loader and the reset flag, which
                // onSearchResultResponse later reads as response.reset.
                this.searchTask = new JwsTask<>(this, new SearchResultResponse(this.searchLoader, cooCache), getString(R.string.progress_retrieving), (String) null);
                this.searchTask.setCallback(new SearchResultCallback(this));
                this.searchTask.execute(new LinkedHashMap[]{this.searchParams});
                // Returning inside try still runs finally, so the lock is released on this path
                // too.
                return;
            }
            // No network: restore the empty view and stop the footer spinner, since no response
            // will arrive to do it.
            this.resultList.setEmptyView(this.emptyView);
            this.listFooter.setLoading(false);
            if (!manual) {
                NetworkNotAvailableAlertDialogFragment.newInstance().show(getSupportFragmentManager(), null, calledBySchedule);
            }
        } finally {
            this.taskLock.unlock();
        }
    }

    private void cancelSearchTask() {
        if (this.searchTask != null && !this.searchTask.isCancelled()) {
            this.searchTask.cancel(true);
        }
    }

    @Override
    public void finish() {
        // Both requests are cancelled before finishing, so neither delivers a response to a
        // closing screen.
        cancelHotelDetailTask();
        cancelSearchTask();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus moves to the action bar every time the screen returns to the foreground.
        this.actionBar.requestFocus();
    }

    @Override
    public void onDestroy() {
        // While the lock is held, no other thread can be inside the load or response methods
        // during teardown.
        this.taskLock.lock();
        try {
            cancelHotelDetailTask();
            cancelSearchTask();
            // Detaches the cursor from the adapter before the loader's rows may be cleared below.
            this.searchAdapter.changeCursor(null);
            // Cached rows and the gallery store are removed only on a real finish. On a
            // configuration change they stay, and the recreated instance finds them through the
            // saved keys.
            if (isFinishing()) {
                this.searchLoader.clear();
                this.favoriteStore.deleteByVersion();
            }
        } finally {
            this.taskLock.unlock();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys and the total are saved, so onCreate can reopen the same stores after
        // recreation.
        outState.putString("gallery_persistent_key", this.galleryKey);
        outState.putString("plan_persistent_key", this.planPersistentKey);
        outState.putInt("plan_total", this.planTotal);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every touch on the footer bar as handled.
        return true;
    }

    /**
     * If the basic-info child is already showing, this fades the info panel in or out. Otherwise
     * it slides child 0 in from the left, refreshes the tab icons and tracks the page.
     */
    void showBasicInfo() {
        if (this.contentFlipper.getDisplayedChild() == 0) {
            toggleInfoPanel();
        } else {
            this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left));
            this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
            this.contentFlipper.setDisplayedChild(0);
            updateTabDrawables();
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.KAIGAI_BASIC_INFO);
        }
    }

    /**
     * The first call starts the plan search, passing cacheable as manual. A repeat call while the
     * plan list is showing toggles the info panel instead of reloading.
     */
    void showPlanList(boolean cacheable) {
        if (this.searchTask == null) {
            loadSearchResults(true, cacheable);
        }
        if (this.contentFlipper.getDisplayedChild() == 1) {
            toggleInfoPanel();
            return;
        }
        // Coming from child 0, the list slides in from the right; coming from a later child, it
        // slides in from the left.
        if (this.contentFlipper.getDisplayedChild() < 1) {
            this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
            this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left));
        } else {
            this.contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left));
            this.contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right));
        }
        this.contentFlipper.setDisplayedChild(1);
        updateTabDrawables();
    }

    /**
     * Only the checked tab shows the icon and arrow; the arrow drawable differs while the info
     * panel is GONE. Other tabs have all drawables cleared.
     */
    void updateTabDrawables() {
        int count = this.tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            // Children that are not RadioButtons, such as dividers, are skipped.
            View child = this.tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (button.getId() == this.tabGroup.getCheckedRadioButtonId()) {
                    if (this.infoPanel.getVisibility() == View.GONE) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon, 0, R.drawable.facebook_tab_arrow, 0);
                    } else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tab_icon, 0, R.drawable.tab_arrow, 0);
                    }
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * fillAfter holds the end alpha, and the listeners change the panel's
     * visibility once the fade finishes.
     */
    private void toggleInfoPanel() {
        AlphaAnimation anim;
        // A visible panel fades from 1 to 0, any other state fades from 0 to 1. The listener sets
        // the final visibility when the fade ends.
        if (this.infoPanel.getVisibility() == View.VISIBLE) {
            anim = new AlphaAnimation(1.0f, 0.0f);
            // Duration is the platform's medium animation time.
            anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            anim.setFillAfter(true);
            anim.setFillBefore(false);
            anim.setAnimationListener(new AnimationEndHideListener(this));
            this.infoPanel.startAnimation(anim);
            return;
        }
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        anim.setFillAfter(true);
        anim.setFillBefore(false);
        anim.setAnimationListener(new AnimationEndShowListener(this));
        this.infoPanel.startAnimation(anim);
    }

    /**
     * The coordinate strings are parsed and scaled by 1e6 into ints; for example, "1.5" becomes
     * 1500000. The name and address are passed along with them.
     */
    void openMap() {
        startActivity(new Intent(this, HotelMapActivity.class).putExtra("page", this.page).putExtra("hotel_name", this.hotelDetail.name).putExtra("map_address", this.hotelDetail.address).putExtra("latitude", (int) (Double.valueOf(this.hotelDetail.latitude).doubleValue() * 1.0E6d)).putExtra("longitude", (int) (Double.valueOf(this.hotelDetail.longitude).doubleValue() * 1.0E6d)));
    }

    /**
     * The gallery screen gets galleryKey so it reads the same store this screen filled, plus the
     * hotel name and code.
     */
    void openPhotoGallery() {
        startActivity(new Intent(this, PhotoGalleryListActivity.class).putExtra("page", this.page).putExtra("persistent_key", this.galleryKey).putExtra("hotel_name", this.hotelDetail.name).putExtra("hotel_code", this.hotelCode).putExtra("hide_share_key", false));
    }

    /**
     * Both setTitle overrides send the title to the custom action bar instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.actionBar.setTitle(titleId);
    }

    /**
     * Runs under the lock. A response counts as a failure on a status other than 200, or on a null
     * or empty hotel list; 503 gets its own message.
     */
    public void onHotelDetailResponse(HotelDetailResponse response) {
        this.taskLock.lock();
        try {
            if (response.statusCode != 200 || response.hotels == null || response.hotels.size() == 0) {
                if (response.statusCode == 503) {
                    MessageUtils.showMessage(getApplicationContext(), R.string.error_server_unavailable);
                } else {
                    MessageUtils.showMessage(getApplicationContext(), R.string.error_request_failed);
                }
                // The screen closes only when nothing was loaded before; a failed refresh keeps
                // the detail already shown.
                if (this.hotelDetail == null) {
                    finish();
                }
            } else {
                // Only the first hotel is used, and it takes the picture URL that came with the
                // intent.
                this.hotelDetail = response.hotels.get(0);
                this.hotelDetail.pictureUrl = this.pictureUrl;
                showHotelDetail();
            }
        } finally {
            this.taskLock.unlock();
        }
    }

    /**
     * Runs under the lock. A total of -1 counts as a failure even with status 200, and on failure
     * only the message and footer spinner change.
     */
    public void onSearchResultResponse(SearchResultResponse response) {
        this.taskLock.lock();
        try {
            // The empty view is reattached first, so it applies after both failure and success.
            this.resultList.setEmptyView(this.emptyView);
            if (response.statusCode != 200 || response.total == -1) {
                if (response.statusCode == 503) {
                    MessageUtils.showMessage(getApplicationContext(), R.string.error_server_unavailable);
                } else {
                    MessageUtils.showMessage(getApplicationContext(), R.string.error_plan_search_failed);
                }
                this.listFooter.setLoading(false);
                return;
            }
            this.planTotal = response.total;
            Cursor cursor = this.searchAdapter.getCursor();
            // Below Honeycomb, a reset search deactivates the cursor before requerying it.
            if (legacyOs && response.reset) {
                cursor.deactivate();
            }
            // The requery rereads the rows the response wrote through the loader; the adapter is
            // notified only if the requery succeeds.
            if (cursor.requery()) {
                this.searchAdapter.notifyDataSetChanged();
            }
            Button button = (Button) findViewById(R.id.plan_button);
            // For example, a total of 23 gives the label followed by "\n(23件)".
            button.setText(getString(R.string.label_select_plan) + "\n(" + this.planTotal + "件)");

            // For example, with a total of 23, 20 rows shown and a page size of 10, the footer
            // offers min(3, 10) = 3; with 10 rows shown it offers min(13, 10) = 10.
            int count = this.searchAdapter.getCount();
            if (count < this.planTotal) {
                this.listFooter.setLoadMoreText(getString(R.string.format_list_load_more, new Object[]{Integer.valueOf(Math.min(this.planTotal - count, this.pageSize))}));
                this.listFooter.setLoadMoreVisibility(View.VISIBLE);
                this.listFooter.setLoading(false);
            } else {
                this.listFooter.setLoadMoreVisibility(View.GONE);
            }
            // The loading indicator is also cleared whenever the total is positive, including when
            // every row is already shown.
            if (this.planTotal > 0) {
                this.listFooter.setLoading(false);
            }
        } finally {
            this.taskLock.unlock();
        }
    }

    /**
     * Null or empty values show "-".
     */
    private void setTextOrDash(TextView text, String value) {
        if (TextUtils.isEmpty(value)) {
            text.setText("-");
        } else {
            text.setText(value);
        }
    }

    /**
     * Default HTML text size is 11.
     */
    private void setHtmlText(WrapContentWebView text, String value) {
        setHtmlTextWithSize(text, value, 11);
    }

    private void setHtmlTextWithSize(WrapContentWebView text, String value, int textSize) {
        text.setHtmlText(value, textSize);
    }

    private void showHotelDetail() {
        // Only the first detail response checks the plan tab and starts the search; later calls
        // find searchTask already set.
        if (this.searchTask == null) {
            this.tabGroup.check(R.id.plan_button);
            showPlanList(true);
        }
        float scale = getResources().getDisplayMetrics().density;
        // The photo container is emptied and hidden on each pass; nothing in this method adds to
        // it.
        this.photoContainer.removeAllViews();
        this.photoContainer.setVisibility(View.GONE);
        if (this.hotelDetail != null) {
            // Child 1 of the main switcher is the loaded content.
            this.mainSwitcher.setDisplayedChild(1);
            if (!TextUtils.isEmpty(this.hotelDetail.name)) {
                setTitle(this.hotelDetail.name);
                this.hotelNameText.setText(this.hotelDetail.name);
            }
            // HotelDetailImageGetter resolves the img source. Each call appends one more image to
            // the note's existing text.
            this.hotelPictureNote.append(Html.fromHtml("<img src=\"" + "ic_onlinecard_only" + "\" />", new HotelDetailImageGetter(this), null));
            Float rating = Float.valueOf(0.0f);
            String evaluation = this.hotelDetail.evaluation;
            // For example, "4" gives 4.0, "05" gives 0.5 and "35" gives 3.5.
            if (!TextUtils.isEmpty(evaluation)) {
                // One digit is a whole rating, "05" means 0.5, anything else is tenths
                if (evaluation.length() == 1) {
                    rating = Float.valueOf(evaluation);
                } else if ("05".equals(evaluation)) {
                    rating = Float.valueOf(0.5f);
                } else {
                    rating = Float.valueOf(Float.valueOf(evaluation).floatValue() / 10.0f);
                }
                this.detailRating.setRating(rating.floatValue());
                this.detailRating.setVisibility(View.VISIBLE);
            } else {
                this.detailRating.setVisibility(View.INVISIBLE);
            }
            // The badge is only ever made visible here, never hidden.
            if (this.hotelDetail.badgeVisible) {
                this.reviewBadge.setVisibility(View.VISIBLE);
            }

            // With no pictures, child 1 of the picture switcher is shown instead of the pager.
            if (this.hotelDetail.pictures.isEmpty()) {
                this.pictureSwitcher.setDisplayedChild(1);
            } else {
                this.pictureView.setUri(this.hotelDetail.pictures.get(0).value);
                // The offscreen limit equals the picture count, so every page stays loaded.
                this.planPager.setOffscreenPageLimit(this.hotelDetail.pictures.size());
                this.planTabHost.setup();
                int position = 0;
                for (NameValueBean photo : this.hotelDetail.pictures) {
                    // Tabs are tagged "0", "1" and so on in picture order; each gets an inflated
                    // indicator and its picture bean.
                    this.planTabController.addTab(this.planTabHost.newTabSpec(String.valueOf(position)).setIndicator(getLayoutInflater().inflate(R.layout.hotel_plan_pager_tab, null)), photo);
                    position++;
                }
                this.pictureSwitcher.setDisplayedChild(0);
            }
            // The map button shows only when the gallery store holds rows.
            if (this.favoriteStore.countRows() > 0) {
                this.mapButton.setVisibility(View.VISIBLE);
            }
            try {
                // A null or malformed rating makes BigDecimal throw, which the catch below
                // handles; for example, "4.2" gives 4.2.
                this.headerRating.setRating(new BigDecimal(this.hotelDetail.reviewRating).floatValue());
                this.headerRating.setVisibility(View.VISIBLE);
                this.listRating.setRating(new BigDecimal(this.hotelDetail.reviewRating).floatValue());
                this.listRating.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // On a rating that cannot be parsed, the header rating row and noRatingView are
                // hidden.
                this.headerRatingRow.setVisibility(View.GONE);
                this.noRatingView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(this.hotelDetail.reviewCount)) {
                this.headerReviewCount.setVisibility(View.INVISIBLE);
                this.listReviewCount.setVisibility(View.INVISIBLE);
            } else {
                SpannableStringBuilder reviewCountHeader = new SpannableStringBuilder();
                reviewCountHeader.append(this.hotelDetail.reviewCount);
                reviewCountHeader.setSpan(new ForegroundColorSpan(-65536), 0, reviewCountHeader.length(), 33);
                // The size is 15 scaled by density and rounded; for example, density 2.0 gives 30
                // px. The 件 suffix is appended after the spans are set.
                reviewCountHeader.setSpan(new AbsoluteSizeSpan((int) ((15.0f * scale) + 0.5f)), 0, reviewCountHeader.length(), 33);
                reviewCountHeader.append("件");
                this.headerReviewCount.setText(reviewCountHeader);
                this.headerReviewCount.setVisibility(View.VISIBLE);
                SpannableStringBuilder reviewCountBelow = new SpannableStringBuilder();
                reviewCountBelow.append(this.hotelDetail.reviewCount);
                reviewCountBelow.setSpan(new ForegroundColorSpan(-65536), 0, reviewCountBelow.length(), 33);
                reviewCountBelow.setSpan(new AbsoluteSizeSpan((int) ((15.0f * scale) + 0.5f)), 0, reviewCountBelow.length(), 33);
                reviewCountBelow.append("件");
                this.listReviewCount.setText(reviewCountBelow);
                this.listReviewCount.setVisibility(View.VISIBLE);
            }
            setTextOrDash(this.checkInText, this.hotelDetail.checkIn);
            setTextOrDash(this.checkOutText, this.hotelDetail.checkOut);
            setTextOrDash(this.roomCountText, this.hotelDetail.roomCount);
            setTextOrDash(this.guestCountText, this.hotelDetail.guestCount);
            setTextOrDash(this.nightCountText, this.hotelDetail.nightCount);
            setTextOrDash(this.priceText, this.hotelDetail.price);
            // With no address, the whole row is hidden and the icons keep their earlier state.
            if (TextUtils.isEmpty(this.hotelDetail.address)) {
                this.addressRow.setVisibility(View.GONE);
            } else {
                this.addressRow.setVisibility(View.VISIBLE);
                this.addressText.setText(this.hotelDetail.address);
                this.headerNameText.setText(this.hotelDetail.address);
                // Both coordinates are needed, since openMap parses each one; if either is
                // missing, the row is disabled and both map icons are hidden.
                if (this.hotelDetail.latitude == null || this.hotelDetail.longitude == null) {
                    this.addressRow.setEnabled(false);
                    this.mapIcon.setVisibility(View.INVISIBLE);
                    this.headerMapIcon.setVisibility(View.GONE);
                } else {
                    this.addressRow.setEnabled(true);
                    this.mapIcon.setVisibility(View.VISIBLE);
                    this.headerMapIcon.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.isEmpty(this.hotelDetail.access)) {
                this.accessSection.setVisibility(View.GONE);
            } else {
                this.accessSection.setVisibility(View.VISIBLE);
                setHtmlText(this.accessWebView, this.hotelDetail.access);
            }
            // The contact header shows only when both the title and the value are present.
            if (TextUtils.isEmpty(this.hotelDetail.contactTitle) || TextUtils.isEmpty(this.hotelDetail.contactValue)) {
                findViewById(R.id.info_header).setVisibility(View.GONE);
            } else {
                this.contactTitleText.setText(this.hotelDetail.contactTitle);
                this.contactValueText.setText(this.hotelDetail.contactValue);
                // Odd background for now; it is replaced by the even one below if any extra
                // section is visible.
                this.infoHeaderView.setBackgroundResource(R.drawable.info_background_odd);
                findViewById(R.id.info_header).setVisibility(View.VISIBLE);
            }
            // The twelve sections are checked in a fixed order; each one with text becomes
            // lastVisibleSection, so the last one with text wins.
            if (TextUtils.isEmpty(this.hotelDetail.sectionOne)) {
                this.sectionOneView.setVisibility(View.GONE);
            } else {
                this.sectionOneView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionOneWebView, this.hotelDetail.sectionOne);
                this.lastVisibleSection = this.sectionOneView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionTwo)) {
                this.sectionTwoView.setVisibility(View.GONE);
            } else {
                this.sectionTwoView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionTwoWebView, this.hotelDetail.sectionTwo);
                this.lastVisibleSection = this.sectionTwoView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionThree)) {
                this.sectionThreeView.setVisibility(View.GONE);
            } else {
                this.sectionThreeView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionThreeWebView, this.hotelDetail.sectionThree);
                this.lastVisibleSection = this.sectionThreeView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionFour)) {
                this.sectionFourView.setVisibility(View.GONE);
            } else {
                this.sectionFourView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionFourWebView, this.hotelDetail.sectionFour);
                this.lastVisibleSection = this.sectionFourView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionFive)) {
                this.sectionFiveView.setVisibility(View.GONE);
            } else {
                this.sectionFiveView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionFiveWebView, this.hotelDetail.sectionFive);
                this.lastVisibleSection = this.sectionFiveView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionSix)) {
                this.sectionSixView.setVisibility(View.GONE);
            } else {
                this.sectionSixView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionSixWebView, this.hotelDetail.sectionSix);
                this.lastVisibleSection = this.sectionSixView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionSeven)) {
                this.sectionSevenView.setVisibility(View.GONE);
            } else {
                this.sectionSevenView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionSevenWebView, this.hotelDetail.sectionSeven);
                this.lastVisibleSection = this.sectionSevenView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionEight)) {
                this.sectionEightView.setVisibility(View.GONE);
            } else {
                this.sectionEightView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionEightWebView, this.hotelDetail.sectionEight);
                this.lastVisibleSection = this.sectionEightView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionNine)) {
                this.sectionNineView.setVisibility(View.GONE);
            } else {
                this.sectionNineView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionNineWebView, this.hotelDetail.sectionNine);
                this.lastVisibleSection = this.sectionNineView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionTen)) {
                this.sectionTenView.setVisibility(View.GONE);
            } else {
                this.sectionTenView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionTenWebView, this.hotelDetail.sectionTen);
                this.lastVisibleSection = this.sectionTenView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionEleven)) {
                this.sectionElevenView.setVisibility(View.GONE);
            } else {
                this.sectionElevenView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionElevenWebView, this.hotelDetail.sectionEleven);
                this.lastVisibleSection = this.sectionElevenView;
            }
            if (TextUtils.isEmpty(this.hotelDetail.sectionTwelve)) {
                this.sectionTwelveView.setVisibility(View.GONE);
            } else {
                this.sectionTwelveView.setVisibility(View.VISIBLE);
                setHtmlText(this.sectionTwelveWebView, this.hotelDetail.sectionTwelve);
                this.lastVisibleSection = this.sectionTwelveView;
            }
            // The header gets the even background and the last visible section the odd one. With
            // no visible section, the header keeps the background set above.
            if (this.lastVisibleSection != null) {
                this.infoHeaderView.setBackgroundResource(R.drawable.info_background_even);
                this.lastVisibleSection.setBackgroundResource(R.drawable.info_background_odd);
            }
        }
    }
}
