/*
 * Saved-state factory scoped to the given owner fragment. It always builds a SearchViewModel from
 * that fragment's SavedStateHandle, ignoring the requested class.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import viewmodel2.SearchViewModel

class SearchPlanResultListViewModelFactory(
    owner: Fragment,
    private val resultFragment: SearchPlanResultListFragment,
) : AbstractSavedStateViewModelFactory(owner, null) {
    /**
     * The three further constructor arguments are each resolved from the result fragment's Koin
     * container by the parameter's type, so the container must define all three.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        @Suppress("UNCHECKED_CAST")
        return SearchViewModel(
            handle,
            resultFragment.getKoin().get(),
            resultFragment.getKoin().get(),
            resultFragment.getKoin().get(),
        ) as T
    }
}
