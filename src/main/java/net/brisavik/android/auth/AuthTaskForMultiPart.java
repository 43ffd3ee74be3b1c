/*
 * Runs one HTTP request to an auth endpoint on a background thread and feeds the XML reply into a
 * SAX handler, which is also the task's result. The constructor resolves the target URI and the
 * basic-auth credentials up front. onPreExecute shows a progress indicator. doInBackground builds
 * a GET with a query string, a form-encoded POST or a multipart POST from up to two parameter
 * maps, then parses the body. onPostExecute hides the indicator and hands the handler to the
 * callback. All instances share one static HttpClient, set up in the static initializer and capped
 * at two connections, and cancellation aborts the in-flight request kept in a field.
 */
package net.brisavik.android.auth;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.listener.ProgressListener;

import app.net.NetworkUtils;

import useragent.UserAgentUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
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
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

/**
 * Generic over the handler type so that callers get their own handler subclass back; the execute
 * arguments are ordered maps, the first holding text fields and the second holding file paths.
 */
public final class AuthTaskForMultiPart<H extends AuthHandler> extends AsyncTask<LinkedHashMap<String,String>, Void, H> {

	public static final int HTTP_METHOD_GET = 1;

	public static final int HTTP_METHOD_POST = 2;

	public enum HttpMethod {
		GET, POST
	}

	public interface Callback<H> {
		void onAuthTaskFinished(H result);
	}

	/**
	 * Connect timeout in milliseconds (10 s), applied in the static block; the 30 s read timeout
	 * below is the socket timeout for the reply.
	 */
	private static final int HTTP_CONNECTION_TIMEOUT = 10000;
	
	private static final int XML_READ_TIMEOUT = 30000;
	
	private static final String TAG = "AuthTask";
	
	private static final Charset DEFAULT_CHARSET = Charset.forName(HTTP.UTF_8);
	
	private static final String SECURE_SCHEME_NAME = "https";
	
	private static final int DEFAULT_SCHEME_PORT = 80;
	
	private static final int SECURE_SCHEME_PORT = 443;
	
	public static final String CONTENTTYPE_BINARY = "application/octet-stream";
	
	public static final String JWS_ACCESS_TOKEN = "access_token";

	/**
	 * Shared by every instance, so basic-auth credentials set by one task stay on its credentials
	 * provider for later tasks to the same host and port.
	 */
	static final HttpClient sHttpClient;
	
	/**
	 * The parent activity when the activity is embedded, else the activity itself; it is held
	 * strongly for the task's life.
	 */
	private Activity mProgressBarActivity;
	
	private final H mAuthHandler;

	/**
	 * Only the application context is kept, and weakly, so get() may yield null by the time
	 * doInBackground runs.
	 */
	private final WeakReference<Context> mContext;
	
	private final URI mURI;

	private final String mBasicAuthUsername;

	private final String mBasicAuthPassword;

	private Callback<H> mCallback;

	/**
	 * Written in doInBackground and read by onCancelled on the UI thread, so abort can reach a
	 * request that is still executing.
	 */
	private HttpUriRequest mHttpUriRequest;

	private final HttpMethod mHttpMethod;

	public AuthTaskForMultiPart(Activity activity, H authHandler) {
		this(activity, authHandler, null, null);
	}
	
	public AuthTaskForMultiPart(Activity activity, H authHandler, Callback<H> callback) {
		this(activity, authHandler, callback, null);
	}

	public AuthTaskForMultiPart(Activity activity, H authHandler, HttpMethod method){
		this(activity, authHandler, null, method);
	}

	/**
	 * The URI and credentials are read eagerly on the calling thread, so later settings changes do
	 * not affect a task already built; a null method falls back to GET.
	 */
	public AuthTaskForMultiPart(Activity activity, H authHandler, Callback<H> callback, HttpMethod method){
		mProgressBarActivity = activity.getParent();
		if(mProgressBarActivity == null){
			mProgressBarActivity = activity;
		}
		mContext = new WeakReference<Context>(activity.getApplicationContext());
		mAuthHandler = authHandler;
		mURI = createAccessURI(activity, authHandler);
		mBasicAuthUsername = JwsSettings.getBasicAuthUsername(activity);
		mBasicAuthPassword = JwsSettings.getBasicAuthPassword(activity);
		mCallback = callback;
		if (method != null) {
			mHttpMethod = method;
		} else {
			mHttpMethod = HttpMethod.GET;
		}
	}

	public static URI createAccessURI(Context context, AuthHandler authHandler) {
		URI uri;
		try {
			uri = new URI(authHandler.path);
			if (!uri.isAbsolute()) {
				if (NetworkUtils.isAvailable(context.getApplicationContext())) {
					uri = new URI(JwsSettings.getBaseUrl(context) + authHandler.path);
				} else {
					uri = new URI("https://www.brisavik.net/" + authHandler.path);
				}
			}
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return uri;
	}

	/**
	 * Prefers the activity's own ProgressListener over the window's indeterminate progress bar.
	 */
	private void setProgressBarIndeterminateVisibility(boolean visible) {
		if (mProgressBarActivity instanceof ProgressListener) {
			((ProgressListener) mProgressBarActivity).showProgress(visible);
		} else {
			mProgressBarActivity.setProgressBarIndeterminateVisibility(visible);
		}
	}
	
	/**
	 * Aborting unblocks execute on the worker thread, which then falls into the inner catch and
	 * sets the status code to -1.
	 */
	@Override
	public void onCancelled() {
		if (mHttpUriRequest != null) {
			mHttpUriRequest.abort();
		}
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onPreExecute(){
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public H doInBackground(LinkedHashMap<String, String>... params) {
		
		List<NameValuePair> textParams = new ArrayList<NameValuePair>();	// テキストのリスト
		List<NameValuePair> fileParams = new ArrayList<NameValuePair>();	// ファイルのリスト
		// Counts only non-null maps, so nulls are skipped rather than positional: execute(null,
		// textMap, fileMap) still treats textMap as text and fileMap as files, and any third map
		// is ignored.
		int count = 0;
		if (params != null) {
			int paramCount = params.length;

			for (int i = 0; i < paramCount; i++) {
				Map<String, String> map = params[i];
				if (map != null) {
					count++;
					if (count == 1) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							textParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	                    }
					} else if (count == 2) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							fileParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	                    }
					}
				}
			}
		}
		
		// The stored token is cleared before a logout request is even sent, whatever its outcome.
		if (mAuthHandler instanceof LogoutHandler) {
			JalanAuth.removeAccessToken(mContext.get());
		}

		// An empty or null username skips basic auth; the scope is pinned to the URI's host and
		// port.
		if (mBasicAuthUsername != null && mBasicAuthUsername.length() > 0) {
			((AbstractHttpClient)sHttpClient).getCredentialsProvider().setCredentials(new AuthScope(mURI.getHost(), mURI.getPort()), new UsernamePasswordCredentials(mBasicAuthUsername, mBasicAuthPassword));
		}

		try {
			
			HttpResponse httpResponse;
			
			// POST drops any query already in mURI, and with no non-null map the request carries
			// no body.
			if (HttpMethod.POST.compareTo(mHttpMethod) == 0) {
				// 先ずはクエリ無しのUriを作成
				final URI requestURI = URIUtils.createURI(mURI.getScheme(), mURI.getHost(), mURI.getPort(), mURI.getPath(), null, mURI.getFragment());
				
				mHttpUriRequest = new HttpPost(requestURI);
				// One map is sent as a URL-encoded form, two as multipart with text parts first
				// and file parts after.
				if (count == 1) {
					HttpEntityEnclosingRequestBase req = (HttpEntityEnclosingRequestBase) mHttpUriRequest;
					req.setEntity(new UrlEncodedFormEntity(textParams, HTTP.UTF_8));
				} else if (count == 2) {
					MultipartEntity builder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					
					if (!textParams.isEmpty()) {
						for (NameValuePair param : textParams) {
							if (param != null) {
								builder.addPart(param.getName(), new StringBody(param.getValue(), DEFAULT_CHARSET));
							}
						}
					}
					
					if (!fileParams.isEmpty()) {
						for (NameValuePair param : fileParams) {
							if (param != null) {
								// Each file value is a path; FileBody reads it while the entity is
								// written, so a missing file fails inside execute and lands in the
								// inner catch.
								File file = new File(param.getValue());
								builder.addPart(param.getName(), new FileBody(file, CONTENTTYPE_BINARY));
							}
						}
					}
					
					HttpEntityEnclosingRequestBase req = (HttpEntityEnclosingRequestBase) mHttpUriRequest;
					req.setEntity(builder);
				}
			} else {
				// GETはクエリ付きのUriを作成
				String query = URLEncodedUtils.format(textParams, HTTP.UTF_8);
				// Appends the parameters to the existing query, e.g. "x=1" with {y=2} gives
				// "x=1&y=2", and an empty parameter list keeps "x=1".
				if (mURI.getRawQuery() != null) {
					query = query.length() > 0 ? mURI.getRawQuery() + "&" + query : mURI.getRawQuery();
				}
				final URI requestURI = URIUtils.createURI(mURI.getScheme(), mURI.getHost(), mURI.getPort(), mURI.getPath(), query, mURI.getFragment());
				
				mHttpUriRequest = new HttpGet(requestURI);
			}
			
			try {
				httpResponse = sHttpClient.execute(mHttpUriRequest);
				// Recorded before the cancel check, so a cancelled task still reports the status
				// it got.
				mAuthHandler.httpStatusCode = httpResponse.getStatusLine().getStatusCode();

				if (isCancelled()) {
					return mAuthHandler;
				}

				HttpEntity httpEntity = httpResponse.getEntity();
				
				if (httpEntity != null) {
					// Buffering reads the whole body into memory, so the content can be parsed and
					// still consumed in the finally block.
					final BufferedHttpEntity responseEntity = new BufferedHttpEntity(httpEntity);
					try {
						// 503の場合はXMLパースしない
						if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_SERVICE_UNAVAILABLE) {
							InputStream is = responseEntity.getContent();
							try {
								SAXParserFactory factory = SAXParserFactory.newInstance();
								SAXParser parser = factory.newSAXParser();
								// The parser's callbacks fill the handler's fields, including
								// mErrorCode checked next.
								parser.parse(is, mAuthHandler);
	
								// Either token error drops the stored token, so the next request
								// does not send it again.
								if("invalid_token".equals(mAuthHandler.mErrorCode)
										|| "expired_token".equals(mAuthHandler.mErrorCode)){
									JalanAuth.removeAccessToken(mContext.get());
								}
							} finally {
								is.close();
							}
						}
					} finally {
						// Consuming the content returns the connection to the pool of two, which
						// later tasks wait on.
						responseEntity.consumeContent();
					}
				}
			} catch (final Throwable e) {
				// Failures are not rethrown. The status code is reset to -1 so the returned handler
				// is not taken for a successful reply.
				mAuthHandler.httpStatusCode = -1;
				mHttpUriRequest.abort();
			}
			
		} catch (final Throwable throwable) {
			// Swallows failures while building the request, such as a bad URI from createURI; the
			// handler is returned with its status code untouched.
			throwable.toString();
		}
		return mAuthHandler;
	}

	@Override
	public void onPostExecute(H result){
		// Under AsyncTask this does not run after cancel, which is why onCancelled also hides the
		// progress indicator.
		setProgressBarIndeterminateVisibility(false);
		if(mCallback != null){
			mCallback.onAuthTaskFinished(result);
		}
	}

	/**
	 * Returns this for chaining; the callback is read only in onPostExecute, so setting it any
	 * time before the task finishes takes effect.
	 */
	public AuthTaskForMultiPart<H> setOnCallback(Callback<H> callback) {
		this.mCallback = callback;
		return this;
	}
	
	static {
		// Client settings: HTTP/1.1, UTF-8 content, no stale-connection check, the two timeouts
		// above, 8 KiB socket buffers, Nagle off and redirects followed.
		final BasicHttpParams params = new BasicHttpParams();
		
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, XML_READ_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		
		HttpConnectionParams.setTcpNoDelay(params, true);
		
		HttpClientParams.setRedirecting(params, true);
		// Two connections per route and in total; a request waits up to 30 s for a free one before
		// failing.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(2));
		ConnManagerParams.setMaxTotalConnections(params, 2);
		ConnManagerParams.setTimeout(params, 30 * 1000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain sockets on port 80 for http and SSL sockets on 443 for https.
		schemeRegistry.register(new Scheme("http", DEFAULT_SCHEME_PORT, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme(SECURE_SCHEME_NAME, SECURE_SCHEME_PORT, SSLSocketFactory.getSocketFactory()));
		sHttpClient = UserAgentUtils.create(null, params, schemeRegistry);
	}

}
