package net.brisavik.android.util;

/**
 * Text preparation for display in a web page.
 */
public final class DisplayTextUtils {

    private DisplayTextUtils() {
    }

    /** Replaces each line feed with lf and each carriage return with cr. */
    public static String replaceLineBreaks(String text, String lf, String cr) {
        if (text == null) {
            return null;
        }
        return text.replace("\n", lf).replace("\r", cr);
    }
}
