/*
 * Shows a web page inside an activity-like dialog that has a close button, a loading indicator and
 * a title. The title comes from the arguments or, when that is empty, from the page. On each
 * activity creation, setUpWebView reads url and title from the arguments set by newInstance,
 * installs PageWebViewClient and TitleChromeClient, starts the load and adds the view; onDestroy
 * tears the WebView down. Any navigation the page starts is sent out as an ACTION_VIEW intent. A
 * main-frame error keeps the loading indicator up and opens a retry dialog, and confirming that
 * dialog closes this one.
 */
package net.brisavik.android.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

/**
 * WebViewフラグメントです。
 */
public class WebViewDialogFragment extends ActivityLikeDialogFragment
        implements CustomAlertDialogFragment.CustomAlertDialogListener {

    private WebView webView;
    private String title;
    /**
     * Host activity captured in onAttach and used to launch outgoing links.
     */
    private Activity activity;
    private LoadingView loadingView;

    /**
     * The arguments hold all four values so they survive recreation; setUpWebView reads url and
     * title from them.
     */
    public static WebViewDialogFragment newInstance(@Nullable String url, @Nullable String title, int width, int height) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("url",url);
        args.putString("title",title);
        args.putInt("width",width);
        args.putInt("height",height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context == null){
            throw new IllegalArgumentException();
        }
        // Uses the context when it is an Activity and otherwise falls back to getActivity(). A
        // missing context or activity throws IllegalArgumentException, so later link launches
        // always have an activity.
        final Activity aryActivity = context instanceof Activity ? (Activity) context : getActivity();
        if(aryActivity == null){
            throw new IllegalArgumentException();
        }
        this.activity = aryActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so this object and its webView field outlive a configuration
        // change. setUpWebView then finds the old WebView still set and destroys it.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs on every activity creation, including reattachment of the retained instance.
        setUpWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyWebView dereferences webView, so setUpWebView must have run first. The field is
        // cleared afterwards so the destroyed WebView is never used again.
        destroyWebView();
        webView = null;
    }

    private void destroyWebView() {
        // The WebView is removed from its parent and both clients are cleared before destroy(), so
        // page events no longer reach the inner client classes.
        final ViewGroup parent = (ViewGroup) webView.getParent();
        if(parent != null) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    @SuppressLint("setJavaScriptEnabled")
    private void setUpWebView() {
        // On a recreated activity, the retained instance still holds the previous WebView, which
        // is torn down before a new layout is inflated.
        if(webView != null) {
            destroyWebView();
        }
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_web_view_dialog, null);
        loadingView = view.findViewById(R.id.loading_view);

        webView = view.findViewById(R.id.web_view);
        // Dismissing with state loss allowed lets the close button work even after the host has
        // saved its state.
        view.findViewById(R.id.btn_close).setOnClickListener( v -> onCloseClicked(v));
        setCancelable(false);

        final Bundle bundle = getArguments();
        // With no arguments nothing loads, but the view and its close button are still added.
        if(bundle != null){
            final String url = bundle.getString("url");
            title = bundle.getString("title");
            // An argument title takes precedence; TitleChromeClient only applies the page's title
            // while this field is empty.
            if(!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            // The indicator stays visible until PageWebViewClient sees a page finish without a
            // main-frame error.
            showLoading();

            final WebSettings webSettings = this.webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);

            this.webView.setWebViewClient(new PageWebViewClient());
            this.webView.setWebChromeClient(new TitleChromeClient());
            // Passing true also deletes the disk cache, so every opening fetches the page again.
            this.webView.clearCache(true);
            this.webView.loadUrl(url);
        }
        addContent(view);
    }

    private void onCloseClicked(final View v) {
        dismissAllowingStateLoss();
    }

    private void showLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private class TitleChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // This checks the outer title field, not the parameter, so a title passed in arguments
            // is never replaced and an empty page title is ignored.
            if(TextUtils.isEmpty(WebViewDialogFragment.this.title) && !TextUtils.isEmpty(title)){
                setTitle(title);

            }
        }

    }

    private class PageWebViewClient extends WebViewClient {

        /**
         * Set by a main-frame error and reset when each page starts. While it is set,
         * onPageFinished leaves the loading indicator showing.
         */
        private boolean hasError;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView on the current page while startSafely hands the URL
            // to another app. This string overload is for older platforms; the request overload
            // below does the same for newer ones.
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
             return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            ActivityHelper.of(activity).startSafely(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            hasError = false;
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!hasError) {
                hideLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors on subresources are ignored; only a failure of the main document flags the
            // page and asks for a retry.
            if (request != null && request.isForMainFrame()) {
                hasError = true;
                // The Handler binds to the current thread's looper, so showLoading runs on a later
                // turn of that looper instead of inside this callback.
                Handler handler = new Handler();
                handler.post(WebViewDialogFragment.this::showLoading);
                showRetryDialog();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses for the main document are handled the same way as load errors.
            if (request != null && request.isForMainFrame()) {
                hasError = true;
                Handler handler = new Handler();
                handler.post(WebViewDialogFragment.this::showLoading);
                showRetryDialog();
            }
        }
    }

    private void showRetryDialog() {
        // The retry dialog gets "retry_later" as both its own tag and its fragment tag, and this
        // fragment as its listener, so onConfirm can recognise it.
        final String message = getResources().getString(2131821333);
        CustomAlertDialogFragment.newInstance(null, message)
                .setTag("retry_later")
                .setListener(this)
                .showInternal(getFragmentManager(), "retry_later", true);
    }

    @Override
    public void onConfirm(@Nullable String tag) {
        // Confirming the retry dialog also closes the web view dialog; confirmations with other
        // tags do nothing.
        if("retry_later".equals(tag)){
            dismissAllowingStateLoss();
        }
    }

}
