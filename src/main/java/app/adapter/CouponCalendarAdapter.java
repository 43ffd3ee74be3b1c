/*
 * Shows a vertical list of calendar months of coupon days, with an optional footer row at the end
 * that shows a loading state or a message with a retry button. Each month row holds its own
 * seven-column grid RecyclerView, driven by a DayGridAdapter that pads the start of the month with
 * blank cells and colours each day. Callers append months through addMonths. It then asks
 * CalendarUtils for the dates to highlight across the Tokyo-time span of every loaded month, and
 * the reply replaces stayDates and rebinds all rows. DayGridAdapter and MonthViewHolder are inner
 * classes, so every day grid reads the outer adapter's stayDates. The footer is drawn from
 * footerCount, footerLoading and footerMessageType, which the setter methods change before they
 * notify the last position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.search.CalendarUtils;
import net.brisavik.android.calendar.vo.Date;
import net.brisavik.android.rest.coupon.CouponCalendarModel;

/***
 * クーポンカレンダーの月表示用Adapter
 */
public class CouponCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called when the footer retry button is pressed; it may be null, and then a click does
     * nothing.
     */
    public final FooterListener listener;

    public interface FooterListener {
        void onRetry();
    }

    /**
     * One inner list per month row, each holding that month's day models in order; adapter
     * position i maps to months.get(i).
     */
    public final List<List<CouponCalendarModel>> months = new ArrayList<>();
    /**
     * Number of footer rows after the months: 1 until removeFooter sets it to 0. Both getItemCount
     * and getItemViewType depend on it.
     */
    public int footerCount = 1;
    public boolean footerLoading = false;
    /**
     * -1 means no message. 100 and 200 pick one of two string resources; any other value shows the
     * message layout with whatever text the view already holds.
     */
    public int footerMessageType = -1;
    /**
     * Dates that getDayColor draws with color_2; the whole list is replaced by the fetch callback.
     */
    public List<Date> stayDates = new ArrayList<>();

    public CouponCalendarAdapter(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the fetched dates; rebinding every month row makes populateDays refresh each grid,
     * so all days recompute their colour against the new list.
     */
    private void updateStayDates(List dates) {
        stayDates = dates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 months with the footer shown gives 4 rows, and the last one is the
        // footer.
        return getMonthCount() + footerCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type fixes the holder class, so any holder that is not a MonthViewHolder here
        // is the footer.
        if (holder instanceof MonthViewHolder) {
            MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
            List<CouponCalendarModel> month = months.get(position);
            monthViewHolder.resetContent();
            if (month.isEmpty()) {
                return;
            }
            // The title comes from the year-month label of the first day in the month.
            monthViewHolder.getTitleText().setText(month.get(0).getYearMonth());

            monthViewHolder.getDaysAdapter().populateDays(month);
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Hiding both layouts and clearing the click listener first means a recycled footer
            // shows only what the current state asks for; with loading false and type -1 it stays
            // blank.
            footerViewHolder.hideContent();
            // Loading takes precedence over a message, because the message branch runs only when
            // loading is false.
            if (footerLoading) {
                FooterViewHolder.getLoadingLayout(footerViewHolder).setVisibility(View.VISIBLE);
            } else if (footerMessageType != -1) {
                switch (footerMessageType) {
                    case 100:
                        FooterViewHolder.getMessageText(footerViewHolder).setText(R.string.coupon_calendar_adapter_text);
                        break;
                    case 200:
                        FooterViewHolder.getMessageText(footerViewHolder).setText(R.string.coupon_calendar_adapter_text_2);
                        break;
                    default:
                        break;
                }
                FooterViewHolder.getMessageLayout(footerViewHolder).setVisibility(View.VISIBLE);
                // The listener is attached again on every bind because hideContent cleared it.
                FooterViewHolder.getRetryButton(footerViewHolder)
                        .setOnClickListener(this::onFooterClicked);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for the footer position; every other value builds
        // a month row.
        return viewType == 1 ? new FooterViewHolder(parent) : new MonthViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer, and only while footerCount > 0. For example, with
        // 2 months and a footer, position 2 gives 1 and positions 0 and 1 give 0.
        return (footerCount > 0 && getItemCount() - 1 == position) ? 1 : 0;
    }

    private void onFooterClicked(View view) {
        if (listener != null) listener.onRetry();
    }

    public int getMonthCount() {
        return months.size();
    }

    /**
     * Notifies at once, unlike setFooterState, which posts its notification.
     */
    public void hideFooterMessage() {
        footerLoading = false;
        footerMessageType = -1;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Expects the combined list to be non-empty and its first and last months to hold at least one
     * day; otherwise the get calls below throw IndexOutOfBoundsException.
     */
    public void addMonths(List<List<CouponCalendarModel>> addedMonths) {
        months.addAll(addedMonths);
        notifyDataSetChanged();
        // The range runs from the first day of the first month to the last day of the last month
        // across all loaded months, not only the ones just added.
        Calendar fromTokyo = CalendarUtils.getTokyoCalendar();
        fromTokyo.setTime(months.get(0).get(0).getStayDate());
        // Cloning keeps the Tokyo zone settings of fromTokyo for the end of the range.
        Calendar toTokyo = (Calendar) fromTokyo.clone();
        List<CouponCalendarModel> models = months.get(months.size() - 1);
        toTokyo.setTime(models.get(models.size() - 1).getStayDate());

        // The result arrives through updateStayDates, which replaces stayDates and rebinds.
        CalendarUtils.fetchAvailableDates(fromTokyo, toTokyo, this::updateStayDates);
    }

    /**
     * With the count at 0, the footer row disappears and getItemViewType returns 0 for every
     * position.
     */
    public void removeFooter() {
        footerCount = 0;
        notifyDataSetChanged();
    }

    public void showFooterMessage(int type) {
        setFooterState(false, type);
    }

    /**
     * The fields change at once, but the notification is posted to a later message on the calling
     * thread's Looper; any bind that happens earlier already sees the new state.
     */
    public final void setFooterState(boolean loading, int messageType) {
        footerLoading = loading;
        footerMessageType = messageType;
        new Handler().post(this::notifyFooterChanged);
    }

    private void notifyFooterChanged() {
        // Refreshes the last position; when footerCount is 0, that is the last month row rather
        // than a footer.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Loading with no message type.
     */
    public void showFooterLoading() {
        setFooterState(true, -1);
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public final TextView dayText;
        public final ImageView dayIcon;

        public DayViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coupon_calendar, parent, false));

            dayText = itemView.findViewById(R.id.day_text);
            dayIcon = itemView.findViewById(R.id.icon);
        }

        /**
         * Clears text, icon and background so a recycled cell used as a blank placeholder shows
         * nothing from its previous day.
         */
        public void resetViews() {
            dayText.setText(null);
            dayIcon.setImageDrawable(null);
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
        }

        public static TextView getDayText(DayViewHolder holder) {
            return holder.dayText;
        }

        public static ImageView getDayIcon(DayViewHolder holder) {
            return holder.dayIcon;
        }
    }

    /**
     * Inner class, so getDayColor reads the outer adapter's stayDates.
     */
    public class DayGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Leading placeholder cells followed by the month's days, as filled by populateDays.
         */
        public final List<CouponCalendarModel> days = new ArrayList<>();

        @Override
        public int getItemCount() {
            return days.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DayViewHolder) {
                Context context = holder.itemView.getContext();
                DayViewHolder dayViewHolder = (DayViewHolder) holder;
                CouponCalendarModel day = days.get(position);
                dayViewHolder.resetViews();
                // Placeholder cells have a null stay date and keep the blank look set by
                // resetViews.
                if (day.getStayDate() != null) {
                    // Days for which isTodayOrFuture is false are drawn at 30% opacity.
                    float alpha = day.isTodayOrFuture() ? 1.0F : 0.3F;
                    DayViewHolder.getDayText(dayViewHolder).setAlpha(alpha);
                    DayViewHolder.getDayText(dayViewHolder)
                            .setTextColor(ContextCompat.getColor(context, getDayColor(day)));
                    DayViewHolder.getDayText(dayViewHolder).setText(String.valueOf(day.getDay()));

                    // getCanUseFlg picks both the icon and the cell background.
                    if (day.getCanUseFlg()) {
                        DayViewHolder.getDayIcon(dayViewHolder)
                                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.coupon_calendar_adapter_image));
                        dayViewHolder.itemView
                                .setBackgroundColor(ContextCompat.getColor(context, R.color.coupon_calendar_adapter_color));
                    } else {
                        DayViewHolder.getDayIcon(dayViewHolder)
                                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.coupon_calendar_adapter_image_2));
                        dayViewHolder.itemView
                                .setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                    }
                }
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayViewHolder(parent);
        }

        /**
         * A date found in stayDates gets color_2 whatever its week value. Otherwise week 1 gives
         * color_2, week 7 gives color_3 and any other value gives color_4.
         */
        public final int getDayColor(CouponCalendarModel day) {
            int color;
            // containsDate reads the device zone, so the stay day (a Tokyo midnight) is passed as
            // the same day at device midnight.
            Calendar stayDay = CalendarUtils.getTokyoCalendar();
            stayDay.setTime(day.getStayDate());
            // The year, the zero-based Calendar month and the day read in Tokyo time are handed to
            // createDate.
            if (CalendarUtils.containsDate(stayDates, app.net.DateUtils2.createDate(stayDay.get(Calendar.YEAR),
                    stayDay.get(Calendar.MONTH), stayDay.get(Calendar.DAY_OF_MONTH)))) {
                color = R.color.coupon_calendar_adapter_color_2;
            } else {
                switch (day.getWeek()) {
                    case 1:
                        color = R.color.coupon_calendar_adapter_color_2;
                        break;
                    case 7:
                        color = R.color.coupon_calendar_adapter_color_3;
                        break;
                    default:
                        color = R.color.coupon_calendar_adapter_color_4;
                }
            }
            return color;
        }

        /**
         * Clears the previous month first, so each bind rebuilds the grid from scratch.
         */
        public final void populateDays(List<CouponCalendarModel> month) {
            days.clear();

            if (month.isEmpty()) {
                return;
            }

            // 月初の曜日に合わせて先頭に空白セルを入れる
            int placeHolderCount;
            // Week 2 gets 0 blanks and each higher value gets one more, while week 1 gets 6. The
            // grid's first column therefore holds week 2, and week 1 is the last column. For
            // example, a month starting on week 4 gets 2 blanks, so day 1 lands in the third
            // column; unknown values get none.
            switch (month.get(0).getWeek()) {
                case 1:
                    placeHolderCount = 6;
                    break;
                case 2:
                    placeHolderCount = 0;
                    break;
                case 3:
                    placeHolderCount = 1;
                    break;
                case 4:
                    placeHolderCount = 2;
                    break;
                case 5:
                    placeHolderCount = 3;
                    break;
                case 6:
                    placeHolderCount = 4;
                    break;
                case 7:
                    placeHolderCount = 5;
                    break;
                default:
                    placeHolderCount = 0;
            }
            for (int idx = 0; idx < placeHolderCount; idx++) {
                // Blank leading cells, built from null and false.
                days.add(new CouponCalendarModel(null, false));
            }

            days.addAll(month);

            notifyDataSetChanged();
        }
    }

    /**
     * Inner class, so its DayGridAdapter can reach the outer adapter's stayDates.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RecyclerView daysRecycler;

        public MonthViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coupon_calendar_2, parent, false));

            Context context = parent.getContext();
            if (context == null) {
                return;
            }

            titleText = itemView.findViewById(R.id.title_text_2);
            daysRecycler = itemView.findViewById(R.id.days_recycler);

            // Seven columns, matching the seven week values that the placeholder count is based
            // on.
            daysRecycler.setLayoutManager(new GridLayoutManager(context, 7));

            // Dividers are added only if the drawable resolves; otherwise the grid has none.
            Drawable divider = ContextCompat.getDrawable(context, R.drawable.coupon_calendar_adapter_divider);
            if (divider != null) {
                DividerItemDecoration itemDecoration =
                        new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                itemDecoration.setDrawable(divider);
                daysRecycler.addItemDecoration(itemDecoration);
            }

            // Each month row owns its own DayGridAdapter, which getDaysAdapter later reaches
            // through a cast.
            daysRecycler.setAdapter(new DayGridAdapter());
        }

        public void resetContent() {
        }

        public TextView getTitleText() {
            return titleText;
        }

        public DayGridAdapter getDaysAdapter() {
            return (DayGridAdapter) daysRecycler.getAdapter();
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout loadingLayout;
        public final ConstraintLayout messageLayout;
        public final TextView messageText;
        public final Button retryButton;

        public FooterViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_coupon_calendar_3, parent, false));
            loadingLayout = itemView.findViewById(R.id.loading_layout);
            messageLayout = itemView.findViewById(R.id.message_layout);

            messageText = itemView.findViewById(R.id.message_text_2);
            retryButton = itemView.findViewById(R.id.retry_button);
        }

        /**
         * Called before every footer bind, so both layouts start hidden and the retry button
         * starts with no listener.
         */
        public void hideContent() {
            loadingLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);

            retryButton.setOnClickListener(null);
        }

        public static ConstraintLayout getLoadingLayout(FooterViewHolder holder) {
            return holder.loadingLayout;
        }

        public static ConstraintLayout getMessageLayout(FooterViewHolder holder) {
            return holder.messageLayout;
        }

        public static TextView getMessageText(FooterViewHolder holder) {
            return holder.messageText;
        }

        public static Button getRetryButton(FooterViewHolder holder) {
            return holder.retryButton;
        }
    }
}
