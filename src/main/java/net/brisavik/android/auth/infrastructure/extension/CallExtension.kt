/*
 * Bridges a Retrofit call into a coroutine. The call is enqueued, and the suspended caller resumes
 * with the body on success, or with an exception on transport failure, an HTTP error status or an
 * empty body.
 */
package net.brisavik.android.auth.infrastructure.extension

import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response

internal suspend fun <T> Call<T>.await(): T = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            continuation.resumeWithException(t)
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            when {
                response.isSuccessful -> response.body()?.let { continuation.resume(it) } ?: run {
                    // Retrofit tags each request it builds with an Invocation, which is used here
                    // to name the interface method whose body was null.
                    val invocation: Invocation = call.request().tag(Invocation::class.java)!!
                    val expectedThrowable = KotlinNullPointerException("Response from ${invocation.method().declaringClass.name}.${invocation.method().name} was null but response body type was declared as non-null")
                    continuation.resumeWithException(expectedThrowable)
                }
                else -> continuation.resumeWithException(HttpException(response))
            }
        }
    })
}
