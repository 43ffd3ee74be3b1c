/*
 * Retrieves the user's saved bookmark list with a form-encoded POST. Results can be filtered by
 * category and bookmark kind, paged with displayFrom and count, and sorted by distance. The token
 * is sent as field "token", and the remaining parameters come from the caller's map. Like the
 * wanna-go client, each request method builds a new RestAdapter with only the endpoint; one method
 * blocks and the other reports to a Callback.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightSeeingWannaGoListResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 観光おでかけ 行きたいリスト取得 API
 */
public class SightseeingWannaGoListClient extends SightseeingRestClient.JsonClient.SecureClient {

    public static final String KEY_ACCESS_TOKEN = "token";
    public static final String KEY_CATEGORY_TYPE = "categoryType";
    public static final String KEY_BOOKMARK_TYPE = "bookmarkType";
    /**
     * Latitude and longitude are sent as string map values like every other parameter.
     */
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ORDER = "order";
    public static final String KEY_DISPLAY_FROM = "displayFrom";
    public static final String KEY_COUNT = "count";

    // 定数定義

    /** 1:スポット, 2:イベント, 3:グルメ */
    public static final String CATEGORY_TYPE_SPT = "1";
    public static final String CATEGORY_TYPE_EVT = "2";
    public static final String CATEGORY_TYPE_GRM = "3";

    /** 1:行った, 2:行きたい */
    public static final String BOOKMARK_TYPE_WENT = "1";
    public static final String BOOKMARK_TYPE_WANNA_GO = "2";

    /** 0:近い順 */
    public static final String ORDER_TYPE_NEAR = "0";


    // Retrofitの定義

    public interface Api {
        /**
         * Path relative to getEndpoint() from the parent.
         */
        public static final String PATH = "/ou/oua1500/oua1511.do";
        @FormUrlEncoded
        @POST(PATH)
        SightSeeingWannaGoListResponse request(@Field(KEY_ACCESS_TOKEN) String accessToken,
                                               @FieldMap Map<String, ?> map);
        @FormUrlEncoded
        @POST(PATH)
        void request(@Field(KEY_ACCESS_TOKEN) String accessToken,
                     @FieldMap Map<String, ?> map,
                     Callback<SightSeeingWannaGoListResponse> callback);
    }


    public SightseeingWannaGoListClient(Context context) {
        super(context);
    }

    /**
     * API実行(非同期)
     */
    public void request(Map<String, String> data, Callback<SightSeeingWannaGoListResponse> callback) {
        // Returns as soon as the request is queued; the response or the error arrives through the
        // callback.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = restAdapter.create(Api.class);
        api.request(getAccessToken(), data, callback);
    }

    /**
     * API実行(同期)
     */
    public SightSeeingWannaGoListResponse request(Map<String, String> data) {
        // Blocks the calling thread until the list response is parsed.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        return restAdapter.create(Api.class).request(getAccessToken(), data);
    }
}
