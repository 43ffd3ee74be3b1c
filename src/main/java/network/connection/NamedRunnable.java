/*
 * Runs a subclass's execute() under a thread name formatted once at construction. A finally block
 * then restores the previous name, even if execute throws.
 */
package network.connection;

import okhttp3.internal.Util;

/** Runnable implementation which always sets its thread name. */
public abstract class NamedRunnable implements Runnable {
    public final String threadName;

    public NamedRunnable(String format, Object... args) {
        this.threadName = Util.format(format, args);
    }

    @Override public final void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(threadName);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldThreadName);
        }
    }

    public abstract void execute();
}
