/*
 * Lets the user pick how dates enter a search: the plan tab sends no date, the flexible tab sets
 * midnight, and the range tab sends a start date and stay count taken from the calendar. State
 * comes from the host intent on the first attach, and saved-state values override it when the view
 * is rebuilt. The stay-count spinner and the calendar keep each other in step: a spinner pick
 * extends the calendar range, and a calendar pick updates the spinner with its listener detached.
 * Tab changes disable the tabs until the calendar fade ends. applyToCondition writes the chosen
 * mode into a SearchCondition, which BudgetFragment also reads.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;


import java.util.Calendar;
import java.util.Date;

import app.search.DateRangeUtils;
import app.net.ToastUtils;
import app.search.CalendarUtils;
import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.activity.SearchConditionActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.CalendarView;

/**
 * 設定画面の日付選択フラグメントです。
 */
public class DaysFragment extends Fragment implements CalendarView.OnDateChangedListener, CalendarView.OnProcessListener {
    public CalendarView calendarView;
    public RadioGroup tabGroup;
    public RadioButton planTabButton;
    public RadioButton flexibleTabButton;
    public RadioButton rangeTabButton;
    public BetterSpinner stayCountSpinner;
    /**
     * Created only outside day use, so it stays null in day-use mode.
     */
    public AdapterView.OnItemSelectedListener stayCountListener;
    public View stayCountView;
    public View calendarLayout;

    /**
     * Midnight of the chosen start day; null until onCreateView falls back to today.
     */
    public Date startDate;
    public Page page;
    public boolean flexibleSelected; //自由選択が選ばれたかどうか
    public boolean isKeywordSearch;
    public boolean dayUseMode;
    public boolean fromOffers;

    public int stayCount;          //選択された日数
    /**
     * 10 normally and 0 in day use; the over-limit toast reports maxRange - 1 nights.
     */
    public int maxRange;
    /**
     * Last selectable day in milliseconds, used to check the stay count before saving state.
     */
    public long maxDateMillis;
    /**
     * Computed in onCreateView, applied to stayCountView in onActivityCreated, and required by
     * selectTodayRange before it acts.
     */
    public boolean hideStayCount = false;
    private boolean conditionLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires a "search_condition" extra on the host intent. It is read on the first attach
        // only, so a retained instance keeps the user's choice.
        if (conditionLoaded) {
            return;
        }
        conditionLoaded = true;
        Intent intent = getActivity().getIntent();
        //ページ
        page = Page.getDayPage(intent.getParcelableExtra("page"),IntentExtras.isDayuse(intent));
        fromOffers = intent.getBooleanExtra("from_offers", false);
        dayUseMode = IntentExtras.isDayuse(getActivity().getIntent());
        //条件読み込み
        SearchCondition condition = intent.getParcelableExtra("search_condition");
        startDate = condition.stayDate;
        stayCount = condition.stayCount;
        flexibleSelected = condition.midnight;

        // A stored start day before today (Tokyo calendar) is dropped entirely, falling back to
        // the plan state with 1 night.
        Date today = DateRangeUtils.toStartOfDay(CalendarUtils.getTokyoCalendar().getTime()).getTime();
        if (startDate != null && startDate.before(today)) {
            startDate = null;
            flexibleSelected = false;
            stayCount = 1;
        }
        isKeywordSearch = intent.getBooleanExtra("is_keyword",false);
    }

    /**
     * @param savedInstanceState 直前に保存していた値
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_days, container, false);

        // The flexible tab is hidden for keyword search, day use and offers.
        if(isKeywordSearch||dayUseMode){
            v.findViewById(R.id.flexible_radio_button).setVisibility(View.GONE);
        }
        tabGroup = (RadioGroup) v.findViewById(R.id.search_make_condition_date_time_tabs);
        planTabButton = (RadioButton) v.findViewById(R.id.plan_date_selection_radio_button);
        flexibleTabButton = (RadioButton) v.findViewById(R.id.flexible_radio_button);
        if (fromOffers) {
            flexibleTabButton.setVisibility(View.GONE);
        }
        rangeTabButton = (RadioButton) v.findViewById(R.id.range_date_selection_radio_button);
        //復帰時に復元
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState.
            startDate = (Date) savedInstanceState.getSerializable("key_calendar_start_date_time");
            stayCount = savedInstanceState.getInt("key_stay_count");
        }
        stayCountSpinner = (BetterSpinner) v.findViewById(R.id.stay_count_spinner);
        //日帰り時に日帰り以外の表記がわからないようにします
        if(!dayUseMode){
            stayCountListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner position 0 means 1 night.
                    int selectedStayCount = position + 1;
                    //範囲選択が選択された時のみ、カレンダーを更新する
                    if(R.id.range_date_selection_radio_button==tabGroup.getCheckedRadioButtonId()){
                        if (stayCount != selectedStayCount) {
                            // stayCount takes the count extendRange returns, not the spinner
                            // value.
                            stayCount = calendarView.extendRange(selectedStayCount);
                            fixEndDateIfSearch();
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
            stayCountSpinner.setVisibility(View.VISIBLE);
            stayCountSpinner.setAdapter(ArrayAdapter.createFromResource(stayCountSpinner.getContext(), R.array.stay_count_array,R.layout.forsale_text_spinner_item));
            if (savedInstanceState != null) {
                // On restore, the selection and listener wait for the first global layout; the
                // observer removes itself so this runs once. In both branches the selection is set
                // before the listener is attached.
                stayCountSpinner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        stayCountSpinner.setSelection(stayCount - 1, false);
                        stayCountSpinner.setOnItemSelectedListener(stayCountListener);
                        stayCountSpinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            } else {
                stayCountSpinner.setSelection(stayCount - 1, false);
                stayCountSpinner.setOnItemSelectedListener(stayCountListener);
            }
        }

        calendarView = (CalendarView) v.findViewById(R.id.calendar);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnProcessCallBackListener(this);
        calendarView.setIsDayUse(dayUseMode);

        //泊数設定はここで読む
        maxRange = dayUseMode ? 00 : 10;

        // With 0 in day use the calendar range limit is 0.
        calendarView.setMaxRange(maxRange);

        // 選択可能範囲の設定
        Calendar today = Calendar.getInstance();//現在
        CalendarUtils.clearTimeOfDay(today);
        calendarView.setMinDate(today);

        // today is moved back one day before computing the limit: the 14th of month M gives the
        // 13th, then the last day of month M twelve months on.
        today.add(Calendar.DATE,-1);
        Calendar maxDate = getMaxBookableDate(today);
        maxDateMillis = maxDate.getTimeInMillis();
        calendarView.setMaxDate(maxDate);


        // 最初に表示する日を明示的に設定する
        calendarView.extendRange(stayCount);

        stayCountView = v.findViewById(R.id.stay_count_layout);
        calendarLayout = v.findViewById(R.id.date_time_select_view_calendar_layout);

        // Set before the check calls below, so the initial check runs onTabChecked and sets
        // spinner and calendar visibility.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));

        setTabsEnabled(false);

        // True only when there is no start date, the page is neither plan-detail variant, the view
        // is freshly created and the host is SearchConditionActivity.
        hideStayCount = !(startDate != null
                || Page.PLAN_DETAIL.name.equals(page.name)
                || Page.DAYUSE_PLAN_DETAIL.name.equals(page.name)
                || savedInstanceState != null
                || !(getActivity() instanceof SearchConditionActivity));

        // Order of choice: saved tab, then flexible (not for keyword search), then range when a
        // start date exists, else plan.
        if (savedInstanceState != null) {
            tabGroup.check(savedInstanceState.getInt("key_select_tab"));
        } else if (flexibleSelected && !isKeywordSearch) {
            tabGroup.check(R.id.flexible_radio_button);
        } else if (startDate != null) {
            tabGroup.check(R.id.range_date_selection_radio_button);
        } else {
            tabGroup.check(R.id.plan_date_selection_radio_button);
        }
        // Range mode shows startDate through startDate plus stayCount days, e.g. the 10th with 2
        // nights ends on the 12th.
        if (tabGroup.getCheckedRadioButtonId() == R.id.range_date_selection_radio_button) {
            Calendar startCal = DateRangeUtils.toStartOfDay(startDate);
            calendarView.setStartDate(startCal);

            Date endDate = DateRangeUtils.toDayOffset(startDate, stayCount).getTime();
            Calendar endCal = DateRangeUtils.toStartOfDay(endDate);
            calendarView.setEndDate(endCal);
        }
        // Filled only after the tab choice so a missing date still selected the plan tab.
        if (startDate == null) {
            today = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(today);
            startDate = today.getTime();
        }
        calendarLayout.setOnClickListener(view -> selectRangeTab(view));
        return v;
    }

    /**
     * 条件を保存
     *
     * @see Fragment#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("key_calendar_start_date_time", startDate);
        outState.putInt("key_select_tab", tabGroup.getCheckedRadioButtonId());
        if(!dayUseMode){
            // Corrects stayCount against the calendar before it is saved; day use saves no stay
            // count.
            resetStayCountIfOutOfRange();
            outState.putInt("key_stay_count", stayCount);
        }
    }

    /**
     * 開始日と終了日が同じ日で、終了日に泊数を足すと選択可能な最終日を超える場合は泊数を1に戻します。
     */
    public final void resetStayCountIfOutOfRange() {
        // Rebuilds the calendar's start and end days as midnights, counts whole days between them,
        // and only when they fall on the same day checks end plus stayCount against maxDateMillis.
        // Example: start and end on the 30th, 3 nights, last day the 31st gives the 2nd of the
        // next month, which is later, so stayCount becomes 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendarView.getStartYear());
        calendar.set(Calendar.MONTH, calendarView.getStartMonth());
        calendar.set(Calendar.DAY_OF_MONTH, calendarView.getStartDayOfMonth());
        CalendarUtils.clearTimeOfDay(calendar);
        Date startDate = calendar.getTime();

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.YEAR, calendarView.getEndYear());
        calendarEnd.set(Calendar.MONTH, calendarView.getEndMonth());
        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarView.getEndDayOfMonth());
        CalendarUtils.clearTimeOfDay(calendarEnd);

        // Rounding absorbs 23- or 25-hour days around daylight-saving changes.
        int daysBetween = (int) Math.round((calendarEnd.getTime().getTime() - startDate.getTime()) / 86400000.0);

        if (daysBetween == 0) {
            calendarEnd.add(Calendar.DATE, stayCount);
            if (calendarEnd.getTimeInMillis() > maxDateMillis) {
                stayCount = 1;
            }
        }
    }

    /**
     * Works on a clone, so the caller's calendar is unchanged; the result is the last day of the
     * month twelve months after today.
     */
    public static Calendar getMaxBookableDate(final Calendar today) {
        Calendar maxDate = (Calendar) today.clone();
        maxDate.add(Calendar.MONTH, 12);
        maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DATE));
        return maxDate;
    }

    /**
     * 今日の日付で範囲選択を実行します。既に期間選択以外のタブが選択されている場合のみ処理を実行します。
     */
    public void selectTodayRange() {
        boolean isPlanFlexible = tabGroup.getCheckedRadioButtonId() == R.id.range_date_selection_radio_button;
        // Acts only when the range tab is not checked and hideStayCount is set.
        if (!isPlanFlexible && hideStayCount) {
            Calendar today = Calendar.getInstance();
            CalendarUtils.clearTimeOfDay(today);
            startDate = today.getTime();
            calendarView.setStartDate(DateRangeUtils.toStartOfDay(startDate));
            // Day use sets only the start day; otherwise the range is today plus 1 night.
            if (!dayUseMode) {
                stayCount = 1;
                Date endDate = DateRangeUtils.toDayOffset(startDate, 1).getTime();
                calendarView.setEndDate(DateRangeUtils.toStartOfDay(endDate));
            }
            tabGroup.check(R.id.range_date_selection_radio_button);
        }
    }

    /**
     * カレンダーを表示/非表示アニメーションします。
     *
     * @param visibility 表示状態
     */
    public final void animateCalendarVisibility(final int visibility) {
        // No animation will end here, so the tabs that onTabChecked disabled are re-enabled now.
        if (calendarLayout.getVisibility() == visibility) {
            setTabsEnabled(true);
            return;
        }
        calendarLayout.clearAnimation();
        Animation animation;
        if (visibility != View.VISIBLE) {
            // The visibility itself is applied only when the fade ends.
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.fade_out);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.fade_in);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calendarLayout.setVisibility(visibility);
                // The calendar accepts input only while calendarLayout is gone, which is the range
                // tab's case.
                calendarView.setEnabled(visibility == View.GONE);
                setTabsEnabled(true);
            }
        });
        calendarLayout.startAnimation(animation);
    }

    /**
     * Plan (and any unknown id) sends no date with stayCount 0 in day use and 1 otherwise;
     * flexible sends midnight with 1; range sends startDate and stayCount. It always returns true.
     */
    public boolean applyToCondition(SearchCondition searchCondition) {
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.plan_date_selection_radio_button:
            default:
                searchCondition.midnight = false;
                searchCondition.stayDate = null;
                searchCondition.stayCount = dayUseMode ? 0 : 1;
                break;
            case R.id.flexible_radio_button:
                searchCondition.midnight = true;
                searchCondition.stayDate = null;
                searchCondition.stayCount = 1;
                break;
            case R.id.range_date_selection_radio_button:
                searchCondition.midnight = false;
                searchCondition.stayDate = startDate;
                searchCondition.stayCount = stayCount;
                break;
        }
        return true;
    }

    /**
     * 日程・時間帯設定のタブの選択/解除をします。<br> 処理済みの場合は無視します。
     *
     * @param group RadioGroup
     * @param id    checkId
     */
    private void onTabChecked(final RadioGroup group, final int id) {
        // Tabs stay disabled until animateCalendarVisibility re-enables them.
        setTabsEnabled(false);
        switch (id) {
            case R.id.range_date_selection_radio_button://期間指定
                animateCalendarVisibility(View.GONE);
                //日帰りの時は泊数非表示
                if(!dayUseMode){
                    // The listener sees the current count, so no range extension follows.
                    stayCountSpinner.setSelection(stayCount-1);
                    stayCountSpinner.setEnabled(true);
                }
                break;
            case R.id.flexible_radio_button:
                stayCountView.setVisibility(View.VISIBLE);
                animateCalendarVisibility(View.VISIBLE);
                // Flexible and plan force the spinner to 1 night and lock it.
                stayCountSpinner.setSelection(0);
                stayCountSpinner.setEnabled(false);
                break;
            case R.id.plan_date_selection_radio_button:
            default:
                stayCountView.setVisibility(View.GONE);
                animateCalendarVisibility(View.VISIBLE);
                if(!dayUseMode){
                    stayCountSpinner.setSelection(0);
                    stayCountSpinner.setEnabled(false);
                }
                break;
        }

    }

    public final void setTabsEnabled(final boolean enabled) {
        planTabButton.setEnabled(enabled);
        flexibleTabButton.setEnabled(enabled);
        rangeTabButton.setEnabled(enabled);
    }

    @Override
    public void onProcess(int status, int count) {
        // Status -1 means the range limit was passed; with maxRange 10 the message reports 9.
        if (status == -1) {
            // 泊数の上限を超えたメッセージ
            String message = String.format(getResources().getString(R.string.calendar_message_over_leave), maxRange - 1);

            showToast(message);
        }

    }

    @Override
    public void onDateChanged(CalendarView calendar) {
        // Ignored until the fragment is resumed and while the calendar is disabled.
        if (isResumed() && calendar.isEnabled()) {
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.set(Calendar.YEAR, calendar.getStartYear());
            selectedCalendar.set(Calendar.MONTH, calendar.getStartMonth());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, calendar.getStartDayOfMonth());
            CalendarUtils.clearTimeOfDay(selectedCalendar);
            Date startTime = selectedCalendar.getTime();

            selectedCalendar.set(Calendar.YEAR, calendar.getEndYear());
            selectedCalendar.set(Calendar.MONTH, calendar.getEndMonth());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, calendar.getEndDayOfMonth());
            CalendarUtils.clearTimeOfDay(selectedCalendar);

            Date endTime = selectedCalendar.getTime();
            // Whole days between start and end, e.g. the 10th to the 13th gives 3.
            int newStayCount = (int) Math.round((endTime.getTime() - startTime.getTime()) / 86400000.0);

            startDate = startTime;
            if (newStayCount > 0 && newStayCount < calendar.getMaxRange()) {
                stayCount = newStayCount;
                // 選択肢をリスナーなしに選択
                stayCountSpinner.setOnItemSelectedListener(null);
                stayCountSpinner.setSelection(stayCount - 1, false);
                stayCountSpinner.setOnItemSelectedListener(stayCountListener);
                // 開始日設定後にこの開始日に対応する終了日を設定
                calendar.extendRange(stayCount);
            } else if(dayUseMode){
                stayCount = newStayCount;
                calendar.extendRange(newStayCount);
            }
        }

    }

    public final void showToast(final String message) {
        ToastUtils.show(getContext(), message);
        // Re-enables the calendar after the message.
        calendarView.setEnabled(true);
    }

    public final void fixEndDateIfSearch() {
        // Fixes the end date only outside day use and only when the host is
        // SearchConditionActivity.
        if (!dayUseMode && getActivity() instanceof SearchConditionActivity) {
            calendarView.setEndDateFixed();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the initial tab check in onCreateView, so this overrides the VISIBLE a
        // flexible tab set there.
        if (hideStayCount) {
            stayCountView.setVisibility(View.GONE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 日付選択部分のviewを表示タップされた時Calendarのタブを選択
     * @param view 選択されたview
     */
    private void selectRangeTab(View view) {
        // Checking the tab runs onTabChecked through the group listener.
        tabGroup.check(R.id.range_date_selection_radio_button);
    }
}
