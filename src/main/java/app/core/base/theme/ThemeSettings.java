package app.core.base.theme;

import android.content.Context;
import android.preference.PreferenceManager;

/** The list style setting ("card" by default, the hotel lists' own style: rows without dividers). */
public final class ThemeSettings {
    private final Context context;

    private ThemeSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ThemeSettings getInstance(Context context) {
        return new ThemeSettings(context);
    }

    public String getListStyle() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("list_style", "card");
    }

    public static boolean isCardStyle(String listStyle) {
        return "card".equals(listStyle);
    }
}
