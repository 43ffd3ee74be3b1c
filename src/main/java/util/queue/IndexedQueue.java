/*
 * Extends ObjectQueue with indexFor, mapping an int position to an int.
 */
package util.queue;

public interface IndexedQueue<T> extends ObjectQueue<T> {
  int indexFor(int pos);
}
