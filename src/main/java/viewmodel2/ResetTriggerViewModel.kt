/*
 * Lets one component signal a reset to observers of resetTriggerLiveEvent; each reset() call posts
 * true.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.SingleLiveEvent2

class ResetTriggerViewModel : ViewModel() {

    private val resetTrigger = SingleLiveEvent2<Boolean>()

    val resetTriggerLiveEvent: SingleLiveEvent2<Boolean>
        get() {
            return resetTrigger
        }


    fun reset() {
        resetTrigger.value = true
    }
}
