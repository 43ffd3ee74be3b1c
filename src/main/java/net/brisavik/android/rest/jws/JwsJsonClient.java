/*
 * Abstract secure JSON client; subclasses implement callApi to turn a parameter map into a typed
 * result, which is returned directly to the caller.
 */
package net.brisavik.android.rest.jws;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.JalanRestClient;

public abstract class JwsJsonClient<T> extends JalanRestClient.JsonClient.SecureClient {
	public JwsJsonClient(Context context) {
		super(context);
	}

    public abstract T callApi(Map<String, ?> parameters);
}
