package net.brisavik.android.rentacar.domain.vo

/**
 * The entities read from one master response, in the order they came.
 */
class EntityList<T>(val items: List<T>) {
    companion object {
        fun <T> of(vararg items: T): EntityList<T> = EntityList(items.toList())
    }
}
