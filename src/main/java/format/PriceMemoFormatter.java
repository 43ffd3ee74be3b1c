package format;

/**
 * Null-safe string helpers for texts from the servers (price memos, codes, picture URLs): an empty
 * value is null or "", and an empty value shows the given default instead.
 */
public final class PriceMemoFormatter {

    private PriceMemoFormatter() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isPresent(CharSequence value) {
        return !isEmpty(value);
    }

    /** The value, or the default when the value is empty. */
    public static String format(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    public static String defaultIfEmpty(String value, String defaultValue) {
        return format(value, defaultValue);
    }

    public static String formatRange(String range, String defaultRange) {
        return format(range, defaultRange);
    }

    public static String orDefault(String value, String defaultValue) {
        return format(value, defaultValue);
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return format(value, defaultValue);
    }

    public static String textOrDefault(String value, String defaultValue) {
        return format(value, defaultValue);
    }

    /** The value, or the default only when the value is null. */
    public static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String firstNonEmpty(String first, String second) {
        return format(first, second);
    }

    /** The plan's picture, or the hotel's when the plan has none. */
    public static String pickPictureUrl(String planPictureUrl, String hotelPictureUrl) {
        return format(planPictureUrl, hotelPictureUrl);
    }

    /** A picture URL to store or load: never null. */
    public static String normalize(String url) {
        return url == null ? "" : url;
    }

    public static String toPictureUrl(String url) {
        return normalize(url);
    }

    public static boolean isSameCode(String code, String expected) {
        return code == null ? expected == null : code.equals(expected);
    }

    public static boolean isSame(String a, String b) {
        return isSameCode(a, b);
    }

    public static boolean equalsValue(String a, String b) {
        return isSameCode(a, b);
    }

    public static boolean startsWith(String value, String prefix) {
        return value != null && prefix != null && value.startsWith(prefix);
    }

    public static boolean hasPrefix(String value, String prefix) {
        return startsWith(value, prefix);
    }

    /** The items' string forms joined by the separator; "" for no items. */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
