/*
 * Searches hotel lists with form-encoded POST requests, with a JAL and an ANA client that differ
 * only in endpoint path. Callers must use newInstance, because the base constructor is private; it
 * maps company 1 to JAL and 2 to ANA. Each client has an asynchronous call that delivers
 * DpHotelListResponse to a Retrofit Callback and a blocking call that returns it. Both build a new
 * RestAdapter from the inherited builder helpers and send the API key and user agent with the
 * caller's fields.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpHotelListResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Abstract, and with a private constructor only the nested classes can extend it.
 */
public abstract class DpHotelListClient extends DpJsonClient<DpHotelListResponse> {

    // JALのホテルリストAPIクライアント
    public static class DpJalHotelListClient extends DpHotelListClient {

        public DpJalHotelListClient(@NonNull final Context context) {
            super(context);
        }

        /**
         * Retrofit 1 interface for the JAL list endpoint: the Callback overload is asynchronous
         * and the other blocks. Each param entry is posted as its own form field next to apiKey
         * and userAgent.
         */
        public interface Api {
            String API_PATH = "/dp/jal/uj/uja1401/searchDpYadoList.do";

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpHotelListResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpHotelListResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpHotelListResponse> callback) {
            // Sets the inherited flag on for the callback form; callApi sets it off, so concurrent
            // calls of both kinds on one instance overwrite each other's value.
            mIsRetroCallback = true;

            // A new builder, adapter and proxy are created per call, so no adapter state carries
            // over between requests.
            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            // The returned builder is reassigned so any builder setupAdapterBuilder substitutes is
            // the one built.
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Returns at once; the response or error is delivered to callback later.
            api.requestPost(getApiKey(), getUserAgent(), param, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpHotelListResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocks the calling thread, hence @WorkerThread; Retrofit 1 throws a RetrofitError on
            // failure.
            DpHotelListResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    // アナのホテルリストAPIクライアント
    public static class DpAnaHotelListClient extends DpHotelListClient {

        public DpAnaHotelListClient(@NonNull final Context context) {
            super(context);
        }

        /**
         * Same contract as the JAL interface, aimed at the ANA list path.
         */
        public interface Api {
            String API_PATH = "/dp/ana/ua/uaa1401/searchDpYadoList.do";

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpHotelListResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpHotelListResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpHotelListResponse> callback) {
            // Same steps as the JAL client, with the flag set before the adapter is built.
            mIsRetroCallback = true;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            api.requestPost(getApiKey(), getUserAgent(), param, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpHotelListResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocking ANA request, handled the same way as the JAL version.
            DpHotelListResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    /**
     * 選択企業識別子
     */
    public @interface DpCompany {
    }

    /**
     * For example, company 1 returns the JAL client, 2 the ANA client, and any other value throws
     * a RuntimeException. DpCompany declares no members, so only this switch limits the values.
     */
    @NonNull
    public static DpHotelListClient newInstance(@NonNull final Context context, @DpCompany int company) {
        switch (company) {
            case 1:
                return new DpJalHotelListClient(context);
            case 2:
                return new DpAnaHotelListClient(context);
            default:
                throw new RuntimeException("Illegal company parameter");
        }
    }

    /**
     * Private, so only the nested JAL and ANA classes, which Java lets reach it, can extend this
     * class; other code must go through newInstance.
     */
    private DpHotelListClient(@NonNull final Context context) {
        super(context);
    }
}
