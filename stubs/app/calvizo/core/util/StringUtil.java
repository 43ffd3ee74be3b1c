// Stand-in for the PUSNA push library's StringUtil (calvizo.core.util; no registry serves it).
package calvizo.core.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** True when text has a character other than whitespace. */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
