/*
 * Fetches the shopping cart with form-encoded POST requests for one of two carriers, each carrier
 * having its own nested client and its own endpoint path. Callers get a client from newInstance,
 * which maps carrier id 1 to the JAL client and 2 to the ANA client and rejects any other id. Each
 * client has an asynchronous call that hands the parsed DpCartShowResponse to a Retrofit Callback
 * and a blocking call that returns it directly. Both calls build a new RestAdapter from the
 * inherited builder helpers and send the API key and user agent with the caller's parameters.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpCartShowResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Abstract, so instances come from the nested carrier subclasses, normally through newInstance;
 * this class adds no request logic of its own.
 */
public abstract class DpCartShowClient extends DpJsonClient<DpCartShowResponse> {

    // アナのカート表示APIクライアント
    public static class DpAnaCartShowClient extends DpCartShowClient {

        public DpAnaCartShowClient(@NonNull final Context context) {
            super(context);
        }

        /**
         * Retrofit interface for the ANA cart endpoint. Both requestPost overloads share the path:
         * Retrofit 1 runs the one with a trailing Callback asynchronously and the one with a
         * return type synchronously.
         */
        public interface Api {
            String API_PATH = "/dp/ana/ua/uaa4100/showCart.do";

            /**
             * apiKey and userAgent are sent as form fields under the annotated names, and each
             * entry of param is added as a further form field.
             */
            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpCartShowResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpCartShowResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpCartShowResponse> callback) {
            // Sets the inherited flag on for the callback form, and callApi sets it off, so the
            // flag always holds the mode of the latest call on this instance.
            mIsRetroCallback = true;

            // A fresh builder, adapter and proxy are made on every call, and nothing is kept
            // between requests.
            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            // The builder returned by setupAdapterBuilder replaces the original, so any builder it
            // substitutes is the one that gets built.
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Returns at once; the parsed response or the error reaches the callback later.
            api.requestPost(getApiKey(), getUserAgent(), param, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpCartShowResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocks the calling thread, hence @WorkerThread. In Retrofit 1 a network or HTTP
            // failure is thrown as a RetrofitError.
            DpCartShowResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    // JALのカート表示APIクライアント
    public static class DpJalCartShowClient extends DpCartShowClient {

        public DpJalCartShowClient(@NonNull final Context context) {
            super(context);
        }

        public interface Api {
            /**
             * Same contract as the ANA interface; only the JAL path differs.
             */
            String API_PATH = "/dp/jal/uj/uja4100/showCart.do";

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpCartShowResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpCartShowResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpCartShowResponse> callback) {
            // Same steps as the ANA callbackApi, with the flag set before the adapter is built.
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
        public DpCartShowResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocking JAL request, which needs the same worker-thread use and error handling as
            // the ANA version.
            DpCartShowResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    /**
     * 航空会社識別子
     */
    public @interface DpCarrier {
    }

    /**
     * For example, carrierId 1 gives a DpJalCartShowClient and 2 gives a DpAnaCartShowClient,
     * while 0 or 3 throws a RuntimeException. DpCarrier declares no members, so only this switch
     * limits the accepted ids.
     */
    @NonNull
    public static DpCartShowClient newInstance(@NonNull final Context context, @DpCarrier final int carrierId) {
        switch (carrierId) {
            case 1:
                return new DpJalCartShowClient(context);
            case 2:
                return new DpAnaCartShowClient(context);
            default:
                throw new RuntimeException("Illegal carrierId parameter");
        }
    }

    /**
     * Passes the Context straight to DpJsonClient; the nested subclasses reach it through their
     * own constructors.
     */
    public DpCartShowClient(@NonNull final Context context) {
        super(context);
    }
}
