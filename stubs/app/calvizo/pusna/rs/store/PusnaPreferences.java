// Stand-in for the PUSNA push library's stored state (calvizo.pusna.rs.store.PusnaPreferences; no
// registry serves it): sender id, registration id and state (1 registering, 2 registered,
// 3 unregistering, 4 unregistered), and the GCM fallback flag. The sender id is the app's
// manifest meta-data "PUSNA_SENDER_ID" unless one was stored.
package calvizo.pusna.rs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PusnaPreferences {

    private static final String PREFS = "pusna_preferences";

    private PusnaPreferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSenderId(Context context) {
        final String stored = prefs(context).getString("sender_id", null);
        if (stored != null) {
            return stored;
        }
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSNA_SENDER_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setSenderId(Context context, String senderId) {
        prefs(context).edit().putString("sender_id", senderId).apply();
    }

    public static int getRegistrationState(Context context) {
        return prefs(context).getInt("registration_state", 0);
    }

    public static void setRegistrationState(Context context, int state) {
        prefs(context).edit().putInt("registration_state", state).apply();
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("registration_id", null);
    }

    public static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString("registration_id", registrationId).apply();
    }

    public static boolean isGcmFallbackRequested(Context context) {
        return prefs(context).getBoolean("gcm_fallback_requested", false);
    }

    public static void setGcmFallbackRequested(Context context) {
        prefs(context).edit().putBoolean("gcm_fallback_requested", true).apply();
    }

    /** Values are written as they are set; nothing is left to save. */
    public static void saveState(Context context) {
    }
}
