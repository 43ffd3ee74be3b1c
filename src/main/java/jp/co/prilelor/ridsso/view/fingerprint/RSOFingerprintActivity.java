/*
 * Shows the fingerprint screen and acts as the FingerprintView for a FingerprintAuthenticator
 * presenter that holds the authentication logic. Callers start it with the intent from
 * createIntent, which carries the account, audience, nonce, one-time token and authenticator
 * response as extras. onCreate builds the presenter and attaches this view, and the lifecycle
 * callbacks forward pause, resume, state saving and teardown to it. Each call to finish, including
 * the one made by dismiss, first asks the presenter to send its result.
 */
package jp.co.prilelor.ridsso.view.fingerprint;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.prilelor.ridsso.R;

import app.fingerprint.FingerprintAuthenticator;
import app.fingerprint.FingerprintView;
import oidc.Logger;

@SuppressLint("Registered")
@TargetApi(23)
public class RSOFingerprintActivity extends AppCompatActivity implements FingerprintView {
    public static final String TAG = "RSOFingerprintActivity";
    public FingerprintAuthenticator presenter;
    public TextView statusView;

    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull Account loginAccount,
                                      @NonNull String audience,
                                      @NonNull String nonce,
                                      @NonNull String token,
                                      @NonNull AccountAuthenticatorResponse authenticatorResponse) {
        Intent intent = new Intent(context, RSOFingerprintActivity.class);
        intent.putExtra("loginAccount", loginAccount)
                .putExtra("audience", audience)
                .putExtra("nonce", nonce)
                .putExtra("oneTimeToken", token)
                .putExtra("authenticatorResponse", authenticatorResponse);
        return intent;
    }

    @Override
    public void showAuthenticating() {
        setTitle(R.string.fingerprint_title);
        // Looked up here rather than in onCreate, so statusView stays null, and showError and
        // showSuccess do nothing, until the presenter calls showAuthenticating.
        statusView = findViewById(R.id.status_text);
        final Button button = findViewById(R.id.action_button);
        // A layout without this button just gets no click path to authenticateWithoutFingerprint.
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button finishes through authenticateWithoutFingerprint, while back press
                    // uses proceedWithoutFingerprint.
                    presenter.authenticateWithoutFingerprint();
                }
            });
        }
    }

    @Override
    public void showError(@NonNull CharSequence text, @Nullable Runnable callback) {
        // Without a status view the message is dropped and any callback is never run.
        if (statusView != null) {
            statusView.setText(text);
            statusView.setTextColor(getColor(R.color.error_text));
            if (callback != null) {
                // Queued on the view's message queue to run 1500 ms later on the UI thread; a null
                // callback only updates the text.
                statusView.postDelayed(callback, 1500);
            }
        }
    }

    @Override
    public void showSuccess(@NonNull CharSequence text, @NonNull Runnable callback) {
        if (statusView != null) {
            statusView.setText(text);
            statusView.setTextColor(getColor(R.color.success_text));
            // Unlike showError, a callback is required here, and it also fires 1500 ms after the
            // message appears.
            statusView.postDelayed(callback, 1500);
        }
    }

    @NonNull
    @Override
    public Activity getActivity() {
        // Gives the presenter the activity itself, whereas getContext below hands out the
        // application context.
        return this;
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void finish() {
        Logger.logVerbose(TAG, "call finish.");
        // The result is sent before super.finish; because dismiss and back press both reach this
        // method, sendResult runs on each of those exits.
        presenter.sendResult();
        super.finish();
    }

    @NonNull
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onBackPressed() {
        Logger.logVerbose(TAG, "call onBackPressed.");
        // Activity.onBackPressed normally calls finish(), so sendResult also runs after
        // proceedWithoutFingerprint.
        presenter.proceedWithoutFingerprint();
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logVerbose(TAG, "call onCreate.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        // A new presenter is built on every onCreate with the application context, and
        // savedInstanceState is passed on as is, null on a first launch.
        presenter = new FingerprintAuthenticator(getApplicationContext());
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger.logVerbose(TAG, "call onDestroy.");
        super.onDestroy();
        // The presenter is detached only after the framework's own teardown has run.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        Logger.logVerbose(TAG, "call onPause.");
        super.onPause();
        // Pause and resume reach the presenter after the framework callbacks have completed.
        presenter.onPause();
    }

    @Override
    public void onResume() {
        Logger.logVerbose(TAG, "call onResume.");
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes into the same bundle that onCreate later receives and hands back to
        // attachView after recreation.
        presenter.onSaveState(outState);
    }

    @Override
    public void onStart() {
        Logger.logVerbose(TAG, "call onStart.");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logVerbose(TAG, "call onStop.");
        super.onStop();
    }
}
