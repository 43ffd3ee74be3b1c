/*
 * Configures Retrofit clients for the DP service. setupAdapterBuilder gives a RestAdapter.Builder
 * an https endpoint, a Gson converter, an OkHttp client with the set timeouts, and a cached thread
 * pool that runs requests and delivers callbacks on the main thread. Subclasses set
 * mIsRetroCallback and then build a fresh adapter for each call. cancel() acts on the client and
 * pool kept from the latest build, so before any build it only marks the instance canceled.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import useragent.UserAgentUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import com.squareup.okhttp.OkHttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.brisavik.android.rest.JalanRestClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * DPの JSON HTTP クライアント基底クラスです。
 */
public abstract class DpJsonClient<T> extends JalanRestClient.JsonClient {
    public static final String HEADER_API_KEY = "apiKey";
    public static final String HEADER_USER_AGENT = "userAgent";
    public static final String HEADER_VERSION = "version";

    /**
     * DPのレスポンスデータ基本構造クラス
     */
    public static class DpBaseResponse implements Serializable {
        /**
         * These are the possible values of resultStatus. RESULT_SUCCESS is the same string as
         * RESULT_200, so a status of "200" counts as success.
         */
        public static final String RESULT_200 = "200";
        public static final String RESULT_400 = "400";
        public static final String RESULT_500 = "500";
        public static final String RESULT_SUCCESS = RESULT_200;

        private static final long serialVersionUID = -2981993975145148756L;

        /**
         * 処理ステータス
         */
        @SerializedName("ResultStatus")
        public String resultStatus;

        /**
         * 処理メッセージ
         */
        @SerializedName("Message")
        public String message;

        /**
         * エラーコード一覧
         */
        @SerializedName("errorList")
        public ArrayList<DpError> errorList;

        /**
         * エラーコード
         */
        public static class DpError implements Serializable {
            private static final long serialVersionUID = 3636578619080405560L;

            /**
             * エラーコードID
             */
            @SerializedName("messageId")
            public String messageId;

            /**
             * エラーコードメッセージ
             */
            @SerializedName("message")
            public String message;
        }
    }

    /**
     * 接続・読み込みタイムアウト(ミリ秒)
     */
    protected static final int CONNECTION_TIMEOUT = 10 * 1000;
    /**
     * The defaults are 10 * 1000 = 10,000 ms to connect and 30 * 1000 = 30,000 ms to read. Each
     * instance copies them into mConnectionTimeout and mReadTimeout, which setTimeout can change.
     */
    protected static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Okhttpクライアント
     */
    protected OkHttpClient mOkHttpClient;

    /**
     * Retrofit Callback かどうか
     */
    protected boolean mIsRetroCallback;

    protected boolean mIsCanceled;
    protected int mConnectionTimeout = CONNECTION_TIMEOUT;
    protected int mReadTimeout = READ_TIMEOUT;
    protected ExecutorService mHttpExecutor;

    /**
     * コンストラクタ
     * @param context カレントコンテキスト
     */
    public DpJsonClient(@NonNull Context context) {
        super(context);
    }

    /**
     * The base version sends nothing and never invokes the callback; subclasses override it.
     */
    public void callbackApi(@NonNull Map<String, ?> params, @NonNull Callback<T> callback) {
    }

    /**
     * The base version returns null without making a request; subclasses that support blocking
     * calls override it.
     */
    public T callApi(@NonNull Map<String, ?> params) {
        return null;
    }

    /**
     * 接続している全てのクライアントをキャンセルする。
     */
    public void cancel() {
        // Repeat calls do nothing, so the client and pool are cancelled at most once, and this
        // class never clears the flag.
        if (mIsCanceled) {
            return;
        }

        if (mOkHttpClient != null) {
            // okhttpクライアントの送信をキャンセル
            mOkHttpClient.cancel(this);
        }

        // A blocking callApi runs on the caller's thread, not on this pool, so the pool is shut
        // down only for callback calls. shutdownNow interrupts running tasks, drops queued ones
        // and makes the pool refuse new work.
        if (mIsRetroCallback && mHttpExecutor != null) {
            // ライブラリからcallbackメソッドでコールバックした場合に thread をキャンセルする
            mHttpExecutor.shutdownNow();
        }
        mIsCanceled = true;
    }

    /**
     * キャンセル済みかどうかの判定
     * @return trueの場合:キャンセル済み, falseの場合:キャンセル未実行
     */
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public String getEndpoint() {
        // Only scheme and authority go here; each Api interface adds its own path through its
        // annotations. The authority is taken from a URL (host[:port]), so it is already encoded.
        return new Uri.Builder().scheme(getScheme()).encodedAuthority(getAuthority()).build().toString();
    }

    @NonNull
    @Override
    public String getScheme() {
        return "https";
    }

    @NonNull
    public String getUserAgent() {
        return UserAgentUtils.getUserAgent(mContext);
    }

    /**
     * Values are in milliseconds and are read only when setupClient builds the OkHttp client, so
     * call this before callApi or callbackApi. A client that is already built keeps its old
     * timeouts.
     */
    public void setTimeout(int connectionTimeout, int readTimeout) {
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
    }

    /**
     * RestAdapter.Builderのセットアップ処理<br>
     * setEndpoint, setConverter, setClient, setExecutorsを実行する
     * @param adapterBuilder RestAdapter.Builder
     * @return RestAdapter.Builder
     */
    @NonNull
    public RestAdapter.Builder setupAdapterBuilder(RestAdapter.Builder adapterBuilder) {
        // The setup methods run in this order, and each may be overridden. setupClient and
        // setupHttpExecutor also replace the fields that cancel() uses, so every build points
        // cancel at its own client and pool.
        return adapterBuilder
                .setEndpoint(getEndpoint())
                .setConverter(setupConverter())
                .setClient(setupClient())
                .setExecutors(setupHttpExecutor(), new MainThreadExecutor());
    }

    /**
     * OkClient設定処理
     * @return Retrofitクライアント
     */
    @NonNull
    public Client setupClient() {
        // A fresh client is made per build and kept in the field so cancel() can reach it; its
        // requests carry this instance as their tag, which cancel() cancels by.
        mOkHttpClient = newTaggedOkHttpClient();
        mOkHttpClient.setConnectTimeout(mConnectionTimeout, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        return new OkClient(mOkHttpClient);
    }

    /**
     * Gsonコンバータセットアップ処理
     * @return Retrofitコンバータインスタンス
     */
    @NonNull
    public retrofit.converter.Converter setupConverter() {
        // Dates parse from a four-digit year, month and day, a literal T, a time with milliseconds
        // and a numeric zone offset such as +0900. Boxed Integer fields go through
        // IntegerTypeAdapter, which yields null for an empty, null or non-numeric value instead of
        // failing.
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .registerTypeAdapter(String.class, new StringTypeAdapter())
                .create();
        return new GsonConverter(gson);
    }

    /**
     * HTTPリクエストの非同期処理＆キャンセル用
     * @return ExecutorService
     */
    @NonNull
    public ExecutorService setupHttpExecutor() {
        // A new cached pool is made for each build, so cancel() shuts down only the pool from the
        // latest build.
        mHttpExecutor = Executors.newCachedThreadPool();
        return mHttpExecutor;
    }
}
