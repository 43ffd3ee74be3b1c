/*
 * Lets a caller wait until the application finishes start-up. One shared instance holds the
 * application context and a main-looper Handler. setOnReadyListener calls the listener at once on
 * the caller's thread if start-up is done. Otherwise it checks every 100 ms on the main thread and
 * calls the listener once when ready.
 */
package app.shared.main.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.brisavik.android.JalanApplication;

/**
 * Tells a screen when the application has finished its start-up initialisation.
 */
public final class ServiceInitializer {

    public interface OnReadyListener {
        void onReady();
    }

    private static final long POLL_MILLIS = 100;
    private static ServiceInitializer instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ServiceInitializer(Context context) {
        // Keeps only the application context, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceInitializer(context);
        }
        return instance;
    }

    /** Calls the listener once the application is initialised (at once if it already is). */
    public void setOnReadyListener(final OnReadyListener listener) {
        if (isReady()) {
            listener.onReady();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    listener.onReady();
                } else {
                    // Re-posts the same Runnable with no limit or cancel, so polling goes on until
                    // isReady is true.
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        }, POLL_MILLIS);
    }

    private boolean isReady() {
        // A context that is not the application class counts as ready at once.
        return !(context instanceof JalanApplication) || ((JalanApplication) context).isInitialized();
    }
}
