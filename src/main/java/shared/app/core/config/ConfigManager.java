/*
 * One shared instance allows one reload at a time through the running flag. fetch sets the flag
 * under the object's lock. Either outcome of the loader clears it before the callback runs.
 */
package shared.app.core.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import base.content.model.RemoteData;

/**
 * Reloads the app settings (app.shared.main.util.ConfigManager over AppConfigLoader) and tells the
 * caller when they are in. fetch returns false when a reload is already running.
 */
public final class ConfigManager {

    public interface Callback {
        void onAuthResult(List<RemoteData.Entry> pendingAuth, List<RemoteData.Link> urls);
    }

    private static final ConfigManager INSTANCE = new ConfigManager();

    private boolean running;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean fetch(Context context, final Callback callback) {
        if (running) {
            return false;
        }
        // Set under the lock before the loader starts, so a second fetch during the reload gets
        // false.
        running = true;
        app.shared.main.util.ConfigManager loader = new app.shared.main.util.ConfigManager(context);
        loader.setListener(new app.shared.main.util.ConfigManager.Listener() {
            @Override
            public void onSuccess() {
                finished(callback);
            }

            @Override
            public void onFailure() {
                finished(callback);
            }
        });
        loader.fetch();
        return true;
    }

    private void finished(Callback callback) {
        synchronized (this) {
            // Cleared before the callback runs, so the callback itself can start a new fetch.
            running = false;
        }
        if (callback != null) {
            // Both lists are new and empty on success and failure alike, so the callback cannot
            // tell the two outcomes apart.
            callback.onAuthResult(new ArrayList<>(), new ArrayList<>());
        }
    }
}
