/*
 * Fans one install broadcast out to several other receivers created by reflection, then resets
 * local app state and stores the referrer. The constructor builds the list once, and onReceive
 * forwards the intent to each receiver before running handleInstall.
 */
package net.brisavik.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.mobile.Analytics;

import java.util.ArrayList;

import app.search.LogUtils;
import net.brisavik.android.util.AppPreferences;

public final class InstallReceiver extends BroadcastReceiver {

	/**
	 * Holds only the receivers whose classes loaded, and is filled once by the constructor.
	 */
	private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	public InstallReceiver() {
		addReceiver("jp.appAdForce.android.InstallReceiver");
		addReceiver("com.adjust.sdk.AdjustReferrerReceiver");
		addReceiver("com.google.android.apps.analytics.AnalyticsReceiver");
		addReceiver("com.google.ads.conversiontracking.InstallReceiver");
        addReceiver("jp.naver.line.freecoin.sdk.ReferrerReceiver");
	}

	/**
	 * A class that cannot be instantiated is skipped, so construction never fails and the list is
	 * just shorter.
	 */
	private void addReceiver(final String className) {
		final BroadcastReceiver receiver = createReceiver(className);
		if (receiver != null) {
			receivers.add(receiver);
		}
	}

	// Instantiates a receiver by reflection; returns null if the class is not available
	private BroadcastReceiver createReceiver(final String className) {
		try {
			final Class<?> clazz = Class.forName(className);
			return (BroadcastReceiver) clazz.newInstance();
		} catch (Exception e) {
			LogUtils.logErrorWithThrowable("InstallReceiver", e.getMessage(), (Throwable) e);
		}
		return null;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		for (final BroadcastReceiver r : receivers) {
			// Each receiver gets its own catch, so one failing receiver doesn't stop the rest or
			// handleInstall.
			try {
				r.onReceive(context, intent);
			} catch (Exception e) {
				LogUtils.logErrorWithThrowable("InstallReceiver", e.getMessage(), (Throwable) e);
			}
		}
		handleInstall(context, intent);

		LogUtils.logDebug("InstallReceiver", "INSTALL_REFERER:onReceive()");
	}

	protected void handleInstall(final Context context, final Intent intent) {
		// Zeroes the crash counter so a fresh install starts this dialog's count from zero.
		context.getSharedPreferences("sp_market_review_dialog", Context.MODE_PRIVATE).edit().putInt("sp_now_version_crash_count", 0).apply();
		context.getSharedPreferences("promoting_upgrade_dialog", Context.MODE_PRIVATE).edit()
				.putBoolean("promoting_upgrade_disable", false).apply();
		AppPreferences.resetOnInstall(context);
		// If the intent has no "referrer" extra, getStringExtra returns null and null is stored.
		AppPreferences.setReferrer(context, intent.getStringExtra("referrer"));
		Analytics.processReferrer(context, intent);
	}
}
