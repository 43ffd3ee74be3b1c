/*
 * Lets the user pick a check-in time and a stay length with two number pickers and shows both
 * values as text. Starting values come from the host intent's search condition on first attach.
 * Each picker change maps the picked index through a resource value array into hours or minutes
 * and redraws the text. fillCondition copies both values into a SearchCondition.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.R;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanNumberPicker;

public final class TimesFragment extends Fragment {

    /**
     * Stored as a whole number whose last two digits are shown after a colon; 0 is shown as the
     * all label.
     */
    public int hours;
    public int minutes;
    public FragmentActivity activity;
    public TextView hoursText;
    public TextView minutesText;
    private boolean conditionLoaded;

    private void onHourChanged(final int[] hoursArray, NumberPicker picker, int oldVal, int newVal) {
        // newVal is a picker index, so the values array needs an entry for each displayed choice.
        hours = hoursArray[newVal];
        updateDisplay();
    }

    private void onMinuteChanged(final int[] minutesArray, NumberPicker picker, int oldVal, int newVal) {
        minutes = minutesArray[newVal];
        updateDisplay();
    }

    public void updateDisplay() {
        SearchCondition condition = new SearchCondition();
        TimesFragment f = (TimesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.pager);
        if (f != null) {
            f.fillCondition(condition);
        }

        // 1. 時刻表示を更新
        String hoursStr = String.valueOf(hours);
        StringBuilder hoursTextBuilder = new StringBuilder(hoursStr);
        // Example: hours 1030 becomes "1030" with a colon inserted two places from the end, shown
        // as "10:30".
        if (hours == 0) {
            hoursText.setText(getString(R.string.common_all));
        } else {
            hoursText.setText(hoursTextBuilder.insert(hoursStr.length() - 2, ":"));
        }

        // 2. 滞在時間文字列格納
        int hourStayId = R.string.hotellist_stay_time_msg;
        String hourStayString = getString(hourStayId);

        // 3. TextView オブジェクトを更新
        minutesText.setText(minutes == 0 ? getString(R.string.common_all) : String.format(hourStayString, minutes));
    }

    public boolean fillCondition(SearchCondition condition) {
        // checkinTime gets hours and useTime gets minutes, and the method returns true in every
        // case.
        condition.checkinTime = hours;
        condition.useTime = minutes;
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, and its intent must carry "search_condition". hours
        // and minutes are read from it on the first attach only.
        if (context instanceof Activity) {
            activity = (FragmentActivity) context;
            // Because the instance is retained, a later attach keeps the user's picks instead of
            // resetting them from the intent.
            if (!conditionLoaded) {
                SearchCondition condition = activity.getIntent().getParcelableExtra("search_condition");
                hours = condition.checkinTime;
                minutes = condition.useTime;
                conditionLoaded = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_times, container, false);

        hoursText = (TextView) rootView.findViewById(R.id.hoursText);
        minutesText = (TextView) rootView.findViewById(R.id.minutesText);

        // The text views are found first because updateDisplay writes to them, and onAttach has
        // already set activity.
        updateDisplay();

        Resources res = getResources();
        final String[] hoursArrayText = res.getStringArray(R.array.hours);
        final int[] hoursArray = res.getIntArray(R.array.hours_values);
        final String[] minutesArrayText = res.getStringArray(R.array.minutes);
        final int[] minutesArray = res.getIntArray(R.array.minutes_values);

        final JalanNumberPicker hourPicker = (JalanNumberPicker) rootView.findViewById(R.id.hoursPicker);
        // Each picker starts at the entry that matches the current hours or minutes.
        hourPicker.setDisplayedValuesByCode(hoursArrayText, hoursArray, hours);
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onHourChanged(hoursArray, picker, oldVal, newVal));

        final JalanNumberPicker minutePicker = (JalanNumberPicker) rootView.findViewById(R.id.minutesPicker);
        minutePicker.setDisplayedValuesByCode(minutesArrayText, minutesArray, minutes);
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onMinuteChanged(minutesArray, picker, oldVal, newVal));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the retained instance holds no finished activity; updateDisplay needs it set.
        activity = null;
    }
}
