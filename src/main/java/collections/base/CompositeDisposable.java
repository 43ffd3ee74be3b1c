/*
 * Tracks a group of Disposables so they can be disposed together. Each operation first reads the
 * volatile disposed flag without locking, then checks it again inside synchronized(this) before
 * touching the resources set. clear and dispose detach the set under the lock and dispose its
 * members after leaving it. Only dispose also marks the container, so later adds are refused.
 */
package collections.base;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import errors.FatalErrors;
import util.ResourceSet;
import util.ThrowableWrapper;

/**
 * A disposable container that can hold onto multiple other Disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
	/**
	 * Created on the first add, and set back to null by clear and dispose.
	 */
	public ResourceSet<Disposable> resources;

	public volatile boolean disposed;

	@Override
	public boolean remove(@NonNull Disposable toRemove) {
		Objects.requireNonNull(toRemove, "disposable is null");
		if (disposed) {
			return false;
		}
		synchronized (this) {
			if (disposed) {
				return false;
			}
			ResourceSet<Disposable> set = resources;
			if (set == null || !set.remove(toRemove)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean add(@NonNull Disposable disposable) {
		Objects.requireNonNull(disposable, "disposable is null");
		// Once the container is disposed, the incoming Disposable is disposed at once and false is
		// returned, so nothing added late stays alive.
		if (!disposed) {
			synchronized (this) {
				if (!disposed) {
					ResourceSet<Disposable> set = resources;
					if (set == null) {
						set = new ResourceSet<>();
						resources = set;
					}
					set.add(disposable);
					return true;
				}
			}
		}
		disposable.dispose();
		return false;
	}

	@Override
	public boolean delete(@NonNull Disposable disposable) {
		// Disposes the item only when this container actually held it; otherwise returns false and
		// leaves the item untouched.
		if (remove(disposable)) {
			disposable.dispose();
			return true;
		}
		return false;
	}

	public void clear() {
		if (disposed) {
			return;
		}
		ResourceSet<Disposable> set;
		synchronized (this) {
			if (disposed) {
				return;
			}

			set = resources;
			resources = null;
		}

		// Unlike dispose, the container stays usable afterwards and keeps later adds.
		disposeAll(set);
	}

	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		ResourceSet<Disposable> set;
		synchronized (this) {
			if (disposed) {
				return;
			}
			disposed = true;

			set = resources;
			resources = null;
		}

		disposeAll(set);
	}

	/**
	 * Every member's dispose is attempted even after one fails. Fatal errors are rethrown at once.
	 * A single collected error goes through ThrowableWrapper.wrapOrThrow, and two or more become a
	 * CompositeException. Keys that are not Disposable, including null, are skipped.
	 */
	public void disposeAll(@Nullable ResourceSet<Disposable> set) {
		if (set == null) {
			return;
		}
		List<Throwable> errors = null;
		Object[] array = set.keys();
		for (Object o : array) {
			if (o instanceof Disposable) {
				try {
					((Disposable)o).dispose();
				} catch (Throwable ex) {
					FatalErrors.throwIfFatal(ex);
					if (errors == null) {
						errors = new ArrayList<>();
					}
					errors.add(ex);
				}
			}
		}
		if (errors != null) {
			if (errors.size() == 1) {
				throw ThrowableWrapper.wrapOrThrow(errors.get(0));
			}
			throw new CompositeException(errors);
		}
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}
}
