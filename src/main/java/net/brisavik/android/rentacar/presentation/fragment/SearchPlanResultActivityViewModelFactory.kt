/*
 * Saved-state factory scoped to the activity that always creates a SearchHistoryViewModel,
 * whatever class is asked for. It is built from the activity's SavedStateHandle.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import viewmodel2.SearchHistoryViewModel

class SearchPlanResultActivityViewModelFactory(
    activity: FragmentActivity,
    private val resultFragment: SearchPlanResultListFragment,
) : AbstractSavedStateViewModelFactory(activity, null) {
    /**
     * The second constructor argument is resolved from the result fragment's Koin container by the
     * parameter's type, so the container must define it.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        @Suppress("UNCHECKED_CAST")
        return SearchHistoryViewModel(
            handle,
            resultFragment.getKoin().get(),
        ) as T
    }
}
