/*
 * Downloads departure airport map data for one carrier, stores it in the local database, then
 * tells a Listener. startApi checks connectivity and calls the client. On success the raw Response
 * is parsed and saved on a thread-pool AsyncTask, and the listener runs from onPostExecute once
 * saving ends. Failure and no network report null, and a cancelled call reports nothing.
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

import app.net.NetworkUtils;

import net.brisavik.android.rest.client.DpDeptAirportMapClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;

import app.database.ArrivalDepartureDataSource;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DpDepartureAirportMapApi {
    public DpDeptAirportMapClient mClient;
    private Context mContext;
    private Listener mListener;
    private int mCarrierId;

    public DpDepartureAirportMapApi(@NonNull Context context, @NonNull Listener listener, int carrierId) {
        mContext = context;
        mCarrierId = carrierId;
        mListener = listener;
        mClient = DpDeptAirportMapClient.newInstance(mContext, carrierId);
    }

    /**
     * Parses the raw body with Gson, using IntegerTypeAdapter for Integer fields; any read or
     * parse error is swallowed and leaves body null, so nothing is saved.
     */
    private void saveResponse(@NonNull Response response) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .create();
        DpDepartureAirportMapResponse body = null;
        try {
            InputStream is = response.getBody().in();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            body = gson.fromJson(isr, new TypeToken<DpDepartureAirportMapResponse>() {
            }.getType());
        } catch (Exception ignored) {
        }
        // A missing or empty list returns before the delete, so the rows stored for this carrier
        // survive a bad reply.
        if (body == null || body.deptAirportMapList == null || body.deptAirportMapList.isEmpty()) {
            return;
        }
        // Deleting first makes the insert replace this carrier's rows instead of adding
        // duplicates; the two steps use separate data source objects.
        new ArrivalDepartureDataSource(mContext).deleteByCarrier(mCarrierId);
        (new ArrivalDepartureDataSource(mContext)).insertDepartureMap(body.deptAirportMapList, mCarrierId);
    }

    public void cancelApi() {
        if (mClient != null && !mClient.isCanceled()) {
            mClient.cancel();
        }
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        if (mClient != null) {
            mClient.setTimeout(connectTimeout, readTimeout);
        }
    }

    public void startApi() {
        if (mListener == null) {
            return;
        }

        if (!NetworkUtils.isConnected(mContext)) {
            mListener.onApiFinished(null);
            return;
        }
        mClient.callbackApi(null, new Callback<Response>() {

            @Override
            public void success(final Response response, Response response2) {
                // Once cancelled, the listener is not called at all.
                if (mClient.isCanceled()) {
                    return;
                }

                if (response == null) {
                    mListener.onApiFinished(null);
                    return;
                }

                (new AsyncTask<Response, Void, Void>() {
                    @Override
                    public Void doInBackground(Response... params) {
                        // executeOnExecutor passes a single Response, so params[0] is that
                        // response.
                        if (params.length == 0) {
                            return null;
                        }
                        Response response = params[0];

                        saveResponse(response);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        // Runs on the main thread after saving and passes the raw response whether
                        // or not anything was stored.
                        mListener.onApiFinished(response);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
            }

            @Override
            public void failure(RetrofitError error) {
                mListener.onApiFinished(null);
            }
        });
    }

    public interface Listener {

        void onApiFinished(Response rawResponse);
    }

}
