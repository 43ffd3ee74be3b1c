/*
 * Fetches browse counts for one hotel request or for a batch, and reports through the listener
 * given to execute. The single path stores its listener and hands off to the inherited
 * executeClient, while the overridden callApi(Map) sends the single request. The batch path checks
 * the network, turns each request into a string map with Gson and posts the whole list. Listeners
 * live in fields that are read when the response arrives, so results go to whichever listener the
 * latest execute stored, and no result reaches a listener once the client is canceled. The
 * endpoint comes from a debug preference or a fixed URL.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.net.DebugLog;

import app.net.NetworkUtils;

import net.brisavik.android.rest.HotelBrowseCountApi;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

import retrofit.RestAdapter;

/**
 * 在庫閲覧数取得クライアント
 */
public class HotelBrowseCountClient extends JalanJsonClient {
    /**
     * リスナ（単一ロード時）
     */
    private SingleHotelBrowseCountListener mSingleListener;
    /**
     * リスナ（複数ロード時）
     */
    private MultiHotelBrowseCountListener mMultiListener;

    /**
     * コンストラクタ
     *
     * @param context context
     */
    public HotelBrowseCountClient(@NonNull Context context) {
        super(context);
    }

    /**
     * 単一宿IDでの通信
     *
     * @param request  パラメータ
     * @param listener リスナ
     */
    public void execute(@NonNull HotelBrowseCountApi.Request request, @Nullable SingleHotelBrowseCountListener listener) {
        // Stored first, because callApi(Map) returns without sending a request when this field is
        // null.
        mSingleListener = listener;
        // 単一ロード用
        executeClient(request, listener);
    }

    /**
     * 複数宿IDでの通信
     *
     * @param requestList パラメータ
     * @param listener    リスナ
     */
    public void execute(@NonNull List<HotelBrowseCountApi.Request> requestList, @Nullable MultiHotelBrowseCountListener listener) {
        // ネットワーク状態確認
        if (!NetworkUtils.isConnected(mContext)) {
            // Without a connection, the listener hears networkUnavailable at once; mMultiListener
            // keeps its old value and nothing is sent.
            if (listener != null) {
                listener.networkUnavailable();
            }
            return;
        }

        // Must be set before callApi(List) runs, because it skips the request when this field is
        // null.
        mMultiListener = listener;
        // 複数ロード用
        callApi(convertRequestParams(requestList));
    }

    @Override
    public void callApi(Map<String, String> params) {
        // リスナなしの場合、そもそも必要ない
        if (mSingleListener == null) {
            // Without a listener no result can be delivered, so no request is sent at all.
            return;
        }
        // 単一ロード時
        RestAdapter restAdapter = getRestAdapter();
        final HotelBrowseCountApi.RestApi hotelBrowseCountApi = restAdapter.create(HotelBrowseCountApi.RestApi.class);
        hotelBrowseCountApi.getSingleHotelBrowseCount(params, new DefaultCallback<HotelBrowseCountApi.SingleResponse>() {
            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                // A failure that arrives after cancellation is dropped rather than reported.
                if (HotelBrowseCountClient.this.isCanceled()) {
                    return;
                }
                if (mSingleListener != null) {
                    mSingleListener.failure();
                }
            }

            @Override
            public void onSuccess(HotelBrowseCountApi.SingleResponse responseEntity, JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                // mSingleListener is read now, not when the request started, so if execute was
                // called in the meantime, that newer listener receives this response.
                if (HotelBrowseCountClient.this.isCanceled() || mSingleListener == null) {
                    return;
                }
                // A missing body or missing data counts as failure, so success always gets
                // non-null data.
                if (responseEntity == null || responseEntity.getData() == null) {
                    mSingleListener.failure();
                    return;
                }

                mSingleListener.success(responseEntity.getData());
            }
        });
    }

    /**
     * 複数宿IDでの通信を行う。
     *
     * @param request パラメータ
     */
    private void callApi(List<Map<String, String>> request) {
        // リスナなしの場合、そもそも必要ない
        if (mMultiListener == null) {
            return;
        }
        // 複数ロード時
        RestAdapter restAdapter = getRestAdapter();
        final HotelBrowseCountApi.RestApi hotelBrowseCountApi = restAdapter.create(HotelBrowseCountApi.RestApi.class);
        // The whole list goes out in one request, and success receives the list of data from that
        // single response.
        hotelBrowseCountApi.getMultiHotelBrowseCount(request, new DefaultCallback<HotelBrowseCountApi.MultiResponse>() {
            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                if (HotelBrowseCountClient.this.isCanceled()) {
                    return;
                }
                if (mMultiListener != null) {
                    mMultiListener.failure();
                }
            }

            @Override
            public void onSuccess(HotelBrowseCountApi.MultiResponse responseEntity, JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                if (HotelBrowseCountClient.this.isCanceled() || mMultiListener == null) {
                    return;
                }
                if (responseEntity == null || responseEntity.getData() == null) {
                    mMultiListener.failure();
                    return;
                }

                mMultiListener.success(responseEntity.getData());
            }
        });
    }

    /**
     * パラメータ変更
     * JSONを経由してリクエスト一覧をMapの一覧に変換する
     *
     * @param requestList リクエストパラメータ一覧
     * @return API用のリクエストパラメータ
     */
    private List<Map<String, String>> convertRequestParams(List<HotelBrowseCountApi.Request> requestList) {
        // Round-trips through JSON: each Request becomes a JSON object whose fields are read back,
        // in order, as a LinkedHashMap of strings. For example, {"a":"1","b":2} becomes a→"1" and
        // b→"2". Gson leaves out null fields by default, so those keys are absent from the map.
        Gson gson = new Gson();
        final String jsonRequest = gson.toJson(new ArrayList<>(requestList));
        return gson.fromJson(jsonRequest, new TypeToken<LinkedList<LinkedHashMap<String, String>>>() {
        }.getType());
    }

    /**
     * リスナ設定
     */
    public interface SingleHotelBrowseCountListener extends Listener {
        /**
         * success is only called with non-null data; failure covers both failed requests and empty
         * responses.
         */
        void success(HotelBrowseCountApi.Data data);

        void failure();
    }

    /**
     * リスナ設定
     */
    public interface MultiHotelBrowseCountListener extends Listener {
        void success(List<HotelBrowseCountApi.Data> data);

        void failure();
    }

    @Override
    public String getEndpoint() {
        // A debug build's setting wins when set; it holds the scheme and host.
        String endpoint = NetworkUtils.isDebugEnabled(mContext) ? PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("DebugSettingsActivity.api_uri_browse_count", "") : "";
        // An empty or unset preference, or a non-debug build, falls through to the fixed URL.
        if (!TextUtils.isEmpty(endpoint)) {
            return endpoint;
        }
        // DebugLog.isEnabled() picks the staging URL over the production one.
        return new StringBuilder(DebugLog.isEnabled() ? "https://browse-count.stg.api.example/" : "https://browse-count.api.example/").toString();
    }
}
