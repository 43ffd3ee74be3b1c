/*
 * Defines the screen the authenticator drives: it supplies a context and the launching activity,
 * shows the authenticating, success and error states, and dismisses itself.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.M)
public interface FingerprintView {
    @NonNull Context getContext();

    @NonNull Activity getActivity();

    /**
     * The runnable is run once the success message is done; the authenticator uses it to finish
     * with a token.
     */
    void showSuccess(@NonNull CharSequence text, @NonNull Runnable onSuccess);

    void showError(@NonNull CharSequence text, @Nullable Runnable onHideFinish);

    void showAuthenticating();

    void dismiss();
}
