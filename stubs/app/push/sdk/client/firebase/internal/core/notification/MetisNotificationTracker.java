// Stand-in for the Metis push SDK (no registry serves it). The real SDK reports message events to
// its service; here they are recorded (event + message id, e.g. "opened:ID") for a test to read.
package push.sdk.client.firebase.internal.core.notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class MetisNotificationTracker {

    private static final List<String> events = new ArrayList<>();

    private MetisNotificationTracker() {
    }

    public static synchronized void trackReceived(Context context, String messageId) {
        events.add("received:" + messageId);
    }

    public static synchronized void trackOpened(Context context, String messageId) {
        events.add("opened:" + messageId);
    }

    public static synchronized void trackDismissed(Context context, String messageId) {
        events.add("dismissed:" + messageId);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
