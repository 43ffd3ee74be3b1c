/*
 * Builds, reads and matches URI query strings with android.net.Uri. buildUri and encodeQuery turn
 * a map into query parameters, dropping entries whose key or value is empty; getQueryParameters
 * and hasQueryParameters read a Uri back into a map holding one value per name. matchesUri checks
 * the scheme, host and optional path, then required parameter names and required values, failing
 * at the first mismatch.
 */
package app.util2;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// url 的 query query参数相关操作
public class UriUtils {

    @NonNull
    public static Uri buildUri(@NonNull String url, @NonNull Map<String, String> queryParams) {
        // An empty map returns the parsed URL unchanged, without a rebuild.
        if (queryParams.size() == 0) {
            return Uri.parse(url);
        }

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // appendQueryParameter encodes key and value and adds to any query already in the URL,
            // so a?x=1 plus {y:2} gives a?x=1&y=2.
            uriBuilder.appendQueryParameter(key, value);
        }

        return uriBuilder.build();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @NonNull
    public static Map<String, String> getQueryParameters(@NonNull Uri uri) {
        Map<String, String> out = new HashMap<>();
        Set<String> names = uri.getQueryParameterNames();
        if (names.isEmpty()) return out;

        for (String name : names) {
            // getQueryParameter returns the decoded first value, so a?t=1&t=2 maps t to 1.
            String value = uri.getQueryParameter(name);
            out.put(name, value);
        }
        return out;
    }

    @NonNull
    public static String encodeQuery(@NonNull Map<String, String> params) {
        if (params.size() == 0) return "";

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with & in the map's iteration order, so {a:1, b:"x y"} can give
            // a=1&b=x%20y.
            String key = Uri.encode(entry.getKey());
            String value = Uri.encode(entry.getValue());
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(value);
        }

        return sb.toString();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean matchesUri(
            @NonNull Uri uri,
            @NonNull String scheme,
            @NonNull String host,
            @Nullable String path,
            @Nullable Set<String> mustContainParams,
            @Nullable Map<String, String> mustMatchParams)
    {
        if (!scheme.equals(uri.getScheme())) {
            return false;
        }

        if (!host.equals(uri.getHost())) {
            return false;
        }

        // A null or empty path skips the path check, so any path matches.
        if (!TextUtils.isEmpty(path)) {
            if (!path.equals(uri.getPath())) {
                return false;
            }
        }

        // check must contain parameters
        if (mustContainParams != null) {
            // Only the presence of each name is checked here; its value may be empty.
            Set<String> uriParamKeys = uri.getQueryParameterNames();
            if (!containsAll(uriParamKeys, mustContainParams)) return false;
        }

        // check must match parameters
        if (mustMatchParams != null) {
            if (!hasQueryParameters(uri, mustMatchParams)) return false;
        }

        return true;
    }

    public static boolean containsAll(
            @NonNull Set<String> urlParamKeys,
            @NonNull Set<String> mustContains
    ) {
        return urlParamKeys.containsAll(mustContains);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean hasQueryParameters(
            @NonNull Uri baseUri,
            @NonNull Map<String, String> params
    ) {
        final Map<String, String> uriParams = getQueryParameters(baseUri);
        for (String key : params.keySet()) {
            String expected = params.get(key);
            String actual = uriParams.get(key);
            // A required entry with an empty expected value always fails, and the value comparison
            // is exact and case-sensitive.
            if (TextUtils.isEmpty(expected)) return false;
            if (TextUtils.isEmpty(actual)) return false;
            if (!TextUtils.equals(expected, actual)) return false;
        }

        return true;
    }
}
