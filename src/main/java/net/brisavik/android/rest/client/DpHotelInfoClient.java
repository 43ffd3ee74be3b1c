/*
 * Searches hotel information with form-encoded POST requests, with a JAL and an ANA client that
 * differ only in endpoint path. newInstance picks the client from an integer carrier id. Each
 * client offers an asynchronous call that returns the parsed DpHotelInfoResponse through a
 * Retrofit Callback and a blocking call that returns it directly. Both build a new RestAdapter
 * from the inherited createAdapterBuilder and setupAdapterBuilder and send the API key and user
 * agent with the caller's fields.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpHotelInfoResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Abstract, so instances come from the nested JAL and ANA subclasses, usually through newInstance.
 */
public abstract class DpHotelInfoClient extends DpJsonClient<DpHotelInfoResponse> {

    // JALのホテル情報APIクライアント
    public static class DpJalHotelInfoClient extends DpHotelInfoClient {

        public DpJalHotelInfoClient(@NonNull final Context context) {
            super(context);
        }

        /**
         * Retrofit 1 interface for the JAL hotel endpoint: the Callback overload runs
         * asynchronously and the overload with a return type blocks. Each entry of param becomes
         * an extra form field next to apiKey and userAgent.
         */
        public interface Api {
            String API_PATH = "/dp/jal/uj/uja3001/searchDpYadoInfo.do";

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpHotelInfoResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpHotelInfoResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpHotelInfoResponse> callback) {
            // Sets the inherited flag on for the callback form; callApi sets it off, so the flag
            // reflects the latest call on this instance.
            mIsRetroCallback = true;

            // Each call builds its own adapter and proxy; none are cached on the client.
            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            // The builder returned by setupAdapterBuilder is the one built, so any replacement it
            // makes takes effect.
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Returns immediately; the response or error arrives through callback.
            api.requestPost(getApiKey(), getUserAgent(), param, callback);
        }

        @Override
        @Nullable
        @WorkerThread
        public DpHotelInfoResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocks the calling thread; Retrofit 1 throws a RetrofitError on network or HTTP
            // failure instead of returning normally.
            DpHotelInfoResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    // アナのホテル情報APIクライアント
    public static class DpAnaHotelInfoClient extends DpHotelInfoClient {

        public DpAnaHotelInfoClient(@NonNull final Context context) {
            super(context);
        }

        /**
         * Same contract as the JAL interface, aimed at the ANA path.
         */
        public interface Api {
            String API_PATH = "/dp/ana/ua/uaa3001/searchDpYadoInfo.do";

            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param, Callback<DpHotelInfoResponse> callback);

            @FormUrlEncoded
            @POST(API_PATH)
            DpHotelInfoResponse requestPost(
                    @Field("apiKey") String apiKey, @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> param);
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpHotelInfoResponse> callback) {
            // Same steps as the JAL callbackApi, with the flag set before the adapter is built.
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
        public DpHotelInfoResponse callApi(@NonNull final Map<String, ?> param) {
            mIsRetroCallback = false;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // Blocking ANA request; it needs the same worker-thread use and error handling as the
            // JAL version.
            DpHotelInfoResponse response = api.requestPost(getApiKey(), getUserAgent(), param);

            return response;
        }
    }

    /**
     * Unlike the other factories here, carrierId carries no marker annotation. For example, 1
     * returns the JAL client, 2 the ANA client, and any other value throws a RuntimeException.
     */
    @NonNull
    public static DpHotelInfoClient newInstance(@NonNull final Context context, int carrierId) {
        switch (carrierId) {
            case 1:
                return new DpJalHotelInfoClient(context);
            case 2:
                return new DpAnaHotelInfoClient(context);
            default:
                throw new RuntimeException("Illegal carrierId parameter");
        }
    }

    /**
     * Passes the Context to DpJsonClient; the subclasses reach it through their constructors.
     */
    public DpHotelInfoClient(@NonNull final Context context) {
        super(context);
    }
}
