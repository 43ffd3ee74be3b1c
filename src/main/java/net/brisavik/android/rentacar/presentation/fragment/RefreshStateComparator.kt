/*
 * Builds an equivalence check that compares combined paging states by refresh only. When a refresh
 * that was Loading ends, it resets the list position and records analytics.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

typealias RefreshStateComparator = (old: CombinedLoadStates, new: CombinedLoadStates) -> Boolean

fun SearchPlanResultListFragment.RefreshStateComparator(): RefreshStateComparator {
    return { old: CombinedLoadStates, new: CombinedLoadStates ->
        val oldRefresh = old.refresh
        val newRefresh = new.refresh
        // On Loading to NotLoading, the list jumps back to the top and the total count is tracked
        // when present. On Loading to Error, the search-button action is tracked. Any other
        // transition does nothing.
        if (oldRefresh != newRefresh && oldRefresh is LoadState.Loading) {
            when (newRefresh) {
                is LoadState.NotLoading -> {
                    this@RefreshStateComparator.binding?.recyclerView?.scrollToPosition(0)
                    viewModel?.totalCount?.toInt()?.let(this@RefreshStateComparator::trackSearchResultAction)
                }
                is LoadState.Error -> {
                    this@RefreshStateComparator.trackSearchButtonAction()
                }
                else -> {}
            }
        }
        // Equivalent while the refresh state stays the same
        newRefresh == oldRefresh
    }
}
