package app.search.livedata

import androidx.lifecycle.MutableLiveData

/**
 * A view state: a MutableLiveData that starts with the given value, when there is one.
 */
open class StateLiveData<T>(initial: T? = null) : MutableLiveData<T>() {
    init {
        if (initial != null) {
            value = initial
        }
    }
}

/** Sets the value only when it differs from the current one, so observers see real changes only. */
fun <T> MutableLiveData<T>.updateValue(newValue: T?) {
    if (value != newValue) {
        value = newValue
    }
}
