/*
 * Builds an equivalence check over combined paging states that looks only at append. As a side
 * effect, it records analytics when an append that was Loading finishes.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

typealias AppendStateComparator = (old: CombinedLoadStates, new: CombinedLoadStates) -> Boolean

fun SearchPlanResultListFragment.AppendStateComparator(): AppendStateComparator {
    return { old: CombinedLoadStates, new: CombinedLoadStates ->
        val oldAppend = old.append
        val newAppend = new.append
        // Tracking fires only on a change out of Loading. Loading to NotLoading tracks the total
        // count, and Loading to Error tracks the search-button action.
        if (oldAppend != newAppend && oldAppend is LoadState.Loading) {
            when (newAppend) {
                is LoadState.NotLoading -> {
                    // Nothing is tracked when the view model or its total count is null.
                    viewModel?.totalCount?.toInt()?.let(this@AppendStateComparator::trackSearchResultAction)
                }
                is LoadState.Error -> {
                    this@AppendStateComparator.trackSearchButtonAction()
                }
                else -> {}
            }
        }
        // Equivalent while the append state stays the same
        newAppend == oldAppend
    }
}
