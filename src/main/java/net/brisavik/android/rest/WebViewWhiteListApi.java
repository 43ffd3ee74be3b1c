/*
 * Fetches the web-view allow list through WebViewWhiteListClient and reports the raw Retrofit
 * Response to a Listener, where null means no usable result. startApi checks connectivity first;
 * on success it hands the response to ResponseSaveTask, which parses the body with Gson on
 * AsyncTask's thread pool and stores the URL list and the exclude list as JSON strings in
 * AppSettings. The listener is called right after the task starts, so it can run before the save
 * has finished.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import app.net.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import app.search.LogUtils;
import app.search.AppSettings;

import com.google.gson.reflect.TypeToken;

import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.rest.client.WebViewWhiteListClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebViewWhiteListApi {

    private static final String LOG_TAG = "WebViewWhiteListApi";

    private Context mContext;

    private WebViewWhiteListClient mClient;

    private Listener mListener;

    public WebViewWhiteListApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;

        mClient = new WebViewWhiteListClient(context);
    }

    /**
     * Asks the client to cancel only if it is not already canceled; a later success callback then
     * returns early without calling the listener.
     */
    public void cancel() {
        if (!isCanceled()) {
            mClient.cancel();
        }
    }

    public boolean isCanceled() {
        return mClient != null && mClient.isCanceled();
    }

    public void startApi() {

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            if (mListener != null) {
                mListener.onApiFinished(null);
            }
            return;
        }

        mClient.callbackApi(null, new Callback<Response>() {
            @Override
            public void success(Response response, Response retrofit_response) {
                if (mClient.isCanceled()) {
                    // キャンセルされてたら無視
                    return;
                }
                if (response == null) {
                    if (mListener != null) {
                        mListener.onApiFinished(null);
                    }
                    return;
                }

                // 非同期で許可リスト保存
                new ResponseSaveTask(mContext, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                if (mListener != null) {
                    mListener.onApiFinished(response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mListener != null) {
                    mListener.onApiFinished(null);
                }
            }
        });
    }

    /**
     * Holds the Context weakly so a pending save does not keep it reachable; if it has been
     * collected before doInBackground runs, nothing is saved.
     */
    public static class ResponseSaveTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<Context> mContextReference;

        private Response mRawResponse;

        public ResponseSaveTask(Context context, Response response) {
            mContextReference = new WeakReference<>(context);
            mRawResponse = response;
        }

        @Override
        public Void doInBackground(Void... params) {
            Context context = mContextReference.get();
            if (context != null) {
                saveResponse(context, mRawResponse);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Reads the body as UTF-8 JSON with a Gson that uses IntegerTypeAdapter for Integer values;
     * any read or parse error is logged and leaves the result null, so nothing is stored. Each
     * list is written back as a JSON array string such as ["a","b"], and the two lists are saved
     * independently, so a reply with only Urls updates the allow list and leaves the stored
     * exclude list untouched.
     */
    private static void saveResponse(@NonNull Context context, @NonNull Response response) {

        // json -> object
        final Gson mapper = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
        WebViewWhiteListResponse whiteListResponse = null;
        try {
            InputStream in = response.getBody().in();
            whiteListResponse = mapper.fromJson(
                    new InputStreamReader(in, "UTF-8"),
                    new TypeToken<WebViewWhiteListResponse>() {
                    }.getType()
            );
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(LOG_TAG, "json parse error.", e);
        }

        // 許可リストURL保存
        if (whiteListResponse != null && whiteListResponse.results != null && whiteListResponse.results.urlList != null) {
            AppSettings.setWebViewUrlWhiteList(context, mapper.toJson(whiteListResponse.results.urlList));
        }

        // 許可リスト除外URL保存
        if (whiteListResponse != null && whiteListResponse.results != null && whiteListResponse.results.excludeUrlList != null) {
            AppSettings.setWebViewExcludeUrlWhiteList(context, mapper.toJson(whiteListResponse.results.excludeUrlList));
        }

    }

    /**
     * Receives the response on success, or null when there is no network, the response is null or
     * the request fails.
     */
    public interface Listener {
        void onApiFinished(Response response);
    }
}
