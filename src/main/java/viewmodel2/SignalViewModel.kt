/*
 * Exposes a one-off trigger: signal() sets trigger to true for observers to react to.
 */
package viewmodel2

import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData

class SignalViewModel : ViewModel() {
    val trigger = ClickThrottledLiveData<Boolean>()

    fun signal() {
        trigger.value = true
    }
}
