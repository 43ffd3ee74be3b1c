package useragent;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The User-Agent the app sends to its servers: the platform's HTTP agent followed by the app's
 * package name and version name. Also builds the shared HTTP clients of the XML API tasks, which
 * send it when given a Context.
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
     * A thread-safe client over the given parameters and schemes; with a context its requests carry
     * the app's User-Agent.
     */
    public static HttpClient createClient(@Nullable Context context, HttpParams params, SchemeRegistry registry) {
        if (context != null) {
            HttpProtocolParams.setUserAgent(params, getUserAgent(context));
        }
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    public static HttpClient create(@Nullable Context context, HttpParams params, SchemeRegistry registry) {
        return createClient(context, params, registry);
    }

    public static HttpClient newClient(@Nullable Context context, HttpParams params, SchemeRegistry registry) {
        return createClient(context, params, registry);
    }

    public static HttpClient createHttpClient(@Nullable Context context, HttpParams params, SchemeRegistry registry) {
        return createClient(context, params, registry);
    }
}
