package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import app.container.ApiKoinComponent
import viewmodel.ReservationInputViewModel

/**
 * The reservation input's view model on the reservation graph's back-stack entry, built as
 * ReservationInputFragment's own factory builds it: the plan detail that starts it and the confirm
 * and complete screens that read it share the one instance. modelClass is ignored.
 */
class ReservationInputViewModelFactory(owner: NavBackStackEntry) : AbstractSavedStateViewModelFactory(owner, null), ApiKoinComponent {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        ReservationInputViewModel(handle, getKoin().get()) as T
}
