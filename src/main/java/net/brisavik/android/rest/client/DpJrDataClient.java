/*
 * Downloads a static JSON area-data file with a GET that takes no parameters and passes the raw
 * Retrofit Response to the caller's callback, leaving parsing to the caller. getEndpoint sends the
 * request to the host that UrlResolver returns instead of the inherited endpoint.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.search.UrlResolver;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public class DpJrDataClient extends DpJsonClient<Response> {
    public interface Api {
        String API_PATH = "/jalan/doc/app/dp_master/dp_jr_areadata.json";

        @GET(API_PATH)
        void requestGet(Callback<Response> callback);
    }

    public DpJrDataClient(@NonNull final Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        // Uses the inherited mContext and passes the same key string as both arguments.
        return UrlResolver.getBaseUrl(mContext,
                "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }

    /**
     * param may be null because it is never read; the request sends only the path.
     */
    @Override
    public void callbackApi(@Nullable final Map<String, ?> param,
                            @NonNull final Callback<Response> callback) {
        mIsRetroCallback = true;

        retrofit.RestAdapter.Builder builder = createAdapterBuilder();
        builder = setupAdapterBuilder(builder);

        final retrofit.RestAdapter adapter = builder.build();

        Api api = adapter.create(Api.class);
        api.requestGet(callback);
    }
}
