/*
 * Runs one settings request through DpSettingsClient and, on success, parses the raw body in a
 * background AsyncTask, copies selected values into AppSettings, then calls the listener on the
 * main thread. Control flows from startApi to the client callback, then to doInBackground with
 * saveResponse, then to onPostExecute. The listener receives null when there is no connection, no
 * response or a network failure, and receives the raw response only after saving has finished.
 * cancel, isCanceled and setTimeout all forward to the client the constructor creates.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.search.AppSettings;

import app.net.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

import com.google.gson.reflect.TypeToken;

import net.brisavik.android.rest.client.DpSettingsClient;
import net.brisavik.android.rest.client.IntegerTypeAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the settings and writes each present flag into AppSettings before notifying the
 * listener. Keys absent from the reply leave earlier stored values untouched.
 */
public class DpSettingsApi {

    /**
     * One callback for every outcome: null means nothing was saved, and non-null means
     * saveResponse has run, though its parse errors are silent, so it may still have stored
     * nothing.
     */
    public interface Listener {

        void onApiFinished(Response response);

    }

    /**
     * Compared with the keyword-search refuseType: exactly 1 becomes true, and any other number
     * becomes false.
     */
    private static final int INT_FLAG_ON = 1;

    private Context mContext;

    private Listener mListener;

    /**
     * Public and set once in the constructor; the success callback reads this field when it runs,
     * so it checks whichever client the field holds at that moment.
     */
    public DpSettingsClient client;

    /**
     * The client is built here, so setTimeout can be applied before startApi is called.
     */
    public DpSettingsApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;

        client = new DpSettingsClient(mContext);
    }

    /**
     * Parses with a Gson that routes Integer fields through IntegerTypeAdapter, reading the body
     * as UTF-8. Any exception during parsing is swallowed and leaves response null, which ends the
     * method without touching AppSettings.
     */
    private void saveResponse(@NonNull Response rawResponse) {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .create();
        DpSettingsResponse response = null;
        try {
            final InputStream is = rawResponse.getBody().in();
            final Reader reader = new InputStreamReader(is, "UTF-8");
            final Type type = new TypeToken<DpSettingsResponse>() {}.getType();
            response = gson.fromJson(reader, type);
        } catch (Exception ignored) {}

        // A reply without Results changes no stored value.
        if (response == null || response.results == null) {
            return;
        }

        // Everything below, including the hotelDetail and inCart blocks, sits inside this check,
        // so a reply without TopEntry saves none of them.
        if (response.results.topEntry != null) {
            if (response.results.topEntry.jal != null) {
                // Both refuseType and actionType must be present, otherwise the stored jal alert
                // keeps whatever it held before.
                if (response.results.topEntry.jal.refuseType != null
                        && response.results.topEntry.jal.actionType != null) {
                    // actionType 0 saves even when the title or message is null; 1 and 2 save only
                    // when both texts are present; any other value saves nothing. For example,
                    // actionType 2 with alertTitle null leaves the previous jal alert in place.
                    switch (response.results.topEntry.jal.actionType) {
                        case 0: {
                            AppSettings.saveDpTopJalAlert(mContext,
                                    response.results.topEntry.jal.refuseType,
                                    response.results.topEntry.jal.actionType,
                                    response.results.topEntry.jal.alertTitle,
                                    response.results.topEntry.jal.alertMessage);
                            break;
                        }

                        case 1:
                        case 2: {
                            if (response.results.topEntry.jal.alertTitle != null
                                    && response.results.topEntry.jal.alertMessage != null) {
                                AppSettings.saveDpTopJalAlert(mContext,
                                        response.results.topEntry.jal.refuseType,
                                        response.results.topEntry.jal.actionType,
                                        response.results.topEntry.jal.alertTitle,
                                        response.results.topEntry.jal.alertMessage);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
            // Same rules as the jal block, written to the ana alert setting.
            if (response.results.topEntry.ana != null) {
                if (response.results.topEntry.ana.refuseType != null
                        && response.results.topEntry.ana.actionType != null) {
                    switch (response.results.topEntry.ana.actionType) {
                        case 0: {
                            AppSettings.saveDpTopAnaAlert(mContext,
                                    response.results.topEntry.ana.refuseType,
                                    response.results.topEntry.ana.actionType,
                                    response.results.topEntry.ana.alertTitle,
                                    response.results.topEntry.ana.alertMessage);
                            break;
                        }

                        case 1:
                        case 2: {
                            if (response.results.topEntry.ana.alertTitle != null
                                    && response.results.topEntry.ana.alertMessage != null) {
                                AppSettings.saveDpTopAnaAlert(mContext,
                                        response.results.topEntry.ana.refuseType,
                                        response.results.topEntry.ana.actionType,
                                        response.results.topEntry.ana.alertTitle,
                                        response.results.topEntry.ana.alertMessage);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
            // Same alert rules for jr; its nta and ntaBridge blocks below run whenever jr exists,
            // even when the alert fields are missing.
            if (response.results.topEntry.jr != null) {
                if (response.results.topEntry.jr.refuseType != null
                        && response.results.topEntry.jr.actionType != null) {
                    switch (response.results.topEntry.jr.actionType) {
                        case 0: {
                            AppSettings.saveDpTopJrAlert(mContext,
                                    response.results.topEntry.jr.refuseType,
                                    response.results.topEntry.jr.actionType,
                                    response.results.topEntry.jr.alertTitle,
                                    response.results.topEntry.jr.alertMessage);
                            break;
                        }

                        case 1:
                        case 2: {
                            if (response.results.topEntry.jr.alertTitle != null
                                    && response.results.topEntry.jr.alertMessage != null) {
                                AppSettings.saveDpTopJrAlert(mContext,
                                        response.results.topEntry.jr.refuseType,
                                        response.results.topEntry.jr.actionType,
                                        response.results.topEntry.jr.alertTitle,
                                        response.results.topEntry.jr.alertMessage);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                if (response.results.topEntry.jr.nta != null) {
                    // TextUtils.isEmpty treats null and "" alike, so each of the four strings is
                    // stored only when non-empty, and an empty value never clears a stored one.
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.nta.siteCode)) {
                        AppSettings.setDpTopJrSiteCode(mContext, response.results.topEntry.jr.nta.siteCode);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.nta.pageType)) {
                        AppSettings.setDpTopJrPageType(mContext, response.results.topEntry.jr.nta.pageType);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.nta.jrJalAnaKbn)) {
                        AppSettings.setDpTopJrKbn(mContext, response.results.topEntry.jr.nta.jrJalAnaKbn);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.nta.ntaUrl)) {
                        AppSettings.setDpTopJrNtaUrl(mContext, response.results.topEntry.jr.nta.ntaUrl);
                    }
                }
                // Same per-field rule as nta, but written to the separate bridge settings.
                if (response.results.topEntry.jr.ntaBridge != null) {
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.ntaBridge.siteCode)) {
                        AppSettings.setDpBridgeJrSiteCode(mContext,
                                response.results.topEntry.jr.ntaBridge.siteCode);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.ntaBridge.pageType)) {
                        AppSettings.setDpBridgeJrPageType(mContext,
                                response.results.topEntry.jr.ntaBridge.pageType);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.ntaBridge.jrJalAnaKbn)) {
                        AppSettings.setDpBridgeJrKbn(mContext,
                                response.results.topEntry.jr.ntaBridge.jrJalAnaKbn);
                    }
                    if (!TextUtils.isEmpty(response.results.topEntry.jr.ntaBridge.ntaUrl)) {
                        AppSettings.setDpBridgeJrNtaUrl(mContext,
                                response.results.topEntry.jr.ntaBridge.ntaUrl);
                    }
                }
            }
            // Only refuseType is stored for rentacar; its actionType and alert texts are not read.
            if (response.results.topEntry.rentacar != null) {
                if (response.results.topEntry.rentacar.refuseType != null) {
                    AppSettings.setDpTopRentacarRefuseType(mContext,
                            response.results.topEntry.rentacar.refuseType);
                }
            }
            if (response.results.topEntry.keywordSearch != null) {
                if (response.results.topEntry.keywordSearch.refuseType != null) {
                    // Unboxes refuseType after its null check: 1 stores true, while 0 or 2 both
                    // store false.
                    AppSettings.setDpKeywordSearchRefused(mContext,
                            response.results.topEntry.keywordSearch.refuseType == INT_FLAG_ON);
                }
            }

            if (response.results.hotelDetail != null) {
                if (response.results.hotelDetail.reserveNumGlimpse != null) {
                    // refuseType is passed on as the Integer it arrived as, without being mapped
                    // to a boolean.
                    if (response.results.hotelDetail.reserveNumGlimpse.refuseType != null) {
                        AppSettings.setDpReserveNumGlimpseAvailable(mContext,
                                response.results.hotelDetail.reserveNumGlimpse.refuseType);
                    }
                }
            }

            if (response.results.inCart != null) {
                if (response.results.inCart.jal != null) {
                    // Only null is filtered here, so an empty information string is stored as is,
                    // unlike the nta fields.
                    if (response.results.inCart.jal.information != null) {
                        AppSettings.setDpItineraryJalInformation(mContext,
                                response.results.inCart.jal.information);
                    }
                }

                if (response.results.inCart != null) {
                    if (response.results.inCart.ana != null) {
                        if (response.results.inCart.ana.information != null) {
                            AppSettings.setDpItineraryAnaInformation(mContext,
                                    response.results.inCart.ana.information);
                        }
                    }
                }
            }
        }

    }

    /**
     * Forwards to the client only when it does not already report canceled, so repeated calls have
     * no further effect.
     */
    public void cancel() {
        if (!isCanceled()) {
            client.cancel();
        }
    }

    /**
     * Returns false when the client field is null.
     */
    public boolean isCanceled() {
        return client != null && client.isCanceled();
    }

    /**
     * Silently does nothing when the client field is null.
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        if (client != null) {
            client.setTimeout(connectTimeout, readTimeout);
        }
    }

    /**
     * A missing listener makes this return without sending any request. Without a connection the
     * listener is called with null before this method returns.
     */
    public void startApi() {
        if (mListener == null) {
            return;
        }

        if (!NetworkUtils.isConnected(mContext)) {
            mListener.onApiFinished(null);
            return;
        }

        Callback<Response> callback = new Callback<Response>() {

            @Override
            public void success(final Response response, Response lastResponse) {
                // After cancel the listener is never called for this success, so callers must not
                // wait for it.
                if (client.isCanceled()) {
                    return;
                }

                if (response == null) {
                    mListener.onApiFinished(null);
                    return;
                }

                // Parsing and the AppSettings writes run off the main thread; onPostExecute then
                // runs on the main thread, so the listener already sees the saved values.
                AsyncTask<Response, Void, Void> task = new AsyncTask<Response, Void, Void>() {

                    @Override
                    public Void doInBackground(Response... responses) {
                        if (responses.length != 0) {
                            saveResponse(responses[0]);
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        mListener.onApiFinished(response);
                    }

                };
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // There is no cancel check here, unlike in success, so the listener gets null
                // whenever this runs.
                mListener.onApiFinished(null);
            }

        };

        // The request is asynchronous, and its outcome reaches the caller only through the
        // callback above.
        client.callbackApi(null, callback);
    }

}
