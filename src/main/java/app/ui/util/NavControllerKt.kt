/*
 * Navigates by action only while the controller is on the expected destination, so a repeated tap
 * after leaving it, or a null destination, does nothing.
 */
package app.ui.util

import android.os.Bundle

import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

fun NavController.navigateIfCurrent(
    @IdRes destinationId: Int,
    @IdRes actionId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    if (currentDestination?.id != destinationId) return
    navigate(actionId, args, navOptions, navigatorExtras)
}
