package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [ViewModelProvider.Factory] which allows the definition of the creation of
 * viewmodels using lambdas.
 *
 * @param initializers the initializers used to create the viewmodels. [Initializer] should be
 * defined for each [ViewModel] class that should be constructed by this factory.
 */
class InitializerFactory(
    vararg val initializers: Initializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // The loop does not stop at the first match, so if a class is registered twice, the last
        // initializer wins.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                val result = initializer.initializer(extras)
                // A result that is not a ViewModel leaves viewModel null, which leads to the
                // exception below.
                viewModel = result as? ViewModel
            }
        }
        // Thrown when no initializer matches modelClass.
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given" +
                " class ${modelClass.name}")
        }
        @Suppress("UNCHECKED_CAST") // checked in the construction
        return viewModel as T
    }
}
