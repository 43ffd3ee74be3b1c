// Stand-in for the jp.co.velravik androidlib's AppInfo (not served by any registry): the app's name
// as analytics page names start with it.
package jp.co.velravik.rs1.androidlib;

import android.content.Context;

public final class AppInfo {

    private AppInfo() {
    }

    public static String getPageName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
