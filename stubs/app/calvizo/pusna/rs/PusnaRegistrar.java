// Stand-in for the PUSNA push library's registrar (calvizo.pusna.rs.PusnaRegistrar; no registry
// serves it). The real one sends the GCM registration to the PUSNA server; here registering and
// unregistering only move the stored state (2 registered, 4 unregistered). Push is enabled and GCM
// available unless set off with setEnabled(false).
package calvizo.pusna.rs;

import android.content.Context;

import calvizo.pusna.rs.store.PusnaPreferences;

public final class PusnaRegistrar {

    private static PusnaRegistrar instance;

    private final Context context;
    private boolean enabled = true;

    private PusnaRegistrar(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PusnaRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new PusnaRegistrar(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isGcmAvailable() {
        return true;
    }

    public void register() {
        PusnaPreferences.setRegistrationState(context, 2);
    }

    public void unregister() {
        PusnaPreferences.setRegistrationState(context, 4);
    }
}
