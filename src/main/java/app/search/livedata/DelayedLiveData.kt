package app.search.livedata

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread

/**
 * An event LiveData whose value can also be delivered after a delay on the main thread.
 */
open class DelayedLiveData<T : Any?> : SingleLiveEvent2<T>() {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Delivers the value after delayTimeMillis. The delivery sets the value directly, so an
     * overridden setValue is not run again for it.
     */
    @MainThread
    open fun setDelayedValue(value: T?, delayTimeMillis: Long) {
        handler.postDelayed({ deliver(value) }, delayTimeMillis)
    }

    private fun deliver(value: T?) {
        super.setValue(value)
    }
}
