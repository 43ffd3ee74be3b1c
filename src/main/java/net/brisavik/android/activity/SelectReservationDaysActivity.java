/*
 * Lets the user pick a check-in date and a number of nights, and returns them to the caller as the
 * "stay_date" (yyyyMMdd) and "stay_count" extras. onCreate restores both values from saved state
 * or the launching intent, then initViews sets up the calendar, the nights button, its picker
 * dialog and the footer buttons. The nights picker (onClick of an option) and the calendar
 * callback (onDateChanged) both write the shared stayDate/stayCount fields and the button label.
 * The OK button sends the fields back and Cancel sends nothing.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.brisavik.android.R;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.CalendarView;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.CalendarView.OnDateChangedListener;
import net.brisavik.android.ui.dialog.ListDialog;
import net.brisavik.android.ui.dialog.ListDialogItem;
import app.search.CalendarUtils;
import app.search.CommonUtils;
import fk.DateConverter;

public final class SelectReservationDaysActivity extends AbstractFragmentActivity implements OnDateChangedListener {

    ActionBar actionBar;
    
    /**
     * Check-in date as an eight-digit yyyyMMdd string; it is parsed in initViews and rewritten in
     * onDateChanged.
     */
    String stayDate;
    /**
     * Number of nights, 1 to 9 in practice: the picker offers 1 to 9 and onDateChanged accepts
     * spans below the max range of 10.
     */
    int stayCount;
    Button stayCountButton;

    CalendarView calendarView;
    List<ListDialogItem> stayCountOptions;
    /**
     * A new dialog is created on every click of the nights button, so this holds only the most
     * recent one.
     */
    ListDialog dayPicker;

    private JalanFooterBar footerBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that leaving by back press or any path other than the OK
        // button reports a cancel.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.set_day_activity);
        
        if( savedInstanceState != null ){
            // Saved state is checked first so a recreated activity keeps the user's edits instead
            // of the intent's original values; the count defaults to 1.
            stayDate = savedInstanceState.getString("_save_stay_daate");
            stayCount = savedInstanceState.getInt("_save_stay_count", 1);
        }
        
        // Falls back to the intent when there was no saved state or the saved date was empty.
        if(TextUtils.isEmpty(stayDate)){
            Intent intent = getIntent();
            stayDate = intent.getStringExtra("stay_date");
            stayCount = intent.getIntExtra("stay_count", 1);
        }
        
        initViews();
    }

    /**
     * 各種UI部品を初期化する。
     */
    private void initViews() {
        // set title.
        actionBar = (ActionBar) findViewById(R.id.header);
        actionBar.setTitle(getTitle());
        // Nothing here listens to the bar, so its home button is not shown.
        actionBar.setDisplayShowHomeEnabled(false);
        
        stayCountButton = (Button) findViewById(R.id.set_day_stay_count);
        // The label is the count followed by a suffix, the same text the picker and onDateChanged
        // write.
        stayCountButton.setText(this.stayCount + "泊");
        stayCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayPicker = new ListDialog();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The option list is built below, before initViews returns, so it exists by the
                // time any click can reach this.
                dayPicker.setAdapter(stayCountOptions);
                dayPicker.show(ft, "daypicker_dialog");
            }
        });
        
        // 泊数生成
        stayCountOptions = createStayCountOptions();

        calendarView = (CalendarView)findViewById(R.id.calendar);
        
        calendarView.setOnDateChangedListener(this);
        calendarView.setMaxRange(10);
        
        // min and max date
        Calendar calendar = Calendar.getInstance();
        CalendarUtils.clearTimeOfDay(calendar);
        calendarView.setMinDate(calendar);
        // The max date is derived from yesterday, not today: getLastDayOfNextYear moves this
        // forward twelve months and snaps to that month's last day. If today is the 1st, yesterday
        // falls in the previous month, so the limit is the end of that month a year ahead.
        calendar.add(Calendar.DATE, -1);
        calendarView.setMaxDate(getLastDayOfNextYear(calendar));
        
        SimpleDateFormat sfd = null;
        Date date = null;
        // Same pattern that onDateChanged uses to write stayDate, so a date chosen here
        // round-trips.
        sfd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            date = sfd.parse(stayDate);
        } catch (ParseException e) {
        }
        
        calendar = DateConverter.toCalendar(date);
        calendarView.setStartDate(calendar);
        
        // Set span days.
        calendarView.extendRange(stayCount);
        
        // The end is start plus the nights, e.g. check-in on the 10th with 3 nights gives the
        // 13th.
        Date endDate = CommonUtils.addToDate(date, Calendar.DATE, stayCount);
        calendarView.setEndDate(DateConverter.toCalendar(endDate));

        footerBar = (JalanFooterBar)findViewById(R.id.footer);

        // OK button.
        footerBar.getPositiveButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the same extra keys that onCreate reads, so the caller can pass the result
                // straight back in next time.
                intent.putExtra("stay_date", stayDate);
                intent.putExtra("stay_count", stayCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Cancel button.
        footerBar.getNegativeButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Works on a clone, so the caller's calendar is left unchanged. Example: given the 14th of a
     * 30-day month, the result is the 30th of the same month twelve months later. The time of day
     * is kept as given.
     */
    static Calendar getLastDayOfNextYear(Calendar calendar){
        Calendar copyOfCalendar = (Calendar) calendar.clone();
        copyOfCalendar.add(Calendar.MONTH, 12);
        copyOfCalendar.set(Calendar.DAY_OF_MONTH, copyOfCalendar.getActualMaximum(Calendar.DATE));
        
        return copyOfCalendar;
    }
    
    private List<ListDialogItem> createStayCountOptions(){
        List<ListDialogItem> options = new ArrayList<ListDialogItem>();

        // Nine options, labelled 1 to 9; each listener captures its own value string.
        for(int i=0;i<9;i++){
            final String value = String.valueOf(i+1);
            ListDialogItem option = new ListDialogItem();
            option.setLabel(value + "泊");
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changes only the count and the highlighted range; stayDate stays as it was.
                    stayCount = Integer.parseInt(value);
                    stayCountButton.setText(stayCount + "泊");
                    calendarView.extendRange(stayCount);
                }
            });
            options.add(option);
        }
        
        return options;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
    }
    
    @Override
    public void onSaveInstanceState(Bundle out) {
        // The keys must match the ones read back in onCreate.
        out.putString("_save_stay_daate", stayDate);
        out.putInt("_save_stay_count", stayCount);
        super.onSaveInstanceState(out);
    }

    @Override
    public void onDateChanged(CalendarView calendar) {
        if (isFinishing()) {
            return;
        }

        // Both ends are rebuilt from the view's year, month and day on one Calendar with the time
        // cleared, so their difference is whole days up to any daylight-saving hour, which the
        // rounding absorbs.
        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.YEAR, calendar.getStartYear());
        selected.set(Calendar.MONTH, calendar.getStartMonth());
        selected.set(Calendar.DAY_OF_MONTH, calendar.getStartDayOfMonth());
        CalendarUtils.clearTimeOfDay(selected);

        Date start = selected.getTime();

        selected.set(Calendar.YEAR, calendar.getEndYear());
        selected.set(Calendar.MONTH, calendar.getEndMonth());
        selected.set(Calendar.DAY_OF_MONTH, calendar.getEndDayOfMonth());
        CalendarUtils.clearTimeOfDay(selected);

        Date end = selected.getTime();
        
        // The millisecond difference is divided by 86,400,000 and rounded. For example, a start on the 10th
        // and an end on the 13th gives 3 nights.
        int spanDays = (int) Math.round((end.getTime() - start.getTime()) / (double) (24 * 60 * 60 * 1000));
        
        // Validate span.
        if(0 < spanDays && spanDays < calendar.getMaxRange()){
            // Reached only for spans from 1 to getMaxRange()-1, which is 1 to 9 with the range of
            // 10 set in initViews; any other span leaves the stored date, count and label
            // unchanged.
            stayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(start);
            stayCount = spanDays;
            stayCountButton.setText(stayCount + "泊");
            calendar.extendRange(stayCount);
        }
    }
}
