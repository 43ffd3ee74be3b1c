/*
 * MediatorLiveData that hands each set value to its observer at most once. setValue raises a
 * pending flag, and the observer's wrapper forwards a value only if it can clear that flag. The
 * wrappers map ties each caller's observer to its wrapper so that removal unregisters the right
 * object.
 */
package app.search.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import java.util.concurrent.atomic.AtomicBoolean

open class SingleMutableLiveEvent<T> : MediatorLiveData<T>() {

    /**
     * 保留中のSingleLiveEvent値があることを示します。
     */
    private val pending = AtomicBoolean(false)

    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    /**
     * 新しいオブザーバーを追加 (add) します。
     *
     *
     * イベントは、LifecycleOwner が STARTED または RESUMED 状態にある場合にのみ、オブザーバーに送信されます。
     * アクティブなオブザーバーが既にある場合は例外を投げます。
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            throw IllegalStateException("Multiple observers registered but only one will be notified of changes.")
        }

        // 保留中の値がある場合のみオブザーバーに通知する
        val wrapper = Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // A wrapper passed in directly has no key, so it is removed as given, and the next line
        // clears its map entry.
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.entries.removeAll { it.value === observer }
        super.removeObserver(wrapper)
    }

    @MainThread
    override fun setValue(t: T?) {
        // Set before dispatch, because super.setValue notifies active observers right away and an
        // unset flag would make the wrapper drop the value.
        pending.set(true)
        super.setValue(t)
    }
}
