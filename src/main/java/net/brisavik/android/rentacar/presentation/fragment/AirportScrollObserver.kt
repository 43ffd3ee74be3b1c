/*
 * Scrolls the airport list to the row of a preselected location when master data is delivered. It
 * uses AirportAdapter.findPosition to find the row and LinearLayoutManager to move there.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.Master
import net.brisavik.android.rentacar.presentation.adapter.AirportAdapter

internal class AirportScrollObserver(
    private val adapter: AirportAdapter,
    private val location: Location?,
    private val manager: LinearLayoutManager
) : Observer<Master> {
    override fun onChanged(master: Master) {
        scrollToSelected(master)
    }

    /**
     * リストのスクロール位置を初期選択位置に合わせる
     */
    private fun scrollToSelected(master: Master) {
        // Emptiness is read before findPosition runs, and the scroll happens only if the adapter
        // was empty then and the position is non-negative. A null position, or any later delivery
        // to a filled list, leaves the scroll alone.
        val firstEmpty = adapter.itemCount <= 0
        adapter.findPosition(master, location)?.let { position ->
            if (firstEmpty && position >= 0) {
                // 初めてリスト描画される場合のみ即時適用
                manager.scrollToPosition(position)
            }
        }
    }
}
