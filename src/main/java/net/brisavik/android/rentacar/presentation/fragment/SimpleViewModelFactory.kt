/*
 * Creates a PointInfoViewModel with a plain ViewModelProvider.Factory. No saved-state handle is
 * involved, only a reservation repository resolved through the plan detail fragment's Koin
 * container.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.ReservationRepository
import viewmodel2.PointInfoViewModel

internal class SimpleViewModelFactory(
    private val planDetailFragment: net.brisavik.android.rentacar.presentation.fragment.PlanDetailFragment,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass. Every request returns a PointInfoViewModel, with the repository resolved
     * anew on each call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val reservationRepository = planDetailFragment.getKoin().get<ReservationRepository>()

        return PointInfoViewModel(
            reservationRepository
        ) as T
    }
}
