/*
 * Builds the header above a plan list: space and room conditions, a vacancy notice, the lowest
 * price, an optional score-info link and, for the A and B cases of the SMJALAN_21278 test, a
 * calendar of up to seven days. init reads the test case once, keeps only the matching calendar
 * and score views, and adds the inflated header to this layout. Callers then fill it with
 * setConditions, updateScoreResult and bindVacancies. VacancyListener learns whether the calendar
 * was filled and which date was tapped. Date means java.util.Date; holiday lists hold the calendar
 * vo Date type.
 */
package net.brisavik.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import app.dialog.MessageDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import abtest.AbTestRepository;

import app.search.CalendarUtils;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.activity.HotelDetailActivity;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.model.ZamVacancyInfo;

public class PlanListHeaderView extends LinearLayout {

    public TextView priceText;

    public TextView firstConditionText;
    public TextView secondConditionText;
    public TextView thirdConditionText;
    public TextView vacancyNoticeText;
    public TextView calendarTitleText;

    public FrameLayout scoreResultContainer;
    public AboutScoreButton scoreInfoButton;
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public ConstraintLayout calendarLayout;
    public Context context;
    /**
     * dateTextIds, dateIconIds, datePriceIds and dateContainerIds are parallel: index i names the
     * views of the i-th day. Their length of seven caps how many vacancies bindVacancies accepts.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final int[] dateTextIds = new int[]{R.id.first_date_text, R.id.second_date_text, R.id.third_date_text, R.id.fourth_date_text, R.id.fifth_date_text, R.id.sixth_date_text, R.id.seventh_date_text};
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final int[] dateIconIds = new int[]{R.id.first_icon, R.id.second_icon, R.id.third_icon, R.id.fourth_icon, R.id.fifth_icon, R.id.sixth_icon, R.id.seventh_icon};
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final int[] datePriceIds = new int[]{R.id.first_price_text, R.id.second_price_text, R.id.third_price_text, R.id.fourth_price_text, R.id.fifth_price_text, R.id.sixth_price_text, R.id.seventh_price_text};
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public static final int[] dateContainerIds = new int[]{R.id.first_date_container, R.id.second_date_container, R.id.third_date_container, R.id.fourth_date_container, R.id.fifth_date_container, R.id.sixth_date_container, R.id.seventh_date_container};

    /**
     * Read once in init; bindVacancies reads it again to decide whether to show per-day prices.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public String planType;

    public PlanListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public PlanListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(@NonNull Context context) {
        this.context = context;
        // Inflated without a parent, so the layout root's own params are not applied; addView at
        // the end attaches it with full width and wrapped height.
        View headerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_plan_list_header, null);

        planType = AbTestRepository.ensureInstance(this.context).getSmjalan21278Case();

        // Case A keeps plan_list_header_calendar_layout and hides the _b one, case B the reverse.
        // Any other case hides both and leaves calendarLayout null. The kept calendar starts
        // hidden until setCalendarVisible(true).
        if (AbTestRepository.isSmjalan21278A(planType)) {
            calendarLayout = headerView.findViewById(R.id.plan_list_header_calendar_layout);
            setCalendarVisible(false);
            View b = headerView.findViewById(R.id.plan_list_header_calendar_b_layout);
            b.setVisibility(View.GONE);
        } else if (AbTestRepository.isSmjalan21278B(planType)) {
            calendarLayout = headerView.findViewById(R.id.plan_list_header_calendar_b_layout);
            setCalendarVisible(false);
            View a = headerView.findViewById(R.id.plan_list_header_calendar_layout);
            a.setVisibility(View.GONE);
        } else {
            View a = headerView.findViewById(R.id.plan_list_header_calendar_layout);
            a.setVisibility(View.GONE);
            View b = headerView.findViewById(R.id.plan_list_header_calendar_b_layout);
            b.setVisibility(View.GONE);
        }
        if (calendarLayout!=null){
            calendarLayout.findViewById(R.id.calendar_membership_icon_layout).setOnClickListener((v) -> {
                showHelpDialog(context, v);
            });
        }
        // A and B both use the _a score container and button, other cases the _b ones. The
        // container stays hidden until updateScoreResult shows it.
        if (AbTestRepository.isSmjalan21278AOrB(planType)) {
            scoreResultContainer = headerView.findViewById(R.id.header_search_result_container_a);
        } else {
            scoreResultContainer = headerView.findViewById(R.id.header_search_result_container_b);
        }
        scoreResultContainer.setVisibility(View.GONE);
        if (AbTestRepository.isSmjalan21278AOrB(planType)) {
            scoreInfoButton = headerView.findViewById(R.id.header_about_score_button_a);
        } else {
            scoreInfoButton = headerView.findViewById(R.id.header_about_score_button_b);
        }

        firstConditionText = headerView.findViewById(R.id.first_condition_text);
        secondConditionText = headerView.findViewById(R.id.second_condition_text);
        // Field names and ids differ here: vacancyNoticeText is bound to third_condition_text, and
        // thirdConditionText to space_and_room_condition_text.
        vacancyNoticeText = headerView.findViewById(R.id.third_condition_text);
        thirdConditionText = headerView.findViewById(R.id.space_and_room_condition_text);
        priceText = headerView.findViewById(R.id.price_text);
        calendarTitleText = headerView.findViewById(R.id.vacancy_calendar_title);
        addView(headerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The container shows only when bindListener returns true for the given URL; otherwise it is
     * hidden.
     */
    public void updateScoreResult(@Nullable String scoreInfoPageUrl, @NonNull ScoreUrlListener listener) {
        boolean res = scoreInfoButton.bindListener(scoreInfoPageUrl, listener::onScoreUrlSelected);
        if (res) {
            scoreResultContainer.setVisibility(View.VISIBLE);
        } else {
            scoreResultContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the score container; conditions and calendar are left as they are.
     */
    public void hide() {
        scoreResultContainer.setVisibility(View.GONE);
    }

    /**
     * Needs calendarLayout, so it applies only in the A or B case. The day list goes INVISIBLE
     * rather than GONE, keeping its space in the layout while the progress bar shows.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void setLoading(boolean isLoading) {
        Group vacancyList = calendarLayout.findViewById(R.id.vacancy_calendar_list_group);
        vacancyList.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        ProgressBar progressBar = calendarLayout.findViewById(R.id.vacancy_calendar_loading_bar);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void setCalendarVisible(boolean visible) {
        if (calendarLayout == null) return;

        calendarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each list must hold at least one entry, as get(0) is read unchecked; the two label builders
     * below always return one. With more than one entry, only the first is shown, formatted into
     * MRHD0098.
     */
    public void setConditions(List<String> spaceConditions, List<String> roomConditions,
                              String lowestPrice, String stockCount,
                              boolean isCalendarTab) {

        if (spaceConditions.size() > 1) {
            firstConditionText.setText(context.getString(R.string.MRHD0098, spaceConditions.get(0)));
        } else {
            firstConditionText.setText(spaceConditions.get(0));
        }

        if (roomConditions.size() > 1) {
            secondConditionText.setText(context.getString(R.string.MRHD0098, roomConditions.get(0)));
        } else {
            secondConditionText.setText(roomConditions.get(0));
        }

        // カレンダータブの場合は非表示
        if (isCalendarTab) {
            vacancyNoticeText.setVisibility(GONE);
            thirdConditionText.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(stockCount)) {
            vacancyNoticeText.setText(context.getString(R.string.MRHD0082));
        } else {
            vacancyNoticeText.setText(context.getString(R.string.MRHD0081));
        }
        calendarTitleText.setText(isCalendarTab ? context.getString(R.string.MRHD0289) : context.getString(R.string.MRHD0288));

        priceText.setText(lowestPrice);

    }

    /**
     * Stock 12 returns primary_icon_gen_04 whatever count is, because the stock of 10 or more test
     * comes first. Below ten, stock under count (stock 2, count 3) gives default_icon_room_16.
     * Small exact stocks pick secondary_icon_gen_5, _6 or _7; for example, stock 2 with count 1
     * gives _6. Anything else, such as stock 5 with count 2 or stock 1 with count 0, gives
     * primary_icon_gen_01.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final int getStockIconRes(int count, int stock) {
        if (stock >= 10) {
            return R.drawable.primary_icon_gen_04;
        } else {
            int type = stock - count;

            if (type < 0) {
                return R.drawable.default_icon_room_16;
            } else if (stock == 1 && count == 1) {
                return R.drawable.secondary_icon_gen_5;
            } else if (stock == 2 && count <= 2) {
                return R.drawable.secondary_icon_gen_6;
            } else if (stock == 3 && count <= 3) {
                return R.drawable.secondary_icon_gen_7;
            } else {
                return R.drawable.primary_icon_gen_01;
            }
        }
    }

    /**
     * The holiday list is checked first, so a holiday on a Saturday gets holidayColor. Otherwise
     * Sunday gives holidayColor, Saturday saturdayColor and other days weekdayColor.
     * clearTimeOfDay runs first so the lookup uses the day's midnight.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public final int getDateColorRes(List<net.brisavik.android.calendar.vo.Date> holidayList, java.util.Date targetDate) {
        // The device's zone, as the label and containsDate read the day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(targetDate);
        CalendarUtils.clearTimeOfDay(calendar);

        if (CalendarUtils.containsDate(holidayList, calendar.getTime())) {
            return R.color.holidayColor;
        }

        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            return R.color.holidayColor;
        } else if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            return R.color.saturdayColor;
        }
        return R.color.weekdayColor;
    }

    /**
     * Opens the IDRH0004 dialog only when the context is a HotelDetailActivity; in any other host
     * the tap does nothing.
     */
    public static void showHelpDialog(Context context, View v) {
        if (context instanceof HotelDetailActivity) {
            (MessageDialog.newInstanceFromResId(R.string.IDRH0004)).showFromActivity((HotelDetailActivity) context, null);
        }
    }

    /**
     * Reports false and changes nothing when there is no calendar, it is hidden, or the list is
     * empty or longer than seven. Otherwise it fills slot i from entry i and reports true. Slots
     * past the list's end keep their previous content.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public void bindVacancies(int count, ArrayList<ZamVacancyInfo> vacancyInfoList, List<net.brisavik.android.calendar.vo.Date> holidayList, VacancyListener vacancyListener) {
        if (calendarLayout == null ||
                calendarLayout.getVisibility() == View.GONE ||
                vacancyInfoList.isEmpty() || vacancyInfoList.size() > dateContainerIds.length) {
            vacancyListener.onVacancyResult(false);
            return;
        }

        for (int i = 0; i < vacancyInfoList.size(); i++) {
            final Date date = vacancyInfoList.get(i).date;
            final int stock = vacancyInfoList.get(i).stock;
            final int totalPrice = vacancyInfoList.get(i).totalPrice;

            ConstraintLayout constraintLayout = calendarLayout.findViewById(dateContainerIds[i]);
            constraintLayout.setOnClickListener(v -> {
                onDateClicked(vacancyListener, date, v);
            });
            // A day is enabled only when its stock covers count. Stock 1 with count 2 gives -1 and
            // disables the cell; stock 2 with count 2 keeps it enabled.
            constraintLayout.setEnabled(stock - count < 0 ? false: true);

            TextView dateText = calendarLayout.findViewById(dateTextIds[i]);
            // Shows month/day followed by the locale's day-of-week abbreviation in parentheses.
            SimpleDateFormat dateFormat = new SimpleDateFormat("M/d(E)", Locale.getDefault());
            dateText.setText(dateFormat.format(date));
            dateText.setTextColor(ContextCompat.getColor(context, getDateColorRes(holidayList, date)));

            ImageView icon = calendarLayout.findViewById(dateIconIds[i]);
            int image = getStockIconRes(count, stock);
            icon.setImageResource(image);

            if (AbTestRepository.isSmjalan21278B(planType)) {
                TextView priceText = calendarLayout.findViewById(datePriceIds[i]);
                // Only case B shows prices. Clearing first means a reused cell shows no old price
                // when totalPrice is 0, leaving it blank.
                priceText.setText(null);
                if (totalPrice != 0) {
                    NumberFormat priceFormat = new DecimalFormat(context.getString(R.string.IDCMN9003));
                    priceText.setText(context.getString(R.string.MRHD0306, priceFormat.format(totalPrice)));
                }
            }
        }
        vacancyListener.onVacancyResult(true);
    }

    /**
     * Passes on the date captured when bindVacancies set the cell's listener.
     */
    public static void onDateClicked(VacancyListener vacancyListener, Date date, View v) {
        vacancyListener.onDateSelected(date);
    }

    @AbTestAnnotation(targetVersion = "SMJALAN_21278")
    public interface VacancyListener {
        void onDateSelected(@NonNull Date date);

        void onVacancyResult(boolean isDisplayed);
    }

    public interface ScoreUrlListener {
        void onScoreUrlSelected(@NonNull String url);
    }

    @NonNull
    public List<String> getDetailConditionLabels(@NonNull PlanCondition planCondition, boolean isFullOver) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(planCondition.noMeal)) {
            result.add(this.getResources().getString(R.string.MRHD0192));
        }
        if (!TextUtils.isEmpty(planCondition.breakfastOnly)) {
            result.add(this.getResources().getString(R.string.MRHD0188));
        }
        if (isFullOver && !TextUtils.isEmpty(planCondition.lunchOnly)) {
            result.add(this.getResources().getString(R.string.MRHD0191));
        }
        if (!TextUtils.isEmpty(planCondition.dinnerOnly)) {
            result.add(this.getResources().getString(R.string.MRHD0189));
        }
        if (isFullOver && !TextUtils.isEmpty(planCondition.breakfastLunch)) {
            result.add(this.getResources().getString(R.string.MRHD0187));
        }
        if (!TextUtils.isEmpty(planCondition.breakfastDinner)) {
            result.add(this.getResources().getString(R.string.MRHD0185));
        }
        if (isFullOver && !TextUtils.isEmpty(planCondition.lunchDinner)) {
            result.add(this.getResources().getString(R.string.MRHD0190));
        }
        if (isFullOver && !TextUtils.isEmpty(planCondition.breakfastLunchDinner)) {
            result.add(this.getResources().getString(R.string.MRHD0186));
        }
        if (result.size() == 0) {
            result.add(this.getResources().getString(R.string.MRHD0002));
        }
        return result;
    }

    @NonNull
    public List<String> getConditionLabels(@NonNull PlanCondition planCondition) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(planCondition.singleRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0118));
        }
        if (!TextUtils.isEmpty(planCondition.twinRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0123));
        }
        if (!TextUtils.isEmpty(planCondition.doubleRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0110));
        }
        if (!TextUtils.isEmpty(planCondition.tripleRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0122));
        }
        if (!TextUtils.isEmpty(planCondition.fourBedRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0106));
        }
        if (!TextUtils.isEmpty(planCondition.japaneseRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0111));
        }
        if (!TextUtils.isEmpty(planCondition.japaneseWesternRoom)) {
            result.add(this.getResources().getString(R.string.MRHD0112));
        }
        if (result.size() == 0) {
            result.add(this.getResources().getString(R.string.MRHD0002));
        }
        return result;
    }
}
