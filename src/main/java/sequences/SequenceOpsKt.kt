package sequences

import ud.o_2

/**
 * Wraps [Sequence] into the [Iterable].
 */
fun <T> Sequence<T>.asIterable() : Iterable<T> = object : Iterable<T> {
    // Each loop asks the sequence for a new iterator, so a once-only sequence throws on the second
    // loop.
    override fun iterator(): Iterator<T> = this@asIterable.iterator()
}

/**
 * Returns a sequence containing the results of applying the given [transform] function
 * to each element in the original sequence.
 */
fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    // Lazy: transform runs only as elements are pulled, never here.
    return TransformingSequence(this, transform)
}

/**
 * Appends all elements to the given [destination] collection.
 */
public fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    // Fully consumes the sequence; an empty sequence leaves destination unchanged.
    for (item in this) {
        destination.add(item)
    }
    return destination
}

/**
 * Returns a [List] containing elements of this sequence.
 */
fun <T> Sequence<T>.toList(): List<T> = o_2.m(toMutableList())

/**
 * Returns a [MutableList] filled with elements of this sequence.
 */
public fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    // An empty sequence gives an empty list.
    return toCollection(ArrayList<T>())
}
