// Stand-in for the Metis push SDK (no registry serves it): keeps the data of the last message
// processed (from the payload, or from the extras of a tapped notification) for the app to read.
package push.sdk.client.firebase.internal.core.notification;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class MetisNotificationExtras {

    private static Map<String, String> lastData = new HashMap<>();

    private MetisNotificationExtras() {
    }

    public static synchronized void processData(Context context, Map<String, String> data) {
        lastData = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public static synchronized void processExtras(Context context, Bundle extras) {
        final Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                final Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        lastData = data;
    }

    public static synchronized Map<String, String> getLastData() {
        return new HashMap<>(lastData);
    }
}
