/*
 * Sets up a fragment's WebView so that page loads show a loading view, time out into a retry
 * dialog, and send navigations outside the WebView. setupWebView ties a main-looper Handler, two
 * runnables and a shared hasError flag to a WebViewClient. onPageStarted shows the loading view
 * and arms the timeout, and onPageFinished cancels the timeout and hides the view 200 ms later
 * unless an error was recorded. Main-frame load errors, HTTP errors and all SSL errors set
 * hasError and show the retry dialog. A lifecycle observer tears the WebView down on ON_DESTROY,
 * and implementers supply closeWindow, which runs when the page closes its window.
 */
package net.brisavik.android.rentacar.presentation.dialog.helper

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import rentacar.dialog.SimpleDialogFragment
import app.util.AppLogger
import net.brisavik.android.rentacar.R
import app.ui.util.openUri
import app.ui.util.showDialog
import app.ui.util.startViewIntent

interface WebViewHelper : AppLogger {
    /**
     * The default lifecycle is the fragment's view lifecycle, so teardown follows the view and
     * setup must run while the view exists, because viewLifecycleOwner throws otherwise; passing
     * null registers no teardown. With the 20000 ms default, a page still loading 20 s after
     * onPageStarted shows the retry dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(
        fragment: Fragment,
        webView: WebView,
        loadingView: View? = null,
        lifecycle: Lifecycle? = fragment.viewLifecycleOwner.lifecycle,
        loadTimeoutMs: Long = 20000L,
        useBrowserOnRedirect: Boolean = true,
        requestCode: Int = -1
    ) {
        // The callbacks and the dismiss runnable all capture this flag; it is only ever set to
        // true, so after one error the loading view is never hidden again by this WebView.
        var hasError = false
        // The main looper runs the runnables on the UI thread, where WebView calls and visibility
        // changes are made.
        val handler = Handler(Looper.getMainLooper())
        val timeoutRunnable = Runnable {
            fragment.showRetryDialog(webView, requestCode)
        }
        // hasError is read when the runnable runs, not when it is posted, so an error arriving
        // within the 200 ms delay keeps the loading view shown.
        val dismissLoadingRunnable = Runnable {
            hideViewIfNoError(loadingView, hasError)
        }
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                this@WebViewHelper.logDebug("setupWebView", "onDestroy", "clear webView")
                // Removing the pending timeout keeps the retry dialog from firing against a
                // destroyed WebView.
                handler.removeCallbacks(timeoutRunnable)
                lifecycle.removeObserver(this)
                webView.stopLoading()
                webView.webChromeClient = null
                webView.destroy()
            }
        })

        webView.settings.apply {
            // 広いビューポートを設定する
            useWideViewPort = true
            // 初期表示で画面幅に合わせる
            loadWithOverviewMode = true

            // JavaScript is turned on here, which is what the SetJavaScriptEnabled suppression
            // covers.
            javaScriptEnabled = true
        }

        // キャッシュクリア
        webView.clearCache(true)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@WebViewHelper.logDebug("onPageStarted", "url=$url")
                showView(loadingView)
                // Removing before posting keeps only one timeout pending, so a redirect that
                // starts a new page restarts the full window instead of adding a second timer.
                handler.removeCallbacks(timeoutRunnable)
                handler.postDelayed(timeoutRunnable, loadTimeoutMs)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@WebViewHelper.logDebug("onPageFinished", "url=$url", "hasError=$hasError")
                handler.removeCallbacks(timeoutRunnable)
                handler.postDelayed(dismissLoadingRunnable, 200L)
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                super.onUnhandledKeyEvent(view, event)
                this@WebViewHelper.logWarn(this@WebViewHelper, "onUnhandledKeyEvent")
            }

            // Older platforms call this String overload; returning true after openUri stops this
            // WebView from loading the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                this@WebViewHelper.logDebug("shouldOverrideUrlLoading", "useBrowserOnRedirect=$useBrowserOnRedirect", "url=$url")
                return if (useBrowserOnRedirect) {
                    if (url != null) {
                        fragment.openUri(url)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url as String?)
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                this@WebViewHelper.logWarn(
                    "onReceivedError",
                    "hasError=true <- $hasError",
                    "errorCode=${error?.errorCode}",
                    "description=${error?.description}"
                )
                // Errors for sub-resources such as images or scripts are only logged.
                if (request?.isForMainFrame != true) return
                hasError = true
                // Only errors of the main frame request a retry dialog.
                fragment.showRetryDialog(webView, requestCode)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                this@WebViewHelper.logWarn("onReceivedHttpError", "hasError=true <- $hasError")
                if (request?.isForMainFrame != true) return
                hasError = true
                fragment.showRetryDialog(webView, requestCode)
            }

            // SSL errors are not filtered by frame, so any SSL error sets hasError and shows the
            // dialog.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                this@WebViewHelper.logWarn("onReceivedSslError", "hasError=true <- $hasError", "error=$error")
                hasError = true
                fragment.showRetryDialog(webView, requestCode)
            }

            // This overload hands the request's Uri to startViewIntent instead of openUri; with
            // useBrowserOnRedirect false, loading stays inside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                this@WebViewHelper.logDebug("shouldOverrideUrlLoading", "useBrowserOnRedirect=$useBrowserOnRedirect", "request=${request?.url}")
                return if (useBrowserOnRedirect) {
                    val url = request?.url
                    if (url != null) {
                        fragment.startViewIntent(url)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                this@WebViewHelper.logDebug(this@WebViewHelper, "WebChromeClient][onCloseWindow")
                closeWindow()
            }
        }

        // Downloads are only logged; nothing is fetched or saved.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            logWarn("setupWebView", "unsupported mimeType($mimeType)", "url=$url", "contentLength=$contentLength")
        }
    }

    /**
     * Called from the chrome client's onCloseWindow when the page closes its window.
     */
    fun closeWindow()

    private fun hideViewIfNoError(view: View?, hasError: Boolean) {
        if (hasError) {
            return
        }
        view?.visibility = View.GONE
    }

    /**
     * Both the timeout runnable and the error callbacks use this; without a context, as when the
     * fragment is detached, loading still stops but no dialog is shown.
     */
    private fun Fragment.showRetryDialog(view: WebView, requestCode: Int) {
        view.stopLoading()
        context?.let {
            showDialog(SimpleDialogFragment.newInstance(it.getString(R.string.rentacar_error_retry_later)), requestCode = requestCode)
        }
    }

    private fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }
}
