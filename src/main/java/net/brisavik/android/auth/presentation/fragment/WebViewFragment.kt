/*
 * Hosts a WebView that loads the URL handed in through newInstance's arguments, copies each page
 * load's start and finish into the shared LoginViewModel's isLoading value, and shows a network
 * error dialog when a load fails while the device is offline. The view model is taken from the
 * activity scope, so it is shared with other screens of the same activity and is also bound to the
 * layout. A back press first walks the WebView's history and pops this fragment from the parent
 * back stack only once no history is left. Create it through newInstance, because onCreateView
 * reads the URL only from arguments.
 */
package net.brisavik.android.auth.presentation.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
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
import net.brisavik.android.auth.databinding.JalanAuthFragmentWebViewBinding
import net.brisavik.android.auth.presentation.dialog.AlertDialogFragment
import net.brisavik.android.auth.presentation.listener.OnBackPressedListener
import net.brisavik.android.auth.presentation.login.ErrorDialogDetails
import net.brisavik.android.auth.presentation.vm.LoginViewModel

class WebViewFragment : Fragment(), OnBackPressedListener {

    /**
     * Assigned in onCreateView. onBackPressed reads it, so back presses must only reach this
     * fragment after its view has been created.
     */
    private lateinit var binding: JalanAuthFragmentWebViewBinding

    /**
     * Tag under which the error dialog is added to the parent fragment manager.
     */
    private val TAG = "dialog_tag"

    /**
     * Lazy and activity-scoped: the first access fetches or creates the activity's LoginViewModel,
     * so isLoading is shared with anything else in that activity. requireActivity throws if this
     * is first touched while the fragment is detached.
     */
    private val loginViewModel by lazy { ViewModelProvider(requireActivity()).get(LoginViewModel::class.java) }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setting lifecycleOwner lets the binding observe lifecycle-aware values exposed by
        // viewModel while this fragment is alive.
        binding = JalanAuthFragmentWebViewBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@WebViewFragment
            viewModel = loginViewModel
        }

        val webView: WebView = binding.webView
        // Focusable in touch mode plus requestFocus lets the WebView hold focus and take key
        // input, such as typing into page form fields.
        webView.isFocusableInTouchMode = true
        webView.requestFocus()

        binding.webView.apply {
            settings.apply {
                setSupportZoom(true)
                // LOAD_NO_CACHE fetches every resource from the network, so pages are never served
                // from cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                builtInZoomControls = true
                // JavaScript and DOM storage are enabled for scripted pages, and the wide viewport
                // with overview mode fits the page to the screen width.
                setJavaScriptEnabled(true)
                setUseWideViewPort(true)
                setLoadWithOverviewMode(true)
                domStorageEnabled = true
            }

            // isLoading is true from each page's start until its finish, so it follows every
            // navigation, including redirects to new pages.
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    loginViewModel.isLoading.value = false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    loginViewModel.isLoading.value = true
                }

                // Both overloads are overridden because newer platforms call the request-based one
                // and older ones call the deprecated one. Each returns early if the fragment has
                // no context, and it shows the dialog only when offline, so errors while online
                // show nothing.
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    val context = this@WebViewFragment.context ?: return
                    if (!NetworkUtils.isConnected(context)) {
                        showAlertDialog(ErrorDialogDetails.NETWORK_ERROR)
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    val context = this@WebViewFragment.context ?: return
                    if (!NetworkUtils.isConnected(context)) {
                        showAlertDialog(ErrorDialogDetails.NETWORK_ERROR)
                    }
                }
            }
        }

        // With no URL argument, nothing is loaded and the WebView stays blank.
        val url: String? = arguments?.getString(ARGUMENT_KEY_URL)
        url?.let {
            binding.webView.loadUrl(it)
        }

        return binding.root
    }

    /**
     * エラー発生時にダイアログを表示させる
     *
     * @param errorDialogDetails: 表示するダイアログの情報
     */
    private fun showAlertDialog(errorDialogDetails: ErrorDialogDetails?) {
        // A null entry shows nothing. Otherwise the dialog takes the entry's title, message and
        // button labels unchanged.
        errorDialogDetails?.let {
            val newFragment = AlertDialogFragment.newInstance(
                title = it.title,
                message = it.message,
                positiveText = it.positiveText,
                negativeText = it.negativeText
            )
            // For NETWORK_ERROR, OK only dismisses the dialog and leaves the WebView on its
            // current page. Cancel, dismiss and OK for other entries do nothing here.
            newFragment.setListener(object : AlertDialogFragment.DialogEventListener {
                override fun onResultOk() {
                    if (it == ErrorDialogDetails.NETWORK_ERROR) {
                        newFragment.dismiss()
                    }
                }

                override fun onResultCancel() {}

                override fun onResultDismiss() {}
            })
            // Each call adds a new dialog instance, so repeated errors can stack several dialogs
            // under the same TAG.
            newFragment.show(parentFragmentManager, TAG)
        }
    }

    companion object {

        private const val ARGUMENT_KEY_URL: String = "URL"

        /**
         * The URL is stored under ARGUMENT_KEY_URL. Arguments survive fragment recreation, so
         * onCreateView can load it again.
         */
        fun newInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(ARGUMENT_KEY_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
