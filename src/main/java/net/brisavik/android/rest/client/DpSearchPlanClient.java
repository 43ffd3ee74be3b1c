/*
 * Searches DP plans by form POST, with one concrete client per carrier id. newInstance maps the id
 * to a nested subclass, and the private constructor keeps these two as the only subclasses. Both
 * send apiKey, userAgent and the caller's params, and they differ only in their path. Each call
 * sets mIsRetroCallback for cancel() and builds a new adapter, then either blocks in callApi or
 * runs on the pool in callbackApi.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpSearchPlanResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * DPプラン検索APIにアクセスするクライアントの抽象クラスです。
 */

public abstract class DpSearchPlanClient extends DpJsonClient<DpSearchPlanResponse> {

    /**
     * 特典航空券キャリアID (1: JAL, 2: ANA)
     */
    public @interface DpCarrier {}

    /**
     * キャリアIdを指定してインスタンスを取得するための静的ファクトリーメソッドです。
     * @param context context
     * @param carrier 特典航空会社
     * @return DpSearchPlanClient instance
     */
    @NonNull
    public static DpSearchPlanClient newInstance(@NonNull Context context, @DpCarrier int carrier) {
        // Carrier 1 yields DpJalSearchPlanClient and carrier 2 yields DpAnaSearchPlanClient; any
        // other value, such as 0 or 3, throws. @DpCarrier declares no set of allowed values, so
        // this switch is the only check.
        switch (carrier) {
            case 2:
                return new DpAnaSearchPlanClient(context);
            case 1:
                return new DpJalSearchPlanClient(context);
            default:
                throw new RuntimeException("Illegal carrierId parameter");
        }
    }

    /**
     * コンストラクタ
     *
     * @param context カレントコンテキスト
     */
    private DpSearchPlanClient(@NonNull Context context) {
        // Private, so only classes nested in this file can extend it.
        super(context);
    }

    /**
     * JAL向けプラン検索クライアント。
     */
    public static class DpJalSearchPlanClient extends DpSearchPlanClient {

        public DpJalSearchPlanClient(@NonNull Context context) {
            super(context);
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> params, @NonNull Callback<DpSearchPlanResponse> callback) {
            // Callback mode, so cancel() also shuts down the pool thread that carries this
            // request.
            mIsRetroCallback = true;
            RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
            restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpSearchPlanResponse callApi(@NonNull Map<String, ?> params) {
            // Blocking mode: the request runs on the caller's thread, so cancel() only cancels the
            // OkHttp client.
            mIsRetroCallback = false;
            RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
            return restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params);
        }

        /**
         * DPプラン検索APIへのリクエストパラメータを定義したインターフェースです。
         */
        public interface Api {
            /**
             * The path for this carrier's search, joined to the https endpoint from DpJsonClient.
             */
            String API_PATH = "/dp/jal/uj/uja3101/searchDpPlanList.do";

            /**
             * Returning the body makes this the blocking variant; the overload with a trailing
             * Callback is the asynchronous one.
             */
            @POST(API_PATH)
            @FormUrlEncoded
            DpSearchPlanResponse requestPost(
                    @Field(HEADER_API_KEY) String apiKey,
                    @Field(HEADER_USER_AGENT) String userAgent,
                    @FieldMap Map<String, ?> params);

            @POST(API_PATH)
            @FormUrlEncoded
            void requestPost(
                    @Field(HEADER_API_KEY) String apiKey,
                    @Field(HEADER_USER_AGENT) String userAgent,
                    @FieldMap Map<String, ?> params,
                    Callback<DpSearchPlanResponse> callback);
        }
    }

    /**
     * ANA向けプラン検索クライアント。
     */
    public static class DpAnaSearchPlanClient extends DpSearchPlanClient {

        public DpAnaSearchPlanClient(@NonNull Context context) {
            super(context);
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> params, @NonNull Callback<DpSearchPlanResponse> callback) {
            // Same flow as the other carrier client; only the path in this Api differs.
            mIsRetroCallback = true;
            RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
            restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpSearchPlanResponse callApi(@NonNull Map<String, ?> params) {
            mIsRetroCallback = false;
            RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
            return restAdapter.create(Api.class).requestPost(getApiKey(), getUserAgent(), params);
        }

        /**
         * DPプラン検索APIへのリクエストパラメータを定義したインターフェースです。
         */
        public interface Api {
            /**
             * This path is the only thing that separates the two carrier clients' requests.
             */
            String API_PATH = "/dp/ana/ua/uaa3101/searchDpPlanList.do";

            @POST(API_PATH)
            @FormUrlEncoded
            DpSearchPlanResponse requestPost(
                    @Field(HEADER_API_KEY) String apiKey,
                    @Field(HEADER_USER_AGENT) String userAgent,
                    @FieldMap Map<String, ?> params);

            @POST(API_PATH)
            @FormUrlEncoded
            void requestPost(
                    @Field(HEADER_API_KEY) String apiKey,
                    @Field(HEADER_USER_AGENT) String userAgent,
                    @FieldMap Map<String, ?> params,
                    Callback<DpSearchPlanResponse> callback);
        }
    }
}
