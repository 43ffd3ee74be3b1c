package net.brisavik.android.rentacar.presentation.fragment

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

typealias AppendStateComparator = (old: CombinedLoadStates, new: CombinedLoadStates) -> Boolean

fun SearchPlanResultListFragment.AppendStateComparator(): AppendStateComparator {
    return { old: CombinedLoadStates, new: CombinedLoadStates ->
        val old2 = old.append
        val new2 = new.append
        // Acts only when an append leaves Loading. Unlike a refresh, a successful append does not
        // scroll the list.
        if (old2 != new2 && old2 is LoadState.Loading) {
            when (new2) {
                is LoadState.NotLoading -> {
                    viewModel?.totalCount?.toInt()?.let(this@AppendStateComparator::trackSearchResultAction)
                }
                is LoadState.Error -> {
                    this@AppendStateComparator.trackSearchButtonAction()
                }
                else -> {}
            }
        }
        // Equivalent while the append state stays the same
        new2 == old2
    }
}
