/*
 * Single-method callback that receives one value of type T.
 */
package functional;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
