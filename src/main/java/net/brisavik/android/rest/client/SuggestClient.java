/*
 * Fetches search suggestions and hands them to a listener as SuggestItem lists. execute stores the
 * listener before passing the request to the base client. callApi posts its string map through
 * SuggestApi.RestApi. Unless the client was canceled, it reports success or failure to whichever
 * listener is stored when the reply arrives.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.net.NetworkUtils;

import lib.app.core.model.SuggestItem;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;
import net.brisavik.android.rest.SuggestApi;

public class SuggestClient extends JalanJsonClient {
    public interface SuggestListener extends Listener {
        void success(List<SuggestItem> items);
        void failure();
    }

    private SuggestListener mListener;

    public SuggestClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        // Only staging reads the preference. For example, a stored override is ignored when the
        // staging check is false, and the production host is used.
        boolean isStageEnv = NetworkUtils.isStaging(mContext);
        // There the debug setting wins when set; it holds the scheme and host.
        String endpoint = isStageEnv ? PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("DebugSettingsActivity.api_uri_suggest", "") : "";
        if (!TextUtils.isEmpty(endpoint)) {
            return endpoint;
        }
        return isStageEnv ? SuggestApi.DEBUG_API_PATH : SuggestApi.RELEASE_API_PATH;
    }

    @Override
    public void callApi(Map<String, String> params) {
        // Without a listener there is nobody to report to, so no request is made.
        if (mListener == null) {
            return;
        }

        getRestAdapter().create(SuggestApi.RestApi.class).getSuggestList(params, new DefaultCallback<SuggestApi.Response>() {
            @Override
            public void onSuccess(SuggestApi.Response json, JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                // Canceled requests are dropped silently: neither success nor failure reaches the
                // listener.
                if (isCanceled()) {
                    return;
                }
                // mListener is read when the reply arrives, so after a later execute call with a
                // new listener, that new listener also receives this earlier reply.
                if (mListener != null) {
                    // A reply without a suggests array counts as a failure. An empty array gives
                    // success with an empty list.
                    if (json != null && json.getSuggests() != null) {
                        List<SuggestItem> suggestItems = new ArrayList<>();
                        String query = json.getQuery();
                        boolean isMatchingSynonyms = json.isMatchSynonyms();
                        for (SuggestApi.Response.Suggest suggest : json.getSuggests()) {
                            // Each item carries the reply's query and synonym flag along with its
                            // suggestion.
                            suggestItems.add(new SuggestItem(suggest, query, isMatchingSynonyms));
                        }
                        mListener.success(suggestItems);
                    } else {
                        mListener.failure();
                    }
                }
            }

            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                if (isCanceled()) {
                    return;
                }
                if (mListener != null) {
                    mListener.failure();
                }
            }
        });
    }

    public void execute(@NonNull SuggestApi.Request params, @Nullable SuggestListener listener) {
        mListener = listener;
        super.executeClient(params, listener);
    }
}
