/*
 * Observer that, whenever SDS data is updated, reads the stored app version row and may queue an
 * upgrade dialog on its activity. register and unregister attach it to and detach it from the
 * shared SdsNotificationHandler. An update is ignored once the activity is finishing.
 */
package app.sds;

import android.app.Activity;
import android.database.Cursor;

import androidx.annotation.NonNull;

import app.database.AppVersionInfoDao;
import net.brisavik.android.ui.dialog.SdsAppVersionInfoDialogFragment;
import app.net.NetworkUtils;
import app.search.LogUtils;
import appupdate.VersionComparer;

import net.brisavik.android.R;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;

import calvizo.core.exception.R2SystemException;

public class VersionUpgradeNotifier implements SdsNotificationHandler.SdsUpdateObserver {
    @NonNull public final Activity activity;
    @NonNull public final DialogFragmentStateHandler.HandlerSupplier stateHandler;

    public VersionUpgradeNotifier(@NonNull Activity activity, @NonNull DialogFragmentStateHandler.HandlerSupplier stateHandler) {
        this.activity = activity;
        this.stateHandler = stateHandler;
    }

    @Override
    public void onSdsUpdated() {
        if (this.activity.isFinishing()) return;
        this.showUpgradeDialogIfNeeded(this.activity);
    }

    public void unregister() {
        SdsNotificationHandler.getInstance().deleteObserver(this);
    }

    /**
     * Reads only the first version row, and returns without a dialog when compareVersions(current,
     * stored) is below 1. A dialog is queued only for version_up_cd 2. Example: code 2 with
     * already_read 1 still enters the branch, since 2 is neither 1 nor 3, and queues the dialog;
     * codes 1 and 3 with already_read 1 skip it.
     */
    public final void showUpgradeDialogIfNeeded(@NonNull Activity activity) {
        Cursor cursor = new AppVersionInfoDao(activity.getApplicationContext()).getAll();
        String version = null;
        String messageClass = null;
        String alreadyRead;

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    version = cursor.getString(cursor.getColumnIndex("version"));
                    messageClass = cursor.getString(cursor.getColumnIndex("version_up_cd"));
                    alreadyRead = cursor.getString(cursor.getColumnIndex("already_read"));
                    String currentVersion = null;

                    try {
                        // If the version name cannot be read, the error is logged and
                        // currentVersion stays null for the comparison.
                        currentVersion = NetworkUtils.getVersionName(activity.getApplicationContext());
                    } catch (R2SystemException e) {
                        LogUtils.logErrorWithThrowable("SdsAppVersionInfoManager", e.getMessage(), e);
                    }

                    if (VersionComparer.compareVersions(currentVersion, version) < 1) {
                        return;
                    }
                    if (!"1".equals(alreadyRead) || !"1".equals(messageClass) && !"3".equals(messageClass)) {
                        if ("2".equals(messageClass)) {
                            // Queued under the tag "upgrade" through a handler from stateHandler,
                            // rather than shown directly.
                            stateHandler.createHandler().enqueueDialog(SdsAppVersionInfoDialogFragment.newInstance(version, messageClass, this.activity.getString(
                                    R.string.dialog_version_up_youtube_message)), "upgrade");
                        }
                        return;
                    }
                    return;
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Passes the application context, so the fetch callback captures that context rather than the
     * activity; the notifier itself keeps the activity until unregister is called.
     */
    public void register() {
        SdsNotificationHandler.getInstance().register(this.activity.getApplicationContext(), this);
    }

}
