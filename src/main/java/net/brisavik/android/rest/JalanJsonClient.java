/*
 * Provides the shared setup for Retrofit JSON clients. executeClient checks the network, flattens
 * a request object into a string map through Gson and passes it to the subclass's callApi.
 * getRestAdapter builds an adapter whose endpoint, Gson converter, OkHttp client and executors
 * come from this class. Each build creates a new OkHttpClient and thread pool and keeps them in
 * fields that cancel later uses. DefaultCallback turns Retrofit's callbacks into onSuccess for 2xx
 * responses and onFailure for everything else.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.net.NetworkUtils;

import useragent.UserAgentUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.brisavik.android.rest.client.IntegerTypeAdapter;
import net.brisavik.android.rest.client.StringTypeAdapter;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.MainThreadExecutor;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public abstract class JalanJsonClient extends JalanRestClient.JsonClient {

    /**
     * In milliseconds: 10 seconds to connect and 30 seconds to read; setTimeout can replace them
     * for one instance.
     */
    protected static final int CONNECTION_TIMEOUT = 10 * 1000;

    protected static final int READ_TIMEOUT = 30 * 1000;

    protected ExecutorService mHttpExecutor;

    protected boolean mIsCanceled;

    /**
     * Only when this is true does cancel shut down the HTTP executor; this class never sets it.
     */
    protected boolean mIsRetroCallback;

    protected OkHttpClient mOkHttpClient;

    protected int mConnectionTimeout = CONNECTION_TIMEOUT;

    protected int mReadTimeout = READ_TIMEOUT;

    public abstract void callApi(Map<String, String> mRequestParams);

    private final String mHttpScheme;

    public interface Listener {

        void networkUnavailable();

    }

    /**
     * Uses https unless the two-argument constructor says otherwise.
     */
    public JalanJsonClient(@NonNull Context context) {
        this(context, true);
    }

    public JalanJsonClient(@NonNull Context context, boolean isHttps) {
        super(context);
        mHttpScheme = isHttps ? "https" : "http";
    }

    /**
     * Acts at most once per instance: after the first call, mIsCanceled stays true and later calls
     * do nothing. shutdownNow interrupts tasks that are running on the pool.
     */
    public void cancel() {
        if (!mIsCanceled) {
            if (mOkHttpClient != null) {
                mOkHttpClient.cancel(this);
            }
            if (mIsRetroCallback && mHttpExecutor != null) {
                mHttpExecutor.shutdownNow();
            }
            mIsCanceled = true;
        }
    }

    public Map<String, String> convertRequestParams(JalanJsonApi.JalanJsonRequest request) {
        Map<String, String> requestParams = null;
        Gson gson = new Gson();
        String json = gson.toJson(request);

        requestParams = gson.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());

        return requestParams;
    }

    /**
     * Without an available network, only the listener (if there is one) is told, and callApi is
     * never reached.
     */
    public void executeClient(JalanJsonApi.JalanJsonRequest request, Listener listener) {
        // ネットワークが接続されているか調べる
        if (!NetworkUtils.isAvailable(mContext)) {
            if (listener != null) {
                listener.networkUnavailable();
            }
            return;
        }

        Map<String, String> requestParams = convertRequestParams(request);
        callApi(requestParams);

    }

    @NonNull
    public Client getClient() {

        // A new client is made on each call, with the timeouts that apply at that moment.
        // setTimeout must therefore come before getRestAdapter(). Its requests carry this
        // instance as their tag, which cancel() cancels by.
        mOkHttpClient = newTaggedOkHttpClient();
        mOkHttpClient.setConnectTimeout(mConnectionTimeout, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(mReadTimeout, TimeUnit.MILLISECONDS);

        return new OkClient(mOkHttpClient);
    }

    @NonNull
    public Converter getConverter() {

        // The date pattern applies to Date fields; Integer and String values go through this
        // package's own adapters.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(String.class, new StringTypeAdapter()).create();

        return new GsonConverter(gson);
    }

    @Override
    public String getEndpoint() {
        // The authority is taken from a URL (host[:port]), so it is already encoded.
        return new Uri.Builder().scheme(getScheme()).encodedAuthority(getAuthority()).build().toString();
    }

    @NonNull
    public ExecutorService getHttpExecutor() {
        // A fresh cached pool for each call, kept in a field so that cancel can shut it down.
        mHttpExecutor = Executors.newCachedThreadPool();
        return mHttpExecutor;
    }

    /**
     * Each call builds a new adapter and replaces mOkHttpClient and mHttpExecutor, so a later
     * cancel reaches only the most recent ones.
     */
    public RestAdapter getRestAdapter() {
        RestAdapter.Builder builder = createAdapterBuilder();
        builder = setupAdapterBuilder(builder);
        return builder.build();
    }

    @Override
    public String getScheme() {
        return mHttpScheme;
    }

    public String getUserAgent() {
        return UserAgentUtils.getUserAgentString(mContext);
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public void setTimeout(int connectionTimeout, int readTimeout) {
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
    }

    @NonNull
    public RestAdapter.Builder setupAdapterBuilder(RestAdapter.Builder adapterBuilder) {
        adapterBuilder.setEndpoint(getEndpoint());
        adapterBuilder.setConverter(getConverter());
        adapterBuilder.setClient(getClient());
        // HTTP work runs on the pool, and Retrofit's MainThreadExecutor delivers the callbacks on
        // the Android main thread.
        adapterBuilder.setExecutors(getHttpExecutor(), new MainThreadExecutor());
        return adapterBuilder;
    }

    /**
     * An inner class, so each callback is tied to a client instance.
     */
    public abstract class DefaultCallback<T> implements Callback<T> {

        @Override
        public void failure(RetrofitError retrofitError) {

            JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse = null;

            Response response = retrofitError.getResponse();
            if (response != null) {
                httpResponse = new JalanJsonApi.JalanJsonResponse.HttpResponse(response.getUrl(), response.getStatus(), response.getReason(),
                        response.getHeaders(), response.getBody());
            }
            onFailure(httpResponse);
        }

        @Override
        public void success(T responseBody, Response response) {
            JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse = null;

            if (response != null) {
                httpResponse = new JalanJsonApi.JalanJsonResponse.HttpResponse(response.getUrl(), response.getStatus(), response.getReason(),
                        response.getHeaders(), response.getBody());
            }
            // Only a 2xx status leads to onSuccess; any other status gives onFailure, and a
            // missing response gives onFailure with null.
            if (httpResponse!= null && httpResponse.getStatus() == JalanJsonApi.JalanJsonResponse.HttpStatus.RESULT_200) {
                onSuccess(responseBody, httpResponse);
            } else {
                onFailure(httpResponse);
            }
        }

        public abstract void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response);

        public abstract void onSuccess(T paresedData, JalanJsonApi.JalanJsonResponse.HttpResponse response);

    }
}
