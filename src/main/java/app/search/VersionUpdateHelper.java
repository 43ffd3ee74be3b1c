package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.dialog.DatabaseErrorDialog;
import net.brisavik.android.ui.dialog.SdsAppVersionInfoDialogFragment;

import net.brisavik.android.activity.AbstractFragmentActivity;
import net.brisavik.android.provider.DpContract;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

import app.database.AppVersionInfoDao;
import app.database2.LargeAreaContract;
import app.net.NetworkUtils;

import appupdate.VersionComparer;

import calvizo.core.exception.R2SystemException;

/**
 * Utility for checking the local database state and displaying app version-update dialogs.
 * <p>
 * Checks that the area and airport databases can be queried.
 * If a database is read-only, an error dialog is shown.
 * <p>
 * Reads the stored app version info from SQLite and compares it against the installed version.
 * If an update is required ({@code version_up_cd} of "2" or "9"), shows a dialog
 * prompting the user to update, and returns true.
 */
public final class VersionUpdateHelper {

    private VersionUpdateHelper() {}

    // ========================================================================
    // Database availability check
    // ========================================================================

    /**
     * Verifies that critical SQLite databases are readable.
     * <p>
     * Shows a {@link DatabaseErrorDialog} if a database is read-only.
     *
     * @param activity the current activity used for content resolver queries
     * @return {@code true} if all databases are accessible
     */
    public static boolean isDatabaseAvailable(AbstractFragmentActivity activity) {
        // Starts as true. Only a SQLiteException whose message contains the read-only upgrade text
        // turns it false; other SQLiteExceptions still return true.
        boolean isAvailable = true;
        Cursor cursor = null;
        try {
            // Verify the area database
            cursor = activity.getContentResolver().query(
                    LargeAreaContract.CONTENT_URI,
                    new String[]{"prefecture_code"},
                    null,
                    null,
                    null);
            if (cursor != null) {
                cursor.close();
                // Set to null so the finally block does not close this cursor a second time if the
                // airport query throws.
                cursor = null;
            }

            // Verify the airport database
            cursor = activity.getContentResolver().query(
                    DpContract.DpAirport.CONTENT_URI,
                    DpContract.DpAirport.ALL_COLUMNS,
                    null,
                    null,
                    null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            final String upgradeReadOnly = "Can't upgrade read-only database";
            if (e.getMessage().indexOf(upgradeReadOnly) > -1) {
                isAvailable = false;
                // Shown at most once per call, because the catch is entered at most once.
                DatabaseErrorDialog.newInstance().show(activity.getSupportFragmentManager(), "");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isAvailable;
    }

    // ========================================================================
    // Version update check
    // ========================================================================

    /**
     * Reads the version-up code from the app version info table.
     *
     * @param appVersionInfoDao DAO for reading version info from SQLite
     * @return the version_up_cd value, or {@code null} if no record exists
     */
    @Nullable
    public static String getVersionUpCode(AppVersionInfoDao appVersionInfoDao) {
        String versionUpCode = null;
        Cursor cursor = appVersionInfoDao.getAll();
        if (cursor != null) {
            try {
                // Only the first row is read. An empty table or null cursor gives null.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int versionUpCdColumnIndex = cursor.getColumnIndex("version_up_cd");
                    versionUpCode = cursor.getString(versionUpCdColumnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return versionUpCode;
    }

    /**
     * Displays a version-update dialog.
     *
     * @param activity the current activity
     * @param tag target for the dialog, or {@code null}
     * @param requestCode request code for the target, or -1
     * @param version the version from the version info table
     * @param versionUpCode the version-up code
     * @param message the message from the version info table
     */
    public static void showUpdateDialog(AbstractFragmentActivity activity, String tag, int requestCode, String version, String versionUpCode, String message) {
        SdsAppVersionInfoDialogFragment dialog;
        // The target-less dialog is used only when the tag is empty and requestCode is -1. Any
        // other combination uses the target.
        if (TextUtils.isEmpty(tag) && requestCode == -1) {
            dialog = SdsAppVersionInfoDialogFragment.newInstance(version, versionUpCode, message);
        } else {
            dialog = SdsAppVersionInfoDialogFragment.newInstance(version, versionUpCode, message, tag, requestCode);
        }

        showDialog(activity, dialog);
    }

    /**
     * Displays a version-update dialog, deferring to the state-handler when available.
     *
     * @param activity the current activity
     * @param dialog the SdsAppVersionInfoDialogFragment instance to show
     */
    public static void showDialog(AbstractFragmentActivity activity, SdsAppVersionInfoDialogFragment dialog) {
        // Activities that supply a state handler show the dialog through it; all others use the
        // support fragment manager.
        if (activity instanceof DialogFragmentStateHandler.HandlerSupplier) {
            DialogFragmentStateHandler handler = ((DialogFragmentStateHandler.HandlerSupplier) activity).createHandler();
            handler.enqueueDialog(dialog, null);
        } else {
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    /**
     * Checks whether the installed app version satisfies the requirement stored in SQLite.
     * <p>
     * If an update is required and the version-up code is "2" or "9",
     * an update dialog is shown on the main thread.
     *
     * @param activity the current activity
     * @param appVersionInfoDao DAO for reading version info from SQLite
     * @return {@code true} if a version update dialog was shown
     */
    public static boolean checkVersion(AbstractFragmentActivity activity, AppVersionInfoDao appVersionInfoDao) {
        return checkVersionWithTarget(activity, appVersionInfoDao, null, -1);
    }

    /**
     * Checks whether the installed app version satisfies the requirement stored in SQLite.
     * <p>
     * If an update is required and the version-up code is "2" or "9",
     * an update dialog is shown on the main thread.
     * <p>
     * This version allows specifying a target for the dialog.
     *
     * @param activity the current activity
     * @param appVersionInfoDao DAO for reading version info from SQLite
     * @param tag target for the dialog, or {@code null}
     * @param requestCode request code for the target, or -1
     * @return {@code true} if a version update dialog was shown
     */
    public static boolean checkVersionWithTarget(AbstractFragmentActivity activity, AppVersionInfoDao appVersionInfoDao, String tag, int requestCode) {
        // A null activity returns false without reading the table.
        if (activity == null) {
            return false;
        }

        Cursor cursor = appVersionInfoDao.getAll();

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }

        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                int versionColumnIndex = cursor.getColumnIndex("version");
                String version = cursor.getString(versionColumnIndex);
                int messageColumnIndex = cursor.getColumnIndex("message");
                String message = cursor.getString(messageColumnIndex);
                int versionUpCdColumnIndex = cursor.getColumnIndex("version_up_cd");
                String versionUpCode = cursor.getString(versionUpCdColumnIndex);

                // If getVersionName throws, appVersion stays null and is passed to compareVersions
                // as null.
                String appVersion = null;
                try {
                    appVersion = NetworkUtils.getVersionName(activity.getApplicationContext());
                } catch (R2SystemException ignore) {
                }
                // Only a result of 1 or more goes on to check the version-up code.
                if (VersionComparer.compareVersions(appVersion, version) < 1) {
                    return false;
                }

                // Version-up codes 2 and 9 prompt the user to update
                if ("2".equals(versionUpCode) || "9".equals(versionUpCode)) {
                    // The dialog is posted to the UI thread, so this can be called off it. true
                    // means the dialog was posted, not that it is already visible.
                    activity.runOnUiThread(() -> showUpdateDialog(activity, tag, requestCode, version, versionUpCode, message));
                    return true;
                } else {
                    return false;
                }
            }
        } finally {
            // Closes the cursor on every path, including the returns inside the try.
            cursor.close();
        }
        // Reached only when the table is empty.
        return false;
    }
}
