/*
 * Downloads the WebView URL whitelist JSON with a GET and supports cancelling it. callbackApi()
 * sets a flag and builds an adapter through setupAdapterBuilder. That builder sets the endpoint, a
 * Gson converter, an OkHttp client with a 10 s connect and 30 s read timeout, and a new cached
 * thread pool, with callbacks delivered on the main thread. setupClient and setupHttpExecutor
 * store the client and the pool in fields so that cancel() can reach them. cancel() stops requests
 * tagged with this instance, shuts the pool down if callbackApi was used, and marks the instance
 * cancelled, after which further cancel() calls do nothing.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import useragent.UserAgentUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.search.UrlResolver;

import net.brisavik.android.rest.JalanRestClient;

import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;

/**
 * WebView URLホワイトリスト取得API
 */
public class WebViewWhiteListClient extends JalanRestClient.JsonClient {

    /**
     * 1000 * 10 = 10,000 ms, so 10 seconds to connect; the read timeout below is 30,000 ms.
     */
    private static final int CONNECTION_TIMEOUT = 1000 * 10;
    private static final int READ_TIMEOUT = 1000 * 30;

    private OkHttpClient mOkHttpClient;
    private ExecutorService mHttpExecutor;
    /**
     * Set only by cancel() and never reset, so once cancelled this instance keeps reporting
     * cancelled.
     */
    private boolean mIsCanceled;
    /**
     * Lets cancel() shut the pool down only for requests started through callbackApi.
     */
    private boolean mIsRetroCallback;


    /**
     * Rest Apiアクセス用fluent api.
     * <p>
     * 本Api実行時にmIsRetroCallbackのフラグを立てる。
     *
     * @param params パラメータ（未使用）
     * @param cb     レスポンスを受け取るインターフェース
     */
    public void callbackApi(final Map<String, ?> params, final Callback<Response> cb) {
        // The flag is set before the adapter is built; params is not used, because the request
        // takes only the callback.
        mIsRetroCallback = true;
        setupAdapterBuilder(createAdapterBuilder())
                .build()
                .create(Api.class)
                .requestGet(cb);
    }

    /**
     * 通信をキャンセルする.
     */
    public void cancel() {
        // Makes cancel idempotent: a second call returns without touching the client or the pool.
        if (mIsCanceled) {
            return;
        }

        // Null until setupAdapterBuilder has run, so cancelling before any request skips this
        // step.
        if (mOkHttpClient != null) {
            mOkHttpClient.cancel(this);
        }

        if (mIsRetroCallback && mHttpExecutor != null) {
            // shutdownNow interrupts the running HTTP tasks, and the pool cannot take new ones
            // after this.
            mHttpExecutor.shutdownNow();
        }

        mIsCanceled = true;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    public WebViewWhiteListClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        return UrlResolver.getBaseUrl(mContext, "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }

    @Override
    public String getScheme() {
        return "https";
    }

    public String getUserAgent() {
        return UserAgentUtils.getUserAgent(mContext);
    }

    @NonNull
    public RestAdapter.Builder setupAdapterBuilder(RestAdapter.Builder builder) {
        builder.setEndpoint(getEndpoint());
        builder.setConverter(setupConverter());
        builder.setClient(setupClient());
        // The first executor runs the HTTP call; MainThreadExecutor then hands the Callback result
        // to the Android main thread.
        builder.setExecutors(setupHttpExecutor(), new MainThreadExecutor());
        return builder;
    }

    @NonNull
    private Client setupClient() {

        // Each call replaces mOkHttpClient, so cancel() only reaches the client from the latest
        // setup. Its requests carry this instance as their tag, which cancel() cancels by.
        mOkHttpClient = newTaggedOkHttpClient();
        // Both timeouts are given in milliseconds to match the constants.
        mOkHttpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

        return new OkClient(mOkHttpClient);
    }

    @NonNull
    private Converter setupConverter() {
        // IntegerTypeAdapter handles Integer fields, and StringTypeAdapter turns br tags in every
        // parsed String into newlines.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(String.class, new StringTypeAdapter())
                .create();
        return new GsonConverter(gson);
    }

    @NonNull
    private ExecutorService setupHttpExecutor() {
        // A new pool replaces the field on each setup, so cancel() shuts down only the pool from
        // the latest request.
        mHttpExecutor = Executors.newCachedThreadPool();
        return mHttpExecutor;
    }

    public interface Api {

        /**
         * Path is appended to the base URL returned by getEndpoint().
         */
        String API_PATH = "/jalan/doc/app/web_view/url_white_list.json";

        @GET(API_PATH)
        void requestGet(Callback<Response> callback);
    }
}
