package sequences

/**
 * A sequence which returns the results of applying the given [transformer] function to the values
 * in the underlying [sequence].
 */
class TransformingSequence<T, R>
constructor(private val sequence: Sequence<T>,
            private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        // Taken once per iterator() call, so each pass re-runs transformer over a fresh underlying
        // iterator.
        val iterator = sequence.iterator()

        override fun next(): R {
            // transformer runs once per next(); exhaustion errors come from the underlying
            // iterator.
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
