/*
 * Stores the owner as a tag on this view, under a fixed id.
 */
package savedstate

import android.view.View
import androidx.savedstate.R

fun View.set(owner: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
