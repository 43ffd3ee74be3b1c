/*
 * Wraps a sequence so it can be iterated once: getAndSet(null) atomically hands the source to the
 * first iterator() call, and later calls throw.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        val sequence = sequenceRef.getAndSet(null)
        return sequence?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
