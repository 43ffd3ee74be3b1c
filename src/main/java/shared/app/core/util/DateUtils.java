package shared.app.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates read and written with one pattern (the banner dates and the stored campaign start). */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date parse(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(pattern, Locale.JAPAN).parse(text);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.JAPAN).format(date);
    }
}
