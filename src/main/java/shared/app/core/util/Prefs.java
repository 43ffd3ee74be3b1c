/*
 * Static reads and writes on the app's default SharedPreferences from AppSettings, mostly under
 * the keys below. Writes use apply, so they are queued and return at once. getDpTopFlag reads
 * through AppSettings instead of a key here.
 */
package shared.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.AppSettings;

/** The top screen's stored values. */
public final class Prefs {

    /**
     * Stored as text; the getter returns null until a start date is written.
     */
    private static final String KEY_WEEK_BANNER_START = "week_banner_start_date";
    private static final String KEY_WEEK_BANNER_NEW = "week_banner_new";
    private static final String KEY_WEEK_BANNER_COUNT = "week_banner_displayed_count";
    private static final String KEY_LAST_CONSIDER_PLAN_CLOSED = "last_consider_plan_closed";
    private static final String KEY_OPTIONAL_SECTION_HIDDEN = "top_optional_section_hidden";
    private static final String KEY_CONFIG_VALUE = "top_config_value";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return AppSettings.getDefaultPreferences(context);
    }

    public static String getWeekBannerStartDate(Context context) {
        return prefs(context).getString(KEY_WEEK_BANNER_START, null);
    }

    public static void setWeekBannerStartDate(Context context, String date) {
        prefs(context).edit().putString(KEY_WEEK_BANNER_START, date).apply();
    }

    /** A new campaign resets the count of times its banner was shown. */
    public static void setWeekBannerNew(Context context, boolean isNew) {
        // The flag and the count go into one editor, so one apply writes both.
        SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_WEEK_BANNER_NEW, isNew);
        if (isNew) {
            editor.putInt(KEY_WEEK_BANNER_COUNT, 0);
        } else {
            // Each call with false adds one to the stored count. A new campaign writes 0, and two
            // later calls with false leave 2.
            editor.putInt(KEY_WEEK_BANNER_COUNT, getWeekBannerDisplayedCount(context) + 1);
        }
        editor.apply();
    }

    public static int getWeekBannerDisplayedCount(Context context) {
        return prefs(context).getInt(KEY_WEEK_BANNER_COUNT, 0);
    }

    public static void setLastConsiderPlanClosed(Context context) {
        // Only ever writes true; nothing here sets it back.
        prefs(context).edit().putBoolean(KEY_LAST_CONSIDER_PLAN_CLOSED, true).apply();
    }

    /** The activity (leisure) service's top page, from the app settings. */
    public static String getActivitySiteUrl(Context context) {
        // Read by a literal key rather than a constant, and null when the settings have not stored
        // it.
        return prefs(context).getString("leisure_url_top", null);
    }

    /** The pack service's wire type from the app settings: "0" sends the pack row to the web site. */
    public static String getDpTopFlag(Context context) {
        return AppSettings.getTopPackWireType(context);
    }

    public static boolean isOptionalSectionHidden(Context context) {
        return prefs(context).getBoolean(KEY_OPTIONAL_SECTION_HIDDEN, false);
    }

    public static String getConfigValue(Context context) {
        return prefs(context).getString(KEY_CONFIG_VALUE, null);
    }
}
