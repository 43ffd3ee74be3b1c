package shared.app.core.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.search.NoticeSyncManager;

/**
 * Loads the top screen's specials: starts the special sync when it is due (once a day) and tells
 * the screen when it starts, so the unread badge shows its spinner until the count is redone.
 */
public final class TopDataManager implements NoticeSyncManager.NoticeListener {

    public interface Listener {
        void showProgress();
    }

    private static TopDataManager instance;

    private final NoticeSyncManager syncManager;
    private final List<Listener> listeners = new ArrayList<>();

    private TopDataManager(Context context) {
        this.syncManager = NoticeSyncManager.getInstance(context.getApplicationContext());
        this.syncManager.addListener(this);
    }

    public static synchronized TopDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopDataManager(context);
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void load() {
        syncManager.syncIfDue();
    }

    public void cancel() {
        syncManager.cancelSync();
    }

    @Override
    public void onSyncStarted() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.showProgress();
        }
    }

    @Override
    public void onSyncFinished() {
    }
}
