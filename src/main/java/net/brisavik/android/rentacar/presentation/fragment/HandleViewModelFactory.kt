/*
 * Saved-state view model factory that ignores the requested key and class. It always builds a
 * SearchPanelViewModel from the fragment-scoped SavedStateHandle, with no default arguments.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import viewmodel2.SearchPanelViewModel

class HandleViewModelFactory(
    fragment: Fragment,
) : AbstractSavedStateViewModelFactory(fragment, null) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        SearchPanelViewModel(handle) as T
}
