/*
 * Sends the DP keyword search as a form POST whose body holds apiKey, userAgent and every entry of
 * params. It runs either blocking through callApi or asynchronously through callbackApi. Each call
 * first records its mode in mIsRetroCallback, so cancel() knows whether to stop the request pool,
 * and then builds a new adapter.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpKeywordSearchResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * DPキーワード宿泊検索APIにアクセスするクライアントです。
 */

public class DpKeywordSearchClient extends DpJsonClient<DpKeywordSearchResponse> {

    /**
     * コンストラクタ
     *
     * @param context カレントコンテキスト
     */
    public DpKeywordSearchClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@NonNull Map<String, ?> params, @NonNull Callback<DpKeywordSearchResponse> callback) {
        // Set before building, so a later cancel() also shuts down the pool thread that runs this
        // request.
        mIsRetroCallback = true;
        RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
        restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params, callback);
    }

    @Override
    @Nullable
    @WorkerThread
    public DpKeywordSearchResponse callApi(@NonNull Map<String, ?> params) {
        // Blocks the calling thread until the response has been converted.
        mIsRetroCallback = false;
        RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
        return restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params);
    }

    /**
     * DPキーワード検索APIへのリクエストパラメータを定義したインターフェースです。
     */
    public interface Api {
        String API_PATH = "/dp/dpa2013/dpa2013.do";

        /**
         * Retrofit picks between the two methods by signature: this one returns the parsed body,
         * while the one with a trailing Callback runs on the pool.
         */
        @POST(API_PATH)
        @FormUrlEncoded
        DpKeywordSearchResponse requestPost(
                @Field(HEADER_API_KEY) String apiKey,
                @Field(HEADER_USER_AGENT) String userAgent,
                @FieldMap Map<String, ?> params);

        @POST(API_PATH)
        @FormUrlEncoded
        void requestPost(
                @Field(HEADER_API_KEY) String apiKey,
                @Field(HEADER_USER_AGENT) String userAgent,
                @FieldMap Map<String, ?> params,
                Callback<DpKeywordSearchResponse> callback);
    }
}
