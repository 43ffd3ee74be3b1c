/*
 * Fetches a district-to-departure list over the network and replaces the contents of
 * DistrictDepartureStore with it. startApi checks the listener and the network, then asks
 * DpJrDistrictToDepartureClient for the reply. A successful reply is parsed and stored on a
 * background AsyncTask before the listener is told. The listener receives the raw Response after
 * the save step, or null when offline, on failure or when the reply is null. cancelApi and
 * setTimeout act on the client created in the constructor.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.database.DistrictDepartureStore;

import java.io.InputStream;
import java.io.InputStreamReader;

import net.brisavik.android.rest.client.DpJrDistrictToDepartureClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;

import app.net.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DpJrDistrictToDepartureApi {

    private Context mContext;

    private DpJrDistrictToDepartureClient mClient;

    private Listener mListener;

    public interface Listener {

        void onApiFinished(Response result);
    }

    public DpJrDistrictToDepartureApi(@NonNull final Context context, @NonNull final Listener listener) {

        mContext = context;

        mListener = listener;

        mClient = new DpJrDistrictToDepartureClient(context);
    }

    /**
     * Runs off the main thread. It parses the body as UTF-8 JSON with a Gson that registers
     * IntegerTypeAdapter for Integer. Any exception, including one from a missing body, is
     * swallowed and leaves responseData null, so nothing is stored.
     */
    private void saveResponse(@NonNull final Response response) {

        Gson jsonMapper = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .create();

        DpJrDistrictToDepartureResponse responseData = null;

        try {

            InputStream inputStream = response.getBody().in();

            responseData = jsonMapper.fromJson(new InputStreamReader(inputStream, "UTF-8"), new TypeToken<DpJrDistrictToDepartureResponse>(){}.getType());

        } catch (Exception e) { /* Do nothing */ }

        // Only a non-empty list replaces the store. An empty list, a missing key or a failed parse
        // keeps the existing rows.
        if (responseData != null && responseData.districtToDepartureList != null && !responseData.districtToDepartureList.isEmpty()) {

            DistrictDepartureStore controller = new DistrictDepartureStore(mContext);
            // Deleting every row before inserting makes the store hold just the new list instead
            // of merging it with old entries.
            controller.deleteAll();

            DistrictDepartureStore districtDepartureStore = new DistrictDepartureStore(mContext);
            districtDepartureStore.insertDistrictDepartures(responseData.districtToDepartureList);
        }
    }

    public void cancelApi() {

        // Returns early if there is no client or the client already reports itself canceled.
        if (mClient == null || mClient.isCanceled()) {

            return;
        }

        mClient.cancel();
    }

    public void setTimeout(final int connectTimeout, final int readTimeout) {

        if (mClient != null) {

            mClient.setTimeout(connectTimeout, readTimeout);
        }
    }

    public void startApi() {

        if (mListener == null) {

            return;
        }

        // When offline it reports null at once on the caller's thread and does not touch the
        // client.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {

            mListener.onApiFinished(null);
            return;
        }

        mClient.callbackApi(null, new Callback<Response>() {

            @Override
            public void success(final Response response, final Response response2) {

                // After cancelApi, the success path returns here without calling the listener and
                // without changing the store.
                if (mClient.isCanceled()) {

                    return;
                }

                if (response == null) {

                    mListener.onApiFinished(null);
                    return;
                }

                // Parsing and database writes run on the thread pool executor. onPostExecute then
                // reports on the main thread, so the listener is called only after the save
                // attempt finishes, whether or not anything was stored.
                new AsyncTask<Response, Void, Void>() {

                    @Override
                    protected Void doInBackground(final Response... params) {

                        if (params.length != 0) {

                            saveResponse(params[0]);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Void aVoid) {

                        mListener.onApiFinished(response);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
            }

            @Override
            public void failure(final RetrofitError error) {

                // This path has no cancellation check, so any failure the client reports reaches
                // the listener as null.
                mListener.onApiFinished(null);
            }
        });
    }
}
