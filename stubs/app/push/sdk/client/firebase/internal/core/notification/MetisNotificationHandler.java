// Stand-in for the Metis push SDK (no registry serves it): the default handling of a tapped
// notification, which opens the app's launcher activity with the message's extras.
package push.sdk.client.firebase.internal.core.notification;

import android.content.Context;
import android.content.Intent;

public final class MetisNotificationHandler {

    private MetisNotificationHandler() {
    }

    public static void handleOpen(Context context, Intent intent) {
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
