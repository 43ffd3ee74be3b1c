/*
 * Holds the MetisCore helper created in onCreate and answers isMessagingEnabled from it, so the
 * push service can read that flag through the MetisApplication interface.
 */
package jp.co.solnevan.lifestyle.android.firebase;

import android.app.Application;

import push.sdk.client.firebase.internal.core.MetisApplication;
import push.sdk.client.firebase.internal.core.MetisCore;

public class FirebaseApplication extends Application implements MetisApplication {

	public MetisCore messagingHelper;

	@Override
	public boolean isMessagingEnabled() {
		return messagingHelper.isEnabled();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		messagingHelper = new MetisCore(this);
	}

}
