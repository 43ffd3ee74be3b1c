package app.shared.main.store;

import android.content.Context;

import net.brisavik.android.util.AppPreferences;

/**
 * The login session as the app last recorded it: whether a member was logged in, and the
 * member type.
 */
public final class SessionStore {

    private final Context context;

    public SessionStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isLoggedIn() {
        return AppPreferences.isLoggedIn(context);
    }

    public String getMemberType() {
        return AppPreferences.getMemberType(context);
    }

    public void setLoggedIn(boolean loggedIn) {
        AppPreferences.setLoggedIn(context, loggedIn);
    }
}
