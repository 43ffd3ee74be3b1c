package net.brisavik.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Timestamps and the recommended-hotel list settings kept in the default preferences. */
public final class PreferenceUtils {

    /** How long a fetched list stays fresh. */
    private static final long LIFETIME = 24L * 60 * 60 * 1000;

    private PreferenceUtils() {
    }

    /** Whether the time stored under key is more than a day ago (or missing). */
    public static boolean isExpired(Context context, String key) {
        long stored = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
        return System.currentTimeMillis() - stored > LIFETIME;
    }

    /** The recommended hotels' codes, ":"-separated ("" when none are kept). */
    public static String getRecommendHotelIds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("recommend_hotel_ids", "");
    }

    public static void clearRecommendHotelIds(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("recommend_hotel_ids").apply();
    }

    /** The hotel list's display type; "0" until the user has seen the display-mode guide. */
    public static String getDisplayType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("display_type", "0");
    }

    public static boolean isListStyleEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("list_style_enabled", false);
    }
}
