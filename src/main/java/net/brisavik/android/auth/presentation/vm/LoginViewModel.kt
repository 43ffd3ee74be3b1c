/*
 * Drives the in-app login screen. It trades an authorization code and verifier for an access
 * token, then fetches member info, saves the results through JalanAuth and publishes them as
 * LiveData for the view. Failures of either request become an ErrorDialogDetails value in
 * errorCode. It also decides which WebView URLs it intercepts, turning them into single-delivery
 * LoginViewCommand events. Coroutines run on the main dispatcher under a SupervisorJob that
 * onCleared cancels; authContext must be assigned before loginStartUrl or initAnalyticsCallback is
 * used.
 */
package net.brisavik.android.auth.presentation.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.brisavik.android.auth.AnalyticsCallback
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.JalanAuthContext
import net.brisavik.android.auth.domain.repository.AccessTokenRepository
import net.brisavik.android.auth.domain.repository.MemberInfoRepository
import net.brisavik.android.auth.infrastructure.web.response.ErrorResponse
import net.brisavik.android.auth.infrastructure.web.response.MemberInfoResponse
import net.brisavik.android.auth.presentation.login.ErrorDialogDetails
import net.brisavik.android.auth.presentation.login.WebAction
import net.brisavik.android.auth.presentation.model.LoginViewCommand
import net.brisavik.android.auth.presentation.model.SingleLiveEvent
import net.brisavik.android.auth.util.AnalyticsUtils
import retrofit2.HttpException
import kotlin.coroutines.CoroutineContext

/**
 * The repositories default to their shared instances, so only the saved-state handle is required.
 */
class LoginViewModel internal constructor(
    val handle: SavedStateHandle,
    private val accessTokenRepository: AccessTokenRepository = AccessTokenRepository.instance,
    private val memberInfRepository: MemberInfoRepository = MemberInfoRepository.instance
) : ViewModel(), CoroutineScope {
    lateinit var authContext: JalanAuthContext
    private var analyticsCallback: AnalyticsCallback? = null
    /**
     * A SupervisorJob keeps one failed request from cancelling the other.
     */
    private val job = SupervisorJob()

    /**
     * The main dispatcher is required because the coroutines write LiveData through value, which
     * must run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    ////////////////////////////////////////////////////////////////////////////////
    // States
    ////////////////////////////////////////////////////////////////////////////////
    var isTwoStepConfirmScreen: Boolean? = handle["twoStepConfirm"]
    /**
     * Single delivery keeps a browser or register command from running again when the view
     * re-subscribes.
     */
    val webCommand: SingleLiveEvent<LoginViewCommand> by lazy { SingleLiveEvent<LoginViewCommand>() }
    val errorCode: MutableLiveData<ErrorDialogDetails> by lazy { MutableLiveData<ErrorDialogDetails>() }
    val accessToken: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val memberInfo: MutableLiveData<MemberInfoResponse?> by lazy { MutableLiveData<MemberInfoResponse?>() }
    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Reading this before authContext is assigned throws UninitializedPropertyAccessException.
     */
    val loginStartUrl
        get() = authContext.getLoginStartUrl(JalanAuth.config)
    private val webAction = WebAction(this)

    ////////////////////////////////////////////////////////////////////////////////
    // Flow
    ////////////////////////////////////////////////////////////////////////////////
    fun startJalanAccess(
        context: Context,
        code: String,
        codeVerifier: String
    ): Job {
        return launch() {
            try {
                val token = accessTokenRepository.requestAccessToken(
                    context,
                    code,
                    codeVerifier
                )
                // A null token throws NullPointerException here; the generic catch turns it into
                // OTHER.
                val accessToken = token!!.access_token
                // The token is saved and login success is reported before observers are told, so
                // observers can count on it already being stored.
                JalanAuth.saveAccessToken(context, accessToken)
                callbackLoginSuccess()
                // The qualified this reaches the LiveData property rather than the local val with
                // the same name.
                this@LoginViewModel.accessToken.value = accessToken
            }
            catch (e: HttpException) {
                val errorResponse: ErrorResponse?
                try {
                    // An absent error body gives Gson a null string, which returns null and ends
                    // the same way as an unparseable body.
                    val jsonMapper = Gson()
                    errorResponse = jsonMapper.fromJson<ErrorResponse>(
                        e.response()
                            ?.errorBody()
                            ?.string(), ErrorResponse::class.java
                    )
                } catch (ex: JsonSyntaxException) {
                    // cannot parse body
                    this@LoginViewModel.handleErrorResponse(e.code(), null)
                    // Returning here keeps the error from being reported a second time below.
                    return@launch
                }
                this@LoginViewModel.handleErrorResponse(e.code(), errorResponse)
            }
            catch (e: Exception) {
                // Any other failure, network I/O errors included, ends in the generic dialog.
                errorCode.value = ErrorDialogDetails.OTHER
            }
        }
    }

    /**
     * Picks the dialog from the HTTP status and the body's error field. For example, 503 with no
     * usable body gives UNAVAILABLE, and 400 with no body gives OTHER. Any status whose error
     * matches CAP_ONLY_MEMBER's code gives CAP_ONLY_MEMBER, whatever the status.
     */
    private fun handleErrorResponse(statusCode: Int, response: ErrorResponse?) {
        if (response == null || response.error.isEmpty()) {
            if (statusCode == 503) {
                errorCode.setValue(ErrorDialogDetails.UNAVAILABLE)
            } else {
                errorCode.setValue(ErrorDialogDetails.OTHER)
            }
        } else {
            when (response.error) {
                ErrorDialogDetails.CAP_ONLY_MEMBER.errorCode ->
                    errorCode.setValue(ErrorDialogDetails.CAP_ONLY_MEMBER)
                ErrorDialogDetails.INVALID_CLIENT.errorCode ->
                    errorCode.setValue(ErrorDialogDetails.INVALID_CLIENT)
                ErrorDialogDetails.CAP_STOPPED_ERROR.errorCode ->
                    errorCode.setValue(ErrorDialogDetails.CAP_STOPPED_ERROR)
                else ->
                    errorCode.setValue(ErrorDialogDetails.OTHER)
            }
        }
    }

    /**
     * The response is published even when it is null or has no capMemberId, so observers must
     * check it. The id is saved and success is reported only when it is non-empty.
     */
    fun startMemberInfo(context: Context): Job {
        return launch() {
            try {
                val memberInfo = memberInfRepository.requestMemberInfo(context)
                if (memberInfo != null
                    && memberInfo.capMemberId != null
                    && memberInfo.capMemberId.isNotEmpty()
                ) {
                    JalanAuth.saveCapId(context, memberInfo.capMemberId)
                    JalanAuth.saveLastLogInCapId(context, memberInfo.capMemberId)
                    callbackMemberInfoSuccess()
                }
                this@LoginViewModel.memberInfo.value = memberInfo
            } catch (e: Exception) {
                // Any exception, including one from saving the ids, shows MEMBER_INFO_API_ERROR
                // and leaves memberInfo unchanged.
                errorCode.value = ErrorDialogDetails.MEMBER_INFO_API_ERROR
            }
        }
    }

    /**
     * Returns true when the URL is handled here and the WebView should not load it; a null or
     * empty URL, or an unmatched action, returns false. The authContext parameter, not the
     * property, supplies the vid and the one-shot URL.
     */
    fun interruptWebAction(
        url: String?,
        authContext: JalanAuthContext
    ): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        when (webAction.interruptAction(url)) {
            WebAction.InterruptAction.OPEN_BROWSER -> {
                webCommand.value = LoginViewCommand.OpenBrowser(url)
                return true
            }
            WebAction.InterruptAction.OPEN_BROWSER_WITH_ANALYTICS -> {
                // AnalyticsUtils adds analytics parameters built from the context's vid before the
                // URL goes to the browser.
                webCommand.value = LoginViewCommand.OpenBrowser(
                    url.let {
                        AnalyticsUtils.addParameterAnalytics(
                            it,
                            authContext.vid
                        )
                    })
                return true
            }
            WebAction.InterruptAction.REGISTER -> {
                webCommand.value = LoginViewCommand.Register()
                callbackWebViewLinkClicked(3)
                return true
            }
            WebAction.InterruptAction.ONE_SHOT -> {
                // The URL is consumed even when no one-shot URL is set, so in that case nothing
                // opens.
                if (!authContext.oneShotUrl.isNullOrEmpty()) {
                    webCommand.value = LoginViewCommand.OpenBrowser(authContext.oneShotUrl)
                }
                return true
            }
            else -> return false
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Analytics
    ////////////////////////////////////////////////////////////////////////////////
    fun initAnalyticsCallback() {
        // Until this runs, analyticsCallback stays null and every callback below does nothing.
        analyticsCallback = authContext.getAnalyticsCallback(JalanAuth.config)
    }

    fun callbackLoginActivityRestore() {
        // The two-step flag comes from saved state and may be null.
        analyticsCallback?.onLoginActivityRestore(this@LoginViewModel.isTwoStepConfirmScreen)
    }

    fun callbackWebViewLinkClicked(linkIndex: Int) {
        analyticsCallback?.onWebViewLinkClicked(linkIndex)
    }

    private fun callbackLoginSuccess() {
        analyticsCallback?.onLoginSuccess()
    }

    fun callbackMemberInfoSuccess() {
        analyticsCallback?.onMemberInfoSuccess()
    }

    fun callbackLoginError(
        isNetworkError: Boolean,
        errorType: String?,
        errorMessage: String?
    ) {
        analyticsCallback?.onLoginError(isNetworkError, errorType, errorMessage)
    }

    fun handleNetworkError() {
        // Lets the view send network failures it detects itself into the same error LiveData.
        errorCode.value = ErrorDialogDetails.NETWORK_ERROR
    }

    ////////////////////////////////////////////////////////////////////////////////
    // lifecycle event
    ////////////////////////////////////////////////////////////////////////////////
    override fun onCleared() {
        super.onCleared()
        // Cancelling stops pending token or member-info requests, so they cannot write LiveData
        // after the model is cleared.
        job.cancel()
    }
}
