/*
 * Fetches the prefecture-to-district list through DpJrPrefectureToDistrictClient and, when the
 * reply holds districts, replaces the contents of PrefectureDistrictStore with them before telling
 * the Listener. startApi first checks for a listener and a network connection, then sends the
 * request. An AsyncTask then parses and stores the raw Response on a worker thread in
 * saveResponse, and onPostExecute reports that same Response. The missing-response, offline and
 * failure paths report null instead. A cancel that is seen when success arrives suppresses the
 * callback entirely.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import net.brisavik.android.rest.client.DpJrPrefectureToDistrictClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;

import app.database.PrefectureDistrictStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.net.NetworkUtils;

public class DpJrPrefectureToDistrictApi {

    private DpJrPrefectureToDistrictClient mClient;

    private Context mContext;

    private Listener mListener;

    public DpJrPrefectureToDistrictApi (@NonNull Context context, @NonNull Listener listener) {
        super();
        mContext = context;
        mListener = listener;
        mClient = new DpJrPrefectureToDistrictClient(context);
    }

    /**
     * レスポンスデータをDBに保存する
     */
    private void saveResponse(@NonNull Response response) {
        // Integer fields are read through IntegerTypeAdapter rather than Gson's default number
        // handling.
        Gson jsonMapper = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();

        DpJrPrefectureToDistrictResponse dpResponse = null;
        try {
            InputStream inputStream = response.getBody().in();
            Type type = new TypeToken<DpJrPrefectureToDistrictResponse>(){}.getType();
            // The body is decoded as UTF-8; any read or parse exception is swallowed, which leaves
            // dpResponse null.
            dpResponse = jsonMapper.fromJson(new InputStreamReader(inputStream, "UTF-8"), type);
        } catch (Exception e) {
            // do nothing
        }
        // Only a non-empty district list replaces the table, by deleting first and then inserting,
        // so a null, unparsable or empty reply keeps the districts stored before.
        if (dpResponse != null && dpResponse.districtList != null && !dpResponse.districtList.isEmpty()) {
            new PrefectureDistrictStore(mContext).deleteAll();
            new PrefectureDistrictStore(mContext).insertAll(dpResponse.districtList);
        }
    }

    /**
     * キャンセルされていない場合に限りAPIを中断する
     */
    public void cancelApi() {
        // Repeated calls do nothing once the client reports that it is canceled.
        if (mClient != null && !mClient.isCanceled()) {
            mClient.cancel();
        }
    }

    /**
     * 接続タイムアウトを設定する
     * @param connectTimeout
     * @param readTimeout
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        if (mClient != null) {
            mClient.setTimeout(connectTimeout, readTimeout);
        }
    }

    /**
     * APIを実行する
     */
    public void startApi() {
        // Without a listener the method returns before any request is made.
        if (mListener == null) {
            return;
        }

        // 未接続時は先に結果なしを通知する
        if (!NetworkUtils.isConnected(mContext)) {
            mListener.onApiFinished(null);
            return;
        }

        // No query parameters are passed, and the callback receives the raw Retrofit Response
        // rather than a mapped object.
        mClient.callbackApi(null, new Callback<Response>() {

            @Override
            public void success(final Response response, Response response2) {
                // キャンセルされていたら中断したので結果はいらない
                if (mClient.isCanceled()) {
                    return;
                }

                // A null response is reported as null without touching the database.
                if (response == null) {
                    mListener.onApiFinished(null);
                    return;
                }

                // Parsing and the delete and insert run on the thread-pool executor. onPostExecute
                // then calls the listener only after the store has been rewritten or left as it
                // was.
                new AsyncTask<Response, Void, Void>() {

                    @Override
                    public Void doInBackground(Response... responses) {

                        if (responses.length != 0) {
                            saveResponse(responses[0]);
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        mListener.onApiFinished(response);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failures report null, the same as the offline case; unlike success, this path
                // does not consult isCanceled.
                mListener.onApiFinished(null);
            }
        });
    }

    /**
     * リスナーインターフェース
     */
    public interface Listener {
        /**
         * APIが終了した時のイベント
         */
        void onApiFinished(Response response);
    }
}
