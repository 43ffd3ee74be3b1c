/*
 * Routes main-thread posts, main-thread checks and disk I/O work through one lazily created shared
 * instance, which hands each call to the delegate its taskExecutor field currently holds. The
 * static Executor adapters look that instance up on every execute call, so a swapped delegate also
 * receives their work.
 */
package core.executor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

/**
 * Singleton that forwards all work to a replaceable delegate, by default a {@link DefaultTaskExecutor}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TaskExecutor extends ExecutorDelegate {

    @NonNull
    public ExecutorDelegate defaultTaskExecutor;
    @NonNull
    public ExecutorDelegate taskExecutor;

    public TaskExecutor() {
        defaultTaskExecutor = new DefaultTaskExecutor();
        // Public and non-final, so assigning another delegate redirects all later calls while
        // defaultTaskExecutor keeps the original.
        taskExecutor = defaultTaskExecutor;
    }

    @NonNull
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    @NonNull
    public static final Executor diskIoExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIo(command);
        }
    };

    @NonNull
    public static Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    public static volatile TaskExecutor sInstance;

    @NonNull
    public static TaskExecutor getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        // The volatile read above skips the lock once set; re-checking under the lock stops two
        // racing threads from each building an instance.
        synchronized (TaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new TaskExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        taskExecutor.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return taskExecutor.isMainThread();
    }

    @Override
    public void executeOnDiskIo(Runnable runnable) {
        taskExecutor.executeOnDiskIo(runnable);
    }
}
