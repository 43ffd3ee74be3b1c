/*
 * Calendar helpers for a search screen that build day boundaries, compare dates at day precision
 * and turn Calendar values into the calendar library's Date type for an asynchronous fetch. Most
 * comparisons first zero the time fields with clearTimeOfDay so that only the day counts. Several
 * use the Asia/Tokyo zone from getTokyoCalendar rather than the device zone. Methods that change a
 * passed Calendar work on a clone, except clearTimeOfDay.
 */
package app.search;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import net.brisavik.android.calendar.vo.Date;
import app.calendar2.CalendarSetup;

public final class CalendarUtils {
    public static Calendar getSixMonthsAheadCalendar() {
        Calendar sixMonthsAhead = Calendar.getInstance();
        // Time is cleared before adding, so the result is device-zone midnight six months ahead; a
        // day past the target month's end is clamped, e.g. 31 becomes 30.
        clearTimeOfDay(sixMonthsAhead);
        sixMonthsAhead.add(Calendar.MONTH, 6);
        return sixMonthsAhead;
    }

    public static void fetchAvailableDates(@NonNull final Calendar start, @NonNull final Calendar end, final DateListCallback callback) {
        final int startYear = start.get(Calendar.YEAR);
        // Calendar months run 0 to 11, while the Date built below is given 1 to 12.
        final int startMonth = start.get(Calendar.MONTH) + 1;
        final int startDay = start.get(Calendar.DAY_OF_MONTH);
        final int endYear = end.get(Calendar.YEAR);
        final int endMonth = end.get(Calendar.MONTH) + 1;
        final int endDay = end.get(Calendar.DAY_OF_MONTH);

        CalendarSetup.fetchDates(new Date(startYear, startMonth, startDay),
                new Date(endYear, endMonth, endDay),
                dates -> notifyCallback(callback, dates));
    }

    public static Calendar getTokyoCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    /**
     * Mutates the argument in place: the date and zone stay, and the time becomes midnight.
     */
    public static void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Calendar getLastDayOfMonthAfterYear(Calendar object) {
        final Calendar endDay = (Calendar) object.clone();
        // The month stays the same a year on, then the day moves to that month's end: day 10 of
        // April becomes day 30 of April next year.
        endDay.add(Calendar.MONTH, 12);
        endDay.set(Calendar.DATE, endDay.getActualMaximum(Calendar.DATE));
        return endDay;
    }

    public static int daysBetween(Calendar startDate, Calendar endDate) {
        // Computes start minus end, so the result is positive when startDate is later; division
        // truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
        return (int) ((startDate.getTimeInMillis() - endDate.getTimeInMillis()) / (1000L * 60 * 60 * 24));
    }

    /**
     * Monday-first index: Monday is 0 through Sunday as 6.
     */
    public static int getWeekIndex(@NonNull Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int index = 0;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                index = 6;
                break;
            case Calendar.MONDAY:
                index = 0;
                break;
            case Calendar.TUESDAY:
                index = 1;
                break;
            case Calendar.WEDNESDAY:
                index = 2;
                break;
            case Calendar.THURSDAY:
                index = 3;
                break;
            case Calendar.FRIDAY:
                index = 4;
                break;
            case Calendar.SATURDAY:
                index = 5;
                break;
        }
        return index;
    }

    public static int getCurrentMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 日付のリストに、指定された日付が存在するかどうか調べる
     * @param dates 日付のリスト
     * @param date 存在するかどうか調べる日付(時間に対する値は調べない)
     * @return 指定された日付が存在する場合はtrue、無い場合はfalse
     */
    public static boolean containsDate(@NonNull List<net.brisavik.android.calendar.vo.Date> dates, java.util.Date date) {
        if (dates.isEmpty() || null == date) {
            return false;
        }

        // The date becomes its yyyyMMdd value as an int in the device zone and is matched against
        // each entry's toDateInt(), so its time of day is ignored.
        final DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        int dateInt = Integer.parseInt(format.format(date));
        for (final net.brisavik.android.calendar.vo.Date calendarDate : dates) {
            if (calendarDate.toDateInt() == dateInt) {
                return true;
            }
        }

        return false;
    }

    /**
     * 指定された日付が制限日以降か
     * @param date 日付
     * @return 制限日以降の場合はtrue、それ以外の場合はfalse
     */
    public static boolean isBeforeLimitDate(java.util.Date date) {
        // 現在日付から1年1ヶ月後の月の1日を算出
        final Calendar beforeLimitDate = getTokyoCalendar();
        // The limit is Tokyo midnight on the first of the month one year and one month ahead, e.g.
        // from the 20th of May it is the 1st of June next year; dates on or after it return true.
        clearTimeOfDay(beforeLimitDate);
        beforeLimitDate.add(Calendar.YEAR, 1);
        beforeLimitDate.add(Calendar.MONTH, 1);
        beforeLimitDate.set(Calendar.DAY_OF_MONTH, beforeLimitDate.getActualMinimum(Calendar.DAY_OF_MONTH));

        // 指定された日付の0時0分0秒
        final Calendar givenDate = getTokyoCalendar();
        givenDate.setTime(date);
        clearTimeOfDay(givenDate);

        return (beforeLimitDate.getTimeInMillis() <= givenDate.getTimeInMillis());
    }

    /**
     * 指定された日付が本日より前か
     * @param date 日付
     * @return 指定日が本日より前の場合はtrue、それ以外の場合はfalse
     */
    public static boolean isBeforeToday(java.util.Date date) {
        final Calendar today = getTokyoCalendar();
        clearTimeOfDay(today);

        // The clone carries the Tokyo zone to the input; the result is true only for days strictly
        // before today.
        final Calendar inputDate = (Calendar) today.clone();
        inputDate.setTime(date);
        clearTimeOfDay(inputDate);

        return (today.getTimeInMillis() > inputDate.getTimeInMillis());
    }

    public static boolean isWithinRange(Calendar target, Calendar start, int daysRange) {
        if (target == null || start == null) {
            return false;
        }

        Calendar targetDate = (Calendar) target.clone();
        Calendar startDate = (Calendar) start.clone();
        clearTimeOfDay(targetDate);
        clearTimeOfDay(startDate);

        Calendar dayBeforeStartDate = (Calendar) startDate.clone();
        Calendar endDate = (Calendar) startDate.clone();
        dayBeforeStartDate.add(Calendar.DATE, -1);
        endDate.add(Calendar.DATE, daysRange);

        // Start is inclusive and end exclusive: daysRange 3 from day 10 matches days 10 to 12 but
        // not 13. Both arguments are cloned first, so the callers' calendars stay unchanged.
        return targetDate.after(dayBeforeStartDate) && targetDate.before(endDate);
    }

    /**
     * Returns Unit so the CalendarSetup.fetchDates lambda has a unit result.
     */
    public static Unit notifyCallback(DateListCallback callback, java.util.List<Date> dates) {
        callback.onDatesLoaded(dates);
        return Unit.INSTANCE;
    }

    public interface DateListCallback {
        void onDatesLoaded(List<net.brisavik.android.calendar.vo.Date> dates);
    }
}
