/*
 * Abstracts storage of history items, and isEmpty is derived from items.
 */
package util.history

interface ItemBuffer<T> {
    fun add(item: RecoveredKey.Record.Holder.Item<T>)
    val items: Collection<RecoveredKey.Record.Holder.Item<T>>
    val isEmpty: Boolean
        get() = items.isEmpty()
}
