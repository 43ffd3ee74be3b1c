/*
 * Supplies the host activity's ViewModelStore so fragments share ViewModels; throws while the
 * fragment is detached.
 */
package app.ui.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
