/*
 * Requests a one-to-one coupon list by form POST, either blocking through callApi or
 * asynchronously through callbackApi. Both build a fresh RestAdapter from the superclass builder
 * hooks and send the API key as its own form field beside the caller's parameter map. getEndpoint
 * supplies the base URL. Outside debug mode it comes from the superclass scheme and authority. In
 * debug mode a non-empty URL stored in default shared preferences replaces it. Each call sets
 * mIsRetroCallback before building the adapter, recording which of the two modes the current
 * request uses.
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

import net.brisavik.android.rest.OneToOneCouponListResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.FormUrlEncoded;

public class OneToOneCouponListClient extends DpJsonClient<OneToOneCouponListResponse> {

    /**
     * Both methods share one path. Retrofit treats the void method that takes a Callback as
     * asynchronous and the one with a return value as blocking.
     */
    public interface Api {
        String API_PATH = "/dp/dpp/dpa8010//showDpOneToOneCouponList.do";

        /**
         * 1 to 1 クーポン一覧APIを同期のみ呼び出す
         * @param paramMap APIリクエストパラメータ
         */
        @FormUrlEncoded
        @retrofit.http.POST(API_PATH)
        OneToOneCouponListResponse requestPost(@retrofit.http.Field(PARAM_API_KEY) String key,
                                               @retrofit.http.FieldMap Map<String, ?> paramMap);

        /**
         * 1 to 1 クーポン一覧APIを非同期のみ呼び出す
         * @param paramMap APIリクエストパラメータ
         * @param callback 非同期処理のコールバック
         */
        @FormUrlEncoded
        @retrofit.http.POST(API_PATH)
        void requestPost(@retrofit.http.Field(PARAM_API_KEY) String key,
                         @retrofit.http.FieldMap Map<String, ?> paramMap,
                         retrofit.Callback<OneToOneCouponListResponse> callback);
    }

    public static final String PARAM_API_KEY = "apiKey";
    public static final String PARAM_DP_DISP_KBN = "dpDispKbn";
    public static final String PARAM_TOKEN = "token";

    public OneToOneCouponListClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        // Outside debug mode the preference is never read.
        if (!NetworkUtils.isDebugMode(mContext)) {
            return new Uri.Builder().scheme(getScheme()).encodedAuthority(getAuthority()).build().toString();
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The empty default makes a missing preference fall through to the scheme-and-authority
        // branch below.
        String uri = pref.getString("DebugSettingsActivity.api_uri_coupon_list", "");
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        } else {
            // Gives the same URL as the non-debug branch when no override is stored.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(getScheme())
                    .encodedAuthority(getAuthority());
            return builder.build().toString();
        }
    }

    @Override
    public void callbackApi(@NonNull Map<String, ?> paramMap,
                            @NonNull Callback<OneToOneCouponListResponse> callback) {
        // Set before the adapter is built, so any hook reading it during setup sees this call's
        // mode.
        mIsRetroCallback = true;
        RestAdapter adapter = setupAdapterBuilder(createAdapterBuilder()).build();
        Api api = adapter.create(Api.class);
        api.requestPost(getApiKey(), paramMap, callback);
    }

    @Nullable
    @WorkerThread
    @Override
    public OneToOneCouponListResponse callApi(@NonNull Map<String, ?> paramMap) {
        mIsRetroCallback = false;
        RestAdapter adapter = setupAdapterBuilder(createAdapterBuilder()).build();
        Api api = adapter.create(Api.class);
        return api.requestPost(getApiKey(), paramMap);
    }

}
