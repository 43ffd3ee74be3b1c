package savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * A base interface indicating that this object owns a [SavedStateRegistry].
 */
interface SavedStateRegistryOwner : LifecycleOwner {
    /**
     * Every owner is also a LifecycleOwner, so a lifecycle accompanies this registry.
     */
    val savedStateRegistry: SavedStateRegistry
}
