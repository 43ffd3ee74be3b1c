/*
 * Fetches a fixed airport area map JSON asynchronously and hands the raw HTTP Response to the
 * callback. No model conversion happens here, so the caller must read the body itself. The base
 * address comes from the shared URL resolver rather than from the scheme and authority that the
 * POST clients use.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.search.UrlResolver;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * 空港エリアマップ JSON取得用
 */
public class DpAirportAreaMapClient extends DpJsonClient<Response> {
    /**
     * interface
     */
    public interface Api {
        String API_PATH = "/product/dp/data/nb/air/airport_area_map.json";

        /**
         * Declaring the raw Response type lets the callback receive the status, headers and body
         * untouched.
         */
        @GET(API_PATH)
        void requestGet(Callback<Response> callback);
    }

    /**
     * constructor
     *
     * @param context client context
     */
    public DpAirportAreaMapClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@Nullable Map<String, ?> options, @NonNull Callback<Response> callback) {
        // The flag is set before the adapter is built. The options are ignored here and may be
        // null, as the annotation allows.
        mIsRetroCallback = true;
        final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
        final RestAdapter adapter = builder.build();
        final Api api = adapter.create(Api.class);
        api.requestGet(callback);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        // The same key is passed for both key arguments, just as in the area map layout client.
        return UrlResolver.getBaseUrl(
                mContext,
                "DebugSettingsActivity.xml_uri_default",
                "DebugSettingsActivity.xml_uri_default");
    }
}
