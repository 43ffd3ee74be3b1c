/*
 * Runs disk work on a pool of four threads and posts other work to the main thread through a
 * Handler made on first use.
 */
package core.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskExecutor's own delegate: a Handler on the main looper and a small fixed pool for disk I/O.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class DefaultTaskExecutor extends ExecutorDelegate {

    private final Object lock = new Object();
    private final ExecutorService diskIo = Executors.newFixedThreadPool(4);
    private volatile Handler mainHandler;

    @Override
    public void executeOnDiskIo(@NonNull Runnable runnable) {
        diskIo.execute(runnable);
    }

    @Override
    public void postToMainThread(@NonNull Runnable runnable) {
        // The Handler is built once under the lock, and the second null check stops two threads
        // that both saw null from each making one; volatile makes the finished Handler visible to
        // every thread.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        // True only on the main looper's own thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
