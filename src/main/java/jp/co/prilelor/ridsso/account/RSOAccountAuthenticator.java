/*
 * Implements the Android account authenticator for single sign-on accounts: addAccount answers
 * with an intent that opens the add-account screen, and getAuthToken returns a login hint, a
 * public-key thumbprint or a signed ID token, built from the key pair that KeyStoreManager loads.
 * Both entry points first reject illegal callers and missing permissions. Unless the configuration
 * skips it, they then take the caller's certificate fingerprint and query the availability API
 * through requestAppAvailability, which runs synchronously and hands its outcome to one of three
 * callback methods. Failures travel either as putError codes in a Bundle or through
 * response.onError. updateCredentials only handles the account-removal signal.
 */
package jp.co.prilelor.ridsso.account;

import android.Manifest;
import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import jp.co.prilelor.ridsso.R;
import jp.co.prilelor.ridsso.RIDSSO;
import jp.co.prilelor.ridsso.RSOClientParam;
import jp.co.prilelor.ridsso.internal.RsoLogger;
import jp.co.prilelor.ridsso.internal.jwt.IdTokenGenerator;
import jp.co.prilelor.ridsso.internal.jwt.ThumbprintGenerator;
import jp.co.prilelor.ridsso.internal.keystore.KeyPairHolder;
import jp.co.prilelor.ridsso.internal.keystore.KeyStoreManager;
import jp.co.prilelor.ridsso.internal.http.response.HttpErrorResponse;
import jp.co.prilelor.ridsso.internal.http.response.NetworkError;
import jp.co.prilelor.ridsso.internal.api.ApiRequestBuilder;
import jp.co.prilelor.ridsso.internal.api.ApiRequestExecutor;
import jp.co.prilelor.ridsso.internal.api.ApiResult;
import jp.co.prilelor.ridsso.internal.api.AvailabilityApi;
import jp.co.prilelor.ridsso.internal.api.StateGenerator;
import jp.co.prilelor.ridsso.internal.session.SessionStore;
import jp.co.prilelor.ridsso.util.CertificateFingerprints;
import jp.co.prilelor.ridsso.util.PackageValidator;
import jp.co.prilelor.ridsso.util.TouchIdSupport;
import jp.co.prilelor.ridsso.PermissionChecker;
import jp.co.prilelor.ridsso.view.addaccount.RSOAddAccountActivity;
import jp.co.prilelor.ridsso.view.fingerprint.RSOFingerprintActivity;

import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RSOAccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String TAG = "RSOAccountAuthenticator";
    /**
     * Used for resources, toasts, SessionStore, certificate fingerprints, permission checks and
     * AccountCipher.
     */
    private Context context;
    /**
     * Bound to the main looper so that showToast can show toasts even when an authenticator method
     * runs on a Binder thread.
     */
    @NonNull private Handler mainHandler;

    /**
     * Package-private, so only code in this package can create the authenticator; the handler is
     * built here, once per instance.
     */
    RSOAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Checks run in a fixed order: illegal caller (with a toast), then permission, then either the
     * direct path or the availability-API path. Each rejection returns a bundle holding only an
     * error code and message.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, final Bundle options) {
        RsoLogger.debug(TAG, "[Authenticator] [AddAccount] " + "start");
        final Bundle result = new Bundle();
        // The caller's package name comes from options under the "androidPackageName" key; it may
        // be null, and the API path tests for that below.
        final String packageName = options.getString("androidPackageName");
        if (PackageValidator.isIllegalCaller(packageName)) {
            showToast(context.getText(R.string.ridsso_message_illegal_add_account_flow));
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [AddAccount] " + "unsupported operation.");
            return result;
        }
        // 権限がない場合はエラー返却
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [AddAccount] " + "not granted needs permission to authenticator.");
            return result;
        }
        // Read before branching because both the direct path and the API success callback pass
        // these values to createIntent.
        final RSOClientParam clientParam = RSOClientParam.fromBundle(options);
        final String baseAuthZRequestUriString = options.getString("baseAuthZRequestUriString");
        // アカウント追加UIを起動する(非同期)
        // API呼び出しをしない場合
        if (RIDSSO.getInstance().getConfig().isAvailabilityCheckSkipped()) {
            // A fresh state is stored in SessionStore, and the same value is put into the
            // add-account intent. The response is handed to the intent as well, so the launched
            // activity can deliver the final result; the method returns the KEY_INTENT bundle.
            String state = RIDSSO.generateState();
            SessionStore sessionStore = new SessionStore(context);
            sessionStore.store(state);
            Intent intent = RSOAddAccountActivity.createIntent(context, clientParam, baseAuthZRequestUriString, state, response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }
        // API呼び出しをする場合
        if (TextUtils.isEmpty(packageName)) {
            // An empty or null package name rules out computing the fingerprint, so the message
            // contains the package name as it was received.
            putError(
                    result,
                    AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [AddAccount] can not calculate to certificate fingerprint. caller package:" + packageName
            );
            return result;
        }
        // The fingerprint of the caller's signing certificate is what the availability request
        // sends; an empty result is rejected the same way as a missing package.
        final String fingerprint = CertificateFingerprints.getFingerprint(context, packageName);
        if (TextUtils.isEmpty(fingerprint)) {
            putError(
                    result,
                    AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [AddAccount] can not calculate to certificate fingerprint. caller package:" + packageName
            );
            return result;
        }
        // Tells AccountManager that processing is still under way, before the network request that
        // may block.
        response.onRequestContinued();
        {
            // requestAppAvailability calls execute() synchronously, so whichever callback runs has
            // finished writing to result before result is returned at the end of this method.
            requestAppAvailability(fingerprint, new ApiRequestBuilder.ApiCallback<AvailabilityApi.Response.Success, AvailabilityApi.Response.HttpError>() {
                @Override
                public void onError(@NonNull final AvailabilityApi.Response.HttpError errorResponse) {
                    final int statusCode = ((HttpErrorResponse) errorResponse.detail).statusCode;
                    String errorMessage = "HTTP status code:" + statusCode + "body:" + ((HttpErrorResponse) errorResponse.detail).body + " target:" + packageName;
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] error " + errorMessage);
                    // A status of 500 or above maps to ERROR_CODE_REMOTE_EXCEPTION and anything
                    // lower to ERROR_CODE_UNSUPPORTED_OPERATION; for example, 503 gives a remote
                    // exception and 404 an unsupported operation.
                    if (statusCode >= 500) {
                        putError(result, AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "[Authenticator] [CheckAvailabilityAppApi] " + errorMessage);
                    } else {
                        putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [CheckAvailabilityAppApi] " + errorMessage);
                    }
                }

                @Override
                public void onSuccess(@NonNull final AvailabilityApi.Response.Success successResponse) {
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] on response. asIdP:" + successResponse.asIdP + " asRP:" + successResponse.asRP + " target:" + packageName);
                    // The unavailable case is reported through response.onError and the callback
                    // returns without writing to result.
                    if (!AvailabilityApi.isSsoAvailable(successResponse)) {
                        response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "[Authenticator] [CheckAvailabilityAppApi] sso not available.");
                        return;
                    }
                    // アカウント追加UIを起動する(非同期)
                    String state = RIDSSO.generateState();
                    // Same state-and-intent steps as the direct path, taken only after the API
                    // confirms availability.
                    SessionStore sessionStore = new SessionStore(context);
                    sessionStore.store(state);
                    Intent intent = RSOAddAccountActivity.createIntent(context, clientParam, baseAuthZRequestUriString, state, response);
                    result.putParcelable(AccountManager.KEY_INTENT, intent);
                }

                @Override
                public void onFailure(@NonNull final ApiResult.ApiFailure failure) {
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] " + "failure");
                    // The failure detail is cast to NetworkError, and the message of its cause
                    // becomes the error text.
                    NetworkError networkError = (NetworkError) failure.detail;
                    Throwable e = networkError.cause;
                    RsoLogger.logThrowable(TAG, e);
                    putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [CheckAvailabilityAppApi] " + e.getMessage());
                }
            });
        }
        // Holds an intent or an error, depending on which check or callback filled it.
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * Checks run in this order: illegal caller, unsupported token type (ERROR_CODE_BAD_REQUEST),
     * then permission. Unlike addAccount, the API path reports every outcome through response and
     * the method returns null.
     */
    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
        RsoLogger.debug(TAG, "[Authenticator] [GetAuthToken] start AuthTokenType:" + authTokenType + " Account:" + account);
        Bundle result = new Bundle();
        // This value feeds both the illegal-caller test and the fingerprint lookup further down.
        final String packageName = options.getString("androidPackageName");
        if (PackageValidator.isIllegalCaller(packageName)) {
            showToast(context.getText(R.string.ridsso_message_illegal_add_account_flow));
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + "unsupported operation.");
            return result;
        }
        // サポートしてない種別
        if (!isSupportedAuthTokenType(authTokenType)) {
            putError(result, AccountManager.ERROR_CODE_BAD_REQUEST, "[Authenticator] [GetAuthToken] " + "invalid authTokenType.");
            return result;
        }
        // 権限がない場合はエラー返却
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + "not granted needs permission.");
            return result;
        }
        // API呼び出しをしない場合
        if (RIDSSO.getInstance().getConfig().isAvailabilityCheckSkipped()) {
            // With the availability check skipped, the dispatched bundle is returned directly
            // rather than through response.
            return dispatchAuthToken(response, authTokenType, account, options);
        }
        if (TextUtils.isEmpty(packageName)) {
            putError(
                    result,
                    AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] can not calculate to certificate fingerprint. caller package:" + packageName
            );
            return result;
        }
        // The fingerprint is required for the availability request; an empty value ends the call
        // with an error bundle and no network request.
        final String fingerprint = CertificateFingerprints.getFingerprint(context, packageName);
        if (TextUtils.isEmpty(fingerprint)) {
            putError(
                    result,
                    AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] can not calculate to certificate fingerprint. caller package:" + packageName
            );
            return result;
        }
        // Announces a later result, which fits this path because every callback below replies
        // through response and the method itself returns null.
        response.onRequestContinued();
        {
            // Because the request runs synchronously, the reply to response is sent before this
            // method returns null.
            requestAppAvailability(fingerprint, new ApiRequestBuilder.ApiCallback<AvailabilityApi.Response.Success, AvailabilityApi.Response.HttpError>() {
                @Override
                public void onError(@NonNull final AvailabilityApi.Response.HttpError errorResponse) {
                    final int statusCode = ((HttpErrorResponse) errorResponse.detail).statusCode;
                    String errorMessage = "HTTP status code:" + statusCode + "body:" + ((HttpErrorResponse) errorResponse.detail).body + " target:" + packageName;
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] error " + errorMessage);
                    // Same status split as in addAccount: 500 and above gives
                    // ERROR_CODE_REMOTE_EXCEPTION, and lower codes give
                    // ERROR_CODE_UNSUPPORTED_OPERATION.
                    if (statusCode >= 500) {
                        response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "[Authenticator] [CheckAvailabilityAppApi] " + errorMessage);
                    } else {
                        response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [CheckAvailabilityAppApi] " + errorMessage);
                    }
                }

                @Override
                public void onSuccess(@NonNull final AvailabilityApi.Response.Success successResponse) {
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] success. asIdP:" + successResponse.asIdP + " asRP:" + successResponse.asRP + " target:" + packageName);
                    // The dispatched bundle can hold a token, an error code or a
                    // fingerprint-screen intent, and it is passed to onResult in every case.
                    response.onResult(dispatchAuthToken(response, authTokenType, account, options));
                }

                @Override
                public void onFailure(@NonNull final ApiResult.ApiFailure failure) {
                    RsoLogger.debug(TAG, "[Authenticator] [CheckAvailabilityAppApi] " + "failure");
                    // The network failure's cause supplies the message passed to response.onError.
                    NetworkError networkError = (NetworkError) failure.detail;
                    Throwable e = networkError.cause;
                    RsoLogger.logThrowable(TAG, e);
                    response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [CheckAvailabilityAppApi] " + e.getMessage());
                }
            });
        }
        // 結果は response 経由で返すので、必ずnullを返却する
        return null;
    }

    /**
     * 利用しない
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    /**
     * 利用しない
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * 利用しない
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    /**
     * Acts only when options carry remove_account set to true. AccountCipher.removeAccount then
     * runs, and both of its outcomes answer response with an empty Bundle, so the caller gets a
     * reply whether or not the removal succeeded.
     */
    @Override
    @RequiresPermission(Manifest.permission.MANAGE_ACCOUNTS)
    public Bundle updateCredentials(final AccountAuthenticatorResponse response, Account account, String authTokenType, final Bundle options) {
        RsoLogger.debug(TAG, "[Authenticator] [updateCredentials] " + "start");
        // options may be null here, so it is checked before the flag is read; a missing flag
        // counts as false.
        if (options != null && options.getBoolean("remove_account", false)) { // アカウント削除時のコールバック
            new AccountCipher(context).removeAccount(account, new AccountOperations.ResultCallback<Boolean>() {
                @Override
                public void onResult(@NonNull Boolean result) {
                    response.onResult(new Bundle());
                }

                @Override
                public void onError(@NonNull Throwable error) {
                    response.onResult(new Bundle());
                }
            });
        }
        return null;
    }

    /**
     * Maps the three literal type strings to their builders, and any other string goes to
     * buildUnknownTypeBundle. These strings match isSupportedAuthTokenType, so a new type must be
     * added to both places.
     */
    @NonNull
    private Bundle dispatchAuthToken(@NonNull AccountAuthenticatorResponse response, @NonNull String authTokenType, @NonNull Account account, Bundle options) {
        if ("authTokenType_loginHint".equals(authTokenType)) {
            return buildLoginHintBundle(account);
        } else if ("authTokenType_thumbprint".equals(authTokenType)) {
            return buildThumbprintBundle(account);
        } else if ("authTokenType_idToken".equals(authTokenType)) {
            return buildIdTokenBundle(response, account, options);
        }
        return buildUnknownTypeBundle();
    }

    /**
     * Exact, case-sensitive comparison; a null type gives false, since a literal's equals(null) is
     * false.
     */
    private boolean isSupportedAuthTokenType(@NonNull String authTokenType) {
        return "authTokenType_loginHint".equals(authTokenType)
                || "authTokenType_thumbprint".equals(authTokenType)
                || "authTokenType_idToken".equals(authTokenType);
    }

    /**
     * LoginHint を生成して返却するだけ
     */
    @NonNull
    private Bundle buildLoginHintBundle(@NonNull Account account) {
        // Among the three builders, only this one checks the permission itself before touching the
        // key store.
        Bundle result = new Bundle();
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + "not granted needs permission.");
            return result;
        }
        KeyPairHolder keyPairHolder;
        try {
            // A new KeyStoreManager is created and loaded before getKeyPair is called. Load errors
            // map to ERROR_CODE_UNSUPPORTED_OPERATION, and a null pair maps to
            // ERROR_CODE_BAD_ARGUMENTS.
            KeyStoreManager keyStoreManager = new KeyStoreManager();
            keyStoreManager.load();
            keyPairHolder = keyStoreManager.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (keyPairHolder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Missing key.");
            return result;
        }
        AccountCipher cipher = new AccountCipher(context);
        String loginHint;
        try {
            // The login hint is decrypted with the private key by AccountCipher for this account;
            // any decryption exception becomes ERROR_CODE_BAD_ARGUMENTS, with the exception
            // message attached.
            loginHint = cipher.decryptLoginHint(account, keyPairHolder.getPrivateKey());
        } catch (IllegalArgumentException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException e) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Can not decrypt login_hint. cause, " + e.getMessage());
            return result;
        }
        // A hint that decrypts to null or empty counts as an error, not as a valid token.
        if (TextUtils.isEmpty(loginHint)) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Empty login_hint.");
            return result;
        }
        // On success, the hint goes in KEY_AUTHTOKEN next to the account's type and name.
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, loginHint);
        return result;
    }

    /**
     * Thumbprint を生成して返却するだけ
     */
    @NonNull
    private Bundle buildThumbprintBundle(@NonNull Account account) {
        // Loads the key the same way as buildLoginHintBundle, but does no permission check. The
        // account supplies only its name and type; the thumbprint depends only on the public key.
        Bundle result = new Bundle();
        KeyPairHolder keyPairHolder;
        try {
            KeyStoreManager keyStoreManager = new KeyStoreManager();
            keyStoreManager.load();
            keyPairHolder = keyStoreManager.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (keyPairHolder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Missing key.");
            return result;
        }
        RSAPublicKey publicKey = keyPairHolder.getPublicKey();
        ThumbprintGenerator thumbprintGenerator = new ThumbprintGenerator();
        String thumbprint;
        try {
            // A JSONException while building the thumbprint is logged and reported as
            // ERROR_CODE_BAD_ARGUMENTS.
            thumbprint = thumbprintGenerator.computeThumbprint(publicKey);
        } catch (JSONException e) {
            RsoLogger.error(TAG, "[Authenticator] [GetAuthToken] " + e.getMessage(), e);
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Can not generate thumbprint.");
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, thumbprint);
        return result;
    }

    /**
     * アカウントに紐づいたIdTokenを生成して返却する
     */
    @NonNull
    private Bundle buildIdTokenBundle(@NonNull AccountAuthenticatorResponse response, @NonNull Account account, @NonNull Bundle options) {
        // audience and nonce are required, and missing either one fails before the key store is
        // opened; amrValues is optional.
        Bundle result = new Bundle();
        final String amrValues = options.getString("amrValues");
        final String audience = options.getString("audience");
        final String nonce = options.getString("nonce");
        if (TextUtils.isEmpty(audience) || TextUtils.isEmpty(nonce)) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "\"aud\" or \"nonce\" is null.");
            return result;
        }
        KeyPairHolder keyPairHolder;
        try {
            KeyStoreManager keyStoreManager = new KeyStoreManager();
            keyStoreManager.load();
            keyPairHolder = keyStoreManager.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (keyPairHolder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Missing key.");
            return result;
        }
        // 指紋解除はIdTokenよりも優先する
        if (!TextUtils.isEmpty(amrValues) && isTouchIdAmr(amrValues)) {
            // 指紋認証 要求
            SessionStore sessionStore = new SessionStore(context);
            // Runs when amrValues contains the touch-ID marker and the device supports it, which
            // takes priority over issuing a token. The key pair is still loaded first, so a
            // missing key fails even here. The nonce is stored in SessionStore and passed twice to
            // the fingerprint screen intent, and the bundle carries that intent instead of a
            // token.
            sessionStore.store(nonce);
            Intent intent = RSOFingerprintActivity.createIntent(context, account, audience, nonce, nonce, response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }
        // Builds the header and the claims (public key, audience, the fixed issuer string and
        // nonce), signs them with the private key and serializes the result; any of the listed
        // exceptions becomes ERROR_CODE_BAD_ARGUMENTS.
        IdTokenGenerator generator = new IdTokenGenerator();
        String idToken;
        try {
            idToken = generator.sign(
                    generator.createHeader(),
                    generator.createClaims(
                            keyPairHolder.getPublicKey(),
                            null,
                            audience,
                            "https://self-issued.me",
                            nonce
                    ),
                    keyPairHolder.getPrivateKey()
            ).serialize();
        } catch (JSONException | IllegalArgumentException | NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            RsoLogger.error(TAG, "[Authenticator] [GetAuthToken] " + e.getMessage(), e);
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS, "[Authenticator] [GetAuthToken] " + "Can not generate IdToken.");
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, idToken);
        return result;
    }

    /**
     * Uses a substring test, so the marker may appear anywhere in the value. Both the marker and
     * device support are needed, and null or empty input gives false.
     */
    private boolean isTouchIdAmr(String amr) {
        if (TextUtils.isEmpty(amr)) {
            return false;
        }
        return amr.contains("urn:recruit:amr:touchid") && TouchIdSupport.isAvailable(context);
    }

    /**
     * Reports an unrecognized type as ERROR_CODE_UNSUPPORTED_OPERATION.
     */
    @NonNull
    private Bundle buildUnknownTypeBundle() {
        Bundle result = new Bundle();
        putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "unknown authTokenType.");
        return result;
    }

    /**
     * IdPの対応可否を問い合わせる
     */
    private void requestAppAvailability(@NonNull final String fingerprint, @NonNull final ApiRequestBuilder.ApiCallback<AvailabilityApi.Response.Success, AvailabilityApi.Response.HttpError> callback) {
        // Blocks the calling thread on execute() and generates a new state for each request. The
        // outcome is routed by its runtime type to onFailure, onError or onSuccess; a result of
        // any other type invokes no callback at all.
        StateGenerator generator = new StateGenerator();
        final String state = generator.generate().toString();
        ApiRequestBuilder.ApiConfig apiConfig = new ApiRequestBuilder.ApiConfig();
        AvailabilityApi.Request.Params request = AvailabilityApi.Request.Params.builder().fingerprint(fingerprint).build();
        ApiResult apiResult = new ApiRequestExecutor(state)
                .params(request)
                .config(apiConfig)
                .environment(RIDSSO.getInstance().getEnvironment())
                .httpClient(RIDSSO.getInstance().getHttpClient())
                .execute();
        if (apiResult instanceof ApiResult.ApiFailure) {
            callback.onFailure((ApiResult.ApiFailure) apiResult);
        } else if (apiResult instanceof AvailabilityApi.Response.HttpError) {
            callback.onError((AvailabilityApi.Response.HttpError) apiResult);
        } else if (apiResult instanceof AvailabilityApi.Response.Success) {
            callback.onSuccess((AvailabilityApi.Response.Success) apiResult);
        }
    }

    /**
     * Writes the standard AccountManager error keys, which is how every error bundle in this class
     * is built.
     */
    private void putError(@NonNull Bundle result, int errorCode, @NonNull String errorMessage) {
        result.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, errorMessage);
    }

    /**
     * Posts the toast to the main thread because authenticator methods may run on threads without
     * a looper.
     */
    private void showToast(@NonNull final CharSequence message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
