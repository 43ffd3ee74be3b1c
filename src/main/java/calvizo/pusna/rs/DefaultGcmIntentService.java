/*
 * Processes GCM intents queued by the broadcast receiver and posts a status-bar notification for
 * plain messages. onHandleWork classifies each intent with GoogleCloudMessaging: send errors and
 * server-deleted notices are only logged, and a message is shown only when PusnaRegistrar reports
 * both enabled and GCM available. buildNotification assembles the notification and, on API 26 and
 * up, attaches a channel that attachChannel reuses or creates through getChannel and
 * createChannel. All notification work depends on the NotificationManager fetched in onCreate;
 * when it is null, nothing is posted.
 */
package calvizo.pusna.rs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import app.net.DebugLog;
import net.brisavik.android.R;

/**
 * RS用デフォルトIntentService
 * <p/>
 * プッシュ通知受信時のハンドラの実装。
 * <p/>
 * DefaultGcmBroadcastReceiverから呼び出される際にJobIntentServiceを使用し、
 * WakefulBroadcastReceiverは使用しません。
 */
public class DefaultGcmIntentService extends JobIntentService {

    /**
     * Notification Manager
     */
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service instance; showNotification, getChannel and createChannel skip
        // their work when it is null.
        this.notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleWork(final Intent intent) {

        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // Intents without extras are dropped before the message type is compared.
            if (extras != null && !extras.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    if (DebugLog.isEnabled()) {
                        Log.w("R2PusnaRs", "Send error: " + extras.toString());
                    }
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    if (DebugLog.isEnabled()) {
                        Log.w("R2PusnaRs", "Deleted messages on server: " + extras.toString());
                    }
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    if (DebugLog.isEnabled()) {
                        Log.d("R2PusnaRs", "Received: " + extras.toString());
                    }

                    final PusnaRegistrar pusnaRegistrar = PusnaRegistrar.getInstance(this);
                    // Both checks must pass; the text comes from the "message" extra and may be
                    // null.
                    if (pusnaRegistrar.isEnabled() && pusnaRegistrar.isGcmAvailable()) {
                        showNotification(extras.getString("message"));
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                Log.w("R2PusnaRs", "Exception: ", e);
            }
        }
    }

    /**
     * 通知の内容を設定します。
     *
     * @param message プッシュ通知本文
     * @return 通知の内容
     */
    protected Notification buildNotification(final String message) {
        Notification notification = null;

        PackageManager packageManager = this.getPackageManager();
        ApplicationInfo applicationInfo = this.getApplicationInfo();

        // Tapping the notification opens this app's launch activity, and setAutoCancel removes the
        // notification on that tap.
        Intent appIntent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);

        NotificationCompat.Builder notificationBuilderCompat = new NotificationCompat.Builder(this)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(applicationInfo.loadLabel(packageManager))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this, 0, appIntent, 0))
                .setAutoCancel(true);

        // From API 26 a channel is attached before building; if none can be obtained, the builder
        // is built without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = this.attachChannel(notificationBuilderCompat).build();
        } else {
            notification = notificationBuilderCompat.build();
        }
        return notification;
    }

    /**
     * 通知をバーに表示します。
     *
     * @param message プッシュ通知本文
     */
    protected void showNotification(final String message) {
        if (this.notificationManager != null) {

            Notification notification = this.buildNotification(message);

            // Notification ID 1 is fixed, so each new message replaces the one already shown
            // rather than adding another.
            this.notificationManager.notify(1, notification);

            if (DebugLog.isEnabled()) {
                Log.d("R2PusnaRs", "Posted: " + message);
            }
        }
    }

    /**
     * 通知チャンネルを作成します。
     * <p/>
     * Android 8.0(API 26)以上で動作します。
     *
     * @return 通知チャンネル
     */
    @RequiresApi(Build.VERSION_CODES.O)
    protected NotificationChannel createChannel() {
        NotificationChannel notificationChannel = null;
        if (this.notificationManager != null) {
            // Registered with default importance and localized name and description strings, and
            // only when the manager exists.
            notificationChannel = new NotificationChannel(this.getChannelId(),
                    this.getResources().getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(this.getResources().getString(R.string.default_notification_channel_description));
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }

    /**
     * 通知チャンネルを取得します。
     * <p/>
     * Android 8.0(API 26)以上で動作します。
     *
     * @return 通知チャンネル
     */
    @RequiresApi(Build.VERSION_CODES.O)
    protected NotificationChannel getChannel() {
        NotificationChannel notificationChannel = null;
        if (this.notificationManager != null) {
            // Returns null when the channel was never created, which makes attachChannel create
            // it.
            notificationChannel = this.notificationManager.getNotificationChannel(this.getChannelId());
        }
        return notificationChannel;
    }

    /**
     * 通知ビルダーに通知チャンネルを設定します。
     * <p/>
     * Android 8.0(API 26)以上で動作します。
     *
     * @param notificationBuilderCompat 通知ビルダー
     * @return 通知ビルダー
     */
    @RequiresApi(Build.VERSION_CODES.O)
    protected NotificationCompat.Builder attachChannel(NotificationCompat.Builder notificationBuilderCompat) {

        // Looking the channel up first means createChannel runs only when it is missing.
        NotificationChannel notificationChannel = this.getChannel();
        if (notificationChannel == null) {
            notificationChannel = this.createChannel();
        }

        if (notificationChannel != null) {
            notificationBuilderCompat.setChannelId(notificationChannel.getId());
        }

        return notificationBuilderCompat;
    }

    /**
     * NotificationChannelに指定するID
     * Android 8.0(API 26)以上で動作します。
     *
     * @return NotificationChannelに指定するID
     */
    @NonNull
    @RequiresApi(Build.VERSION_CODES.O)
    protected String getChannelId() {
        // Overriding this moves notifications to another channel; getChannel and createChannel
        // both use it, so they stay in step.
        return "default_notification_channel";
    }
}
