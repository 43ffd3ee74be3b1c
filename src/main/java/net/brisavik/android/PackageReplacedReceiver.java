/*
 * Starts the relaunch notification service after this app's own package has been replaced, but
 * only when the relaunch preference is on.
 */
package net.brisavik.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.brisavik.android.notification.RelaunchPressNotificationService;
import net.brisavik.android.util.AppPreferences;

/**
 * パッケージ更新後の処理を行うレシーバ
 */
public final class PackageReplacedReceiver extends BroadcastReceiver {
    /**
     * The data string of a package-replaced broadcast has the form package:<name>, so only an
     * update of net.brisavik.android passes the check.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // パッケージの更新を監視する
        if (intent != null && Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                && intent.getDataString().equals("package:net.brisavik.android")) {
            // リランチの設定が有効かどうかのチェック
            boolean relaunchEnabled = AppPreferences.isRelaunchEnabled(context);
            if (relaunchEnabled) {
                // パッケージの更新後で設定が有効な場合
                final Intent newIntent = new Intent(context, RelaunchPressNotificationService.class);
                context.startService(newIntent);
            }
        }
    }
}
