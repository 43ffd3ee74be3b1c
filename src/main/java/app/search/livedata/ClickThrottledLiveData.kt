/*
 * Event LiveData that drops setValue calls arriving within a window of the last accepted one, 600
 * ms by default, before they reach SingleLiveEvent2; removing observers resets the timer.
 */
package app.search.livedata

import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import app.util.AppLogger

class ClickThrottledLiveData<T : Any?> : SingleLiveEvent2<T>(),
    AppLogger {
    companion object
    private var lastEmitTime: Long = 0

    @MainThread
    fun setValueThrottled(value: T?, intervalMillis: Long) {
        val currentTime = SystemClock.elapsedRealtime()
        val elapsed = currentTime.minus(lastEmitTime)
        // The check is inclusive, so an elapsed time exactly equal to the interval is accepted.
        if (elapsed >= intervalMillis) {
            lastEmitTime = currentTime
            // Goes to the parent's setValue, since the override here would re-enter the throttle.
            super.setValue(value)
        } else {
            logWarn("setValue", "ignore setValue", "elapsed=$elapsed", "interval=$intervalMillis", "value=$value")
        }
    }

    @MainThread
    public override fun setValue(value: T?) {
        setValueThrottled(value, 600)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        lastEmitTime = 0
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        lastEmitTime = 0
    }
}
