package app.shared.main.util;

import android.content.Context;

import app.config.AppConfigLoader;

/**
 * Loads the app settings afresh through AppConfigLoader and tells the listener when done.
 * AppConfigLoader stores defaults when the request fails and reports both cases as finished,
 * so the listener hears onSuccess either way.
 */
public final class ConfigManager {

    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    private final Context context;
    private Listener listener;

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void fetch() {
        AppConfigLoader loader = new AppConfigLoader();
        loader.setListener(new AppConfigLoader.LoadListener() {
            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        loader.loadConfig(context, true);
    }
}
