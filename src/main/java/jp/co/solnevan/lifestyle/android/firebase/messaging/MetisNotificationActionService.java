/*
 * Handles notification open and dismiss intents on the IntentService worker thread. It reads the
 * rls_message_id extra and reports the event through MetisNotificationTracker, then calls an
 * overridable hook. On open, the intent extras are processed before tracking, and the hook passes
 * the intent to MetisNotificationHandler.handleOpen. The dismiss hook is empty here. Intents with
 * any other action are ignored.
 */
package jp.co.solnevan.lifestyle.android.firebase.messaging;

import android.app.IntentService;
import android.content.Intent;

import push.sdk.client.firebase.internal.core.notification.MetisNotificationExtras;
import push.sdk.client.firebase.internal.core.notification.MetisNotificationHandler;
import push.sdk.client.firebase.internal.core.notification.MetisNotificationTracker;

public class MetisNotificationActionService extends IntentService {

	public MetisNotificationActionService() {
		super(MetisNotificationActionService.class.getSimpleName());
	}

	public void handleNotificationOpen(Intent intent) {
		MetisNotificationHandler.handleOpen(this, intent);
	}

	public void handleNotificationDismiss(Intent intent) {
	}

	/**
	 * Final, so subclasses keep the tracking and change behaviour only through the two hooks; a
	 * missing message ID extra is passed to the tracker as null.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		final String messageId = intent.getStringExtra("rls_message_id");
		if ("notification_open".equals(action)) {
			MetisNotificationExtras.processExtras(this, intent.getExtras());
			MetisNotificationTracker.trackOpened(this, messageId);
			handleNotificationOpen(intent);
		} else if ("notification_dismiss".equals(action)) {
			MetisNotificationTracker.trackDismissed(this, messageId);
			handleNotificationDismiss(intent);
		}
	}

}
