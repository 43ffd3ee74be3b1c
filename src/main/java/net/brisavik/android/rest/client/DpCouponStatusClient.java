/*
 * Fetches a list of coupon statuses with a form-encoded POST to a single endpoint that is not
 * split by carrier. The nested Api interface declares an asynchronous Callback overload and a
 * blocking overload. callbackApi and callApi each build a new RestAdapter through the inherited
 * builder helpers and send the API key, the fixed VERSION and the user agent before the caller's
 * parameters.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import net.brisavik.android.rest.DpCouponStatusResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class DpCouponStatusClient extends DpJsonClient<DpCouponStatusResponse> {

    /**
     * Sent as the version form field on every request from this client; callers cannot change it
     * per call.
     */
    private static final String VERSION = "1000";

    public interface Api {
        String API_PATH = "/uw/uwa7000/couponGetStatusList.do";

        @FormUrlEncoded
        @POST(API_PATH)
        void requestPost(
                @Field("apiKey") String apiKey,
                @Field("version") String version,
                @Field("userAgent") String userAgent,
                @FieldMap Map<String, ?> param,
                Callback<DpCouponStatusResponse> callback);

        @FormUrlEncoded
        @POST(API_PATH)
        DpCouponStatusResponse requestPost(
                @Field("apiKey") String apiKey,
                @Field("version") String version,
                @Field("userAgent") String userAgent,
                @FieldMap Map<String, ?> param);
    }

    public DpCouponStatusClient(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@NonNull final Map<String, ?> param,
                                @NonNull final Callback<DpCouponStatusResponse> callback) {
        // Sets the inherited flag on for the callback form before the adapter is built; callApi
        // sets it off.
        mIsRetroCallback = true;
        // Calling super.createAdapterBuilder uses the DpJsonClient version even if a subclass of
        // this class overrides it.
        RestAdapter.Builder builder = super.createAdapterBuilder();
        builder = setupAdapterBuilder(builder);
        final RestAdapter adapter = builder.build();

        Api api = adapter.create(Api.class);
        // Asynchronous overload; returns at once and later delivers the response or error to
        // callback.
        api.requestPost(getApiKey(), VERSION, getUserAgent(), param, callback);
    }

    @Override
    @Nullable
    @WorkerThread
    public DpCouponStatusResponse callApi(@NonNull final Map<String, ?> param) {
        mIsRetroCallback = false;

        RestAdapter.Builder builder = super.createAdapterBuilder();
        builder = setupAdapterBuilder(builder);
        final RestAdapter adapter = builder.build();

        Api api = adapter.create(Api.class);
        // Blocks until the server answers; Retrofit 1 throws a RetrofitError on failure instead of
        // returning.
        DpCouponStatusResponse response =
                api.requestPost(getApiKey(), VERSION, getUserAgent(), param);

        return response;
    }
}
