/*
 * Adapts four callbacks into an Observer that is itself the Disposable handed to the subscribe
 * callback, holding the upstream Disposable in its own atomic reference. onSubscribe stores the
 * upstream through setOnce and then passes this object to the subscribe callback. onNext forwards
 * values until the reference holds the DISPOSED marker. The first terminal signal swaps in
 * DISPOSED before running its callback, so later values and completions are dropped and a late
 * error goes to RxJavaPlugins.onError.
 */
package app.rx.internal;

import collections.base.Disposable;
import functional.Action2;
import functional.Consumer;
import observers.Observer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import exceptions.Exceptions;
import disposables.DisposableHelper;
import plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaObserver<T>
        extends AtomicReference<Disposable>
        implements Observer<T>, Disposable {

    public final Consumer<? super T> onNextConsumer;

    public final Consumer<? super Throwable> onErrorConsumer;

    public final Action2 onCompleteAction;

    public final Consumer<? super Disposable> onSubscribeConsumer;

    public LambdaObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action2 onComplete, Consumer<? super Disposable> onSubscribe) {
        super();
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;

        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public void onNext(T it) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(it);
            } catch (Throwable e) {
                // Fatal throwables propagate from here; the rest end the stream through onError
                // after the upstream is disposed.
                Exceptions.throwIfFatal(e);
                //准备取消
                get().dispose();
                //调用错误通知
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(final Disposable d) {
        /*set一次成功，也就只会走一次订阅，这个动作只能一次*/
        if (DisposableHelper.setOnce(this, d)) {
            // Runs only for the first Disposable that setOnce accepts into this reference.
            try {
                /*回调*/
                onSubscribeConsumer.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                d.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // Marking DISPOSED before the callback makes isDisposed true, so a re-entrant or later
            // onError or onComplete skips its callback.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Reports the original error and the callback's own failure together, so neither
                // is lost.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        } else {
            // An error after termination or disposal has no consumer left and goes to the global
            // handler.
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
