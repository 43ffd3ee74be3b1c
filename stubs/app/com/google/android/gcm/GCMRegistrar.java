// Stand-in for the old GCM client library (com.google.android.gcm.GCMRegistrar; no registry serves
// it). Registering answers at once as the GCM service would: a broadcast
// "com.google.android.c2dm.intent.REGISTRATION" to the app's package with a registration id
// ("standin-registration-id:" + sender ids), or with "unregistered" after unregister.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra("registration_id", "standin-registration-id:" + TextUtils.join(",", senderIds)));
    }

    public static void unregister(Context context) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra("unregistered", context.getPackageName()));
    }
}
