/*
 * Lets the user turn an Intent's stay or time range into an event in one of the device's own
 * calendars, with an optional reminder. onCreate fills the form from the Intent extras. onResume
 * drives the calendar-permission flow: it requests permissions, and the result callbacks either
 * load the owned calendars into the spinner or clear them and disable saving. The date and time
 * pickers edit startCalendar and endCalendar and keep the end from falling before the start. Each
 * edit also refreshes the matching Date fields, which the button labels and registerEvent read.
 * Saving inserts the event through CalendarProvider and then a reminder row, removing the event
 * again if the reminder insert fails.
 */
package net.brisavik.android.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import org.apache.commons.collections4.MapUtils;

import com.google.android.material.button.MaterialButton;

import app.dialog.CancelableDialog;
import app.dialog.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

import app.database.CalendarProvider;

import app.search.CalendarUtils;
import app.search.PermissionUtils;
import app.search.AppSettings;

import app.net.ToastUtils;

public final class EventCalendarActivity extends AbstractFragmentActivity {
    /**
     * Tag stored in pendingRequest so handlePermissionResults knows which request the launcher
     * result answers; 100 has no meaning beyond being the tag.
     */
    private static final int REQUEST_CALENDAR = 100;

    public JalanActionBar actionBar;
    public CalendarProvider calendarProvider;
    public Spinner calendarSpinner;
    /**
     * Calendar ids mapped to display names. The spinner adapter is filled in this map's iteration
     * order, so registerEvent can find an id by counting entries up to the spinner position. It is
     * null before loading and after a denial.
     */
    public LinkedHashMap<Integer, String> calendars;
    /**
     * True while a permission request or its rationale is pending, so onResume, which fires again
     * when the system dialog closes, does not start a second request.
     */
    public boolean permissionRequesting;
    /**
     * Set after the permanently-denied dialog so that the next onResume re-checks permissions
     * instead of requesting them again.
     */
    public boolean returnedFromSettings;
    public int pendingRequest;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            result -> onPermissionResult(result));

    /**
     * Splits the contract's map into the two parallel arrays that handlePermissionResults and
     * PermissionUtils.notifyResults take.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        handlePermissionResults(
            result.keySet().toArray(new String[0]),
            result.values().toArray(new Boolean[0]));
    }
    /**
     * Minutes per reminder choice. It is indexed by reminderSpinner's position, so it must line up
     * entry for entry with R.array.reminders_time.
     */
    public int[] reminderMinutes;

    public MaterialButton startDateButton;
    public MaterialButton startTimeButton;
    public MaterialButton endDateButton;
    public MaterialButton endTimeButton;
    /**
     * Each Calendar is paired with a Date snapshot. Every change to the Calendar has to be
     * followed by refreshing the Date, because the labels and registerEvent read only the Date.
     */
    public Calendar startCalendar;
    public Date startDate;
    public Calendar endCalendar;
    public Date endDate;
    public CheckBox allDayCheckBox;
    public MaterialButton saveButton;

    public EditText titleEdit;
    public EditText locationEdit;
    public EditText descriptionEdit;

    public Spinner reminderSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);

        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        Intent intent = getIntent();

        calendarProvider = new CalendarProvider(getApplicationContext());

        int[] ids = getResources().getIntArray(R.array.reminders_minutes);
        reminderMinutes = ids;

        calendarSpinner = (Spinner) findViewById(R.id.spinner_calendar);

        saveButton = (MaterialButton) findViewById(R.id.button_save);

        titleEdit = (EditText) findViewById(R.id.title);
        titleEdit.setText(intent.getStringExtra("title"));

        String periodMore = intent.getStringExtra("period_more");
        if (!TextUtils.isEmpty(periodMore)) {
            findViewById(R.id.period_more).setVisibility(View.VISIBLE);
            TextView periodMoreText = (TextView) findViewById(R.id.period_more_text);
            periodMoreText.setText(periodMore);
            periodMoreText.setVisibility(View.VISIBLE);
        }

        startDateButton = (MaterialButton) findViewById(R.id.start_date);
        startTimeButton = (MaterialButton) findViewById(R.id.start_time);
        endDateButton = (MaterialButton) findViewById(R.id.end_date);
        endTimeButton = (MaterialButton) findViewById(R.id.end_time);

        Calendar calendar;

        // This calendar supplies the time zone used for parsing, for the labels through
        // formatInZone, and again in registerEvent, so all three agree on wall-clock times.
        calendar = CalendarUtils.getTokyoCalendar();
        // Stay branch: the check-in date comes as "yyyyMMdd" and the event runs from 14:00 on that
        // day to 10:00 on the day stay_count nights later. With stay_count "2" the end is two days
        // after check-in at 10:00.
        String checkin = intent.getStringExtra("stay_date");
        if (!TextUtils.isEmpty(checkin)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                sdf.setTimeZone(calendar.getTimeZone());
                Date checkinDate = sdf.parse(checkin);
                calendar.setTime(checkinDate);
            } catch (ParseException e) {
                // A malformed stay_date is treated as a caller error and stops the activity.
                throw new IllegalStateException(e.getMessage(), e);
            }

            calendar.set(Calendar.HOUR_OF_DAY, 14);
            calendar.set(Calendar.MINUTE, 0);
            // The working calendar is cloned so that the later add and set calls on it do not move
            // the start.
            startCalendar = (Calendar) calendar.clone();
            startDate = startCalendar.getTime();
            updateStartDisplay();

            calendar.add(Calendar.DATE, Integer.valueOf(intent.getStringExtra("stay_count")));

            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            endCalendar = (Calendar) calendar.clone();
            endDate = endCalendar.getTime();
            updateEndDisplay();
        } else {
            // Otherwise both "start" and "end" must be epoch milliseconds. A missing extra reads
            // as 0, which this branch rejects by throwing.
            long milliSecs = intent.getLongExtra("start", 0);
            if (milliSecs == 0) {
                throw new IllegalStateException();
            }
            calendar.setTimeInMillis(milliSecs);
            startCalendar = (Calendar) calendar.clone();
            startDate = startCalendar.getTime();
            updateStartDisplay();

            milliSecs = intent.getLongExtra("end", 0);
            if (milliSecs == 0) {
                throw new IllegalStateException();
            }
            calendar.setTimeInMillis(milliSecs);
            endCalendar = (Calendar) calendar.clone();
            endDate = endCalendar.getTime();
            updateEndDisplay();
        }

        allDayCheckBox = (CheckBox) findViewById(R.id.alldayCheckBox);

        locationEdit = (EditText) findViewById(R.id.location);
        locationEdit.setText(intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        descriptionEdit = (EditText) findViewById(R.id.description);
        descriptionEdit.setText(intent.getStringExtra(CalendarContract.Events.DESCRIPTION));

        reminderSpinner = (Spinner) findViewById(R.id.reminder_spinner);

        String[] timeList = getResources().getStringArray(R.array.reminders_time);
        ArrayAdapter<String> reminderAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, timeList);
        reminderSpinner.setAdapter(reminderAdapter);
        // The third reminder entry is preselected, with its minutes taken from reminderMinutes[2].
        reminderSpinner.setSelection(2);

        startDateButton.setOnClickListener(v -> showStartDatePicker(v));
        startTimeButton.setOnClickListener(v -> showStartTimePicker(v));
        endDateButton.setOnClickListener(v -> showEndDatePicker(v));
        endTimeButton.setOnClickListener(v -> showEndTimePicker(v));
        allDayCheckBox.setOnCheckedChangeListener((ignore, isChecked) -> onAllDayChanged(ignore, isChecked));
        saveButton.setOnClickListener(v -> onSaveClicked(v));
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();

        // カレンダーのリストがnullの場合（初回時 or 権限を拒否された時）
        if (calendars == null && !permissionRequesting && !returnedFromSettings) {
            requestCalendarPermissions();
        }

        // The settings path does not go through the launcher, so the permission state is read
        // directly here and both flags are cleared.
        if (returnedFromSettings) {
            returnedFromSettings = false;
            permissionRequesting = false;
            // 権限の許可がされた
            if (PermissionUtils.hasCalendarPermissions(this)) {
                // カレンダーの情報取得
                loadCalendars();
            } else {
                // 権限がない場合は、カレンダーの情報をクリア
                resetPermissionDenied();
            }
        }

        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.CALENDAR_REGISTRATION);
    }

    /**
     * The rationale callback with denied permissions does nothing; only onPermissionsCheckComplete
     * launches the system request, with whatever PermissionUtils decides still needs asking.
     */
    public final void requestCalendarPermissions() {
        permissionRequesting = true;
        pendingRequest = REQUEST_CALENDAR;
        PermissionUtils.notifyRationale(
            this,
            new String[]{ Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR },
            new PermissionUtils.PermissionRationaleCallback() {
                @Override
                public void onShouldShowRequestPermissionRationale(@NonNull String[] deniedPermissions) {
                }

                @Override
                public void onPermissionsCheckComplete(@NonNull String[] permissionsToRequest) {
                    permissionLauncher.launch(permissionsToRequest);
                }
            });
    }

    public final void handlePermissionResults(@NonNull String[] permissions, @NonNull Boolean[] grantResults) {
        switch (pendingRequest) {
            case REQUEST_CALENDAR:
                PermissionUtils.notifyResults(this, permissions, grantResults, new PermissionUtils.PermissionResultCallback() {
                    @Override
                    public void onPermissionsGranted(@NonNull String[] permissions) {
                        // Calendars are loaded only when both the read and write permissions came
                        // back granted. A partial grant leaves the screen as it is.
                        if (permissions.length == 2) {
                            // Each outcome is posted to a new Handler, so the UI work runs after
                            // the result callback returns rather than inside it.
                            new Handler().post(() -> onGranted());
                        }
                    }

                    @Override
                    public void onPermissionsDenied(@NonNull String[] permissions) {
                        new Handler().post(() -> onDenied());
                    }

                    @Override
                    public void onPermissionsDeniedPermanently(@NonNull String[] permissions) {
                        // The first permanent denial is handled like an ordinary denial and flips
                        // the stored flag. Later ones show the rationale dialog and take the
                        // settings-return path.
                        boolean isFirstDeny = AppSettings.isFirstCalendarPermissionDenied(getApplicationContext());
                        if (isFirstDeny) {
                            AppSettings.setFirstCalendarPermissionDenied(getApplicationContext(), false);
                            onPermissionsDenied(permissions);
                        } else {
                            new Handler().post(() -> onDeniedPermanently());
                        }
                    }
                    
                    private void onGranted() {
                        loadCalendars();
                    }

                    private void onDenied() {
                        resetPermissionDenied();
                    }

                    private void onDeniedPermanently() {
                        CancelableDialog newFragment =
                            CancelableDialog.newInstance(getString(R.string.permission_rationale_title),
                                getString(R.string.calendar_permissions_rationale_message));
                        newFragment.showWithTransaction(getSupportFragmentManager(), null, true);

                        prepareSettingsReturn();
                    }
                });
                break;
        }
    }

    /**
     * Used on denial: the toast fires because calendars has just been set to null, and the spinner
     * update disables both the spinner and the save button.
     */
    public final void resetPermissionDenied() {
        calendars = null;
        showCalendarRegistrationError();
        updateCalendarSpinner();
        permissionRequesting = false;
    }

    /**
     * getOwnedCalendars may return an empty map. updateCalendarSpinner then disables saving, just
     * as it does for a denial.
     */
    public final void loadCalendars() {
        calendars = calendarProvider.getOwnedCalendars();
        updateCalendarSpinner();
        permissionRequesting = false;
    }

    public final void prepareSettingsReturn() {
        calendars = null;
        updateCalendarSpinner();
        permissionRequesting = false;
        returnedFromSettings = true;
    }

    public final void showCalendarRegistrationError() {
        if (MapUtils.isEmpty(calendars)) {
            ToastUtils.show(getApplicationContext(), "ご利用の端末では、カレンダーへ登録できません");
        }
    }

    /**
     * The save button's enabled state follows the same emptiness check as the spinner, which keeps
     * the save path from starting with no calendar to pick.
     */
    public final void updateCalendarSpinner() {
        if (MapUtils.isEmpty(calendars)) {
            calendarSpinner.setEnabled(false);
            saveButton.setEnabled(false);
        } else {
            calendarSpinner.setEnabled(true);
            saveButton.setEnabled(true);
            // A new adapter is built on each call, so reloading replaces the list instead of
            // adding to it.
            ArrayAdapter<String> calendarAdapter = new ArrayAdapter<>(this, R.layout.spinner_item);
            for (Map.Entry<Integer, String> entry : calendars.entrySet()) {
                calendarAdapter.add(entry.getValue());
            }
            calendarSpinner.setAdapter(calendarAdapter);
        }
    }

    private void showStartDatePicker(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Dialog,
                (view, year, monthOfYear, dayOfMonth) -> setStartDate(view, year, monthOfYear, dayOfMonth),
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        // A transparent window background lets the Theme_Dialog picker draw without the default
        // dialog frame behind it.
        Window window = dialog.getWindow();
        if (null != window) {
            Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(backgroundDrawable);
        }
        dialog.show();
        // The buttons exist only once the dialog is shown, so getButton must come after show().
        Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setText(R.string.done);
        Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNeg.setText(R.string.cancel);
    }

    private void setStartDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change; the hour and minute already in startCalendar stay.
        startCalendar.set(year, monthOfYear, dayOfMonth);
        // When the new start passes the end, the end is moved to a copy of the start, giving an
        // empty range. An end that is still later is left untouched.
        if (startCalendar.after(endCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
            endDate = endCalendar.getTime();
            updateEndDisplay();
        }
        startDate = startCalendar.getTime();
        updateStartDisplay();
    }

    public void updateStartDisplay() {
        startDateButton.setText(formatInZone("yyyy/MM/dd (EEE)", startCalendar, startDate));
        startTimeButton.setText(formatInZone("HH:mm", startCalendar, startDate));
    }

    /**
     * The formatter takes the Calendar's zone rather than the device's, so labels show the same
     * wall-clock values the pickers edit.
     */
    private static String formatInZone(String pattern, Calendar zoneSource, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(zoneSource.getTimeZone());
        return sdf.format(date);
    }

    private void showStartTimePicker(View v) {
        TimePickerDialog dialog = new TimePickerDialog(this, android.R.style.Theme_Dialog,
                (view, hourOfDay, minute) -> setStartTime(view, hourOfDay, minute),
                startCalendar.get(Calendar.HOUR_OF_DAY),
                startCalendar.get(Calendar.MINUTE),
                true);
        Window window = dialog.getWindow();
        if (null != window) {
            Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(backgroundDrawable);
        }
        dialog.show();
        Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setText(R.string.done);
        Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNeg.setText(R.string.cancel);
    }

    private void setStartTime(TimePicker view, int hourOfDay, int minute) {
        startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        startCalendar.set(Calendar.MINUTE, minute);
        if (startCalendar.after(endCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
            endDate = endCalendar.getTime();
            updateEndDisplay();
        }
        startDate = startCalendar.getTime();
        updateStartDisplay();
    }

    private void showEndDatePicker(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Dialog,
                (view, year, monthOfYear, dayOfMonth) -> setEndDate(view, year, monthOfYear, dayOfMonth),
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));
        Window window = dialog.getWindow();
        if (null != window) {
            Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(backgroundDrawable);
        }
        dialog.show();
        Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setText(R.string.done);
        Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNeg.setText(R.string.cancel);
    }

    private void setEndDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        endCalendar.set(year, monthOfYear, dayOfMonth);
        // An end set before the start is replaced by a copy of the start instead of being
        // rejected, so the range never runs backwards.
        if (startCalendar.after(endCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
        }
        endDate = endCalendar.getTime();
        updateEndDisplay();
    }

    public void updateEndDisplay() {
        endDateButton.setText(formatInZone("yyyy/MM/dd (EEE)", endCalendar, endDate));
        endTimeButton.setText(formatInZone("HH:mm", endCalendar, endDate));
    }

    private void showEndTimePicker(View v) {
        TimePickerDialog dialog = new TimePickerDialog(this, android.R.style.Theme_Dialog,
                (view, hourOfDay, minute) -> setEndTime(view, hourOfDay, minute),
                endCalendar.get(Calendar.HOUR_OF_DAY),
                endCalendar.get(Calendar.MINUTE),
                true);
        Window window = dialog.getWindow();
        if (null != window) {
            Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(backgroundDrawable);
        }
        dialog.show();
        Button btnPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPos.setText(R.string.done);
        Button btnNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNeg.setText(R.string.cancel);
    }

    private void setEndTime(TimePicker view, int hourOfDay, int minute) {
        endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        endCalendar.set(Calendar.MINUTE, minute);
        if (startCalendar.after(endCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
        }
        endDate = endCalendar.getTime();
        updateEndDisplay();
    }

    /**
     * Only the time buttons are hidden; the stored times stay, and registerEvent overrides the
     * hours when the box is checked.
     */
    private void onAllDayChanged(CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            startTimeButton.setVisibility(View.GONE);
            endTimeButton.setVisibility(View.GONE);
        } else {
            startTimeButton.setVisibility(View.VISIBLE);
            endTimeButton.setVisibility(View.VISIBLE);
        }
    }

    private void onSaveClicked(View v) {
        // The screen closes only when both the event and its reminder were stored. On failure a
        // dialog has already been shown and the form stays open.
        if (registerEvent()) {
            finish();
        }
    }

    public boolean registerEvent() {
        // Set calendar
        int cid = 0;
        int selectedPos = calendarSpinner.getSelectedItemPosition();
        int count = 0;
        // The calendar id is the key of the entry whose position in the map equals the spinner's
        // selected position. If no entry matches, cid stays 0.
        outer: for (Map.Entry<Integer, String> entry : calendars.entrySet()) {
            if (count == selectedPos) {
                cid = entry.getKey().intValue();
                break outer;
            }
            count++;
        }

        // Set reminder
        int reminderMin = reminderMinutes[reminderSpinner.getSelectedItemPosition()];

        getContentResolver();

        // event insert
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, cid);

        String title = titleEdit.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            values.put(CalendarContract.Events.TITLE, title);
        }

        String location = locationEdit.getText().toString();
        if (!TextUtils.isEmpty(location)) {
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
        }

        String description = descriptionEdit.getText().toString();
        if (!TextUtils.isEmpty(description)) {
            values.put(CalendarContract.Events.DESCRIPTION, description);
        }

        // A fresh calendar in the same zone is used so the all-day adjustments do not change
        // startCalendar or endCalendar.
        Calendar calendar = CalendarUtils.getTokyoCalendar();

        calendar.setTime(startDate);
        if (allDayCheckBox.isChecked()) {
            // For all-day events the start is pinned to noon. The end is pinned to noon of the day
            // after the chosen end date, so a single-day event spans 24 hours from noon to noon.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
        }
        values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());

        calendar.setTime(endDate);
        if (allDayCheckBox.isChecked()) {
            calendar.add(Calendar.DATE, +1);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
        }
        values.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis());

        // The zone id is taken from the same calendar that produced DTSTART and DTEND, so the
        // stored times and zone agree.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
        if (allDayCheckBox.isChecked()) {
            values.put(CalendarContract.Events.ALL_DAY, 1);
        }

        // A choice of 0 or fewer minutes means no reminder: HAS_ALARM is left unset and no
        // reminder row is inserted.
        boolean hasReminder = (reminderMin > 0);
        if (hasReminder) {
            values.put(CalendarContract.Events.HAS_ALARM, 1);
        }

        Uri uri = calendarProvider.insertEvent(values);
        if (null == uri) {
            MessageDialog.newInstanceFromText("イベントの登録ができません。").show(getSupportFragmentManager(), null);
            return false;
        }

        // reminders insert
        if (hasReminder) {
            values = new ContentValues();
            // The new event's id is read from the last path segment of the URI that the event
            // insert returned.
            values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            values.put(CalendarContract.Reminders.MINUTES, reminderMin);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri reminderUri = calendarProvider.insertReminder(values);
            // The event row is already inserted at this point and is removed again when the
            // reminder insert fails.
            if (null == reminderUri) {
                getContentResolver().delete(uri, null, null);
                MessageDialog.newInstanceFromText("通知設定の登録ができませんでした。").show(getSupportFragmentManager(), null);
                return false;
            }
        }

        ToastUtils.show(getApplicationContext(), "イベントを登録しました。");

        return true;
    }
}
