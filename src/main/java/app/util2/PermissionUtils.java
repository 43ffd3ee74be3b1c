/*
 * Checks that every listed runtime permission is granted to the context, stopping at the first
 * denied one.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermissions(@NonNull Context context, String... permissions) {
        // An empty or null list counts as not granted rather than vacuously true.
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
