/*
 * Runs a keyword hotel search through DpKeywordSearchClient and stores the returned hotels in
 * KeywordHotelStore under the version given at construction. startApi builds the query map from
 * the keyword and optional codes. On a successful reply, an AsyncTask inserts yadoArray on a
 * worker thread, and onPostExecute then reports the response. Failures report the RetrofitError
 * instead. cancel, isCanceled and setTimeout forward to the public client field.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.rest.client.DpKeywordSearchClient;

import app.database.KeywordHotelStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * キーワード検索APIを実行する
 */
public class DpKeywordSearchApi {

    /**
     * Query keys sent to the search API; each is paired with a value in the parameter map that
     * startApi builds.
     */
    private static final String JWS_KEYWORD = "keyword";
    private static final String JWS_FW_AREA_CD = "fwAreaCd";
    private static final String JWS_KEN_CD = "kenCd";
    private static final String JWS_YAD_IMAGE_SIZE = "yadImageSize";
    private static final String JWS_DP_BANNER_IMAGE_SIZE = "dpBannerImageSize";

    /**
     * Public and created in the constructor; the null checks in the forwarding methods matter only
     * if a caller clears this field.
     */
    public DpKeywordSearchClient client;

    private Context mContext;

    private String mVersion;

    private Listener mListener;

    /**
     * DpKeywordSearchApiクラス
     *
     * @param context 　コンテキスト
     * @param listener リスナー
     * @param version DBに問い合わせる時のバージョン
     */
    public DpKeywordSearchApi(@NonNull Context context, @NonNull Listener listener, @NonNull String version) {
        super();

        mContext = context;
        mListener = listener;
        mVersion = version;
        client = new DpKeywordSearchClient(context);
    }

    /**
     * レスポンスデータをDBに保存する
     */
    private int saveResponse(@NonNull ArrayList<DpKeywordHotel> array) {
        // Returns 0 without writing when there is no context or when the version is null or empty;
        // otherwise it passes back the result of the store's insertAll.
        if (mContext == null || TextUtils.isEmpty(mVersion)) {
            return 0;
        }

        return new KeywordHotelStore(mContext, mVersion).insertAll(array);
    }

    /**
     * キャンセルされていない場合に限りAPIを中断する
     */
    public void cancel() {
        if (client != null && !client.isCanceled()) {
            client.cancel();
        }
    }

    /**
     * キャンセルされているか
     * @return キャンセルされていればtrue
     */
    public boolean isCanceled() {
        return client != null && client.isCanceled();
    }

    /**
     * 接続タイムアウトを設定する
     * @param connectTimeout
     * @param readTimeout
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        if (client != null) {
            client.setTimeout(connectTimeout, readTimeout);
        }
    }

    /**
     * APIを実行する
     *
     * @param keyword キーワード
     * @param areaCode エリアコード
     * @param kenCode 都道府県コード
     */
    public void startApi(@Nullable String keyword, @Nullable String areaCode, @Nullable String kenCode) {
        if (mListener == null) {
            return;
        }

        // A null or empty keyword reports (null, null) without sending any request.
        if (TextUtils.isEmpty(keyword)) {
            mListener.onApiFinished(null, null);
            return;
        }

        // Area and prefecture codes are added only when non-empty; for example, keyword "spa" with
        // areaCode "" and kenCode "13" sends keyword, kenCd and the two image sizes.
        final Map<String, String> params = new HashMap<>();
        // 検索クエリ
        params.put(JWS_KEYWORD,  keyword);
        // エリアコード
        if (!TextUtils.isEmpty(areaCode)) {
            params.put(JWS_FW_AREA_CD, areaCode);
        }
        // 都道府県コード
        if (!TextUtils.isEmpty(kenCode)) {
            params.put(JWS_KEN_CD, kenCode);
        }
        // 画像サイズ
        params.put(JWS_YAD_IMAGE_SIZE, "5");
        params.put(JWS_DP_BANNER_IMAGE_SIZE, "5");

        client.callbackApi(params, new Callback<DpKeywordSearchResponse>() {

            @Override
            public void success(final DpKeywordSearchResponse keywordHotelResponse, Response response) {
                // If any level down to yadoArray is missing, the response is reported as it is,
                // with no save and a null error.
                if (keywordHotelResponse == null || keywordHotelResponse.response == null || keywordHotelResponse.response.yadoArray == null) {
                    mListener.onApiFinished(keywordHotelResponse, null);
                    return;
                }

                // Insertion runs on the thread-pool executor. The count it returns is not passed
                // on: once the insert has finished, the listener gets the same response object and
                // a null error.
                new AsyncTask<ArrayList<DpKeywordHotel>, Void, Integer>(){

                    @SafeVarargs
                    @Override
                    public final Integer doInBackground(ArrayList<DpKeywordHotel>... arrayLists) {
                        if (arrayLists.length == 0) {
                            return 0;
                        }

                        return saveResponse(arrayLists[0]);
                    }

                    @Override
                    public void onPostExecute(Integer count) {
                        mListener.onApiFinished(keywordHotelResponse, null);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keywordHotelResponse.response.yadoArray);
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
                // Failures pass a null response together with the RetrofitError.
                mListener.onApiFinished(null, retrofitError);
            }

        });
    }

    /**
     * キーワード検索APIのリスナーインターフェース
     */
    public interface Listener {
        /**
         * APIが終了時のイベント
         * @param response レスポンスデータ
         * @param error エラーデータ
         */
        void onApiFinished(DpKeywordSearchResponse response, RetrofitError error);
    }
}
