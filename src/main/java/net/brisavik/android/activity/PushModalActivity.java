/*
 * Shows a notification page in a WebView inside a modal, built from the push_modal_path and type
 * extras. onCreate finishes at once if either extra is empty. For type "11" it also prepares a
 * formatted lost-point value and an extract with its line breaks replaced. After each page load,
 * PushWebViewClient.onPageFinished passes these two values to the page's updateInfo JavaScript
 * function. The same client keeps links under the doc base inside the WebView, and hands any other
 * link to an external activity before finishing. Page start and finish toggle the loading overlay
 * and the action-bar spinner. onDestroy detaches and destroys the WebView, and the back key is
 * swallowed.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.FrameLayout;

import java.text.DecimalFormat;

import org.json.JSONObject;

import app.listener.ProgressListener;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.R;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.dialog.CustomAlertDialogFragment;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.DisplayTextUtils;
import app.search.UrlResolver;
import app.net.NetworkUtils;

/**
 * push モーダル表示Activity
 */
public final class PushModalActivity extends AbstractFragmentActivity implements ProgressListener,
        JalanActionBar.OnActionButtonClickListener, CustomAlertDialogFragment.CustomAlertDialogListener {

    /**
     * Assigned in onCreate and used later by onResume, showProgress and the page title callback.
     */
    private JalanActionBar actionBar;

    private FrameLayout loadingContainer;
    private WebView webView;

    private String type;
    /**
     * Formatted lost points; stays null unless type is "11" and the extra parses to an integer
     * from 10 to 99999999.
     */
    private String lostPoint;
    /**
     * Extract text with its line breaks replaced; stays null unless type is "11" and the extra is
     * non-empty.
     */
    private String extract;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 受け取り
        final Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String modalPath = intent.getStringExtra("push_modal_path");
        // Both extras are required: if either is missing or empty, the activity closes before any
        // view is built.
        if (TextUtils.isEmpty(modalPath) || TextUtils.isEmpty(type)) {
            // finish() does not end this method, so return right after it.
            this.finish();
            return;
        }

        if ("11".equals(type)) {
            // type 11 の場合、ロストポイントを取得・登録
            if (!TextUtils.isEmpty(intent.getStringExtra("push_modal_lost_point"))) {
                DecimalFormat df = new DecimalFormat(getString(R.string.onsen_notify_push_dec_format_number));
                try {
                    // A non-numeric value makes parseInt throw NumberFormatException, a subclass
                    // of IllegalArgumentException, so the catch below leaves lostPoint null.
                    int lp = Integer.parseInt(intent.getStringExtra("push_modal_lost_point"));
                    // Values outside the range are dropped; for example "5" parses, but lostPoint
                    // stays null.
                    if (lp >= 10 && lp <= 99999999) {
                        lostPoint = df.format(lp);
                    }
                } catch (IllegalArgumentException ignore) {
                    lostPoint = null;
                }
            }

            // type 11 の場合、概要を取得・登録
            String extractStr = intent.getStringExtra("push_modal_extract");
            if (!TextUtils.isEmpty(extractStr)) {
                extract = DisplayTextUtils.replaceLineBreaks(extractStr, getString(R.string.onsen_notify_push_modal_replace_lf), getString(R.string.onsen_notify_push_modal_replace_cr));
            }

        }

        // 画面の構成
        setContentView(R.layout.activity_push_modal);

        // ActionBarを取得・設定
        actionBar = (JalanActionBar) findViewById(R.id.push_modal_native_actbar);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setOnActionButtonClickListener(this);

        // Loading コンテナ要素
        loadingContainer = (FrameLayout) findViewById(R.id.loading_containor);

        // Footerのボタン
        Button closeBtn = (Button) findViewById(R.id.push_modal_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 閉じるボタン押下時の処理
                finish();
            }
        });

        // type 11 の場合は「戻る」ボタンの表示にする
        if ("11".equals(type)) {
            closeBtn.setText(getString(R.string.modal_back_btn));
            closeBtn.setBackgroundResource(R.drawable.modal_back_btn_selector);
        }

        // Webページの読み込み
        loadPage(modalPath);

    }

    @Override
    public void onResume() {
        super.onResume();
        // フォーカスを設定
        actionBar.requestFocus();
        // GAログ出力
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.PUSH_MODAL);
    }

    @Override
    public void onDestroy() {
        // webView stays null when onCreate finished early, so only the superclass teardown runs.
        if (webView == null) {
            super.onDestroy();
            return;
        }
        hideLoading();
        // WebViewを破棄
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    // ActionBar 戻る押下
    @Override
    public void onActionButtonClick(View view) {
        // Only the home button reacts, going to the app's top screen; other action buttons are
        // ignored.
        if (view.getId() == net.brisavik.android.analytics.R.id.actionbar_home_button) {
            ActivityHelper.of(this).goToTop();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String pagePath) {

        // Webページの読み込みを行う
        webView = (WebView) findViewById(net.brisavik.android.analytics.R.id.web_view);
        WebSettings settings = webView.getSettings();

        //PC向け画面を表示する
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //JavaScriptを許可
        settings.setJavaScriptEnabled(true);
        //javaScriptでのwindow.open禁止
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);

        //LocalStorage対応
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new PushWebViewClient());
        webView.setWebChromeClient(new TitleWebChromeClient());

        //キャッシュはクリアするが履歴は蓄積
        webView.clearCache(true);

        // Resolving an empty path the same way gives the prefix that shouldOverrideUrlLoading
        // keeps in-app, so this page falls under that prefix.
        String urlString = UrlResolver.resolveDebugUrl(getApplicationContext(), "jalan/doc/app/push_modal/" + pagePath,
                "https://static-dev.example/08_test/");
        webView.loadUrl(urlString);
    }

    /**
     * ローディング中の画面を表示する
     */
    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
        showProgress(true);
    }

    /**
     * ローディング中の画面を非表示にする
     */
    private void hideLoading() {
        loadingContainer.setVisibility(View.INVISIBLE);
        showProgress(false);
    }

    @Override
    public void showProgress(boolean show) {
        // true shows the spinner; false hides it with GONE, so it takes no space.
        actionBar.setIndeterminateProgressBarVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * WebViewClient
     */
    private class PushWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // jalanドメインと判断すればWebViewでそのまま表示する
            String doc = UrlResolver.resolveDebugUrl(getApplicationContext(), "", "https://static-dev.example/08_test/");
            // Matched by prefix, so for example the resolved base followed by
            // "jalan/doc/app/push_modal/x.html" stays in the WebView.
            if (url.startsWith(doc + "jalan/doc/app/")) {
                return false;
            }

            // それ以外の場合は外部ブラウザを起動
            if (isWebUrl(url)) {
                // replace inserts the visitor ID after every occurrence, so "a?sc_vid=&b" becomes
                // "a?sc_vid=" plus the ID plus "&b".
                if (url.contains("sc_vid=")) {
                    // VIDを取得・設定する
                    url = url.replace("sc_vid=", "sc_vid=" + AnalyticsUtils.getInstance(getApplication()).getVid());
                }
                ActivityHelper.of(PushModalActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Only the http/https branch records this analytics event.
                AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.PUSH_MODAL_LAUNCH_EXTERNAL_BROWSER);
                // Push Modal 画面を終了
                PushModalActivity.this.finish();
                return true;
            }

            // http/https 以外のURLも外部に委ねて画面を終了する
            ActivityHelper.of(PushModalActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            PushModalActivity.this.finish();
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called only by WebViews on API 23 and newer; errors that occur
            // while connected are ignored, and the page stays as it is.
            if (!NetworkUtils.isConnected(PushModalActivity.this.getApplicationContext())) {
                CustomAlertDialogFragment dialog = CustomAlertDialogFragment.newInstance(null,
                        getResources().getString(R.string.ex_toast_inet));
                // onConfirm and onDismissed do nothing, so this dialog is purely informational.
                dialog.show(getSupportFragmentManager(), "dlg");
            }
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // ローディング表示を表示
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // ロストポイントと概要をドキュメントに通知する
            if ("11".equals(type)
                    && !TextUtils.isEmpty(lostPoint)
                    && !TextUtils.isEmpty(extract)) {
                // JSONObject.quote wraps each value in double quotes and escapes quotes,
                // backslashes and control characters; for example an extract a"b becomes "a\"b".
                // This runs after every finished load, including navigation within the doc prefix.
                view.loadUrl("javascript:updateInfo(" + JSONObject.quote(lostPoint) + "," + JSONObject.quote(extract) + ")");
            }

            // ローディング表示を隠す
            hideLoading();
        }
    }

    /**
     * URLチェック(http|httpsならtrue)
     */
    private boolean isWebUrl(String url) {
        final String[] HTTP_SCHEMES = {"http", "https"};
        return isCheckUrl(url, HTTP_SCHEMES);
    }

    /**
     * urlチェック
     */
    private boolean isCheckUrl(String url, String[] checkSchemes) {
        if (url == null) {
            return false;
        }
        // Uri.parse does not throw here; a relative URL such as "page.html" has a null scheme and
        // yields false.
        final String scheme = Uri.parse(url).getScheme();
        if (scheme != null) {
            for (String checkScheme : checkSchemes) {
                // Matching is by substring, so "https" already passes on "http", and any scheme
                // that contains either string counts.
                if (scheme.contains(checkScheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    // WebChromeClient
    private class TitleWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // アイコンは使用しない
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 設定されているパラメータのタイトルを設定
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event of the back key is consumed; every other key, and every key-up
        // event, goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // 戻る無効化
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfirm(String tag) {
        // do nothing
    }

    @Override
    public void onDismissed(String tag) {
        // do nothing
    }

}
