/*
 * Runs a JwsJsonClient call on an AsyncTask worker thread and hands the outcome to a Callback on
 * the main thread, wrapped in a ResponseEntity. doInBackground passes the stored parameter map to
 * callApi. A success becomes an entity with status 200 and the body. A Retrofit error becomes an
 * entity carrying the HTTP status, or -1 when there was no response. Any other exception gives
 * null. The callback is read on both threads under the task's monitor. It must be set before the
 * worker finishes, or a successful body is discarded.
 */
package net.brisavik.android.rest.jws;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

import retrofit.RetrofitError;

public final class JwsJsonTask<T> extends AsyncTask<String, Void, ResponseEntity<T>> {
	public interface Callback<T> {
		void onJsonTaskFinished(ResponseEntity<T> res);
	}

	private static final String TAG = "JwsJsonTask";

	private static final int DEFAULT_PORT = 80;
	private static final int MAX_CONNECTIONS = 2;
	private static final int HTTP_CONNECTION_TIMEOUT = 10 * 1000;
	private static final int XML_READ_TIMEOUT = 30 * 1000;

	private final WeakReference<Context> mContext;
	private final JwsJsonClient<T> mClient;
	private final Map<String, ?> mParams;
	private final Class<T> mResponseType;
	private JwsJsonTask.Callback<T> mCallback;

	public JwsJsonTask(Context context, JwsJsonClient<T> client, Map<String, ?> params, Class<T> responseType) {
		mContext = new WeakReference<>(context);
		mClient = client;
		mParams = params;
		mResponseType = responseType;
	}

	/**
	 * Returns this so the call can be chained before execute. The lock pairs with the reads in
	 * doInBackground and onPostExecute.
	 */
	public JwsJsonTask<T> setCallback(JwsJsonTask.Callback<T> callback) {
		synchronized (this) {
			mCallback = callback;
		}
		return this;
	}

    @Override
    public ResponseEntity<T> doInBackground(String... params) {
		try {
			// Runs synchronously on the worker thread with the parameter map captured at
			// construction.
			T responseFromServer = mClient.callApi(mParams);
			synchronized (this) {
				// With no callback set at this point, control falls through to the final return
				// null and the body is dropped.
				if (mCallback != null) {
					return new ResponseEntity<>(responseFromServer);
				}
			}
        } catch(RetrofitError e){
            // The server answered, so its HTTP status is passed on with no body.
            if (e.getResponse() != null) {
                return new ResponseEntity<>(e.getResponse().getStatus());
            }
            // There was no HTTP response at all, so -1 stands in as the status.
            return new ResponseEntity<>(-1);
        } catch(RuntimeException e) {
			// Logged, then the method ends with null.
			Log.e(TAG, "Client call failed", e);
		} catch (Throwable e) {
			e.toString();
        }
        return null;
    }

    @Override
    public void onPostExecute(ResponseEntity<T> res) {
    	synchronized (this) {
			// res can be null here when the call failed outside Retrofit or no callback was set in
			// time.
			if (mCallback != null) {
				if (Log.isLoggable(TAG, Log.DEBUG)) {
					if (res != null) {
						String.format("Response status code: %d", res.getStatusCode());
					}
				}
				mCallback.onJsonTaskFinished(res);
			}
    	}
    }
}
