/*
 * Shows a coupon's calendar as a list that grows one date range at a time as the user scrolls.
 * onViewCreated sets up the list and an endless scroll listener, then loadCoupons asks the coupon
 * calendar client for the range that follows currentDate. Each non-empty success appends rows,
 * moves currentDate to the range end and increments pageCount, which stops loading after five
 * pages. showLoading and showState choose the presentation by whether the adapter holds items:
 * with none they switch full-screen loading and error layouts, and otherwise they drive the
 * adapter's footer. The client lives from the first load until onDestroyView.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.adapter.CalendarAdapter;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponCalendarApi;
import net.brisavik.android.rest.coupon.CouponCalendarClient;
import net.brisavik.android.rest.coupon.CouponCalendarModel;
import app.widget.EndlessScrollListener;
import app.search.CalendarUtils;
import app.net.NetworkUtils;

public class CouponCalendarListFragment extends Fragment {

    /**
     * Outcome of a load, which showState maps either to the full-screen error layout or to a list
     * footer.
     */
    private enum CalendarState {
        SHOW_LIST,        // リストを表示
        EMPTY_RESPONSE,   // レスポンスが0件
        NETWORK_ERROR,    // ネットワークエラー
        API_ERROR         // APIレスポンスエラー
    }

    /**
     * Bundle key under which newInstance stores the coupon id that loadCoupons sends with every
     * request.
     */
    private static final String ARGS_KEY_COUPON_ID = "argsKeyCouponId";
    /**
     * Formats range bounds as year and month only, with no day; loadCoupons sets its time zone
     * before each use.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());

    private RecyclerView recyclerView;
    private ConstraintLayout loadingLayout;
    private ConstraintLayout errorLayout;
    private TextView errorText;
    private TextView errorSubText;
    private Button retryButton;

    private CalendarAdapter adapter;

    /**
     * Last day of the most recently loaded range, and the next range begins the day after it.
     * Until the first success it holds the current time, and the first range starts in that month.
     */
    private Date currentDate = new Date();
    /**
     * Counts successful non-empty loads; createEndCalendar reads it to size a range and onLoadMore
     * reads it to stop paging.
     */
    private int pageCount = 0;

    private CouponCalendarClient client;

    /**
     * The id goes into the arguments bundle so the framework can restore it when it recreates the
     * fragment.
     */
    public static CouponCalendarListFragment newInstance(String couponId) {
        CouponCalendarListFragment fragment = new CouponCalendarListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_KEY_COUPON_ID, couponId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_calendar_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        loadingLayout = view.findViewById(R.id.loading_layout);
        errorLayout = view.findViewById(R.id.error_layout);
        errorText = view.findViewById(R.id.error_text);
        errorSubText = view.findViewById(R.id.error_sub_text);
        retryButton = view.findViewById(R.id.retry_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_line_vertical);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(itemDecoration);
        // Reset here because the fragment instance can outlive its view, and a new view with a
        // new, empty adapter must page again from the current month.
        currentDate = new Date();
        pageCount = 0;
        // The adapter gets loadCoupons so it can start a load itself.
        adapter = new CalendarAdapter(this::loadCoupons);
        recyclerView.setAdapter(adapter);
        // onLoadMore returns true only on the branch that actually starts a load.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, 1) {
            @Override
            public boolean onLoadMore() {
                final Context context = getContext();
                if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
                    showState(CalendarState.NETWORK_ERROR);
                    return false;
                } else if (pageCount == 5) {
                    adapter.showEndFooter();
                    return false;
                } else {
                    loadCoupons();
                    return true;
                }
            }

            @Override
            public void onScrolledBack() {

            }
        });
        // Turns off change animations, so rows the adapter updates are redrawn in place instead of
        // cross-faded.
        final SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        retryButton.setOnClickListener(this::onRetryClick);
        // First load: the adapter is still empty, so it uses the full-screen loading layout and
        // starts on day 1 of the month.
        loadCoupons();
    }

    private void onRetryClick(final View view) {
        loadCoupons();
    }

    @Override
    public void onDestroyView() {
        // The client is cancelled and dropped with the view, so the next view's first load builds
        // a new one.
        if (null != client) {
            client.cancel();
            client = null;
        }
        super.onDestroyView();
    }

    /**
     * Loads the range after currentDate. Without a context or arguments it does nothing, not even
     * the loading indicator.
     */
    private void loadCoupons() {
        final Context context = getContext();
        final Bundle arguments = getArguments();
        if (context == null || arguments == null) {
            return;
        }
        showLoading(true);
        final Calendar startCalendar = createStartCalendar();
        final Calendar endCalendar = createEndCalendar(startCalendar);
        final String couponId = getArguments().getString(ARGS_KEY_COUPON_ID);
        // Formatting in the calendar's own zone keeps the year-month strings in step with the
        // computed bounds. The default zone could give a neighbouring month for an instant near
        // midnight at a month edge.
        dateFormat.setTimeZone(startCalendar.getTimeZone());
        final String fromYearMonth = dateFormat.format(startCalendar.getTime());
        final String toYearMonth = dateFormat.format(endCalendar.getTime());

        // One client is reused for every page and every retry while the view exists.
        if (client == null) {
            client = new CouponCalendarClient(context);
        }
        client.execute(new CouponCalendarApi.Request(couponId, fromYearMonth, toYearMonth),
            new CouponCalendarClient.CouponCalendarListener() {
                @Override
                public void success(final List<List<CouponCalendarModel>> calendarModelLists) {
                    showLoading(false);
                    // An empty success shows the empty state and leaves currentDate and pageCount
                    // unchanged.
                    if (calendarModelLists.isEmpty()) {
                        showState(CalendarState.EMPTY_RESPONSE);
                        return;
                    }
                    showState(CalendarState.SHOW_LIST);
                    adapter.addItems(calendarModelLists);
                    // Paging moves forward only here, so a failed page is asked for again with the
                    // same bounds, whether by retry or by scrolling.
                    currentDate = endCalendar.getTime();
                    pageCount++;
                }

                @Override
                public void failure(final JalanJsonApi.JalanJsonResponse.HttpResponse response, final List<CouponCalendarApi.Response.Error> errors) {
                    showLoading(false);
                    for (final CouponCalendarApi.Response.Error error : errors) {
                        // An error with code MRS0006 is shown as an empty result rather than as an
                        // API error, and the first match ends the loop.
                        if (error.getCode().equals("MRS0006")) {
                            showState(CalendarState.EMPTY_RESPONSE);
                            return;
                        }
                    }
                    showState(CalendarState.API_ERROR);
                }

                @Override
                public void networkUnavailable() {
                    showLoading(false);
                    showState(CalendarState.NETWORK_ERROR);
                }
            });
    }

    @NonNull
    private Calendar createStartCalendar() {
        // With an empty adapter the range starts on the 1st of currentDate's month. Otherwise it
        // starts the day after the previous range ended: a range ending on the last day of month
        // M+2 makes the next one start on the 1st of M+3. The time of day is then cleared.
        final Calendar calendar = CalendarUtils.getTokyoCalendar();
        calendar.setTime(currentDate);
        if (adapter != null && adapter.getItemCount() == 0) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar.add(Calendar.DATE, 1);
        }
        CalendarUtils.clearTimeOfDay(calendar);
        return calendar;
    }

    @NonNull
    private Calendar createEndCalendar(final Calendar startCalendar) {
        // The start is cloned so it stays untouched. The end is the start plus three months minus
        // one day, or plus one month on the page with index 4. A start on the 1st of month M
        // therefore ends on the last day of M+2, so pages 0 to 3 cover twelve months and page 4
        // adds one more.
        final Calendar calendar = (Calendar) startCalendar.clone();
        if (pageCount == 4) {
            calendar.add(Calendar.MONTH, 1);
        } else {
            calendar.add(Calendar.MONTH, 3);
        }
        calendar.add(Calendar.DATE, -1);
        return calendar;
    }

    /**
     * With an empty adapter the full-screen loading layout replaces the list and error views. Once
     * rows exist, loading appears as an adapter footer so the rows stay visible.
     */
    private void showLoading(boolean visible) {
        if (null == adapter) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            if (visible) {
                adapter.showLoadingFooter();
            } else {
                adapter.hideFooter();
            }
        }
    }

    private void showState(final CalendarState state) {
        if (null == adapter) {
            return;
        }
        // With no rows, the recycler view stays hidden from showLoading and is shown only for
        // SHOW_LIST; every other state opens the error layout.
        if (adapter.getItemCount() == 0) {
            loadingLayout.setVisibility(View.GONE);
            if (state == CalendarState.SHOW_LIST) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);

                // An empty result offers no retry, while network and API errors show the sub text
                // and the retry button.
                if (state == CalendarState.EMPTY_RESPONSE) {
                    errorText.setText(R.string.coupon_calendar_empty_response_error_text);
                    errorSubText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                } else if (state == CalendarState.NETWORK_ERROR) {
                    errorText.setText(R.string.coupon_calendar_network_error_text);
                    errorSubText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    errorText.setText(R.string.coupon_calendar_error_text);
                    errorSubText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With rows present, errors become footers: NETWORK_ERROR and API_ERROR pass different
            // codes, and every other state hides the footer.
            recyclerView.setVisibility(View.VISIBLE);
            if (state == CalendarState.NETWORK_ERROR) {
                adapter.showErrorFooter(100);
            } else if (state == CalendarState.API_ERROR) {
                adapter.showErrorFooter(200);
            } else {
                adapter.hideFooter();
            }
        }
    }
}
