/*
 * Shows the account-adding page in a WebView and serves as the view half of a view/presenter pair.
 * createIntent packs the client parameters, a one-time token, the authenticator response and a
 * base authorization request URI into extras. onCreate builds an AddAccountPresenter and passes it
 * the activity and any saved state, after which the presenter drives the screen through the
 * AddAccountView methods. WebView events, back presses, menu selections and state saving are
 * forwarded to the presenter, and finish asks it to send its result before closing. The presenter
 * field must therefore be set before any of these callbacks run.
 */
package jp.co.prilelor.ridsso.view.addaccount;

import android.accounts.AccountAuthenticatorResponse;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import jp.co.prilelor.ridsso.R;
import jp.co.prilelor.ridsso.RSOClientParam;

import oidc.Logger;

/**
 * アカウント追加のために表示されるActivity.
 */
@SuppressLint("Registered")
@TargetApi(21)
public class RSOAddAccountActivity extends AppCompatActivity implements AddAccountView {
    public static final String TAG = RSOAddAccountActivity.class.getSimpleName();

    /** アカウント追加の処理を行うプレゼンター */
    public AddAccountPresenter presenter;

    /** アカウント追加のために表示するWebView */
    public WebView webView;

    /** WebViewClient */
    public WebViewClient webViewClient;

    /** プログレスバー */
    public ProgressBar progressBar;

    /**
     * RSOAddAccountActivityを起動するIntentを作成.
     *
     * @param context コンテキスト
     * @param clientParam クライアントパラメータ
     * @param baseAuthZRequestUriString 認可リクエストのベースURI
     * @param oneTimeToken ワンタイムトークン
     * @param response 認証結果を返すレスポンス
     * @return アカウント追加Activity起動のIntent
     */
    @NonNull
    public static Intent createIntent(
            @NonNull Context context,
            @NonNull RSOClientParam clientParam,
            @NonNull String baseAuthZRequestUriString,
            @NonNull String oneTimeToken,
            @NonNull AccountAuthenticatorResponse response) {
        // The extras are keyed by plain strings, and the receiving side must read them back under
        // identical names. The client parameters and the authenticator response travel as
        // Parcelables.
        return new Intent(context, RSOAddAccountActivity.class)
                .putExtra("ssoClientParam", clientParam)
                .putExtra("oneTimeToken", oneTimeToken)
                .putExtra("authenticatorResponse", response)
                .putExtra("baseAuthZRequestUriString", baseAuthZRequestUriString);
    }

    @Override
    public void loadUrl(@NonNull final String url) {
        webView.loadUrl(url);
    }

    @Override
    @NonNull
    public Activity getActivity() {
        // The activity is itself the view, so the presenter receives this instance whenever it
        // needs an Activity.
        return this;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void loadStartUrl(@NonNull final String url) {
        webView.loadUrl(url);
    }

    @NonNull
    public WebViewClient createWebViewClient() {
        // Each WebView callback is relayed to the presenter without any work here, so the
        // page-flow logic lives in the presenter.
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                presenter.onPageFinished(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                presenter.onPageStarted(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                presenter.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the presenter claims a URL by returning true, the WebView does not load it;
                // any other URL gets the default WebViewClient handling.
                if (presenter.shouldOverrideUrlLoading(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public void finish() {
        // sendResult runs before super.finish, so a result is sent on every path that ends in
        // finish. That includes closeView and the default back handling in onBackPressed.
        presenter.sendResult();
        super.finish();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public Context getContext() {
        // This returns the application context rather than the activity; callers that need an
        // Activity must use getActivity.
        return getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        Logger.logVerbose(TAG, "call onBackPressed");
        final WebView webView = this.webView;
        // Back first steps through the WebView's own history. Only when there is no earlier page
        // is the presenter told to cancel, after which the default handling closes the activity.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            this.presenter.onCancel();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logVerbose(TAG, "call onCreate");
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter starts so that findViewById in initViews can find
        // progress_bar and web_view whenever initViews is invoked.
        setContentView(R.layout.activity_add_account);
        presenter = new AddAccountPresenter(this);
        presenter.startFromIntent(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.logVerbose(TAG, "call onDestroy");
        super.onDestroy();
        // Detaching after onDestroy keeps the presenter from holding on to this view once the
        // activity is gone.
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.logVerbose(TAG, "call onOptionsItemSelected");
        // The presenter gets first refusal on menu items, such as the home-as-up button configured
        // in initViews; anything it does not consume falls through to the default.
        if (presenter.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Logger.logVerbose(TAG, "call onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.logVerbose(TAG, "call onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter adds its state to the same Bundle, and onCreate hands that Bundle back to
        // startFromIntent when the activity is recreated.
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.logVerbose(TAG, "call onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logVerbose(TAG, "call onStop");
        super.onStop();
    }

    @Override
    public void initViews() {
        final ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent depending on the theme, so the up indicator and title are
        // only set when it exists.
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.action_bar_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.add_account_title);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The progress bar starts hidden and appears only when showProgress is called.
        hideProgress();

        webView = (WebView) findViewById(R.id.web_view);
        // WebView settings and the client are applied only if the layout actually contains
        // web_view. Without it, the WebView callbacks never reach the presenter.
        if (null != webView) {
            final WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true); // To support zoom operation.
            settings.setBuiltInZoomControls(true); // To support zoom in/out by plus/minus button.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // A wide viewport combined with overview mode makes a page load zoomed out to fit its
            // width to the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webViewClient = createWebViewClient();
            webView.setWebViewClient(webViewClient);
        }
        // This setting is static and applies to every WebView in the process, so remote debugging
        // of web contents follows the AppConfig debuggable flag app-wide.
        WebView.setWebContentsDebuggingEnabled(AppConfig.getInstance().isDebuggable());
    }
}
