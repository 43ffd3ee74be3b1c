package app.util;

/**
 * Reads decimal integers from API and intent text.
 */
public final class IntParser {

    private IntParser() {
    }

    /**
     * Whether the text is a whole decimal int (an optional sign, then digits); null, empty,
     * decimal or out-of-range text is not.
     */
    public static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The text's int value, or 0 when it is not an integer.
     */
    public static int toInt(String text) {
        return isInteger(text) ? Integer.parseInt(text) : 0;
    }
}
