/*
 * Runs the add-account login of an account authenticator inside a web view. After the launching
 * intent's one-time token matches the stored one, it loads a key pair and opens an authorization
 * URL carrying PKCE values, state, nonce and a key thumbprint. Each URL the web view tries to load
 * is inspected: requests to the configured SSO endpoint are answered with a locally signed ID
 * token, and redirects to the client's redirect URI lead to a token request, a key-set fetch, ID
 * token verification and account registration. Finish methods only record an outcome and close the
 * view; sendResult later delivers it once.
 */
package jp.co.prilelor.ridsso.view.addaccount;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sso.authenticator.AccountRepository;
import sso.authenticator.BundleHolder;

import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jwt.IdToken;
import jwt.IdTokenCodec;
import jwt.IdTokenValidator;
import jwt.JsonWebKey;
import jwt.JwkConverter;

import jp.co.prilelor.ridsso.RSOClientParam;
import sso.authenticator.SsoAuthenticator;

import keystore.KeyPairHolder;
import keystore.KeyPairLoadTask;

import oauth.ApiResponse;
import oauth.AuthParams;
import oauth.KeysErrorResponse;
import oauth.KeysRequest;
import oauth.KeysResponse;
import oauth.KeysTask;
import oauth.OidcUriBuilder;
import oauth.PkceHelper;
import oauth.RequestBuilder;
import oauth.ResponseParams;
import oauth.ResponseTypes;
import oauth.SsoParams;
import oauth.TokenErrorResponse;
import oauth.TokenParams;
import oauth.TokenRequest;
import oauth.TokenResponse;
import oauth.TokenTask;

import config.AppConfig;
import config.PermissionChecker;
import app.net.NetworkUtils;
import app.util2.UriUtils;

import http.ApiResults;

import oidc.Logger;

import auth.session.SessionPrefs;

import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AddAccountPresenter {
    public static final String TAG = AddAccountPresenter.class.getSimpleName();

    /**
     * Account store used by addAccountExplicitly to check for the account, register it and attach
     * the login hint to it.
     */
    @NonNull
    public final AccountRepository preferences;
    @NonNull
    public final SessionPrefs sessionStore;
    @NonNull
    public final OidcUriBuilder authUriBuilder;
    /**
     * Supplies the PKCE verifier, challenge and method, plus the nonce and state for each
     * authorization request.
     */
    @NonNull
    public final PkceHelper nonceGenerator;
    /**
     * Used in both directions: it builds and signs the ID token sent back to SSO endpoint
     * requests, and it parses the id_token from the token response.
     */
    @NonNull
    public final IdTokenCodec idTokenParser;
    /**
     * Checks the header, signature and payload of the ID token returned by the token endpoint.
     */
    @NonNull
    public final IdTokenValidator idTokenVerifier;
    /**
     * Only used to compute the public key thumbprint that goes into the authorization request.
     */
    @NonNull
    public final JwkConverter jsonEncoder;

    /**
     * Null after detachView; each step checks isViewDetached before touching it, so late
     * asynchronous callbacks become no-ops.
     */
    public AddAccountView view;

    /**
     * Created anew by each startSSOLogin. It holds the client parameters, the base authorization
     * URI, the code verifier (via setBaseUrl), the expected state (via setAuthZRequestUri) and the
     * nonce (via setOneTimeToken). The URL hooks read it, so they rely on startSSOLogin having
     * run.
     */
    public RSOAddAccountSession session;
    /**
     * Set to null by sendResult once a result or error has been sent, which makes a second
     * sendResult a no-op.
     */
    public AccountAuthenticatorResponse authenticatorResponse;
    /**
     * Non-null only after finishSuccess; sendResult prefers it over pendingError.
     */
    public BundleHolder addAccountResult;
    @NonNull
    public SsoAuthenticator.Result.Error pendingError = new SsoAuthenticator.Result.Error(4, "[AuthenticatorApp] canceled");
    /**
     * Key pair from the latest successful prepareKey callback. parseIdToken signs with it and
     * addAccountExplicitly uses its public key, so both assume a key load has already succeeded.
     */
    public KeyPairHolder recoveredKey;
    /**
     * Result of the one-time token check. It is saved in onSaveInstanceState and restored on
     * recreation instead of being compared again.
     */
    public boolean oneTimeTokenValidated;

    /**
     * Builds the default collaborators; the repository and session store get the application
     * context rather than the activity.
     */
    public AddAccountPresenter(@NonNull Context context) {
        this(new AccountRepository(context.getApplicationContext()),
                new SessionPrefs(context.getApplicationContext()),
                new OidcUriBuilder(),
                new PkceHelper(),
                new JwkConverter(),
                new IdTokenCodec(),
                new IdTokenValidator());
    }

    /**
     * Injects each collaborator directly; the context constructor delegates here.
     */
    public AddAccountPresenter(@NonNull AccountRepository accountRepository,
                               @NonNull SessionPrefs sessionStore,
                               @NonNull OidcUriBuilder authUriBuilder,
                               @NonNull PkceHelper nonceGenerator,
                               @NonNull JwkConverter jsonEncoder,
                               @NonNull IdTokenCodec idTokenCodec,
                               @NonNull IdTokenValidator idTokenValidator) {
        preferences = accountRepository;
        this.sessionStore = sessionStore;
        this.jsonEncoder = jsonEncoder;
        idTokenParser = idTokenCodec;
        idTokenVerifier = idTokenValidator;

        this.authUriBuilder = authUriBuilder;
        this.nonceGenerator = nonceGenerator;
    }

    /**
     * Records a cancel with the same code and message as the initial pendingError, then closes the
     * view.
     */
    public void onCancel() {
        finishError(4, "[AuthenticatorApp] canceled");
    }

    /**
     * Validates the launch intent and starts the login. Each failure goes through finishError and
     * returns early, in this order: permission, one-time token, login parameter, base
     * authorization URI and redirect URI, then authenticator response.
     */
    public void startFromIntent(@NonNull final AddAccountView view,
                                @Nullable final Bundle savedInstanceState) {
        this.view = view;
        // Stored before any check so that an early failure, such as a missing permission or a
        // token mismatch, still has a response for sendResult to report to.
        this.authenticatorResponse = view.getActivity().getIntent().getParcelableExtra("authenticatorResponse");

        // checkPermission returns true when the permission is missing, and in that case it has
        // already called finishError.
        if (checkPermission()) {
            return;
        }

        Intent intent = view.getActivity().getIntent();
        RSOClientParam logInParam = intent.getParcelableExtra("ssoClientParam");
        String oneTimeToken = intent.getStringExtra("oneTimeToken");
        AccountAuthenticatorResponse authenticatorResponse = intent.getParcelableExtra("authenticatorResponse");
        String baseAuthZRequestUriString = intent.getStringExtra("baseAuthZRequestUriString");

        // The stored token is read before clearOneTimeToken is called, so the comparison below
        // uses the value present on entry.
        String oneTimeToken2 = sessionStore.getOneTimeToken();
        sessionStore.clearOneTimeToken();

        // ワンタイムトークンがおかしい場合は処理を中断させる
        if (savedInstanceState != null) {
            oneTimeTokenValidated = savedInstanceState.getBoolean(KEY_VALIDATE_ONE_TIME_TOKEN, false);
        } else {
            // Both tokens must be non-empty and equal. For example, an intent token "abc" with a
            // stored "abc" passes, while an empty stored value fails even when the intent carries
            // a token.
            oneTimeTokenValidated = !TextUtils.isEmpty(oneTimeToken)
                    && !TextUtils.isEmpty(oneTimeToken2)
                    && oneTimeToken2.equals(oneTimeToken);
        }
        Logger.logVerbose(TAG, "[AuthenticatorApp] validateOneTimeToken:" + oneTimeTokenValidated);
        if (!oneTimeTokenValidated) {
            // Fails with code 4, the same code the cancel paths use.
            finishError(4, "WTF.");
            return;
        }
        if (logInParam == null) {
            finishError(7, "[AuthenticatorApp] must set login parameter.");
            return;
        }
        if (TextUtils.isEmpty(baseAuthZRequestUriString) || TextUtils.isEmpty(logInParam.getRedirectUri())) {
            finishError(7, "[AuthenticatorApp] illegal login parameter.");
            Logger.logVerbose(TAG, "[AuthenticatorApp] illegal sso login parameter. baseAuthZRequestUriString:" + baseAuthZRequestUriString + " Self-issued Redirect URI:" + logInParam.getRedirectUri());
            return;
        }

        if (authenticatorResponse == null) {
            finishError(7, "[AuthenticatorApp] authenticatorResponse is null.");
            return;
        }

        this.authenticatorResponse = authenticatorResponse;
        // onRequestContinued tells the AccountManager that this request is still in progress,
        // since the result arrives only after the web login finishes.
        this.authenticatorResponse.onRequestContinued();

        view.initViews();

        startSSOLogin(logInParam, baseAuthZRequestUriString);
    }

    /**
     * Dropping the view turns pending callbacks and finish calls into no-ops, so a later
     * finishError leaves pendingError unchanged.
     */
    public void detachView() {
        view = null;
    }

    /**
     * The home/up button is treated as a cancel and consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finishError(4, "[AuthenticatorApp] canceled");
            return true;
        }
        return false;
    }

    /**
     * Hides the progress indicator when a page finishes; onPageStarted shows it again for the next
     * load.
     */
    public void onPageFinished(String url) {
        Logger.logVerbose(TAG, "[AuthenticatorApp] onPageFinished. URL:" + url);
        if (isViewDetached()) {
            return;
        }

        view.hideProgress();
    }

    public void onPageStarted(String pageUrl) {
        Logger.logVerbose(TAG, "[AuthenticatorApp] onPageStarted. URL:" + pageUrl);
        if (isViewDetached()) {
            return;
        }

        view.showProgress();
    }

    /**
     * Only the token check result is saved; the session, recoveredKey and recorded results are not
     * part of the saved state.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_VALIDATE_ONE_TIME_TOKEN, oneTimeTokenValidated);
    }

    /**
     * Any web view load error ends the login with code 3, with the error details in the message.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        String errorMessage = "ErrorCode:" + errorCode
                + " Desc:" + description
                + " FailingUYL:" + failingUrl;
        Logger.logVerbose(TAG, "[AuthenticatorApp] onReceivedError. " + errorMessage);
        if (isViewDetached()) {
            return;
        }
        finishError(3, "[AuthenticatorApp] From WebView. " + errorMessage);
    }

    /**
     * Decides which URLs the web view may load itself. The checks run in a fixed order: an
     * authorization URI restarts the login with that URL as the new base, a request to the
     * configured SSO endpoint is answered locally, and a redirect to the client's redirect URI
     * completes the code flow. Returning true stops the web view from loading the URL; false lets
     * it load normally.
     */
    public boolean shouldOverrideUrlLoading(@NonNull String url) {
        Logger.logVerbose(TAG, "[AuthenticatorApp] shouldOverrideUrlLoading. URI:" + url);
        final Uri oidcUri = Uri.parse(url);

        if (AppConfig.isAuthorizationUri(Uri.parse(url))) {
            Logger.logVerbose(TAG, "[AuthenticatorApp] Hook! OIDCLogin");
            // Creates a new session and starts a new key load, replacing the previous session's
            // verifier, state and nonce.
            startSSOLogin(session.getClientParam(), url);
            return true;
        }

        if (isAuthZRequest(session, oidcUri)) {
            Logger.logVerbose(TAG, "[AuthenticatorApp] Hook! AuthZRequest");

            // With key_state=update_required, the key pair is reloaded with deletion first and the
            // response is built once the new key is ready. Otherwise the current recoveredKey is
            // used directly.
            if (isUpdateRequired(oidcUri)) {
                prepareAuthZResponse(oidcUri);
            } else {
                handleAuthZResponse(oidcUri);
            }
            return true;
        }

        if (isAuthNResponse(session, oidcUri)) {
            Logger.logVerbose(TAG, "[AuthenticatorApp] Hook! AuthNResponse");
            // The scheme and host match above is not enough on its own; a redirect that lacks the
            // expected path or parameters fails with code 9.
            if (!hasCodeOrState(session, oidcUri)) {
                finishError(9, "[AuthenticatorApp] not respond \"code\" or \"state\"");
                return true;
            }

            // The returned state must equal the one generated in requestAuthZ, which ties this
            // redirect to the request this session sent.
            if (isSameState(session, oidcUri)) {
                requestAccessToken(session, oidcUri);
            } else {
                Logger.logVerbose(TAG, "[AuthenticatorApp] not same \"state\"");
                finishError(9, "[AuthenticatorApp] not same \"state\"");
            }
            return true;
        }

        // not oidc request
        Logger.logVerbose(TAG, "[AuthenticatorApp] Not hook.");
        return false;
    }

    /**
     * Shows progress and loads the key pair on the thread pool; the callback decides the next
     * step. startSSOLogin passes false for deleteBeforeLoad, and prepareAuthZResponse passes true.
     */
    public final void prepareKey(@NonNull KeyPairLoadTask.Callback2 callback,
                                 boolean deleteBeforeLoad) {
        Logger.logVerbose(TAG, "[AuthenticatorApp] [PrepareKey] start");
        if (isViewDetached()) {
            return;
        }

        view.showProgress();

        // executeOnExecutor with THREAD_POOL_EXECUTOR runs this task in parallel with other
        // AsyncTasks instead of on the serial default executor.
        new KeyPairLoadTask(view.getContext(), callback, deleteBeforeLoad).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void startSSOLogin(@NonNull RSOClientParam logInParam,
                                    @NonNull String baseAuthZRequestUriString) {
        Logger.logVerbose(TAG, "[AuthenticatorApp] startSSOLogin.");
        if (isViewDetached()) {
            return;
        }

        if (checkPermission()) {
            return;
        }

        // Each login gets a fresh session. The base authorization URI is kept as the session's
        // redirect URI, and later client_id lookups read it from there.
        session = new RSOAddAccountSession(logInParam);
        session.setRedirectUri(Uri.parse(baseAuthZRequestUriString));

        // Loads the existing key without deleting it. On success the key is kept in recoveredKey
        // before requestAuthZ uses it; a load failure ends the login with code 6.
        prepareKey(new KeyPairLoadTask.Callback2() {
            public final String logPrefix = "[AuthenticatorApp] [PrepareKey][startSSO] ";

            @Override
            public void onKeyPairReady(@NonNull KeyPairHolder holder) {
                Logger.logVerbose(TAG, logPrefix + "success");
                recoveredKey = holder;

                requestAuthZ(session, holder);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger.logVerbose(TAG, logPrefix + "error");
                finishError(6, logPrefix + e.getMessage());
            }
        }, false);
    }

    /**
     * The session stores the generated state through setAuthZRequestUri, so this compares the
     * response's state parameter with that value. An empty stored value always fails.
     */
    public final boolean isSameState(@NonNull RSOAddAccountSession session,
                                     @NonNull Uri oidcUri) {
        if (TextUtils.isEmpty(session.getAuthZRequestUri())) {
            return false;
        }

        String state = oidcUri.getQueryParameter(ResponseTypes.ResponseType.state.name());
        return TextUtils.equals(session.getAuthZRequestUri(), state);
    }

    /**
     * Builds the authorization URL from the session's base URI by adding the PKCE challenge, the
     * public key thumbprint, a fresh state and nonce, the client's redirect URI and the configured
     * client ID, then loads it in the view.
     */
    public final void requestAuthZ(@NonNull RSOAddAccountSession session,
                                   @NonNull KeyPairHolder keyPair) {
        final String logPrefix = "[AuthenticatorApp] [RequestAuthZ] ";
        Logger.logVerbose(TAG, logPrefix + "start");

        if (isViewDetached()) {
            return;
        }

        if (!NetworkUtils.isAvailable(view.getContext())) {
            finishError(3, logPrefix + "Not available network.");
            return;
        }

        // Fresh values are made for each request. Only the challenge goes into the authorization
        // URL; the verifier is kept for the token request.
        final String codeVerifier = nonceGenerator.generateVerifier();
        final String nonce = nonceGenerator.generateNonce();
        final String state = nonceGenerator.generateState();

        Uri authZRequestUri;
        Uri base = session.getRedirectUri();
        try {
            final String codeChallenge = nonceGenerator.computeChallenge(codeVerifier);
            final String codeChallengeMethod = nonceGenerator.challengeMethod();
            final String keyThumbprint = jsonEncoder.thumbprintOf(keyPair.getPublicKey());
            final String redirectUri = session.getClientParam().getRedirectUri();
            final String clientId = AppConfig.getInstance().getClientId();
            authZRequestUri = authUriBuilder.buildValidatedUri(base, redirectUri,
                    codeChallenge, codeChallengeMethod,
                    keyThumbprint, state, nonce, clientId,
                    AuthParams.ALL_PARAMS);

        } catch (JSONException e) {
            Logger.logError(TAG, logPrefix + e.getMessage(), e);
            finishError(7, logPrefix + "build AuthZ uri failed from baseUri. " + e.getMessage());
            return;
        }

        // The state and nonce are read back from the built URI rather than taken from the local
        // variables, so the session holds exactly what was sent. The verifier is stored with
        // setBaseUrl for requestAccessToken, the state for isSameState, and the nonce for the
        // payload check in verifyIdToken.
        session.setBaseUrl(codeVerifier);
        session.setAuthZRequestUri(authZRequestUri.getQueryParameter(AuthParams.AuthParam.state.name()));
        session.setOneTimeToken(authZRequestUri.getQueryParameter(AuthParams.AuthParam.nonce.name()));

        view.loadStartUrl(authZRequestUri.toString());
    }

    /**
     * Recognizes a request to the configured SSO endpoint. The expected scheme, host and path come
     * from the configured base URI with the endpoints path, and the SSO parameter names are handed
     * to UriUtils.matchesUri for the comparison. The session argument is not consulted.
     */
    public final boolean isAuthZRequest(@NonNull RSOAddAccountSession session,
                                        Uri eventUri) {
        if (eventUri == null) {
            return false;
        }

        final Uri sampleRequestUri = AppConfig.getInstance().getBaseUri()
                .buildUpon()
                .path(AppConfig.getInstance().getEndpoints().getPath())
                .build();

        final Set<String> params = new HashSet<>();
        for (SsoParams.SsoParam param : SsoParams.SSO_PARAMS) {
            params.add(param.name());
        }

        return UriUtils.matchesUri(eventUri,
                sampleRequestUri.getScheme(),
                sampleRequestUri.getHost(),
                sampleRequestUri.getPath(),
                params,
                null);
    }

    /**
     * True only when key_state is present and equals update_required. For example,
     * key_state=update_required gives true, while a missing key_state or key_state= gives false.
     */
    public final boolean isUpdateRequired(@NonNull Uri eventUri) {
        String key = SsoParams.SsoParam.key_state.name();
        Set<String> keys = eventUri.getQueryParameterNames();
        if (!keys.contains(key)) {
            return false;
        }

        String value = eventUri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        return "update_required".equals(value);
    }

    /**
     * Answers an SSO endpoint request inside the web view. It builds a signed ID token response
     * with parseIdToken, puts the parameters on the front URI for the configured endpoint path and
     * loads that URL. Token building failures end with code 6 and URI building failures with code
     * 7.
     */
    public final void handleAuthZResponse(@NonNull Uri uri) {
        final String logPrefix = "[AuthenticatorApp] [ResponseAuthZ] ";
        Logger.logVerbose(TAG, logPrefix + "start");

        if (isViewDetached()) {
            return;
        }

        if (!NetworkUtils.isAvailable(view.getContext())) {
            finishError(3, logPrefix + "Not available network.");
            return;
        }

        Map<ResponseParams.ResponseParamKey, String> params;
        try {
            params = parseIdToken(uri);
        } catch (JSONException | IllegalArgumentException | NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.logError(TAG, "[AuthenticatorApp] [ResponseAuthZ] " + e.getMessage(), e);
            finishError(6, "[AuthenticatorApp] [ResponseAuthZ] can not create IdToken.");
            return;
        }

        final Uri baseUri = AppConfig.getInstance().getBaseUri();
        AppConfig.getInstance().getFrontAuthority();
        final Uri base = authUriBuilder.buildFrontUri(
                baseUri,
                null,
                AppConfig.getInstance().getEndpoints().getPath());

        Uri resultUri;
        try {
            resultUri = authUriBuilder.buildUriWithParams(base, params, ResponseParams.RESPONSE_PARAMS);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "[AuthenticatorApp] [ResponseAuthZ] " + e.getMessage(), e);
            finishError(7, "[AuthenticatorApp] [ResponseAuthZ] " + e.getMessage());
            return;
        }
        view.loadUrl(resultUri.toString());
    }

    /**
     * Reloads the key pair with deletion first, keeps it as recoveredKey and then answers the
     * request; a key failure ends with code 6.
     */
    public final void prepareAuthZResponse(final Uri uri) {
        prepareKey(new KeyPairLoadTask.Callback2() {
            public final String logPrefix = "[AuthenticatorApp] [PrepareKey][AuthZRes key recover] ";

            @Override
            public void onKeyPairReady(@NonNull KeyPairHolder holder) {
                Logger.logVerbose(TAG, logPrefix + "success");
                recoveredKey = holder;

                handleAuthZResponse(uri);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Logger.logVerbose(TAG, logPrefix + "error");
                finishError(6, logPrefix + e.getMessage());
            }
        }, true);
    }

    /**
     * Builds a token rather than reading one. It creates a default header and a payload from the
     * recoveredKey public key, the request's client_id and nonce, a fixed audience and a null
     * subject list, then signs it with the private key. It returns the serialized token with the
     * request's state echoed back, so recoveredKey must already be set.
     */
    @NonNull
    public final Map<ResponseParams.ResponseParamKey, String> parseIdToken(@NonNull Uri oidcUri) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, JSONException {
        final String nonce = oidcUri.getQueryParameter(SsoParams.SsoParam.nonce.name());
        final String state = oidcUri.getQueryParameter(SsoParams.SsoParam.state.name());
        final String clientId = oidcUri.getQueryParameter(SsoParams.SsoParam.client_id.name());

        final List<String> sub = null;
        final String aud = "https://self-issued.me";

        final IdToken.JwtHeader header = idTokenParser.createDefaultHeader();
        final IdToken.IdTokenPayload payload = idTokenParser.createPayload(recoveredKey.getPublicKey(), sub, clientId, aud, nonce);
        final IdToken idToken = idTokenParser.sign(header, payload, recoveredKey.getPrivateKey());

        return ResponseParams
                .builder()
                .idToken(idToken.serialize())
                .state(state)
                .getParams();
    }

    /**
     * Exchanges the authorization code at the token endpoint. It sends the client ID taken from
     * the base authorization URI, the code from the redirect, the verifier stored in requestAuthZ
     * and the client's redirect URI, with grant type authorization_code. The request runs on the
     * thread pool and continues in requestCertKeys on success.
     */
    public final void requestAccessToken(@NonNull RSOAddAccountSession session,
                                         @NonNull Uri eventUri) {
        final String logPrefix = "[AuthenticatorApp] [RequestAccessTokenAPI] ";
        Logger.logVerbose(TAG, logPrefix + "start");

        if (isViewDetached()) {
            return;
        }

        if (!NetworkUtils.isAvailable(view.getContext())) {
            finishError(3, logPrefix + "Not available network.");
            return;
        }

        view.showProgress();

        final RSOClientParam logInParam = session.getClientParam();

        final String clientId = session.getRedirectUri().getQueryParameter(AuthParams.AuthParam.client_id.name());
        final String authorizationCode = eventUri.getQueryParameter(ResponseTypes.ResponseType.code.name());
        final String codeVerifier = session.getBaseUrl();
        final String redirectUri = logInParam.getRedirectUri();
        TokenParams tokenParams = TokenParams
                .builder()
                .setClientId(clientId)
                .setCode(authorizationCode)
                .setCodeVerifier(codeVerifier)
                .setRedirectUri(redirectUri)
                .setGrantType("authorization_code")
                .build();

        String uriString = authUriBuilder.getAccessTokenUri().toString();

        RequestBuilder.DefaultHeaderProvider headerProvider = new RequestBuilder.DefaultHeaderProvider();
        AppConfig.getInstance().refresh();
        headerProvider.applyParams(null);
        TokenRequest request = new TokenRequest(uriString)
                .setListener(tokenParams)
                .setHeaderProvider(headerProvider)
                .setReadTimeout(AppConfig.getInstance().getReadTimeout())
                .setConnectTimeout(AppConfig.getInstance().getConnectTimeout());

        Logger.logVerbose(TAG, logPrefix + "URI:" + uriString);

        TokenTask task = new TokenTask(request, new RequestBuilder.ResultCallback<TokenResponse, TokenErrorResponse>() {
            @Override
            public void onFailure(@NonNull ApiResponse.ErrorResponse2 errCode) {
                Logger.logVerbose(TAG, logPrefix + "failure.");
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();
                // The failure code comes from the exception type: IllegalArgumentException gives
                // 7, FileNotFoundException gives 3, and anything else gives 6. The cast assumes
                // the failure payload is an ExceptionError.
                final Throwable exception = ((ApiResults.ExceptionError) errCode.payload).exception;
                int resultCode = 6;

                if (exception instanceof IllegalArgumentException) {
                    resultCode = 7;
                } else if (exception instanceof FileNotFoundException) {
                    resultCode = 3;
                }
                finishError(resultCode, logPrefix + exception.getMessage());
            }

            @Override
            public void onError(@NonNull TokenErrorResponse errResponse) {
                // An error response from the endpoint always ends with code 3, and the HTTP status
                // and error code are logged.
                String detail = "httpStatusCode:" + ((ApiResults.HttpError) errResponse.payload).statusCode
                        + " error:" + errResponse.errorCode;
                Logger.logVerbose(TAG, logPrefix + "error " + detail);
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();
                finishError(3, logPrefix + detail);
            }

            @Override
            public void onSuccess(@NonNull TokenResponse response) {
                Logger.logVerbose(TAG, logPrefix + "success");
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();

                // A missing or unparseable id_token ends with code 5. The parsed token is verified
                // only after the signing keys are fetched.
                if (TextUtils.isEmpty(response.idToken)) {
                    finishError(5, logPrefix + "can not found id_token from response by AccessTokenAPI.");
                    return;
                }

                final IdToken idToken = idTokenParser.parse(response.idToken);
                if (idToken == null) {
                    finishError(5, logPrefix + "invalid IdToken.");
                    return;
                }

                requestCertKeys(session, idToken);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the signing key set and finishes the login. It verifies the ID token against those
     * keys, checks permission again, registers the account from the token's display name and login
     * hint, and then records success. Each failure records its own error and stops the chain.
     */
    public final void requestCertKeys(@NonNull RSOAddAccountSession session,
                                      @NonNull IdToken idToken) {
        final String logPrefix = "[AuthenticatorApp] [RequestCertKeysApi] ";
        Logger.logVerbose(TAG, logPrefix + "start");

        if (isViewDetached()) {
            return;
        }

        if (!NetworkUtils.isAvailable(view.getContext())) {
            finishError(3, logPrefix + "Not available network.");
            return;
        }

        view.showProgress();

        String uriString = authUriBuilder.getCertsUri().toString();

        RequestBuilder.DefaultHeaderProvider headerProvider = new RequestBuilder.DefaultHeaderProvider();
        KeysRequest request = new KeysRequest(uriString)
                .setHeaderProvider(headerProvider)
                .setReadTimeout(AppConfig.getInstance().getReadTimeout())
                .setConnectTimeout(AppConfig.getInstance().getConnectTimeout());

        Logger.logVerbose(TAG, logPrefix + "URI:" + uriString);

        KeysTask task = new KeysTask(request, new RequestBuilder.ResultCallback<KeysResponse, KeysErrorResponse>() {
            @Override
            public void onFailure(@NonNull ApiResponse.ErrorResponse2 errCode) {
                Logger.logVerbose(TAG, logPrefix + "failure");
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();

                // Uses the same exception-to-code mapping as the token request: 7, then 3,
                // otherwise 6.
                final Throwable exception = ((ApiResults.ExceptionError) errCode.payload).exception;
                int resultCode = 6;

                if (exception instanceof IllegalArgumentException) {
                    resultCode = 7;
                } else if (exception instanceof FileNotFoundException) {
                    resultCode = 3;
                }
                finishError(resultCode, logPrefix + exception.getMessage());
            }

            @Override
            public void onError(@NonNull KeysErrorResponse errResponse) {
                String detail = "httpStatusCode:" + ((ApiResults.HttpError) errResponse.payload).statusCode
                        + " body:" + ((ApiResults.HttpError) errResponse.payload).body;
                Logger.logVerbose(TAG, logPrefix + "error " + detail);
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();
                // An HTTP error from the key endpoint ends with code 3, and the status and body
                // are logged.
                finishError(3, logPrefix + detail);
            }

            @Override
            public void onSuccess(@NonNull KeysResponse response) {
                Logger.logVerbose(TAG, logPrefix + "success");
                if (isViewDetached()) {
                    return;
                }
                view.hideProgress();

                List<JsonWebKey> certKeys = response.keys;
                // An empty key list ends with code 5 before any verification.
                if (certKeys.size() == 0) {
                    finishError(5, logPrefix + "can not found certKeys from response by CertKeyAPI.");
                    return;
                }

                SsoAuthenticator.Result.Error error = verifyIdToken(session, idToken, certKeys);
                if (error != null) {
                    Logger.logVerbose(TAG, logPrefix + "invalidate ID Token.");
                    finishWithError(error);
                    return;
                }
                Logger.logVerbose(TAG, logPrefix + "valid ID Token.");

                // Checked again right before the account is registered, after the network calls; a
                // missing permission ends the login with code 6.
                if (checkPermission()) {
                    return;
                }

                IdToken.IdTokenPayload payload = idToken.payload;
                String name = payload.userDisplayName;
                String loginHint = payload.loginHint;
                error = addAccountExplicitly(name, loginHint);
                if (error != null) {
                    finishWithError(error);
                    return;
                }

                finishSuccess(name);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null when the token is acceptable, otherwise the first failure as a code 5 error.
     * The order is: find the key whose keyId equals the header kid, validate the header, verify
     * the signature with that key, validate the payload against the client ID, a fixed issuer
     * string and the nonce kept from requestAuthZ, then require a non-empty name and login hint.
     */
    public final SsoAuthenticator.Result.Error verifyIdToken(@NonNull RSOAddAccountSession session,
                                                                    @NonNull IdToken idToken,
                                                                    @NonNull List<JsonWebKey> certKeys) {
        final String logPrefix = "[AuthenticatorApp] [VerifyIdToken] ";
        Logger.logVerbose(TAG, logPrefix + "start.");
        // dump cert keys
        try {
            for (JsonWebKey key : certKeys) {
                Logger.logVerbose(TAG, logPrefix + "certKey:" + key.toJson().toString());
            }
        } catch (JSONException e) {
            // A serialization failure only ends the logging loop with a warning; verification
            // still runs.
            Logger.logWarning(TAG, logPrefix + e.getMessage(), e);
        }

        JsonWebKey usingKey = null;
        // A token or key with an empty kid never matches, so such a token fails with code 5 just
        // below.
        for (JsonWebKey key : certKeys) {
            if (!TextUtils.isEmpty(idToken.header.kid)
                    && !TextUtils.isEmpty(key.keyId)
                    && idToken.header.kid.equals(key.keyId)) {
                usingKey = key;
                break;
            }
        }
        if (usingKey == null) {
            return new SsoAuthenticator.Result.Error(5, logPrefix + "not found available key for used signature for IdToken.");
        }

        try {
            Map headerErrors = idTokenVerifier.validateHeader(idToken.header);
            if (headerErrors.size() > 0) {
                return new SsoAuthenticator.Result.Error(5, logPrefix + "invalid header to IdToken. " + headerErrors);
            }

            if (!idTokenVerifier.verifySignature(idToken, usingKey)) {
                return new SsoAuthenticator.Result.Error(5, logPrefix + "invalid signature to IdToken.");
            }

            String clientId = session.getRedirectUri().getQueryParameter(AuthParams.AuthParam.client_id.name());
            Map payloadErrors = idTokenVerifier.validatePayload(idToken.payload, clientId, "https://point.example/", session.getOneTimeToken());
            if (payloadErrors.size() > 0) {
                return new SsoAuthenticator.Result.Error(5, logPrefix + "invalid payload to IdToken. " + payloadErrors);
            }

            IdToken.IdTokenPayload payload = idToken.payload;
            String name = payload.userDisplayName;
            String loginHint = payload.loginHint;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(loginHint)) {
                return new SsoAuthenticator.Result.Error(5, logPrefix + "invalid account. name:" + name + " login_hint:" + loginHint);
            }

            Logger.logVerbose(TAG, logPrefix + "finish");
            return null;
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException | SignatureException e) {
            // Argument and crypto exceptions from validation become a code 5 error instead of
            // propagating to the key callback.
            Logger.logError(TAG, e.getMessage(), e);
            return new SsoAuthenticator.Result.Error(5, logPrefix + e.getMessage());
        }
    }

    /**
     * Returns null on success. An account with this name and the fixed account type is registered
     * only if the repository does not already have it, so a repeat login for the same name reuses
     * the account. In both cases the login hint is then stored using the recovered public key, and
     * a failure there returns code 6.
     */
    @Nullable
    public final SsoAuthenticator.Result.Error addAccountExplicitly(@NonNull String name,
                                                                           @NonNull String loginHint) {
        final String logPrefix = "[AuthenticatorApp] [AddAccountExplicitly] ";
        Logger.logVerbose(TAG, logPrefix + "start");

        Account account = new Account(name, "jp.co.solnevan");

        if (!preferences.hasAccount(account)) {
            if (!preferences.registerAccount(account)) {
                return new SsoAuthenticator.Result.Error(6, logPrefix + "can not add account.");
            }
        }

        try {
            preferences.setLoginHint(account, loginHint, recoveredKey.getPublicKey());
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            Logger.logError(TAG, logPrefix + e.getMessage(), e);
            return new SsoAuthenticator.Result.Error(6, logPrefix + "can not save loginHint. cause " + e.getMessage());
        }

        Logger.logVerbose(TAG, logPrefix + "finish. account name:" + name + " loginHint:" + loginHint);
        return null;
    }

    /**
     * Matches the client's redirect URI by scheme and host only; path and query are ignored here,
     * and hasCodeOrState checks them afterwards.
     */
    public final boolean isAuthNResponse(@NonNull RSOAddAccountSession session,
                                         Uri eventUri) {
        if (eventUri == null) {
            return false;
        }

        final Uri redirectUri = Uri.parse(session.getClientParam().getRedirectUri());

        if (!eventUri.getScheme().equals(redirectUri.getScheme())) {
            return false;
        }

        return (eventUri.getHost().equals(redirectUri.getHost()));
    }

    /**
     * Passes the redirect URI's scheme, host and path, together with the response type names, to
     * UriUtils.matchesUri, which decides whether the redirect carries the expected parameters.
     */
    public final boolean hasCodeOrState(@NonNull RSOAddAccountSession session,
                                        Uri eventUri) {
        if (eventUri == null) {
            return false;
        }

        final Uri redirectUri = Uri.parse(session.getClientParam().getRedirectUri());

        final Set<String> params = new HashSet<>();
        for (ResponseTypes.ResponseType param : ResponseTypes.ALL_TYPES) {
            params.add(param.name());
        }

        return UriUtils.matchesUri(eventUri,
                redirectUri.getScheme(),
                redirectUri.getHost(),
                redirectUri.getPath(),
                params,
                null);
    }

    /**
     * Delivers the recorded outcome to the authenticator response at most once. It sends the
     * success bundle if finishSuccess ran; otherwise it sends pendingError, which stays the cancel
     * error unless a finish method replaced it.
     */
    public void sendResult() {
        if (authenticatorResponse == null) {
            // already sent
            return;
        }

        if (addAccountResult != null) {
            authenticatorResponse.onResult(addAccountResult.bundle);
        } else {
            authenticatorResponse.onError(pendingError.code, pendingError.message);
        }
        authenticatorResponse = null;
    }

    /**
     * Returns true when the permission is missing, after recording code 6 and closing the view,
     * and callers stop on true. It uses view.getContext, so the view must be attached.
     */
    public final boolean checkPermission() {
        if (!PermissionChecker.isGranted(view.getContext())) {
            finishError(6, "Not granted needs permission.");
            return true;
        }

        return false;
    }

    public final boolean isViewDetached() {
        if (view == null) {
            Logger.logVerbose(TAG, "view is null.");
            return true;
        }
        return false;
    }

    /**
     * Only records the error and closes the view; the error reaches the caller when sendResult
     * runs. A detached view leaves pendingError unchanged, and a later call overwrites an earlier
     * one.
     */
    public final void finishError(int code, @NonNull String message) {
        Logger.logVerbose(TAG, "finishError. code:" + SsoAuthenticator.Result.Error.Code.getErrorName(code) + " msg:" + message);

        if (isViewDetached()) {
            return;
        }

        pendingError = new SsoAuthenticator.Result.Error(code, message);
        view.closeView();
    }

    /**
     * Works like finishError but keeps an error object already built by verifyIdToken or
     * addAccountExplicitly.
     */
    public final void finishWithError(@NonNull SsoAuthenticator.Result.Error error) {
        Logger.logVerbose(TAG, "finishError. code:" + SsoAuthenticator.Result.Error.Code.getErrorName(error.code) + " msg:" + error.message);

        if (isViewDetached()) {
            return;
        }

        pendingError = error;
        view.closeView();
    }

    /**
     * Stores the client ID from the base authorization URI as the last client app. It then keeps a
     * bundle with the account name and the fixed account type as addAccountResult, which
     * sendResult sends instead of pendingError.
     */
    public final void finishSuccess(@NonNull String name) {
        Logger.logVerbose(TAG, "finishSuccess.");

        SessionPrefs sessionPrefs = new SessionPrefs(view.getActivity().getApplicationContext());
        sessionPrefs.setLastClientApp(session.getRedirectUri().getQueryParameter(AuthParams.AuthParam.client_id.name()));

        if (isViewDetached()) {
            return;
        }

        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "jp.co.solnevan");
        addAccountResult = new BundleHolder(result);

        view.closeView();
    }

    /**
     * Bundle key shared by onSaveInstanceState and the restore branch in startFromIntent.
     */
    private static final String KEY_VALIDATE_ONE_TIME_TOKEN = "validateOneTimeToken";
}
