/*
 * Lets the user pick an outward and a homeward day on a DpCalendarView and hands them back to the
 * calling activity as a search condition. onAttach reads the carrier id and the current
 * DpSearchCondition from the activity's intent to seed startDate and stayDays. onCreateView reads
 * the A/B test variant, wires one of two layouts, derives the selectable range from a per-carrier
 * stored period string and configures the calendar. The calendar then calls back through
 * DpCalendarListener: each callback updates the labels, hints and confirm button of whichever
 * layout the variant chose, and onSelectionFinished stores the new start day and length.
 * submitSearchCondition writes startDate and startDate plus stayDays into the condition and
 * finishes the activity with RESULT_OK.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import abtest.AbTestRepository;

import app.net.DateUtils2;

import app.search.CalendarUtils;
import app.search.CommonUtils;
import app.search.DpUtils;
import app.search.IntentExtras;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.DpCalendarView;
import net.brisavik.android.ui.DpDaysFragmentSnackBar;

/**
 * ダイナミックパッケージ日程選択画面
 */
public final class DpDaysFragment extends Fragment implements DpCalendarView.DpCalendarListener {

    /* 出発日 */
    public Date startDate;

    /* 泊数 */
    public int stayDays;

    /* キャリアID */
    public int carrierId;

    /* 検索可能な日付範囲(最小) */
    public Date minDate;
    /* 検索可能な日付範囲(最大) */
    public Date maxDate;

   /* 出発〜帰りまでの最大日数 */
    public int maxRange;

    /**
     * Assigned only in the A variant, as are the other annotated view fields; outwardText,
     * homewardText and confirmButtonLegacy are assigned only in the other branch, so every use
     * tests abTestVariant first to avoid touching a null view.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    /* AB Test切り替えレイアウト */
    public View outwardLayout;
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public View homewardLayout;

    /* テキスト表示 */
    public TextView outwardText;
    public TextView homewardText;
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public TextView outwardTextAb;
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public TextView homewardTextAb;

    /* 選択済み画面確定ボタン */
    public MaterialButton confirmButtonLegacy;
    /**
     * Starts disabled in onCreateView and is enabled only by onHomewardConfirmed; clicking it
     * submits through onOutwardConfirmClick.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public MaterialButton confirmButton;

    /* スナックバー */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    public DpDaysFragmentSnackBar snackBar;

    /* トースト */
    public Toast toast;

    /* 選択ヒントを表示するフラグ */
    public boolean showHint = true;

    /**
     * Only an exact match with the A variant string selects the new layout; any other value, null
     * included, falls back to the legacy layout.
     */
    @AbTestAnnotation(targetVersion = "SMJALAN_21414")
    /* ABテストの結果 */
    public String  abTestVariant;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Requires the intent to carry a parcelled condition whose year, month and day strings
        // parse as integers; one is subtracted from each month to get the zero-based Calendar
        // month.
        Intent intent = getActivity().getIntent();

        // Defaults to 0 when the extra is absent; 0 matches none of the carrier branches in
        // onCreateView, so no period is parsed, the range line is hidden and the calendar uses the
        // 14-day span.
        carrierId = intent.getIntExtra("dp_carrier_id", 0);
        DpSearchCondition condition = intent.getParcelableExtra("dp_search_condition");
        // 出発日を設定
        startDate = DateUtils2.createDate(
                Integer.parseInt(condition.outwardBoardYear),
                Integer.parseInt(condition.outwardBoardMonth) - 1,
                Integer.parseInt(condition.outwardBoardDay));
        // The homeward date stays local: it only serves to derive stayDays, and
        // submitSearchCondition later rebuilds it as startDate plus stayDays.
        Date backDate = DateUtils2.createDate(
                Integer.parseInt(condition.homewardBoardYear),
                Integer.parseInt(condition.homewardBoardMonth) - 1,
                Integer.parseInt(condition.homewardBoardDay));
        // 泊数を計算
        stayDays = CommonUtils.daysBetween(backDate, startDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps startDate, stayDays, showHint and the toast across
        // configuration changes while the views are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflation because the branch below and every later calendar callback key off
        // this value.
        abTestVariant = AbTestRepository.ensureInstance(getActivity().getApplicationContext()).getVariant("SMJALAN_21414");
        View v = inflater.inflate(R.layout.fragment_dp_days, container, false);

        // A variant: separate outward and homeward marker layouts and a snack bar are used, the
        // legacy select rows and second range row are hidden, and the confirm button waits for a
        // homeward day.
        if("SMJALAN_21414_A".equals(abTestVariant)) {
            outwardTextAb = v.findViewById(R.id.depr_outward_text_ab);
            homewardTextAb = v.findViewById(R.id.dper_homeward_text_ab);
            outwardLayout = v.findViewById(R.id.depr_outward_layout);
            homewardLayout = v.findViewById(R.id.depr_homeward_layout);
            confirmButton = v.findViewById(R.id.depr_confirm_button);
            confirmButton.setOnClickListener(this::onOutwardConfirmClick);
            confirmButton.setEnabled(false);
            snackBar = v.findViewById(R.id.snack_bar);
            v.findViewById(R.id.dper_outward_select).setVisibility(View.GONE);
            v.findViewById(R.id.dper_homeward_select).setVisibility(View.GONE);
            v.findViewById(R.id.dper_range2).setVisibility(View.GONE);
            v.findViewById(R.id.dper_range2_ab).setVisibility(View.VISIBLE);
        }else{
            // Legacy layout: plain text labels, the legacy confirm button, and toasts in place of
            // the snack bar.
            outwardText = v.findViewById(R.id.depr_outward_text);
            homewardText = v.findViewById(R.id.dper_homeward_text);
            confirmButtonLegacy = v.findViewById(R.id.depr_confirm_button_legacy);
            confirmButtonLegacy.setOnClickListener(this::onHomewardConfirmClick);
            confirmButtonLegacy.setEnabled(false);
            v.findViewById(R.id.dper_homeward_select).setVisibility(View.VISIBLE);
            v.findViewById(R.id.dper_range2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.dper_range2_ab).setVisibility(View.GONE);
        }

        // 日程計算可能期間を表示する
        TextView range1Text = v.findViewById(R.id.dper_range1_text);
        // Stored per carrier; carriers 1 and 2 store two dates joined by the badge separator
        // string, carrier 3 stores a form read by DpUtils.parseSearchDates.
        String periodTerm = AppSettings.getDpPeriodTerm(getContext(), carrierId);
        Map<String, Date> dateMap = null;

        // 保存済みの期間文字列から検索可能な日付範囲を取得
        if (!TextUtils.isEmpty(periodTerm)) {
            if((1 == carrierId) || (2 == carrierId)) {
                String[] periodTermArray = periodTerm.split(getString(R.string.prefix_badget_separator));
                // Any other number of parts, such as a string without the separator, leaves
                // dateMap null and so hides the range line.
                if(periodTermArray.length == 2) {
                    dateMap = DpUtils.parseYmdRange(periodTermArray[0], periodTermArray[1]);
                }
            }
            else if (3 == carrierId) {
                dateMap = DpUtils.parseSearchDates(periodTerm);
            }
        }
        // 期間文字列がない場合
        else if ( 3 == carrierId){
            // Carrier 3 still gets a range when nothing is stored, by passing null to
            // parseSearchDates.
            dateMap = DpUtils.parseSearchDates(null);
        }

        if (dateMap != null) {
            // A missing key leaves that bound null, which the check below treats the same as no
            // map.
            minDate = dateMap.get("date_from");
            maxDate = dateMap.get("date_to");
        }

        // The range line needs both bounds; if either is missing it is hidden.
        if ((minDate == null) || (maxDate == null)) {
            range1Text.setVisibility(View.GONE);
        } else {
            Date endDate;
            // For carriers other than 1 and 2 the shown end is pulled back one day only when
            // maxDate is not before the six-months-ahead reference; a maxDate earlier than that is
            // shown unchanged.
            if ((2 != carrierId) && (1 != carrierId)) {
                Calendar today = Calendar.getInstance();
                CalendarUtils.clearTimeOfDay(today);
                // The calendar now holds maxDate itself, time of day included, and that is what is
                // compared with the reference.
                today.setTime(maxDate);
                if(today.before(CalendarUtils.getSixMonthsAheadCalendar())){
                    // 基準日より前ならそのまま使う
                    endDate = maxDate;
                }else {
                    endDate = CommonUtils.addToDate(maxDate, Calendar.DAY_OF_MONTH, -1); // それ以外は前日に補正する
                }
            } else {
                // 終了日を前日に補正する
                endDate = CommonUtils.addToDate(maxDate, Calendar.DAY_OF_MONTH, -1);
            }
            range1Text.setText(formatDateRange(minDate, endDate));
            range1Text.setVisibility(View.VISIBLE);
        }

        // カレンダー作成
        DpCalendarView calendarView = v.findViewById(R.id.dpcalendar_calendar);
        calendarView.setOnDpCalendarListener(this);
        calendarView.setCompactMode(carrierId);

        // 各キャリアの出発〜帰り最大日数を設定
        maxRange = (3 == carrierId)? 6: 14;
        // Spans are exclusive of maxRange: onSelectionFinished keeps only days < maxRange and
        // onRangeExceeded reports maxRange - 1, so carrier 3 allows up to 5 days and the others up
        // to 13.
        calendarView.setMaxRange(maxRange);

        // One Calendar serves both bounds: it is passed to setMinDate first and only then reset to
        // maxDate for the upper bound.
        Calendar minCal = Calendar.getInstance();
        if (minDate != null && maxDate != null) {
            // minとmaxが取得できていれば範囲制限与える指定
            minCal.setTime(minDate);
            calendarView.setMinDate(minCal);
            minCal.setTime(maxDate);
            // キャリア3で保存値がある場合は最大日を補正する
            if ((3 == carrierId) && DpUtils.hasStoredValue(getContext())) {
                // addDay is days capped at 5: a count of 3 moves the upper bound 3 days later, any
                // count of 6 or more moves it 5, and a negative count moves it earlier.
                int days = CalendarUtils.daysBetween(CalendarUtils.getSixMonthsAheadCalendar(), minCal);
                int addDay = (days >= 6) ? 5 : days;
                minCal.add(Calendar.DATE, addDay);
            }
            calendarView.setMaxDate(minCal);
        }
        else {
            // min/maxがない場合は今日から選択可能とする
            CalendarUtils.clearTimeOfDay(minCal);
            calendarView.setMinDate(minCal);
            // 前日を基準に12か月後の月末を最大日とする
            minCal.add(Calendar.DATE, -1);
            // The maximum is the last day of the month 12 months after yesterday; for example, if
            // today is the 1st of a month, yesterday falls in the previous month, so the bound is
            // that earlier month's end a year on.
            calendarView.setMaxDate(getMaxSelectableDate(minCal));
        }
        // Highlights the stay length read from the intent, so the calendar opens showing the
        // current condition's length.
        calendarView.setStayDateCount(stayDays);

        // Ensures submitSearchCondition always has a start day to format; the fallback is today at
        // midnight.
        if (startDate == null) {
            Calendar cal = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(cal);
            startDate = cal.getTime();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the legacy layout shows the start hint, and just once per retained instance because
        // showHint is cleared before the toast, so rotation does not repeat it.
        if (!("SMJALAN_21414_A".equals(abTestVariant))) {
            if (showHint) {
                showHint = false;
                showToast(getString(R.string.message_calendar_select_hint_start));
            }
        }
    }

    /**
     * Runs when the outward day is fixed. The A variant writes it to the outward label, hides the
     * outward marker and shows the homeward marker; the legacy layout writes the label and prompts
     * for the end day with a toast.
     */
    @Override
    public void onOutwardConfirmed(List<net.brisavik.android.calendar.vo.Date> blackOutDates, Calendar selectedCal) {
        if("SMJALAN_21414_A".equals(abTestVariant)) {
            outwardTextAb.setText(formatDateWithWeekday(blackOutDates, selectedCal));
            outwardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            outwardTextAb.setTypeface(Typeface.DEFAULT);
            outwardLayout.setVisibility(View.GONE);
            homewardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            homewardTextAb.setTypeface(Typeface.DEFAULT_BOLD);
            ViewGroup.LayoutParams layoutParams = homewardLayout.getLayoutParams();
            // Measured with unbounded specs so the marker layout can be set to exactly the label's
            // natural width before it becomes visible.
            homewardTextAb.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutParams.width = homewardTextAb.getMeasuredWidth();
            homewardLayout.setLayoutParams(layoutParams);
            homewardLayout.setVisibility(View.VISIBLE);
        }else{
            outwardText.setText(formatDateWithWeekday(blackOutDates, selectedCal));
            showToast(getString(R.string.message_calendar_select_hint_end));
        }
    }

    @Override
    public void onRangeExceeded() {
        if(("SMJALAN_21414_A".equals(abTestVariant))) {
            // The count shown is maxRange - 1, the longest span accepted, for example 13 for
            // carriers other than 3.
            snackBar.showMessage(String.format(getResources().getString(R.string.message_calendar_max_range), maxRange - 1));
        }else {
            showToast(String.format(getResources().getString(R.string.message_calendar_max_range), maxRange - 1));
        }
    }

    /**
     * Returns both layouts to the state before any confirmation and disables the confirm button,
     * so a half-picked range cannot be submitted.
     */
    @Override
    public void onOutwardSelected() {
        if("SMJALAN_21414_A".equals(abTestVariant)) {
            outwardTextAb.setText(getString(R.string.label_depr_outward_ab));
            outwardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            outwardTextAb.setTypeface(Typeface.DEFAULT_BOLD);
            ViewGroup.LayoutParams layoutParams = outwardLayout.getLayoutParams();
            outwardTextAb.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutParams.width = outwardTextAb.getMeasuredWidth();
            outwardLayout.setLayoutParams(layoutParams);
            outwardLayout.setVisibility(View.VISIBLE);
            homewardTextAb.setText(getString(R.string.label_depr_homeward_ab));
            homewardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            homewardTextAb.setTypeface(Typeface.DEFAULT);
            homewardLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }else{
            outwardText.setText(getString(R.string.label_depr_unselected));
            homewardText.setText(getString(R.string.label_depr_unselected));
            confirmButtonLegacy.setEnabled(false);
        }
    }

    /**
     * The only place either confirm button is enabled; both layouts write the formatted homeward
     * day to their label.
     */
    @Override
    public void onHomewardConfirmed(List<net.brisavik.android.calendar.vo.Date> blackOutDates, Calendar selectedCal) {
        if("SMJALAN_21414_A".equals(abTestVariant)) {
            outwardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            outwardTextAb.setTypeface(Typeface.DEFAULT_BOLD);
            ViewGroup.LayoutParams layoutParams = outwardLayout.getLayoutParams();
            outwardTextAb.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            layoutParams.width = outwardTextAb.getMeasuredWidth();
            outwardLayout.setLayoutParams(layoutParams);
            outwardLayout.setVisibility(View.VISIBLE);
            homewardTextAb.setText(formatDateWithWeekday(blackOutDates, selectedCal));
            homewardTextAb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            homewardTextAb.setTypeface(Typeface.DEFAULT);
            homewardLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
        }else{
            homewardText.setText(formatDateWithWeekday(blackOutDates, selectedCal));
            confirmButtonLegacy.setEnabled(true);
        }
    }

    @Override
    public void onSelectionFinished(DpCalendarView calendarView) {
        // Ignored unless the fragment is resumed and the calendar is enabled, in which case
        // startDate and stayDays keep their last values.
        if (isResumed() && calendarView.isEnabled()) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, calendarView.getOutwardYear());
            cal.set(Calendar.MONTH, calendarView.getOutwardMonth());
            cal.set(Calendar.DAY_OF_MONTH, calendarView.getOutwardDayOfMonth());
            // Each day is built in the same Calendar with its time cleared, so the difference
            // below is a whole number of days apart from time-zone shifts.
            CalendarUtils.clearTimeOfDay(cal);
            Date outward = cal.getTime();
            cal.set(Calendar.YEAR, calendarView.getHomewardYear());
            cal.set(Calendar.MONTH, calendarView.getHomewardMonth());
            cal.set(Calendar.DAY_OF_MONTH, calendarView.getHomewardDayOfMonth());
            CalendarUtils.clearTimeOfDay(cal);
            // 出発日から帰着日までの日数
            int days = (int) Math.round((cal.getTime().getTime() - outward.getTime()) / 86400000.0);
            // Only spans of 1 to maxRange - 1 days are kept; a same-day or too-long pick leaves
            // the previous selection in place.
            if (days > 0 && days < calendarView.getMaxRange()) {
                startDate = outward;
                stayDays = days;
                calendarView.setStayDateCount(days);
            }
        }
    }

    /**
     * Formats the selected day with format_depr_date in the Japanese locale and colours the text
     * from the first '(' to the end: Saturday colour, Sunday colour, or Sunday colour for any day
     * in blackOutDates, which overrides Saturday.
     */
    public final SpannableStringBuilder formatDateWithWeekday(@NonNull List<net.brisavik.android.calendar.vo.Date> blackOutDates, @NonNull Calendar selectedCal) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        DateFormat formatter = new SimpleDateFormat(getString(R.string.format_depr_date), Locale.JAPAN);
        // The calendar's day (a Tokyo one) as a date of the device's zone, which the format and the
        // holiday list read.
        Date selected = DateUtils2.createDate(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH), selectedCal.get(Calendar.DATE));
        String selectedStr = formatter.format(selected);

        builder.append(selectedStr);

        // TRANSPARENT, which is 0, marks no colour; otherwise the value is a colour resource id,
        // resolved only when the span is built.
        int textColor = Color.TRANSPARENT;
        int weekday = selectedCal.get(Calendar.DAY_OF_WEEK);
        switch (weekday) {
        case Calendar.SATURDAY:
            textColor = R.color.booking_calendar_weekend_saturday;
            break;
        case Calendar.SUNDAY:
            textColor = R.color.booking_calendar_weekend_sunday;
            break;
        }

        //リストに含まれる日は日曜と同じ色
        if(CalendarUtils.containsDate(blackOutDates, selected)){
            textColor = R.color.booking_calendar_weekend_sunday;
        }

        // Index of the first '(' in the formatted text, where the coloured span begins.
        int hokkaidoIndex = builder.toString().indexOf('(');

        if (textColor != Color.TRANSPARENT && hokkaidoIndex != 0) {
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), textColor)),
                    hokkaidoIndex,
                    builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Builds the from and to dates as year/month/day joined by " - " and followed by
     * text_range_unit; digits and " - " get the Label4 appearance, slashes the DateSeparator
     * appearance, and month and day have no leading zero, so month 1 day 5 prints as 1/5.
     */
    public final SpannableStringBuilder formatDateRange(@NonNull Date from, @NonNull Date to) {
        Context context = getContext();
        DateFormat y = new SimpleDateFormat("yyyy", Locale.JAPAN);
        DateFormat m = new SimpleDateFormat("M", Locale.JAPAN);
        DateFormat d = new SimpleDateFormat("d", Locale.JAPAN);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Each piece records its start offset before being appended so its span covers exactly the
        // appended text.
        int dateStart = builder.length();
        builder.append(y.format(from));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append("/");
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_DateSeparator),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append(m.format(from));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append("/");
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_DateSeparator),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append(d.format(from));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateStart = builder.length();
        builder.append(" - ");
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dateStart = builder.length();
        builder.append(y.format(to));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append("/");
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_DateSeparator),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append(m.format(to));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append("/");
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_DateSeparator),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateStart = builder.length();
        builder.append(d.format(to));
        builder.setSpan(new TextAppearanceSpan(context, R.style.TextAppearance_TravelAgent_Label4),
                dateStart,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The unit suffix gets no span and keeps the TextView's own style.
        builder.append(getString(R.string.text_range_unit));

        return builder;
    }

    /**
     * Cancels the previous toast first so hints and range messages replace one another instead of
     * queueing.
     */
    public final void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Used by the legacy confirm button; it behaves exactly like onOutwardConfirmClick.
     */
    private void onHomewardConfirmClick(View v) {
        submitSearchCondition();
    }

    private void onOutwardConfirmClick(View v) {
        submitSearchCondition();
    }

    /**
     * Reads the condition from the activity's intent again, overwrites its outward and homeward
     * dates, and returns it under the same extra key onAttach reads.
     */
    public final void submitSearchCondition() {
        Activity activity = getActivity();
        // When detached there is no activity to return a result to, so nothing happens.
        if(activity == null){
            return;
        }
        DpSearchCondition condition = IntentExtras.getDpSearchCondition(
                activity.getIntent());
        // The substrings below rely on this format putting four year digits at 0-4, month at 4-6
        // and day at 6-8.
        DateFormat formatter = new SimpleDateFormat(getString(R.string.format_yyyymmdd), Locale.JAPAN);

        String outwardDate = formatter.format(startDate);
        condition.outwardBoardYear = outwardDate.substring(0, 4);
        condition.setOutwardMonth(outwardDate.substring(4, 6));
        condition.setOutwardDay(outwardDate.substring(6, 8));

        // The homeward day is startDate plus stayDays, so 3 days from the 10th gives the 13th.
        String homewardDate = formatter.format(CommonUtils.addToDate(startDate, Calendar.DATE, stayDays));
        condition.homewardBoardYear = homewardDate.substring(0, 4);
        condition.setHomewardMonth(homewardDate.substring(4, 6));
        condition.setHomewardDay(homewardDate.substring(6, 8));

        activity.setResult(
                Activity.RESULT_OK,
                new Intent().putExtra("dp_search_condition", condition));
        activity.finish();
    }

    // 12か月後の月末日を返す
    public static Calendar getMaxSelectableDate(Calendar minCalendar) {
        // Cloning leaves the caller's calendar unchanged; adding 12 months and then setting the
        // month's actual maximum day turns, for example, the 14th of a month into the last day of
        // that month a year later.
        Calendar cal = (Calendar) minCalendar.clone();
        cal.add(Calendar.MONTH, 12);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal;
    }
}
