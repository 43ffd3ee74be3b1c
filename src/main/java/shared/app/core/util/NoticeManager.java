/*
 * One instance per process registers with the NoticeSyncManager singleton when it is created. When
 * a sync finishes, it calls onNoticeRefresh on each listener registered at that moment. Adding and
 * removing listeners, and taking the snapshot, all lock on the instance.
 */
package shared.app.core.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.search.NoticeSyncManager;

import shared.app.core.model.Notice;

/**
 * Tells the top screen when the special sync (NoticeSyncManager) has finished, so it recounts the
 * unread specials, and holds the notice last loaded for it.
 */
public final class NoticeManager implements NoticeSyncManager.NoticeListener {

    public interface Listener {
        void onNoticeLoaded(Notice notice);

        void onNoticeRefresh();
    }

    private static NoticeManager instance;

    private final NoticeSyncManager syncManager;
    private final List<Listener> listeners = new ArrayList<>();
    private Notice notice;

    private NoticeManager(Context context) {
        this.syncManager = NoticeSyncManager.getInstance(context.getApplicationContext());
        // The only registration with the sync manager, and nothing here unregisters it.
        this.syncManager.addListener(this);
    }

    public static synchronized NoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeManager(context);
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        // A listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void cancel() {
        syncManager.cancelSync();
    }

    public Notice getNotice() {
        return notice;
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onSyncFinished() {
        List<Listener> copy;
        synchronized (this) {
            // The snapshot lets listeners add or remove themselves during the callback without a
            // ConcurrentModificationException. It also keeps the lock released while they run.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onNoticeRefresh();
        }
    }
}
