/*
 * Shows a month calendar as a vertical list of week rows, each row holding its own 7-column grid
 * of day cells. setCalendarData replaces the weeks and asks CalendarUtils for the available dates
 * in the displayed range; the answer arrives in updateDates, which redraws every row and notifies
 * the CalendarListener. Each week row hands its days to its own DayListAdapter, which sets a
 * cell's background, clickability, day-number colour, stock icon, point-up icon and rates from the
 * day's stock, login URL, exclude flag and the adapter-wide source, isInteractive,
 * showOriginalRate and dates. Taps are routed back through the listener as selectable or not
 * selectable.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.search.CalendarUtils;
import app.search.PlanBadgeUtils;

import net.brisavik.android.R;
import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.model.DaysList;
import net.brisavik.android.model.VacantCalendarModel;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for the screen hosting the calendar: taps on a day cell arrive through the first
     * two methods, and onDataChanged fires after fresh available dates have been applied.
     */
    public interface CalendarListener {
        void onDaySelected(int position, VacantCalendarModel day);

        void onDayNotSelectable(int position, VacantCalendarModel day);

        void onDataChanged();
    }

    /**
     * One entry per week row; getItemCount is its size and each inner list feeds one
     * DayListAdapter.
     */
    public final List<List<VacantCalendarModel>> weeks = new ArrayList<>();

    /**
     * Dates returned by CalendarUtils.fetchAvailableDates; getDayColor gives any day found here
     * the Sunday colour.
     */
    public List<Date> dates = new ArrayList<>();

    public final CalendarListener listener;

    public final boolean isInteractive;

    /**
     * Compared with "from_hotel_detail" in bindClick and bindStockIcon; that value lets sold-out
     * or unavailable days stay clickable and can show the unavailable label.
     */
    public final String source;

    /**
     * When true, a day with no original rate still shows the placeholder in the original-rate
     * slot; it is read at bind time, so a change shows only after the rows are rebound.
     */
    public boolean showOriginalRate = false;

    public CalendarAdapter(CalendarListener listener, String source, boolean isInteractive) {
        this.listener = listener;
        this.source = source;
        this.isInteractive = isInteractive;
    }

    @Override
    public int getItemCount() {
        return weeks.size();
    }

    public void setShowOriginalRate(boolean show) {
        this.showOriginalRate = show;
    }

    /**
     * Only the week list is replaced here. Rows are refreshed when the list is replaced and again
     * once the available dates arrive in updateDates; empty input returns without fetching.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setCalendarData(ArrayList<DaysList> weekList) {
        weeks.clear();
        weeks.addAll(weekList);
        notifyDataSetChanged();

        if (weeks.isEmpty()) {
            return;
        }
        // The fetch range starts at the first cell of the first week and ends at the last cell of
        // the last week, so one request covers every visible day.
        final Calendar fetchFromDate = CalendarUtils.getTokyoCalendar();
        fetchFromDate.setTime(weeks.get(0).get(0).getDate());
        // Cloning keeps the end calendar in the same time zone as the start before its time is
        // overwritten.
        final Calendar fetchToDate = (Calendar) fetchFromDate.clone();
        fetchToDate.setTime(weeks.get(weeks.size() - 1).get(weeks.get(weeks.size() - 1).size() - 1).getDate());
        CalendarUtils.fetchAvailableDates(fetchFromDate, fetchToDate, this::updateDates);
    }

    /**
     * Invoked by fetchAvailableDates with the result; rebinding every row lets getDayColor pick up
     * the new dates before the listener is told.
     */
    private void updateDates(List<Date> newDates) {
        this.dates = newDates;
        notifyDataSetChanged();
        listener.onDataChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeekViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CalendarAdapter.WeekViewHolder) {
            WeekViewHolder weekViewHolder = (WeekViewHolder) holder;
            // Reused week holders keep their inner adapter, so the new week's days replace the old
            // ones instead of a new adapter being created.
            final List<VacantCalendarModel> week = weeks.get(position);

            weekViewHolder.onWeekBound();
            weekViewHolder.getDayAdapter().updateDays(week);
        }
    }

    /**
     * Non-static so every cell can read the outer adapter's dates, listener, source, isInteractive
     * and showOriginalRate.
     */
    public class DayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<VacantCalendarModel> days = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CalendarAdapter.DayViewHolder) {
                final Context context = holder.itemView.getContext();
                final VacantCalendarModel day = days.get(position);
                DayViewHolder dayViewHolder = (DayViewHolder) holder;

                // Cells are recycled, and the bind steps below change views only in some branches,
                // so everything is cleared first; a cell with no date therefore stays blank.
                dayViewHolder.reset();
                if (day.getDate() == null) {
                    return;
                }

                // Clickability is set after reset so a recycled cell never keeps the previous
                // day's click listener.
                applyBackground(dayViewHolder, day);
                bindClick(dayViewHolder, day, position);
                bindDayNumber(context, dayViewHolder, day);
                bindStockIcon(dayViewHolder, day);
                bindPointUp(dayViewHolder, day);
                bindRate(context, dayViewHolder, day);
            }
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public final void updateDays(List<VacantCalendarModel> days) {
            this.days.clear();
            this.days.addAll(days);
            notifyDataSetChanged();
        }

        /**
         * Sold-out (stock 0), unavailable or past days get the disabled background; for example
         * stock 0 on a future day is greyed even when it is still clickable from hotel detail.
         */
        public final void applyBackground(DayViewHolder holder, VacantCalendarModel day) {
            if (day.getStock() == 0 || isUnavailable(day) || CalendarUtils.isBeforeToday(day.getDate())) {
                holder.getCellView().setBackgroundResource(R.color.item_calendar_disabled_background);
            } else {
                holder.getCellView().setBackgroundResource(R.color.rounded_border_item_calendar_background);
            }
        }

        public final void bindClick(DayViewHolder holder, VacantCalendarModel day, int position) {
            // A cell stays unclickable when it is past or before the limit date, or when it is
            // sold out or unavailable and the source is not hotel detail; for example a sold-out
            // future day from hotel detail reaches the else branch.
            if ((!"from_hotel_detail".equals(getSource()) && (day.getStock() == 0 || isUnavailable(day)))
                    || CalendarUtils.isBeforeToday(day.getDate()) || CalendarUtils.isBeforeLimitDate(day.getDate())) {
                holder.getCellView().setClickable(false);
            } else {
                holder.getCellView().setClickable(true);
                // Only sold-out or unavailable days from hotel detail get here; in interactive
                // mode the foreground is removed and no listener is attached, otherwise the tap
                // goes to onDayClick.
                if ((day.getStock() == 0 || isUnavailable(day)) && isInteractive()) {
                    holder.getCellView().setForeground(null);
                } else {
                    holder.getCellView().setOnClickListener(view -> onDayClick(day, position, view));
                }
            }
        }

        /**
         * A day counts as unavailable when it has no login URL or its exclude flag is 1; this
         * check is shared by background, click, icon, point and rate binding.
         */
        public final boolean isUnavailable(VacantCalendarModel day) {
            return TextUtils.isEmpty(day.getLoginUrl()) || 1 == day.getExcludeDate();
        }

        public final void bindDayNumber(Context context, DayViewHolder holder, VacantCalendarModel day) {
            holder.getDayNumberText().setTextColor(ContextCompat.getColor(context, getDayColor(day)));
            holder.getDayNumberText().setText(String.valueOf(day.getDayNumber()));
        }

        public final void bindPointUp(DayViewHolder holder, VacantCalendarModel day) {
            // Past or unavailable days never show the point-up icon; otherwise it appears only
            // when getPointUp() returns 1.
            if (!(isUnavailable(day) || CalendarUtils.isBeforeToday(day.getDate()))) {
                holder.getPointUpIcon().setVisibility(1 == day.getPointUp() ? View.VISIBLE : View.GONE);
            }
        }

        public final void bindRate(Context context, DayViewHolder holder, VacantCalendarModel day) {
            // Rates are skipped for past or unavailable days; the rate text itself is shown only
            // when getRate() is non-empty, though its colour is still set by the original-rate
            // branches.
            if (!(isUnavailable(day) || CalendarUtils.isBeforeToday(day.getDate()))) {
                if (!TextUtils.isEmpty(day.getOriginalRate())) {
                    holder.getOriginalRateText().setText(PlanBadgeUtils.appendStrikethrough(new SpannableStringBuilder(), day.getOriginalRate()));
                    // A struck-through original rate turns the rate red. With no original rate,
                    // the optional placeholder is shown at 9 dp in grey; reset() restores the
                    // default text colour and size.
                    holder.getOriginalRateText().setVisibility(View.VISIBLE);
                    holder.getRateText().setTextColor(ContextCompat.getColor(context, R.color.color_custom_red));
                } else if (isShowOriginalRate()) {
                    holder.getOriginalRateText().setText(context.getString(R.string.len_null));
                    holder.getOriginalRateText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
                    holder.getOriginalRateText().setVisibility(View.VISIBLE);
                    holder.getRateText().setTextColor(ContextCompat.getColor(context, R.color.text_gray_dissolve));
                }

                if (!TextUtils.isEmpty(day.getRate())) {
                    holder.getRateText().setText(day.getRate());
                    holder.getRateText().setVisibility(View.VISIBLE);
                }
            }
        }

        public final void bindStockIcon(DayViewHolder holder, VacantCalendarModel day) {
            // Past days and days before the limit date get no stock icon and no unavailable label.
            if (CalendarUtils.isBeforeToday(day.getDate()) || CalendarUtils.isBeforeLimitDate(day.getDate())) {
                return;
            }

            int resource;
            if (isUnavailable(day)) {
                resource = R.drawable.calendar_icon_batsu;
            } else {
                // Stocks 4 to 9 share one icon and stock 0 uses the same icon as an unavailable
                // day; any other value, such as a negative count or 10 and above, falls to the
                // grey variant.
                switch (day.getStock()) {
                    case 1:
                        resource = R.drawable.calendar_ico_5;
                        break;
                    case 2:
                        resource = R.drawable.calendar_ico_1;
                        break;
                    case 3:
                        resource = R.drawable.calendar_ico_2;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        resource = R.drawable.calendar_icon_maru;
                        break;
                    case 0:
                        resource = R.drawable.calendar_icon_batsu;
                        break;
                    default:
                        resource = R.drawable.calendar_icon_batsu_gray;
                        break;
                }
            }

            holder.getStockIcon().setImageResource(resource);
            holder.getStockIcon().setVisibility(View.VISIBLE);
            // The unavailable label appears only from hotel detail, for a sold-out or unavailable
            // day, and only in non-interactive mode.
            if ("from_hotel_detail".equals(getSource()) && (day.getStock() == 0 || isUnavailable(day))) {
                if (isInteractive()) {
                    return;
                }
                holder.getUnavailableLabel().setVisibility(View.VISIBLE);
            }
        }

        private void onDayClick(final VacantCalendarModel day, int position, View v) {
            // Same sold-out test as bindClick, so from hotel detail a sold-out day reports
            // onDayNotSelectable instead of a selection.
            if (day.getStock() == 0 || isUnavailable(day)) {
                listener.onDayNotSelectable(position, day);
            } else {
                listener.onDaySelected(position, day);
            }
        }

        /**
         * Adds six days to the row's first day and compares only the month with the given date;
         * for a row starting Jan 28 the end is Feb 3, so Feb 1 gives true and Jan 30 false. The
         * year is not compared, and adding 1 to both sides does not change the result.
         */
        public final boolean isLastWeekMonth(java.util.Date date) {
            Calendar today = CalendarUtils.getTokyoCalendar();
            CalendarUtils.clearTimeOfDay(today);
            Calendar thatDay = (Calendar) today.clone();
            today.setTime(days.get(0).getDate());
            today.add(Calendar.DAY_OF_MONTH, 6);
            thatDay.setTime(date);
            return today.get(Calendar.MONTH) + 1 == thatDay.get(Calendar.MONTH) + 1;
        }

        /**
         * A day in dates takes the Sunday colour before the weekday switch; otherwise day-of-week
         * 1 is Sunday and 7 is Saturday. Each colour has a variant for days in the row's last-day
         * month that are not past; for example a Wednesday outside dates in the earlier month uses
         * calendar_weekday_color.
         */
        public final int getDayColor(VacantCalendarModel day) {
            final boolean isLastWeekMonth = isLastWeekMonth(day.getDate()) && !CalendarUtils.isBeforeToday(day.getDate());
            if (CalendarUtils.containsDate(dates, day.getDate())) {
                return isLastWeekMonth ? R.color.calendar_sunday_and_belongs_to_last_week_month_color
                        : R.color.calendar_sunday_color;
            }

            switch (day.getDayOfWeek()) {
                case 1:
                    return isLastWeekMonth ? R.color.calendar_sunday_and_belongs_to_last_week_month_color
                            : R.color.calendar_sunday_color;
                case 7:
                    return isLastWeekMonth ? R.color.calendar_saturday_and_belongs_to_last_week_month_color
                            : R.color.calendar_saturday_color;
                default:
                    return isLastWeekMonth ? R.color.text_gray_dissolve
                            : R.color.calendar_weekday_color;
            }
        }
    }

    /**
     * Each week row holds a horizontal grid of seven columns backed by its own DayListAdapter,
     * created once when the holder is made.
     */
    public class WeekViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView dayList;

        public WeekViewHolder(@NonNull final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_week, parent, false));
            final Context context = parent.getContext();
            // With no context the holder is left without dayList set up.
            if (context == null) {
                return;
            }

            dayList = itemView.findViewById(R.id.item_calendar_week_day_list);
            addDividerDecoration(context);
            dayList.setLayoutManager(new GridLayoutManager(context, 7));
            dayList.setAdapter(new DayListAdapter());
        }

        public void addDividerDecoration(Context ctx) {
            GridItemDecoration itemDividerDecoration = new GridItemDecoration(ctx);
            dayList.addItemDecoration(itemDividerDecoration);
        }

        public DayListAdapter getDayAdapter() {
            return (DayListAdapter) dayList.getAdapter();
        }

        public void onWeekBound() {
        }
    }

    /**
     * Holds the views of one day cell, plus their inflated default look so reset can restore it
     * after a bind changed it.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public final View cellView;
        public final TextView dayNumberText;
        public final ImageView stockIcon;
        public final ImageView pointUpIcon;
        public final TextView originalRateText;
        public final TextView rateText;
        public final TextView unavailableLabel;
        /**
         * Captured once at inflation; reset puts these back because bindRate and bindClick change
         * rate colour, original-rate size and the foreground.
         */
        private final Drawable defaultCellForeground;
        private final ColorStateList defaultRateTextColors;
        private final float defaultOriginalRateTextSize;

        public DayViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false));

            cellView = itemView.findViewById(R.id.item_calendar_day_background);
            dayNumberText = itemView.findViewById(R.id.item_calendar_day_day_number);
            stockIcon = itemView.findViewById(R.id.item_calendar_day_icon);
            pointUpIcon = itemView.findViewById(R.id.item_calendar_day_point_up_icon);
            originalRateText = itemView.findViewById(R.id.item_calendar_day_original_rate);
            rateText = itemView.findViewById(R.id.item_calendar_day_rate);
            unavailableLabel = itemView.findViewById(R.id.item_calendar_day_unavailable_label);
            defaultCellForeground = cellView.getForeground();
            defaultRateTextColors = rateText.getTextColors();
            defaultOriginalRateTextSize = originalRateText.getTextSize();
        }

        public void reset() {
            cellView.setOnClickListener(null);
            cellView.setClickable(false);
            cellView.setForeground(defaultCellForeground);
            dayNumberText.setText(null);
            stockIcon.setVisibility(View.GONE);
            pointUpIcon.setVisibility(View.GONE);
            originalRateText.setText(null);
            originalRateText.setVisibility(View.GONE);
            // getTextSize returned pixels, so the size is restored in pixel units rather than the
            // dip units that bindRate uses.
            originalRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultOriginalRateTextSize);
            rateText.setText(null);
            rateText.setTextColor(defaultRateTextColors);
            rateText.setVisibility(View.GONE);
            unavailableLabel.setVisibility(View.GONE);
        }

        public TextView getDayNumberText() {
            return dayNumberText;
        }

        public View getCellView() {
            return cellView;
        }

        public ImageView getStockIcon() {
            return stockIcon;
        }

        public ImageView getPointUpIcon() {
            return pointUpIcon;
        }

        public TextView getOriginalRateText() {
            return originalRateText;
        }

        public TextView getRateText() {
            return rateText;
        }

        public TextView getUnavailableLabel() {
            return unavailableLabel;
        }
    }

    private boolean isInteractive() {
        return isInteractive;
    }

    private boolean isShowOriginalRate() {
        return showOriginalRate;
    }

    private String getSource() {
        return source;
    }
}
