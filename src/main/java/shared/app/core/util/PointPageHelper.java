/*
 * createIntent opens the point page in WebViewActivity, with the page address read from a string
 * resource as the url extra. refresh stores a flag that asks the home screen to reload.
 */
package shared.app.core.util;

import android.app.Activity;
import android.content.Intent;

import net.brisavik.android.activity.WebViewActivity;
import net.brisavik.android.util.AppPreferences;

/** The member's point page, opened in the in-app browser; after it the home screen reloads. */
public final class PointPageHelper {

    private final Activity activity;

    private PointPageHelper(Activity activity) {
        this.activity = activity;
    }

    public static PointPageHelper from(Activity activity) {
        return new PointPageHelper(activity);
    }

    public Intent createIntent() {
        return new Intent(activity, WebViewActivity.class).putExtra("url", activity.getString(2131823769));
    }

    public static void refresh(Activity activity) {
        // Goes through the application context, so the stored flag does not depend on the
        // activity.
        AppPreferences.setHomeReloadRequired(activity.getApplicationContext(), true);
    }
}
