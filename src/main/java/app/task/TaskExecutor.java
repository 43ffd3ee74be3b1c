package app.task;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the shared thread pool, so the SDS tasks do not wait behind other tasks
 * queued on AsyncTask's serial executor.
 */
public final class TaskExecutor<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> task;

    private TaskExecutor(AsyncTask<Params, Progress, Result> task) {
        this.task = task;
    }

    public static <Params, Progress, Result> TaskExecutor<Params, Progress, Result> wrap(
            AsyncTask<Params, Progress, Result> task) {
        return new TaskExecutor<>(task);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
