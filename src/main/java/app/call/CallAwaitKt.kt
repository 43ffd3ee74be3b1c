package app.call

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import ql.b_2
import ql.d_2
import ql.i_2
import ql.q_2
import retrofit2.HttpException

suspend fun <T> b_2<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancelling the coroutine also cancels the receiver call, so a dropped request does
            // not keep running.
            cancel()
        }
        t0(object : d_2<T> {
            override fun onResponse(
                call: b_2<T>,
                response: q_2<T>
            ) {

                if (response.e()) {
                    val body = response.a()
                    if (body == null) {
                        // A null body under a non-null T resumes with KotlinNullPointerException
                        // naming the declaring class and method from the i_2 entry of call.m().
                        val method = call.m().i(i_2::class.java)!!.a()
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

            override fun onFailure(call: b_2<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}
