/*
 * Builds LoginViewModel with the SavedStateHandle that AbstractSavedStateViewModelFactory
 * supplies. This lets saved values such as the two-step flag survive process recreation.
 */
package net.brisavik.android.auth.presentation.vm

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class LoginViewModelFactory(owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null)
    : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // key and modelClass are ignored, and the repositories take their default instances.
        return LoginViewModel(handle) as T
    }
}
