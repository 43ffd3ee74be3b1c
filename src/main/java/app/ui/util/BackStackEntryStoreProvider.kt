/*
 * Supplies the back stack entry's ViewModelStore, so its ViewModels live as long as that entry;
 * the lazy entry resolves on first call.
 */
package app.ui.util

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

import kotlin.reflect.KProperty

internal class BackStackEntryStoreProvider(
    private val backStackEntryLazy: Lazy<NavBackStackEntry>,
    private val viewModelClass: KProperty<*>?
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = backStackEntryLazy.value.viewModelStore
}
