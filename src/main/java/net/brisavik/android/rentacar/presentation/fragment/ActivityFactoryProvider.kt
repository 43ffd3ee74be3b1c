/*
 * Supplies the factory for the activity-scoped AbTestViewModel; activityViewModels invokes it on
 * first access, when requireActivity needs the fragment already attached.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** アクティビティ単位の [OfficeDetailActivityViewModelFactory] を作成する */
internal class ActivityFactoryProvider(
    private val fragment: Fragment,
    private val owner: OfficeDetailPlanFragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
        OfficeDetailActivityViewModelFactory(fragment.requireActivity(), owner)
}
