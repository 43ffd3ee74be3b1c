/*
 * Holds one Bundle in a final field so it travels as one object.
 */
package sso.authenticator;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class BundleHolder {
    @NonNull
    public final Bundle bundle;

    public BundleHolder(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }
}
