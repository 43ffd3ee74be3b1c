/*
 * Process-wide loader that fetches banner data with an ApiTask on the thread-pool executor and
 * passes each result whose statusCode is 200 to every registered LoadListener. getInstance keeps
 * the first Context it receives. load may be called repeatedly, and cancelLoad cancels the latest
 * task and detaches its callback.
 */
package app.search;

import android.content.Context;
import android.os.AsyncTask;

import app.listener.JwsTask;
import app.xml.ApiTask;
import app.xml.RentaCarBannerHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ResponseLoader implements JwsTask.ResultCallback<RentaCarBannerHandler> {
    public static ResponseLoader instance;
    public final ArrayList<LoadListener> listeners = new ArrayList<>();
    public Context context;

    public ApiTask<RentaCarBannerHandler> loader;

    public ResponseLoader(Context context) {
        this.context = context;
    }

    public synchronized static ResponseLoader getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return the instance created with the
            // first one.
            instance = new ResponseLoader(context);
        }
        return instance;
    }

    public void cancelLoad() {
        if (this.loader != null && !this.loader.isCancelled()) {
            this.loader.cancel(true);
            this.loader.setCallback(null);
        }
    }

    public synchronized void load() {
        // Each call replaces loader with a new task; any earlier task is not cancelled here.
        this.loader = new ApiTask<>(this.context, new RentaCarBannerHandler(this.context));
        this.loader.setCallback(this);
        this.loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinkedHashMap[]{new LinkedHashMap<>(0)});
    }

    @Override
    public void onResult(RentaCarBannerHandler result) {
        // Results with any other status code are dropped without notifying listeners.
        if (result.statusCode == 200) {
            for (LoadListener listener : this.listeners) {
                listener.onLoaded(result);
            }
        }
    }

    public interface LoadListener {
        void onLoaded(RentaCarBannerHandler h);
    }

    public void addListener(LoadListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(LoadListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }
}
