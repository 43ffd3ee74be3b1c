package app.core.base.util;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialog;

import net.brisavik.android.R;

/** Tells once how the hotel list shows its hotels, then records the display type ("1") as seen. */
public final class DisplayModeGuide {
    private DisplayModeGuide() {
    }

    public static void show(FragmentActivity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("display_type", "1").apply();
        MessageDialog.newInstanceFromResId(R.string.display_mode_guide).show(activity.getSupportFragmentManager(), null);
    }
}
