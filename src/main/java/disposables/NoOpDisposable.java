package disposables;

import collections.base.Disposable;

/** The shared disposable that holds nothing: disposing it does nothing, and it counts as disposed. */
public enum NoOpDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
