/*
 * Asynchronously requests sightseeing destination details by form POST. The request carries the
 * API key from getApiKey as a "key" field plus the caller's map. The map's keys are meant to be
 * the KEY_ constants. The adapter is built fresh per call with only the SecureClient endpoint set.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightseeingDestinationDetailResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SightseeingDestinationDetailClient extends SightseeingRestClient.JsonClient.SecureClient {

    public interface Api {
        String SIGHTSEEING_DESTINATION_DETAIL_PATH = "/ou/oua1500/oua1591.do";

        @FormUrlEncoded
        @POST(SIGHTSEEING_DESTINATION_DETAIL_PATH)
        void request(@Field("key") String key, @FieldMap Map<String, ?> paramMap,
                Callback<SightseeingDestinationDetailResponse> callback);
    }

    /**
     * Parameter names for entries in the map passed to request.
     */
    public static final String KEY_CATEGORY_TYPE = "categoryType";
    public static final String KEY_LARGE_AREA_CD = "largeAreaCd";
    public static final String KEY_CITY_CD = "cityCd";

    public SightseeingDestinationDetailClient(Context context) {
        super(context);
    }

    /**
     * The Map<String,String> argument is accepted where the interface expects Map<String, ?>. A
     * "key" entry in it would be sent alongside the API key field.
     */
    public void request(Map<String,String> map, Callback<SightseeingDestinationDetailResponse> callback) {
        // Only the endpoint is configured, so default Retrofit conversion and headers apply.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = adapter.create(Api.class);
        api.request(getApiKey(), map, callback);
    }
}
