package app.shared.main.util;

import android.app.Activity;
import android.content.Context;

import app.net.NetworkUtils;
import app.shared.main.store.SessionStore;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.util.AlertDialogFactory;

/**
 * Session checks of the launch screen.
 */
public final class SessionUtils {

    private SessionUtils() {
    }

    public static String getMemberType(SessionStore store) {
        return store == null ? null : store.getMemberType();
    }

    /**
     * A member who was logged in but whose token is gone has an expired session: the message is
     * shown (on the UI thread), the stored login is dropped and true is returned. Otherwise false.
     */
    public static boolean checkSessionExpired(final Activity activity, SessionStore store, final String message, final int iconResId) {
        if (store == null || !store.isLoggedIn() || JalanAuth.isAccessTokenAvailable(activity.getApplicationContext())) {
            return false;
        }
        store.setLoggedIn(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    AlertDialogFactory.createBuilder(activity)
                            .setIcon(iconResId)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        });
        return true;
    }

    /** The services can be reached: the device is online. */
    public static boolean checkAvailability(Context context) {
        return NetworkUtils.isConnected(context.getApplicationContext());
    }
}
