// Stand-in for the PUSNA push library's client (calvizo.pusna.rs.PusnaClient; no registry serves
// it). The real one talks to the PUSNA server; here init/register/unregister move the registrar's
// stored state and send does nothing.
package calvizo.pusna.rs;

import android.content.Context;

public final class PusnaClient {

    private final Context context;

    public PusnaClient(Context context) {
        this.context = context;
    }

    public void init(AppInfo appInfo, boolean gcmRegister) {
        if (gcmRegister) {
            PusnaRegistrar.getInstance(context).register();
        }
    }

    public void register(AppInfo appInfo, boolean forced) {
        PusnaRegistrar.getInstance(context).register();
    }

    public void unregister() {
        PusnaRegistrar.getInstance(context).unregister();
    }

    public void send(AppInfo appInfo) {
    }
}
