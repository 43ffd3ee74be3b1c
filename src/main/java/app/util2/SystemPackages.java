/*
 * Treats a package name as system when it is null or empty, or is exactly android or
 * com.android.settings.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class SystemPackages {

    public static boolean isSystemPackage(@Nullable String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }

        if ("android".equals(packageName)) return true;
        if ("com.android.settings".equals(packageName)) return true;

        return false;
    }
}
