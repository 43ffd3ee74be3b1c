package net.brisavik.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the relaunch notification when the screen turns on, then stops the service that
 * registered it.
 */
final class ScreenOnReceiver extends BroadcastReceiver {

    private final RelaunchPressNotificationService service;

    ScreenOnReceiver(final RelaunchPressNotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.showRelaunchNotification();
            service.stopSelf();
        }
    }
}
