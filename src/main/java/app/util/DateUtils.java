package app.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers for values the servers give in Japan time.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Shifts an instant so that, read in the device's time zone, it shows the wall-clock time of
     * Japan at that instant. Dates parsed from the servers' "yyyy/MM/dd" text land on device-local
     * midnight, so they compare with the result day for day in Japan time.
     */
    public static Date toJapanTime(Date date) {
        long time = date.getTime();
        int difference = TimeZone.getTimeZone("Asia/Tokyo").getOffset(time) - TimeZone.getDefault().getOffset(time);
        return new Date(time + difference);
    }
}
