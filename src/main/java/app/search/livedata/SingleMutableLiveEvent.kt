package app.search.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This has the same single-delivery rules as SingleLiveEvent2 on another base, but no
 * resetPending.
 */
class SingleMutableLiveEvent<T> : MediatorLiveData<T>() {

    /**
     * 保留中のSingleLiveEvent値があることを示します。
     */
    private val pending = AtomicBoolean(false)

    /**
     * 新しいオブザーバーを追加 (add) します。
     *
     *
     * イベントは、LifecycleOwner が STARTED または RESUMED 状態にある場合にのみ、オブザーバーに送信されます。
     * アクティブなオブザーバーが既にある場合は例外を投げます。
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Inactive observers do not count, so this passes while the first owner is stopped.
        if (hasActiveObservers()) {
            throw IllegalStateException("Multiple observers registered but only one will be notified of changes.")
        }

        // 保留中の値がある場合のみオブザーバーに通知する
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before delivery so the wrapper can see it.
        pending.set(true)
        super.setValue(t)
    }
}
