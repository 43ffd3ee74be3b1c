/*
 * Turns an enqueued Retrofit Call into a suspending call. The coroutine resumes with the body of a
 * 2xx response, throws HttpException for any other status code, or throws the failure that
 * Retrofit reports.
 */
package app.call

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Invocation
import retrofit2.Response
import retrofit2.HttpException

suspend fun <T> Call<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancelling the coroutine cancels the HTTP call, so an abandoned load does not keep
            // its request running.
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onResponse(
                call: Call<T>,
                response: Response<T>
            ) {

                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        // A null body under a non-null T resumes with KotlinNullPointerException
                        // naming the declaring class and method from the Invocation tag of call.request().
                        val method = call.request().tag(Invocation::class.java)!!.method()
                        val e = KotlinNullPointerException(
                            "Response from ${method.declaringClass.name}.${method.name} was null but response body type was declared as non-null"
                        )
                        continuation.resumeWithException(e)
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    // Status codes outside 200–299 throw HttpException holding the response, which
                    // the data sources below map to SYSTEM_UNAVAILABLE.
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Transport errors such as ConnectException or SocketTimeoutException are rethrown
                // unchanged where await() is called.
                continuation.resumeWithException(t)
            }
        })
    }
}
