/*
 * Hosts a card-entry web page in a WebView and turns the page's final redirect into an activity
 * result. onCreate binds the views, builds the page URL from the hotel id and the analytics
 * visitor id, shows a progress overlay and loads the page, adding the access token as a header
 * when one is stored. CreditCardWebViewClient watches every navigation. A success URL is unpacked
 * into result extras. An error URL shows a dialog that either finishes with the error code or, for
 * the generic case, finishes when dismissed. One further path loads normally, and everything else
 * stays out of the WebView. Progress hides when a page finishes unless a main-frame error was
 * seen.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.net.NetworkUtils;

import app.dialog.MessageDialog;
import app.dialog.MessageDialog4;

import java.util.HashMap;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.R;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.util.ActivityHelper;

public class InputCreditCardActivity extends AbstractFragmentActivity implements MessageDialog4.Listener {
  /**
   * Full page URL, set in onCreate before the action bar and web view use it; the help dialog
   * shows it only when it is non-empty.
   */
  public String url;
  /**
   * Set by a main-frame load error so the next onPageFinished keeps the progress overlay up; that
   * call then resets it to false.
   */
  public boolean pageLoading = false;
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.action_bar)
  JalanActionBar mActionBar;
  @BindView(R.id.progress_bar_area)
  FrameLayout mProgressLayout;

  /**
   * The debug-only click on the action bar shows the current page URL in a dialog.
   */
  public final void setupActionBar() {
    mActionBar.setTitle(R.string.input_creditcard_title);
    final Context context = this;
    if (NetworkUtils.isDebugEnabled(context)) {
      mActionBar.setOnClickListener(this::showHelpDialog);
    }
  }

  private void showHelpDialog(final View view) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    final MessageDialog4 dialog = MessageDialog4.newInstance(null, url);
    // Tag "dlg" is not "error", so dismissing this dialog leaves the activity open.
    dialog.setTag("dlg");
    dialog.show(getSupportFragmentManager(), "0");
  }

  @SuppressLint("SetJavaScriptEnabled")
  public final void setupWebView() {
    final WebSettings settings = mWebView.getSettings();
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(false);
    settings.setDomStorageEnabled(true);
    settings.setSupportMultipleWindows(true);
    mWebView.setWebViewClient(new CreditCardWebViewClient());
    mWebView.setWebChromeClient(new CreditCardChromeClient());
    // Clears the WebView cache, including files on disk, before the first load so a cached copy of
    // the card page is not shown.
    mWebView.clearCache(true);

    final Map<String, String> headers = new HashMap<>();
    final String accessToken = JalanAuth.getAccessToken(getApplicationContext());
    // The header goes only with this first request; pages reached later by navigation do not get
    // it from here.
    if (!TextUtils.isEmpty(accessToken)) {
      headers.put("WV-Access-Token", accessToken);
    }

    mWebView.loadUrl(url, headers);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_input_creditcard);
    // Views must be bound before setupActionBar, showProgress and setupWebView touch them.
    ButterKnife.bind(this);

    final String hotelId = getIntent().getStringExtra("h_id");
    // The resource string is a format that takes the hotel id and the visitor id; buildUrl then
    // adds the base chosen by the debug setting.
    url = buildUrl(getString(R.string.url_input_creditcard, hotelId, AnalyticsUtils.getInstance(getApplication()).getVid()));

    setupActionBar();
    showProgress();
    setupWebView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 웹뷰가 완전히 제거되도록 처리
    final ViewGroup parent = (ViewGroup) mWebView.getParent();
    if (parent != null) {
      parent.removeView(mWebView);
    }
    mWebView.setWebChromeClient(null);
    mWebView.setWebViewClient(null);
    mWebView.destroy();
  }

  @Override
  public void onConfirm(String tag) {}

  /**
   * Only the generic error dialog carries the "error" tag, so only its dismissal closes the
   * screen.
   */
  @Override
  public void onDismissed(String tag) {
    if ("error".equals(tag)) {
      finish();
    }
  }

  public final void showProgress() {
    mProgressLayout.setVisibility(View.VISIBLE);
  }

  public final void hideProgress() {
    if (mProgressLayout.getVisibility() == View.VISIBLE) {
      mProgressLayout.setVisibility(View.GONE);
    }
  }

  public final void showErrorDialog() {
    final MessageDialog4 dialog = MessageDialog4.newInstance(null, getString(R.string.input_creditcard_error));
    dialog.setTag("error");
    dialog.show(getSupportFragmentManager(), "0");
  }

  /**
   * In debug builds the base comes from JwsSettings.c; otherwise it is the fixed host. handleUrl
   * uses this same method, so its prefixes match whichever base loaded the page.
   */
  public final String buildUrl(final String relativePath) {
    return NetworkUtils.isDebugEnabled(getApplicationContext()) ? JwsSettings.c(this) + relativePath : "https://www.hotel-booking.example/" + relativePath;
  }

  public class CreditCardChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
      final MessageDialog4 dialog = MessageDialog4.newInstance(null, message);
      dialog.setTag("dlg");
      dialog.show(getSupportFragmentManager(), "0");
      // Cancelling at once closes the JavaScript alert immediately, so the page carries on while
      // the native dialog is still shown; returning true keeps the WebView from showing its own
      // alert.
      result.cancel();
      return true;
    }
  }

  public class CreditCardWebViewClient extends WebViewClient {
    /**
     * Both finish helpers return RESULT_OK with the code in errMsgCd, the same result code as a
     * successful entry, so only the extras tell the cases apart.
     */
    private void finishWithErrorCode02(final String errMsgCode, final DialogInterface dialog, final int which) {
      final Intent intent = new Intent().putExtra("errMsgCd", errMsgCode);
      setResult(RESULT_OK, intent);
      finish();
    }

    private void finishWithErrorCode03(final String errMsgCode, final DialogInterface dialog, final int which) {
      final Intent intent = new Intent().putExtra("errMsgCd", errMsgCode);
      setResult(RESULT_OK, intent);
      finish();
    }

    /**
     * Matching is by prefix of a URL built with buildUrl, so query strings after the path do not
     * change which branch is taken; returning true keeps the WebView from loading the URL itself.
     */
    public final boolean handleUrl(@NonNull final WebView view, @NonNull final String url) {
      if (url.startsWith(buildUrl("us/usp5000/input_creditcard_ok"))) {
        // 입력 성공 시
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent();
        // Each extra is the raw query value and is null when that parameter is missing.
        intent
                .putExtra("sbpsToken", uri.getQueryParameter("sbpsToken"))
                .putExtra("sbpsTokenKey", uri.getQueryParameter("sbpsTokenKey"))
                .putExtra("maskedCcNumber", uri.getQueryParameter("maskedCcNumber"))
                .putExtra("ccExpiration", uri.getQueryParameter("ccExpiration"))
                .putExtra("cardBrandCode", uri.getQueryParameter("cardBrandCode"))
                .putExtra("cardHolder", uri.getQueryParameter("cardHolder"))
                .putExtra("cardValidateTranId", uri.getQueryParameter("cardValidateTranId"))
                .putExtra("binNo", uri.getQueryParameter("binNo"));
        setResult(RESULT_OK, intent);
        finish();
        return true;
      } else if (url.startsWith(buildUrl("us/usp5000/input_creditcard_ng"))) {
        // 에러 발생한 경우
        final String errMsgCode = Uri.parse(url).getQueryParameter("errMsgCd");
        // An empty or missing errMsgCd falls through to the generic error dialog, as does any code
        // other than the two listed.
        if (!TextUtils.isEmpty(errMsgCode)) {
          switch (errMsgCode) {
            case "MASTOKEN_02":
              // The dialog's button callback finishes with the code, so the activity stays open
              // until the user answers.
              MessageDialog.newInstanceWithTitle(
                      null,
                      getString(R.string.input_creditcard_error_alert_02),
                      (dialog, which) -> finishWithErrorCode02(errMsgCode, dialog, which))
                      .show(getSupportFragmentManager(), null);
              break;
            case "MASTOKEN_03":
              MessageDialog.newInstanceWithTitle(
                      null,
                      getString(R.string.input_creditcard_error_alert_03),
                      (dialog, which) -> finishWithErrorCode03(errMsgCode, dialog, which)
              ).show(getSupportFragmentManager(), null);
              break;
            default:
              showErrorDialog();
          }
        } else {
          showErrorDialog();
        }
        return true;
      } else if (url.startsWith(buildUrl("us/usp5000/usw5006.do"))) {
        // The only intercepted path that the WebView is allowed to load itself.
        return false;
      } else {
        // 외부 링크 열기
        if (url.contains("travel/doc/howto/security_code.html")) {
          ActivityHelper.of(InputCreditCardActivity.this).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return true;
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // For example, a main-frame error sets pageLoading, so this call leaves the overlay visible
      // under the error dialog and resets the flag; a later successful page then hides it.
      if (!pageLoading) {
        hideProgress();
      }
      pageLoading = false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Failures of images, scripts and other sub-resources are ignored; only the main page
      // counts.
      if (!request.isForMainFrame()) {
        return;
      }
      showErrorDialog();
      pageLoading = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull final WebView view, @NonNull final String url) {
      return handleUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull final WebView view, @NonNull final WebResourceRequest request) {
      return handleUrl(view, request.getUrl().toString());
    }
  }
}
