package viewmodel

/**
 * Implementation of [CreationExtras] that allows for new key-value pairs to be added.
 */
class MutableExtras(initialExtras: CreationExtras = EmptyExtras) : CreationExtras() {

    init {
        // The initial entries are copied once. Later changes to initialExtras are not seen here.
        values.putAll(initialExtras.values)
    }

    override fun <T> get2(key2: Key2<T>): T? {
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        @Suppress("UNCHECKED_CAST")
        return values[key2] as T?
    }

    operator fun <T> set(key2: Key2<T>, t: T) {
        values[key2] = t
    }
}
