package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelFactoryDsl
import kotlin.reflect.KClass

/**
 * Builder for [InitializerFactory]
 */
@ViewModelFactoryDsl
class FactoryBuilder {

    private val initializers = mutableListOf<Initializer<*>>()

    /**
     * Define the Factory behavior for the given [clazz]
     *
     * @param initializer The lambda that creates the view model from the [CreationExtras].
     */
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T
    ) {
        // Duplicates are kept in the order they were added. InitializerFactory uses the last
        // match, so a later registration overrides an earlier one.
        initializers.add(
            Initializer(clazz.java, initializer)
        )
    }

    /**
     * Generates the [InitializerFactory] with the previously defined initializers
     */
    fun build(): ViewModelProvider.Factory {
        // Builds a new array, so initializers added after build() do not reach this factory.
        return InitializerFactory(*initializers.toTypedArray())
    }
}
