/*
 * Lets the user pick one date on a CalendarView and hands it back to the calling activity as a
 * Date extra named "date". The starting date comes from the activity's intent in onAttach and is
 * replaced by saved state in onCreateView. onResume shows it as both start and end, and
 * onDateChanged keeps it in step with the view. The complete button ends the activity, setting
 * RESULT_OK only if a date is held.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import fk.DateConverter;

import java.util.Calendar;
import java.util.Date;

import app.search.CalendarUtils;

import net.brisavik.android.R;
import net.brisavik.android.ui.CalendarView;

public final class SightseeingCalendarFragment extends Fragment
        implements CalendarView.OnDateChangedListener {

	public CalendarView calendarView;
	public Date selectedDate;

	private void returnSelectedDate(View view) {
		// With no date, no result is set and the caller receives the activity's default cancelled
		// result.
		if (selectedDate != null) {
			Intent data = new Intent();
			data.putExtra("date", selectedDate);
			getActivity().setResult(Activity.RESULT_OK, data);
		}

		getActivity().finish();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			selectedDate = (Date) activity.getIntent().getSerializableExtra("date");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_calendar_sightseeing,
				container, false);

		// カレンダービュー
		calendarView = (CalendarView) containerView.findViewById(R.id.calendar_sightseeing_calendarview);
		calendarView.setOnDateChangedListener(this);
		calendarView.setIsDayUse(true);
		calendarView.setIsSightseeing(true);
		calendarView.setMaxRange(0);
		Calendar today = Calendar.getInstance();
		CalendarUtils.clearTimeOfDay(today);
		// The selectable range starts twelve months back, on the first of that month. Today is
		// first cleared to midnight so the lower bound falls on a day boundary.
		calendarView.setMinDate(computeMinDate(today));
		calendarView.setMaxDate(CalendarUtils.getLastDayOfMonthAfterYear(today));
		if (savedInstanceState != null) {
			selectedDate = (Date) savedInstanceState
					.getSerializable("key_calendar_event_date");
		}

		// 閉じるボタン
		Button completeButton = (Button) containerView.findViewById(R.id.calendar_sightseeing_complete_button);
        completeButton.setOnClickListener(view -> returnSelectedDate(view));

		return containerView;
	}

	@Override
    public void onResume() {
        super.onResume();
        // With no date held, the view opens on the current moment. Start and end are equal because
        // only one day is chosen.
        Calendar calendar = selectedDate == null ? Calendar.getInstance()
		                                         : DateConverter.toCalendar(selectedDate);
        calendarView.setStartDate(calendar);
        calendarView.setEndDate(calendar);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("key_calendar_event_date", selectedDate);
	}

	@Override
	public void onDateChanged(CalendarView view) {
		// Only changes made while the fragment is resumed and the view is enabled are taken. The
		// time is cleared so the returned Date is midnight of the chosen day.
		if (isResumed() && view.isEnabled()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, view.getStartYear());
			calendar.set(Calendar.MONTH, view.getStartMonth());
			calendar.set(Calendar.DAY_OF_MONTH, view.getStartDayOfMonth());
			CalendarUtils.clearTimeOfDay(calendar);
			selectedDate = calendar.getTime();
		}
	}

    /**
     * Subtracts twelve months from now and moves to the first of that month, keeping its time of
     * day. For example, the 20th of a month gives the 1st of the same month a year earlier.
     */
    public final Calendar computeMinDate(final Calendar now) {
        final int lastLoadMonth = 12;

        Calendar minCal = (Calendar) now.clone();
        minCal.add(Calendar.MONTH, -lastLoadMonth);
        minCal.set(
                Calendar.DATE, minCal.getActualMinimum(Calendar.DAY_OF_MONTH));

        return minCal;
    }
}
