/*
 * Scrolls the bindingAb layout's recyclerView to the first ErrorTopItem of the given items, after
 * a 300 ms wait.
 */
package net.brisavik.android.rentacar.presentation.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.plandetail.ErrorTopItem
import app.plandetail.PlanItem

// Same as scrollToFirstItemOfTypeAction, but for the alternative layout's list.
internal suspend fun CoroutineScope.scrollToFirstItemOfTypeAltAction(
    items: List<PlanItem>,
    fragment: PlanDetailFragment
) {
    delay(300)
    // Searches the given list rather than the adapter, and delayedScrollJob is not touched here.
    val position = items.indexOfFirst {
        it is ErrorTopItem
    }

    fragment.logDebug(
        this,
        "getPlanDetailLiveData",
        "smoothScrollToPosition position=$position"
    )

    // Skips the scroll when no error item exists (position -1) or bindingAb is null.
    if (position >= 0) {
        fragment.bindingAb?.recyclerView?.smoothScrollToPosition(position)
    }
}
