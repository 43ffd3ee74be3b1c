/*
 * Runs one JSON API call through a client on a background thread and hands the outcome to a
 * callback on the UI thread. Optional Referer and SmartPhoneAppID headers and, for most response
 * types, an access token parameter are attached first. So the builder methods must be called
 * before execute, because doInBackground reads those fields. The callback field is read and
 * written under the instance monitor by setCallback, doInBackground and onPostExecute. Two client
 * exception types become status-carrying entities, and other failures become null.
 */
package net.brisavik.android.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.auth.rest.JalanAuthRestClient;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;
import net.brisavik.android.rest.jws.ResponseEntity;

import retrofit.RetrofitError;

/**
 * リロード認証を行う為の処理を非同期で行うクラス.
 */
public final class AuthJsonTask<T> extends AsyncTask<String, Void, ResponseEntity<T>> {
    private static final String TAG = "AuthJsonTask";

    /**
     * Clears the sign extension of a byte before hex formatting, e.g. byte -1 gives 255.
     */
    private static final int MASK = 0xff;
    private static final int DEFAULT_PORT = 80;

    // HttpClientのParams群(AuthTask参考)
    private static final int MAX_CONNECTIONS = 2;
    private static final int HTTP_CONNECTION_TIMEOUT = 10000;
    private static final int XML_READ_TIMEOUT = 30000;

    /**
     * レスポンス完了通知クラス.
     */
    public interface Callback<T> {
        /**
         * 通信終了を通知する.
         *
         * @param response レスポンス
         */
        void onAuthJsonTaskFinished(ResponseEntity<T> response);
    }

    /**
     * コンテキスト.
     */
    private final WeakReference<Context> mContext;

    /**
     * リロード認証のクライアント(インタフェース)
     */
    private final JwsAuthJsonClient<T> mClient;

    /**
     * リクエストパラメータ.
     */
    private final Map<String, Object> mParams;

    /**
     * 返却データの型.
     */
    private final Class<T> mResponseType;

    /**
     * 通信終了時のコールバック.
     */
    private Callback<T> mCallback;

    /**
     * Request用Referer.
     */
    private String mReferer;

    /**
     * SmartPhoneAppID用パラメータ.
     */
    private String mSmartPhoneAppID;

    /**
     * Constructor.
     *
     * @param context コンテキスト
     * @param client リロード認証する為のクライアント
     * @param params リロード認証へ渡すパラメータ
     * @param responseType アウトプットするデータの型
     */
    public AuthJsonTask(final Context context, final JwsAuthJsonClient<T> client, final Map<String, Object> params,
                        final Class<T> responseType) {
        // Only weakly held, so get() may return null once the context is collected, and that null
        // is passed on as is.
        mContext = new WeakReference<Context>(context);
        mClient = client;
        // Kept by reference, so the token that addAuthToken inserts lands in the caller's own map.
        mParams = params;
        mResponseType = responseType;
    }

    /**
     * トークン追加.
     *
     * @param params リクエストパラメータ
     */
    private void addAuthToken(Map<String, Object> params) {
        // A caller-supplied token wins; a key mapped to null counts as missing and is overwritten.
        if (params.get("token") == null) {
            params.put("token", JalanAuth.getAccessToken(mContext.get()));
        }
    }

    /**
     * SHA-1ハッシュ値の生成.
     *
     * @param plainText 生成したい文字列
     * @return SHA-1ハッシュ値.
     */
    private static String getHashedString(String plainText) {
        // Null or empty input yields null, which doInBackground treats as "no SmartPhoneAppID
        // header".
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }

        MessageDigest md1;
        try {
            // "SHA" is the standard Java security name for SHA-1, giving a 20-byte digest.
            md1 = MessageDigest.getInstance("SHA");
        } catch (NoSuchAlgorithmException e) {
            e.toString();
            return null;
        }
        if (md1 == null) {
            return null;
        }
        try {
            md1.update(plainText.getBytes("UTF-8"));
            byte[] md1Bytes = md1.digest();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < md1Bytes.length; i++) {
                // Digits are not zero-padded: 0x0a appends "a" while 0xff appends "ff", so the
                // string length depends on the digest bytes.
                builder.append(Integer.toHexString(md1Bytes[i] & MASK));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.toString();
            return null;
        }

    }

    /**
     * SmartPhoneAppID用パラメータ設定.
     *
     * @return このインスタンス
     */
    public AuthJsonTask<T> addSmartPhoneAppID() {
        // Hashes the access token current at call time; with no token the field becomes null and
        // the header is left out.
        mSmartPhoneAppID = getHashedString(JalanAuth.getAccessToken(mContext.get()));
        return AuthJsonTask.this;
    }

    /**
     * イベントのリスナー登録.
     *
     * @param callback イベントのリスナー
     * @return このインスタンス
     */
    public AuthJsonTask<T> setCallback(final Callback<T> callback) {
        // Locks the same monitor as doInBackground and onPostExecute, so a callback set from
        // another thread is seen there.
        synchronized (this) {
            mCallback = callback;
        }
        return AuthJsonTask.this;
    }

    /**
     * referer用パラメータ設定.
     *
     * @param referer http header referer用パラメータ
     * @return このインスタンス
     */
    public AuthJsonTask<T> setReferer(final String referer) {
        mReferer = referer;
        return AuthJsonTask.this;
    }

    /**
     * AsyncTaskのハンドラ メソッド(非同期処理).
     *
     * @param params (未使用)
     */
    @Override
    public ResponseEntity<T> doInBackground(String... params) {
        // httpヘッダを付与
        Map<String, String> headerParams = new LinkedHashMap<String, String>(); // 渡す順番を維持する為
        // Referer
        if (!TextUtils.isEmpty(mReferer)) {
            // The LinkedHashMap keeps Referer ahead of SmartPhoneAppID in the order handed to the
            // client.
            headerParams.put("Referer", mReferer);
        }
        // SmartPhoneAppID
        if (!TextUtils.isEmpty(mSmartPhoneAppID)) {
            headerParams.put("SmartPhoneAppID", mSmartPhoneAppID);
        }
        // With no headers, setHeaders is not called and the client keeps whatever headers it
        // already had.
        if (!headerParams.isEmpty()) {
            mClient.setHeaders(headerParams);
        }
        // Only ReservationPlan requests go out without a token being added.
        if (!mResponseType.equals(ReservationPlan.class)) {
            addAuthToken(mParams);
        }

        try {
            T response = mClient.callApi(mParams);
            // 非同期処理の終点でスレッドセーフ性を考慮し
            // コールバックがセットされている場合はエンティティを、ない場合はnullを返す
            synchronized (this) {
                // Without a callback a successful response is discarded and null is returned, so
                // onPostExecute has nothing to deliver.
                if (mCallback != null) {
                    return new ResponseEntity<T>(response);
                }
            }
            // コールバックがセットされていない場合、nullを返却
            return null;
        } catch (JalanAuthRestClient.JsonClient.JalanAuthException e) {
            e.toString();
            if (e.getBody() != null) {
                // The body is cast to T unchecked. Error entities are returned whether or not a
                // callback is set.
                return new ResponseEntity<T>(e.getStatusCode(), (T) e.getBody());
            } else {
                return new ResponseEntity<T>(e.getStatusCode());
            }
        } catch (RetrofitError e){
            e.toString();
            // A RetrofitError with an HTTP response keeps its status; otherwise -1 stands for "no
            // status received".
            if (e.getResponse() != null) {
                return new ResponseEntity<T>(e.getResponse().getStatus());
            }else{
                return new ResponseEntity<T>(-1);
            }
        } catch (RuntimeException e) {
            e.toString();
            return null;
        } catch (Throwable e) {
            e.toString();
            return null;
        }
    }

    /**
     * Runs on the UI thread; response may be null after a callback-less success or an unexpected
     * exception.
     */
    @Override
    public void onPostExecute(ResponseEntity<T> response) {
        // コールバックモデルの場合のみに動作する処理
        // 非同期処理の終点でスレッドセーフ性を考慮し、コールバックを呼び出す。
        synchronized (this) {
            if (mCallback != null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    if (response != null) {
                        StringBuilder log = new StringBuilder();
                        log.append("Response status code: ").append(response.getStatusCode());
                        Log.d(TAG, log.toString());
                    }
                }
                // Called while the monitor is held, so setCallback from another thread waits until
                // the callback returns.
                mCallback.onAuthJsonTaskFinished(response);
            }
        }
    }
}
