package net.brisavik.android.util;

import android.content.Context;

import app.search.AppSettings;

/**
 * Values that the campaign screens keep by the name of the settings file they stand for
 * ("order_of_arrival_vos_android.xml": the first-come campaign's VOS code; a flag once a campaign
 * point was received), in the default preferences.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static String getValue(Context context, String name) {
        return AppSettings.getDefaultPreferences(context).getString(name, null);
    }

    public static void setFlag(Context context, String name) {
        AppSettings.getDefaultPreferences(context).edit().putString(name, "1").apply();
    }
}
