/*
 * Implements the system account authenticator for single sign-on. addAccount and getAuthToken turn
 * away system callers, check permissions, hash the caller's signing certificate and ask a status
 * endpoint about that caller before going on. addAccount answers with an intent for the
 * add-account screen; getAuthToken dispatches by token type to a decrypted login hint, a
 * public-key thumbprint or a signed ID token, each built from the key pair in the key store.
 * Errors travel in Bundles under AccountManager keys via putError, and checkAvailability finishes
 * its callback before returning. updateCredentials can remove the account; editProperties,
 * getAuthTokenLabel, confirmCredentials and hasFeatures just return null.
 */
package sso.authenticator;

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
import jp.co.prilelor.ridsso.RSOClientParam;
import jp.co.prilelor.ridsso.view.addaccount.RSOAddAccountActivity;
import jp.co.prilelor.ridsso.view.fingerprint.RSOFingerprintActivity;

import http.ApiResults;
import config.AppConfig;
import config.PermissionChecker;
import app.util2.FingerprintHelper;
import app.util2.PackageSignatureHelper;
import app.util2.SystemPackages;
import auth.session.SessionPrefs;
import jwt.IdTokenCodec;
import jwt.JwkConverter;
import keystore.KeyPairHolder;
import keystore.KeyStoreRepository;
import oauth.ApiResponse;
import oauth.FingerprintParams;
import oauth.OidcUriBuilder;
import oauth.RequestBuilder;
import oauth.StatusErrorResponse;
import oauth.StatusRequest;
import oauth.StatusResponse;
import oauth.StatusUtils;
import oidc.Logger;

import org.json.JSONException;

/**
 * Authenticator for rsso.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SsoAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String logTag = "a";

    /**
     * Bound to the main looper so showToast can show a toast even though authenticator calls
     * arrive on binder threads.
     */
    @NonNull
    public Handler handler;

    public Context context;

    public SsoAuthenticator(Context context) {
        super(context);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        return null;
    }

    /**
     * Always returns a Bundle holding either an error code and message or an add-account intent;
     * it is empty only when the status check fails its flag test or gives an unknown response
     * type.
     */
    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response,
                             final String accountType,
                             final String authTokenType,
                             final String[] requiredFeatures,
                             final Bundle options) {
        Logger.logVerbose(logTag, new StringBuilder()
                .append("[Authenticator] [AddAccount] ")
                .append("start").toString());
        final Bundle result = new Bundle();
        // The caller's package name, put into options by the framework, decides both the
        // system-package check and whose certificate is hashed.
        final String packageName = options.getString(AccountManager.KEY_ANDROID_PACKAGE_NAME);
        // System packages get a toast and an unsupported-operation error before any permission
        // check or network call.
        if (SystemPackages.isSystemPackage(packageName)) {
            showToast(context.getText(R.string.unsupported_operation_message));
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, new StringBuilder()
                    .append("[Authenticator] [AddAccount] ")
                    .append("unsupported operation.").toString());
            return result;
        }
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    new StringBuilder()
                            .append("[Authenticator] [AddAccount] ")
                            .append("not granted needs permission to authenticator.")
                            .toString());
            return result;
        }
        // Client parameters and the base authorization URI are read from the caller's options and
        // handed unchanged to the add-account screen.
        final RSOClientParam clientParam = RSOClientParam.fromBundle(options);
        final String baseAuthZRequestUri = options.getString("baseAuthZRequestUriString");
        // When this config flag is on, the package-name, certificate and status checks below are
        // all skipped and the intent is returned at once.
        if (AppConfig.getInstance().isEnabled()) {
            // The same fresh nonce is stored in SessionPrefs as the one-time token and passed in
            // the intent.
            String nonce = AppConfig.nonce();
            SessionPrefs prefs = new SessionPrefs(context);
            prefs.setOneTimeToken(nonce);
            Intent intent = RSOAddAccountActivity.createIntent(context, clientParam, baseAuthZRequestUri, nonce, response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }
        // Without a package name no certificate can be hashed, so the request is refused; the
        // message then ends with the empty or null name.
        if (TextUtils.isEmpty(packageName)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [AddAccount] " +
                            "can not calculate to certificate fingerprint. caller package:" + packageName);
            return result;
        }
        // Hash of the caller's signing certificate, sent to the status endpoint to identify the
        // caller; empty means it could not be computed.
        final String fingerprint = PackageSignatureHelper.getSignatureHash(context, packageName);
        if (TextUtils.isEmpty(fingerprint)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [AddAccount] can not calculate to certificate fingerprint. caller package:" + packageName);
            return result;
        }
        // Tells the framework the request is still in progress, since a network round trip
        // follows.
        response.onRequestContinued();
        // checkAvailability calls this callback before it returns, so anything the callback puts
        // into result is already there at the final return.
        checkAvailability(fingerprint, new RequestBuilder.ResultCallback<StatusResponse, StatusErrorResponse>() {
            @Override
            public void onSuccess(@NonNull StatusResponse statusResponse) {
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] on response. " +
                        "asIdP:" + statusResponse.asIdp +
                        " asRP:" + statusResponse.asRp + " target:" + packageName);
                // Both the IdP and RP flags must pass StatusUtils; otherwise the error goes
                // straight to response and the bundle returned below stays empty.
                if (!StatusUtils.isIdpAndRp(statusResponse)) {
                    response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION,
                            "[Authenticator] [CheckAvailabilityAppApi] sso not available.");
                    return;
                }
                // Repeats the nonce and intent steps of the config-enabled path, reached here only
                // after the caller passed the status check.
                String nonce = AppConfig.nonce();
                SessionPrefs prefs = new SessionPrefs(context);
                prefs.setOneTimeToken(nonce);
                Intent intent = RSOAddAccountActivity.createIntent(context, clientParam, baseAuthZRequestUri, nonce, response);
                result.putParcelable(AccountManager.KEY_INTENT, intent);
            }

            @Override
            public void onFailure(@NonNull ApiResponse.ErrorResponse2 errorResponse2) {
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] failure");
                // Failure payloads carry the exception that stopped the request; its message
                // becomes the error message.
                ApiResults.ExceptionError payload = (ApiResults.ExceptionError) errorResponse2.payload;
                Throwable e = payload.exception;
                Logger.logException(logTag, e);
                putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                        "[Authenticator] [CheckAvailabilityAppApi] " + e.getMessage());
            }

            @Override
            public void onError(@NonNull StatusErrorResponse statusErrorResponse) {
                ApiResults.HttpError payload = (ApiResults.HttpError) statusErrorResponse.payload;
                int statusCode = payload.statusCode;
                String message = "HTTP status code:" + statusCode +
                        "body:" + payload.body +
                        " target:" + packageName;
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] error " + message);
                // Server-side statuses map to a remote-exception code: 503 is reported as remote,
                // while 404 or 401 is reported as an unsupported operation.
                if (statusCode >= 500) {
                    putError(result, AccountManager.ERROR_CODE_REMOTE_EXCEPTION,
                            "[Authenticator] [CheckAvailabilityAppApi] " + message);
                } else {
                    putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                            "[Authenticator] [CheckAvailabilityAppApi] " + message);
                }
            }
        });
        return result;
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response,
                                     final Account account,
                                     final Bundle options) {
        return null;
    }

    /**
     * Problems found before the status check come back in the returned bundle; after it starts,
     * the outcome goes through response and the method returns null.
     */
    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response,
                               final Account account,
                               final String authTokenType,
                               final Bundle options) {
        Logger.logVerbose(logTag, "[Authenticator] [GetAuthToken] start AuthTokenType:" + authTokenType + " Account:" + account);
        final Bundle result = new Bundle();
        final String packageName = options.getString(AccountManager.KEY_ANDROID_PACKAGE_NAME);
        if (SystemPackages.isSystemPackage(packageName)) {
            showToast(context.getText(R.string.unsupported_operation_message));
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("unsupported operation.").toString());
            return result;
        }
        // The token type is checked before permissions, so an unknown type gives BAD_REQUEST even
        // when permission is also missing.
        if (!isValidTokenType(authTokenType)) {
            putError(result, AccountManager.ERROR_CODE_BAD_REQUEST,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("invalid authTokenType.").toString());
            return result;
        }
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("not granted needs permission.")
                            .toString());
            return result;
        }
        if (TextUtils.isEmpty(packageName)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] " +
                            "can not calculate to certificate fingerprint. caller package:" + packageName);
            return result;
        }
        String fingerprint = PackageSignatureHelper.getSignatureHash(context, packageName);
        if (TextUtils.isEmpty(fingerprint)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] can not calculate to certificate fingerprint. caller package:" + packageName);
            return result;
        }
        // Marks the request as still in progress before the blocking status call, as addAccount
        // does.
        response.onRequestContinued();
        checkAvailability(fingerprint, new RequestBuilder.ResultCallback<StatusResponse, StatusErrorResponse>() {
            @Override
            public void onSuccess(@NonNull StatusResponse statusResponse) {
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] success. " +
                        "asIdP:" + statusResponse.asIdp +
                        " asRP:" + statusResponse.asRp + " target:" + packageName);
                // dispatchAuthToken returns either a token bundle or an error bundle; both are
                // sent through onResult, so token-level errors reach the caller as error keys
                // inside a result.
                response.onResult(dispatchAuthToken(response, authTokenType, account, options));
            }

            @Override
            public void onFailure(@NonNull ApiResponse.ErrorResponse2 errorResponse2) {
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] failure");
                ApiResults.ExceptionError payload = (ApiResults.ExceptionError) errorResponse2.payload;
                Throwable e = payload.exception;
                Logger.logException(logTag, e);
                // Unlike addAccount, every outcome of the check here is reported through response
                // rather than in a bundle.
                response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                        "[Authenticator] [CheckAvailabilityAppApi] " + e.getMessage());
            }

            @Override
            public void onError(@NonNull StatusErrorResponse statusErrorResponse) {
                ApiResults.HttpError payload = (ApiResults.HttpError) statusErrorResponse.payload;
                int statusCode = payload.statusCode;
                String message = "HTTP status code:" + statusCode +
                        "body:" + payload.body +
                        " target:" + packageName;
                Logger.logVerbose(logTag, "[Authenticator] [CheckAvailabilityAppApi] error " + message);
                // Same split as in addAccount: 500 and above is remote, any other HTTP error is an
                // unsupported operation.
                if (statusCode >= 500) {
                    response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION,
                            "[Authenticator] [CheckAvailabilityAppApi] " + message);
                } else {
                    response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                            "[Authenticator] [CheckAvailabilityAppApi] " + message);
                }
            }
        });
        // Null tells the framework the answer has been, or will be, delivered through response.
        return null;
    }

    @Override
    @RequiresPermission("android.permission.MANAGE_ACCOUNTS")
    public Bundle updateCredentials(final AccountAuthenticatorResponse response,
                                    final Account account,
                                    final String authTokenType,
                                    final Bundle options) {
        Logger.logVerbose(logTag, new StringBuilder()
                .append("[Authenticator] [updateCredentials] ")
                .append("start").toString());
        // Only options with remove_account set to true trigger removal; otherwise the method
        // returns null without calling response.
        if (options != null && options.getBoolean("remove_account", false)) {
            AccountRepository repository = new AccountRepository(context);
            repository.removeAccount(account, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(@NonNull Boolean aBoolean) {
                    // Success and failure both reply with an empty bundle, so the caller is not
                    // told whether the account was removed.
                    response.onResult(new Bundle());
                }

                @Override
                public void onFailure(@NonNull Throwable throwable) {
                    response.onResult(new Bundle());
                }
            });
        }
        return null;
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response,
                              final Account account,
                              final String[] features) {
        return null;
    }

    /**
     * Sends each of the three supported token types to its builder; any other type, normally
     * rejected earlier by isValidTokenType, gets an unsupported-operation error bundle. Only the
     * ID-token path uses response and options.
     */
    @NonNull
    public final Bundle dispatchAuthToken(@NonNull final AccountAuthenticatorResponse response,
                                          @NonNull final String authTokenType,
                                          @NonNull final Account account,
                                          final Bundle options) {
        if ("authTokenType_loginHint".equals(authTokenType)) {
            return getLoginHintToken(account);
        } else if ("authTokenType_thumbprint".equals(authTokenType)) {
            return getThumbprintToken(account);
        } else if ("authTokenType_idToken".equals(authTokenType)) {
            return getIdToken(response, account, options);
        }
        return unknownTokenType();
    }

    /**
     * Must list the same types as dispatchAuthToken: a type added to only one of them is either
     * rejected early or ends up in unknownTokenType.
     */
    public final boolean isValidTokenType(@NonNull String authTokenType) {
        return "authTokenType_loginHint".equals(authTokenType) ||
                "authTokenType_thumbprint".equals(authTokenType) ||
                "authTokenType_idToken".equals(authTokenType);
    }

    @NonNull
    public final Bundle unknownTokenType() {
        final Bundle result = new Bundle();
        putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "unknown authTokenType.");
        return result;
    }

    /**
     * Decrypts the stored login hint with the key store's private key and returns it as the auth
     * token. Key-loading errors map to UNSUPPORTED_OPERATION, while a missing key or an
     * undecryptable or empty hint maps to BAD_ARGUMENTS.
     */
    @NonNull
    public final Bundle getLoginHintToken(@NonNull Account account) {
        final Bundle result = new Bundle();
        // Repeats getAuthToken's permission check, so a direct call through dispatchAuthToken is
        // checked too.
        if (!PermissionChecker.isGranted(context)) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("not granted needs permission.")
                            .toString());
            return result;
        }
        KeyPairHolder holder;
        try {
            // loadKeyStore must run before getKeyPair; a new repository is built on each call, so
            // nothing is cached between requests.
            KeyStoreRepository repository = new KeyStoreRepository();
            repository.loadKeyStore();
            holder = repository.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException |
                IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (holder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Missing key.").toString());
            return result;
        }
        AccountRepository repository = new AccountRepository(context);
        String loginHint;
        try {
            // Decryption errors and malformed Base64, rethrown by peekLoginHint as
            // IllegalArgumentException, both become BAD_ARGUMENTS; a hint never stored gives null,
            // which the check below catches.
            loginHint = repository.peekLoginHint(account, holder.getPrivateKey());
        } catch (IllegalArgumentException | IllegalBlockSizeException | InvalidKeyException | BadPaddingException e) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    "[Authenticator] [GetAuthToken] Can not decrypt login_hint. cause, " + e.getMessage());
            return result;
        }
        if (TextUtils.isEmpty(loginHint)) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Empty login_hint.").toString());
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, loginHint);
        return result;
    }

    /**
     * Returns the thumbprint JwkConverter computes from the stored RSA public key as the auth
     * token; it needs no stored account data, only the key pair.
     */
    @NonNull
    public final Bundle getThumbprintToken(@NonNull Account account) {
        final Bundle result = new Bundle();
        KeyPairHolder holder;
        try {
            KeyStoreRepository repository = new KeyStoreRepository();
            repository.loadKeyStore();
            holder = repository.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException |
                IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (holder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Missing key.").toString());
            return result;
        }
        RSAPublicKey publicKey = holder.getPublicKey();
        JwkConverter converter = new JwkConverter();
        String thumbprint;
        try {
            // A JSONException while building the key's JSON form is logged in full, but only a
            // generic message is returned to the caller.
            thumbprint = converter.thumbprintOf(publicKey);
        } catch (JSONException e) {
            Logger.logError(logTag, "[Authenticator] [GetAuthToken] " + e.getMessage(), e);
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Can not generate thumbprint.").toString());
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, thumbprint);
        return result;
    }

    /**
     * Needs both aud and nonce in options. It then either returns an intent to the fingerprint
     * screen, when touch-id is requested and fingerprint support is available, or signs an ID
     * token right away with the stored key pair.
     */
    @NonNull
    public final Bundle getIdToken(@NonNull AccountAuthenticatorResponse response, @NonNull Account account, @NonNull Bundle options) {
        final Bundle result = new Bundle();
        String amrString = options.getString("amrValues");
        String audience = options.getString("audience");
        String nonce = options.getString("nonce");
        if (TextUtils.isEmpty(audience) || TextUtils.isEmpty(nonce)) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("\"aud\" or \"nonce\" is null.").toString());
            return result;
        }
        KeyPairHolder holder;
        try {
            KeyStoreRepository repository = new KeyStoreRepository();
            repository.loadKeyStore();
            holder = repository.getKeyPair();
        } catch (IllegalStateException | KeyStoreException | CertificateException |
                IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            putError(result, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "[Authenticator] [GetAuthToken] " + e.getMessage());
            return result;
        }
        if (holder == null) {
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Missing key.").toString());
            return result;
        }
        // Key loading and presence are checked first, so the fingerprint screen is reached only
        // when a key exists; the nonce is stored as the one-time token before the intent is built.
        if (!TextUtils.isEmpty(amrString) && isTouchIdAmr(amrString)) {
            SessionPrefs prefs = new SessionPrefs(context);
            prefs.setOneTimeToken(nonce);
            Intent intent = RSOFingerprintActivity.createIntent(context, account, audience, nonce, nonce, response);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }
        IdTokenCodec codec = new IdTokenCodec();
        String serialize;
        try {
            // The payload is built from the public key, a null second argument, the caller's
            // audience, a fixed self-issued URI string and the nonce; it is signed with the
            // private key under the default header and then serialized.
            serialize = codec.sign(codec.createDefaultHeader(),
                    codec.createPayload(holder.getPublicKey(), null, audience, "https://self-issued.me", nonce),
                    holder.getPrivateKey()).serialize();
        } catch (JSONException | IllegalArgumentException | NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.logError(logTag, "[Authenticator] [GetAuthToken] " + e.getMessage(), e);
            putError(result, AccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    new StringBuilder()
                            .append("[Authenticator] [GetAuthToken] ")
                            .append("Can not generate IdToken.").toString());
            return result;
        }
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_AUTHTOKEN, serialize);
        return result;
    }

    /**
     * Needs the marker inside the AMR string and usable fingerprint support; contains matches any
     * substring, so the marker may sit among other values in the same string.
     */
    public final boolean isTouchIdAmr(String amrString) {
        return !TextUtils.isEmpty(amrString) && amrString.contains("urn:recruit:amr:touchid")
                && FingerprintHelper.isFingerprintAvailable(context);
    }

    /**
     * Posts to the main-thread handler because a toast needs a looper thread, and the toast text
     * is fixed when the call is made.
     */
    public final void showToast(@NonNull final CharSequence message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a status request to the app-check URI carrying the certificate fingerprint, default
     * headers and the configured read and connect timeouts. The call blocks the current thread
     * until the request finishes.
     */
    public final void checkAvailability(@NonNull String certificateFingerprint,
                                        @NonNull RequestBuilder.ResultCallback<StatusResponse, StatusErrorResponse> callback) {
        OidcUriBuilder builder = new OidcUriBuilder();
        String appCheckUri = builder.getAppCheckUri().toString();

        RequestBuilder.DefaultHeaderProvider provider = new RequestBuilder.DefaultHeaderProvider();

        FingerprintParams fp = FingerprintParams
                .builder()
                .setCertificateFingerprint(certificateFingerprint)
                .build();

        // The request runs synchronously; its result is dispatched to the callback by type.
        ApiResponse response = new StatusRequest(appCheckUri)
                .setListener(fp)
                .setHeaderProvider(provider)
                .setReadTimeout(AppConfig.getInstance().getReadTimeout())
                .setConnectTimeout(AppConfig.getInstance().getConnectTimeout())
                .execute();

        // A response of none of the three types reaches no callback, leaving the caller's result
        // bundle as it was.
        if (response instanceof ApiResponse.ErrorResponse2) {
            callback.onFailure((ApiResponse.ErrorResponse2) response);
        } else if (response instanceof StatusErrorResponse) {
            callback.onError((StatusErrorResponse) response);
        } else if (response instanceof StatusResponse) {
            callback.onSuccess((StatusResponse) response);
        }
    }

    /**
     * Sets the two standard error keys; AccountManager treats a result bundle holding
     * KEY_ERROR_CODE as a failure.
     */
    public final void putError(@NonNull Bundle result, int code, @NonNull String message) {
        result.putInt(AccountManager.KEY_ERROR_CODE, code);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, message);
    }

    /**
     * Value types pairing an AccountManager error code with a message, and wrapping a result
     * Bundle.
     */
    public static class Result {
        /**
         * エラー内容をラップ
         */
        public static class Error {
            public static class Code {
                /*
                 * @see AccountManager#KEY_ERROR_CODE
                 */
                @Retention(RetentionPolicy.SOURCE)
                public @interface Define {
                }

                /**
                 * Maps each listed AccountManager error code to its constant's name; any other
                 * code, for example 0, gives an empty string.
                 */
                @NonNull
                public static String getErrorName(@Define int errorCode) {
                    switch (errorCode) {
                        case AccountManager.ERROR_CODE_REMOTE_EXCEPTION:
                            return "AccountManager.ERROR_CODE_REMOTE_EXCEPTION";
                        case AccountManager.ERROR_CODE_NETWORK_ERROR:
                            return "AccountManager.ERROR_CODE_NETWORK_ERROR";
                        case AccountManager.ERROR_CODE_CANCELED:
                            return "AccountManager.ERROR_CODE_CANCELED";
                        case AccountManager.ERROR_CODE_INVALID_RESPONSE:
                            return "AccountManager.ERROR_CODE_INVALID_RESPONSE";
                        case AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION:
                            return "AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION";
                        case AccountManager.ERROR_CODE_BAD_ARGUMENTS:
                            return "AccountManager.ERROR_CODE_BAD_ARGUMENTS";
                        case AccountManager.ERROR_CODE_BAD_REQUEST:
                            return "AccountManager.ERROR_CODE_BAD_REQUEST";
                        case AccountManager.ERROR_CODE_BAD_AUTHENTICATION:
                            return "AccountManager.ERROR_CODE_BAD_AUTHENTICATION";
                    }
                    return "";
                }
            }

            @Code.Define
            public final int code;
            @NonNull
            public final String message;

            public Error(@Code.Define int code, @NonNull String message) {
                this.code = code;
                this.message = message;
            }
        }

        /**
         * Bundleをラップ
         */
        public static class ResultBundle {
            @NonNull
            public final Bundle bundle;

            public ResultBundle(@NonNull Bundle bundle) {
                this.bundle = bundle;
            }
        }


    }
}
