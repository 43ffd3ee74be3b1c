package app.common.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.activity.JalanMainFlutterActivity;

/**
 * Hands a tapped push to the app's running main screen, whose onNewIntent routes intents that carry
 * a "push_id" (JalanFlutterActivity.onNewIntent -> NotificationRouter).
 */
public final class IntentDispatcher {

    private IntentDispatcher() {
    }

    /**
     * Starts the intent on the main screen when one is alive, keeping the intent's own flags and
     * adding CLEAR_TOP and SINGLE_TOP so that screen receives it instead of a new one. Returns false,
     * starting nothing, when no main screen is alive.
     */
    public static boolean dispatchToRunningActivity(Context context, Intent intent) {
        JalanApplication application = (JalanApplication) context.getApplicationContext();
        for (Activity activity : application.bootstrap.callbacks.states.keySet()) {
            if (activity instanceof JalanMainFlutterActivity && !activity.isFinishing()) {
                intent.setClass(context, JalanMainFlutterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
