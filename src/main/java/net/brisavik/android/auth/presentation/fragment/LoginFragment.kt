/*
 * Hosts the login page in a WebView and decides where each of its navigations goes. Every URL the
 * page tries to load is offered first to LoginRedirectHandler through isLoginStarted and then to
 * the view model's interruptWebAction; only URLs neither one claims load in the WebView. The
 * handler drives the page through the WebHost object. On success it hands the code and verifier to
 * the view model, and on failure it shows an error dialog. The view model sends browser commands
 * and error details back through LiveData observed in onCreate, and WebView state saved on pause
 * or on save-instance is restored in onActivityCreated.
 */
package net.brisavik.android.auth.presentation.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.net.NetworkUtils
import login.LoginRedirectHandler
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.JalanAuthContext
import net.brisavik.android.auth.R
import net.brisavik.android.auth.databinding.JalanAuthFragmentLoginBinding
import net.brisavik.android.auth.infrastructure.extension.makeLoginViewScripts
import net.brisavik.android.auth.presentation.dialog.AlertDialogFragment
import net.brisavik.android.auth.presentation.listener.OnBackPressedListener
import net.brisavik.android.auth.presentation.login.ErrorDialogDetails
import net.brisavik.android.auth.presentation.model.LoginViewCommand
import net.brisavik.android.auth.presentation.vm.LoginViewModel
import net.brisavik.android.auth.presentation.vm.LoginViewModelFactory
import net.brisavik.android.auth.util.AnalyticsUtils

class LoginFragment : Fragment(), OnBackPressedListener {
    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    internal lateinit var binding: JalanAuthFragmentLoginBinding
    internal lateinit var loginViewModel: LoginViewModel
    /**
     * Filled in onPause and kept only by this fragment instance; onActivityCreated prefers it over
     * the saved instance state.
     */
    private var webViewBundle: Bundle? = null
    /**
     * The same tag is used for every alert dialog this fragment shows.
     */
    private val TAG: String = "dialog_tag"

    /**
     * The members of this object read binding and loginViewModel only when the handler calls them,
     * so those calls must come after onCreate and onCreateView have set both lateinit fields.
     */
    private val loginFlowOwner: LoginRedirectHandler.WebHost by lazy {
        object : LoginRedirectHandler.WebHost {
            override fun getApplicationContext(): Context =
                requireActivity().applicationContext

            override fun loadUrl(url: String) {
                binding.webView.loadUrl(url)
            }

            /**
             * errorCode and description are not used, so every handler failure shows the generic
             * OTHER dialog.
             */
            override fun onFail(errorCode: Int, description: String?) {
                showAlertDialog(ErrorDialogDetails.OTHER)
            }

            override fun onSucceeded(
                code: String,
                codeVerifier: String,
                state: String,
                redirectUri: Uri,
            ) {
                // Only the code and verifier are forwarded; state and redirectUri are dropped
                // here.
                loginViewModel.startJalanAccess(requireContext(), code, codeVerifier)
            }
        }
    }
    /**
     * Built when the fragment is constructed, which also forces the lazy WebHost, so one handler
     * serves the fragment's whole life.
     */
    private val loginFlow = LoginRedirectHandler(loginFlowOwner)

    /**
     * Back walks the WebView history first, and once none is left it finishes the whole host
     * activity.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the view model is shared with the activity's other fragments
        // and outlives a recreated fragment.
        loginViewModel = ViewModelProvider(requireActivity(), LoginViewModelFactory(requireActivity())).get(
            LoginViewModel::class.java
        )

        loginViewModel.webCommand.observe(this) { command ->
            if (command is LoginViewCommand.OpenBrowser) {
                openBrowser(command.url)
            } else if (command is LoginViewCommand.Register) {
                // The register URL is the configured base URL plus a string resource; the vid and
                // "2" are then added by AnalyticsUtils before it opens outside the app.
                val registerUrl = JalanAuth.config.baseUrl +
                    getString(R.string.jalan_auth_register_member_url)
                val urlAnalytics: String =
                    AnalyticsUtils.addParameterAnalytics(registerUrl, loginViewModel.authContext.vid, "2")
                openBrowser(urlAnalytics)
            }
        }

        // Null details are dropped inside showAlertDialog, so no dialog appears for them.
        loginViewModel.errorCode.observe(this) { dialogDetail ->
            showAlertDialog(dialogDetail)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = JalanAuthFragmentLoginBinding.inflate(inflater, container, false)
        // Lets binding expressions observe the view model's LiveData, such as isLoading.
        binding.lifecycleOwner = this
        binding.viewModel = loginViewModel

        binding.webView.isFocusableInTouchMode = true
        binding.webView.requestFocus()

        val settings: WebSettings = binding.webView.settings

        settings.setSupportZoom(true)
        // Pages are always fetched from the network. JavaScript must be on because onPageFinished
        // injects scripts with evaluateJavascript.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true

        binding.webView.webViewClient = createWebViewClient(loginViewModel.authContext, loginFlow)
        return binding.root
    }

    private fun createWebViewClient(
        authContext: JalanAuthContext,
        loginFlow: LoginRedirectHandler
    ): WebViewClient {
        return object : WebViewClient() {
            /**
             * The loading flag is raised at every page start and cleared only in onPageFinished.
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loginViewModel.isLoading.value = true
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                // Like the overload below, this reports an error only when the device is offline;
                // other load errors leave the page as it is.
                if (activity != null && !NetworkUtils.isConnected(activity!!)) {
                    loginViewModel.handleNetworkError()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                err: WebResourceError?,
            ) {
                if (activity == null) return
                if (!NetworkUtils.isConnected(activity!!)) {
                    loginViewModel.handleNetworkError()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The handler is asked first; if it claims the URL, the view model is not
                // consulted. Returning true stops the WebView from loading the URL itself.
                val handled = isLoginStarted(url) || loginViewModel.interruptWebAction(url, authContext)
                return handled || super.shouldOverrideUrlLoading(view, url)
            }

            /**
             * This is the request-based variant of the callback above; it applies the same rules
             * to the request's URL.
             */
            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                val handled = isLoginStarted(url) || loginViewModel.interruptWebAction(url, authContext)
                return handled || super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                if (url != null) {
                    // Each script built for this URL is run in the page. The identification flag
                    // is true only when the title contains the resource string, and a null title
                    // counts as false.
                    url.makeLoginViewScripts(authContext, isIdentificationScreen = view.title?.contains(view.context.getString(R.string.jalan_auth_identification_screen)) == true).forEach {
                        view.evaluateJavascript(it, null)
                    }
                }
                // Written after every page finish, so the value falls back to false on any page
                // whose title lacks the two-step marker.
                loginViewModel.handle.set("twoStepConfirm", view.title?.contains(view.context.getString(R.string.jalan_auth_two_step_confirm_screen)) == true)
                loginViewModel.isLoading.value = false
            }

            /**
             * Empty, registration, password and login pages, and terms pages return false so the
             * handler never sees them. For example, ".../member/memRegist?x" returns false here
             * and is then offered to interruptWebAction.
             */
            private fun isLoginStarted(url: String): Boolean {
                if (url.isEmpty()) return false
                // These pages are left to the WebView instead of the login flow
                if (url.contains("/member/memRegist")) return false

                if (url.contains("/ji/pc/jit1001.do?fn=fn_chgPass") ||
                    url.contains("/ji/pc/jit1001.do?fn=fn_mwLogin")
                ) return false

                if (url.contains("/jalan/doc/yadokiyaku") || url.contains("/rentacar/statics/rentacarkiyaku.html"))
                    return false

                // Any other URL is left to the handler, whose answer decides whether the WebView
                // skips the load.
                return loginFlow.handleUrl(url)
            }
        }
    }

    internal fun openBrowser(url: String) {
        // If no app can open the URL, the exception is caught and nothing else happens.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun onPause() {
        // A fresh bundle replaces the previous one on every pause.
        val pausedBundle = Bundle().also {
            binding.webView.saveState(it)
        }
        webViewBundle = pausedBundle

        binding.webView.onPause()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    /**
     * Slides a WebViewFragment for the URL into fragment_container and adds it to the back stack,
     * so back returns to this fragment.
     */
    private fun openWebView(url: String) {
        fragmentManager?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.auth_slide_in_top,
                R.anim.auth_slide_out_bottom,
                R.anim.auth_slide_in_top,
                R.anim.auth_slide_out_bottom
            )
            ?.replace(
                R.id.fragment_container,
                WebViewFragment.newInstance(url)
            )
            ?.addToBackStack(null)
            ?.commit()
    }

    internal fun showAlertDialog(dialogErrorDetails: ErrorDialogDetails?) {
        if (dialogErrorDetails == null) return

        val dialogFragment = AlertDialogFragment.newInstance(
            dialogErrorDetails.title,
            dialogErrorDetails.message,
            dialogErrorDetails.positiveText,
            dialogErrorDetails.negativeText
        )

        dialogFragment.setListener(
            object : AlertDialogFragment.DialogEventListener {
                override fun onResultOk() {
                    // OK on a network error only dismisses the dialog and stays here. OK on any
                    // other error finishes the activity, and CAP_ONLY_MEMBER first opens its URL
                    // in a browser.
                    if (dialogErrorDetails == ErrorDialogDetails.NETWORK_ERROR) dialogFragment.dismiss()
                    else {
                        if (dialogErrorDetails == ErrorDialogDetails.CAP_ONLY_MEMBER) {
                            val urlCapError = getString(R.string.jalan_auth_cap_only_member_url)
                            openBrowser(urlCapError)
                        }
                        activity?.finish()
                    }
                }

                // Cancel and dismiss always finish the activity, whatever the error.
                override fun onResultCancel() {
                    activity?.finish()
                }

                override fun onResultDismiss() {
                    activity?.finish()
                }
            }
        )
        dialogFragment.show(parentFragmentManager, TAG)
    }

    private fun startLoginFlow() {
        // The handler's check is run before it receives the view model's start URL; this path runs
        // only when no WebView state was saved.
        val startUrl = loginViewModel.loginStartUrl
        loginFlow.checkClientOnce()
        loginFlow.handleUrl(startUrl)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // WebView history is written into the system bundle as well, so it can be restored after
        // the fragment is recreated.
        binding.webView.saveState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // After a pause and resume of the same instance, webViewBundle is restored. A recreated
        // instance starts with that field null and falls back to savedInstanceState. A first
        // launch has neither, so the flow starts fresh. binding exists here because onCreateView
        // runs first.
        if (webViewBundle != null) {
            binding.webView.restoreState(webViewBundle!!)
        } else if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else {
            startLoginFlow()
        }
    }
}
