/*
 * Scrolls the result list to the first ErrorTopItem in a list passed in by the caller, after a 300
 * ms wait.
 */
package net.brisavik.android.rentacar.presentation.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.plandetail.ErrorTopItem
import app.plandetail.PlanItem

// Waits briefly, then scrolls the list to the first error item.
internal suspend fun CoroutineScope.scrollToFirstItemOfTypeAction(items: List<PlanItem>, fragment: PlanDetailFragment) {
    delay(300)
    // Searches the given items, not the adapter's current list, so the index assumes the adapter
    // shows the same list.
    val position = items.indexOfFirst {
        it is ErrorTopItem
    }

    fragment.logDebug(
        this,
        "getPlanDetailLiveData",
        "smoothScrollToPosition position=$position"
    )

    // -1 means no error item. A null binding also skips the scroll.
    if (position >= 0) {
        fragment.binding?.resultList?.smoothScrollToPosition(position)
    }
}
