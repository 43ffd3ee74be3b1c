/*
 * Shows a web page inside a custom-view dialog with a close button, a loading indicator and an
 * optional title; url, title and size come from the arguments. The fragment is retained, and
 * onActivityCreated builds a fresh WebView each time, destroying any old one first; onDestroy
 * releases it. PageClient toggles the loading view around page loads and opens a retry-later
 * message on main-frame errors; confirming that message closes this dialog through onConfirm. Link
 * navigations are handed to an external ACTION_VIEW intent instead of loading in place.
 * TitleChromeClient fills in the page's title when no title argument was given.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import calvizo.core.view.LoadingView;

import net.brisavik.android.analytics.R;
import net.brisavik.android.util.ActivityHelper;

public class WebViewDialog extends CustomViewDialogFragment implements MessageDialog4.Listener {

    /**
     * Set in onAttach; PageClient uses it to start external intents.
     */
    public Activity activity;
    /**
     * The title from the arguments. A non-empty value stops TitleChromeClient from replacing it
     * with the page's own title.
     */
    public String title;
    public WebView webView;
    public LoadingView loadingView;

    public static WebViewDialog newInstance(@Nullable String url, @Nullable String title,
                                            int height, int width) {
        final WebViewDialog dialog = new WebViewDialog();

        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("width", width);
        args.putInt("height", height);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onConfirm(@Nullable String tag) {
        // Only the retry dialog's tag closes this one. dismissAllowingStateLoss lets it close even
        // after the activity has saved its state.
        if ("retry_later".equals(tag)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, including after a configuration change of this retained
        // fragment, so the view is rebuilt for the new activity.
        setUpWebView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null context, or one from which no Activity can be obtained, is rejected with
        // IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException();
        }

        Activity contextActivity = null;
        // When the context is not itself an Activity (for example a ContextWrapper),
        // getHostActivity is tried instead.
        if (context instanceof Activity) {
            contextActivity = (Activity) context;
        } else {
            contextActivity = getHostActivity();
        }


        if (contextActivity == null) {
            throw new IllegalArgumentException();
        }

        activity = contextActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields outlive configuration changes, but the WebView is
        // still rebuilt in onActivityCreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requires setUpWebView to have run, because destroyWebView dereferences webView.
        destroyWebView();
        webView = null;
    }

    private void destroyWebView() {
        // Removed from its parent before destroy, so the layout no longer holds it. Clearing both
        // clients stops callbacks from reaching this fragment afterwards.
        final ViewGroup vg = (ViewGroup) webView.getParent();
        if (vg != null) {
            vg.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void onCloseClicked(final View v) {
        dismissAllowingStateLoss();
    }

    @SuppressLint("setJavaScriptEnabled")
    public final void setUpWebView() {
        // A WebView left from an earlier activity is torn down before the new layout is inflated.
        if (webView != null) {
            destroyWebView();
        }
        // Inflated with no parent; the finished view goes to setDialogView at the end.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_web_view_content, null);
        loadingView = view.findViewById(R.id.onsen_loading);
        webView = view.findViewById(R.id.web_view);

        view.findViewById(R.id.image_button_close)
                .setOnClickListener(v -> onCloseClicked(v));

        // Back press and outside taps are disabled, so only the close button or onConfirm closes
        // the dialog.
        setCancelable(false);

        final Bundle args = getArguments();
        // Without arguments nothing is loaded, but the close button still works.
        if (args != null) {
            final String url = args.getString("url");
            title = args.getString("title");
            if (!TextUtils.isEmpty(title)) {
                setDialogTitle(title);
            }

            // Shown before loading starts, so the indicator covers the gap until the page
            // callbacks take over.
            showLoading();

            final WebSettings setting = webView.getSettings();
            // Wide viewport together with overview mode scales the page to fit the view's width.
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);
            setting.setJavaScriptEnabled(true);
            webView.setWebViewClient(new PageClient());
            webView.setWebChromeClient(new TitleChromeClient());
            // Clearing the cache, disk files included, makes every open fetch the page fresh.
            webView.clearCache(true);
            webView.loadUrl(url);
        }

        setDialogView(view);
    }

    public final void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public final void showRetryDialog() {
        // The retry_later tag routes this message's confirmation back to onConfirm here, which
        // closes this dialog.
        final String errorMessage = getResources().getString(R.string.web_view_dialog_load_error);
        MessageDialog4.newInstance(null, errorMessage)
                .setTag("retry_later")
                .setListener(this)
                .showWithTransaction(getFragmentManager(), "retry_later", true);
    }

    // ------------------------------------------------------------------------------
    // WebChromeClient
    // ------------------------------------------------------------------------------

    public class TitleChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String t) {
            // The page title is used only when no title argument was given, and an empty page
            // title is ignored.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(t)) {
                setDialogTitle(t);
            }
        }
    }

    // ------------------------------------------------------------------------------
    // WebViewClient
    // ------------------------------------------------------------------------------

    public class PageClient extends WebViewClient {
        /**
         * Set on main-frame errors and reset at each page start; while it is true, onPageFinished
         * leaves the loading view up.
         */
        public boolean hasError;

        @Override
        public void onPageFinished(WebView view, String url) {
            // For example, when a page fails, onReceivedError sets hasError, so the later
            // onPageFinished skips hideLoading.
            if (!hasError) {
                hideLoading();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            hasError = false;
            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images are ignored; only the main document brings
            // up the retry dialog.
            if (request != null && request.isForMainFrame()) {
                hasError = true;
                // Posted so that it runs after the current callback returns, showing the loading
                // view again behind the retry dialog.
                new Handler().post(() -> showLoadingLater());
                showRetryDialog();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request != null && request.isForMainFrame()) {
                hasError = true;
                // Same handling as onReceivedError, but for HTTP status errors such as 404 or 500
                // on the main document.
                new Handler().post(() -> showLoadingLaterHttp());
                showRetryDialog();
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every navigation leaves the WebView: the URL opens in another app, and returning
            // true stops the WebView from loading it. This overload is the one called from API 24
            // on.
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            return true;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Overload used by devices below API 24, with the same behavior of opening the URL
            // externally.
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW,  Uri.parse(url)));
            return true;
        }

        private void showLoadingLater() {
            showLoading();
        }

        private void showLoadingLaterHttp() {
            showLoading();
        }
    }
}
