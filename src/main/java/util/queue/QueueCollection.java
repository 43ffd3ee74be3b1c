package util.queue;

/**
 * Adds no members of its own; it only joins IndexedQueue with ic.b_2.
 */
public interface QueueCollection<T> extends IndexedQueue<T>, ic.b_2 {
}
