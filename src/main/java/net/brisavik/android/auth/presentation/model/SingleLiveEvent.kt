/*
 * LiveData that gives each value set on it to an observer at most once. This stops one-off events
 * from being replayed when an observer subscribes again, for example after a configuration change.
 */
package net.brisavik.android.auth.presentation.model

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object {
        @Suppress("unused")
        private val TAG = "SingleLiveEvent"
    }

    /**
     * Every setValue sets this flag, and the first wrapped observer to deliver the value clears
     * it.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()
        super.observe(owner, Observer<T> {
            // With several observers, only the first one to run receives the value, because the
            // rest find the flag already cleared.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    @MainThread
    fun call() {
        // Observers receive null here, so their handlers must accept a null value.
        value = null
    }
}
