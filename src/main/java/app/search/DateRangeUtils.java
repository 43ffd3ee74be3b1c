/*
 * Turns dates and yyyyMMdd strings into Tokyo-midnight calendars and checks whether the span from
 * an input date over a given number of days fits inside a start and end date; a separate helper
 * opens CashlessLPActivity.
 */
package app.search;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.brisavik.android.activity.CashlessLPActivity;

public class DateRangeUtils {

    public static Calendar toStartOfDay(@Nullable Date date) {
        final Calendar dayStart = CalendarUtils.getTokyoCalendar();
        dayStart.setTime(date);
        CalendarUtils.clearTimeOfDay(dayStart);
        return dayStart;
    }

    public static Calendar toDayOffset(@Nullable Date date, int dateOffset) {
        final Calendar dayOffset = CalendarUtils.getTokyoCalendar();
        dayOffset.setTime(date);
        CalendarUtils.clearTimeOfDay(dayOffset);
        // The offset is applied after clearing the time, so a date at 23:00 with offset 2 yields
        // midnight two days later.
        dayOffset.add(Calendar.DAY_OF_MONTH, dateOffset);
        return dayOffset;
    }


    public static Calendar parseDate(@Nullable String dateStr) {
        final DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        format.setTimeZone(CalendarUtils.getTokyoCalendar().getTimeZone());
        Calendar calendar = null;
        try {
            final Date date = format.parse(dateStr);
            calendar = CalendarUtils.getTokyoCalendar();
            calendar.setTime(date);
            // On a parse failure the method returns null, and callers must check for it.
            CalendarUtils.clearTimeOfDay(calendar);
        } catch (ParseException ignore) {
        }

        return calendar;
    }

    public static void openCashlessLp(@NonNull Activity activity, boolean isFromDetailPage) {
        final Intent intent = new Intent(activity, CashlessLPActivity.class);
        intent.putExtra("key_is_show_action_button", isFromDetailPage);
        activity.startActivity(intent);
    }

    public static boolean isInDateRange(@Nullable Date inputDate, int days, @Nullable String startDate, @Nullable String endDate, boolean ignore) {
        // Here ignore or a null input date counts as in range, while a missing or unparseable
        // bound counts as out.
        if (ignore || null == inputDate) {
            return true;
        }
        if (null == startDate || null == endDate) {
            return false;
        }
        final Calendar inputDateStart = DateRangeUtils.toStartOfDay(inputDate);
        final Calendar inputDateEnd = DateRangeUtils.toDayOffset(inputDate, days);
        final Calendar startDateCal = DateRangeUtils.parseDate(startDate);
        final Calendar endDateCal = DateRangeUtils.parseDate(endDate);
        if (null == startDateCal || null == endDateCal) {
            return false;
        }
        // Both bounds are inclusive. All four calendars come from getTokyoCalendar, so equals
        // matches the same midnight: input day 10 with days 2 spans 10 to 12 and fits a start of
        // 10 and an end of 12.
        return (inputDateStart.after(startDateCal) || inputDateStart.equals(startDateCal)) &&
                (inputDateEnd.before(endDateCal) || inputDateEnd.equals(endDateCal));
    }
}
