package app.common.core.state;

/**
 * Holds the one listener that is told about app state changes; the home screen detaches it
 * when it finishes.
 */
public final class AppStateHolder {

    public interface Listener {
        void onAppStateChanged();
    }

    private static final AppStateHolder INSTANCE = new AppStateHolder();

    private Listener listener;

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }
}
