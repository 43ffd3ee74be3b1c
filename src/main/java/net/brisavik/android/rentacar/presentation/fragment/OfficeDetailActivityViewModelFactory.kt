/*
 * Builds AbTestViewModel with its SavedStateHandle and one dependency resolved from the fragment's
 * Koin container.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import vm.AbTestViewModel

/** [AbTestViewModel] 初期化ファクトリ */
internal class OfficeDetailActivityViewModelFactory(
    activity: FragmentActivity,
    private val owner: OfficeDetailPlanFragment
) : AbstractSavedStateViewModelFactory(activity, null) {

    /**
     * key and modelClass are ignored: every request yields an AbTestViewModel, cast unchecked to
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        AbTestViewModel(
            handle,
            owner.getKoin().get()
        ) as T
}
