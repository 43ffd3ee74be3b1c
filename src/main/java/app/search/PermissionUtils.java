/*
 * Wraps runtime permission checks and sorts their outcomes into callbacks. The notify methods come
 * in Activity and Fragment forms with the same logic. Each builds lists of permission names, then
 * reports every non-empty list to the given callback. When that callback is null, the list goes to
 * the activity or fragment itself if it implements the matching interface; with neither, the
 * result is dropped. The other helpers read grant state through ContextCompat or open the app's
 * system settings page.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

public final class PermissionUtils {

    /**
     * Receives the pre-request check: first the permissions that need an explanation, then the
     * full list once the check is done.
     */
    public interface PermissionRationaleCallback {
        void onPermissionsCheckComplete(String[] permissions);

        void onShouldShowRequestPermissionRationale(String[] permissions);
    }

    /**
     * Receives request results split three ways. Each method gets only the names in its own group
     * and is not called when that group is empty.
     */
    public interface PermissionResultCallback {
        void onPermissionsDenied(String[] permissions);

        void onPermissionsDeniedPermanently(String[] permissions);

        void onPermissionsGranted(String[] permissions);
    }

    /**
     * Collects the permissions that are denied and for which the system advises showing a
     * rationale.
     */
    public static void notifyRationale(@NonNull Activity activity, @NonNull String[] permissions, @Nullable PermissionRationaleCallback permissionRationaleCallback) {
        ArrayList rationale = new ArrayList();
        for (String permission : permissions) {
            // -1 is PERMISSION_DENIED, so a granted permission is never collected here.
            if (ContextCompat.checkSelfPermission(activity, permission) == -1 && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationale.add(permission);
            }
        }
        if (!rationale.isEmpty()) {
            if (permissionRationaleCallback != null) {
                permissionRationaleCallback.onShouldShowRequestPermissionRationale((String[]) rationale.toArray(new String[0]));
            } else if (activity instanceof PermissionRationaleCallback) {
                ((PermissionRationaleCallback) activity).onShouldShowRequestPermissionRationale((String[]) rationale.toArray(new String[0]));
            }
        }
        // The completion callback runs after any rationale callback, even when no permission
        // needed one. It gets the whole input array, not the filtered list.
        if (permissionRationaleCallback != null) {
            permissionRationaleCallback.onPermissionsCheckComplete(permissions);
        } else if (activity instanceof PermissionRationaleCallback) {
            ((PermissionRationaleCallback) activity).onPermissionsCheckComplete(permissions);
        }
    }

    public static void notifyRationaleFragment(@NonNull Fragment fragment, @NonNull String[] permissions, @Nullable PermissionRationaleCallback permissionRationaleCallback) {
        ArrayList rationale = new ArrayList();
        for (String permission : permissions) {
            // checkPermissionFragment reports -1 for a fragment with no context, so a detached
            // fragment passes the first test and the result then depends on the rationale answer.
            if (checkPermissionFragment(fragment, permission) == -1 && fragment.shouldShowRequestPermissionRationale(permission)) {
                rationale.add(permission);
            }
        }
        if (!rationale.isEmpty()) {
            if (permissionRationaleCallback != null) {
                permissionRationaleCallback.onShouldShowRequestPermissionRationale((String[]) rationale.toArray(new String[0]));
            } else if (fragment instanceof PermissionRationaleCallback) {
                ((PermissionRationaleCallback) fragment).onShouldShowRequestPermissionRationale((String[]) rationale.toArray(new String[0]));
            }
        }
        if (permissionRationaleCallback != null) {
            permissionRationaleCallback.onPermissionsCheckComplete(permissions);
        } else if (fragment instanceof PermissionRationaleCallback) {
            ((PermissionRationaleCallback) fragment).onPermissionsCheckComplete(permissions);
        }
    }

    /**
     * Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), as ContextCompat reports.
     */
    public static int checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkPermissionFragment(@NonNull Fragment fragment, @NonNull String permission) {
        Context context = fragment.getContext();
        if (context != null) {
            return checkPermission(context, permission);
        }
        // Without a context, the permission is treated as denied.
        return -1;
    }

    public static boolean hasCalendarPermissions(@NonNull Context context) {
        // Both calendar permissions must be granted.
        return checkPermission(context, "android.permission.READ_CALENDAR") == 0 && checkPermission(context, "android.permission.WRITE_CALENDAR") == 0;
    }

    public static boolean hasLocationPermissions(@NonNull Context context) {
        // Either fine or coarse location is enough, so true does not mean precise location is
        // available.
        return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /**
     * Sorts each permission by the result at the same index into granted, denied with a rationale
     * still advised, or denied permanently. results must be at least as long as permissions, or
     * the loop throws ArrayIndexOutOfBoundsException. A null entry counts as not granted.
     */
    public static void notifyResults(@NonNull Activity activity, @NonNull String[] permissions, @NonNull Boolean[] results, @Nullable PermissionResultCallback permissionResultCallback) {
        ArrayList granted = new ArrayList();
        ArrayList denied = new ArrayList();
        ArrayList deniedPermanently = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            if (Boolean.TRUE.equals(results[i])) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                deniedPermanently.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Groups are reported in a fixed order: granted, then denied, then denied permanently.
        if (!granted.isEmpty()) {
            if (permissionResultCallback != null) {
                permissionResultCallback.onPermissionsGranted((String[]) granted.toArray(new String[0]));
            } else if (activity instanceof PermissionResultCallback) {
                ((PermissionResultCallback) activity).onPermissionsGranted((String[]) granted.toArray(new String[0]));
            }
        }
        if (!denied.isEmpty()) {
            if (permissionResultCallback != null) {
                permissionResultCallback.onPermissionsDenied((String[]) denied.toArray(new String[0]));
            } else if (activity instanceof PermissionResultCallback) {
                ((PermissionResultCallback) activity).onPermissionsDenied((String[]) denied.toArray(new String[0]));
            }
        }
        // Returning here skips only the permanent-denial report, because the other groups have
        // already been sent.
        if (deniedPermanently.isEmpty()) {
            return;
        }
        if (permissionResultCallback != null) {
            permissionResultCallback.onPermissionsDeniedPermanently((String[]) deniedPermanently.toArray(new String[0]));
        } else if (!(activity instanceof PermissionResultCallback)) {
        } else {
            ((PermissionResultCallback) activity).onPermissionsDeniedPermanently((String[]) deniedPermanently.toArray(new String[0]));
        }
    }

    /**
     * Same as notifyResults, except that the rationale answer comes from the fragment.
     */
    public static void notifyResultsFragment(@NonNull Fragment fragment, @NonNull String[] permissions, @NonNull Boolean[] results, @Nullable PermissionResultCallback permissionResultCallback) {
        ArrayList granted = new ArrayList();
        ArrayList denied = new ArrayList();
        ArrayList deniedPermanently = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            if (Boolean.TRUE.equals(results[i])) {
                granted.add(permissions[i]);
            } else if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                deniedPermanently.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            if (permissionResultCallback != null) {
                permissionResultCallback.onPermissionsGranted((String[]) granted.toArray(new String[0]));
            } else if (fragment instanceof PermissionResultCallback) {
                ((PermissionResultCallback) fragment).onPermissionsGranted((String[]) granted.toArray(new String[0]));
            }
        }
        if (!denied.isEmpty()) {
            if (permissionResultCallback != null) {
                permissionResultCallback.onPermissionsDenied((String[]) denied.toArray(new String[0]));
            } else if (fragment instanceof PermissionResultCallback) {
                ((PermissionResultCallback) fragment).onPermissionsDenied((String[]) denied.toArray(new String[0]));
            }
        }
        if (deniedPermanently.isEmpty()) {
            return;
        }
        if (permissionResultCallback != null) {
            permissionResultCallback.onPermissionsDeniedPermanently((String[]) deniedPermanently.toArray(new String[0]));
        } else if (!(fragment instanceof PermissionResultCallback)) {
        } else {
            ((PermissionResultCallback) fragment).onPermissionsDeniedPermanently((String[]) deniedPermanently.toArray(new String[0]));
        }
    }

    /**
     * Same as startAppSettings.
     */
    public static void openSettings(@NonNull Activity activity) {
        startAppSettings(activity);
    }

    public static void startAppSettings(@NonNull Activity activity) {
        // The package: URI opens this app's details page in system settings.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK makes the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
