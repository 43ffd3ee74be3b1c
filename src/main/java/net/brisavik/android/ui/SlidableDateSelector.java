/*
 * Lets the user pick a date from a paged calendar: a ViewPager whose pages each start five days
 * after the previous one, plus a row of indicator dots that follow the current page. setPageCount
 * builds the page start dates, the CalendarPagerAdapter2 and the dots, so it must run before the
 * pager, adapter or indicators are used; init calls it with three pages. Taps arrive through
 * onDateSelected, which marks the tapped page as pending and forwards the date to the outside
 * listener. A later setSelectedDate resyncs every page except that one and moves the pager.
 * selectedDate, lastSelected and the pending fields are the state these two paths share.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.search.CalendarUtils;

import app.adapter.CalendarPagerAdapter2;

import net.brisavik.android.R;

public final class SlidableDateSelector extends LinearLayout implements CheckinDateSelector.OnDateSelectedListener {

    public ViewPager pager;
    /**
     * Index of the highlighted dot; -1 right after setPageCount, so setCurrentIndicator skips
     * resetting an old dot.
     */
    public int currentPage;
    public ArrayList<ImageView> indicators;
    public CalendarPagerAdapter2 adapter;
    /**
     * Start date of each page: today at midnight plus 5 days per page index.
     */
    public ArrayList<Calendar> dates;
    public int pageCount;

    public LinearLayout indicatorContainer;
    public Calendar selectedDate;
    /**
     * Copy of the selection at the last sync; selecting that same date again is forwarded as null.
     */
    public Calendar lastSelected;
    /**
     * Set by onDateSelected and cleared by syncPagerWithSelection; while set, the page held in
     * userSelectedPage is not overwritten by the resync.
     */
    public boolean pendingUserSelection;
    public int userSelectedPage;
    public OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        /**
         * @param page ページ
         * @param date 選択されたカレンダー
         */
        void onDateSelected(int page, Calendar date);
    }

    public SlidableDateSelector(Context context) {
        this(context, null);
    }

    public SlidableDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Asking the parent not to intercept keeps ancestors from taking over swipes on the pager;
     * returning false still lets the pager handle the event.
     */
    private boolean onPagerTouch(View view, MotionEvent event) {
        pager.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    public static void onSelfClick(View view) {
    }

    /**
     * The adapter gets a copy of the selection, so it cannot change selectedDate.
     */
    private void onHolidaysLoaded(List dates) {
        adapter.updateHolidays(dates, selectedDate == null ? null : (Calendar) selectedDate.clone());
    }

    public final void init() {
        // Inflated without attaching so its children can be found and wired before addView adds
        // it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_slidable_date_selector, this, false);

        currentPage = 0;
        selectedDate = null;
        lastSelected = null;
        pendingUserSelection = false;
        userSelectedPage = -1;
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.page_indicator);
        pager.setOnTouchListener((v, event) -> SlidableDateSelector.this.onPagerTouch(v, event));
        setOnClickListener(v -> onSelfClick(v));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Repeated on every scroll step so no ancestor takes the gesture mid-swipe.
                pager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the page shown.
                setCurrentIndicator(position);
            }
        });

        addView(view);

        // setPageCount must run first, since it creates the indicator list that
        // setCurrentIndicator indexes.
        setPageCount(3);
        setCurrentIndicator(0);
    }

    public void onScrollStateChanged(int newState) {
        // Holidays are reloaded only for state value 2; any other value does nothing.
        if (newState == 2) {
            setHolidays();
        }
    }

    /**
     * Pushes copies of selectedDate into the adapter and into each page's selector, and moves to
     * every page for which CalendarUtils.isWithinRange holds with a span of 5, the page step, so
     * with several matches the last one stays shown.
     */
    public final void syncPagerWithSelection() {
        Calendar selectedDateClone = selectedDate == null ? null : (Calendar) selectedDate.clone();

        adapter.setBaseDate(selectedDateClone);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // ユーザーがタップしたページは更新しない
            if (!pendingUserSelection || i != userSelectedPage) {
                CheckinDateSelector slider = adapter.getSelector(i);
                if (slider != null) {
                    slider.setDate(selectedDate == null ? null : (Calendar) selectedDate.clone());
                }
                Calendar cal = dates.get(i);
                if (CalendarUtils.isWithinRange(selectedDate, cal, 5)) {
                    pager.setCurrentItem(i, false);
                }
            }
        }

        // With no selection the pager returns to page 0 unless a tap is pending; with a selection
        // that fails the range check against the first page over pageCount * 5 days (15 for three
        // pages), it also returns to page 0.
        if (selectedDate == null) {
            if (!pendingUserSelection) {
                pager.setCurrentItem(0, false);
            }
        } else {
            if (!CalendarUtils.isWithinRange(selectedDate, dates.get(0), pageCount * 5)) {
                pager.setCurrentItem(0, false);
            }
        }

        // Clearing the pending fields here means only the first sync after a tap skips the tapped
        // page.
        pendingUserSelection = false;
        userSelectedPage = -1;
        lastSelected = selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        // Stored as a clone so later changes to the caller's Calendar do not reach the selector.
        selectedDate = date == null ? null : (Calendar) date.clone();
        syncPagerWithSelection();
    }

    public SlidableDateSelector setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onDateSelected(int page, Calendar date) {
        pendingUserSelection = true;
        userSelectedPage = page;
        // Tapping the date that was last synced is reported to the listener as null.
        if (lastSelected != null && lastSelected.equals(date)) {
            date = null;
        }
        if (listener != null) {
            listener.onDateSelected(page, date);
        }
    }

    public final void setCurrentIndicator(int newPage) {
        // A value of -1 means no dot is highlighted yet, as after setPageCount.
        if (currentPage != -1) {
            indicators.get(currentPage).setImageResource(R.drawable.slidable_date_selector_image);
        }
        indicators.get(newPage).setImageResource(R.drawable.slidable_date_selector_image_2);
        currentPage = newPage;
    }

    public void setHolidays() {
        Calendar fromDate = dates.get(0);
        // Cloned before adding 4 days so the last page start in dates stays unchanged; the range
        // spans all days of every page, e.g. days 0 to 14 for three pages.
        Calendar toDate = (Calendar) dates.get(dates.size() - 1).clone();
        toDate.add(Calendar.DATE, 4);

        CalendarUtils.fetchAvailableDates(fromDate, toDate, availableDates -> onHolidaysLoaded(availableDates));
    }

    public void setPageCount(int newPageCount) {
        this.pageCount = newPageCount;
        // Keeps every other page loaded off-screen.
        pager.setOffscreenPageLimit(pageCount - 1);
        dates = new ArrayList<Calendar>();
        Calendar cal = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(cal);
        // Each page starts 5 days after the previous one, e.g. three pages start today, today + 5
        // and today + 10.
        for (int i = 0; i < pageCount; i++) {
            dates.add((Calendar) cal.clone());
            cal.add(Calendar.DATE, 5);
        }

        // A new adapter replaces any earlier one and is given this view as its date-selection
        // listener.
        adapter = new CalendarPagerAdapter2(getContext(), dates, this);
        pager.setAdapter(adapter);

        indicatorContainer.removeAllViews();
        // Reset to -1 because the old dots were just removed and no new dot is highlighted yet.
        currentPage = -1;
        indicators = new ArrayList<ImageView>();
        int padding = (int) getResources().getDimension(R.dimen.last_consider_plan_common_view_side_padding_px);
        for (int i = 0; i < pageCount; i++) {
            ImageView indicator = new ImageView(getContext(), null, 2132018824);
            indicator.setImageResource(R.drawable.slidable_date_selector_image);
            indicator.setPadding(padding, padding, padding, padding);

            indicatorContainer.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            indicators.add(indicator);
        }
    }
}
