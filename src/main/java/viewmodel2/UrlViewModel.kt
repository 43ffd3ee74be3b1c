/*
 * Holds a URL in a ClickThrottledLiveData; setUrl publishes it from the main thread.
 */
package viewmodel2

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import app.search.livedata.ClickThrottledLiveData

class UrlViewModel() : ViewModel() {

    val url = ClickThrottledLiveData<String>()

    @MainThread
    fun setUrl(url: String) {
        this.url.setValue(url)
    }
}
