package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import net.brisavik.android.R;

/**
 * The notification channel the app's push notifications are posted to.
 */
public final class NotificationChannels {

    /** Channel id the push notifications are built with. */
    public static final String DEFAULT_CHANNEL_ID = "jalan_default";

    private NotificationChannels() {
    }

    /**
     * Creates the default channel (Android 8.0 and later). Once it exists the user's settings for it
     * stay; creating it again changes nothing.
     */
    public static void createDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                context.getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getString(R.string.default_notification_channel_description));
        manager.createNotificationChannel(channel);
    }
}
