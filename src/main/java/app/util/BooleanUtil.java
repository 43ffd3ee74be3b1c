package app.util;

/**
 * Null-safe reading of the Boolean values that arrive from Flutter calls and condition maps.
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /** True only for Boolean.TRUE; null and false give false. */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
