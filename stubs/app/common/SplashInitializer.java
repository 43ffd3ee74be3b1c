// Stand-in for the splash-time step of the in-house start-up library, which the first commit calls
// (SplashActivity's init thread) but does not contain; nothing in the app tells what it prepares,
// so here it prepares nothing and returns at once.
package common;

import android.content.Context;

public final class SplashInitializer {

    private SplashInitializer() {
    }

    public static void run(Context context) {
    }
}
