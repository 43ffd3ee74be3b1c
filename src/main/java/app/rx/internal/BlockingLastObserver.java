/*
 * Lets a thread block until a single-value source signals. onSuccess or onError records the
 * outcome and releases the one-count latch, and blockingGet waits on that latch, then rethrows the
 * stored error or returns the value. disposeUpstream may run before or after onSubscribe, and the
 * volatile disposed flag makes a late onSubscribe dispose its Disposable at once.
 */
package app.rx.internal;

import observers.SingleObserver;
import collections.base.Disposable;
import helpers.BlockingHelper;
import helpers.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

/**
 * 简介：用来等待串的阻塞观察者。
 * 说明：当串数据结束后，能继续往下进行。
 * <p>
 *
 * @param <T> the value type
 */
public final class BlockingLastObserver<T> extends CountDownLatch
        implements SingleObserver<T> {
    public T value;
    public Throwable error;
    public Disposable upstream;
    public volatile boolean disposed;

    public BlockingLastObserver() {
        super(1);
    }

    @Override
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        // Covers disposeUpstream having run before the upstream Disposable arrived.
        if (disposed) {
            d.dispose();
        }
    }

    /**
     * 阻塞获取值
     */
    public T blockingGet() {
        // Skips waiting when a signal has already counted the latch down to zero.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                disposeUpstream();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }

    public void disposeUpstream() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public void onError(Throwable t) {
        error = t;
        countDown();
    }
}
