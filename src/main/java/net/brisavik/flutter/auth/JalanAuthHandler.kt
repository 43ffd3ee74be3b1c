package net.brisavik.flutter.auth

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import net.brisavik.android.auth.AuthTask
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.JalanAuthActivity
import net.brisavik.android.auth.JalanAuthConfig
import net.brisavik.android.auth.JalanAuthContext
import net.brisavik.android.auth.LogoutHandler
import tb.i_2
import tb.j_2

/**
 * Dispatches calls by name; "startAuthentication" and "logout" rely on an Activity set through
 * setCurrentActivity.
 */
class JalanAuthHandler(private val appContext: Context) : j_2.c_2 {
    private var currentActivity: Activity? = null

    fun setCurrentActivity(activity: Activity?) {
        this.currentActivity = activity
    }

    override fun l(call: i_2, result: j_2.d_2) {
        when (call.a) {
            "setup" -> {
                val config = JalanAuthConfig.newBuilder().apply {
                    // Every setup value is passed through toString(), so non-string arguments
                    // arrive as their string form.
                    setBaseUrl(call.a<Any>("baseUrl").toString())
                    setClientId(call.a<Any>("clientId").toString())
                    setFrontUrl(call.a<Any>("frontUrl").toString())
                    setApiUrl(call.a<Any>("apiUrl").toString())
                    setAppType(call.a<Any>("appType").toString())
                    setConsumerKey(call.a<Any>("consumerKey").toString())
                    setSignatureKey(call.a<Any>("signatureKey").toString())
                }.build()

                // The config is fully built before initialize, and initialize finishes before the
                // reply is sent.
                JalanAuth.initialize(config)

                result.a(true)
            }

            "getCapId" -> {
                val capId = JalanAuth.getCapId(appContext)
                result.a(capId)
            }

            "getAccessToken" -> {
                val capId = JalanAuth.getAccessToken(appContext)
                result.a(capId)
            }

            "startAuthentication" -> {
                // Only an explicit true gives screen type 1; a missing or false flag gives 0.
                val isOneShot = if (call.a<Boolean>("shouldShowOneShotReserveInquiry") == true) 1 else 0
                val authContext = JalanAuthContext.newBuilder()
                    .setAuthType(1)
                    .setScreenType(isOneShot)
                    .build()
                val intent = JalanAuthActivity.newIntent(appContext, authContext, R.layout.auth_flutter)
                // With no current activity this starts nothing. Otherwise the result comes back to
                // that activity's onActivityResult with request code 1.
                currentActivity?.startActivityForResult(intent, 1)
            }

            "logout" -> {
                val authTask = AuthTask<LogoutHandler?>(currentActivity, LogoutHandler(), AuthTask.HttpMethod.POST)
                // The reply is sent from the callback, so "logout" answers only after the request
                // completes.
                authTask.setOnCallback { handler -> reportLogoutResult(result, handler!!) }
                // The thread pool lets this run alongside other AsyncTasks instead of waiting on
                // the default serial executor.
                authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LogoutHandler.createAuthParams())
            }

            else -> result.c()
        }
    }

    private fun reportLogoutResult(result: j_2.d_2, handler: LogoutHandler) {
        // Only a null error message counts as success; any message, even an empty one, reports
        // "failure".
        result.a(if (handler.mErrorMessage == null) "success" else "failure")
    }
}
