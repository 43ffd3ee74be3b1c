/*
 * Wraps construction of a FragmentViewModelFactory in a function, so the factory is built only
 * when a view model is first requested.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class FragmentFactoryLazy(
    private val fragment: Fragment,
    private val planDetailFragment: PlanDetailFragment
) : () -> ViewModelProvider.Factory {
    /**
     * Each call builds a new factory bound to the same fragment and Koin source.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return FragmentViewModelFactory(
            fragment = fragment,
            planDetailFragment = planDetailFragment
        )
    }
}
