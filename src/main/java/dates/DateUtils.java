package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

    /**
     * The date text re-written from one pattern to another, e.g. "2024/1/5 9:3:7" with
     * "yyyy/MM/dd H:m:s" to "yyyy/MM/dd HH:mm:ss" gives "2024/01/05 09:03:07". Text that does not
     * parse (or null) is returned as it is.
     */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        if (text == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return text;
        }
    }
}
