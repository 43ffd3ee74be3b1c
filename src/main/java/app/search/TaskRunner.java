/*
 * Runs Runnable tasks on a shared executor, optionally after a delay, and keeps tasks that share a
 * key from running at the same time. enqueue either schedules a task or, when another task with
 * the same key is already scheduled, parks it in pendingTasks. When a task finishes, onFinished
 * takes the next parked task for that key and enqueues it. pendingTasks is guarded by the
 * TaskRunner class lock, and only tasks with a tag or a key are tracked there.
 */
package app.search;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner {
    /**
     * Holds the key of the task running on the current thread, from the start of runTask until
     * onFinished clears it.
     */
    public static final ThreadLocal<String> currentKey = new ThreadLocal<>();
    /**
     * Can be replaced at runtime because schedule reads it on each call; delays above zero need a
     * ScheduledExecutorService.
     */
    public static Executor executor;
    public static TaskHook hook;
    public static final Executor scheduledPool;
    /**
     * Holds scheduled tasks that have a key or tag, plus parked tasks; a parked task has queued
     * false and a null future.
     */
    public static final List<Task> pendingTasks = new ArrayList();
    public static final TaskHook noOpHook = new TaskHook() {
    };

    public static abstract class Task implements Runnable {
        public String key;
        public AtomicBoolean started;
        public Future<?> future;
        public boolean queued;
        public String tag;
        /**
         * delayMs and runAtMillis stay 0 when no positive delay is given.
         */
        public int delayMs = 0;
        public long runAtMillis = 0;

        public Task(String tag, int delayMs, String key) {
            this.started = new AtomicBoolean();
            // Empty strings are stored as null, the same as no tag or key.
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            if (delayMs > 0) {
                this.delayMs = delayMs;
                this.runAtMillis = System.currentTimeMillis() + delayMs;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        public abstract void runTask();

        @Override // java.lang.Runnable
        public void run() {
            // getAndSet makes run one-shot: a second call, from any thread, returns without doing
            // any work.
            if (this.started.getAndSet(true)) {
                return;
            }
            try {
                TaskRunner.getCurrentKeyHolder().set(this.key);
                runTask();
            } finally {
                // The finally block releases the next task for the key even when runTask throws.
                onFinished();
            }
        }

        // Removes this task and starts the next waiting task with the same key.
        public final void onFinished() {
            if (this.tag == null && this.key == null) {
                return;
            }
            TaskRunner.getCurrentKeyHolder().set(null);
            synchronized (TaskRunner.class) {
                TaskRunner.getPendingTasks().remove(this);
                if (this.key != null) {
                    Task pollTask = TaskRunner.pollTask(this.key);
                    if (pollTask != null) {
                        if (pollTask.delayMs != 0) {
                            // The remaining delay is measured from construction time. Example: a
                            // task built with 500 ms at t and released at t+300 ms now waits 200
                            // ms; released after t+500 ms, it runs at once.
                            pollTask.delayMs = Math.max(0, (int) (pollTask.runAtMillis - System.currentTimeMillis()));
                        }
                        TaskRunner.enqueue(pollTask);
                    }
                }
            }
        }
    }

    public interface TaskHook {
    }

    public static ThreadLocal getCurrentKeyHolder() {
        return currentKey;
    }

    public static List getPendingTasks() {
        return pendingTasks;
    }

    public static Task pollTask(String key) {
        return hasTaskWithKeyAndRemove(key);
    }

    public static Future<?> schedule(Runnable runnable, int delayMs) {
        Future<?> schedule;
        // A positive delay with an executor that cannot schedule throws IllegalArgumentException.
        // Without a delay, the result is a Future from an ExecutorService, or null from a plain
        // Executor.
        if (delayMs > 0) {
            Executor current = executor;
            if (current instanceof ScheduledExecutorService) {
                schedule = ((ScheduledExecutorService) current).schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
        } else {
            Executor current = executor;
            if (current instanceof ExecutorService) {
                schedule = ((ExecutorService) current).submit(runnable);
            } else {
                current.execute(runnable);
                schedule = null;
            }
        }
        return schedule;
    }

    public static void execute(Runnable runnable) {
        schedule(runnable, 0);
    }

    // A task whose key is already running waits in the list until that one finishes.
    public static synchronized void enqueue(Task task) {
        Future<?> future;
        // A parked task is still added to pendingTasks below, where onFinished of the running task
        // will find it.
        if (task.key != null && hasTaskWithKey(task.key)) {
            future = null;
        } else {
            task.queued = true;
            future = schedule(task, task.delayMs);
        }
        if (task.tag != null || task.key != null) {
            task.future = future;
            pendingTasks.add(task);
        }
    }

    public static boolean hasTaskWithKey(String key) {
        for (Task task : pendingTasks) {
            // Only scheduled tasks count here; parked tasks with the same key do not block.
            if (task.queued && key.equals(task.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first task with the key, scheduled or parked, in insertion order; onFinished calls
     * it while holding the class lock.
     */
    public static Task hasTaskWithKeyAndRemove(String key) {
        int size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            if (key.equals(pendingTasks.get(i).key)) {
                return pendingTasks.remove(i);
            }
        }
        return null;
    }

    static {
        // The default pool has twice as many threads as there are available processors and
        // supports delays.
        scheduledPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
        Executor pool = scheduledPool;
        executor = pool;
        hook = noOpHook;
    }
}
