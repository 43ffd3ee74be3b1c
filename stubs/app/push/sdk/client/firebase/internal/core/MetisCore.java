// Stand-in for the Metis push SDK (no registry serves it): the SDK's core, kept by the app's
// Application. Messaging is always enabled here, so the SDK hands messages to the app.
package push.sdk.client.firebase.internal.core;

import android.app.Application;

public class MetisCore {

    public MetisCore(Application application) {
    }

    public boolean isEnabled() {
        return true;
    }
}
