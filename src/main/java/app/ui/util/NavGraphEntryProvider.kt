/*
 * Looks up the given graph's back stack entry on each call; getBackStackEntry throws if that graph
 * is not on the back stack.
 */
package app.ui.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

internal class NavGraphEntryProvider(
    private val fragment: Fragment,
    @IdRes private val navGraphId: Int
) : () -> NavBackStackEntry {
    override fun invoke() = fragment.findNavController().getBackStackEntry(navGraphId)
}
