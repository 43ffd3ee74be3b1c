/*
 * Builds OfficeDetailPlanViewModel with its SavedStateHandle and three dependencies, each resolved
 * by type from the fragment's Koin container; the parent fragment is the saved state owner.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import vm.OfficeDetailPlanViewModel

/** [OfficeDetailPlanViewModel] 初期化ファクトリ */
internal class PlanViewModelFactory(
    fragment: Fragment,
    private val owner: OfficeDetailPlanFragment
) : AbstractSavedStateViewModelFactory(fragment, null) {

    /**
     * Any requested class yields this ViewModel, cast unchecked to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        OfficeDetailPlanViewModel(
            handle,
            owner.getKoin().get(),
            owner.getKoin().get(),
            owner.getKoin().get()
        ) as T
}
