/*
 * Keeps the screens that want a redraw in one static list of weak references, so being registered
 * never keeps a screen alive. register adds each listener once, and update calls every listener
 * that is still reachable.
 */
package shared.app.core.util;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Tells the registered top screens to redraw what the app settings say about the services (update). */
public final class TopInfoManager {

    public interface Listener {
        void updateRegionLabel();
    }

    private static final List<WeakReference<Listener>> listeners = new ArrayList<>();

    private TopInfoManager() {
    }

    public static synchronized void register(Listener listener) {
        for (WeakReference<Listener> ref : listeners) {
            // The check compares identity, so registering the same object twice keeps one entry,
            // while a distinct but equal object gets its own.
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public static void update(Context context) {
        List<Listener> live = new ArrayList<>();
        synchronized (TopInfoManager.class) {
            // Entries whose screen was collected are dropped here, so the list does not grow with
            // dead screens.
            for (Iterator<WeakReference<Listener>> it = listeners.iterator(); it.hasNext(); ) {
                Listener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else {
                    live.add(listener);
                }
            }
        }
        // The calls run after the lock is released, so a listener that calls register from
        // updateRegionLabel cannot change the list during this loop.
        for (Listener listener : live) {
            listener.updateRegionLabel();
        }
    }
}
