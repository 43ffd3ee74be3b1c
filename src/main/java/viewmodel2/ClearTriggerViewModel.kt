/*
 * Lets one component signal a clear to observers of clearTriggerLiveEvent; each clear() call posts
 * true.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.SingleLiveEvent2

class ClearTriggerViewModel : ViewModel() {

    private val clearTrigger = SingleLiveEvent2<Boolean>()

    val clearTriggerLiveEvent: SingleLiveEvent2<Boolean>
        get() {
            return clearTrigger
        }

    fun clear() {
        clearTrigger.value = true
    }
}
