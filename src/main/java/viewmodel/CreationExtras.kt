package viewmodel

/**
 * Holds a map of arbitrary keys to data that is used to create a [ViewModel] by a
 * [ViewModelProvider.Factory].
 */
abstract class CreationExtras {
    val values = mutableMapOf<Key2<*>, Any?>()

    /**
     * Returns a data object associated with a given [key2].
     */
    abstract fun <T> get2(key2: Key2<T>): T?

    /**
     * Keys for [CreationExtras]
     */
    interface Key2<T>

    object EmptyExtras : CreationExtras() {
        // Returns null for every key, whatever the inherited values map holds.
        override fun <T> get2(key2: Key2<T>): T? = null
    }
}
