package net.brisavik.android.auth;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import useragent.UserAgentUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import app.listener.ProgressListener;

import app.net.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Runs one API call on a worker thread, SAX-parses the XML reply into the given handler, and
 * returns that same handler. While it runs, indeterminate progress is shown on the activity, or on
 * its parent when it has one.
 */
public final class AuthTask<H extends AuthHandler> extends AsyncTask<LinkedHashMap<String, String>, Void, H> {
    /**
     * The instance of The AuthHandler or its derived classes.
     */
    private final H mAuthHandler;
    /**
     * The URI for requesting data.
     */
    private final URI mURI;
    /**
     * The reference to the object to call back when the encapsulated API call finished.
     */
    private Callback<H> mCallback;
    /**
     * The http request.
     */
    private HttpUriRequest mHttpUriRequest;
    /**
     * Activity that will be updated on progress changed
     */
    private Activity mProgressBarActivity;
    /**
     * The application context.
     */
    private final WeakReference<Context> mContext;
    /**
     * HTTP メソッド指定
     */
    private final HttpMethod mHttpMethod;
    /**
     * Basic認証(ユーザ名)
     */
    private final String mBasicAuthUsername;
    /**
     * Basic認証(パスワード)
     */
    private final String mBasicAuthPassword;
    /**
     * HTTP GETメソッド.
     */
    public static final int HTTP_METHOD_GET = 1;
    /**
     * HTTP POSTメソッド.
     */
    public static final int HTTP_METHOD_POST = 2;
    /**
     * HTTP メソッド.
     */
    public enum HttpMethod {
        GET, POST
    }
    /**
     * This constant is the prefix of the log tag.
     */
    private static final String TAG = "AuthTask";
    /**
     * HTTP 接続タイムアウト。（ミリ秒）
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 10000;
    /**
     * HTTP XMLデータ読み取りタイムアウト（ミリ秒）。
     */
    private static final int XML_READ_TIMEOUT = 30000;
    /**
     * HTTP スキーム名称：セキュア。
     */
    private static final String SECURE_SCHEME_NAME = "https";
    /**
     * デフォルトポート
     */
    private static final int DEFAULT_SCHEME_PORT = 80;
    /**
     * セキュアポート
     */
    private static final int SECURE_SCHEME_PORT = 443;
    /**
     * アクセストークン 格納用キー.
     */
    public static final String JWS_ACCESS_TOKEN = "access_token";

    // HTTPクライアント
    static final HttpClient httpClient;

    static {
        // Built once when the class is loaded; every AuthTask shares this one client.
        BasicHttpParams params = new BasicHttpParams();
        // Set the specified protocol version up.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Set the default character encoding up.
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Disable stale check.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Set the connection timeout up.
        HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTION_TIMEOUT);
        // Set the socket read timeout up.
        HttpConnectionParams.setSoTimeout(params, XML_READ_TIMEOUT);
        // Set the socket buffer size up.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Set the specified options for TCP up.
        HttpConnectionParams.setTcpNoDelay(params, true);
        // Allows redirecting.
        HttpClientParams.setRedirecting(params, true);
        // Set the maximum connections up.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(2);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        ConnManagerParams.setMaxTotalConnections(params, 2);
        // Set the connection manager worker timeout up.
        ConnManagerParams.setTimeout(params, XML_READ_TIMEOUT);
        // Register the protocol scheme and the corresponding port number.
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", DEFAULT_SCHEME_PORT, PlainSocketFactory
                .getSocketFactory()));
        schReg.register(new Scheme(SECURE_SCHEME_NAME, SECURE_SCHEME_PORT, SSLSocketFactory
                .getSocketFactory()));
        httpClient = UserAgentUtils.createClient(null, params, schReg);
    }

    /**
     * Constructor.
     *
     * @param activity in a case that an instance of the activity calls.
     * @param authHandler the instance of The AuthHandler or its derived classes.
     */
    public AuthTask(final Activity activity, final H authHandler) {
        // A null method is treated as GET by the four-argument constructor.
        this(activity, authHandler, null, null);
    }

    /**
     * Constructor.
     *
     * @param activity in a case that an instance of the activity calls.
     * @param authHandler the instance of The AuthHandler or its derived classes.
     * @param httpMethod the HTTP method
     */
    public AuthTask(final Activity activity, final H authHandler, final HttpMethod httpMethod) {
        this(activity, authHandler, null, httpMethod);
    }

    /**
     * Constructor.
     *
     * @param activity in a case that an instance of the activity calls.
     * @param authHandler the instance of The AuthHandler or its derived classes.
     * @param callback the object to call back when the encapsulated API call finished
     */
    public AuthTask(final Activity activity, final H authHandler, final Callback<H> callback) {
        this(activity, authHandler, callback, null);
    }

    /**
     * Create URI of accessing to.
     *
     * @param context the context
     * @param authHandler the instance of The AuthHandler or its derived classes.
     * @return the URI to access
     */
    public static URI createAccessURI(final Context context, final AuthHandler authHandler) {
        URI uri;
        try {
            // An absolute path is used as it is. A relative path is appended to the host from
            // JwsSettings when the network is available, otherwise to the jws_api_host_secure
            // resource.
            uri = new URI(authHandler.path);
            if (!uri.isAbsolute()) {
                if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    String url = JwsSettings.getApiHost(context);
                    url += authHandler.path;
                    uri = new URI(url);
                } else {
                    String host = context.getApplicationContext().getString(
                            R.string.jws_api_host_secure);
                    host += authHandler.path;
                    uri = new URI(host);
                }

            }
            return uri;
        } catch (URISyntaxException e) {
            // Because the constructor calls this, a malformed path makes the AuthTask constructor
            // throw.
            throw new IllegalStateException(e.getMessage(), e);
        }

    }

    /**
     * Constructor.
     *
     * @param activity in a case that an instance of the activity calls.
     * @param authHandler the instance of The AuthHandler or its derived classes.
     * @param callback the object to call back when the encapsulated API call finished
     * @param httpMethod the HTTP method
     */
    public AuthTask(final Activity activity, final H authHandler, final Callback<H> callback, final HttpMethod httpMethod) {
        // For an activity embedded in a parent, the parent owns the window whose progress bar is
        // shown.
        Activity parent = activity.getParent();

        if (parent == null) {
            mProgressBarActivity = activity;
        } else {
            mProgressBarActivity = parent;
        }

        mContext = new WeakReference<Context>(activity.getApplicationContext());
        mAuthHandler = authHandler;
        // Resolved once here, so the network state at construction time picks the host.
        mURI = createAccessURI(activity, mAuthHandler);
        mBasicAuthUsername = JwsSettings.getBasicAuthUsername(activity);
        mBasicAuthPassword = JwsSettings.getBasicAuthPassword(activity);
        mCallback = callback;
        if (httpMethod != null) {
            mHttpMethod = httpMethod;
        } else {
            mHttpMethod = HttpMethod.GET;
        }
    }

    /**
     * Show or hide the "loading" progress bar.
     *
     * @param visible Whether the progress bar be shown.
     */
    private void setProgressBarIndeterminateVisibility(final boolean visible) {
        if (mProgressBarActivity instanceof ProgressListener) {
            ((ProgressListener) mProgressBarActivity).showProgress(visible);
        } else {
            mProgressBarActivity.setProgressBarIndeterminateVisibility(visible);
        }
    }

    @Override
    public void onCancelled() {
        // The request is still null if cancellation comes before doInBackground has built it, and
        // then there is nothing to abort.
        if (mHttpUriRequest != null) {
            // Abort on a worker thread so as not to block the UI thread.
            AsyncTask<Void, Void, Void> abortWorker = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(final Void... args) {
                    mHttpUriRequest.abort();
                    return null;
                }
            };
            abortWorker.execute();
        }
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onPreExecute() {
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Callback定義.
     *
     * @param <H> 取得パータハンドラ
     */
    public interface Callback<H> {
        /**
         * 通信終了を通知する.
         *
         * @param authHandler デコードデータ
         */
        public void onAuthTaskFinished(H authHandler);
    }

    /**
     * イベントのリスナー登録.
     *
     * @param callback イベントのリスナー
     * @return このインスタンス
     */
    public AuthTask<H> setOnCallback(final Callback<H> callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * AsyncTaskのハンドラ メソッド(非同期処理).
     *
     * @param params リクエストパラメータ
     */
    @Override
    public H doInBackground(final LinkedHashMap<String, String>... params) {
        // Entries from every map are added in order and null maps are skipped; duplicate keys
        // across maps are all sent.
        List<BasicNameValuePair> parmslist = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            for (final Map<String, String> item : params) {
                if (item != null) {
                    for (final Map.Entry<String, String> entry : item.entrySet()) {
                        parmslist.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
        }

        // access_token is always appended last, even when a params map already has one. It is read
        // before the logout removal below, so a logout request still carries it.
        parmslist.add(new BasicNameValuePair(JWS_ACCESS_TOKEN, JalanAuth.getAccessToken(mContext.get())));

        // For a logout the stored token is removed before the request is sent, whatever the
        // outcome.
        if (mAuthHandler instanceof LogoutHandler) {
            JalanAuth.removeAccessToken(mContext.get());
        }

        // httpClient is static, so this call acts on the client shared by all tasks, not on a
        // per-task copy.
        if (mBasicAuthUsername != null && mBasicAuthUsername.length() > 0) { // ユーザ名の指定がある場合
            // Basic認証を使用するように設定
            AbstractHttpClient client = (AbstractHttpClient) httpClient;
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(mURI.getHost(), mURI.getPort()),
                    new UsernamePasswordCredentials(mBasicAuthUsername, mBasicAuthPassword));
        }
        try {
            // For enums, compareTo returning 0 means the same constant.
            if (AuthTask.HttpMethod.POST.compareTo(mHttpMethod) == 0) {
                // Unlike the GET branch, no encoded parameter list goes into the URI; parmslist
                // goes to the request entity below.
                URI postUri = URIUtils.createURI(mURI.getScheme(), mURI.getHost(),
                        mURI.getPort(), mURI.getPath(), null, mURI.getFragment());
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    new StringBuilder().append("Access URI: ").append(postUri.toString());
                }
                mHttpUriRequest = new HttpPost(postUri);
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parmslist, "UTF-8");
                ((HttpEntityEnclosingRequestBase) mHttpUriRequest).setEntity(entity);
            } else {
                // The UTF-8 encoded parameter list, token included, becomes part of the request
                // URI.
                String query = URLEncodedUtils.format(parmslist, "UTF-8");
                if (mURI.getRawQuery() != null) {
                    query = mURI.getRawQuery() + "&" + query;
                }
                URI getUri =URIUtils.createURI(mURI.getScheme(), mURI.getHost(),
                        mURI.getPort(), mURI.getPath(), query,
                        mURI.getFragment());
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    new StringBuilder().append("Access URI: ").append(getUri.toString());
                }
                mHttpUriRequest =new HttpGet(getUri);
            }

            try {
                HttpResponse httpResponse = httpClient.execute(mHttpUriRequest);
                // The status is recorded before any parsing, so it is set even when the body is
                // skipped or parsing fails. It stays -1 if execution throws first.
                mAuthHandler.httpStatusCode = httpResponse.getStatusLine().getStatusCode();

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    new StringBuilder().append("Response status code: ")
                            .append(httpResponse.getStatusLine().getStatusCode());
                }
                // After cancellation, or with no entity, nothing is parsed and the handler holds
                // only the status code.
                if (!isCancelled() && httpResponse.getEntity() != null) {
                    BufferedHttpEntity responseEntity = new BufferedHttpEntity(httpResponse.getEntity());
                    try {
                        // A 503 body is never parsed, but consumeContent in the finally block
                        // still runs.
                        if (httpResponse.getStatusLine().getStatusCode() != 503) {
                            InputStream stream = responseEntity.getContent();
                            try {
                                SAXParserFactory spf = SAXParserFactory.newInstance();
                                SAXParser sp = spf.newSAXParser();
                                sp.parse(stream, mAuthHandler);
                                // The stored token is removed on these two error codes, so the
                                // next request does not reuse it.
                                if ("invalid_token".equals(mAuthHandler.mErrorCode) || "expired_token".equals(mAuthHandler.mErrorCode)) {
                                    JalanAuth.removeAccessToken(mContext.get());
                                }
                            } finally {
                                stream.close();
                            }
                        }
                    } finally {
                        responseEntity.consumeContent();
                    }
                }
            } catch (final Throwable e) {
                // A failure while executing or parsing aborts the request. The status code is reset
                // to -1 so the returned handler is not taken for a successful reply.
                Log.w(TAG, "Request failed", e);
                mAuthHandler.httpStatusCode = -1;
                try {
                    mHttpUriRequest.abort();
                } catch (final Throwable exp) {
                    exp.toString();
                }
            }

        } catch (final Throwable e) {
            e.toString();
        }
        // Always the same non-null handler. Callers tell the outcome from httpStatusCode and
        // mErrorCode.
        return mAuthHandler;
    }

    @Override
    public void onPostExecute(final H item) {
        setProgressBarIndeterminateVisibility(false);
        // Runs on the main thread. AsyncTask calls onCancelled instead of this after a cancel, so
        // the callback never fires for a cancelled task.
        if (mCallback != null) {
            mCallback.onAuthTaskFinished(item);
        }
    }
}
