/*
 * Scrolls the fragment's result list to the title row that matches an expanded item. The caller
 * keeps the running job in delayedScrollJob. This function clears that reference after its wait,
 * then reads the adapter's current list and scrolls only when a match is found.
 */
package net.brisavik.android.rentacar.presentation.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.plandetail.ExpandableTitleItem
import app.plandetail.PlanItem

// Waits briefly, then scrolls the list to the title item matching the expanded item.
internal suspend fun CoroutineScope.scrollToExpandedPlanAction(fragment: PlanDetailFragment, item: PlanItem) {
    // The adapter list is read only after this wait, so the position reflects the list as it is
    // 350 ms later.
    delay(350)
    // Clears the job reference once the wait is over.
    fragment.delayedScrollJob = null

    fragment.adapter?.currentList?.let { currentList ->
        val position = currentList.indexOfFirst {
            if (it is ExpandableTitleItem) {
                // item must be an ExpandableTitleItem. Otherwise this cast throws at the first
                // ExpandableTitleItem in the list.
                it.infoType == (item as ExpandableTitleItem).infoType
            } else false
        }

        fragment.logDebug(
            this,
            "getPlanDetailLiveData",
            "expanded",
            "smoothScrollToPosition position=$position",
            "item=$item"
        )

        // indexOfFirst gives -1 when no title has the same infoType, and then no scroll happens. A
        // null adapter or binding also skips the scroll.
        if (position >= 0) {
            fragment.binding?.resultList?.smoothScrollToPosition(position)
        }
    }
}
