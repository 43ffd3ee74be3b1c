package useragent;

import android.content.Context;
import android.content.pm.PackageManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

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

    /**
     * The Apache HTTP client of the XML (JWS) API calls: a thread-safe connection manager over the
     * given schemes, sending this app's User-Agent when a context is given.
     */
    public static HttpClient createClient(Context context, HttpParams params, SchemeRegistry schemeRegistry) {
        if (context != null) {
            HttpProtocolParams.setUserAgent(params, getUserAgent(context));
        }
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    public static HttpClient create(Context context, HttpParams params, SchemeRegistry schemeRegistry) {
        return createClient(context, params, schemeRegistry);
    }

    public static HttpClient createHttpClient(Context context, HttpParams params, SchemeRegistry schemeRegistry) {
        return createClient(context, params, schemeRegistry);
    }
}
