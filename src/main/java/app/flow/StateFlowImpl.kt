package app.flow

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.Volatile
import buffer.BufferOverflow
import coroutine.Job
import coroutine.ensureActive
import flowinternal.AbstractSharedFlow
import flowinternal.FusibleFlow
import flowinternal.NULL

/**
 * Holds T or NULL for a null value, so stored state is never null: null can mean "no CAS" in
 * updateState and "nothing emitted yet" in collect.
 */
internal class StateFlowImpl<T>(
    initialState: Any // T | NULL
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<T>, CancellableFlow<T>, FusibleFlow<T> {
    // read and written only through stateUpdater, which looks the field up by name
    @Volatile
    private var _state: Any? = initialState // T | NULL

    @JvmField
    var sequence = 0 // serializes updates, value update is in process when sequence is odd

    override var value: T
        get() {
            val state = stateUpdater.get(this)
            @Suppress("UNCHECKED_CAST")
            return if (state === NULL) null as T else state as T
        }
        set(value) { updateState(null, value ?: NULL) }

    /**
     * A null expectedState sets unconditionally; otherwise it is compared by equals. Returns false
     * only when that comparison fails.
     */
    fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = stateUpdater.get(this)
            if (expectedState != null && oldState != expectedState) return false // CAS support
            // An equal value wakes no collectors, yet still counts as a successful CAS.
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
            stateUpdater.set(this, newState)
            curSequence = sequence
            // Odd sequence marks one thread firing signals. Example: 4 becomes 5 here; a
            // concurrent update bumps it to 7 and leaves; this thread sees 7 != 5, signals again,
            // then stores 8.
            if (curSequence and 1 == 0) { // even sequence means quiescent state flow (no ongoing update)
                curSequence++ // make it odd
                sequence = curSequence
            } else {
                // update is already in process, notify it, and return
                sequence = curSequence + 2 // change sequence to notify, keep it odd
                // The thread already looping sees the changed sequence and signals collectors
                // again for this state.
                return true // updated
            }
            curSlots = slots // read current reference to collectors under lock
        }
        // Signals are fired outside the lock; repeats until no update arrived meanwhile.
        while (true) {
            curSlots?.forEach { it?.makePending() }
            // check if sequence was updated while we were firing the signal to the collectors
            synchronized(this) {
                val curSequenceThreadSafe = sequence
                if (curSequenceThreadSafe == curSequence) {  // nope, not updated
                    sequence = curSequence + 1 // make sequence even again
                    return true // done, updated
                }
                curSequence = curSequenceThreadSafe
                curSlots = slots // read current reference to collectors under lock
            }
        }
    }

    /**
     * Never suspends or buffers, so it cannot fail.
     */
    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    /**
     * Never returns normally; the loop ends only by exception, and finally always frees the slot.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot()
        try {
            if (collector is SubscribedFlowCollector) collector.onSubscription()
            val collectorJob = coroutineContext[Job]
            // Starting from null makes the first pass emit the current value, even one equal to
            // what the collector saw before.
            var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing emitted yet)
            // The loop is arranged so that it starts delivering current value without waiting first
            while (true) {
                // Here the coroutine could have waited for a while to be dispatched,
                // so we use the most recent state here to ensure the best possible conflation of stale values
                val newState = stateUpdater.get(this)
                // always check for cancellation
                collectorJob?.ensureActive()
                // Conflate value emissions using equality
                if (oldState == null || oldState != newState) {
                    @Suppress("UNCHECKED_CAST")
                    collector.emit(if (newState === NULL) null as T else newState as T)
                    oldState = newState
                }
                // Note: if awaitPending is cancelled, then it bails out of this loop and calls freeSlot
                if (!slot.takePending()) { // try fast-path without suspending first
                    // Pending is set by updateState after every changed value, so a wakeup may
                    // find the state equal to oldState and emit nothing.
                    slot.awaitPending() // only suspend for new values when needed
                }
            }
        } finally {
            freeSlot(slot)
        }
    }

    override fun createSlot() = StateFlowSlot()
    override fun createSlotArray(size: Int): Array<StateFlowSlot?> = arrayOfNulls(size)

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
        fuseStateFlow(context, capacity, onBufferOverflow)

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateFlowImpl::class.java, Any::class.java, "_state")
    }
}
