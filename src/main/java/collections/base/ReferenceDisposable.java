package collections.base;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The abstract base class for disposables that hold a reference value.
 */
public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

	public ReferenceDisposable(T value) {
		super(Objects.requireNonNull(value, "value is null"));
	}

	/**
	 * Called with the non-null reference unless it was swapped out.
	 * @param value the non-null reference that wasn't changed by another thread
	 */
	public abstract void onDisposed(@NonNull T value);

	@Override
	public final void dispose() {
		// The plain read avoids a write once disposed; getAndSet hands the value to exactly one
		// caller, so onDisposed runs at most once.
		if (get() != null) {
			T object = getAndSet(null);
			if (object != null) {
				onDisposed(object);
			}
		}
	}

	@Override
	public final boolean isDisposed() {
		// The constructor rejects null, so a new instance always starts undisposed.
		return get() == null;
	}
}
