package app.search;

import android.os.Build;

/**
 * The reduced mode for OS versions the app no longer supports (older than its minSdkVersion,
 * Android 7.0): while it is on, native booking, bookmark sync, campaigns, banners and A/B tests are
 * left out. Every caller's name for the check reads the same switch.
 */
public final class FeatureToggle {

    private static final int OLDEST_SUPPORTED_SDK = Build.VERSION_CODES.N;

    private FeatureToggle() {
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT < OLDEST_SUPPORTED_SDK;
    }

    public static boolean isDisabled() {
        return isEnabled();
    }

    public static boolean isCampaignHidden() {
        return isEnabled();
    }
}
