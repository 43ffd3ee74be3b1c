/*
 * Function object passed to viewModels as factoryProducer; each call returns a fresh
 * SharedViewModelFactory.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.ViewModelProvider

/** [SharedViewModelFactory] を作成する */
internal class SharedFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return SharedViewModelFactory()
    }
}
