/*
 * Lets the user choose a stay start date and a number of nights on a CalendarView, and writes them
 * into a ForeignSearchCondition. onAttach seeds startDate and dayCount from the intent's
 * "foreign_search_condition" extra and moves past dates to today with one night. onCreateView
 * limits the calendar from today to the end of the month twelve months after yesterday and
 * restores the seeded range. onDateChanged recomputes both values from the calendar, and
 * applyToCondition copies them out. The package-private fields are shared with the listener
 * classes built around this fragment.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.brisavik.android.R;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.CalendarView;
import net.brisavik.android.ui.action.ActionItem;
import net.brisavik.android.ui.action.ActionMenu;
import app.search.CalendarUtils;
import app.search.DateRangeUtils;
import dates.DateUtils;
import net.brisavik.android.util.ForeignConditionExtras;

public final class ForeignDaysFragment extends Fragment implements CalendarView.OnDateChangedListener {

    //////////////////////////////////////////////////////////////////////
	// 実装

	static Calendar getMaxDate(Calendar calendar) {
		// Works on a clone, so the caller's calendar is unchanged; day 10 of a 31-day month
		// becomes day 31 of the same month one year later.
		Calendar maxDate = (Calendar) calendar.clone();
		maxDate.add(Calendar.MONTH, 12);
		maxDate.set(Calendar.DATE, maxDate.getActualMaximum(Calendar.DATE));
		return maxDate;
	}

	/**
	 * Built by createDayItems with one entry per night count.
	 */
	List<ActionItem> dayItems;
	private Date startDate;
	/**
	 * Number of nights: whole days between the calendar's start and end.
	 */
	int dayCount;

	RadioGroup conditionGroup;
	Button dayCountButton;
	CalendarView calendarView;
	ActionMenu dayAdapter;
	View panel;

	/**
	 * A dayCount of 3 gives three items whose labels start with "1", "2" and "3", and each
	 * listener keeps its own label string.
	 */
	final List<ActionItem> createDayItems(int dayCount) {
		List<ActionItem> dayItems = new ArrayList<ActionItem>();
		for (int i = 0; i < dayCount; i++) {
			final String dayCountLabel = String.valueOf(i + 1);
			ActionItem item = new ActionItem();
			item.setTitle(dayCountLabel + "\u6cca");
			item.setListener(new DayItemClickListener(this, dayCountLabel));
			dayItems.add(item);
		}
		return dayItems;
	}

	/**
	 * Does nothing when the panel already has the target visibility; otherwise it stops any
	 * running animation and starts a fade in or out.
	 */
	void animatePanelVisibility(int visibility) {
		if (panel.getVisibility() == visibility) {
			return;
		}
		panel.clearAnimation();
		Animation fadeAnim;
		switch (visibility) {
		case View.VISIBLE:
			fadeAnim = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), android.R.anim.fade_in);
			break;
		default:
			fadeAnim = AnimationUtils.loadAnimation(
					getActivity().getApplicationContext(), android.R.anim.fade_out);
			break;
		}
		// The listener is given the target visibility for when the fade ends.
		fadeAnim.setAnimationListener(new PanelAnimationListener(this, visibility));
		panel.startAnimation(fadeAnim);
	}

	@Override
	public void onDateChanged(CalendarView view) {
		// Skips changes that come before the fragment is resumed, such as those made while
		// onCreateView restores the range, and changes from a disabled view.
		if (!isResumed() || !view.isEnabled()) {
			return;
		}
		// One Calendar is used for start and then end, with time of day cleared, so the difference
		// below counts whole days.
		Calendar _calendar = Calendar.getInstance();
		_calendar.set(Calendar.YEAR, view.getStartYear());
		_calendar.set(Calendar.MONTH, view.getStartMonth());
		_calendar.set(Calendar.DAY_OF_MONTH, view.getStartDayOfMonth());
		CalendarUtils.clearTimeOfDay(_calendar);
		Date _startDate = _calendar.getTime();
		_calendar.set(Calendar.YEAR, view.getEndYear());
		_calendar.set(Calendar.MONTH, view.getEndMonth());
		_calendar.set(Calendar.DAY_OF_MONTH, view.getEndDayOfMonth());
		CalendarUtils.clearTimeOfDay(_calendar);
		// A start on day 10 and an end on day 13 give 3 nights.
		int _dayCount = (int) ((_calendar.getTime().getTime() - _startDate.getTime())
				/ android.text.format.DateUtils.DAY_IN_MILLIS);
		// With setMaxRange(10) from onCreateView, 1 to 9 nights are accepted and shown on the
		// button; other ranges are kept only when the intent allows any range, and the button text
		// is then left as it was.
		if (0 < _dayCount && _dayCount < view.getMaxRange()) {
			startDate = _startDate;
			dayCount = _dayCount;
			dayCountButton.setText(dayCount + "\u6cca");
			view.extendRange(dayCount);
		} else if (ForeignConditionExtras.allowsAnyRange(getActivity().getIntent())) {
			startDate = _startDate;
			dayCount = _dayCount;
			view.extendRange(dayCount);
		}
	}

	/**
	 * Returns true in every case; when the calendar option is not checked, it writes a null date
	 * and one night.
	 */
	public boolean applyToCondition(ForeignSearchCondition searchCondition) {
		switch (conditionGroup.getCheckedRadioButtonId()) {
		case R.id.foreign_days_fragment_calendar:
			searchCondition.stayDate = startDate;
			searchCondition.stayCount = dayCount;
			break;
		default:
			searchCondition.stayDate = null;
			searchCondition.stayCount = 1;
			break;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // The intent must carry this extra for the fields below to be read.
        ForeignSearchCondition _condition = getActivity().getIntent()
            .getParcelableExtra("foreign_search_condition");
		startDate = _condition.stayDate;
		dayCount = _condition.stayCount;
		// 過去の日付は今日に直す
		final Date today = DateUtils.stripTime(CalendarUtils.getTokyoCalendar().getTime());
		if (startDate != null && startDate.before(today)) {
			startDate = today;
			dayCount = 1;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment survives configuration changes, so the chosen dates are kept.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// view の設定
		View view = inflater.inflate(R.layout.fragment_foreign_days, container, false);

		conditionGroup = (RadioGroup) view.findViewById(R.id.foreign_days_fragment_condition_group);
		// The group is hidden but still checked below, so applyToCondition takes the calendar
		// branch.
		conditionGroup.setVisibility(View.GONE);

		dayCountButton = (Button) view.findViewById(R.id.foreign_days_fragment_daycount);
		dayCountButton.setText(dayCount + "\u6cca");
		dayCountButton.setOnClickListener(new DayCountButtonClickListener(this));

		// カレンダー設定
		calendarView = (CalendarView) view.findViewById(R.id.foreign_calendar_view);
		calendarView.setOnDateChangedListener(this);
		calendarView.setIsDayUse(false);
		// Upper bound on nights used by onDateChanged.
		calendarView.setMaxRange(10);
		Calendar _calendar = Calendar.getInstance();
		CalendarUtils.clearTimeOfDay(_calendar);
		calendarView.setMinDate(_calendar);
		// Moves back one day so the max date is computed from yesterday; _calendar stays on
		// yesterday for the default start below.
		_calendar.add(Calendar.DAY_OF_MONTH, -1);
		calendarView.setMaxDate(getMaxDate(_calendar));
		calendarView.extendRange(dayCount);

		panel = view.findViewById(R.id.foreign_calendar_view_container);
		// Starts the panel hidden, with a fade unless it is already gone.
		animatePanelVisibility(View.GONE);

		// 詳細条件
		conditionGroup.check(R.id.foreign_days_fragment_calendar);

		// Restores the range: the end is start plus dayCount days, both at start of day.
		if (startDate != null) {

			// Date -> Calendar
			Calendar startDate_calendar = DateRangeUtils.toStartOfDay(startDate);
			calendarView.setStartDate(startDate_calendar);
			Date endDate = DateRangeUtils.toDayOffset(this.startDate, this.dayCount).getTime();

			Calendar endDate_calendar = DateRangeUtils.toStartOfDay(endDate);
			calendarView.setEndDate(endDate_calendar);
		}

		if (startDate == null) {
			// Yesterday plus one day gives today at midnight as the default start.
			_calendar.add(Calendar.DAY_OF_MONTH, 1);
			startDate = _calendar.getTime();
		}

		panel.setOnClickListener(new CalendarPanelClickListener(this));
		return view;
	}
}
