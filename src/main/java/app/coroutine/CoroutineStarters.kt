/*
 * Starts coroutines through their dispatcher in a cancellable way. If starting fails, the
 * exception is handed to the completion continuation and then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

fun resumeWithException(continuation: Continuation<*>, exception: Throwable) {
    continuation.resumeWith(Result.Companion.failure(exception))
    throw exception
}

internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // Intercepting routes the first resume through the dispatcher in the completion's context,
        // so the body may begin on another thread rather than inside this call.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.Companion.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}

internal fun Continuation<Unit>.startCoroutineDispatch(completion: Continuation<*>) {
    try {
        intercepted()
            .resumeCancellableWith(Result.Companion.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
