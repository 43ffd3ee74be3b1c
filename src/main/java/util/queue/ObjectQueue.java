/*
 * Queue contract: poll may return null; offer takes non-null elements.
 */
package util.queue;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

public interface ObjectQueue<T> {

  @Nullable
  T poll();

  boolean offer(@NonNull T t);

  boolean isEmpty();

  void clear();
}
