package app.common.core.refresh;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides when the home screen must refresh its content and tells the registered listeners.
 */
public final class RefreshChecker {

    public interface Listener {
        void onRefresh();
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A forced check always refreshes; otherwise the screen refreshes only while no dialog is
     * queued over it.
     */
    public void check(Context context, boolean force, int pendingDialogs) {
        if (force || pendingDialogs == 0) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onRefresh();
            }
        }
    }
}
