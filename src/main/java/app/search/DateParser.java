/*
 * Parses date text into a DateRange whose start is pinned to 10:00 and whose end is pinned to
 * 17:00. parseDateRange splits the text into a start and an optional end at a separator character,
 * and fills in any year or month missing from the end using the start. parseCompactDate reads a
 * single yyyyMMdd day and uses it for both ends. Both methods return null for null input or for a
 * start that cannot be parsed.
 */
package app.search;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateParser {
    public static DateRange parseDateRange(String text) {
        if (text == null) {
            return null;
        } else {
            // start and end are separated by a full-width tilde
            int separatorIndex = text.indexOf(65374);
            String startText;
            String endText;
            // When the separator is the last character, endText stays null, so the range ends on
            // the start day.
            if (separatorIndex >= 0) {
                startText = text.substring(0, separatorIndex);
                separatorIndex = separatorIndex + 1;
                if (text.length() > separatorIndex) {
                    endText = text.substring(separatorIndex);
                } else {
                    endText = null;
                }
            } else {
                startText = text;
                endText = null;
            }

            // The start and the end share this one format, so the end text must be completed to
            // the full year-month-day form before it is parsed.
            DateFormat format = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5", Locale.getDefault());
            DateRange range = new DateRange();
            if (endText != null) {
                // cut off anything following the day character
                int dayIndex = endText.indexOf(26085);
                // Truncation and the includesDayEnd flag happen only when something follows the
                // day character. A day character in the last position leaves both the text and the
                // flag unchanged.
                if (dayIndex >= 0 && dayIndex + 1 < endText.length()) {
                    dayIndex = endText.indexOf(26085);
                    endText = endText.substring(0, dayIndex + 1);
                    range.includesDayEnd = true;
                }
            }

            try {
                range.start = format.parse(startText);
            } catch (ParseException e) {
                // An unparseable start fails the whole range, whereas an unparseable end is only
                // dropped.
                return null;
            }

            Calendar calendar = Calendar.getInstance();
            if (endText != null) {
                calendar.setTime(range.start);
                StringBuffer buffer = new StringBuffer(11);
                // the end may omit year and month; take them from the start
                if (endText.indexOf(24180) == -1) {
                    // Calendar.get(1) is the year and get(2) is the zero-based month, hence the +
                    // 1. A start in month index 2 contributes 3.
                    buffer.append(calendar.get(1));
                    buffer.append('\u5e74');
                }

                if (endText.indexOf(26376) == -1) {
                    buffer.append(calendar.get(2) + 1);
                    buffer.append('\u6708');
                }

                buffer.append(endText);

                try {
                    range.end = format.parse(buffer.toString());
                } catch (ParseException e) {
                    // Dropping the end here makes the code below fall back to the start day.
                    range.end = null;
                }
            }

            // Field 11 is the hour of day and field 12 is the minute, so the start becomes 10:00
            // on its own day.
            calendar.setTime(range.start);
            calendar.set(11, 10);
            calendar.set(12, 0);
            range.start = calendar.getTime();
            // If end is null, the calendar still holds the start day, so end becomes the start day
            // at 17:00. Otherwise end becomes the parsed end day at 17:00.
            if (range.end != null) {
                calendar.setTime(range.end);
            }

            calendar.set(11, 17);
            calendar.set(12, 0);
            range.end = calendar.getTime();
            return range;
        }
    }

    public static DateRange parseCompactDate(String text) {
        if (text == null) {
            return null;
        } else {
            DateRange range = new DateRange();
            Calendar calendar = Calendar.getInstance();
            // The labeled block lets a parse failure jump straight to the null return below.
            parse: {
                Date date;
                try {
                    date = (new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).parse(text);
                } catch (ParseException e) {
                    break parse;
                }

                calendar.setTime(date);
                // Start and end share the parsed day, at 10:00 and 17:00 respectively.
                calendar.set(11, 10);
                calendar.set(12, 0);
                range.start = calendar.getTime();
                calendar.set(11, 17);
                calendar.set(12, 0);
                range.end = calendar.getTime();
                return range;
            }

            range = null;
            return range;
        }
    }
}
