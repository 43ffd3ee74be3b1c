/*
 * Shows a paged list of past reviews for one hotel code. The list is backed by a
 * VersionRecordStore keyed by a hex timestamp, and the key is kept across recreation in the saved
 * bundle. loadReviews builds request params that start after the rows already in the adapter and
 * passes them to RatingViewHelper.fetchReviews. Its callback records the running task and sends
 * results to handleResponse, which refreshes the cursor and the footer. More pages load when the
 * list is scrolled to its end or the footer is tapped. A ReentrantLock keeps loading, response
 * handling and teardown from interleaving.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ReviewAdapter;
import app.xml.ApiTask;
import app.xml.ReviewListHandler;
import app.dialog.FinishableDialog;
import app.database.VersionRecordStore;
import app.search.CursorRefresher;
import app.search.IntentExtras;
import app.search.RatingViewHelper;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.ListFooterView;

public class PastReviewActivity extends AbstractFragmentActivity {

    public JalanActionBar actionBar;
    public ListView listView;
    public View headerView;
    public ReviewAdapter reviewAdapter;
    public ApiTask<ReviewListHandler> reviewLoader;
    public View progressView;
    public View emptyView;
    public ListFooterView footerView;
    public LinkedHashMap<String, String> requestParams;
    public String roomId;
    public String ratingKey;
    /**
     * Created with ratingKey and shared with the adapter. Its version is deleted only when the
     * activity is finishing.
     */
    public VersionRecordStore reviewFetcher;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * -1 until the first good response. Since itemCount < -1 is never true, scrolling cannot load
     * more before then.
     */
    public int totalCount = -1;
    /**
     * The firstVisibleItem of the last scroll-triggered load, so repeated scroll events at the
     * same spot do not request the same page twice.
     */
    public int lastRequestedPosition = -1;
    public Page page = Page.REVIEW_LIST_PAST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.review_list_activity);

        Intent intent = getIntent();
        // A missing hotel code becomes the empty string.
        if ((roomId = IntentExtras.getHotelCode(intent)) == null) {
            roomId = "";
        }

        if (savedInstanceState != null) {
            ratingKey = savedInstanceState.getString("rating_persistent_key");
            totalCount = savedInstanceState.getInt("past_rating_total");
        }

        // A new key is made only on first creation, so a recreated activity reads the same stored
        // reviews.
        if (ratingKey == null) {
            ratingKey = newSessionId();
        }

        FrameLayout contentRoot = (FrameLayout) findViewById(R.id.content_root);
        contentRoot.setPadding(0, 0, 0, 0);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        if (IntentExtras.isDayuse(intent)) {
            page = Page.DAYUSE_REVIEW_LIST_PAST;
        } else {
            page = Page.REVIEW_LIST_PAST;
        }

        reviewFetcher = new VersionRecordStore(getApplicationContext(), ratingKey);
        progressView = findViewById(android.R.id.progress);
        listView = (ListView) findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        footerView = new ListFooterView(this);
        footerView.setDescriptionText(R.string.review_list_footer_text);
        listView.addFooterView(footerView);
        listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
        headerView = getLayoutInflater().inflate(R.layout.review_list_header, null);
        listView.addHeaderView(headerView);

        requestParams = new LinkedHashMap<>();

        TextView description = (TextView) headerView.findViewById(R.id.description);
        description.setText(RatingViewHelper.createReviewLinkText(this));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        reviewAdapter = new ReviewAdapter(this, reviewFetcher, true);
        listView.setAdapter(reviewAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the list is longer than the screen and its last row is visible.
                // For example, 10 visible rows starting at 20 of 30 gives 20 + 10 = 30.
                if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
                    ListView listView = (ListView) view;
                    // Counts review rows only, leaving out the header and the footer.
                    int itemCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                    if (firstVisibleItem != lastRequestedPosition &&
                            RatingViewHelper.isTaskIdle(reviewLoader) && itemCount < totalCount) {
                        lastRequestedPosition = firstVisibleItem;
                        loadReviews(false, true);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing.
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReviews(false, false);
            }
        });

        // The first load clears any earlier rows and shows the progress view.
        loadReviews(true, true);
    }

    @Override
    public void onDestroy() {
        // Taken so teardown cannot run while a load or a response is in progress.
        lock.lock();
        try {
            RatingViewHelper.cancelTask(reviewLoader);
            reviewAdapter.changeCursor(null);
            // On a configuration change the stored data is kept for the new instance, which gets
            // the same key from the bundle.
            if (isFinishing()) {
                reviewFetcher.deleteVersion();
            }
        } finally {
            lock.unlock();
        }

        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
        analytics.trackRoomInfoView(State.YADO_REVIEW_LIST_PAST, roomId, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("rating_persistent_key", ratingKey);
        outState.putInt("past_rating_total", totalCount);

        super.onSaveInstanceState(outState);
    }

    public final void handleResponse(ReviewListHandler apiHandler) {
        lock.lock();

        try {
            if (progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
            int code = apiHandler.statusCode;
            // A non-200 status or a result count of -1 shows an error toast and stops the footer
            // spinner. totalCount and the cursor are left unchanged.
            if (code != HttpURLConnection.HTTP_OK ||
                    apiHandler.resultCount == -1) {
                RatingViewHelper.showErrorToast(this, code);
                footerView.setLoading(false);

                return;
            }
            // The total is taken from the handler's pastKuchikomiCount, which bounds later scroll
            // loading.
            totalCount = apiHandler.pastKuchikomiCount;
            CursorRefresher.refreshCursor(reviewAdapter);
            RatingViewHelper.updateLoadMore(this, footerView, reviewAdapter, totalCount);
        } finally {
            lock.unlock();
        }
    }

    public final void loadReviews(boolean clear, boolean showProgress) {
        lock.lock();
        try {
            // The start is one-based. With 20 rows already in the adapter it is "21".
            String startNum = String.valueOf(reviewAdapter.getCount() + 1);
            RatingViewHelper.putSearchParams(requestParams, roomId, startNum, clear, true);
            RatingViewHelper.fetchReviews(this, reviewLoader, requestParams, reviewFetcher, clear, showProgress, new RatingViewHelper.CouponGetCallback() {
                @Override
                public void onNoNetwork(boolean readable) {
                    if (progressView.getVisibility() == View.VISIBLE) {
                        progressView.setVisibility(View.GONE);
                    }
                    footerView.setLoading(false);

                    // Only when the stored data cannot be read is the finishing dialog shown.
                    // Otherwise the progress and footer spinner are simply cleared.
                    if (!readable) {
                        // Show error dialog
                        FinishableDialog.newInstance().show(getSupportFragmentManager(), null);
                    }
                }

                @Override
                public void onTaskStarted(ApiTask<ReviewListHandler> task) {
                    footerView.setLoading(true);
                    // Stored so isTaskIdle and cancelTask act on the running request.
                    reviewLoader = task;
                }

                @Override
                public void onResult(ReviewListHandler apiHandler) {
                    handleResponse(apiHandler);
                }
            });
        } finally {
            lock.unlock();
        }
    }

    public static String newSessionId() {
        // The current time in milliseconds as a hex string, used as the store key.
        return Long.toHexString(new Date().getTime());
    }
}
