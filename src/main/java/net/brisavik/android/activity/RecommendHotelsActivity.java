/*
 * Shows a paged list of recommended hotels whose ids come from a stored preference. The hotels are
 * fetched by a background ApiTask and cached in an AdvertisementDao keyed by a search id. onCreate
 * reads the conditions from the intent, builds the query maps and sets up the views. It then
 * either starts the first search or, after recreation, reattaches the adapter to the rows already
 * cached. executeSearch cancels any running task, optionally resets the cache and starts a new
 * task, and onResult updates the total, the adapter and the footer; stateLock keeps starting a
 * search, handling a result and teardown from overlapping.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.ListFooterView;
import net.brisavik.android.util.ActivityHelper;

import app.adapter.HotelListAdapter2;
import app.xml.ApiTask;
import app.xml.HotelListParser;
import app.database.AdvertisementDao;
import app.history.ConditionHelper;
import app.core.base.theme.ThemeSettings;
import app.dialog.MessageDialog;
import app.core.base.util.DisplayModeGuide;
import app.search.TaxRateUpdater;
import app.search.IntentExtras;
import app.core.base.util.ListViewStyler;
import net.brisavik.android.util.PreferenceUtils;

import app.listener.ProgressListener;
import app.listener.JwsTask;

import format.PriceMemoFormatter;

import app.net.NetworkUtils;
import app.net.ToastUtils;

public class RecommendHotelsActivity extends AbstractFragmentActivity implements JwsTask.ResultCallback<HotelListParser>,
        JalanActionBar.OnActionButtonClickListener, ProgressListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnTouchListener {

    private static final Page PAGE = Page.RECOMMEND_HOTELS;

    public JalanActionBar actionBar;
    /**
     * One map per recommended hotel id. Only index 0 receives the search conditions and paging
     * parameters, but the whole array is handed to the task.
     */
    public LinkedHashMap<String, String>[] queryParams;
    public SearchCondition searchCondition;
    public HotelCondition hotelCondition;
    public PlanCondition planCondition;
    public ListFooterView footerView;

    public boolean taxDispFlag;
    public String searchId;

    /**
     * Held by executeSearch, onResult and onDestroy, so a result is never applied while a search
     * is being reset or the activity is being torn down.
     */
    public final ReentrantLock stateLock = new ReentrantLock();

    public ListView listView;
    public View emptyView;
    public LoadingView loadingView;
    public HotelListAdapter2 hotelAdapter;
    public ApiTask<HotelListParser> searchTask;
    public AdvertisementDao resultCache;
    /**
     * -1 means no successful result yet, and a cleared search sets it back to -1. With -1,
     * updateLoadMoreState hides "load more", because no count is below -1, and it leaves the
     * footer collapsed.
     */
    public int totalCount = -1;
    public int pageSize;

    /**
     * Blocks a second tap from opening another detail screen until onResume clears it.
     */
    public boolean itemClicked;

    /**
     * Loads the next page: clear=false keeps the cache, so start becomes the adapter count plus
     * one.
     */
    private void onFooterClick(View view) {
        search(false, false);
    }

    /**
     * Hex of the current epoch milliseconds; a time of 255 ms would give "ff". Each new id gives
     * the result cache a separate key.
     */
    public static String newSearchId() {
        return Long.toHexString(new java.util.Date().getTime());
    }

    @Override
    public void showProgress(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        actionBar.setProgressBarVisibility(visibility);
    }

    @Override
    public void finish() {
        cancelSearchTask();
        super.finish();
    }

    /**
     * cancel(true) is only called on a live, uncancelled task and may interrupt its worker thread.
     */
    public final void cancelSearchTask() {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
    }

    public void openHotelDetail(String hotelCode, String hotelName, String pictureUrl, Float rating) {
        // Returns early on repeat taps; the flag stays set until the activity resumes.
        if (itemClicked) {
            return;
        }
        itemClicked = true;

        Intent i = new Intent(this, HotelDetailActivity.class)
                .putExtra("hotel_code", hotelCode)
                .putExtra("hotel_name", hotelName)
                .putExtra("hotel_picture_url", pictureUrl)
                .putExtra("rating", rating);
        // The order from the query and the stored "order" preference are both handed to PriceMemoFormatter.defaultIfNull.
        String order = queryParams[0].get("order");
        SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);
        i.putExtra("order", PriceMemoFormatter.defaultIfNull(order, prefs.getString("order", null)));
        i.putExtra("from_recommend_hotels", true);

        ConditionHelper.putConditionExtras(i, searchCondition, hotelCondition, planCondition);
        // The ssc value is copied only when the query holds it, so the detail screen never
        // receives a null extra under that key.
        if (queryParams[0].containsKey("ssc")) {
            i.putExtra("ssc", queryParams[0].get("ssc"));
        }
        // Passes any filter flags from this activity's own intent through to the detail screen.
        IntentExtras.copyFilterFlags(getIntent(), i);

        startActivity(i);
    }

    public final void buildQueryParams(Intent intent) {
        // The stored ids are separated by ':', so "a:b:c" yields three maps, each seeded with its
        // own h_id.
        String[] hIds = PreferenceUtils.getRecommendHotelIds(getApplicationContext()).split(":");
        queryParams = new LinkedHashMap[hIds.length];
        for (int i = 0; i < hIds.length; i++) {
            queryParams[i] = new LinkedHashMap<>();
            queryParams[i].put("h_id", hIds[i]);
        }
        // The day-use flag from the intent is passed to each condition writer as the imported
        // argument. Null conditions are skipped.
        boolean imported = IntentExtras.isDayuse(intent);
        if (searchCondition != null) {
            searchCondition.putParams(queryParams[0], imported);
        }
        if (hotelCondition != null) {
            hotelCondition.putQueryParams(queryParams[0], IntentExtras.isHighclass(getIntent()), imported);
        }
        if (planCondition != null) {
            planCondition.putParams(queryParams[0], imported);
        }
        // pageSize and the count parameter must agree, because updateLoadMoreState uses pageSize
        // to label the next page.
        queryParams[0].put("pict_size", "3");
        pageSize = 10;
        queryParams[0].put("count", String.valueOf(10));
        queryParams[0].put("picts", "5");
        queryParams[0].put("xml_ptn", "2");
        queryParams[0].put("tax_disp_flg", taxDispFlag ? "1" : "0");
    }

    /**
     * Needs searchCondition to be set already, because it goes into the subtitle.
     */
    public final void initViews(Intent intent) {
        setContentView(R.layout.activity_li);
        // actionBar is assigned before any setTitle call below, because both setTitle overrides
        // forward to it.
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setOnActionButtonClickListener(this);
        actionBar.setSubtitle(searchCondition);
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            // Re-applies the activity's own title so the action bar shows it too.
            setTitle(getTitle());
        }

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Card-style lists drop the row divider.
        if (ThemeSettings.isCardStyle(ThemeSettings.getInstance(this).getListStyle())) {
            listView.setDivider(null);
        }

        emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        footerView = new ListFooterView(this);
        footerView.setLoading(false);
        listView.addFooterView(footerView);
        footerView.setOnClickListener(v -> onFooterClick(v));

        loadingView = (LoadingView) findViewById(R.id.loading);

        // Display type "0" shows the display-mode guide instead of applying the optional list
        // styling.
        if (TextUtils.equals(PreferenceUtils.getDisplayType(this), "0")) {
            DisplayModeGuide.show(this);
        } else {
            if (PreferenceUtils.isListStyleEnabled(this)) {
                ListViewStyler.apply(this, listView);
            }
        }
    }

    @Override
    public void onResult(HotelListParser result) {
        stateLock.lock();
        try {
            loadingView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);

            // A result counts as success only with status 200 and a result count other than -1;
            // anything else goes to the failure branch.
            if (result.statusCode == 200 && result.resultCount != -1) {
                totalCount = result.resultCount;
                actionBar.setTotal(totalCount);

                hotelAdapter.applyQuery(resultCache);
                hotelAdapter.notifyDataSetChanged();
                // The adapter is attached on the first successful result; later pages only refresh
                // its data.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(hotelAdapter);
                }

                // When there are no hits, the stored recommendation ids are cleared and a dialog
                // is shown. It returns before updateLoadMoreState, so the footer stays collapsed.
                if (totalCount == 0) {
                    loadingView.setVisibility(View.GONE);
                    listView.setEmptyView(emptyView);
                    footerView.setLoading(false);
                    ((TextView) findViewById(R.id.empty_text)).setText(
                            getResources().getString(R.string.search_result_none));
                    MessageDialog.newInstanceFromText(getResources().getString(
                            R.string.search_result_none)).show(getSupportFragmentManager(), null);
                    PreferenceUtils.clearRecommendHotelIds(getApplicationContext());
                    return;
                }

                updateLoadMoreState();
            } else {
                // 503 gets its own toast; every other failure shares the generic one.
                if (result.statusCode == 503) {
                    ToastUtils.show(getApplicationContext(), R.string.search_failure_503);
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.search_failure_generic);
                }
                footerView.setLoading(false);
                ((TextView) findViewById(R.id.empty_text)).setText(
                        getResources().getString(R.string.search_failure));
            }
        } finally {
            stateLock.unlock();
        }
    }

    @Override
    public void onActionButtonClick(View actionView) {
        // Only the home button is handled; it returns to the top screen.
        switch (actionView.getId()) {
            case R.id.action_button_home:
                ActivityHelper.of(this).goToTop();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Falls back to an empty SearchCondition, so later code can use it without null checks.
        // hotelCondition may stay null, and buildQueryParams handles that.
        searchCondition = IntentExtras.getSearchCondition(intent);
        if (searchCondition == null) {
            searchCondition = new SearchCondition();
        }
        searchCondition.setDayuse(IntentExtras.isDayuse(intent));
        searchCondition.normalize();

        hotelCondition = IntentExtras.getHotelCondition(intent);
        planCondition = IntentExtras.getPlanCondition(intent);
        if (planCondition == null) {
            planCondition = new PlanCondition();
        }

        // Restoring the id reuses the same AdvertisementDao after recreation. The restored total
        // lets updateLoadMoreState rebuild the footer without a new request.
        if (savedInstanceState != null) {
            searchId = savedInstanceState.getString("_version");
            totalCount = savedInstanceState.getInt("total");
        }
        if (searchId == null) {
            searchId = newSearchId();
        }

        // Computed before buildQueryParams, because it writes tax_disp_flg and the adapter also
        // receives it.
        taxDispFlag = new TaxRateUpdater(this).isApiEnabled("rst0107");

        // Order matters: the query maps come first, then the views, and the cache and adapter are
        // created before any search can use them.
        buildQueryParams(intent);

        initViews(intent);

        resultCache = new AdvertisementDao(getApplicationContext(), searchId);
        hotelAdapter = new HotelListAdapter2(
                this,
                resultCache,
                hotelCondition,
                searchCondition,
                taxDispFlag,
                false,
                null);

        // A fresh start searches from scratch. A recreated activity reuses the cached rows and
        // only rebuilds the footer from the restored total.
        if (savedInstanceState == null) {
            search(true, false);
        } else {
            listView.setAdapter(hotelAdapter);
            updateLoadMoreState();
        }
    }

    @Override
    public void onDestroy() {
        stateLock.lock();
        try {
            cancelSearchTask();
            hotelAdapter.setPlanListener(null);
            // The cache is deleted only when finishing, so recreation after a configuration change
            // keeps the rows for the restored searchId.
            if (isFinishing()) {
                resultCache.deleteAll();
            }
        } finally {
            stateLock.unlock();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position with no cursor, such as the footer row, is ignored.
        Cursor c = (Cursor) parent.getItemAtPosition(position);

        if (c != null) {
            // For card rows, the rating is read from the cursor only when the intent carries no
            // hotel name; otherwise it is sent as -1.
            if (id == R.id.card_layout) {
                float rating = -1;
                if (TextUtils.isEmpty(IntentExtras.getHotelName(getIntent()))) {
                    rating = c.getFloat(c.getColumnIndex("rating"));
                }
                openHotelDetail(c.getString(c.getColumnIndex("hotel_code")),
                        c.getString(c.getColumnIndex("hotel_name")),
                        c.getString(c.getColumnIndex("picture_url")),
                        rating);
            } else {
                openHotelDetail(c.getString(c.getColumnIndex("hotel_code")),
                        c.getString(c.getColumnIndex("hotel_name")),
                        c.getString(c.getColumnIndex("picture_url")),
                        -1f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets a hotel be opened again after returning from the detail screen.
        itemClicked = false;
        actionBar.requestFocus();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.RECOMMENDED_YADO);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in onCreate.
        outState.putString("_version", searchId);
        outState.putInt("total", totalCount);
        super.onSaveInstanceState(outState);
    }

    /**
     * Scroll callbacks are registered in initViews but do nothing; paging is driven by the footer
     * click.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch event delivered to this listener.
        return true;
    }

    public void search(boolean clear, boolean silent) {
        executeSearch(clear, silent, null);
    }

    public void executeSearch(boolean clear, boolean silent, Event analyticsEvent) {
        stateLock.lock();
        try {
            cancelSearchTask();

            // Clearing starts a new search id, deletes the old cache, points the adapter at a new
            // DAO and refreshes its conditions.
            if (clear) {
                totalCount = -1;
                actionBar.setSubtitle(searchCondition);
                footerView.setDescriptionText(
                        "\u691c\u7d22\u7d50\u679c\u306f\u5bbf\u6cca\u65bd\u8a2d\u3092\u304a\u3059\u3059\u3081\u9806\u3067\u8868\u793a\u3057\u3066\u3044\u307e\u3059\u3002");
                footerView.collapseFooter();

                searchId = newSearchId();
                resultCache.deleteAll();
                resultCache = new AdvertisementDao(getApplicationContext(), searchId);
                hotelAdapter.applyQuery(resultCache);
                hotelAdapter.setHotelCondition(hotelCondition);
                hotelAdapter.setSearchCondition(searchCondition);

                // The empty view is detached while loading. onResult or the offline branch
                // reattaches it.
                listView.setEmptyView(null);
                ((TextView) findViewById(R.id.empty_text)).setText(
                        getResources().getString(R.string.search_loading));
            }
            // The page size is reset on every search, not only the first.
            pageSize = 10;
            queryParams[0].put("count", String.valueOf(10));

            // When offline, silent only suppresses the dialog; the empty text still shows the
            // disconnected message.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                loadingView.setVisibility(View.GONE);
                listView.setEmptyView(emptyView);
                footerView.setLoading(false);
                ((TextView) findViewById(R.id.empty_text)).setText(
                        getResources().getString(R.string.search_disconnected));
                if (!silent) {
                    MessageDialog.newInstanceFromText(
                            getResources().getString(
                                    R.string.search_disconnected)).show(getSupportFragmentManager(), null);
                }
                return;
            }

            footerView.setLoading(true);

            // Guest-count and price filters are stripped, and the search is forced to two adults
            // and one night.
            queryParams[0].remove("sc_num");
            queryParams[0].remove("lc_num_bed_meal");
            queryParams[0].remove("lc_num_meal_only");
            queryParams[0].remove("lc_num_bed_only");
            queryParams[0].remove("lc_num_no_bed_meal");
            queryParams[0].remove("min_rate");
            queryParams[0].remove("max_rate");
            queryParams[0].put("adult_num", "2");
            queryParams[0].put("stay_count", "1");
            // A 1-based offset: with 10 rows loaded, start is 11. On a cleared search, the count
            // is read after the adapter was pointed at the new cache.
            queryParams[0].put("start", String.valueOf(hotelAdapter.getCount() + 1));

            boolean keyword = queryParams[0].containsKey("keyword");
            searchTask = new ApiTask<>(this, new HotelListParser(
                    resultCache,
                    null,
                    clear,
                    analyticsEvent,
                    keyword), JalanAuth.getAccessToken(getApplicationContext()));
            searchTask.setCallback(this);
            // Runs on the shared thread pool with the whole map array. onResult is delivered
            // through the callback set above.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryParams);
        } finally {
            stateLock.unlock();
        }
    }

    public final void updateLoadMoreState() {
        int count = hotelAdapter.getCount();

        // Example: with a total of 25 and 20 rows loaded, the label offers min(5, 10) = 5 more.
        // With 20 of 20 loaded, the button is hidden.
        if (count < totalCount) {
            int nextItems = totalCount - count;
            footerView.setLoadMoreText(getString(R.string.list_view_item_next, Math.min(nextItems, pageSize)));
            footerView.setLoadMoreVisibility(View.VISIBLE);
            footerView.setLoading(false);
        } else {
            footerView.setLoadMoreVisibility(View.GONE);
        }

        // The footer expands only after a positive total is known.
        if (totalCount > 0) {
            footerView.expandFooter();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        actionBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        actionBar.setTitle(titleId);
    }

}
