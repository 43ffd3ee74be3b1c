/*
 * Builds Retrofit RestAdapters for the app's web services. The constructor reads a settings
 * authority from the app's manifest meta-data and a default authority from JwsSettings.
 * getEndpoint joins getScheme() and getAuthority() into the base URL, which createAdapterBuilder
 * sets together with an interceptor that adds a User-Agent header to each request. Each nested
 * subclass changes one of these steps: XMLClient adds a SimpleXML converter, SettingsClient swaps
 * in the settings authority, and the SecureClient variants switch to https.
 * JalanRestClientException carries a RetrofitError plus an optional result object.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import useragent.UserAgentUtils;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.R;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.SimpleXMLConverter;

public class JalanRestClient {
    /**
     * Returned by the SecureClient subclasses; the base class and the other subclasses return
     * HTTP_SCHEME.
     */
    public static final String SECURE_HTTP_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";

    protected final Context mContext;
    /**
     * Host with an optional port and no scheme, as getEndpoint needs it; mSettingsAuthority is
     * null when the manifest entry is missing.
     */
    protected String mAuthority = null;
    protected String mSettingsAuthority = null;

    public static final String CONTENT_TYPE_BINARY = "application/octet-stream";

    public JalanRestClient(Context context) {
        // Keeps the application context, so a client held for a long time does not keep the
        // caller's short-lived context alive.
        mContext = context.getApplicationContext();

        if (mSettingsAuthority == null) {
            try {
                // Reads the SETTINGS_SERVER_AUTHORITY entry from this app's own manifest
                // meta-data; with no meta-data bundle or no such key, mSettingsAuthority stays
                // null.
                final Bundle metaData = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA).metaData;
                mSettingsAuthority = metaData != null ? metaData.getString(
                        "SETTINGS_SERVER_AUTHORITY") : null;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, mSettingsAuthority stays null and the default
                // authority below is still set.
                ;
            }

            mAuthority = JwsSettings.c(mContext).replaceAll("https?://", "").replaceAll("/$", "");
        }
    }

    public String getEndpoint() {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(getScheme());
        // The authority is taken from a URL (host[:port]), so it is already encoded.
        uriBuilder.encodedAuthority(getAuthority());

        return uriBuilder.build().toString();
    }

    public String getApiKey() {
        return JwsSettings.getApiKey(mContext, mContext.getString(R.string.jws_api_key_release));
    }

    public String getScheme() {
        return HTTP_SCHEME;
    }

    public String getAuthority() {
        return mAuthority;
    }

    /**
     * Each call makes a new builder with the endpoint as computed at that moment; subclasses call
     * super and then add their own settings.
     */
    public RestAdapter.Builder createAdapterBuilder() {
        final JalanUserAgentRequestInterceptor requestInterceptor = new JalanUserAgentRequestInterceptor(mContext);
        return new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setRequestInterceptor(requestInterceptor);
    }

    public <T> T createAdapter(Class<T> clazz) {
        return createAdapterBuilder().build().create(clazz);
    }

    /**
     * Creates the ErrorHandler through its public no-argument constructor; if that fails, the
     * exception is dropped and null is returned, so callers must check the result.
     */
    public <T> T createAdapter(Class<T> clazz, Class<? extends ErrorHandler> errorHandlerClazz) {
        T result = null;

        try {
            result = createAdapterBuilder().setErrorHandler(errorHandlerClazz.newInstance()).build().create(clazz);
        } catch (InstantiationException e) {
            // do nothing
        } catch (IllegalAccessException e) {
            // do nothing
        }

        return result;
    }

    /**
     * Asks UserAgentUtils for the header value on every request rather than caching it once.
     */
    public static class JalanUserAgentRequestInterceptor implements RequestInterceptor {
        private final Context mContext;

        public JalanUserAgentRequestInterceptor(Context context) {
            mContext = context;
        }

        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("User-Agent", UserAgentUtils.getUserAgent(mContext));
        }
    }

    public static class XMLClient extends JalanRestClient {
        public XMLClient(Context context) {
            super(context);
        }

        @Override
        public RestAdapter.Builder createAdapterBuilder() {
            // Adds the SimpleXML converter on top of the base builder, so service interfaces built
            // from it read and write XML bodies.
            return super.createAdapterBuilder().setConverter(new SimpleXMLConverter());
        }

        public static class SettingsClient extends XMLClient {
            public SettingsClient(Context context) {
                super(context);
            }

            @Override
            public String getAuthority() {
                // Swaps the JwsSettings host for the manifest's SETTINGS_SERVER_AUTHORITY; the
                // scheme stays http.
                return mSettingsAuthority;
            }
        }

        public static class SecureClient extends XMLClient {
            public SecureClient(Context context) {
                super(context);
            }

            @Override
            public String getScheme() {
                return SECURE_HTTP_SCHEME;
            }
        }
    }

    public static class JsonClient extends JalanRestClient {
        public JsonClient(Context context) {
            super(context);
        }

        /**
         * An OkHttp client whose requests carry this client as their tag, so that cancel(this)
         * on it reaches them.
         */
        protected OkHttpClient newTaggedOkHttpClient() {
            return new OkHttpClient() {
                @Override
                public Call newCall(Request request) {
                    // Rebuilds each request with JsonClient.this as its tag, replacing any tag the
                    // caller set.
                    return super.newCall(request.newBuilder().tag(JsonClient.this).build());
                }
            };
        }

        public static class SecureClient extends JsonClient {
            public SecureClient(Context context) {
                super(context);
            }

            @Override
            public String getScheme() {
                return SECURE_HTTP_SCHEME;
            }
        }
    }

    /**
     * Wraps a RetrofitError and exposes a result object for callers to inspect; result stays null
     * when none could be produced.
     */
    public static class JalanRestClientException extends Exception {
        public Object result = null;

        public <T> JalanRestClientException(RetrofitError e, Class<T> clazz) {
            super(e);
            try {
                // Decodes the error response body as clazz; any exception thrown while decoding is
                // dropped and leaves result null.
                result = e.getBodyAs(clazz);
            } catch (Exception e2) {
            }
        }

        /**
         * Stores the given value as the result without reading the response body.
         */
        public <T> JalanRestClientException(RetrofitError e, T value) {
            super(e);
            try {
                result = value;
            } catch (Exception e2) {
            }
        }
    }

}
