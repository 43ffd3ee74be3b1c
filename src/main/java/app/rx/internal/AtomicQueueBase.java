/*
 * Queue base whose instances are also AtomicInteger counters; the final offer always throws
 * UnsupportedOperationException, so subclasses cannot accept offered values.
 */
package app.rx.internal;

import java.util.concurrent.atomic.AtomicInteger;

import util.queue.QueueCollection;

public abstract class AtomicQueueBase<T> extends AtomicInteger implements QueueCollection<T> {

    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
