/*
 * Builds a coroutine block that waits 350 ms and then smooth-scrolls the result list to the given
 * position. Cancelling the scope during the delay skips the scroll, and a null binding skips it
 * too.
 */
package net.brisavik.android.rentacar.presentation.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

typealias ScrollToPositionContinuation = suspend CoroutineScope.() -> Unit

fun SearchPlanResultListFragment.ScrollToPositionContinuation(position: Int): ScrollToPositionContinuation {
    return {
        delay(350L)
        this@ScrollToPositionContinuation.binding?.recyclerView?.smoothScrollToPosition(position)
    }
}
