package collections.base;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;

import disposables.NoOpDisposable;

/**
 * Represents a disposable resource.
 */
public interface Disposable {

	/**
	 * The returned disposable runs the runnable on the first dispose only.
	 */
	@NonNull
	static Disposable fromRunnable(@NonNull Runnable runnable) {
		Objects.requireNonNull(runnable, "run is null");
		return new RunnableDisposable(runnable);
	}

	/**
	 * Always returns the same shared instance.
	 */
	@NonNull
	static Disposable empty() {
		return NoOpDisposable.INSTANCE;
	}

	/**
	 * Dispose the resource.
	 */
	void dispose();

	/**
	 * Returns true if this resource has been disposed.
	 */
	boolean isDisposed();
}
