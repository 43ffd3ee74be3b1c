/*
 * Lets the user choose a stay start date and a number of nights inside a boarding period, and
 * writes the choice back into a DpSearchCondition. onCreate reads the carrier id and the search
 * condition from the host activity's intent and copies the boarding start and end dates, stay date
 * and night count into public fields. onCreateView builds the date and night lists for two number
 * pickers; their listeners update selectedDate or stayNights and refresh the two labels.
 * applyToCondition later checks that the stay ends within the boarding period before copying the
 * values into a condition.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.search.CommonUtils;
import net.brisavik.android.R;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.JalanNumberPicker;

public final class DpStayDateFragment extends Fragment {

    /**
     * startDate and endDate are boarding dates 1 and 2 from the condition, read with the
     * date_format_param pattern; if either is empty, onCreateView leaves the pickers unfilled.
     */
    public String startDate;
    public String endDate;
    /**
     * applyToCondition splits this into year, month and day only when it is exactly 8 characters
     * long.
     */
    public String selectedDate;
    public int stayNights;
    public int carrierId;
    public TextView nightsTextView;
    public TextView dateTextView;

    /**
     * newValue indexes into the array the listener passes in, so that array must line up with the
     * picker's entries.
     */
    private void onDateSelected(String[] dateKeys, NumberPicker view, int oldValue, int newValue) {
        selectedDate = dateKeys[newValue];
        updateLabels();
    }

    private void onNightsSelected(int[] nightValues, NumberPicker view, int oldValue, int newValue) {
        stayNights = nightValues[newValue];
        updateLabels();
    }

    /**
     * Returns without doing anything while detached, and relies on onCreateView having found both
     * TextViews first.
     */
    public void updateLabels() {
        Context context = getActivity();
        if (context == null) return;
        if (!TextUtils.isEmpty(selectedDate)) {
            dateTextView.setText(CommonUtils.reformatDate(selectedDate, context.getString(R.string.date_format_param), context.getString(R.string.date_format_show)));
        }
        nightsTextView.setText(stayNights + "泊");
    }

    /**
     * Returns false only when the stay ends past endDate. A parse failure returns true before
     * stayCount is set, and a missing or non-8-character date still sets stayCount but leaves the
     * stay date fields unchanged.
     */
    public boolean applyToCondition(DpSearchCondition condition) {
        Context context = getActivity();
        if (context != null && !TextUtils.isEmpty(selectedDate) &&
                selectedDate.length() == 8) {
            // 指定された宿泊日と泊数で乗車期間外にならないかチェック
            DateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_param), Locale.getDefault());
            Date d;
            try {
                d = dateFormat.parse(selectedDate);
            } catch (ParseException e) {
                // 日付を解析できなければ true を返す
                return true;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // The end of the stay is the selected day plus stayNights, so day D with 2 nights
            // gives D+2.
            calendar.add(Calendar.DATE, stayNights);
            String endStayDate = CommonUtils.formatCalendar(calendar, context.getString(R.string.date_format_param));
            try {
                if (CommonUtils.daysBetweenYyyymmdd(endStayDate, endDate) > 0) {
                    return false;
                }
            } catch (ParseException e) {
                // 日付を解析できなければ true を返す
                return true;
            }
            // Characters 0–3 become the year, 4–5 the month and 6–7 the day.
            condition.stayYear = selectedDate.substring(0, 4);
            condition.stayMonth = selectedDate.substring(4, 6);
            condition.stayDay = selectedDate.substring(6, 8);
        }
        condition.stayCount = stayNights;
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the fields read from the intent
        // survive.
        setRetainInstance(true);
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        carrierId = intent.getIntExtra("dp_carrier_id", 0);
        // The intent must carry this extra, since the next line uses it without a null check.
        DpSearchCondition condition = intent.getParcelableExtra("dp_search_condition");
        startDate = condition.getBoardDate(1);
        endDate = condition.getBoardDate(2);
        selectedDate = condition.getStayDateKey();
        stayNights = condition.getStayDays();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dp_stay, container, false);
        // ラベルテキスト
        dateTextView = contentView.findViewById(R.id.text_stay_date);
        nightsTextView = contentView.findViewById(R.id.text_nights);
        // キャリア3の場合はラベルを差し替える
        if (carrierId == 3) {
            ((TextView)contentView.findViewById(R.id.text_nights_label)).setText(R.string.gusset);
        }
        // The labels show the values from the intent before the pickers are filled.
        updateLabels();

        List<String> dateKeys = new ArrayList<>();
        List<String> dateWeeks = new ArrayList<>();
        List<String> nightsLabels = new ArrayList<>();
        List<Integer> nightsValues = new ArrayList<>();
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            // 乗車期間が未選択
            return contentView;
        }
        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format_param), Locale.getDefault());
        Date d;
        try {
            d = dateFormat.parse(startDate);
        } catch (ParseException e) {
            // When startDate cannot be parsed, no view is returned at all.
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        DateFormat yyyymmddFormat = new SimpleDateFormat(getString(R.string.date_format_show), Locale.getDefault());
        // The night list is capped at 13, or at 5 for carrier 3.
        int maxNights = 13;
        if (carrierId == 3)
            maxNights = 5;
        try {
            // 日付リストを作る
            int days = CommonUtils.daysBetweenYyyymmdd(endDate, startDate);
            for (int i=0; i<days; i++) {
                // キャリア3は初日のみ
                if (i != 0 && carrierId == 3) continue;
                calendar.setTime(d);
                calendar.add(Calendar.DATE, i);
                String yyyymmdd = yyyymmddFormat.format(calendar.getTime());
                String md = dateFormat.format(calendar.getTime());
                dateKeys.add(yyyymmdd);
                dateWeeks.add(md);
            }
            // 泊数リストを作る
            for (int i=0; i<days; i++) {
                int n = i + 1;
                nightsLabels.add(n + "泊");
                nightsValues.add(n);
                if (n >= maxNights) break;
            }
        } catch (ParseException e) {
            // 日数を計算できなければリストは空のまま
        }
        String[] dateKeyArray = dateKeys.toArray(new String[0]);
        String[] dateLabelArray = dateWeeks.toArray(new String[0]);
        JalanNumberPicker dateNumberPicker = contentView.findViewById(R.id.picker_stay_date);
        dateNumberPicker.setWrapSelectorWheel(false);
        // The entry whose key equals selectedDate is preselected.
        dateNumberPicker.setDisplayedValuesByName(dateKeyArray, dateLabelArray, selectedDate);
        // This listener hands dateLabelArray, built with date_format_param, to onDateSelected, so
        // selectedDate takes entries in that pattern.
        dateNumberPicker.setOnValueChangedListener((view, oldValue, newValue) -> DpStayDateFragment.this.onDateSelected(dateLabelArray, view, oldValue, newValue));

        String[] nightLabelArray = nightsLabels.toArray(new String[0]);
        // The Integer list is unboxed into an int array for setDisplayedValuesByCode, which
        // preselects the entry equal to stayNights.
        int[] nightValueArray = new int[nightsValues.size()];
        for (int i=0; i<nightsValues.size(); i++) {
            nightValueArray[i] = nightsValues.get(i);
        }
        JalanNumberPicker nightNumberPicker = contentView.findViewById(R.id.picker_nights);
        nightNumberPicker.setWrapSelectorWheel(false);
        nightNumberPicker.setDisplayedValuesByCode(nightLabelArray, nightValueArray, stayNights);
        nightNumberPicker.setOnValueChangedListener((view, oldValue, newValue) -> DpStayDateFragment.this.onNightsSelected(nightValueArray, view, oldValue, newValue));
        return contentView;
    }

}
