/*
 * Follows an HTTP redirect chain one hop per AsyncTask and tells a RedirectListener when a hop's
 * Location starts with a wanted prefix. checkRedirect and checkRedirectAgainstList call
 * onStartLoading on the caller's thread. Each RedirectTask then fetches its URL without following
 * redirects and takes Location from a 302, 303 or 307 response. In onPostExecute it reports
 * onFinished, starts the next hop, or reports onFailed when no location came back. The other
 * helpers rebuild a redirect_url parameter and load prefix lists from settings JSON, with resource
 * arrays as the fallback.
 */
package app.search;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.RedirectStrategy;

import org.apache.http.client.methods.HttpGet;

import org.apache.http.client.methods.HttpUriRequest;

import org.apache.http.impl.client.AbstractHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;

import com.google.gson.Gson;

import net.brisavik.android.R;

import org.apache.http.protocol.HttpContext;

import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpRequest;

import org.apache.http.HttpResponse;

public final class RedirectHelper
{
    /**
     * Callbacks after onStartLoading come from onPostExecute on the main thread, and at most one
     * of onFinished or onFailed ends a chain.
     */
    public interface RedirectListener
    {
        void onStartLoading();

        void onFinished();

        void onFailed();
    }

    public static void checkRedirect(String originalUrl, String currentUrl, String targetPrefix,
            RedirectListener listener)
    {
        // onStartLoading is called synchronously, before the first request is queued.
        listener.onStartLoading();
        // Tasks run on the shared thread pool, so separate chains can run at the same time.
        new RedirectTask(originalUrl, currentUrl, targetPrefix, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void checkRedirectAgainstList(String originalUrl, String currentUrl,
            ArrayList<String> targetPrefixes, RedirectListener listener)
    {
        listener.onStartLoading();
        new RedirectTask(originalUrl, currentUrl, targetPrefixes, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static String buildRedirectUrl(Context context, @NonNull String url)
    {
        Uri uri = Uri.parse(url);
        String redirectUrl = uri.getQueryParameter("redirect_url");
        // url must carry a redirect_url parameter, because a null value makes Uri.parse throw.
        Uri redirectUri = Uri.parse(redirectUrl);
        // If the target already has a query, the sc_ap_query resource text is appended; otherwise
        // ?sc_vid=&sc_ap=1 starts a new query with an empty sc_vid.
        redirectUrl = !TextUtils.isEmpty(redirectUri.getQuery()) ? redirectUrl +
                context.getString(R.string.sc_ap_query) : redirectUrl + "?sc_vid=&sc_ap=1";
        // The outer URL keeps its scheme, authority, path and fragment, but its query is rebuilt
        // with only redirect_url, which appendQueryParameter percent-encodes; any other outer
        // parameters are dropped.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme())
                .encodedAuthority(uri.getAuthority())
                .encodedPath(uri.getPath())
                .encodedFragment(uri.getFragment());
        builder.appendQueryParameter("redirect_url", redirectUrl);
        return builder.toString();
    }

    public static ArrayList<String> loadRedirectPatterns(Context context)
    {
        ArrayList<String> redirectPatterns = null;
        // The setting holds a JSON array of strings, such as ["a","b"].
        String json = AppSettings.getWebViewExcludeUrlWhiteList(context);
        if (!TextUtils.isEmpty(json))
        {
            Gson jsonMapper = new Gson();
            redirectPatterns = jsonMapper
                    .fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        }
        // An empty setting, a JSON null or an empty array falls back to the
        // redirect_white_url_patterns resource.
        if (redirectPatterns == null || redirectPatterns.isEmpty())
        {
            String[] patterns =
                    context.getResources().getStringArray(R.array.redirect_white_url_patterns);
            redirectPatterns = new ArrayList<>(Arrays.asList(patterns));
        }
        return redirectPatterns;
    }

    public static ArrayList<String> loadSecondaryRedirectPatterns(Context context)
    {
        ArrayList<String> redirectPatterns = null;
        // Loaded the same way as loadRedirectPatterns, but from the WebView URL whitelist setting,
        // with after_redirect_white_url_patterns as the fallback.
        String json = AppSettings.getWebViewUrlWhiteList(context);
        if (!TextUtils.isEmpty(json))
        {
            Gson jsonMapper = new Gson();
            redirectPatterns = jsonMapper
                    .fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        }
        if (redirectPatterns == null || redirectPatterns.isEmpty())
        {
            String[] patterns = context.getResources()
                    .getStringArray(R.array.after_redirect_white_url_patterns);
            redirectPatterns = new ArrayList<>(Arrays.asList(patterns));
        }
        return redirectPatterns;
    }

    /**
     * Each instance makes one request. doInBackground returns the absolute redirect target or
     * null, and onPostExecute finishes, fails, or starts the next hop with that URL as currentUrl,
     * keeping originalUrl.
     */
    public static class RedirectTask extends AsyncTask<Void, Void, String>
    {
        public final String tag = RedirectTask.class.getSimpleName();

        public final String originalUrl;
        public final String currentUrl;
        /**
         * Each constructor sets exactly one of targetPrefix and targetPrefixes and leaves the
         * other null.
         */
        public final String targetPrefix;
        public final ArrayList<String> targetPrefixes;
        public final RedirectListener listener;

        public RedirectTask(String originalUrl, String currentUrl, String targetPrefix,
                RedirectListener listener)
        {
            this.originalUrl = originalUrl;
            this.currentUrl = currentUrl;
            this.listener = listener;
            this.targetPrefix = targetPrefix;
            this.targetPrefixes = null;
        }

        public RedirectTask(String originalUrl, String currentUrl,
                ArrayList<String> targetPrefixes, RedirectListener listener)
        {
            this.originalUrl = originalUrl;
            this.currentUrl = currentUrl;
            this.listener = listener;
            this.targetPrefixes = targetPrefixes;
            this.targetPrefix = null;
        }

        @Override
        public String doInBackground(Void... params)
        {
            AbstractHttpClient
                    authenticatingHttpClient = new DefaultHttpClient();
            try
            {
                HttpGet httpRequest = new HttpGet(currentUrl);
                // Redirects are not followed, so the Location header can be read here
                authenticatingHttpClient.setRedirectStrategy(
                        new RedirectStrategy()
                        {
                            @Override
                            public HttpUriRequest getRedirect(HttpRequest request,
                                    HttpResponse httpResponse, HttpContext requestContext)
                            {
                                return null;
                            }

                            @Override
                            public boolean isRedirected(HttpRequest request,
                                    HttpResponse httpResponse, HttpContext requestContext)
                            {
                                return false;
                            }
                        });
                HttpResponse response = authenticatingHttpClient.execute(httpRequest);
                int responseCode = response.getStatusLine().getStatusCode();

                // Only 302, 303 and 307 count as redirects; 301, 308, any other status, or a
                // redirect without Location leaves the result null.
                if ((responseCode == 302) ||
                        (responseCode == 303) ||
                        (responseCode == 307))
                {
                    if (response.containsHeader("Location"))
                    {
                        String location = response.getFirstHeader("Location").getValue();

                        if (Uri.parse(location).getScheme() == null &&
                                !TextUtils.isEmpty(originalUrl) && originalUrl.contains("://"))
                        {
                            String[] uri = originalUrl.split("://");
                            String scheme = uri[0];
                            String domainPath = uri[1];
                            // When no slash follows the host, the whole remainder is taken as the
                            // domain.
                            int slashIndex = domainPath.indexOf("/");
                            String urlDomain = slashIndex < 0
                                    ? domainPath : domainPath.substring(0, slashIndex);

                            return scheme + "://" + urlDomain +
                                    (location.startsWith("/") ? "" : "/") + location;
                        }
                        else
                        {
                            return response.getFirstHeader("Location").getValue();
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // A failed request falls through to null, which onPostExecute reports as onFailed.
                e.getMessage();
            }
            finally
            {
                authenticatingHttpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        public void onPostExecute(String redirectUrl)
        {
            // An empty or missing redirect target ends the chain with onFailed.
            if (TextUtils.isEmpty(redirectUrl))
            {
                listener.onFailed();
                cancel(true);
                return;
            }

            // A single prefix takes precedence over the list; a match ends the chain, and anything
            // else is fetched by a new task.
            if (!TextUtils.isEmpty(targetPrefix))
            {
                if (redirectUrl.startsWith(targetPrefix))
                {
                    listener.onFinished();
                }
                else
                {
                    new RedirectTask(originalUrl, redirectUrl, targetPrefix, listener)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else if (targetPrefixes != null && !targetPrefixes.isEmpty())
            {
                // The first matching prefix finishes the chain; with no match, the next hop keeps
                // the whole list.
                boolean isFinished = false;
                for (String prefix : targetPrefixes)
                {
                    if (redirectUrl.startsWith(prefix))
                    {
                        listener.onFinished();
                        isFinished = true;
                        break;
                    }
                }

                if (!isFinished)
                {
                    new RedirectTask(originalUrl, redirectUrl, targetPrefixes, listener)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            else
            {
                // With no prefixes at all, hops continue until a response is not a redirect, and
                // that response ends the chain in onFailed.
                new RedirectTask(originalUrl, redirectUrl, targetPrefix, listener)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            cancel(true);
        }
    }
}
