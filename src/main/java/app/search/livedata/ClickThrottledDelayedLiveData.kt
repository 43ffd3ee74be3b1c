/*
 * Forwards values to the delayed LiveData parent only when enough time has passed since the last
 * accepted value, and logs and drops the rest. setValue, setValueThrottled and setDelayedValue all
 * lead into setDelayedValueThrottled, with a 600 ms default window and zero delay for setValue.
 * lastEmitTime is the only shared state, and removing observers resets it to zero so the next
 * value passes.
 */
package app.search.livedata

import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import app.util.AppLogger

/**
 * 値が変わったら一定時間後に値を流すクラス
 * 指定された時間内にイベントを受け取らない場合、新しいイベントを受け取れる状態になる
 * 指定された時間を内にイベントを受けとった場合は無視する
 */
class ClickThrottledDelayedLiveData<T : Any?> : DelayedLiveData<T>(),
    AppLogger {
    companion object
    private var lastEmitTime: Long = 0

    @MainThread
    override fun setValue(value: T?) {
        setValueThrottled(value, 600)
    }

    @MainThread
    fun setValueThrottled(value: T?, throttleMillis: Long) {
        setDelayedValueThrottled(value, 0, throttleMillis)
    }

    /**
     * 設定した時間のみイベント処理、以降は無視する
     *
     * @param value イベントに渡すパラメータ
     * @param delayMillis 遅延時間
     * @param throttleMillis 処理し続ける時間
     */
    fun setDelayedValueThrottled(value: T?, delayMillis: Long, throttleMillis: Long) {
        val currentTime = SystemClock.elapsedRealtime()
        val elapsed = currentTime.minus(lastEmitTime)
        // Example: with the last value accepted at 1000 ms, a call at 1500 ms with a 600 ms window
        // gives elapsed 500, so it is dropped; a call at 1600 ms passes.
        if (elapsed >= throttleMillis) {
            lastEmitTime = currentTime
            // Calls the parent directly, because this class's own setDelayedValue would route back
            // into the throttle.
            super.setDelayedValue(value, delayMillis)
        } else {
            logWarn("setDelayedValue", "ignore setValue", "elapsed=$elapsed", "interval=$throttleMillis", "time=$currentTime", "clickedTime=$lastEmitTime", "value=$value")
        }
    }

    /**
     * 指定された時間後にイベントを受け取る、時間内に受け取ったイベントは無視する
     *
     * @param value イベントに渡すパラメータ
     * @param delayTimeMillis 遅延時間
     */
    override fun setDelayedValue(value: T?, delayTimeMillis: Long) {
        setDelayedValueThrottled(value, delayTimeMillis, 600)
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
