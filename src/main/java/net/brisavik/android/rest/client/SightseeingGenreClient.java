/*
 * Asynchronously posts a sightseeing genre request as a form. It sends the API key as "key" plus
 * the caller's map and passes the parsed response to the callback. Each call builds a new adapter
 * carrying only the SecureClient endpoint.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightseeingGenreResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SightseeingGenreClient extends SightseeingRestClient.JsonClient.SecureClient {

    public interface Api {
        String SIGHTSEEING_GENRE_PATH = "/ou/oua1500/oua1592.do";

        @FormUrlEncoded
        @POST(SIGHTSEEING_GENRE_PATH)
        void request(@Field("key") String key, @FieldMap Map<String, ?> paramMap,
                     Callback<SightseeingGenreResponse> callback);
    }

    public static final String KEY_CATEGORY_TYPE = "categoryType";
    /**
     * CATEGORY_TYPE_SPT and CATEGORY_TYPE_GRM are string values to put under KEY_CATEGORY_TYPE in
     * the request map.
     */
    public static final String CATEGORY_TYPE_SPT = "1";
    public static final String CATEGORY_TYPE_GRM = "3";

    public SightseeingGenreClient(Context context) {
        super(context);
    }

    /**
     * Returns immediately; success or failure reaches the callback.
     */
    public void request(Map<String,String> map, Callback<SightseeingGenreResponse> callback) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = adapter.create(Api.class);
        api.request(getApiKey(), map, callback);
    }
}
