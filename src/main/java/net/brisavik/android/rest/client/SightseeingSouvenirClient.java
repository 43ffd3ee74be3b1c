/*
 * Fetches a static souvenir JSON document with an asynchronous GET and passes the result or
 * failure to the caller's Callback. get() builds a new RestAdapter on every call, setting only the
 * endpoint that this class overrides. The adapter therefore uses Retrofit's default converter and
 * client.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import app.search.UrlResolver;

import net.brisavik.android.rest.SightSeeingSouvenirResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

/**
 * 土産物 API
 */
public class SightseeingSouvenirClient extends SightseeingRestClient.JsonClient.SecureClient {

    public interface Api {
        String API_PATH = "/jalan/doc/app/kankou/souvenir/omiyage.json";

        @GET(API_PATH)
        void get(Callback<SightSeeingSouvenirResponse> callback);
    }

    public SightseeingSouvenirClient(Context context) {
        super(context);
    }

    /**
     * API実行
     */
    public void get(Callback<SightSeeingSouvenirResponse> callback) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = restAdapter.create(Api.class);
        api.get(callback);
    }

    @Override
    @NonNull
    public String getEndpoint() {
        // Same base URL lookup as WebViewWhiteListClient, so both documents come from one resolved
        // host.
        return UrlResolver.getBaseUrl(mContext, "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }
}
