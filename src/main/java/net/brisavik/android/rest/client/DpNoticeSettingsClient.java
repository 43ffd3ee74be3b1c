/*
 * Fetches the DP notice settings XML by asynchronous GET. It uses a base URL from UrlResolver in
 * place of the https authority and a SimpleXML converter in place of Gson. The inherited callApi
 * is not overridden and returns null, so callbackApi is the only way to load the data.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.search.UrlResolver;

import net.brisavik.android.rest.DpNoticeSettingsResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.SimpleXMLConverter;
import retrofit.http.GET;

/**
 * DPお知らせ設定XMLダウンロードを行うクライアントです。
 */

public class DpNoticeSettingsClient extends DpJsonClient<DpNoticeSettingsResponse> {

    /**
     * コンストラクタ
     *
     * @param context カレントコンテキスト
     */
    public DpNoticeSettingsClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@Nullable Map<String, ?> params, @NonNull Callback<DpNoticeSettingsResponse> callback) {
        // Marks callback mode so cancel() stops the pool that runs this GET; params is never read.
        mIsRetroCallback = true;
        RestAdapter restAdapter = setupAdapterBuilder(createAdapterBuilder()).build();
        restAdapter.create(Api.class).requestGet(callback);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return UrlResolver.getBaseUrl(mContext, "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }

    @NonNull
    @Override
    public Converter setupConverter() {
        return new SimpleXMLConverter();
    }

    public interface Api {
        /**
         * Appended to the UrlResolver base URL rather than to an https authority.
         */
        String API_PATH = "/jalan/doc/app/dp_notice/dp_notice_android.xml";

        @GET(API_PATH)
        void requestGet(Callback<DpNoticeSettingsResponse> callback);
    }
}
