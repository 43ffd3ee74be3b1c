/*
 * Fetches a fixed JSON settings document by GET and delivers it asynchronously to a Retrofit
 * callback. The base URL comes from UrlResolver with a debug-settings preference key. requestGet
 * uses a plain RestAdapter with only that endpoint set, so no builder hooks from JalanRestClient
 * apply.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import app.search.UrlResolver;

import net.brisavik.android.rest.JalanRestClient;
import net.brisavik.android.rest.RegisterNewCreditCardSettingsResponse;

import retrofit.Callback;
import retrofit.RestAdapter;

public class RegisterNewCreditCardSettingsClient extends JalanRestClient.JsonClient {

    public interface Api {
        String API_PATH = "/jalan/doc/app/register_new_credit_card_settings_android.json";

        @retrofit.http.GET(API_PATH)
        void requestGet(retrofit.Callback<RegisterNewCreditCardSettingsResponse> callback);
    }

    public RegisterNewCreditCardSettingsClient(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getEndpoint() {
        // The same preference key is passed for both lookups, so both resolve from one setting.
        return UrlResolver.getBaseUrl(mContext,
                "DebugSettingsActivity.xml_uri_default", "DebugSettingsActivity.xml_uri_default");
    }

    public void requestGet(Callback<RegisterNewCreditCardSettingsResponse> callback) {
        // A new adapter is built on every call, with default Retrofit settings apart from the
        // endpoint.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = adapter.create(Api.class);
        api.requestGet(callback);
    }

}
