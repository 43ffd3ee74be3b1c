/*
 * Reporting helpers: a fixed, read-only table of length limits keyed by field name, and a function
 * that puts the current time in front of a string and Base64-encodes the result.
 */
package appupdate;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import calvizo.core.exception.R2SystemException;

public final class ReportUtils {
    /**
     * Wrapped as unmodifiable, so any put on it throws UnsupportedOperationException.
     */
    public static final Map<String, Integer> FIELD_MAX_LENGTHS;

    static {
        Map<String, Integer> map = new HashMap<>();

        map.put("versionName", 20);
        map.put("stackTrace", 8000);

        FIELD_MAX_LENGTHS = Collections.unmodifiableMap(map);
    }

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static String encodeWithTimestamp(String original) throws R2SystemException {

        try {

            // The millisecond timestamp and the input are joined by a newline, so the decoded key
            // reads as a timestamp line followed by the original text.
            String origTimestamp = System.currentTimeMillis() + "\n" + original;
            // NO_WRAP keeps the output free of line breaks, so it can be used as a single query
            // value.
            String encoded = Base64.encodeToString(origTimestamp.getBytes("UTF-8"), Base64.NO_WRAP);

            return encoded;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            throw new R2SystemException(e);
        }
    }
}
