/*
 * Connects Flutter method-channel calls to the auth library. "setup" builds a config from the
 * call's arguments and initializes the library with it. Two getters return values read with the
 * app context. "startAuthentication" launches the auth screen from the activity last passed to
 * setCurrentActivity. "logout" runs a background POST and answers only after it finishes. Unknown
 * method names get notImplemented.
 */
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
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class JalanAuthHandler(private val appContext: Context) : MethodChannel.MethodCallHandler {
    /**
     * Null until setCurrentActivity is called. Read by both startAuthentication and logout, so the
     * host should keep it current as activities come and go.
     */
    private var currentActivity: Activity? = null

    fun setCurrentActivity(activity: Activity?) {
        this.currentActivity = activity
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setup" -> {
                val config = JalanAuthConfig.newBuilder().apply {
                    // A missing argument turns into the text "null" here and in the lines below,
                    // because toString on a null reference returns that string.
                    setBaseUrl(call.argument<Any>("baseUrl").toString())
                    setClientId(call.argument<Any>("clientId").toString())
                    setFrontUrl(call.argument<Any>("frontUrl").toString())
                    setApiUrl(call.argument<Any>("apiUrl").toString())
                    setAppType(call.argument<Any>("appType").toString())
                    setConsumerKey(call.argument<Any>("consumerKey").toString())
                    setSignatureKey(call.argument<Any>("signatureKey").toString())
                }.build()

                JalanAuth.initialize(config)

                result.success(true)
            }

            "getCapId" -> {
                val capId = JalanAuth.getCapId(appContext)
                result.success(capId)
            }

            "getAccessToken" -> {
                val accessToken = JalanAuth.getAccessToken(appContext)
                result.success(accessToken)
            }

            "startAuthentication" -> {
                // Only an explicit true picks the confirm-reservation screen. False or an absent
                // argument gives the normal screen.
                val screenType = if (call.argument<Boolean>("shouldShowOneShotReserveInquiry") == true) JalanAuthContext.SCREEN_TYPE_CONFIRM_RESERVATION else JalanAuthContext.SCREEN_TYPE_NORMAL
                val authContext = JalanAuthContext.newBuilder()
                    .setAuthType(JalanAuthContext.AUTH_TYPE_FORCE)
                    .setScreenType(screenType)
                    .build()
                val intent = JalanAuthActivity.newIntent(appContext, authContext, R.AuthResourceIds.styleId)
                // With no current activity this starts nothing. Otherwise the result comes back to
                // that activity's onActivityResult with request code 1, and on to the status
                // channel; the call itself is answered at once.
                currentActivity?.startActivityForResult(intent, 1)
                result.success(null)
            }

            "logout" -> {
                // Unlike the other branches, this one does not answer the call right away. The
                // answer is sent from the callback once the task completes.
                val authTask = AuthTask<LogoutHandler?>(currentActivity, LogoutHandler(), AuthTask.HttpMethod.POST)
                authTask.setOnCallback { handler -> reportLogoutResult(result, handler!!) }
                authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LogoutHandler.createAuthParams())
            }

            else -> result.notImplemented()
        }
    }

    private fun reportLogoutResult(result: MethodChannel.Result, handler: LogoutHandler) {
        // A null error message on the handler is the only case reported as "success". Any message
        // at all gives "failure".
        result.success(if (handler.mErrorMessage == null) "success" else "failure")
    }
}
