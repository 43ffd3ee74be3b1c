package dates;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the search conditions.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The same day at 00:00:00.000 in the default time zone (a stay date carries no time of day).
     */
    public static Date stripTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
