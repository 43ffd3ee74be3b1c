/*
 * Single-method interface mapping a T value to an R result.
 */
package functional;

@FunctionalInterface
public interface Function<T ,R> {
    R apply(T t);
}
