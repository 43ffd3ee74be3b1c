// Uses internal parts of kotlinx.coroutines and the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs this block at once on the current thread, inside the thread context of [completion].
 */
@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // The probe wrapper is what gets resumed, so debug probes see this coroutine being created and
    // completed.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Only the synchronous part of the block runs under this context. The finally block
        // restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw completes the coroutine exceptionally instead of reaching the
        // caller.
        probeCompletion.resumeWith(Result.Companion.failure(e))
        return
    }

    // COROUTINE_SUSPENDED means the block will resume completion itself later. Resuming here as
    // well would complete it twice.
    if (result !== COROUTINE_SUSPENDED) {
        probeCompletion.resumeWith(Result.Companion.success(result as T))
    }
}

/**
 * Runs [block] in this scope without dispatching and returns its final state,
 * or [COROUTINE_SUSPENDED] while it or its children are still running.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> ScopeCoroutine<in T>.runCoroutineBlock(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional state, so it goes through makeCompletingOnce
        // like any other result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running, so the scope completes later and the caller has to suspend.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
