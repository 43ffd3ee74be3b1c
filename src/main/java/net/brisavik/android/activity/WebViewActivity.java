/*
 * Shows a web page from the launching intent in a WebView and decides, for each navigation,
 * whether to load it in place, start another app or run a redirect check. onCreate reads the URL
 * and limits from the intent and decorates the URL with query parameters before setupWebView loads
 * it. Later navigations pass through handleUrl or onCreateWindow in one order: deep link, single
 * limitUrl, limitUrls with excludeUrls, otherwise RedirectHelper. loadingListener then loads url
 * in place or opens it externally, and movedApp makes the back key reopen the main screen after
 * another app was started.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.net.NetworkUtils;

import deeplink.DeepLinkParams;

import app.dialog.MessageDialog4;

import app.location3.FlutterScreen;


import app.search.RedirectHelper;
import app.search.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.R;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.util.ActivityHelper;

public class WebViewActivity extends AbstractFragmentActivity implements DialogFragmentStateHandler.HandlerSupplier {

    /** インテントキー：ポップアップ */
    public static final String KEY_IS_POP_UP = "key_is_pop_up";

    /** 保存キー：アプリ遷移済みフラグ */
    private static final String KEY_IS_MOVED_APP = "key_is_moved_app";

    /**
     * Sent as the vos query parameter; withVosParam reads it, so it must be set before decorateUrl
     * runs.
     */
    @Nullable
    public String vosForUrl;
    public String use;
    public String messageId;
    /**
     * Current decorated URL, updated on each navigation and reloaded by loadingListener after a
     * redirect check.
     */
    public String url;
    /**
     * URL held before the latest navigation, passed to RedirectHelper along with the new one.
     */
    public String lastUrl;
    /**
     * Single allowed prefix; when non-empty it takes precedence over limitUrls.
     */
    public String limitUrl;
    /**
     * Intent URL without decoration, reported with push page views.
     */
    public String originalUrl;
    /**
     * Entries are null where the intent held an empty string, and such entries match nothing.
     */
    public ArrayList<String> limitUrls;
    public ArrayList<String> excludeUrls;

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.action_bar)
    JalanActionBar mActionBar;

    @BindView(R.id.footer_bar)
    JalanFooterBar mFooterBar;

    @BindView(R.id.progress)
    FrameLayout mProgressLayout;

    /** 計測状態. */
    public State state;

    /** 他のアプリに遷移した場合trueとする */
    public boolean movedApp;

    /**
     * Returns the one handler field, which is also registered as a lifecycle observer in onCreate;
     * dialogs are shown through it.
     */
    @NonNull
    @Override
    public DialogFragmentStateHandler createHandler() {
        return dialogStateHandler;
    }

    @NonNull
    public final DialogFragmentStateHandler dialogStateHandler = new DialogFragmentStateHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme must be set before super.onCreate and setContentView for the popup style to
        // reach the inflated layout.
        if (intent.getBooleanExtra(KEY_IS_POP_UP, false)) {
            setTheme(R.style.Theme_WebView_Popup);
        }
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(dialogStateHandler);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        String url = intent.getStringExtra("url");
        // With no URL there is nothing to show, so the activity closes before any WebView setup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        this.originalUrl = url;
        // Read before decorateUrl because withVosParam uses this field.
        this.vosForUrl = intent.getStringExtra("vos_for_url");
        this.url = decorateUrl(url);
        this.limitUrl = nullIfEmpty(intent.getStringExtra("limit_url"));
        this.limitUrls = nullIfEmptyList(intent.getStringArrayListExtra("limit_urls"));
        this.excludeUrls = nullIfEmptyList(intent.getStringArrayListExtra("exclude_urls"));
        this.state = (State) intent.getSerializableExtra("state");
        this.use = intent.getStringExtra("use");
        this.messageId = intent.getStringExtra("message_id");

        setupActionBarClick();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        // Runs while bound views still exist; the WebView is detached from its parent and both
        // clients are cleared before destroy, and the field is nulled so later code must not touch
        // mWebView.
        hideProgress();
        ViewGroup vg = (ViewGroup) (mWebView.getParent());
        if (vg != null) {
            vg.removeView(mWebView);
        }
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores whether another app was started, which the back key uses to decide whether to
        // open the main screen.
        movedApp = savedInstanceState.getBoolean(KEY_IS_MOVED_APP);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBar.requestFocus();
        if (this.state != null) {
            AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
            // Push-launched screens report originalUrl with the page view; other states send only
            // the state.
            if (State.JALAN_PUSH.getName().equals(state.getName())) {
                analyticsUtils.trackPushToAppPageView(state, this.originalUrl);
            } else {
                analyticsUtils.trackPageView(state);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_MOVED_APP, movedApp);
        super.onSaveInstanceState(outState);
    }

    public final void setupActionBarClick() {
        // The URL dialog is only wired up in debug mode.
        if (NetworkUtils.isDebugMode(this)) {
            mActionBar.setOnClickListener(this::onActionBarClick);
        }
    }

    private void onActionBarClick(View v) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // %n puts a platform line break between the two values.
        MessageDialog4.newInstance(null, String.format("url = %s %nlimit_url = %s", url, limitUrl))
                .showWithHandler(createHandler(), "dlg");
    }

    @SuppressLint("setJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // Script cannot open windows on its own, but with multiple windows supported the windows a
        // page does open go to UrlChromeClient.onCreateWindow instead of replacing this page.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewActivity.UrlWebViewClient());
        mWebView.setWebChromeClient(new WebViewActivity.UrlChromeClient());
        // true also removes disk cache files, so each activity starts without cached pages.
        mWebView.clearCache(true);
        // Authentication-action URLs get the access token as a request header and are rewritten by
        // RedirectHelper, and the rewritten value replaces the url field.
        if (!TextUtils.isEmpty(url) && url.contains("ConvertAuthenticationAction")) {
            //認証込みURLにする.
            Map<String,String> requestHeaders = new HashMap<String, String>();
            requestHeaders.put("WV-Access-Token", JalanAuth.getAccessToken(getApplicationContext()));
            url = RedirectHelper.buildRedirectUrl(getApplicationContext(), url);
            mWebView.loadUrl(url, requestHeaders);
        } else {
            //それ以外は指定URLをそのまま開く.
            mWebView.loadUrl(url);
        }

    }

    public final void launchIntent(DeepLinkParams params) {
        Intent intent = params.toIntent(this);
        ActivityHelper.of(this).startSafely(intent);
        // Set after starting the deep-link intent so the back key later reopens the main screen.
        movedApp = true;
    }

    /**
     * タイトルバーを書き換え
     */
    public class UrlChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(title)) {
                // An empty title keeps the previous action-bar title; otherwise the given marker
                // text is removed from the page title.
                mActionBar.setTitle(title.replace("@jalannet", ""));
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every path invokes the callback: OK grants, Cancel or dismissal denies, and retain
            // false means the origin is asked again next time.
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle(R.string.title_permission_required)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(d -> callback.invoke(origin, false, false))
                    .show();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A temporary WebView receives the new window's navigation; its URL is routed as in
            // handleUrl, and an allowed page is loaded in mWebView rather than in a separate
            // window.
            WebView newWebView = new WebView(getApplicationContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Checks run on the raw URL while the decorated one stored in url is what gets
                    // loaded.
                    lastUrl = WebViewActivity.this.url;
                    WebViewActivity.this.url = decorateUrl(url);

                    DeepLinkParams params = DeepLinkParams.Factory.parse(url);
                    if (params != null) {
                        launchIntent(params);
                    } else if (!TextUtils.isEmpty(limitUrl)) {
                        if (startsWithUrl(url, limitUrl)) {
                            mWebView.loadUrl(WebViewActivity.this.url);
                        } else {
                            RedirectHelper.checkRedirect(lastUrl, WebViewActivity.this.url, limitUrl, loadingListener);
                        }
                    } else if (limitUrls != null && !limitUrls.isEmpty()) {
                        if (isAllowedByLists(url, limitUrls, excludeUrls)) {
                            mWebView.loadUrl(WebViewActivity.this.url);
                        } else {
                            RedirectHelper.checkRedirectAgainstList(lastUrl, WebViewActivity.this.url, limitUrls, loadingListener);
                        }
                    } else {
                        RedirectHelper.checkRedirect(lastUrl, WebViewActivity.this.url, limitUrl, loadingListener);
                    }
                    // The temporary view is destroyed once the URL has been routed.
                    newWebView.destroy();
                }
            });
            // 新規ウィンドウのwebviewをメッセージを使ってトランスポートして設定.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // Handing newWebView back through resultMsg and returning true tells WebView that the
            // window was created.
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
    }

    public class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both the request-based overload and the older string overload go through handleUrl,
            // so routing is the same on every API level.
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The dialog appears only when the device is offline; other load errors show nothing.
            showNetworkErrorDialog();
        }

        public final boolean handleUrl(String url) {
            lastUrl = WebViewActivity.this.url;
            WebViewActivity.this.url = decorateUrl(url);
            // Deep links take precedence over every limit rule and leave the current page in
            // place.
            DeepLinkParams params = DeepLinkParams.Factory.parse(url);
            if (params != null) {
                launchIntent(params);
                return true;
            }
            if (!TextUtils.isEmpty(limitUrl)) {
                if (startsWithUrl(url, limitUrl)) {
                    return false;
                }
                RedirectHelper.checkRedirect(lastUrl, WebViewActivity.this.url, limitUrl, loadingListener);
                return true;
            }
            // List rules apply only when no single limitUrl was given.
            if (limitUrls != null && !limitUrls.isEmpty()) {
                if (isAllowedByLists(url, limitUrls, excludeUrls)) {
                    return false;
                }
                RedirectHelper.checkRedirectAgainstList(lastUrl, WebViewActivity.this.url, limitUrls, loadingListener);
                return true;
            }
            // With no limits set, every navigation goes through the redirect check.
            RedirectHelper.checkRedirect(lastUrl, WebViewActivity.this.url, limitUrl, loadingListener);
            return true; // prevents webview from handling the redirected page
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the overlay and the action-bar progress; onPageFinished hides
            // both.
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        public final void showNetworkErrorDialog() {
            if (!NetworkUtils.isConnected(WebViewActivity.this)) {
                MessageDialog4.newInstance(null, getResources().getString(R.string.sightseeing_genre_list_fragment_text_3))
                        .showWithHandler(createHandler(), "dlg");
            }
        }
    }

    /**
     * Receives the redirect-check outcome: onFinished reloads url in mWebView, onFailed opens url
     * with ACTION_VIEW in another app. The private hide helpers both call hideProgress, so either
     * has the same effect.
     */
    public final RedirectHelper.RedirectListener loadingListener = new RedirectHelper.RedirectListener() {
        private void showLoadingOnUi() {
            showProgress();
        }

        private void hideLoadingOnFinish() {
            hideProgress();
        }

        private void hideLoadingOnFailed() {
            hideProgress();
        }

        @Override
        public void onStartLoading() {
            if (!isProgressShowing()) {
                // UI changes are posted with runOnUiThread, so these callbacks may arrive on any
                // thread.
                runOnUiThread(this::showLoadingOnUi);
            }
        }

        @Override
        public void onFinished() {
            if (isProgressShowing()) {
                runOnUiThread(this::hideLoadingOnFailed);
            }
            // url holds the decorated target set by handleUrl or the new-window onPageStarted.
            mWebView.loadUrl(url);
        }

        @Override
        public void onFailed() {
            if (isProgressShowing()) {
                runOnUiThread(this::hideLoadingOnFinish);
            }
            ActivityHelper.of(WebViewActivity.this).startSafely(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    };

    public final boolean isProgressShowing() {
        // True only when both the overlay and the action-bar bar are visible; if either is hidden,
        // onStartLoading shows both again.
        return mProgressLayout.getVisibility() == View.VISIBLE && mActionBar.getProgressBarVisibility() == View.VISIBLE;
    }

    public final void showProgress() {
        mProgressLayout.setVisibility(View.VISIBLE);
        setProgressBarVisible(true);
    }

    public final void hideProgress() {
        // The overlay becomes INVISIBLE, while setProgressBarVisible makes the action-bar bar
        // GONE.
        mProgressLayout.setVisibility(View.INVISIBLE);
        setProgressBarVisible(false);
    }

    public void setProgressBarVisible(boolean visible) {
        this.mActionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public final String nullIfEmpty(String url) {
        return !TextUtils.isEmpty(url) ? url : null;
    }

    @Nullable
    public final ArrayList<String> nullIfEmptyList(@Nullable ArrayList<String> input) {
        if (input == null || input.isEmpty()) return null;
        ArrayList<String> output = new ArrayList<>();
        for (String každý : input) {
            output.add(nullIfEmpty(každý));
        }
        return output;
    }

    /**
     * リダイレクト先が除外規定と合致しない、かつ許可規定と合致
     */
    public final boolean isAllowedByLists(String url, List<String> allowedUrls, @Nullable List<String> excludeUrls) {
        if (excludeUrls != null && !excludeUrls.isEmpty()) {
            if (matchesAnyPrefix(url, excludeUrls)) {
                return false;
            }
        }
        for (String allowed : allowedUrls) {
            if (startsWithUrl(url, allowed)) return true;
        }
        return false;
    }

    public final boolean matchesAnyPrefix(String url, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (hasPrefix(url, prefix)) return true;
        }
        return false;
    }

    public final boolean hasPrefix(String url, String prefix) {
        // Null prefixes, from empty intent entries, match nothing.
        return prefix != null && url.startsWith(prefix);
    }

    public final boolean startsWithUrl(String url, String limitUrl) {
        if (url == null || limitUrl == null || !url.startsWith(limitUrl)) {
            return false;
        }
        Uri limit = Uri.parse(limitUrl);
        String limitHost = limit.getHost();
        // A limit without a host, such as a scheme-only value, is satisfied by the string prefix
        // alone.
        if (TextUtils.isEmpty(limitHost)) {
            return true;
        }
        Uri target = Uri.parse(url);
        // getPort is -1 when no port is written, so an explicit port on only one side fails the
        // match.
        return limitHost.equalsIgnoreCase(target.getHost()) && limit.getPort() == target.getPort();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key down: it goes back in WebView history first, and only when none
        // is left does the activity finish, opening the main screen first if another app was
        // started from here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        if (movedApp) {
                            Intent intent = createMainIntent();
                            startActivity(intent);
                        }
                        finish();
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final Intent createMainIntent() {
        return JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.main);
    }

    public final String decorateUrl(String url) {
        // Applied in this order: sc_ap, then sc_vid, then vos.
        url = withScApParam(url);
        url = withVidParam(url);
        url = withVosParam(url);
        return url;
    }

    public final String withVidParam(String url) {
        // Only when the URL already contains sc_vid= is it passed to UrlUtils.withQueryParameter
        // with AnalyticsUtils.getVid's value.
        if (url.contains("sc_vid=")) {
            AnalyticsUtils analyticsUtils = AnalyticsUtils.getInstance(getApplication());
            return UrlUtils.withQueryParameter(url, "sc_vid", analyticsUtils.getVid());
        }
        return url;
    }

    public final String withVosParam(String url) {
        // vos is applied to every URL whenever the intent supplied a non-empty vos_for_url.
        if (!TextUtils.isEmpty(vosForUrl)) {
            return UrlUtils.withQueryParameter(url, "vos", vosForUrl);
        }
        return url;
    }

    public final String withScApParam(String url) {
        // Like sc_vid, sc_ap is handled only when already present, and it is given the value 1.
        if (url.contains("sc_ap=")) {
            return UrlUtils.withQueryParameter(url, "sc_ap", "1");
        }
        return url;
    }
}
