/*
 * Sends a request to a REST endpoint and reports the result to a listener; both the base URL and
 * the API key switch on DebugLog.isEnabled(). execute stores the listener, checks connectivity,
 * turns the request into a parameter map, and hands that map with the key to the interface from
 * getRestAdapter(). The callback reads the listener field only when the response arrives, so a
 * second execute before then redirects the first call's result to the new listener.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.NetworkUtils;

import com.google.gson.Gson;

import app.net.DebugLog;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;
import net.brisavik.android.rest.ZamApi;

@AbTestAnnotation(targetVersion = "SMJALAN_21278")
public class ZamClient extends JalanJsonClient {

    public interface ZamApiListener extends Listener {
        void success(ZamApi.Response response);
        void failure();
    }

    private ZamApiListener mListener;

    public ZamClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        return DebugLog.isEnabled()
                ? "https://dev1.dev.api-host.example/v2"
                : "https://api-host.example/v2";
    }

    private String getZamApiKey() {
        // Uses the same switch as getEndpoint, so the development key always goes with the
        // development host.
        return mContext.getString(DebugLog.isEnabled() ? R.string.zamapi_key : R.string.zamapi_key_prod);
    }

    public void execute(@NonNull ZamApi.Request request, @NonNull ZamApiListener listener) {
        mListener = listener;
        // When offline, no request is built and neither success nor failure is called.
        if (!NetworkUtils.isConnected(mContext)) {
            mListener.networkUnavailable();
        } else {
            callApiToArrayParams(convertArrayRequestParam(request));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> convertArrayRequestParam(JalanJsonApi.JalanJsonRequest request) {
        Gson gsonMapper = new Gson();
        // The JSON round trip applies the @SerializedName keys. Gson drops null fields by default
        // and reads numbers back into Object as Double, so an int field of 3 arrives in the map as
        // 3.0.
        String jsonParams = gsonMapper.toJson(request);

        TypeToken<LinkedHashMap<String, Object>> type = new TypeToken<LinkedHashMap<String, Object>>() {};
        return (Map<String, Object>) gsonMapper.fromJson(jsonParams, type.getType());
    }

    private void callApiToArrayParams(Map<String, Object> params) {
        ZamApi.RestApi api = getRestAdapter().create(ZamApi.RestApi.class);
        api.getZamData(getZamApiKey(), params, new DefaultCallback<ZamApi.Response>() {

            @Override
            public void onSuccess(ZamApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                mListener.success(response);
            }

            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                mListener.failure();
            }
        });
    }

    @Override
    public void callApi(Map<String, String> params) {
        // not implemented.
    }
}
