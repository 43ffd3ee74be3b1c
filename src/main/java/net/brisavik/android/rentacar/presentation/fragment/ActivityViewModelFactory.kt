/*
 * Builds a SearchHistoryViewModel scoped to the activity. Its saved state comes from the
 * activity's saved-state registry, and its repository comes from the Koin container reached
 * through the plan detail fragment.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.repository.SearchHistoryRepository
import viewmodel2.SearchHistoryViewModel

internal class ActivityViewModelFactory(
    activity: FragmentActivity,
    private val planDetailFragment: PlanDetailFragment
) : AbstractSavedStateViewModelFactory(activity, null) {

    /**
     * Ignores key and modelClass. Every request returns a SearchHistoryViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Looked up each time create runs, which the provider does only when the scope holds no
        // instance for the key yet.
        val searchHistoryRepository = planDetailFragment.getKoin().get<SearchHistoryRepository>()

        return SearchHistoryViewModel(
            handle,
            searchHistoryRepository
        ) as T
    }
}
