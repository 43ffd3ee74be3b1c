/*
 * Holds one selectable item's observable UI state: a view id (generated unless passed), a checked
 * flag seeded from saved state under the given key, and separate LiveData for visibility, titles
 * and enabled state.
 */
package viewmodel2

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.search.livedata.StateLiveData
import text.TextProvider

class RentacarItemState(
    private val savedStateHandle: SavedStateHandle,
    key: String,
    val id: Int = View.generateViewId(),
    ) {

    /**
     * Read once at construction; nothing in this class writes the checked value back to
     * savedStateHandle.
     */
    val checkedState: StateLiveData<Boolean> = StateLiveData(savedStateHandle.get<Boolean>(key))
    val visibleState: MutableLiveData<Boolean> = MutableLiveData()
    val titleState: MutableLiveData<TextProvider> = MutableLiveData()
    val countTitleState: MutableLiveData<TextProvider> = MutableLiveData()
    val selectedTitleEvent: StateLiveData<TextProvider> = StateLiveData()
    val enabledState: MutableLiveData<Boolean> = MutableLiveData()
}
