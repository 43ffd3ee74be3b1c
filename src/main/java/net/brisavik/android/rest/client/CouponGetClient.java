/*
 * Requests a discount coupon by form POST, either blocking through callApi or asynchronously
 * through callbackApi with a Retrofit Callback. Both paths first set the callback flag, then build
 * a fresh RestAdapter and send the inherited apiKey and userAgent ahead of the caller's options.
 * getEndpoint supplies the base address: in debug mode a stored override wins, and otherwise the
 * address is assembled from the inherited scheme and authority.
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

import net.brisavik.android.rest.CouponGetResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * クーポン取得API
 */
public class CouponGetClient extends DpJsonClient<CouponGetResponse> {

    /**
     * インターフェース
     */
    public interface Api {

        /**
         * Shared by both overloads, so the sync and async calls always reach the same path.
         */
        String API_PATH = "/uw/uwa7800/getDiscountCoupon.do";

        @FormUrlEncoded
        @POST(API_PATH)
        CouponGetResponse requestPost(
                @Field("apiKey") String apiKey,
                @Field("userAgent") String userAgent,
                @FieldMap Map<String, ?> options);

        /**
         * Retrofit treats the trailing Callback with a void return as the async form, so the reply
         * arrives on the callback instead of being returned.
         */
        @FormUrlEncoded
        @POST(API_PATH)
        void requestPost(
                @Field("apiKey") String apiKey,
                @Field("userAgent") String userAgent,
                @FieldMap Map<String, ?> options,
                Callback<CouponGetResponse> callback);
    }

    /**
     * @param context client context
     */
    public CouponGetClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@NonNull Map<String, ?> options,
                            @NonNull Callback<CouponGetResponse> callback) {
        // The flag is instance state, set here before the adapter is built. callApi sets it back
        // to false, so the most recent call decides its value.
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
            // An empty stored value, including an unset key, falls through to the default address.
            // A non-empty value is returned exactly as stored, with no checks.
            endpoint = sharedPreferences.getString("DebugSettingsActivity.api_uri_coupon_get", "");
            if (!TextUtils.isEmpty(endpoint)) {
                return endpoint;
            } else {
                // Produces only the scheme and authority joined by "://", with no path; Retrofit
                // then appends API_PATH. A scheme of https with an authority of host:8080 gives
                // the two joined that way.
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
    public CouponGetResponse callApi(@NonNull Map<String, ?> options) {
        // Resets the flag set by callbackApi before building the blocking adapter.
        mIsRetroCallback = false;
        final RestAdapter.Builder builder = setupAdapterBuilder(createAdapterBuilder());
        final RestAdapter adapter = builder.build();
        final Api api = adapter.create(Api.class);
        // Blocks until the reply is parsed, so this must run off the main thread. The annotation
        // allows a null result.
        return api.requestPost(getApiKey(), getUserAgent(), options);
    }
}
