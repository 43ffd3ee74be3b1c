/*
 * Subclass of JwsTask that supplies the API key argument from the string resource
 * jws_api_key_release, so callers pass only a context, a handler and, optionally, a URL path and a
 * result callback.
 */
package app.xml;

import android.content.Context;

import net.brisavik.android.auth.R;

import app.listener.JwsResponseHandler;
import app.listener.JwsTask;

/**
 * API task that uses the release API key.
 *
 * @param <H>
 */

public class ApiTask<H extends JwsResponseHandler> extends JwsTask<H> {
    /**
     * Each constructor reads the key through the given context, so the context must be non-null;
     * the other arguments go unchanged to the matching JwsTask constructor.
     */
    public ApiTask(Context context, H handler) {
        super(context, handler, context.getString(R.string.jws_api_key_release));
    }
    public ApiTask(Context context, H handler, JwsTask.ResultCallback<H> callback) {
        super(context, handler, context.getString(R.string.jws_api_key_release), callback);
    }
    public ApiTask(Context context, H handler, String urlPath) {
        super(context, handler, context.getString(R.string.jws_api_key_release), urlPath);
    }
    public ApiTask(Context context, H handler, String urlPath, JwsTask.ResultCallback<H> callback) {
        super(context, handler, context.getString(R.string.jws_api_key_release), urlPath, callback);
    }
}
