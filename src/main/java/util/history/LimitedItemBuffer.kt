package util.history

import le.j_2
import java.util.ArrayDeque

class LimitedItemBuffer<T>(val limit: Int): ItemBuffer<T> {

    private val _items = ArrayDeque<RecoveredKey.Record.Holder.Item<T>>(j_2.d(limit, 10))

    override val items: ArrayDeque<RecoveredKey.Record.Holder.Item<T>>
        get() = _items

    // Drops the oldest items until there is room for the new one.
    override fun add(item: RecoveredKey.Record.Holder.Item<T>) {
        // A loop, not one poll, so a deque grown past limit through items is trimmed back too.
        while (items.size >= limit) {
            items.pollFirst()
        }
        // Newest goes at the tail, so pollFirst always removes the oldest.
        items.offerLast(item)
    }

}
