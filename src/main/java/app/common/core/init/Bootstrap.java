package app.common.core.init;

/**
 * Marks the once-per-process home start-up as done; later calls do nothing. (No further work
 * could be worked out from its one caller.)
 */
public final class Bootstrap {

    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void run() {
        if (done) {
            return;
        }
        done = true;
    }
}
