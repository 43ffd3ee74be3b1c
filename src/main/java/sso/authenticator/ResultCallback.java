package sso.authenticator;

import androidx.annotation.NonNull;

/**
 * Receives either the result of an operation or the error it failed with.
 */
public interface ResultCallback<T> {
    void onSuccess(@NonNull T value);

    /**
     * removeAccount passes an AuthenticatorException here when removal returns false.
     */
    void onFailure(@NonNull Throwable e);
}
