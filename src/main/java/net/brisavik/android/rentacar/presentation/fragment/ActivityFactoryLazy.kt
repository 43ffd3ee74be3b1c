/*
 * Wraps construction of an ActivityViewModelFactory in a function, so the activity is looked up
 * only when a view model is first requested.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryLazy(
    private val fragment: Fragment,
    private val planDetailFragment: PlanDetailFragment
) : () -> ViewModelProvider.Factory {
    /**
     * Calls requireActivity on each call, so calling this before the fragment is attached throws.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return ActivityViewModelFactory(
            activity = fragment.requireActivity(),
            planDetailFragment = planDetailFragment
        )
    }
}
