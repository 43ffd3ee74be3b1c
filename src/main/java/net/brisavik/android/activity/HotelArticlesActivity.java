/*
 * Shows a hotel's articles in two paged lists, blog posts and announcements, behind a pair of
 * radio tabs that switch a ViewFlipper between child 0 (blog) and child 1 (announcements). Both
 * list adapters read from an ArticleDao keyed by a hex version token. loadBlogs and
 * loadAnnouncements start an ApiTask whose ArticleHandler is given both DAOs, and the
 * showBlogResult and showAnnouncementResult callbacks then refresh the cursor and update counts,
 * footer and tab text. Further pages come from the scroll listeners and footer clicks, each asking
 * for rows starting just past the adapter's current count. Loads, result handling, the tracking
 * request and onDestroy all take stateLock, so those steps never run at the same time.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import app.adapter.EventCursorAdapter;
import app.database.ArticleDao;
import app.database.ArticleDao2;
import app.dialog.FinishableDialog;
import app.listener.JwsTask;
import app.listener.ProgressListener;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.CursorRefresher;
import app.search.IntentExtras;
import app.search.TaxRateUpdater;
import app.xml.ApiTask;
import app.xml.ArticleHandler;
import app.xml.ArticleHandler.ArticleType;
import app.xml.StatusMessageHandler;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.ListFooterView;

/**
 * Both ApiTask kinds receive this activity as their first argument; as a ProgressListener it
 * offers showProgress, which maps the flag onto the action bar's progress bar.
 */
public class HotelArticlesActivity extends AbstractFragmentActivity implements ProgressListener {

    public JalanActionBar actionBar;
    public View blogEmptyView;
    public View blogProgress;
    public ListView blogList;
    public ListFooterView blogFooter;
    public EventCursorAdapter blogAdapter;
    public Button blogTabButton;
    public View announcementEmptyView;
    public View announcementProgress;
    public ListView announcementList;
    public EventCursorAdapter announcementAdapter;
    public ListFooterView announcementFooter;
    public RadioGroup tabGroup;
    public Button announcementTabButton;
    public ApiTask<ArticleHandler> blogTask;
    public ApiTask<ArticleHandler> announcementTask;
    public ApiTask<StatusMessageHandler> trackingTask;
    public ArticleDao apiSession;
    public ArticleDao2 trackingSession;
    /**
     * Token from createVersionToken that keys both DAOs; saved under _version across recreation
     * and handed to the detail screen as persistent_key.
     */
    public String version;
    /**
     * Hotel code from the intent; sent as yadNo in both request maps and as hotel_code to the
     * detail screen.
     */
    public String yadNo;
    /**
     * Parameters shared by every page request; each load copies this map before adding start and
     * accd1, so the shared map itself is left unchanged by loads.
     */
    public LinkedHashMap<String, String> baseParams;
    public ViewFlipper contentFlipper;
    /**
     * Total item count for a list, seeded from the intent extra (0 if absent); compared with the
     * adapter count to decide whether more pages exist.
     */
    public int blogCount;
    public int announcementCount;
    /**
     * firstVisibleItem at which the last scroll-driven page load fired; starting at -1 lets the
     * first one through, and repeated onScroll calls at the same position start no further load.
     */
    public int lastBlogScrollTotal = -1;
    public int lastAnnouncementScrollTotal = -1;
    public View filterPanel;
    public View alternatePanel;
    /**
     * Taken from the default_tab extra; a value of 1 forces the announcement tab when the views
     * are built.
     */
    public int defaultTab = -1;
    public LinkedHashMap<String, String> trackingParams;
    /**
     * Outcome of the TaxRateUpdater check; sent as tax_disp_flg "1" or "0" and forwarded to the
     * detail screen as is_tax_excluded.
     */
    public boolean taxExcluded;

    /**
     * Type of the tab in view; set in initBaseParams and again whenever the checked tab changes to
     * a tab the flipper is not showing.
     */
    public ArticleType articleType;
    /**
     * Items per request; also caps the number shown in the load-more label.
     */
    public int pageSize;
    /**
     * Taken by the load, result, tracking and destroy methods; being reentrant, a thread that
     * already holds it can lock it again without blocking.
     */
    public final ReentrantLock stateLock = new ReentrantLock();

    /**
     * Current time in milliseconds as lowercase hex, e.g. 1700000000000 becomes 18bcfe56800; two
     * calls within the same millisecond give the same token.
     */
    public static String createVersionToken() {
        return Long.toHexString(new Date().getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_articles);
        // A restored state carries the earlier token, so the DAOs first open with the same key as
        // before recreation.
        if (savedInstanceState != null) {
            version = savedInstanceState.getString("_version");
        }
        if (version == null) {
            version = createVersionToken();
        }

        taxExcluded = new TaxRateUpdater(this).isApiEnabled("rst0191");

        // Adapters are bound to these DAOs here and rebound further down after the token is
        // replaced.
        apiSession = new ArticleDao(getApplicationContext(), version);
        trackingSession = new ArticleDao2(getApplicationContext(), version);
        blogAdapter = new EventCursorAdapter(this, apiSession, ArticleType.BLOG);
        announcementAdapter = new EventCursorAdapter(this, apiSession, ArticleType.ANNOUNCEMENT);

        final Intent intent = getIntent();

        defaultTab = intent.getIntExtra("default_tab", -1);
        yadNo = IntentExtras.getHotelCode(intent);
        blogCount = intent.getIntExtra("blog_count", 0);
        announcementCount = intent.getIntExtra("announcement_count", 0);
        // initViews must run before initBaseParams and initTrackingParams, because both read the
        // checked radio button to pick the article type and screenId.
        initViews(savedInstanceState, intent);
        initBaseParams();
        initTrackingParams();
        // The tracking request goes out only on a fresh start, not after recreation.
        if (savedInstanceState == null) {
            loadTrackingData();
        }

        // Rows stored under the current token are deleted, then a new token yields fresh DAOs and
        // both adapters are rebound to them; the loads below take their start value from the
        // adapter count.
        apiSession.deleteAll();
        trackingSession.deleteAll();

        version = createVersionToken();
        apiSession = new ArticleDao(getApplicationContext(), version);
        trackingSession = new ArticleDao2(getApplicationContext(), version);
        blogAdapter.updateCursor(apiSession);
        announcementAdapter.updateCursor(apiSession);

        // Both lists are requested together with initial set and direct false, so without a
        // connection the finishing dialog is shown.
        loadBlogs(true, false);
        loadAnnouncements(true, false);
    }

    @Override
    public void onDestroy() {
        // Holding the lock while tasks are cancelled and cursors dropped keeps a result callback
        // from working on the adapters mid-teardown.
        stateLock.lock();
        try {
            cancelBlogTask();
            cancelAnnouncementTask();
            cancelTrackingTask();
            blogAdapter.changeCursor(null);
            announcementAdapter.changeCursor(null);
            // Stored rows are deleted only when the activity is finishing, not when it is
            // destroyed for recreation.
            if (isFinishing()) {
                apiSession.deleteAll();
                trackingSession.deleteAll();
            }
        } finally {
            stateLock.unlock();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // The page view follows the checked tab every time the screen returns to the foreground.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(
                tabGroup.getCheckedRadioButtonId() == R.id.BlogTabButton ? State.YADO_ARTICLE_BLOG
                        : State.YADO_ARTICLE_ANNOUNCEMENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // initViews reads the saved tab id back unless the default_tab extra is 1.
        outState.putString("_version", version);
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds every view and wires every listener. filterPanel must be found before updateTabIcons
     * runs, and the tab is checked before its change listener is attached, so setup triggers no
     * load or page view.
     */
    public final void initViews(Bundle savedInstanceState, Intent intent) {
        actionBar = (JalanActionBar) findViewById(R.id.custom_actionbar);
        actionBar.setTitle(intent.getStringExtra("hotel_name"));
        actionBar.setSubtitle("\u65b0\u7740\u30c8\u30d4\u30c3\u30af\u30b9");

        filterPanel = findViewById(R.id.FilterPanel);
        alternatePanel = findViewById(R.id.AlternatePanel);

        tabGroup = (RadioGroup) findViewById(R.id.TabGroup);
        final int selectedTabId;
        // Priority is the default_tab extra of 1, then the saved tab, then the layout's own check;
        // e.g. with extra 1 and a saved blog tab, announcements still open.
        if (defaultTab == 1) {
            selectedTabId = R.id.AnnouncementTabButton;
        } else if (savedInstanceState != null) {
            selectedTabId = savedInstanceState.getInt("tab");
        } else {
            selectedTabId = tabGroup.getCheckedRadioButtonId();
        }
        // Cleared once used, so it has no further effect after the tab has been chosen.
        defaultTab = -1;

        ((RadioButton) tabGroup.findViewById(selectedTabId)).setChecked(true);
        updateTabIcons();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Acts only when the flipper shows a different child from the one matching the
                // checked tab; the flipping itself is done by onBlogTabClicked and
                // onAnnouncementTabClicked.
                if (checkedId == R.id.BlogTabButton
                        && contentFlipper.getDisplayedChild() != 0
                        || checkedId == R.id.AnnouncementTabButton
                        && contentFlipper.getDisplayedChild() != 1) {

                    final int count;
                    if (checkedId == R.id.BlogTabButton) {
                        articleType = ArticleType.BLOG;
                        count = blogAdapter.getCount();
                        // The shared trackingParams map gets the screenId of the new tab, so a
                        // later tracking request reports it.
                        trackingParams.put("screenId", "SPA3511");
                        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.YADO_ARTICLE_BLOG);
                        // An empty list starts a direct load, which means no finishing dialog is
                        // shown when offline.
                        if (count == 0) {
                            loadBlogs(false, true);
                        }
                    } else {
                        articleType = ArticleType.ANNOUNCEMENT;
                        count = announcementAdapter.getCount();
                        trackingParams.put("screenId", "SPA3501");
                        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.YADO_ARTICLE_ANNOUNCEMENT);
                        if (count == 0) {
                            loadAnnouncements(false, true);
                        }
                    }
                }
            }

        });

        blogTabButton = (Button) findViewById(R.id.BlogTabButton);
        announcementTabButton = (Button) findViewById(R.id.AnnouncementTabButton);
        blogTabButton.setText(getString(R.string.shop_common_caption_hotel_blog, blogCount));
        announcementTabButton.setText(getString(R.string.shop_common_caption_hotel_announcement, announcementCount));

        // These click handlers on the same radio buttons either slide the flipper or toggle the
        // filter panel.
        blogTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBlogTabClicked();
            }
        });

        announcementTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onAnnouncementTabClicked();
            }
        });

        contentFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
        // Flipper child index follows the checked tab: 0 for blog, 1 for announcements.
        if (tabGroup.getCheckedRadioButtonId() == R.id.BlogTabButton) {
            contentFlipper.setDisplayedChild(0);
        } else {
            contentFlipper.setDisplayedChild(1);
        }

        blogProgress = findViewById(R.id.BlogProgress);
        blogList = (ListView) findViewById(R.id.BlogList);
        blogEmptyView = findViewById(R.id.BlogEmptyView);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        blogFooter = new ListFooterView(this);
        blogFooter.setDescriptionText(R.string.loading_blog);
        blogList.addFooterView(blogFooter);
        blogList.setAdapter(blogAdapter);
        blogList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes only when the list overflows the screen and its last row, footer
                // included, is visible; e.g. 10 rows plus footer give a total of 11, and showing
                // rows 4 to 10 gives 4 + 7 == 11.
                if (visibleItemCount < totalItemCount && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView listView = (ListView) view;
                    // Data rows only: header and footer views are subtracted so the result can be
                    // compared with blogCount.
                    final int itemCount = listView.getCount() - listView.getHeaderViewsCount() - listView
                            .getFooterViewsCount();
                    // A new page is requested only at a new bottom position, after the previous
                    // blog task has finished, and while fewer rows are shown than the total.
                    if (firstVisibleItem != lastBlogScrollTotal && blogTask != null
                            && blogTask.getStatus() == AsyncTask.Status.FINISHED
                            && itemCount < blogCount) {
                        lastBlogScrollTotal = firstVisibleItem;
                        loadBlogs(false, true);
                    }
                }
            }

        });
        blogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cursors positioned on the tapped row; a footer added without data
                // yields null and is skipped.
                final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    openArticleDetail(cursor);
                }
            }
        });

        // Tapping the footer asks for the next page directly.
        blogFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadBlogs(false, true);
            }
        });

        announcementProgress = findViewById(R.id.AnnouncementProgress);
        announcementList = (ListView) findViewById(R.id.AnnouncementList);
        announcementEmptyView = findViewById(R.id.AnnouncementEmptyView);

        announcementFooter = new ListFooterView(this);
        announcementFooter.setDescriptionText(R.string.loading_announcement);
        announcementList.addFooterView(announcementFooter);
        announcementList.setAdapter(announcementAdapter);
        // Same paging rule as the blog list, checked against announcementTask and
        // announcementCount.
        announcementList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount < totalItemCount && visibleItemCount + firstVisibleItem == totalItemCount) {
                    final ListView listView = (ListView) view;
                    final int itemCount = listView.getCount() - listView.getHeaderViewsCount() - listView
                            .getFooterViewsCount();
                    if (firstVisibleItem != lastAnnouncementScrollTotal && announcementTask != null
                            && announcementTask.getStatus() == AsyncTask.Status.FINISHED
                            && itemCount < announcementCount) {
                        lastAnnouncementScrollTotal = firstVisibleItem;
                        loadAnnouncements(false, true);
                    }
                }
            }

        });
        announcementList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in the blog list, a null item from the footer opens nothing.
                final Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    openArticleDetail(cursor);
                }
            }
        });

        // Tapping the footer asks for the next announcement page directly.
        announcementFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadAnnouncements(false, true);
            }
        });
    }

    @Override
    public void showProgress(boolean visible) {
        actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from {@link #onCreate(Bundle)}
     */
    public final void initBaseParams() {
        // The shared request map holds yadNo, tax_disp_flg and count; LinkedHashMap keeps their
        // insertion order.
        final LinkedHashMap<String, String> baseParams = new LinkedHashMap<>();
        baseParams.put("yadNo", yadNo);
        if (tabGroup.getCheckedRadioButtonId() == R.id.BlogTabButton) {
            articleType = ArticleType.BLOG;
        } else {
            articleType = ArticleType.ANNOUNCEMENT;
        }

        baseParams.put("tax_disp_flg", taxExcluded ? "1" : "0");
        // pageSize and the count parameter both hold 10, so the footer label and the page size
        // agree.
        this.pageSize = 10;
        baseParams.put("count", String.valueOf(10));
        this.baseParams = baseParams;
    }

    /**
     * Called from {@link #onCreate(Bundle)}
     */
    public final void initTrackingParams() {
        // trackingParams is later updated in place by the tab listener, which overwrites screenId.
        final LinkedHashMap<String, String> baseParams = new LinkedHashMap<>();
        if (tabGroup.getCheckedRadioButtonId() == R.id.BlogTabButton) {
            baseParams.put("screenId", "SPA3511");
        } else {
            baseParams.put("screenId", "SPA3501");
        }
        baseParams.put("yadNo", yadNo);
        this.trackingParams = baseParams;
    }

    /**
     * Cancels with interruption only when a task exists and is not already cancelled, so repeated
     * calls are harmless.
     */
    public void cancelTrackingTask() {
        if (trackingTask != null && !trackingTask.isCancelled()) {
            trackingTask.cancel(true);
        }
    }

    public final void cancelBlogTask() {
        if (blogTask != null && !blogTask.isCancelled()) {
            blogTask.cancel(true);
        }
    }

    public final void cancelAnnouncementTask() {
        if (announcementTask != null && !announcementTask.isCancelled()) {
            announcementTask.cancel(true);
        }
    }

    /**
     * initial removes the empty view so it does not show while the first page loads; direct
     * suppresses the finishing dialog when offline.
     */
    public final void loadBlogs(boolean initial, boolean direct) {
        stateLock.lock();
        try {
            // Offline: hide the spinner, show the empty view and end the footer's loading state; a
            // non-direct call also shows a dialog created with its finish flag set.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                if (blogProgress.getVisibility() == View.VISIBLE) {
                    blogProgress.setVisibility(View.GONE);
                }
                blogList.setEmptyView(blogEmptyView);
                blogFooter.setLoading(false);
                if (!direct) {
                    FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
                }
                return;
            }

            // A running blog task is cancelled first, so only one blog request is in flight.
            cancelBlogTask();
            if (blogAdapter.getCount() < blogCount) {
                blogFooter.setLoading(false);
            }
            if (initial) {
                blogList.setEmptyView(null);
            }
            blogFooter.setLoading(true);
            final LinkedHashMap<String, String> params = new LinkedHashMap<>(baseParams);
            // start is one-based: with 10 rows already loaded the request asks for start 11 with
            // count 10.
            params.put("start", String.valueOf(blogAdapter.getCount() + 1));
            params.put("accd1", ArticleType.BLOG.getValue());
            // The handler receives both DAOs, the blog type and the initial flag; its result goes
            // to showBlogResult.
            blogTask = new ApiTask<>(HotelArticlesActivity.this, new ArticleHandler(initial,
                    apiSession, trackingSession, ArticleType.BLOG), new JwsTask.ResultCallback<ArticleHandler>() {

                @Override
                public void onResult(ArticleHandler handler) {
                    showBlogResult(handler);
                }
            });
            // The thread pool lets the blog, announcement and tracking requests run side by side
            // instead of queueing on AsyncTask's serial executor.
            blogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Mirrors loadBlogs for the announcement list, except that the handler's first argument is
     * false whatever initial is.
     */
    public final void loadAnnouncements(boolean initial, boolean direct) {
        stateLock.lock();
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                if (announcementProgress.getVisibility() == View.VISIBLE) {
                    announcementProgress.setVisibility(View.GONE);
                }
                announcementList.setEmptyView(announcementEmptyView);
                announcementFooter.setLoading(false);
                if (!direct) {
                    FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
                }
                return;
            }

            cancelAnnouncementTask();
            if (announcementAdapter.getCount() < announcementCount) {
                announcementFooter.setLoading(false);
            }
            if (initial) {
                announcementList.setEmptyView(null);
            }
            announcementFooter.setLoading(true);
            final LinkedHashMap<String, String> params = new LinkedHashMap<>(baseParams);
            params.put("start", String.valueOf(announcementAdapter.getCount() + 1));
            params.put("accd1", ArticleType.ANNOUNCEMENT.getValue());
            announcementTask = new ApiTask<>(HotelArticlesActivity.this, new ArticleHandler(false,
                    apiSession, trackingSession, ArticleType.ANNOUNCEMENT),
                    new JwsTask.ResultCallback<ArticleHandler>() {

                        @Override
                        public void onResult(ArticleHandler handler) {
                            showAnnouncementResult(handler);
                        }
                    });
            announcementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Result callback for a blog page: restore the empty view, hide the spinner and refresh the
     * cursor so new rows show, then update totals and footer on success or report the failure.
     */
    public final void showBlogResult(ArticleHandler handler) {
        stateLock.lock();
        try {
            if (blogList.getEmptyView() == null) {
                blogList.setEmptyView(blogEmptyView);
            }
            if (blogProgress.getVisibility() == View.VISIBLE) {
                blogProgress.setVisibility(View.GONE);
            }
            CursorRefresher.refreshCursor(blogAdapter);
            if (handler.statusCode == 200) {
                // Success needs status 200 and both totals present, neither equal to -1.
                if (handler.announcementCount != -1 && handler.blogCount != -1) {
                    // The server total replaces blogCount only while it is still 0, so a count
                    // passed in the intent is kept.
                    if (blogCount == 0) {
                        blogCount = handler.blogCount;
                    }
                    blogTabButton.setText(getString(R.string.shop_common_caption_hotel_blog, blogCount));
                    final int count = blogAdapter.getCount();
                    // The label shows the rows still to fetch, capped at pageSize: with 23 total
                    // and 10 shown it reads 10, with 23 total and 20 shown it reads 3.
                    if (count < blogCount) {
                        blogFooter.setLoadMoreText(getString(R.string.x_more_blogs,
                                Math.min(blogCount - count, pageSize)));
                        blogFooter.setLoadMoreVisibility(View.VISIBLE);
                        blogFooter.setLoading(false);
                        return;
                    } else {
                        blogFooter.setLoadMoreVisibility(View.GONE);
                        return;
                    }
                }
            }
            // Every other outcome reaches here: 503 gets the server-unavailable message, anything
            // else the blog failure message.
            if (handler.statusCode == 503) {
                ToastUtils.show(getApplicationContext(), R.string.msg_server_not_available);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.msg_failure_get_blog);
            }
            blogFooter.setLoading(false);
            // If no blog rows exist after a failed request, the screen closes.
            if (blogAdapter.getCount() == 0) {
                finish();
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Same steps as showBlogResult, applied to the announcement list, count and footer.
     */
    public final void showAnnouncementResult(ArticleHandler handler) {
        stateLock.lock();
        try {
            if (announcementList.getEmptyView() == null) {
                announcementList.setEmptyView(announcementEmptyView);
            }
            if (announcementProgress.getVisibility() == View.VISIBLE) {
                announcementProgress.setVisibility(View.GONE);
            }
            CursorRefresher.refreshCursor(announcementAdapter);
            if (handler.statusCode == 200) {
                if (handler.announcementCount != -1 && handler.blogCount != -1) {
                    // A total from the intent is kept; only a 0 is replaced by the server value.
                    if (announcementCount == 0) {
                        announcementCount = handler.announcementCount;
                    }
                    announcementTabButton.setText(getString(R.string.shop_common_caption_hotel_announcement,
                            announcementCount));
                    final int count = announcementAdapter.getCount();
                    if (count < announcementCount) {
                        announcementFooter.setLoadMoreText(getString(R.string.x_more_announcements,
                                Math.min(announcementCount - count, pageSize)));
                        announcementFooter.setLoadMoreVisibility(View.VISIBLE);
                        announcementFooter.setLoading(false);
                        return;
                    } else {
                        announcementFooter.setLoadMoreVisibility(View.GONE);
                        return;
                    }
                }
            }
            if (handler.statusCode == 503) {
                ToastUtils.show(getApplicationContext(), R.string.msg_server_not_available);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.msg_failure_get_announcement);
            }
            announcementFooter.setLoading(false);
            // Closes the screen when a failed request leaves the announcement list empty.
            if (announcementAdapter.getCount() == 0) {
                finish();
            }
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Tapping the blog tab while it is already shown toggles the filter panel; otherwise the
     * flipper slides to child 0 and the tab icons are redrawn.
     */
    public void onBlogTabClicked() {
        if (contentFlipper.getDisplayedChild() == 0) {
            toggleFilterPanel();
        } else {
            contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_in_left));
            contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_out_right));
            contentFlipper.setDisplayedChild(0);
            updateTabIcons();
        }
    }

    /**
     * Tapping the announcement tab while child 1 is shown toggles the filter panel; otherwise the
     * flipper slides in from the right to child 1.
     */
    public void onAnnouncementTabClicked() {
        if (contentFlipper.getDisplayedChild() == 1) {
            toggleFilterPanel();
        } else {
            contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_in_right));
            contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_out_left));
            contentFlipper.setDisplayedChild(1);
            updateTabIcons();
        }
    }

    /**
     * Fades the filter panel out if it is visible and in otherwise, over the platform's medium
     * animation time.
     */
    public final void toggleFilterPanel() {
        if (filterPanel.getVisibility() == View.VISIBLE) {
            final AlphaAnimation animation = new AlphaAnimation(1f, 0);
            animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            // fillAfter holds the end alpha after the animation, so a faded-out panel stays
            // transparent until its visibility changes.
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility switches only when the fade-out ends; updateTabIcons then sees
                    // GONE and draws the open marker.
                    filterPanel.setVisibility(View.GONE);
                    alternatePanel.setVisibility(View.VISIBLE);
                    updateTabIcons();
                }
            });
            filterPanel.startAnimation(animation);
        } else {
            final AlphaAnimation animation = new AlphaAnimation(0, 1f);
            animation.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            animation.setFillAfter(true);
            animation.setFillBefore(false);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // On fade-in the panel has to be made visible at the start so the animation
                    // can be seen; the icons then show the close marker.
                    alternatePanel.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.VISIBLE);
                    updateTabIcons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            filterPanel.startAnimation(animation);
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing hotel code and name, the row's
     * article_id, the version token and the highclass, dayuse and tax flags.
     */
    public void openArticleDetail(Cursor cursor) {
        startActivity(new Intent(HotelArticlesActivity.this, HotelArticleDetailActivity.class)
                .putExtra("hotel_code", yadNo).putExtra("hotel_name",
                        getIntent().getStringExtra("hotel_name"))
                .putExtra("article_id", cursor.getString(cursor.getColumnIndex(
                        "article_id")))
                .putExtra("persistent_key", version)
                .putExtra("highclass", IntentExtras.isHighclass(getIntent()))
                .putExtra("dayuse", IntentExtras.isDayuse(getIntent()))
                .putExtra("is_tax_excluded", taxExcluded));
    }

    /**
     * Only the checked radio button gets drawables: a check on the left and, on the right, an open
     * marker when filterPanel is GONE or a close marker otherwise; every other button has its
     * drawables cleared.
     */
    public void updateTabIcons() {
        for (int i = 0, count = tabGroup.getChildCount(); i < count; i++) {
            final View child = tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                final RadioButton button = (RadioButton) child;
                if (button.getId() == tabGroup.getCheckedRadioButtonId()) {
                    if (filterPanel.getVisibility() == View.GONE) {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.switch_tab_check, 0,
                                R.drawable.switch_tab_open, 0);
                    } else {
                        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.switch_tab_check, 0,
                                R.drawable.switch_tab_close, 0);
                    }
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Sends trackingParams in the background and ignores the outcome: it is skipped offline, its
     * callback does nothing, and exceptions while starting it are swallowed.
     */
    public void loadTrackingData() {
        stateLock.lock();
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                return;
            }
            // Any earlier tracking task still running is cancelled before the new one starts.
            cancelTrackingTask();
            trackingTask = new ApiTask<>(this, new StatusMessageHandler(),
                    new JwsTask.ResultCallback<StatusMessageHandler>() {
                        @Override
                        public void onResult(final StatusMessageHandler handler) {
                        }
                    });
            trackingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, trackingParams);
        } catch (Exception e) {
            // failures of the tracking request are ignored
        } finally {
            stateLock.unlock();
        }
    }
}
