/*
 * Rebuilds a URL with one query parameter added or replaced, keeping its scheme, authority, path
 * and fragment.
 */
package app.search;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    @NonNull
    public static String withQueryParameter(@NonNull String url, @NonNull String key, @Nullable String value) {
        try {
            final Uri uri = Uri.parse(url);

            final Map<String, String> parameters = new HashMap<>();
            for (final String parameterName : uri.getQueryParameterNames()) {
                // getQueryParameter returns the first value, so repeated keys collapse: a=1&a=2
                // keeps only a=1. HashMap order means the parameters may come out reordered.
                parameters.put(parameterName, uri.getQueryParameter(parameterName));
            }
            parameters.put(key, value);

            final Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .encodedAuthority(uri.getEncodedAuthority())
                    .encodedPath(uri.getEncodedPath())
                    .encodedFragment(uri.getEncodedFragment());
            for (final Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.build().toString();
        } catch (NullPointerException | UnsupportedOperationException e) {
            LogUtils.logErrorWithThrowable("UrlStringUtils", e.getMessage(), e);
            return url;
        }
    }
}
