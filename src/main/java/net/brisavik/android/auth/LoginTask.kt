/*
 * Sends a form-encoded sign-in request on a worker thread shared by all tasks and maps the HTTP
 * answer to an AuthResult. login builds and submits the call. execute turns the status and body
 * into a code and an error, and stores the token on success. cancel sets a flag that the delivery
 * on the main thread checks.
 */
package net.brisavik.android.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse
import net.brisavik.android.auth.infrastructure.web.response.ErrorResponse
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Signs in with a member id and password (x_auth_mode client_auth) at the sign-in server's login
 * API, off the main thread. A token that comes back is kept by JalanAuth; the listener hears the
 * result on the main thread unless the task was cancelled.
 */
class LoginTask(context: Context, private val listener: AuthResultListener) {
    private val context: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Volatile because cancel and the delivery check may run on different threads.
     */
    @Volatile
    private var cancelled = false
    private var future: Future<*>? = null

    fun login(
        clientId: String,
        clientSecret: String,
        memberId: String,
        password: String,
        mobileApplication: Boolean,
        wsClientId: String,
        wsClientSecret: String
    ) {
        val form = FormBody.Builder()
            .add("client_id", clientId)
            .add("client_secret", clientSecret)
            .add("x_auth_mode", "client_auth")
            .add("x_auth_username", memberId)
            .add("x_auth_password", password)
            .add("mobile_application", if (mobileApplication) "1" else "0")
            .add("ws_client_id", wsClientId)
            .add("ws_client_secret", wsClientSecret)
            .build()
        // trimEnd removes trailing slashes so the path joins the base URL with exactly one.
        val request = Request.Builder()
            .url(JalanAuth.config.baseUrl.trimEnd('/') + "/ji/api/jia4002.do")
            .post(form)
            .build()
        // The single-thread executor runs the logins of all tasks one at a time, in submission
        // order.
        future = EXECUTOR.submit {
            val result = execute(request)
            mainHandler.post {
                // Checked at delivery, so a cancel before then drops even a finished result.
                if (!cancelled) {
                    listener.onAuthResult(result)
                }
            }
        }
    }

    /**
     * Blocking. A 200 with a non-empty access_token gives (200, null). A 200 without one gives the
     * body's error or "invalid_response". Another status gives the body's error, possibly null. An
     * IOException gives (503, null).
     */
    private fun execute(request: Request): AuthResult {
        return try {
            CLIENT.newCall(request).execute().use { response ->
                val body = response.body?.string()
                if (response.code == 200) {
                    val token = parse(body, AccessTokenResponse::class.java)
                    if (token?.access_token.isNullOrEmpty()) {
                        AuthResult(response.code, parse(body, ErrorResponse::class.java)?.error ?: "invalid_response")
                    } else {
                        // Saved before the cancelled check, so a cancelled task can still store a
                        // token.
                        JalanAuth.saveAccessToken(context, token!!.access_token)
                        AuthResult(response.code, null)
                    }
                } else {
                    AuthResult(response.code, parse(body, ErrorResponse::class.java)?.error)
                }
            }
        } catch (e: IOException) {
            // No answer at all is reported like an unavailable server.
            AuthResult(503, null)
        }
    }

    /**
     * A null body, or JSON that Gson rejects, yields null, so callers fall back to their defaults.
     */
    private fun <T> parse(body: String?, type: Class<T>): T? = try {
        if (body == null) null else Gson().fromJson(body, type)
    } catch (e: JsonSyntaxException) {
        null
    }

    fun cancel() {
        cancelled = true
        future?.cancel(true)
    }

    private companion object {
        val EXECUTOR = Executors.newSingleThreadExecutor()
        val CLIENT = OkHttpClient()
    }
}
