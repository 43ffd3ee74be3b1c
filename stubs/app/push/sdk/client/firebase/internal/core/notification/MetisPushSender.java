// Stand-in for the Metis push SDK (no registry serves it): builds and posts the notification for a
// data message (title "rls_title", text "rls_message"). Tapping it starts the app's notification
// action service (the service of the app that handles the action "notification_open", else the
// SDK's MetisNotificationActionService) with action "notification_open" and the message data as
// extras, as the SDK does.
package push.sdk.client.firebase.internal.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.solnevan.lifestyle.android.firebase.messaging.MetisNotificationActionService;

public final class MetisPushSender {

    public static final String CHANNEL_ID = "metis_push";
    public static final String ACTION_OPEN = "notification_open";

    private MetisPushSender() {
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        final Intent open = new Intent(ACTION_OPEN).setComponent(actionService(context));
        for (Map.Entry<String, String> entry : data.entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        final PendingIntent contentIntent = PendingIntent.getService(context, requestCode(remoteMessage), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(data.get("rls_title"))
                .setContentText(data.get("rls_message"))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    public static NotificationCompat.Builder prepareNotification(Context context, RemoteMessage remoteMessage) {
        return createNotificationBuilder(context, remoteMessage);
    }

    public static void showNotification(Context context, RemoteMessage remoteMessage, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(CHANNEL_ID, requestCode(remoteMessage), builder.build());
    }

    private static int requestCode(RemoteMessage remoteMessage) {
        final String messageId = remoteMessage.getData().get("rls_message_id");
        return messageId != null ? messageId.hashCode() : remoteMessage.getData().hashCode();
    }

    private static ComponentName actionService(Context context) {
        final Intent query = new Intent(ACTION_OPEN).setPackage(context.getPackageName());
        final ResolveInfo info = context.getPackageManager().resolveService(query, 0);
        if (info != null && info.serviceInfo != null) {
            return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return new ComponentName(context, MetisNotificationActionService.class);
    }
}
