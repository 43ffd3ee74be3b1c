/*
 * Fetches a static JSON map of departure airports for one of two carriers with a plain GET and
 * returns the raw Retrofit Response, so the caller parses the body. newInstance maps carrier id 1
 * to the JAL client and 2 to the ANA client. Each subclass overrides getEndpoint to resolve its
 * host through UrlResolver instead of using the inherited endpoint. Each subclass also overrides
 * only the asynchronous callbackApi.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import app.search.UrlResolver;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * Typed on retrofit.client.Response, which Retrofit 1 hands back without running a converter, so
 * no JSON model is bound here.
 */
public abstract class DpDeptAirportMapClient extends DpJsonClient<Response> {

    // アナの出発空港変換マップAPIクライアント
    public static class DpAnaDeptAirportMapClient extends DpDeptAirportMapClient {
        public interface Api {
            String API_PATH = "/dp/json/ana_dept_airport_map.json";

            @GET(API_PATH)
            void requestGet(Callback<Response> callback);
        }

        /**
         * Kept by the subclass itself so that getEndpoint can pass it to UrlResolver.
         */
        private Context mContext;

        public DpAnaDeptAirportMapClient(@NonNull final Context context) {
            super(context);

            mContext = context;
        }

        @NonNull
        @Override
        public String getEndpoint() {
            // The same key string is passed as both arguments, and the resolved URL replaces the
            // inherited endpoint for this client.
            return UrlResolver.getBaseUrl(mContext,
                    "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<Response> callback) {
            mIsRetroCallback = true;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            // param is never read; the GET sends no query or body, only the path.
            api.requestGet(callback);
        }
    }

    // JALの出発空港変換マップAPIクライアント
    public static class DpJalDeptAirportMapClient extends DpDeptAirportMapClient {
        public interface Api {
            String API_PATH = "/dp/json/jal_dept_airport_map.json";

            @GET(API_PATH)
            void requestGet(Callback<Response> callback);
        }

        /**
         * Same role as the ANA client's copy of the Context.
         */
        private Context mContext;

        public DpJalDeptAirportMapClient(@NonNull final Context context) {
            super(context);

            mContext = context;
        }

        @NonNull
        @Override
        public String getEndpoint() {
            return UrlResolver.getBaseUrl(mContext,
                    "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
        }

        @Override
        public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<Response> callback) {
            // Same flow as the ANA client; only API_PATH differs.
            mIsRetroCallback = true;

            retrofit.RestAdapter.Builder builder = createAdapterBuilder();
            builder = setupAdapterBuilder(builder);

            final retrofit.RestAdapter adapter = builder.build();

            Api api = adapter.create(Api.class);
            api.requestGet(callback);
        }
    }

    /**
     * 航空会社識別子
     */
    public @interface DpCarrier {
    }

    /**
     * Carrier id 1 gives the JAL map client and 2 gives the ANA one; any other id throws a
     * RuntimeException, so callers must validate ids beforehand or catch it.
     */
    @NonNull
    public static DpDeptAirportMapClient newInstance(@NonNull final Context context, @DpCarrier final int carrierId) {
        switch (carrierId) {
            case 1:
                return new DpJalDeptAirportMapClient(context);
            case 2:
                return new DpAnaDeptAirportMapClient(context);
            default:
                throw new RuntimeException("Illegal carrierId parameter");
        }
    }

    /**
     * Stores nothing itself; the subclasses keep their own Context for getEndpoint.
     */
    public DpDeptAirportMapClient(@NonNull final Context context) {
        super(context);
    }
}
