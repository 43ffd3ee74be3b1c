/*
 * Scrolls the area list to a preselected location when master data is delivered.
 * AreaAdapter.findPosition gives the row, and the RecyclerView scrolls to it.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.Master
import net.brisavik.android.rentacar.presentation.adapter.AreaAdapter

/**
 * 選択位置までスクロールする
 */
internal class AreaScrollObserver(
    private val adapter: AreaAdapter,
    private val location: Location?,
    private val view: RecyclerView
) : Observer<Master> {
    override fun onChanged(master: Master) {
        scrollToSelected(master)
    }

    /**
     * リストのスクロール位置を初期選択位置に合わせる
     */
    private fun scrollToSelected(master: Master) {
        // The adapter's item count is read before findPosition, and the scroll applies only when
        // the adapter was empty and the position is zero or more. Updates to a filled list never
        // scroll.
        val firstEmpty = adapter.itemCount <= 0
        adapter.findPosition(master, location)?.let { position ->
            if (firstEmpty && position >= 0) {
                // 初めてリスト描画される場合のみ即時適用
                view.scrollToPosition(position)
            }
        }
    }
}
