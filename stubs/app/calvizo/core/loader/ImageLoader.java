package calvizo.core.loader;

import android.os.AsyncTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the image library's loader (the library is not served): runs an image task on a
 * small pool of its own. A full queue throws RejectedExecutionException from execute, which the
 * caller handles by retrying later.
 */
public final class ImageLoader<T extends AsyncTask<String, ?, ?>> {
    public static final Executor EXECUTOR = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(64));

    private final T task;

    private ImageLoader(T task) {
        this.task = task;
    }

    public static <T extends AsyncTask<String, ?, ?>> ImageLoader<T> of(T task) {
        return new ImageLoader<>(task);
    }

    public T execute(String[] uris) {
        task.executeOnExecutor(EXECUTOR, uris);
        return task;
    }
}
