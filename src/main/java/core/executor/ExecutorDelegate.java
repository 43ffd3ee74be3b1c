package core.executor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Where TaskExecutor sends its work: the main thread and a disk I/O pool.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class ExecutorDelegate {

    public abstract void executeOnDiskIo(@NonNull Runnable runnable);

    public abstract void postToMainThread(@NonNull Runnable runnable);

    public abstract boolean isMainThread();
}
