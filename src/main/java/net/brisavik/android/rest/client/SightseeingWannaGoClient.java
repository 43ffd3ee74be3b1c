/*
 * Adds a spot or event to the user's bookmark lists, or removes it, with a form-encoded POST to
 * one path. The token is sent as field "token"; the data map carries odkType, spotEventId, editKbn
 * and bookmarkType using the constants below. Both post methods build a new RestAdapter with only
 * the endpoint on every call. One blocks and returns the response, and the other returns at once
 * and reports to its Callback.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightSeeingWannaGoResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 観光おでかけ行きたいリスト登録/削除 API
 */
public class SightseeingWannaGoClient extends SightseeingRestClient.JsonClient.SecureClient {

    /**
     * The field is named "token" here, not "access_token" as in the review client, and it is sent
     * without an emptiness check.
     */
    public static final String KEY_ACCESS_TOKEN = "token";
    public static final String KEY_ODK_TYPE = "odkType";
    public static final String KEY_SPT_EVT_ID = "spotEventId";
    public static final String KEY_EDIT_KBN = "editKbn";
    public static final String KEY_BOOKMARK_TYPE = "bookmarkType";

    // 定数定義

    /** 1:スポット, 2:イベント */
    public static final String ODK_TYPE_SPOT = "1";
    public static final String ODK_TYPE_EVENT = "2";

    /** 1:行きたいリストに登録, 2:行きたいリストから削除 */
    public static final String EDIT_KBN_REGISTER = "1";
    public static final String EDIT_KBN_UNREGISTER = "2";

    /** 1:行った, 2:行きたい, 3:行かない */
    public static final String BOOKMARK_TYPE_WENT = "1";
    public static final String BOOKMARK_TYPE_WANT_TO_GO = "2";
    public static final String BOOKMARK_TYPE_NOT_GO = "3";


    // Retrofitの定義

    public interface Api {
        public static final String PATH = "/ou/oua1500/oua1501.do";
        /**
         * Blocking overload; the map is declared as Map<String, ?>, so the String maps passed by
         * this class fit it directly.
         */
        @FormUrlEncoded
        @POST(PATH)
        SightSeeingWannaGoResponse post(@Field(KEY_ACCESS_TOKEN) String accessToken,
                                        @FieldMap Map<String, ?> map);
        /**
         * Callback overload; Retrofit runs it off the calling thread and delivers the result
         * through the callback.
         */
        @FormUrlEncoded
        @POST(PATH)
        void post(@Field(KEY_ACCESS_TOKEN) String accessToken,
                  @FieldMap Map<String, ?> map,
                  Callback<SightSeeingWannaGoResponse> callback);
    }


    public SightseeingWannaGoClient(Context context) {
        super(context);
    }

    /**
     * API実行(非同期)
     */
    public void post(Map<String, String> data, Callback<SightSeeingWannaGoResponse> callback) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = restAdapter.create(Api.class);
        api.post(getAccessToken(), data, callback);
    }

    /**
     * API実行(同期)
     */
    public SightSeeingWannaGoResponse post(Map<String, String> data) {
        // Builds the same bare adapter as the async method, then blocks until the server answers.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        return restAdapter.create(Api.class).post(getAccessToken(), data);
    }
}
