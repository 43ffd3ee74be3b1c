package functional;

/**
 * Generic interface over one type that declares no methods.
 */
public interface Predicate<T> {
}
