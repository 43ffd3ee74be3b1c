/*
 * Generic interface over two types that declares no methods.
 */
package functional;

public interface BiAction<T1, T2> {
}
