/*
 * Builds OfficeDetailViewModel with its SavedStateHandle and one dependency resolved from the
 * fragment's Koin container; the fragment passes its parent fragment as the saved state owner.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import viewmodel2.OfficeDetailViewModel

/** [OfficeDetailViewModel] 初期化ファクトリ */
internal class ParentViewModelFactory(
    fragment: Fragment,
    private val owner: OfficeDetailPlanFragment
) : AbstractSavedStateViewModelFactory(fragment, null) {

    /**
     * key and modelClass are ignored; the result is cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        OfficeDetailViewModel(
            handle,
            owner.getKoin().get()
        ) as T
}
