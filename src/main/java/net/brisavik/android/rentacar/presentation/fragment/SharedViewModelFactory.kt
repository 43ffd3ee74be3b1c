/*
 * Creates a SharedEventViewModel for any requested class; it takes no arguments and the result is
 * cast unchecked to T.
 */
package net.brisavik.android.rentacar.presentation.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import vm.SharedEventViewModel

/** [SharedEventViewModel] 初期化ファクトリ */
internal class SharedViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SharedEventViewModel() as T
    }
}
