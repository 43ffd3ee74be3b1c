/*
 * Represents one calendar day. The constructor parses the server's yyyy/MM/dd string once, in the
 * time zone of CalendarUtils.getTokyoCalendar(), and each query builds a fresh calendar from that
 * date. A null stayDate marks input that was missing or unparseable, and CouponCalendarClient
 * drops such days.
 */
package net.brisavik.android.rest.coupon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.search.CalendarUtils;

public class CouponCalendarModel {

    /**
     * 宿泊日
     */
    private Date stayDate;

    /**
     * 利用可能フラグ
     */
    private boolean canUseFlg;

    /**
     * コンストラクタ
     *
     * @param stayDate  宿泊日文字列
     * @param canUseFlg 利用可能フラグ
     */
    public CouponCalendarModel(String stayDate, boolean canUseFlg) {
        if (stayDate != null) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range field such as month
                // 13 rolls over into the next year instead of failing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                format.setTimeZone(CalendarUtils.getTokyoCalendar().getTimeZone());
                this.stayDate = format.parse(stayDate);
            } catch (ParseException e) {
                this.stayDate = null;
            }
        }
        this.canUseFlg = canUseFlg;
    }

    /**
     * stayDate must be non-null here, since Calendar.setTime throws NullPointerException on null.
     */
    private Calendar getCalendarInstance() {
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        calendar.setTime(stayDate);
        return calendar;
    }

    /**
     * stayDate を YYYY年M月 の形式で取得
     */
    public String getYearMonth(){
        // Calendar.MONTH is zero-based, hence the added one.
        return getCalendarInstance().get(Calendar.YEAR) + "年" + (getCalendarInstance().get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * stayDate を DD の形式で取得
     */
    public int getDay(){
        return getCalendarInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * stayDate を EEE の形式で取得 (Calendar.SUNDAY, Calendar.MONDAY のような int が返る)
     */
    public int getWeek() {
        return getCalendarInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 現在月の最終日かどうか
     */
    public boolean isLastDayOfMonth() {
        // getActualMaximum follows the real month length, so day 29 is the last day of a leap-year
        // February and day 28 is not.
        return getDay() == getCalendarInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public boolean getCanUseFlg() {
        return canUseFlg;
    }

    /**
     * 今日もしくはそれ以降かどうか
     */
    public boolean isTodayOrFuture() {
        Calendar today = CalendarUtils.getTokyoCalendar();
        // Both sides go through clearTimeOfDay before the comparison, so a stay date of today
        // counts as true whatever the hour.
        CalendarUtils.clearTimeOfDay(today);
        Calendar stayDay = getCalendarInstance();
        CalendarUtils.clearTimeOfDay(stayDay);
        return today.getTimeInMillis() <= stayDay.getTimeInMillis();
    }

    public Date getStayDate() {
        return stayDate;
    }
}
