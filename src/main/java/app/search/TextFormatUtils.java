/*
 * Formats a year-month-day date with Japanese unit characters, prefixes an author with "by ", and
 * replaces line breaks with spaces.
 */
package app.search;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class TextFormatUtils {
    /**
     * Built from the system line separator, so only that exact sequence is matched, not every kind
     * of line break.
     */
    public static final Pattern NEWLINE_PATTERN = Pattern.compile(System.getProperty("line.separator"));

    /**
     * Each null part is left out together with its unit character, and all null parts give an
     * empty string.
     */
    public static String formatDate(String year, String month, String day) {
        StringBuilder sb = new StringBuilder(11);
        if (year != null) {
            sb.append(year);
            sb.append('年');
        }
        if (month != null) {
            sb.append(month);
            sb.append('月');
        }
        if (day != null) {
            sb.append(day);
            sb.append('日');
        }
        return sb.toString();
    }

    public static String formatAuthor(String author) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(author)) {
            sb.append("by ");
            sb.append(author);
        }
        return sb.toString();
    }

    public static String stripLineBreaks(String text) {
        // Null or empty text is returned as it is.
        return !TextUtils.isEmpty(text) ? NEWLINE_PATTERN.matcher(text).replaceAll(" ") : text;
    }
}
