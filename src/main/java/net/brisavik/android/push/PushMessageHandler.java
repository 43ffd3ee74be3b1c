/*
 * Handles a Firebase message delivered to an Activity. It applies the same toggle, empty-data,
 * Application-type and notification-payload checks as the messaging service, but skips the
 * push-suppression check. A message that passes is handed to the service's shared handleMessage,
 * with the activity as context.
 */
package net.brisavik.android.push;

import android.app.Activity;
import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;

import app.search.FeatureToggle;
import app.search.LogUtils;

import activity.lifecycle.PushHandlingApplication;

public final class PushMessageHandler {

    /**
     * The service's class name is used only as the log tag.
     */
    public static final String MESSAGING_SERVICE_NAME = CustomMessaging.CustomNotificationMessagingService.class.getName();

    public static void handleMessage(RemoteMessage message, Activity activity) {
        if (FeatureToggle.isEnabled()) return;

        if (message.getData().isEmpty()) {
            LogUtils.logWarning(MESSAGING_SERVICE_NAME, "Data payload parameter is empty");
            return;
        }

        Application application = activity.getApplication();
        if (!(application instanceof PushHandlingApplication)) {
            // Thrown rather than returned, so a wrong Application class fails at once.
            throw new ClassCastException("FirebaseApplicationを継承したクラスをAndroidManifest.xmlに記述してください。詳しくはドキュメントを参照してください");
        }

        if (message.getNotification() != null) {
            LogUtils.logInfo(MESSAGING_SERVICE_NAME, "We can't handle notification parameter");
            return;
        }

        // The Activity is the context here, so the notification and PendingIntent are built from
        // it.
        CustomMessaging.CustomNotificationMessagingService.handleMessage(message, activity);
    }
}
