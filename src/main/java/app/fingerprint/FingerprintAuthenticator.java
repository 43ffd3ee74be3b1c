/*
 * Runs one fingerprint check and answers an account authenticator request with an ID token signed
 * by a key-store key. attachView reads the launching intent, checks its one-time token against the
 * stored one, keeps the account, audience, nonce and response, and loads the key store. onResume
 * then starts listening, and the fingerprint callbacks drive the view. On success a signed token
 * goes into a result Bundle and the view is dismissed. finishError records an error and dismisses
 * instead, and sendResult later sends the result or the error. Once detachView clears the view,
 * each step returns early.
 */
package app.fingerprint;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;

import jp.co.prilelor.ridsso.R;
import sso.authenticator.SsoAuthenticator;

import keystore.KeyPairHolder;
import keystore.KeyStoreRepository;

import app.util2.FingerprintHelper;

import jwt.IdToken;
import jwt.IdTokenCodec;

import auth.session.SessionPrefs;

import sso.authenticator.BundleHolder;

import org.json.JSONException;

import static oidc.Logger.logError;
import static oidc.Logger.logVerbose;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator {

    public static final String TAG = "a";

    @Nullable
    public FingerprintView view;
    @NonNull
    public FingerprintManager fingerprintManager;
    /**
     * Non-null only while a scan runs: startListening sets it and stopListening cancels and clears
     * it.
     */
    public CancellationSignal cancellationSignal;
    @NonNull
    public final KeyStoreRepository keyStoreManager;
    public String audience;
    public String nonce;
    @NonNull
    public final SessionPrefs oneTimeTokenStore;
    /**
     * Saved in onSaveState because attachView clears the stored token on first use, so repeating
     * the check after recreation would always fail.
     */
    public boolean oneTimeTokenValid;
    @NonNull
    public final IdTokenCodec idTokenCreator;

    // for finish
    public Account account;
    public AccountAuthenticatorResponse response;
    /**
     * Stays null until finishSuccess builds a Bundle; sendResult sends it ahead of error when it
     * is set.
     */
    @Nullable
    public BundleHolder result;
    /**
     * Code 4 is the default sent by sendResult when the view is dismissed without a success or an
     * explicit finishError.
     */
    @NonNull
    public SsoAuthenticator.Result.Error error =
            new SsoAuthenticator.Result.Error(4, "[Fingerprint] canceled");

    public FingerprintAuthenticator(@NonNull Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        keyStoreManager = new KeyStoreRepository();
        oneTimeTokenStore = new SessionPrefs(context.getApplicationContext());
        idTokenCreator = new IdTokenCodec();
    }

    /**
     * for {@link FingerprintManager#authenticate(FingerprintManager.CryptoObject, CancellationSignal, int, FingerprintManager.AuthenticationCallback, Handler)}
     */
    public final FingerprintManager.AuthenticationCallback createAuthCallback() {
        // Every callback returns early if the view has been detached, so no UI or result work
        // follows a detach.
        return new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(final int errMsgId, final CharSequence errString) {
                if (isViewNull()) {
                    return;
                }
                // This callback reports a final error, and when the message's hide runnable runs,
                // the flow still finishes by building a token without an amr value.
                view.showError(
                        errString,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isViewNull()) {
                                    return;
                                }
                                finishSuccess(createIdToken(null));
                            }
                        }
                );
            }

            @Override
            public void onAuthenticationFailed() {
                if (isViewNull()) {
                    return;
                }
                // A rejected finger does not end the scan, so only a message is shown and no
                // runnable is passed.
                final String errorMessage = view.getContext().getString(R.string.fingerprint_failed);
                view.showError(errorMessage, null);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, final CharSequence helpString) {
                if (isViewNull()) {
                    return;
                }
                view.showError(helpString, null);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (isViewNull()) {
                    return;
                }
                final String message = view.getContext().getString(R.string.fingerprint_succeeded);
                view.showSuccess(
                        message,
                        new Runnable() {
                            @Override
                            public void run() {
                                if (isViewNull()) {
                                    return;
                                }
                                // Only this path puts a fingerprint amr value into the token; the
                                // other paths pass null.
                                finishSuccess(createIdToken("urn:recruit:amr:touchid"));
                            }
                        });
            }
        };
    }

    @Nullable
    public final String createIdToken(@Nullable String amr) {
        final KeyPairHolder keyPairHolder;
        try {
            keyPairHolder = keyStoreManager.getKeyPair();
        } catch (IllegalStateException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            logError(TAG, "[Fingerprint] " + e.getMessage(), e);
            return null;
        }
        if (keyPairHolder == null) {
            return null;
        }

        try {
            // Builds the default header, then a payload from the public key, the amr, audience, a
            // fixed issuer string and nonce, signs it with the private key and serializes it.
            final IdToken.JwtHeader header = idTokenCreator.createDefaultHeader();
            final IdToken.IdTokenPayload rawIdToken = idTokenCreator.createPayload(
                    keyPairHolder.getPublicKey(),
                    Collections.singletonList(amr),
                    audience,
                    "https://self-issued.me",
                    nonce
            );
            return idTokenCreator.sign(header, rawIdToken, keyPairHolder.getPrivateKey()).serialize();
        } catch (JSONException | IllegalArgumentException | NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            logError(TAG, "[Fingerprint] " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sends the Bundle when a result exists, otherwise the stored error code and message. Clearing
     * response afterwards makes any later call do nothing.
     */
    public void sendResult() {
        if (response == null) {
            return;
        }
        if (result != null) {
            response.onResult(result.bundle);
        } else {
            response.onError(error.code, error.message);
        }
        response = null;
    }

    /**
     * Only records the error and dismisses the view; the response itself is answered by
     * sendResult. With no view attached, the error is not recorded.
     */
    public final void finishError(int error, @NonNull String message) {
        logVerbose(TAG, "[Fingerprint] finishError.");
        if (isViewNull()) {
            return;
        }
        this.error = new SsoAuthenticator.Result.Error(error, "[Fingerprint] " + message);
        view.dismiss();
    }

    public final void finishSuccess(@Nullable String idToken) {
        logVerbose(TAG, "[Fingerprint] finishSuccess.");
        if (isViewNull()) {
            return;
        }

        // A null or empty token, such as one from a failed createIdToken, ends with error 6
        // instead of a result.
        if (TextUtils.isEmpty(idToken)) {
            finishError(6, "Can not create ID Token.");
            return;
        }
        final Bundle data = new Bundle();
        data.putString(
                AccountManager.KEY_ACCOUNT_TYPE,
                "jp.co.solnevan"
        );
        // Relies on account having been set by a successful attachView.
        data.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        data.putString(AccountManager.KEY_AUTHTOKEN, idToken);

        result = new BundleHolder(data);
        view.dismiss();
    }

    public final boolean isViewNull() {
        if (view == null) {
            logVerbose(TAG, "[Fingerprint] view is null.");
            return true;
        }
        return false;
    }

    public void authenticateWithoutFingerprint() {
        finishSuccess(createIdToken(null));
    }

    public void proceedWithoutFingerprint() {
        finishSuccess(createIdToken(null));
    }

    public void onPause() {
        stopListening();
    }

    public void onResume() {
        startListening();
    }

    /**
     * Keeps the one-time token check across recreation; attachView reads it back under the same
     * key.
     */
    public void onSaveState(Bundle outState) {
        outState.putBoolean("validateOneTimeToken", oneTimeTokenValid);
    }

    /**
     * Order matters: the token check comes first, then the parameter check, and only after both
     * are fields stored, the request marked as continued and the key store loaded.
     */
    public void attachView(@NonNull final FingerprintView view, @Nullable final Bundle savedState) {
        this.view = view;
        Intent intent = view.getActivity().getIntent();
        final Account account = intent.getParcelableExtra("loginAccount");
        final String audience = intent.getStringExtra("audience");
        final String nonce = intent.getStringExtra("nonce");
        final String a = intent.getStringExtra("oneTimeToken");
        final AccountAuthenticatorResponse response = intent.getParcelableExtra("authenticatorResponse");

        // check one time token
        String e = oneTimeTokenStore.getOneTimeToken();
        // Cleared before comparing, so the stored token can be used only once, even when the check
        // fails.
        oneTimeTokenStore.clearOneTimeToken();
        if (savedState != null) {
            oneTimeTokenValid = savedState.getBoolean("validateOneTimeToken", false);
        } else {
            // Example: intent token "k1" and stored "k1" give true; an empty stored token or "k2"
            // gives false and leads to error 4.
            oneTimeTokenValid = !TextUtils.isEmpty(a) && !TextUtils.isEmpty(e) && e.equals(a);
        }
        logVerbose(TAG, "[Fingerprint] validateOneTimeToken:" + oneTimeTokenValid);
        if (!oneTimeTokenValid) {
            finishError(4, "WTF.");
            return;
        }

        // Any missing account, audience, nonce or response ends with error 7 before any field is
        // stored.
        if (account == null || TextUtils.isEmpty(audience) || TextUtils.isEmpty(nonce) || response == null) {
            finishError(7, "Must set needs parameter");
            return;
        }
        this.account = account;
        this.audience = audience;
        this.nonce = nonce;
        this.response = response;
        // Tells the AccountManager caller that the answer will come later through this response.
        response.onRequestContinued();

        view.showAuthenticating();
        try {
            // Loaded here so that startListening can ask whether the key pair exists.
            keyStoreManager.loadKeyStore();
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e1) {
            finishError(6, e1.getMessage());
        }

    }

    public void detachView() {
        view = null;
    }

    /**
     * Checks in order: the view is present, then the key pair exists (otherwise error 6), then
     * whether fingerprint can be used. When it cannot, a token without amr is issued straight
     * away.
     */
    public final void startListening() {
        logVerbose(TAG, "startListeningFingerprint.");
        if (isViewNull()) {
            return;
        }

        try {
            if (!keyStoreManager.containsKeyPair()) {
                logVerbose(TAG, "[Fingerprint] " + "Not available create IdToken. Cause, not exist key.");
                finishError(6, "Not available create IdToken. Cause, not exist key.");
                return;
            }
        } catch (IllegalStateException | KeyStoreException e) {
            logError(TAG, "[Fingerprint] " + e.getMessage(), e);
            finishError(6, e.getMessage());
            return;
        }

        if (!FingerprintHelper.isFingerprintAvailable(view.getContext())) {
            logVerbose(TAG, "[Fingerprint] Not available create IdToken. Cause, not available fingerprint authentication.");
            finishSuccess(createIdToken(null));
            return;
        }

        cancellationSignal = new CancellationSignal();
        // Passes no crypto object, flags 0 and a null handler, so the framework delivers callbacks
        // on the main looper.
        fingerprintManager.authenticate(null, cancellationSignal, 0, createAuthCallback(), null);
    }

    public final void stopListening() {
        logVerbose(TAG, "[Fingerprint] stopListeningFingerprint");
        // Safe to call repeatedly, since a cleared signal makes later calls return early.
        if (cancellationSignal == null) {
            return;
        }
        cancellationSignal.cancel();
        cancellationSignal = null;
    }


}
