package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Initializer used in a [ViewModelProvider.Factory] to define the creation of the [ViewModel].
 *
 * @property clazz the class of the [ViewModel] that this initializer should create.
 * @property initializer the lambda that creates the [ViewModel] from the [CreationExtras].
 */
class Initializer<T : ViewModel>(val clazz: Class<T>, val initializer: (CreationExtras) -> T)
