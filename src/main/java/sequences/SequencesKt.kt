package sequences

/**
 * Returns this iterator as a [Sequence].
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = object : Sequence<T> {
    // Every call hands back the same receiver iterator, so a second pass would see it already
    // drained; hence constrainOnce.
    override fun iterator(): Iterator<T> = this@asSequence
}.constrainOnce()

/**
 * Puts a constraint on the sequence such that it can be iterated once only.
 * Subsequent iteration attempts will throw an exception with message "This sequence can be consumed only once."
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // An existing OnceSequence is returned as is, not wrapped again.
    return if (this is OnceSequence) this else OnceSequence(this)
}
