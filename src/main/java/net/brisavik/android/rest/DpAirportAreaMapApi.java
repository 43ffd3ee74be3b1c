/*
 * Downloads the mapping between areas and arrival airports, replaces the local large-area and
 * small-area airport tables with it, then tells a Listener. startApi checks the network and calls
 * DpAirportAreaMapClient.callbackApi for the raw Retrofit Response. On success an AsyncTask runs
 * saveResponse off the main thread, and onPostExecute passes the same Response to the listener
 * once the write is done. No network, a failure or a null response give the listener null.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.net.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;

import com.google.gson.reflect.TypeToken;

import net.brisavik.android.rest.client.DpAirportAreaMapClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;

import app.database.LargeAreaAirportDao;
import app.database.SmallAreaAirportDao;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * エリア・到着空港対応情報取得API
 */
public class DpAirportAreaMapApi {

    public interface Listener {
        /**
         * rawResponse is null when no request was made, the request failed or no response object
         * came back; otherwise it arrives after saveResponse has run.
         */
        void onApiFinished(Response rawResponse);
    }

    private Context mContext;

    private Listener mListener;

    private DpAirportAreaMapClient mClient;

    public DpAirportAreaMapApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
        mClient = new DpAirportAreaMapClient(context);
    }

    private void saveResponse(@NonNull Response rawResponse) {
        // Parses the body as UTF-8 JSON, with IntegerTypeAdapter handling Integer fields. Any read
        // or parse exception is caught and leaves res null, so nothing is written but the listener
        // is still called.
        Gson mapper = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
        DpAirportAreaMapResponse res = null;
        try {
            res = mapper.fromJson(new InputStreamReader(rawResponse.getBody().in(), "UTF-8"),
                    new TypeToken<DpAirportAreaMapResponse>() {}.getType());
        } catch (Exception e) {
        }

        if (res != null) {
            // Each table is cleared and refilled only when its list is present and non-empty, so
            // an empty or missing list keeps the stored rows. The two lists are handled
            // independently.
            if (res.largeAreaToArrAptList != null && !res.largeAreaToArrAptList.isEmpty()) {
                // Delete all records if fetch successfully
                new LargeAreaAirportDao(mContext).deleteAll();
                new LargeAreaAirportDao(mContext).insertAll(res.largeAreaToArrAptList);
            }
            if (res.smallAreaToArrAptList != null && !res.smallAreaToArrAptList.isEmpty()) {
                // Delete all records if fetch successfully
                new SmallAreaAirportDao(mContext).deleteAll();
                new SmallAreaAirportDao(mContext).insertAll(res.smallAreaToArrAptList);
            }
        }
    }

    /**
     * APIを中断する
     */
    public void cancelApi() {
        if (mClient != null && !mClient.isCanceled()) {
            mClient.cancel();
        }
    }

    /**
     * タイムアウトを設定する
     * @param timeoutConnect 接続タイムアウト
     * @param timeoutRead 読込タイムアウト
     */
    public void setTimeout(int timeoutConnect, int timeoutRead) {
        if (mClient != null) {
            mClient.setTimeout(timeoutConnect, timeoutRead);
        }
    }

    public void startApi() {
        if (mListener == null) {
            return;
        }

        // ネットワーク接続がない場合は、nullを返却
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mListener.onApiFinished(null);
            return;
        }

        // Null parameters and the Response type ask for the unparsed reply, which saveResponse
        // parses itself.
        mClient.callbackApi(null, new Callback<Response>() {

            @Override
            public void failure(RetrofitError error) {
                // タイムアウト・ネットワーク切断にかかわらず null を返却
                mListener.onApiFinished(null);
            }

            @Override
            public void success(Response rawResponse, Response response) {
                // After cancelApi, a late success returns without calling the listener at all. A
                // failure is not checked this way and still reports null.
                if (mClient.isCanceled()) {
                    return;
                }

                if (rawResponse == null) {
                    mListener.onApiFinished(null);
                    return;
                }

                // The thread pool executor lets saves from repeated startApi calls run side by
                // side, and onPostExecute runs on the main thread.
                new AsyncTask<Response, Void, Void>() {
                    @Override
                    protected Void doInBackground(Response... params) {
                        // params holds the one Response given to executeOnExecutor; the length
                        // check covers an empty call.
                        if (params.length != 0) {
                            saveResponse(params[0]);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void res) {
                        mListener.onApiFinished(rawResponse);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rawResponse);
            }
        });
    }
}
