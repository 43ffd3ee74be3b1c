/*
 * Searches airports for one of two carriers through a concrete client that newInstance picks from
 * an int code. Each subclass owns its own Retrofit interface with its own form POST path and
 * offers both a blocking callApi and a callback-based callbackApi. Each one resolves its base
 * address from its own debug preference key before falling back to the inherited scheme and
 * authority. Both call paths set the callback flag, build a fresh RestAdapter, and send apiKey and
 * userAgent ahead of the caller's options.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.preference.PreferenceManager;

import java.util.Map;

import app.net.NetworkUtils;

import net.brisavik.android.rest.DpAirportResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public abstract class DpAirportClient extends DpJsonClient<DpAirportResponse> {

    /**
     * A marker with no members that restricts nothing at compile time; the accepted values are
     * exactly the cases in newInstance.
     */
    public @interface DpCompany {}

    @NonNull
    public static DpAirportClient newInstance(@NonNull final Context context,
                                              @DpCompany final int company) {
        // Code 1 gives DpJalAirportClient and 2 gives DpAnaAirportClient. Any other value, such as
        // 0 or 3, throws a RuntimeException instead of returning null, so callers must pass one of
        // the two codes.
        switch (company) {
            case 1:
                return new DpJalAirportClient(context);
            case 2:
                return new DpAnaAirportClient(context);
            default:
                throw new RuntimeException("Illegal company parameter");
        }
    }

    /**
     * JAL DP 空港検索
     */
    public static class DpJalAirportClient extends DpAirportClient {

        /**
         * インターフェース
         */
        public interface Api {

            /**
             * Used by both overloads below, so changing this path moves the sync and async calls
             * together.
             */
            String API_PATH = "/dp/jal/uj/uja1001/searchAirport.do";

            @FormUrlEncoded
            @POST(API_PATH)
            DpAirportResponse requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options);

            /**
             * The async form: Retrofit recognizes the trailing Callback with a void return and
             * delivers the parsed reply there.
             */
            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options,
                    Callback<DpAirportResponse> callback);
        }

        /**
         * context
         */
        private Context mContext;

        /**
         * コンストラクタ
         *
         * @param context client context
         */
        public DpJalAirportClient(@NonNull Context context) {
            super(context);
            // Kept in this subclass's own field, which getEndpoint reads for the debug check and
            // the preferences lookup.
            mContext = context;
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> options,
                                @NonNull Callback<DpAirportResponse> callback) {
            // Instance flag set before the adapter is built; callApi resets it, so the last call
            // decides its value.
            mIsRetroCallback = true;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            api.requestPost(getApiKey(), getUserAgent(), options, callback);
        }

        /**
         * @return http(s)://host[:port]
         */
        @Override
        public String getEndpoint() {
            final String endpoint;
            if (NetworkUtils.isDebugEnabled(mContext)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                // The key is specific to this subclass, so each carrier's override can point at a
                // different server. An empty or unset value falls back to the default.
                endpoint = sharedPreferences.getString("DebugSettingsActivity.api_uri_dp_jal_airport", "");
                if (!TextUtils.isEmpty(endpoint)) {
                    return endpoint;
                } else {
                    // Scheme plus authority only, with no path; Retrofit appends API_PATH to it.
                    return new Uri.Builder()
                            .scheme(getScheme())
                            .encodedAuthority(getAuthority())
                            .build()
                            .toString();
                }
            } else {
                return new Uri.Builder()
                        .scheme(getScheme())
                        .encodedAuthority(getAuthority())
                        .build()
                        .toString();
            }
        }

        @Nullable
        @Override
        @WorkerThread
        public DpAirportResponse callApi(@NonNull Map<String, ?> options) {
            // Resets the flag that callbackApi sets, then blocks for the parsed reply, so this
            // must run on a worker thread.
            mIsRetroCallback = false;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            return api.requestPost(getApiKey(), getUserAgent(), options);
        }
    }

    /**
     * ANA DP 空港検索
     */
    public static class DpAnaAirportClient extends DpAirportClient {

        /**
         * インターフェース
         */
        public interface Api {

            /**
             * Differs from the other subclass's path only in its carrier segments; the form fields
             * sent are the same.
             */
            String API_PATH = "/dp/ana/ua/uaa1001/searchAirport.do";

            @FormUrlEncoded
            @POST(API_PATH)
            DpAirportResponse requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options);

            /**
             * Async overload: no value is returned, and the callback gets the parsed reply or the
             * error.
             */
            @FormUrlEncoded
            @POST(API_PATH)
            void requestPost(
                    @Field("apiKey") String apiKey,
                    @Field("userAgent") String userAgent,
                    @FieldMap Map<String, ?> options,
                    Callback<DpAirportResponse> callback);
        }

        /**
         * Context
         */
        private Context mContext;

        /**
         * コンストラクタ
         *
         * @param context client context
         */
        public DpAnaAirportClient(@NonNull Context context) {
            super(context);
            // Stored in this class's own field for getEndpoint, as in the other subclass.
            mContext = context;
        }

        @Override
        public void callbackApi(@NonNull Map<String, ?> options,
                                @NonNull Callback<DpAirportResponse> callback) {
            // Set before the adapter is built; each call builds a new adapter and does not reuse
            // one from earlier.
            mIsRetroCallback = true;
            final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
            final RestAdapter adapter = builder.build();
            final Api api = adapter.create(Api.class);
            api.requestPost(getApiKey(), getUserAgent(), options, callback);
        }

        /**
         * @return http(s)://host[:port]
         */
        @Override
        public String getEndpoint() {
            final String endpoint;
            if (NetworkUtils.isDebugEnabled(mContext)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Separate from the other subclass's key, so the two carriers can be overridden
                // independently in debug mode.
                endpoint = sharedPreferences.getString("DebugSettingsActivity.api_uri_dp_ana_airport", "");
                if (!TextUtils.isEmpty(endpoint)) {
                    return endpoint;
                } else {
                    // Same default as the non-debug branch below: the inherited scheme and
                    // authority, with no path.
                    return new Uri.Builder()
                            .scheme(getScheme())
                            .encodedAuthority(getAuthority())
                            .build()
                            .toString();
                }
            } else {
                return new Uri.Builder()
                        .scheme(getScheme())
                        .encodedAuthority(getAuthority())
                        .build()
                        .toString();
            }
        }

        @Nullable
        @Override
        @WorkerThread
        public DpAirportResponse callApi(@NonNull Map<String, ?> options) {
            // Cleared before building the blocking adapter; call only off the main thread.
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
    public DpAirportClient(@NonNull Context context) {
        super(context);
    }

}
