// Stand-in for the jp.co.velravik androidlib's DebugUtils (not served by any registry): whether the
// app is a debuggable build.
package jp.co.velravik.rs1.androidlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugUtils {

    private DebugUtils() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
