// Stand-in for the Metis push SDK (no registry serves it): the SDK's stored values (e.g. the
// current FCM token under "rls_fcm_token").
package push.sdk.client.firebase.internal.core;

import android.content.Context;

public final class MetisPushSettings {

    private static final String PREFS = "metis_push_settings";

    private MetisPushSettings() {
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
