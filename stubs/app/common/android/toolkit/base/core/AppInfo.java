// Stand-in for an outside toolkit's AppInfo (common.android.toolkit.base.core; no registry
// serves it): only the base package, the package the app was built as.
package common.android.toolkit.base.core;

import android.content.Context;

public final class AppInfo {

    private AppInfo() {
    }

    public static String getBasePackage(Context context) {
        return context.getPackageName();
    }
}
