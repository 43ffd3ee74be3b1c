/*
 * Parses date text against a SimpleDateFormat pattern in a given locale and time zone, returning
 * null for an empty pattern or text and throwing ParseException when the text does not match.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

    @Nullable
    public static Date parseGmtDate(@NonNull String pattern, @NonNull String dateText, @NonNull Locale locale) throws ParseException {
        return parseDate(pattern, dateText, locale, TimeZone.getTimeZone("GMT"));
    }

    @Nullable
    public static Date parseDate(@NonNull String pattern, @NonNull String dateText, @NonNull Locale locale, @NonNull TimeZone timeZone) throws ParseException {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(dateText)) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        sdf.setTimeZone(timeZone);
        // A Gregorian calendar bound to the same zone and locale replaces the locale's default
        // calendar, so fields are read in the Gregorian system and the given zone.
        sdf.setCalendar(new GregorianCalendar(timeZone, locale));
        return sdf.parse(dateText);
    }
}
