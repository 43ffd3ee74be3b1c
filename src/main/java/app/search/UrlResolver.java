/*
 * Builds full URLs by joining a base chosen at call time with a path, or swaps between the two
 * fixed hosts inside an existing URL. Callers pass the preference keys in, so the same methods
 * serve several settings, and no state is kept between calls.
 */
package app.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.regex.Pattern;

import app.net.NetworkUtils;

/**
 * When NetworkUtils.isConnected is true, values come from preferences or the d1 host. With a
 * null context or when it is false, the fixed www host is used.
 */
public final class UrlResolver {
    /**
     * Prefix and extension are read only when connected; otherwise the path comes back unchanged.
     */
    public static String resolveUrl(Context context, String path, String prefixKey, String extensionKey) {
        String prefix = "";
        if (context != null && NetworkUtils.isConnected(context)) {
            // A missing prefix key gives an empty prefix.
            prefix = PreferenceManager.getDefaultSharedPreferences(context).getString(prefixKey, "");
        }
        if (context != null && NetworkUtils.isConnected(context)) {
            String extension = PreferenceManager.getDefaultSharedPreferences(context).getString(extensionKey, null);
            if (TextUtils.isEmpty(extension)) {
                return prefix + path;
            }
            // Keep the file name up to its dot, drop the directory and the old extension
            String replaced = Pattern.compile(".+/([^.]*\\.)[^.]*").matcher(path).replaceAll("$1") + extension;
            return prefix + replaced;
        }
        return prefix + path;
    }

    public static String getBaseUrl(Context context, String overrideKey, String defaultKey) {
        String baseUrl;
        if (context == null || !NetworkUtils.isConnected(context)) {
            baseUrl = "https://www.travel.example/";
        } else {
            baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(defaultKey, null);
            String overrideUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(overrideKey, null);
            if (!TextUtils.isEmpty(overrideUrl)) {
                baseUrl = overrideUrl;
            }
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://www.d1.travel.example/";
            }
        }
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    public static String toggleDomain(Context context, String url) {
        if (NetworkUtils.isConnected(context)) {
            // Neither host string contains the other, so each replace leaves a URL already on the
            // target host unchanged.
            return url.replace("www.travel.example", "www.d1.travel.example");
        }
        return url.replace("www.d1.travel.example", "www.travel.example");
    }

    public static String resolvePath(Context context, String path) {
        return resolveDebugUrl(context, path, null);
    }

    public static String resolveSiteUrl(Context context, String path) {
        return resolveSiteUrlWithBase(context, path, "");
    }

    /**
     * A non-empty baseUrl is used exactly as given, with no slash added between it and the path.
     */
    public static String resolveSiteUrlWithBase(Context context, String path, String baseUrl) {
        if (context != null && NetworkUtils.isConnected(context)) {
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://www.d1.travel.example/";
            }
            return baseUrl + path;
        }
        return "https://www.travel.example/" + path;
    }

    /**
     * When connected, the base is taken from the given key first, then from
     * DebugSettingsActivity.xml_uri_default, then from the fixed fallback URL.
     */
    public static String resolveDebugUrl(Context context, String path, String key) {
        String baseUrl;
        if (context != null && NetworkUtils.isConnected(context)) {
            baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("DebugSettingsActivity.xml_uri_default", null);
            }
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "https://s3-ap-northeast-1.amazonaws.com/example-devstatic/08_test/";
            }
        } else {
            baseUrl = "https://www.travel.example/";
        }
        return baseUrl + path;
    }
}
