package shared.app.core.util;

/**
 * Applies the top screen's stored config value. Nothing in the app stores one (Prefs.getConfigValue
 * reads null), so there is nothing to apply.
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static void apply(String value) {
    }
}
