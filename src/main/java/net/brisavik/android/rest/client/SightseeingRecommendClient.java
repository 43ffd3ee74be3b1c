/*
 * Asks the recommendation service for spots related to one spot. callbackApi takes the id from
 * params under "spotId", puts it into the URL path and delivers a SightseeingRecommendResponse
 * asynchronously through the callback.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.JalanRestClient;
import net.brisavik.android.rest.SightseeingRecommendResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * 観光スポットのおすすめAPIを実行するためのクライアント.
 */
public class SightseeingRecommendClient extends JalanRestClient {
    /**
     * 施設ID.
     */
    public static final String KEY_SPOT_ID = "spotId";

    public SightseeingRecommendClient(Context context) {
        super(context);
    }

    public interface Api {
        /**
         * The placeholder name must equal KEY_SPOT_ID. encode=true URL-encodes the id, so a
         * character such as "/" cannot add path segments.
         */
        @GET("/{spotId}")
        void request(@Path(value = KEY_SPOT_ID, encode = true) String spotId, Callback<SightseeingRecommendResponse> callback);
    }

    public void callbackApi(Map<String, ?> params, Callback<SightseeingRecommendResponse> callback) {
        createAdapter(Api.class).request((String)params.get(KEY_SPOT_ID), callback);
    }

    @Override
    public String getEndpoint() {
        return "https://recommend.api.example/g/22/app/prd1";
    }
}
