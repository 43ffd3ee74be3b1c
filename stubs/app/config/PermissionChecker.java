// Stand-in for the sign-in SDK's permission check (no registry serves the SDK): whether this app may
// run the account authenticator, i.e. holds the account permissions that Android before 6.0 requires
// for its own account type. From 6.0 on an app manages its own account type without them.
package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionChecker {

    private static final String[] LEGACY_ACCOUNT_PERMISSIONS = {
            "android.permission.GET_ACCOUNTS",
            "android.permission.MANAGE_ACCOUNTS",
            "android.permission.USE_CREDENTIALS",
    };

    private PermissionChecker() {
    }

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : LEGACY_ACCOUNT_PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
