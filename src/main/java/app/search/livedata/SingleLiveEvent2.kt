package app.search.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean

open class SingleLiveEvent2<T> : LiveData<T>() {

    /**
     * 現在保留中の SingleLiveEvent 値があることを示します。
     */
    private val pending = AtomicBoolean(false)

    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    /**
     * 新しいオブザーバーを追加 (add) します。
     *
     *
     * LifecycleOwner が STARTED または RESUMED 状態にある場合にのみイベントがオブザーバーに送信されます。
     * アクティブなオブザーバーが既にある場合は例外を投げます。
     *
     * @param owner オブザーバーを綴じる LifecycleOwner
     * @param observer 通知を受け取るオブザーバー
     */
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only active observers are counted, so a second observer can register while the first
        // owner is inactive. After that, whichever wrapper runs first clears the flag.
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
        val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
        wrappers.entries.removeAll { it.value === observer }
        super.removeObserver(wrapper)
    }

    @MainThread
    public override fun setValue(t: T?) {
        // The flag is set first so the wrapper sees true during this delivery.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * 保留中の値を破棄します。
     */
    /** Posts from any thread; the value arrives through setValue on the main thread. */
    public override fun postValue(value: T?) {
        super.postValue(value)
    }

    @MainThread
    fun resetPending() {
        pending.set(false)
    }
}
