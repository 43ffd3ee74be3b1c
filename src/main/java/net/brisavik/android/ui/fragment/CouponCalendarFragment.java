/*
 * Shows a coupon's calendar as a paged list, fetching months from a remote API one date window at
 * a time. onViewCreated binds the views, builds the adapter and an endless scroll listener, then
 * starts the first load. The adapter callback, the retry button and the scroll listener all call
 * loadCalendar. loadCalendar turns nextStartDate and pageCount into a start and end month and
 * sends them through one reused client; a successful, non-empty reply appends the months and
 * advances both fields. Until the adapter holds a month, loading and errors fill the screen; after
 * that they appear in the adapter's footer.
 */
package net.brisavik.android.ui.fragment;

import app.widget.EndlessScrollListener;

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

import app.search.CalendarUtils;

import app.net.NetworkUtils;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.coupon.CouponCalendarApi;
import net.brisavik.android.rest.coupon.CouponCalendarClient;
import net.brisavik.android.rest.coupon.CouponCalendarModel;

import app.adapter.CouponCalendarAdapter;
import net.brisavik.android.R;

public class CouponCalendarFragment extends Fragment {

    public RecyclerView recyclerView;
    public ConstraintLayout loadingLayout;
    public ConstraintLayout errorLayout;
    public TextView messageText;
    public TextView detailText;
    public Button retryButton;

    public CouponCalendarAdapter calendarAdapter;
    public CouponCalendarClient couponCalendarClient;
    /**
     * Its time zone is reset to the start calendar's zone before each pair of formats in
     * loadCalendar, so the month strings follow that calendar rather than the device zone.
     */
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
    /**
     * Holds the inclusive last day of the most recent loaded window; the next window starts the
     * day after it. Before any month is loaded, only its month matters, because calculateStartDate
     * snaps it to day 1.
     */
    public Date nextStartDate = new Date();
    /**
     * Counts successful, non-empty loads. At 4 the next window shrinks to one month, and at 5 the
     * scroll listener stops loading.
     */
    public int pageCount = 0;

    public enum LoadState {
        SHOW_LIST,
        EMPTY_RESPONSE,
        NETWORK_ERROR,
        API_ERROR
    }

    /**
     * The coupon id is stored under the same argument key that loadCalendar reads back.
     */
    public static CouponCalendarFragment newInstance(String couponId) {
        CouponCalendarFragment fragment = new CouponCalendarFragment();
        Bundle args = new Bundle();
        args.putString("argsKeyCouponId", couponId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_calendar, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a pending reply from reaching views that are being torn down. Clearing
        // the field makes loadCalendar build a new client for the next view.
        if (couponCalendarClient != null) {
            couponCalendarClient.cancel();
            couponCalendarClient = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view_2);
        loadingLayout = view.findViewById(R.id.loading_layout);
        errorLayout = view.findViewById(R.id.message_layout);
        messageText = view.findViewById(R.id.message_text_2);
        detailText = view.findViewById(R.id.detail_text_2);
        retryButton = view.findViewById(R.id.retry_button);

        //配置情報設定
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable customDivider = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.coupon_calendar_fragment_custom_divider);
        if (customDivider != null) {
            dividerItemDecoration.setDrawable(customDivider);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Paging fields live on the fragment and outlive its view, so they are reset here along
        // with the new, empty adapter. Otherwise a rebuilt view would resume from a later window.
        nextStartDate = new Date();
        pageCount = 0;
        calendarAdapter = new CouponCalendarAdapter(this::loadCalendar);
        recyclerView.setAdapter(calendarAdapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager, 1) {
            @Override
            public boolean onLoadMore() {
                Context context = getContext();
                // Without a context or a connection nothing is requested; the error is shown and
                // false is returned.
                if (context == null || !NetworkUtils.isConnected(context)) {
                    updateView(LoadState.NETWORK_ERROR);
                    return false;
                }

                // Five pages cover 13 months, because calculateEndDate gives 3 months for pages 0
                // to 3 and 1 month for page 4. For example, January 1 gives Jan–Mar, Apr–Jun,
                // Jul–Sep, Oct–Dec, then the next January. After that the footer is dropped and
                // loading ends.
                if (pageCount == 5) {
                    calendarAdapter.removeFooter();
                    return false;
                }

                loadCalendar();
                return true;
            }

            @Override
            public void onScrolledBack() {
                // nop
            }
        });

        // With change animations off, footer updates made in place are rebound directly instead of
        // crossfading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        retryButton.setOnClickListener(this::onRetryClicked);
        loadCalendar();
    }

    private void onRetryClicked(View view) {
        loadCalendar();
    }

    /**
     * When the adapter is empty, the window starts on the first of nextStartDate's month, so 17
     * May gives 1 May. Otherwise it starts the day after the last loaded end, so 31 Mar gives 1
     * Apr. The time of day is cleared either way.
     */
    public final Calendar calculateStartDate() {
        Calendar startDate = CalendarUtils.getTokyoCalendar();
        startDate.setTime(nextStartDate);

        if (calendarAdapter != null && calendarAdapter.getMonthCount() == 0) {
            startDate.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            startDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        CalendarUtils.clearTimeOfDay(startDate);
        return startDate;
    }

    /**
     * The end is inclusive: 3 months are added (1 when pageCount is 4), then one day is taken off.
     * For example, 1 Oct becomes 1 Jan, then 31 Dec.
     */
    public final Calendar calculateEndDate(Calendar startDate) {
        Calendar endDate = (Calendar) startDate.clone();

        if (pageCount == 4) {
            endDate.add(Calendar.MONTH, 1);
        } else {
            endDate.add(Calendar.MONTH, 3);
        }

        endDate.add(Calendar.DAY_OF_MONTH, -1);
        return endDate;
    }

    /**
     * The rendering mode depends on whether any month has been loaded yet, not on the state alone.
     */
    public final void updateView(LoadState state) {
        if (calendarAdapter == null) {
            return;
        }

        // Full-screen mode. An empty response shows only its message. Network and API errors also
        // show the detail text and the retry button.
        if (calendarAdapter.getMonthCount() == 0) {
            loadingLayout.setVisibility(View.GONE);

            if (state == LoadState.SHOW_LIST) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                if (state == LoadState.EMPTY_RESPONSE) {
                    messageText.setText(R.string.coupon_calendar_fragment_text);
                    detailText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                } else if (state == LoadState.NETWORK_ERROR) {
                    messageText.setText(R.string.coupon_calendar_fragment_text_2);
                    detailText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    messageText.setText(R.string.coupon_calendar_fragment_text_3);
                    detailText.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            // List mode: network and API failures each pass their own value to the footer message.
            // SHOW_LIST and EMPTY_RESPONSE clear the footer message.
            if (state == LoadState.NETWORK_ERROR) {
                calendarAdapter.showFooterMessage(100);
            } else if (state == LoadState.API_ERROR) {
                calendarAdapter.showFooterMessage(200);
            } else {
                calendarAdapter.hideFooterMessage();
            }
        }
    }

    /**
     * Mirrors updateView's two modes. Before any month is loaded, a full-screen spinner replaces
     * both the list and the error layout; after that the spinner lives in the adapter footer.
     */
    public final void showLoading(boolean isLoading) {
        if (calendarAdapter == null) {
            return;
        }

        if (calendarAdapter.getMonthCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            if (isLoading) {
                calendarAdapter.showFooterLoading();
            } else {
                calendarAdapter.hideFooterMessage();
            }
        }
    }

    public final void loadCalendar() {
        Context context = getContext();
        Bundle bundle = getArguments();

        // A fragment without a context or arguments is not attached or was not built by
        // newInstance, so the call does nothing.
        if (context == null || bundle == null) {
            return;
        }

        showLoading(true);

        Calendar startDate = calculateStartDate();
        Calendar endDate = calculateEndDate(startDate);
        String couponId = getArguments().getString("argsKeyCouponId");
        // The zone must match before formatting. Midnight on 1 Apr in the calendar's zone can be
        // 31 Mar in another zone and would then format as the previous month.
        monthFormat.setTimeZone(startDate.getTimeZone());
        String startMonth = monthFormat.format(startDate.getTime());
        String endMonth = monthFormat.format(endDate.getTime());

        // The client is created lazily and reused for every later page until onDestroyView clears
        // it.
        if (couponCalendarClient == null) {
            couponCalendarClient = new CouponCalendarClient(context);
        }

        couponCalendarClient.execute(
                new CouponCalendarApi.Request(couponId, startMonth, endMonth),
                new CouponCalendarClient.CouponCalendarListener() {
                    @Override
                    public void success(List<List<CouponCalendarModel>> pages) {
                        showLoading(false);

                        // An empty reply leaves nextStartDate and pageCount unchanged, so the same
                        // window is requested again next time.
                        if (pages.isEmpty()) {
                            updateView(LoadState.EMPTY_RESPONSE);
                            return;
                        }

                        updateView(LoadState.SHOW_LIST);
                        calendarAdapter.addMonths(pages);
                        // The paging fields advance only here, so any failure retries the same
                        // dates. endDate is already at midnight, which keeps the next start day
                        // exact.
                        nextStartDate = endDate.getTime();
                        pageCount++;
                    }

                    @Override
                    public void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse, List<CouponCalendarApi.Response.Error> errors) {
                        showLoading(false);

                        // Any error with code MRS0006 is shown as an empty result rather than an
                        // API error, and the first match ends the loop.
                        for (CouponCalendarApi.Response.Error error : errors) {
                            if (error.getCode().equals("MRS0006")) {
                                updateView(LoadState.EMPTY_RESPONSE);
                                return;
                            }
                        }

                        updateView(LoadState.API_ERROR);
                    }

                    @Override
                    public void networkUnavailable() {
                        showLoading(false);
                        updateView(LoadState.NETWORK_ERROR);
                    }
                }
        );
    }
}
