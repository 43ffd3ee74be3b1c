package sequences

/**
 * Declared covariant (out T): a Sequence<Int> can be used as a Sequence<Number>.
 */
interface Sequence<out T> {

    /**
     * Returns an [Iterator] that returns the values from the sequence.
     *
     * Throws an exception if the sequence is constrained to be iterated once and `iterator` is invoked the second time.
     */
    operator fun iterator(): Iterator<T>
}
