/*
 * Intercepts WebView navigations for a PKCE login flow. handleUrl rewrites authorization and
 * member-registration URLs that carry a redirect_uri by adding a fresh code challenge, remembers
 * that redirect URI, and loads the new URL through the host. The next navigation whose scheme and
 * host match the redirect URI is treated as the redirect, and its code and state go to the host
 * together with the stored verifier. codeVerifier, redirectUri and awaitingRedirect carry this
 * state between calls. checkClientOnce clears all WebView cookies once when the last recorded
 * client app differs from this app's client id.
 */
package login;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.AppConfig;
import oauth.AuthParams;
import oauth.PkceHelper;
import oauth.ResponseTypes;
import app.util2.UriUtils;
import auth.session.SessionPrefs;
import oidc.Logger;

/**
 * WebViewのURL遷移を監視し、PKCE付きの認可リクエストとリダイレクト結果を処理するクラス
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginRedirectHandler {
    public static final String TAG = "a";

    @NonNull
    public final WebHost host;
    public PkceHelper pkce = new PkceHelper();
    public String codeVerifier;
    /**
     * Set only after a rewritten request has been loaded, and cleared when the redirect is
     * handled; while it is false, redirect-looking URLs pass through untouched.
     */
    public boolean awaitingRedirect = false;
    public Uri redirectUri;
    public boolean needsClientCheck = true;

    public LoginRedirectHandler(@NonNull WebHost host) {
        this.host = host;
    }

    public static boolean isRegistrationUri(@Nullable Uri uri) {
        // The registration URL is the configured base URI with its path replaced by
        // /member/memRegist/; matching compares its scheme, host and path.
        @NonNull Uri memberReg = AppConfig.getInstance().getBaseUri().buildUpon()
                                         .path("/member/memRegist/").build();
        return UriUtils.matchesUri(uri,
                memberReg.getScheme(), memberReg.getHost(), memberReg.getPath(),
                null, null);
    }

    public final String buildAuthUrl(Uri uri) {
        Uri.Builder builder = uri.buildUpon();
        // Existing query parameters are kept and the challenge is computed from codeVerifier, so
        // the verifier must be set first, as both start methods do.
        builder.appendQueryParameter("code_challenge", pkce.computeChallenge(codeVerifier));
        builder.appendQueryParameter("code_challenge_method", pkce.challengeMethod());

        return builder.build().toString();
    }

    public final void checkLastClient(@NonNull Context context) {
        SessionPrefs prefs = new SessionPrefs(context);

        Logger.logVerbose(TAG, "last addAccount client check: this=" + AppConfig.getInstance().getClientId() + " / last client=" + prefs.getLastClientApp());

        // With no recorded last client there is nothing to compare, and the empty record is left
        // as it is.
        if (TextUtils.isEmpty(prefs.getLastClientApp())) {
            return;
        }

        if (!TextUtils.equals(AppConfig.getInstance().getClientId(), prefs.getLastClientApp())) {
            Logger.logVerbose(TAG, "last addAccount client check: remove cookies");
            clearCookies();
        }

        // The record is cleared after the comparison, so only the first check after it was written
        // can remove cookies.
        prefs.clearLastClientApp();
    }

    /**
     * 前回のアプリがこのアプリであるかどうかをチェックする
     *
     * 本メソッドは1度のみ有効となる。
     */
    public void checkClientOnce() {
        if (needsClientCheck) {
            needsClientCheck = false;
            checkLastClient(host.getApplicationContext());
        }
    }

    public final boolean matchesRedirectUri(@NonNull Uri urlUri) {
        // Only scheme and host are compared; any path or query on that scheme and host counts as
        // the redirect.
        return redirectUri != null &&
                       redirectUri.getScheme().equals(urlUri.getScheme()) &&
                       redirectUri.getHost().equals(urlUri.getHost());
    }

    public final boolean startMemberRegistration(Uri uri) {
        AuthParams.AuthParam redirectUriParam = AuthParams.AuthParam.redirect_uri;
        // Without a redirect_uri the redirect could not be recognised later, so false is returned
        // and handleUrl moves on to its other checks.
        if (TextUtils.isEmpty(uri.getQueryParameter(redirectUriParam.name()))) {
            return false;
        }

        redirectUri = Uri.parse(uri.getQueryParameter(redirectUriParam.name()));
        // A new verifier is made for each request; the same value is passed to onSucceeded when
        // the redirect arrives.
        codeVerifier = pkce.generateVerifier();
        String newUrl = buildAuthUrl(uri);
        Logger.logVerbose(TAG, "start member registration: " + newUrl);
        host.loadUrl(newUrl);
        return true;
    }

    public final boolean startNonSsoLogin(Uri uri) {
        AuthParams.AuthParam redirectUriParam = AuthParams.AuthParam.redirect_uri;
        if (TextUtils.isEmpty(uri.getQueryParameter(redirectUriParam.name()))) {
            return false;
        }

        redirectUri = Uri.parse(uri.getQueryParameter(redirectUriParam.name()));
        codeVerifier = pkce.generateVerifier();
        String url = buildAuthUrl(uri);
        Logger.logVerbose(TAG, "start nonSSO OIDCLogin: " + url);
        host.loadUrl(url);
        return true;
    }

    public final void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every WebView cookie, not just this site's; flush then writes the change to
        // storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * リダイレクトの処理を行う。
     * @return true: リダイレクトを処理した false: リダイレクトを処理しない
     */
    public boolean handleUrl(@NonNull String url) {
        Logger.logVerbose(TAG, "shouldOverrideUrlLoading: " + url);

        Uri uri = Uri.parse(url);
        if (AppConfig.isAuthorizationUri(uri) && startNonSsoLogin(uri)) {
            awaitingRedirect = true;
            return true;
        }
        if (isRegistrationUri(uri) && startMemberRegistration(uri)) {
            awaitingRedirect = true;
            return true;
        }

        if (awaitingRedirect && matchesRedirectUri(uri)) {
            // The wait is cleared before code and state are checked, so after a failure a new
            // authorization request is needed.
            awaitingRedirect = false;

            String authCode = uri.getQueryParameter(ResponseTypes.ResponseType.code.name());
            String state = uri.getQueryParameter(ResponseTypes.ResponseType.state.name());
            if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(state)) {
                host.onFail(105, "not respond \"code\" or \"state\"");
                return true;
            }

            host.onSucceeded(authCode, codeVerifier, state, uri);
            return true;
        }

        // false lets the WebView load the URL itself.
        return false;
    }

    public interface WebHost {
        void loadUrl(@NonNull String url);
        Context getApplicationContext();
        void onSucceeded(@NonNull String code, @NonNull String codeVerifier,
                         @NonNull String state, @NonNull Uri uri);
        void onFail(int errorCode, @Nullable String error);
    }
}
