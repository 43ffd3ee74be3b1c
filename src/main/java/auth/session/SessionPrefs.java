/*
 * Keeps two strings, a one-time token and the last client app, under fixed keys in one named
 * preferences file. Every read, write and removal is passed to PreferencesUtils together with the
 * held Context, so the class itself stores no values between calls.
 */
package auth.session;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import app.util2.PreferencesUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SessionPrefs {

    // SSO.
    private static final String PREFERENCES_NAME = "ridssopref";

    private static final String PREFKEY_ONETIME_TOKEN = "ridsso_prefKey_oneTimeToken";

    private static final String PREFKEY_LAST_CLIENT_APP = "ridsso_prefKey_last_client_app";

    /**
     * Public and non-final, so reassigning it sends every later read, write and removal through
     * the new Context.
     */
    @NonNull
    public Context context;

    public SessionPrefs(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String getLastClientApp() {
        // Passes an empty string as the default argument of the read.
        return PreferencesUtils.getString2(context, PREFERENCES_NAME, PREFKEY_LAST_CLIENT_APP, "");
    }

    @NonNull
    public String getOneTimeToken() {
        return PreferencesUtils.getString2(context, PREFERENCES_NAME, PREFKEY_ONETIME_TOKEN, "");
    }

    public void clearLastClientApp() {
        PreferencesUtils.removePreference(context, PREFERENCES_NAME, PREFKEY_LAST_CLIENT_APP);
    }

    public void clearOneTimeToken() {
        PreferencesUtils.removePreference(context, PREFERENCES_NAME, PREFKEY_ONETIME_TOKEN);
    }

    public void setLastClientApp(@NonNull String lastClientApp) {
        PreferencesUtils.putString2(context, PREFERENCES_NAME, PREFKEY_LAST_CLIENT_APP, lastClientApp);
    }

    public void setOneTimeToken(@NonNull String token) {
        PreferencesUtils.putString2(context, PREFERENCES_NAME, PREFKEY_ONETIME_TOKEN, token);
    }

}
