/*
 * Runs one HTTP GET against an API in the background and parses the XML reply into the caller's
 * handler, which is also the task's result. The constructor works out the endpoint from the
 * handler's name, reads the client id, secret and API key, and builds a client from the shared
 * static settings. doInBackground builds the query, adds credentials and the token header,
 * executes the request, records the status and SAX-parses the body into the handler. On the UI
 * thread, onPreExecute shows progress, onPostExecute hides it and hands the handler to the context
 * and the callback, and onCancelled aborts the request. The request field is shared between the
 * worker thread and abort callers.
 */
package app.listener;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import useragent.UserAgentUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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
 * JWSを呼び出すタスク<br/>
 * <p>
 * AndroidのAsyncTaskを継承。<br/>
 * 処理結果をXMLで返すすべてのJWS APIの取得に使用可能。<br/>
 * </p>
 *
 */
public class JwsTask<H extends JwsResponseHandler> extends AsyncTask<LinkedHashMap<String, String>, Void, H> {

    /**
     * 処理結果コールバック。<br/>
     *
     */
    public interface ResultCallback<H> {
        /**
         * 呼び出し結果を通知する。（UIスレッドで動く）。<br/>
         * @param result 呼び出し結果。
         */
        public void onResult(H result);
    }

    /** The Constant requestConfig. */
    public static final BasicHttpParams requestConfig = new BasicHttpParams();

    static {
        // These settings are shared by every task's client: 10 s to connect, 30 s per socket read,
        // at most 2 connections in total and per route, and up to 30 s to wait for a pooled
        // connection.
        HttpProtocolParams.setVersion(requestConfig, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(requestConfig, "UTF-8");
        HttpConnectionParams.setStaleCheckingEnabled(requestConfig, false);
        HttpConnectionParams.setConnectionTimeout(requestConfig, 10000);
        HttpConnectionParams.setSoTimeout(requestConfig, 30000);
        HttpConnectionParams.setSocketBufferSize(requestConfig, 8192);
        HttpConnectionParams.setTcpNoDelay(requestConfig, true);
        HttpClientParams.setRedirecting(requestConfig, true);
        ConnManagerParams.setMaxConnectionsPerRoute(requestConfig, new ConnPerRouteBean(2));
        ConnManagerParams.setMaxTotalConnections(requestConfig, 2);
        ConnManagerParams.setTimeout(requestConfig, 30000L);
    }

    /** The Constant connectionManager. */
    public static final SchemeRegistry connectionManager = new SchemeRegistry();

    static {
        // Plain requests go to port 80 and https requests to port 443 by default; one static
        // registry serves all tasks.
        connectionManager.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        connectionManager.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
    }

    /** The client. */
    public HttpClient client;

    /** The uri. */
    public URI uri;

    /** The client id. */
    public final String clientId;

    /** The client secret. */
    public final String clientSecret;

    /** The api key. */
    public final String apiKey;

    /** Access Token */
    public String accessToken;

    /** The result. */
    public final H result;

    /** The relative. */
    public boolean relative;

    /** The Context. */
    public final Context context;

    /** The activity. */
    public Activity activity;

    /** The request. */
    public HttpGet request;

    /** The ResultCallback. */
    public ResultCallback<H> callback;

    /**
     * コンストラクタ。<br/>
     *
     * @param context
     *            JWS APIを使用するアプリケーションのContext。
     * @param result
     *            呼び出し結果を表すハンドラ。
     * @param uri
     *            JWS APIのURI。
     */
    public JwsTask(final Context context, final H result, final String uri) {
        // Delegates with no access token and no callback, so no token header is sent.
        this(context, result, uri, null, null);
    }

    /**
     * コンストラクタ。<br/>
     *
     * @param context
     *            JWS APIを使用するアプリケーションのContext。
     * @param result
     *            呼び出し結果を表すハンドラ。
     * @param uri
     *            JWS APIのURI。
     * @param callback 呼び出し結果コールバック。
     */
    public JwsTask(final Context context, final H result, final String uri, final ResultCallback<H> callback) {
        this(context, result, uri, null, callback);
    }

    /**
     * コンストラクタ。<br/>
     *
     * @param context
     *            JWS APIを使用するアプリケーションのContext。
     * @param result
     *            呼び出し結果を表すハンドラ。
     * @param uri
     *            JWS APIのURI。
     * @param accessToken
     *            Access Token。
     */
    public JwsTask(final Context context, final H result, final String uri, final String accessToken) {
        this(context, result, uri, accessToken, null);
    }

    /**
     * コンストラクタ。<br/>
     *
     * @param context
     *            JWS APIを使用するアプリケーションのContext。
     * @param result
     *            呼び出し結果を表すハンドラ。
     * @param uri
     *            JWS APIのURI。
     * @param accessToken
     *            Access Token。
     * @param callback 呼び出し結果コールバック。
     */
    public JwsTask(final Context context, final H result, final String uri, final String accessToken, final ResultCallback<H> callback) {
        super();
        this.context = context;
        // Progress is shown on the outermost activity, so a child activity is replaced by its
        // parent. A non-Activity context leaves activity null, and setProgress then does nothing.
        if (context instanceof Activity) {
            activity = (Activity)context;
            final Activity parentActivity = activity.getParent();
            if (parentActivity != null) {
                activity = parentActivity;
            }
        } else {
            activity = null;
        }
        this.result = result;
        try {
            // The endpoint comes from the handler's name, not from the uri argument. An absolute
            // name is used as is. A relative name is appended to the base URL verbatim, so the
            // base URL must supply any separating slash. It also marks the task relative, which
            // later adds the key parameter.
            this.uri = new URI(result.name);
            if (!this.uri.isAbsolute()) {
                this.uri = new URI(JwsSettings.getBaseUrl(context) + result.name);
                relative = true;
            }
        } catch (URISyntaxException e) {
            e.toString();
        }
        clientId = JwsSettings.getClientId(context);
        clientSecret = JwsSettings.getClientSecret(context);
        // The API key is looked up for the resolved endpoint, so it must be read after uri is set.
        apiKey = JwsSettings.getApiKey(context, uri);
        this.accessToken = accessToken;
        this.callback = callback;
        // Each task gets its own client, but all clients share the static parameters and scheme
        // registry.
        client = UserAgentUtils.createClient(context, requestConfig, connectionManager);
    }

    /**
     * 呼び出しを中断させる。<br/>
     */
    public final void abort() {
        // request is assigned only inside doInBackground, so an abort before the request is built
        // does nothing.
        if (request != null) {
            request.abort();
        }
    }

    /**
     * 呼び出しをバックグラウンドで中断させる。<br/>
     */
    public final void abortAsync() {
        // Runs abort on a separate thread so the abort call does not block the UI thread, where
        // onCancelled runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                abort();
            }
        }).start();
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    public H doInBackground(final LinkedHashMap<String, String>... keyValues) {
        // Pairs follow each map's iteration order and the order of the maps. For example,
        // {a=1,b=2} then {c=3} gives a=1&b=2&c=3. Null maps are skipped, and a key repeated across
        // maps is sent more than once.
        final List query = new ArrayList();
        if (keyValues != null) {
            for (final Map<String, String> keyValue : keyValues) {
                if (keyValue == null) {
                    continue;
                }
                for (final Map.Entry<String, String> entry : keyValue.entrySet()) {
                    query.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }
        if (relative) {
            // Only relative endpoints get the key parameter, and it is placed after all caller
            // parameters.
            query.add(new BasicNameValuePair("key", apiKey));
        }
        // Basic credentials are registered only for a non-empty client id. They are scoped to the
        // endpoint host and port, and a URI without an explicit port gives -1, which AuthScope
        // treats as any port. The cast requires the client to be an AbstractHttpClient.
        if (uri != null && clientId != null && clientId.length() > 0) {
            ((AbstractHttpClient)client).getCredentialsProvider().setCredentials(
                    new AuthScope(uri.getHost(), uri.getPort()),
                    new UsernamePasswordCredentials(clientId, clientSecret));
        }
        try {
            // The URI is rebuilt from its parts with the encoded pairs as the whole query. Any
            // query already on the endpoint is dropped, so parameters must come through keyValues.
            final URI accessUri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), URLEncodedUtils.format(query, "UTF-8"), uri.getFragment());
            if (Log.isLoggable("JwsTask", Log.DEBUG)) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Access URI: ");
                sb.append(accessUri.toString());
            }
            // Stored in the field so that abort() from another thread can reach this request.
            request = new HttpGet(accessUri);
            // Reading the field once means the null check and the header use the same value even
            // if accessToken changes concurrently.
            final String tmpAccessToken = accessToken;
            if (tmpAccessToken != null) {
                request.setHeader("X-Oauth-Access-Token", tmpAccessToken);
            }
            try {
                final HttpResponse response = client.execute(request);
                // Recorded before the body is read, so the status is kept even with no body, a
                // cancel or a parse failure; only a 200 is set back to -1 when its body fails.
                result.statusCode = response.getStatusLine().getStatusCode();
                if (Log.isLoggable("JwsTask", Log.DEBUG)) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Response status code: ");
                    sb.append(response.getStatusLine().getStatusCode());
                }
                // A task cancelled before this point keeps its status code but parses nothing into
                // the handler.
                if (!isCancelled() && response.getEntity() != null) {
                    BufferedHttpEntity wrapper = null;
                    try {
                        // The whole body is buffered in memory before parsing. consumeContent runs
                        // in finally whether parsing succeeds or throws.
                        wrapper = new BufferedHttpEntity(response.getEntity());
                        final InputStream in = wrapper.getContent();
                        try {
                            final SAXParserFactory factory = SAXParserFactory.newInstance();
                            // 外部エンティティは解決しない
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            final SAXParser parser = factory.newSAXParser();
                            // The parser drives the handler's SAX callbacks, so the handler fills
                            // itself in place and that same object is returned.
                            parser.parse(in, result);
                        } finally {
                            in.close();
                        }
                    } finally {
                        if (wrapper != null) {
                            wrapper.consumeContent();
                        }
                    }
                }
            } catch (Throwable e) {
                // 通信・解析に失敗した場合はリクエストを中断する
                if (result.statusCode == 200) {
                    result.statusCode = -1;
                }
                request.abort();
            }
        } catch (Throwable t) {
            t.toString();
        }
        // Returned even after a failure. Callers tell the outcomes apart by statusCode, which
        // is -1 when no response arrived or a 200's body could not be read.
        return result;
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(final H result) {
        // 終了中のアクティビティには結果を通知しない
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            // Returning here also leaves progress showing and skips both the listener and the
            // callback.
            return;
        }
        // Progress is hidden before any listener runs, so a listener that starts another task can
        // show progress again without it being cleared afterwards.
        setProgress(false);
        // Both the context and the callback can be notified for the same result, the context
        // first. The cast to ResultListener<H> is unchecked.
        if (context instanceof ResultListener<?>) {
            @SuppressWarnings("unchecked")
            final ResultListener<H> listener = (ResultListener<H>)context;
            listener.onResult(result);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * プログレスバーのステートを設定する。<br/>
     *
     * @param showProgress プログレス表示フラグ。trueだとグルグル回る。
     */
    public final void setProgress(final boolean showProgress) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An activity that implements ProgressListener controls its own indicator; any other
        // activity has its window's indeterminate progress toggled.
        if (activity instanceof ProgressListener) {
            final ProgressListener progress = (ProgressListener)activity;
            progress.showProgress(showProgress);
        } else {
            activity.setProgressBarIndeterminateVisibility(showProgress);
        }
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so this is where the
        // progress shown by onPreExecute gets hidden.
        abortAsync();
        setProgress(false);
    }

    /*
     * (非 Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        setProgress(true);
    }

    /**
     * 処理結果コールバックを設定する。
     * @param callback 呼び出し結果コールバック。
     * @return このタスク。
     */
    public JwsTask<H> setCallback(final ResultCallback<H> callback) {
        // Returns this task so it can be chained, as in setCallback(cb).execute(params); it must
        // be set before onPostExecute runs to take effect.
        this.callback = callback;
        return this;
    }
}
