package app.rx.internal;

import collections.base.Disposable;
import observers.Observer;
import disposables.DisposableHelper;
import exceptions.Exceptions;
import util.queue.IndexedQueue;
import util.queue.QueueCollection;
import plugins.RxJavaPlugins;

/**
 * Base class for observers support QueueFuseable operations.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueCollection<R> {

    /**
     * The downstream subscriber.
     */
    public final Observer<? super R> downstream;

    /**
     * The upstream subscription.
     */
    public Disposable upstream;

    /**
     * The QueueDisposable that representing the upstream's QueueCollection.
     */
    public QueueCollection<T> queueDisposable;

    /**
     * Flag indicating no further onXXX method should be called.
     */
    public boolean done;

    /**
     * The established fusion mode.
     */
    public int sourceMode;

    /**
     * Construct the actual operator consumer that supports QueueSubscription
     * operations.
     *
     * @param downstream the downstream consumer
     */
    public BasicFuseableObserver(Observer<? super R> downstream) {
        // Stored once here and never reassigned; every signal from this observer goes to this
        // downstream.
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        // Completion reaches downstream at most once and is never sent after an error.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSubscribe(Disposable d) {
        // Only an upstream that validate accepts is stored and forwarded; any other call returns
        // without touching state.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // queueDisposable is set only when upstream also acts as a queue; otherwise it stays
            // null.
            if (d instanceof QueueCollection) {
                queueDisposable = (QueueCollection<T>) d;
            }

            // A false result leaves downstream unsubscribed and also skips afterDownstream.
            if (beforeDownstream()) {
                // Downstream receives this wrapper, not the upstream, so its dispose and queue
                // calls pass through here.
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    /**
     * Called after the upstream QueueDisposable has been stored in the field and after the
     * onSubscribe has been called on the downstream Observer.
     */
    public void afterDownstream() {

    }

    @Override
    public void clear() {
        queueDisposable.clear();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    /**
     * Called once the upstream is set on this BasicFuseableObserver.
     *
     * @return if false, the onSubscribe won't be called on downstream.
     */
    public boolean beforeDownstream() {
        return true;
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        return queueDisposable.isEmpty();
    }

    /**
     * Rethrows the throwable if it is a fatal exception or calls onError and then
     * cancels the upstream.
     *
     * @param t The exception.
     */
    public final void fail(Throwable t) {
        // Fatal errors are rethrown before anything is disposed. Upstream is disposed before
        // onError so it cannot keep signalling while the error is delivered.
        Exceptions.throwIfFatal(t);
        upstream.dispose();
        onError(t);
    }

    /**
     * Passes the requested fusion mode to the upstream queue unless the boundary flag (4) is set,
     * and stores a non-zero result as the source mode.
     *
     * @param mode The requested fusion mode.
     * @return the established mode, 0 if none.
     */
    public final int transitiveBoundaryFusion(int mode) {
        IndexedQueue qs = queueDisposable;
        // Bit 4 is the boundary flag. Example: a requested mode of 7 (3|4) returns 0 without
        // asking upstream; a mode of 3 returns whatever upstream grants.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.indexFor(mode);
            // A zero answer leaves any earlier sourceMode in place.
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public final boolean offer(R value) {
        // Values reach this observer only through onNext, never through the queue side.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal error goes to the global handler instead of downstream.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }
}
