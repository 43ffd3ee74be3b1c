package collections.base;

/**
 * Represents a container holding a {@link Disposable}.
 */
public interface DisposableContainer {


	/**
	 * Removes the disposable without calling {@link Disposable#dispose()} on it.
	 */
	boolean remove(Disposable disposable);


	/**
	 * Adds a disposable.
	 */
	boolean add(Disposable disposable);


	/**
	 * Deletes the given disposable resource from this container and disposes it via {@link Disposable#dispose()}.
	 */
	boolean delete(Disposable disposable);
}
