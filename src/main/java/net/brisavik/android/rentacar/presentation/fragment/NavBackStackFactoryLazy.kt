/*
 * Wraps construction of a NavBackStackViewModelFactory in a function, so the navigation back stack
 * entry is found only when a view model is first requested.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

internal class NavBackStackFactoryLazy(
    private val fragment: Fragment,
    @IdRes private val destinationId: Int,
    private val planDetailFragment: PlanDetailFragment
) : () -> ViewModelProvider.Factory {

    /**
     * The nav controller is found from the fragment. getBackStackEntry throws if destinationId is
     * not on the back stack at the time of the call.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return NavBackStackViewModelFactory(
            NavHostFragment.findNavController(fragment).getBackStackEntry(destinationId),
            planDetailFragment
        )
    }
}
