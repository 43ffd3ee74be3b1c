/*
 * Builds a PlanDetailViewModel scoped to the fragment. Its saved state comes from the fragment's
 * saved-state registry, and its reservation and watch-plan repositories come from the Koin
 * container reached through the plan detail fragment.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import app.repository.ReservationRepository
import app.repository.WatchPlanRepository

internal class FragmentViewModelFactory(
    fragment: Fragment,
    private val planDetailFragment: PlanDetailFragment
) : AbstractSavedStateViewModelFactory(fragment, null) {

    /**
     * Ignores key and modelClass. Every request returns a PlanDetailViewModel, with the handle
     * passed first and the two repositories after it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Both repositories are resolved on each create call, in this order, before the view model
        // is built.
        val reservationRepository = planDetailFragment.getKoin().get<ReservationRepository>()
        val watchPlanRepository = planDetailFragment.getKoin().get<WatchPlanRepository>()

        return PlanDetailViewModel(
            handle,
            reservationRepository,
            watchPlanRepository
        ) as T
    }
}
