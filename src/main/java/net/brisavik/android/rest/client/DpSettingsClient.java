/*
 * Fetches the shared DP settings JSON with an asynchronous GET from a base URL given by
 * UrlResolver. The callback receives Retrofit's raw Response, which Retrofit hands over without
 * running the Gson converter, so the caller must read and parse the body itself.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.search.UrlResolver;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * DPの共通設定JSONデータダウンロードを行うクライアントです。
 */

public class DpSettingsClient extends DpJsonClient<Response> {

    /**
     * コンストラクタ
     *
     * @param context カレントコンテキスト
     */
    public DpSettingsClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@Nullable Map<String, ?> params, @NonNull Callback<Response> callback) {
        // Callback mode, so cancel() also shuts down the pool; params is unused and may be null.
        mIsRetroCallback = true;
        RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
        restAdapter.create(Api.class).requestGet(callback);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return UrlResolver.getBaseUrl(mContext, "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }

    /**
     * データロード用インタフェース
     */
    public interface Api {
        String API_PATH = "/jalan/doc/app/dp/dp_settings_android.json";

        @GET(API_PATH)
        void requestGet(Callback<Response> callback);
    }
}
