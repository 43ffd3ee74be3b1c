/*
 * Builds a PlanInputViewModel whose saved state belongs to a navigation back stack entry, so the
 * view model lives as long as that destination stays on the stack.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import app.repository.TextTruncator
import viewmodel2.PlanInputViewModel

internal class NavBackStackViewModelFactory(
    backStackEntry: NavBackStackEntry,
    private val planDetailFragment: PlanDetailFragment
) : AbstractSavedStateViewModelFactory(backStackEntry, null) {

    /**
     * Ignores key and modelClass. Every request returns a PlanInputViewModel built from the handle
     * and a TextTruncator.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Resolved from Koin on each create call.
        val textTruncator = planDetailFragment.getKoin().get<TextTruncator>()

        return PlanInputViewModel(
            handle,
            textTruncator
        ) as T
    }
}
