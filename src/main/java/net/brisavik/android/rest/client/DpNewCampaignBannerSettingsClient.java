/*
 * Downloads the campaign banner settings as XML with an asynchronous GET. getEndpoint swaps the
 * https authority for a base URL from UrlResolver, and setupConverter swaps Gson for SimpleXML;
 * the inherited setupAdapterBuilder picks up both. Only callbackApi is overridden, so the
 * inherited callApi still returns null.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import app.search.UrlResolver;

import net.brisavik.android.rest.DpNewCampaignBannerSettingsResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.SimpleXMLConverter;
import retrofit.http.GET;

/**
 * DP新着キャンペーンバナー設定XMLダウンロードを行うクライアントです。
 */

public class DpNewCampaignBannerSettingsClient extends DpJsonClient<DpNewCampaignBannerSettingsResponse> {

    /**
     * コンストラクタ
     *
     * @param context カレントコンテキスト
     */
    public DpNewCampaignBannerSettingsClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callbackApi(@Nullable Map<String, ?> params, @NonNull Callback<DpNewCampaignBannerSettingsResponse> callback) {
        // params is ignored, so null is accepted; the GET carries no fields.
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
        // Needed because the body is XML; the Gson setup and its type adapters are not used here.
        return new SimpleXMLConverter();
    }

    public interface Api {
        String API_PATH = "/jalan/doc/app/dp_campaign_banner/dp_new_campaign_banner_android.xml";

        @GET(API_PATH)
        void requestGet(Callback<DpNewCampaignBannerSettingsResponse> callback);
    }
}
