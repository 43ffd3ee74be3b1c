package app.net;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the DP calendar.
 */
public final class DateUtils2 {

    private DateUtils2() {
    }

    /**
     * The start of the given day in the default time zone; month is 0-based as in Calendar.
     */
    public static Date createDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
}
