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
            // Cancelling the coroutine also cancels the receiver call, so a dropped request does
            // not keep running.
            cancel()
        }
        t0(object : Callback<T> {
            override fun onResponse(
                call: Call<T>,
                response: Response<T>
            ) {

                if (response.e()) {
                    val body = response.a()
                    if (body == null) {
                        // A null body under a non-null T resumes with KotlinNullPointerException
                        // naming the declaring class and method from the Invocation entry of call.m().
                        val method = call.m().i(Invocation::class.java)!!.a()
                        val e = KotlinNullPointerException(
                            "Response from ${method.declaringClass.name}.${method.name} was null but response body type was declared as non-null"
                        )
                        continuation.resumeWithException(e)
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}
