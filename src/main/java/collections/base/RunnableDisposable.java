package collections.base;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * A Disposable container that runs a Runnable when disposed;
 */
public final class RunnableDisposable extends ReferenceDisposable<Runnable> {

	public RunnableDisposable(Runnable value) {
		super(value);
	}

	@Override
	public void onDisposed(@NonNull Runnable value) {
		// Runs on whichever thread first calls dispose.
		value.run();
	}

	@Override
	public String toString() {
		// After dispose the reference is null, so the runnable shows as null.
		return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
	}
}
