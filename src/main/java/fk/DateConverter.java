package fk;

import java.util.Calendar;
import java.util.Date;

/**
 * Date conversions of the sightseeing calendar and filter screens.
 */
public final class DateConverter {

    private DateConverter() {
    }

    /** A calendar in the default time zone set to the given date. */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
