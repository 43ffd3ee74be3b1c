/*
 * Receives Firebase data messages, checks that each carries an rls_message_id, records receipt and
 * routes it by the application's messaging flag. With messaging enabled, shouldDispatchMessage
 * decides whether the message is processed. Otherwise showPushNotification builds and shows a
 * notification, and its return value decides. Processing hands the data map to
 * MetisNotificationExtras and records the message as opened. New FCM tokens are stored in
 * MetisPushSettings under rls_fcm_token.
 */
package jp.co.solnevan.lifestyle.android.firebase.messaging;

import android.app.Application;
import android.content.Context;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.sdk.client.firebase.internal.core.MetisApplication;
import push.sdk.client.firebase.internal.core.MetisPushSettings;
import push.sdk.client.firebase.internal.core.log.MetisLogger;
import push.sdk.client.firebase.internal.core.notification.MetisNotificationExtras;
import push.sdk.client.firebase.internal.core.notification.MetisNotificationTracker;
import push.sdk.client.firebase.internal.core.notification.MetisPushSender;

import java.util.Map;

public class MetisPushMessagingService extends FirebaseMessagingService {

	public static final String TAG = MetisPushMessagingService.class.getSimpleName();

	/**
	 * メッセージのデータを処理し、メッセージIDを記録する
	 * @param context
	 * @param message
	 */
	public static void processRemoteMessage(Context context, RemoteMessage message) {
		Map<String, String> data = message.getData();
		String messageId = data.get("rls_message_id");
		MetisNotificationExtras.processData(context, data);
		MetisNotificationTracker.trackOpened(context, messageId);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Map<String, String> data = remoteMessage.getData();
		if (data == null || data.isEmpty()) {
			MetisLogger.warn(TAG, "Data payload parameter is empty");
			return;
		}
		String messageId = data.get("rls_message_id");
		if (messageId == null) {
			MetisLogger.warn(TAG, "rls_message_id not found");
			return;
		}
		// Receipt is tracked before the application type check and the notification-payload check,
		// so it is recorded even when the message is then dropped or the exception below is
		// thrown.
		MetisNotificationTracker.trackReceived(this, messageId);
		Application application = getApplication();
		// The app's manifest must name an Application implementing MetisApplication (such as
		// FirebaseApplication), because the messaging flag is read through that interface.
		if (!(application instanceof MetisApplication)) {
			throw new ClassCastException("FirebaseApplicationを継承したクラスをAndroidManifest.xmlに記述してください。詳しくはドキュメントを参照してください");
		}
		// Only pure data messages reach dispatch; a message that also has a notification payload
		// is logged and skipped.
		if (remoteMessage.getNotification() != null) {
			MetisLogger.debug(TAG, "We can't handle notification parameter");
			return;
		}
		MetisApplication metisApplication = (MetisApplication) application;
		dispatchMessage(remoteMessage, metisApplication.isMessagingEnabled());
	}

	@CallSuper
	@Override
	public void onNewToken(String token) {
		// The latest token overwrites the stored one under the same key; subclasses overriding
		// this must call super so the token still gets saved.
		MetisPushSettings.putString(this, "rls_fcm_token", token);
		MetisLogger.debug(TAG, "New token:" + token);
	}

	/**
	 * アプリ側で処理する場合はshouldDispatchMessage、そうでない場合はshowPushNotificationの結果で処理済みにする
	 */
	public final void dispatchMessage(RemoteMessage remoteMessage, boolean messagingEnabled){
		if (messagingEnabled) {
			if (shouldDispatchMessage(remoteMessage)) {
				processRemoteMessage(this, remoteMessage);
			}
		} else {
			if (showPushNotification(remoteMessage)) {
				processRemoteMessage(this, remoteMessage);
			}
		}
	}

	/**
	 * The default lets every message through when messaging is enabled; override it to filter
	 * messages or to handle them in the app.
	 */
	public boolean shouldDispatchMessage(RemoteMessage remoteMessage) {
		return true;
	}

	/**
	 * 通知を表示する
	 * @param remoteMessage
	 * @return true/false
	 */
	public boolean showPushNotification(RemoteMessage remoteMessage) {
		// Returning false means dispatchMessage does not call processRemoteMessage after the
		// notification is shown; an override returning true would have the message marked opened
		// at that point.
		MetisPushSender.showNotification(this, remoteMessage, MetisPushSender.prepareNotification(this, remoteMessage));
		return false;
	}

}
