/*
 * Base for JSON clients that send caller-supplied headers with every request, after the parent
 * interceptor has done its user-agent work. setHeaders must be called before the adapter is built,
 * because createAdapterBuilder reads mHeaders only at that moment and hands the same map to the
 * interceptor; subclasses supply callApi.
 */
package net.brisavik.android.auth.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.rest.JalanAuthRestClient;
import net.brisavik.android.rest.JalanRestClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public abstract class JwsAuthJsonClient<T> extends JalanAuthRestClient.JsonClient {

    protected Map<String, String> mHeaders;

    public JwsAuthJsonClient(Context context) {
        super(context);
    }

    public abstract T callApi(Map<String,?> args);

    @Override
    public RestAdapter.Builder createAdapterBuilder() {
        RestAdapter.Builder builder = super.createAdapterBuilder();
        // Without headers the parent's builder is returned untouched; with them, this interceptor
        // replaces any interceptor the builder held.
        if (mHeaders != null) {
            builder.setRequestInterceptor(new JwsAuthJsonInterceptor(mContext, mHeaders));
        }
        return builder;
    }

    public boolean isNeedApiKey() {
        return true;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public static class JwsAuthJsonInterceptor extends JalanRestClient.JalanUserAgentRequestInterceptor {

        private final Map<String, String> mHeaders;

        public JwsAuthJsonInterceptor(Context context, Map<String, String> headers) {
            super(context);
            mHeaders = headers;
        }

        @Override
        public void intercept(RequestInterceptor.RequestFacade request) {
            // The parent's headers go on first, then each entry in the map's iteration order.
            super.intercept(request);
            if (mHeaders != null) {
                for (String key : mHeaders.keySet()) {
                    request.addHeader(key, mHeaders.get(key));
                }
            }
        }
    }
}
