/*
 * Changes the air part of a cart for one of two carriers, with newInstance picking the concrete
 * client from a carrier id. Each subclass has its own form POST path and the same two call styles:
 * callApi blocks for a parsed reply, and callbackApi delivers it through a Retrofit Callback. Both
 * set the callback flag, build a fresh RestAdapter, and send apiKey and userAgent ahead of the
 * caller's options. Unlike DpAirportClient, neither subclass overrides getEndpoint, so the base
 * address comes from the inherited one.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpCartAirChangeResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public abstract class DpCartAirChangeClient extends DpJsonClient<DpCartAirChangeResponse> {

    /**
     * A marker with no members; it does not limit the int at compile time, so the switch in
     * newInstance is the only check.
     */
    public @interface DpCarrier {}

    @NonNull
    public static DpCartAirChangeClient newInstance(@NonNull final Context context,
                                                    @DpCarrier final int carrierId) {
        // Id 1 gives the DpJalCartAirChangeClient and 2 gives the DpAnaCartAirChangeClient. Any
        // other id, for example 0, throws a RuntimeException rather than returning null.
        switch (carrierId) {
            case 1:
                return new DpJalCartAirChangeClient(context);
            case 2:
                return new DpAnaCartAirChangeClient(context);
            default:
                throw new RuntimeException("Illegal carrierId parameter");
        }
    }

    public static class DpJalCartAirChangeClient extends DpCartAirChangeClient {

        /**
         * インターフェース
         */
        public interface Api {

            /**
             * Shared by both overloads of this interface, so the sync and async calls post to the
             * same path.
             */
            String API_PATH = "/dp/jal/uj/uja4101/changeCartAir.do";

            @FormUrlEncoded
            @POST(API_PATH)
            DpCartAirChangeResponse requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options);

            /**
             * Async overload: Retrofit uses the trailing Callback, and the reply is delivered
             * there instead of returned.
             */
            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options,
                    Callback<DpCartAirChangeResponse> callback);
        }

        public DpJalCartAirChangeClient(@NonNull Context context) {
            super(context);
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> options,
                                @NonNull Callback<DpCartAirChangeResponse> callback) {
            // Instance flag set before the adapter is built; callApi sets it back, so concurrent
            // calls of both styles on one instance overwrite each other's value.
            mIsRetroCallback = true;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            api.requestPost(getApiKey(), getUserAgent(), options, callback);
        }

        @Nullable
        @Override
        @WorkerThread
        public DpCartAirChangeResponse callApi(@NonNull Map<String, ?> options) {
            // Resets the flag, then blocks until the reply is parsed; the annotation allows a null
            // result and requires a worker thread.
            mIsRetroCallback = false;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            return api.requestPost(getApiKey(), getUserAgent(), options);
        }
    }

    public static class DpAnaCartAirChangeClient extends DpCartAirChangeClient {

        /**
         * インターフェース
         */
        public interface Api {

            /**
             * Differs from the other subclass only in its carrier segments; the fields sent are
             * the same.
             */
            String API_PATH = "/dp/ana/ua/uaa4101/changeCartAir.do";

            @FormUrlEncoded
            @POST(API_PATH)
            DpCartAirChangeResponse requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options);

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options,
                    Callback<DpCartAirChangeResponse> callback);
        }

        public DpAnaCartAirChangeClient(@NonNull Context context) {
            super(context);
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> options,
                                @NonNull Callback<DpCartAirChangeResponse> callback) {
            // Same order as in the other subclass: the flag first, then a new adapter, then the
            // async request.
            mIsRetroCallback = true;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            api.requestPost(getApiKey(), getUserAgent(), options, callback);
        }

        @Nullable
        @Override
        @WorkerThread
        public DpCartAirChangeResponse callApi(@NonNull Map<String, ?> options) {
            // Blocking call for a worker thread; the flag is cleared first so the adapter is built
            // for the synchronous form.
            mIsRetroCallback = false;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            return api.requestPost(getApiKey(), getUserAgent(), options);
        }
    }

    /**
     * Reachable only from the two subclasses, since the class is abstract.
     */
    public DpCartAirChangeClient(@NonNull Context context) {
        super(context);
    }
}
