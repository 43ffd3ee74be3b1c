package util.queue;

/**
 * Adds no members of its own; it only joins IndexedQueue with Disposable.
 */
public interface QueueCollection<T> extends IndexedQueue<T>, collections.base.Disposable {
}
