package net.brisavik.android.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Timestamps kept in the default preferences. */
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
}
