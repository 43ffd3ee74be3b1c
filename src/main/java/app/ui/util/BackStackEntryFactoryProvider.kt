/*
 * Supplies a ViewModel factory: the given producer's factory when a producer is set, else the back
 * stack entry's default factory.
 */
package app.ui.util

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import kotlin.reflect.KProperty

internal class BackStackEntryFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntryLazy: Lazy<NavBackStackEntry>,
    private val viewModelClass: KProperty<*>?
) : () -> ViewModelProvider.Factory {

    /**
     * The lazy back stack entry is resolved only on the fallback path, never when a producer is
     * given.
     */
    override fun invoke(): ViewModelProvider.Factory = factoryProducer?.invoke() ?: backStackEntryLazy.value.defaultViewModelProviderFactory
}
