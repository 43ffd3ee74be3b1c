// Stand-in for the Metis push SDK (no registry serves it): its log.
package push.sdk.client.firebase.internal.core.log;

import android.util.Log;

public final class MetisLogger {

    private MetisLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
