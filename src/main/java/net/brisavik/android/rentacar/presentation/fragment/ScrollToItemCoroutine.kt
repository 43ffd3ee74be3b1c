/*
 * Smoothly scrolls the plan list to a position after a 350 ms pause; cancelling the caller's scope
 * during the pause skips the scroll.
 */
package net.brisavik.android.rentacar.presentation.fragment

import kotlinx.coroutines.delay

/**
 * 少し待ってから指定位置のアイテムまでプランリストをスクロールする。
 */
internal class ScrollToItemCoroutine(
    private val fragment: OfficeDetailPlanFragment,
    private val position: Int
) {
    suspend fun run() {
        // アダプタの更新を待ってからスクロールする
        delay(350L)
        fragment.binding?.recyclerView?.smoothScrollToPosition(position)
    }
}
