/*
 * Handles a tap on the relaunch notification. It records two preference flags, then starts
 * SplashActivity as a launcher entry, marked with the relaunch_notification extra.
 */
package net.brisavik.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.brisavik.android.activity.SplashActivity;
import net.brisavik.android.util.AppPreferences;

/**
 * リレステ通知からアプリを起動するレシーバ。
 *
 */
public final class RelaunchAppActiveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppPreferences.setRelaunchNotified(context, true);
		AppPreferences.setLaunchedFromRelaunchNotification(context, true);

		// アプリの起動処理を行う
		final Intent activeMainIntent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP removes
		// activities above an existing SplashActivity.
		activeMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activeMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activeMainIntent.setClass(context, SplashActivity.class);
		activeMainIntent.putExtra("relaunch_notification", true);
		context.startActivity(activeMainIntent);
	}

}
