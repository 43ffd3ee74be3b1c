/*
 * Turns a comma-separated push message into a system notification, or suppresses it.
 * showNotification derives an ID from the current time and stores it in notificationId.
 * buildNotification then reuses that ID as the PendingIntent request code, so the ID must be set
 * before building. buildNotification splits the message into ticker text, content text and
 * prefix=value fields, and checks them against stored history and preferences. It returns null
 * when nothing should be shown. Each push that passes the checks is reported to analytics from the
 * main thread.
 */
package net.brisavik.android.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.cache.PushNotificationDao;
import net.brisavik.android.pusna.PusnaPushActiveReceiver;
import net.brisavik.android.util.AppPreferences;

import calvizo.pusna.rs.DefaultGcmIntentService;

import notification.NotificationChannels;

public final class GCMIntentService extends DefaultGcmIntentService {

	/**
	 * 文字列中のカンマの数を返す
	 * @param message 文字列
	 * @return カンマの数
	 */
	private static int countCommas(String message) {
		// Each search starts just past the previous match, so "a,,b" yields 2 and a string without
		// commas yields 0.
		int index = 0;
		int count = 0;
		while (true) {
			index = message.indexOf(",", index);
			if(index > -1){
				index = index + ",".length();
				count++;
			} else {
				return count;
			}
		}
	}

	/** 通知ID */
	private int notificationId = 1;

	/**
	 * メッセージからNotificationを生成する.
	 * @param message カンマ区切りのメッセージ
	 * @return 通知。通知しない場合はnull
	 */
	@Override
	protected Notification buildNotification(final String message) {
		Notification notification = null;
		final String[] messageArray = message.split(",");
		// split drops trailing empty strings, so "title,," splits to length 1 but has two commas
		// and is still accepted. "a," is rejected and returns null, while "a,b" passes on length.
		if (messageArray.length >= 2 || countCommas(message) >= 2) {
			String tickerMessage = "";
			// ",," passes the comma check yet splits to an empty array, so the ticker stays empty.
			if (messageArray.length > 0) {
				tickerMessage = messageArray[0];
			}
			String contentMessage = "";
			if (messageArray.length >= 2) {
				contentMessage = messageArray[1];
			}
			final Intent intentReceiver = new Intent(this,
					PusnaPushActiveReceiver.class);
			String type = null;
			String yadno = null;
			// Only elements from the third onward are fields. Unknown or empty elements are
			// skipped, and a repeated key keeps its last value.
			for (int i = 2; i < messageArray.length; i++) {
				final String element = messageArray[i];
				if (!TextUtils.isEmpty(element)) {
					// Since the element starts with the prefix, indexOf returns 0 and the
					// substring is everything after it, e.g. "vos=AB" gives "AB".
					if (element.startsWith("vos=")) {
						intentReceiver.putExtra(
								"vos_code",
								element.substring(element.indexOf("vos=")
										+ "vos=".length()));
					} else if (element.startsWith("type=")) {
						type = element.substring(element.indexOf("type=")
								+ "type=".length());
					} else if (element.startsWith("yadno=")) {
						yadno = element.substring(element.indexOf("yadno=")
								+ "yadno=".length());
					}
				}
			}

			// typeが"1"で始まる2文字以上の通知は履歴DBで判定する
			boolean isStopped = false;
			// "12" takes the history path, while "1" (too short) or "2x" (wrong first digit) take
			// the other branch.
			if (!TextUtils.isEmpty(type) && type.length() >= 2 && "1".equals(type.substring(0, 1))) {
				PushNotificationDao dao = new PushNotificationDao(this.getApplicationContext());
				Cursor historyCursor = dao.findByType(type);
				if (historyCursor == null || historyCursor.getCount() == 0) {
					// 履歴がない場合は処理しない
					isStopped = true;
					if (historyCursor != null) {
						historyCursor.close();
					}
				} else {
					historyCursor.moveToFirst();
					// Columns 2 and 3 are read as clicked and pushed flags. The push is kept only
					// when the clicked flag is "0" and the pushed flag is non-empty. The cursor is
					// closed on every branch.
					String clickedFlag = historyCursor.getString(2);
					String pushedFlag = historyCursor.getString(3);
					if ("0".equals(clickedFlag) && !TextUtils.isEmpty(pushedFlag)) {
						intentReceiver.putExtra("type", type);
						// 通知済に変更
						dao.updateStatus(type, "pushed");
					} else {
						// 既にクリックされている場合は処理しない
						isStopped = true;
					}
					historyCursor.close();
				}
			} else {
				// The pending flag is cleared only on this branch, before either early return
				// below.
				AppPreferences.setPushDataPending(this.getApplicationContext(), false);
				if (!TextUtils.isEmpty(type)) {
					// Only the exact type "1" is checked against the push setting here.
					if ("1".equals(type) && !AppPreferences.isPushNotificationEnabled(getApplicationContext())) {
						return null;
					}
					intentReceiver.putExtra("type", type);
				} else {
					intentReceiver.removeExtra("type");
				}
				if (!TextUtils.isEmpty(yadno)) {
					if (TextUtils.isEmpty(type)) {
						// typeなしのyadnoは無視
						return null;
					}
					// yadno is stored only together with a type, and is marked as ready to launch.
					AppPreferences.setPushYadNo(getApplicationContext(), yadno);
					AppPreferences.setPushYadStatus(getApplicationContext(), "ready_launch");
				}
			}
			if (isStopped) {
				return null;
			}
			// Posted rather than called, so the analytics call runs later on the main thread. It
			// is reached only by pushes that were not suppressed.
			new Handler(Looper.getMainLooper()).post(new PushTypeRunnable(GCMIntentService.this, type));

			// notificationId is set by showNotification() before buildNotification() is called. FLAG_CANCEL_CURRENT replaces any
			// PendingIntent with the same request code, so the new extras are used.
			final PendingIntent pi = PendingIntent.getBroadcast(this,
					notificationId, intentReceiver,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// On Android 8 and later a notification needs an existing channel to be shown.
			NotificationChannels.createDefaultChannel(getApplicationContext());
			final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NotificationChannels.DEFAULT_CHANNEL_ID);
			notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(tickerMessage)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(tickerMessage)
					.setContentText(contentMessage).setContentIntent(pi)
					.setAutoCancel(true);
			final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
			bigTextStyle.bigText(contentMessage);
			// Building through the style gives an expanded view that shows the whole content text.
			notification = bigTextStyle.build();
		}
		return notification;
	}

	@Override
	protected void showNotification(final String message) {
		final Date currentDate = new Date();
		// Month, day, hour, minute and second are unpadded and the hour is on a 12-hour clock.
		// Different moments can therefore give the same digits, e.g. month 1 day 12 and month 11
		// day 2 both start "112".
		final SimpleDateFormat sdf = new SimpleDateFormat("yyMdhms");
		final String dateString = sdf.format(currentDate);

		// Falls back to 1 when the digits cannot be parsed. Results above 2147483647 are narrowed to int.
		notificationId = 1;
		try {
			notificationId = (int) Long.parseLong(dateString);
		} catch (final NumberFormatException e) {
		}
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = buildNotification(message);
		// 通知しない場合はnullが返る
		if (notification != null) {
			// An ID equal to an earlier notification's replaces that notification instead of
			// adding one.
			notificationManager.notify(notificationId, notification);
		}
	}

	/** Records on the main thread that a push of the given type arrived. */
	private static final class PushTypeRunnable implements Runnable {
		private final Context context;
		private final String type;

		PushTypeRunnable(final Context context, final String type) {
			// Keeps the application context, which run() casts to Application to get the analytics
			// instance.
			this.context = context.getApplicationContext();
			this.type = type;
		}

		@Override
		public void run() {
			// A null or empty type is reported as "0".
			AnalyticsUtils.getInstance((Application) context).trackPushPage(Action.RECEIVED_PUSH_NOTIFICATION,
					TextUtils.isEmpty(type) ? "0" : type);
		}
	}
}
