package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

/** A subscription to a search stream (SearchSubject.subscribe); disposing it ends the delivery. */
public final class SubscriptionHandle {

    private final Disposable disposable;

    public SubscriptionHandle(Disposable disposable) {
        this.disposable = disposable;
    }

    public boolean isDisposed() {
        return disposable.isDisposed();
    }

    public void dispose() {
        disposable.dispose();
    }
}
