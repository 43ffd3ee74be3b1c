/*
 * Shows a relaunch notification and, on two OS releases, re-sends the same broadcast after the
 * app's task is removed. While the service exists, a ScreenOnReceiver is registered on the
 * application context, from onCreate until onDestroy. showRelaunchNotification posts a fixed-ID
 * notification whose tap broadcasts "relaunchPressNotification.onNotify" inside this package. It
 * then records in preferences and analytics that the notification was shown. onTaskRemoved
 * schedules that same action for one second later, but only on the listed releases.
 */
package net.brisavik.android.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.util.AppPreferences;
import notification.NotificationChannels;

/**
 * リレステ通知の表示を管理するサービス。
 *
 */
public class RelaunchPressNotificationService extends Service {

    /** 対象となるAndroidバージョン. */
    private static final ArrayList<String> ANDROID_VERSIONS = new ArrayList<String>();
    static {
        // Matched exactly against Build.VERSION.RELEASE, so "4.4" or "4.4.3" are not targets.
        ANDROID_VERSIONS.add("4.4.1");
        ANDROID_VERSIONS.add("4.4.2");
    }

    /** スクリーンオンレシーバー. */
    private ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver(this);


    /**
     * 対象のOSバージョンの場合のみ、タスク削除時に1秒後の通知アラームを設定する。
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // 対象OSの場合のみ処理
        final boolean isTarget = ANDROID_VERSIONS.contains(Build.VERSION.RELEASE);
        if (isTarget) {
            // Unlike the notification's intent, this broadcast has no package set.
            final Intent intent = new Intent("relaunchPressNotification.onNotify");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // FLAG_UPDATE_CURRENT creates the PendingIntent with request code 1, or updates an
            // existing one.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                    1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC does not wake the device, so the alarm is delivered about one second later, or
            // at the next wake-up.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            // Passing true also removes the foreground notification, if the service had one.
            stopForeground(true);
        }
    }

    /**
     * リレステ通知を表示する。
     */
    final void showRelaunchNotification() {

        String ticker = getString(R.string.string_relaunch_ticker);
        String title = getString(R.string.string_relaunch_title);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String notifString = "relaunchPressNotification.onNotify";

        Intent intent = new Intent(notifString).setPackage(getPackageName());
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 keeps it apart
        // from the code-1 alarm intent.
        final PendingIntent pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // On Android 8 and later a notification needs an existing channel to be shown: the push's default one.
        NotificationChannels.createDefaultChannel(getApplicationContext());
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), NotificationChannels.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(ticker).setWhen(System.currentTimeMillis())
                .setContentTitle(ticker).setContentText(title).setContentIntent(pendIntent).setAutoCancel(true).build();

        // A fixed ID means each call replaces the previous relaunch notification instead of
        // stacking a new one.
        final int uniqueNotificationId = 123;
        nm.notify(uniqueNotificationId, notification);

        // Both preference writes happen after notify, so they are recorded only once the
        // notification has been posted.
        AppPreferences.markRelaunchNotified(getApplicationContext());
        AppPreferences.setRelaunchNotified(getApplicationContext(), true);

        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.RELAUNCH_TARGET);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind. The service is used only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final Context applicationContext = this.getApplicationContext();
        // スクリーンオンレシーバーを登録
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // SCREEN_ON is delivered only to receivers registered at runtime, so it is registered here
        // rather than declared.
        applicationContext.registerReceiver(screenOnReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        final Context applicationContext = this.getApplicationContext();
        // スクリーンオンレシーバーを破棄
        applicationContext.unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

}
