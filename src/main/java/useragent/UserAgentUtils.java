package useragent;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The User-Agent the app sends to its servers: the platform's HTTP agent followed by the app's
 * package name and version name.
 */
public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent", "");
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        String app = context.getPackageName() + "/" + (version == null ? "" : version);
        return agent.isEmpty() ? app : agent + " " + app;
    }

    public static String getUserAgentString(Context context) {
        return getUserAgent(context);
    }
}
