/*
 * Shows a web landing page whose address comes from the launching intent, and decides for every
 * navigation where it should open. Deep links open screens inside the app. One fixed address opens
 * a special list screen. Addresses that start with the allowed prefix (limitUrl, or else any entry
 * of limitUrls) stay in the WebView. All other addresses go to an external ACTION_VIEW handler.
 * New windows are caught by a throwaway WebView and routed the same way, and the back key walks
 * back through the page history before it closes the screen.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialog.MessageDialog4;

import java.util.ArrayList;
import java.util.List;

import app.search.LogUtils;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.R;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

import app.net.NetworkUtils;
import deeplink.DeepLinkParams;
import app.database.SpecialStore;

public class CashlessLPActivity extends AbstractFragmentActivity {

    /**
     * Log tag used when reading the special name fails in handleUrl.
     */
    public static final String TAG = "CashlessLPActivity";

    /**
     * Starts as the intent URL and is overwritten by every URL routed through handleUrl or the
     * new-window client, so the URL dialog shows the latest one.
     */
    public String url;
    /**
     * Single allowed prefix; when non-empty it takes precedence and limitUrls is never consulted.
     */
    public String limitUrl;

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.jalan_applications_action_bar)
    JalanActionBar mActionBar;
    @BindView(R.id.progress_layout)
    FrameLayout mProgressLayout;

    /**
     * Only toggles the action bar's progress indicator; the full overlay is switched by
     * showProgress and hideProgress, which also call this.
     */
    public void setProgressVisible(boolean visible) {
        mActionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the current URL and limitUrl in a dialog; a null limitUrl is formatted as the text
     * "null".
     */
    private void showUrlDialog(View v) {
        if (TextUtils.isEmpty(this.url)) {
            return;
        }
        MessageDialog4.newInstance(null, String.format("url = %s %nlimit_url = %s", this.url, this.limitUrl)).show(getSupportFragmentManager(), "dlg");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed, so the WebView history is used first and the
        // screen closes once there is no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cashless_lp);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Views are already bound at this point, so onDestroy, which still runs after finish,
        // finds mWebView and the progress views set.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Both prefix extras are optional and stay null when absent, which sends every
        // non-deep-link URL to an external viewer.
        limitUrl = intent.getStringExtra("limit_url");
        limitUrls = intent.getStringArrayListExtra("limit_urls");
        this.url = url;

        bindActionBarClick();
        setupWebView();
    }

    /**
     * Allowed prefixes, used only when limitUrl is empty; a URL matching any one of them stays in
     * the WebView.
     */
    public ArrayList<String> limitUrls;

    @Override
    public void onDestroy() {
        hideProgress();
        // The WebView is detached from its parent and its clients are cleared before destroy, so
        // page callbacks can no longer reach this activity's views.
        ViewGroup vp = (ViewGroup) mWebView.getParent();
        if (vp != null) {
            vp.removeView(mWebView);
        }
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        mActionBar.requestFocus();
    }

    public final void hideProgress() {
        mProgressLayout.setVisibility(View.INVISIBLE);
        setProgressVisible(false);
    }

    /**
     * Turns parsed deep-link parameters into an intent and starts it through ActivityHelper's
     * startSafely.
     */
    public final void launchLink(DeepLinkParams params) {
        Intent intent = params.toIntent(this);
        ActivityHelper.of(this).startSafely(intent);
    }

    public final void bindActionBarClick() {
        // Connectivity is checked once, when the screen is created; if it is offline then, the URL
        // dialog stays unavailable for the life of the screen.
        if (NetworkUtils.isAvailable(this)) {
            mActionBar.setOnClickListener(this::showUrlDialog);
        }
    }

    /**
     * Shows the overlay on each page start, hides it on finish, and routes link navigations
     * through handleUrl.
     */
    public class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        public final boolean handleUrl(String url) {
            CashlessLPActivity.this.url = url;

            // Deep links are checked before the fixed address and the prefix rules, so they always
            // win.
            DeepLinkParams params = DeepLinkParams.Factory.parse(url);
            if (params != null) {
                launchLink(params);
                return true;
            }

            // Exact match only; the stored name of the fixed special is looked up and used as the
            // title, and the built-in default is kept when no row is found.
            if ("jalan://special/arealist".equals(url)) {
                String specialName = "Go To トラベルキャンペーン実施中";
                final String specialId = "74DEF01C-E111-4556-A019-C6C4CC0276F0";
                Cursor cursor = new SpecialStore(getApplicationContext()).queryBySpecialId(specialId);
                try {
                    // The stored special name replaces the default title when present
                    if (cursor != null && cursor.moveToNext()) {
                        specialName = cursor.getString(cursor.getColumnIndexOrThrow("special_name"));
                    }
                } catch (Exception e) {
                    LogUtils.logExceptionError(TAG, e.getMessage(), e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                Intent intent = new Intent(CashlessLPActivity.this, SpecialItemListActivity.class);
                intent.putExtra("special_id", specialId);
                // Line breaks become spaces, e.g. "A\nB" is passed as "A B".
                intent.putExtra("special_name", specialName.replaceAll("\n", " "));
                startActivity(intent);

                AnalyticsUtils.getInstance(getApplication()).trackAction(Action.GTT_LP_TAP_ACTION_BUTTON);

            } else if (!TextUtils.isEmpty(limitUrl)) {
                if (startsWithPrefix(url, limitUrl)) {
                    return false;
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
                }
            } else if (limitUrls != null && !limitUrls.isEmpty()) {
                if (startsWithAnyPrefix(url, limitUrls)) {
                    return false;
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
                }
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
            }
            return true;
        }

        /**
         * Both overloads feed the same routing: the request form on newer platforms and the string
         * form on older ones.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // A dialog appears only while the device reports no connection; load errors while
            // connected show nothing.
            showNetworkError();
        }

        public final void showNetworkError() {
            if (!NetworkUtils.isConnected(CashlessLPActivity.this)) {
                MessageDialog4.newInstance(null, getResources().getString(R.string.sightseeing_genre_list_fragment_text_3)).show(getSupportFragmentManager(), "dlg");
            }
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedIcon(WebView webView, Bitmap icon) {
            // NOP
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Removes that substring from non-empty titles; empty or null titles are passed
            // through unchanged.
            if (!TextUtils.isEmpty(title)) {
                mActionBar.setTitle(title.replace("@exampletravel", ""));
            } else {
                mActionBar.setTitle(title);
            }
        }

        /**
         * Because multiple windows are enabled, links that open a new window arrive here. A fresh
         * WebView is handed back through the transport message, and its first page start is routed
         * and then discarded. Unlike handleUrl, allowed URLs load into the main WebView, some are
         * tracked for analytics, and the fixed special address gets no special case.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(getApplicationContext());
            // The new window only captures its first URL; it is handled here and the window discarded
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    CashlessLPActivity.this.url = url;

                    DeepLinkParams params = DeepLinkParams.Factory.parse(url);
                    if (params != null) {
                        launchLink(params);
                        String hotelUrl = JwsSettings.getBaseUrl(CashlessLPActivity.this);
                        // The hotel-detail action is tracked only for deep links whose URL starts
                        // with the configured base URL followed by "yad".
                        if (url.startsWith(hotelUrl + "yad")) {
                            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.YADO_DETAIL_BASIC_INFO_LAUNCH_FROM_GTT_LP);
                        }
                    } else if (!TextUtils.isEmpty(limitUrl)) {
                        if (startsWithPrefix(url, limitUrl)) {
                            mWebView.loadUrl(url);
                            String hotelUrl = JwsSettings.getBaseUrl(CashlessLPActivity.this);
                            // The target-hotel-list action is tracked only for allowed URLs under
                            // that path of the configured base URL.
                            if (url.startsWith(hotelUrl + "go-to-travel/taisho/")) {
                                AnalyticsUtils.getInstance(getApplication()).trackAction(Action.GTT_LP_TARGET_HOTEL_LIST);
                            }
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
                        }
                    } else if (limitUrls != null && !limitUrls.isEmpty()) {
                        if (startsWithAnyPrefix(url, limitUrls)) {
                            mWebView.loadUrl(url);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
                        }
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityHelper.of(CashlessLPActivity.this).startSafely(intent);
                    }
                    // The pop-up WebView is destroyed right after its first page start, so it
                    // never renders a page of its own.
                    newWebView.destroy();
                }
            });
            // The new WebView must be handed back through the transport and the message sent, or
            // the new window's navigation is never delivered; returning true reports that a window
            // was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
    }

    @SuppressLint("setJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new ChromeClient());
        // Clears the cache, disk files included, before the first load, so the page is always
        // fetched fresh.
        mWebView.clearCache(true);
        mWebView.loadUrl(url);
    }

    /**
     * Case-sensitive plain prefix test; url must be non-null.
     */
    public final boolean startsWithPrefix(String url, String prefix) {
        return url.startsWith(prefix);
    }

    /**
     * Stops at the first matching prefix; an empty list gives false.
     */
    public final boolean startsWithAnyPrefix(String url, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (startsWithPrefix(url, prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counterpart of hideProgress, showing both the overlay layout and the action bar indicator.
     */
    public final void showProgress() {
        mProgressLayout.setVisibility(View.VISIBLE);
        setProgressVisible(true);
    }
}
