/*
 * Runs one plan search against the last plan the user considered for a site type. search cancels
 * any pending request and checks connectivity, then stores the site type. It then builds query
 * parameters from saved preferences and sends them through a new client. The Retrofit callback
 * reports to the listener unless the client was cancelled, the activity is gone or finishing, or
 * no listener is set. The listener sees (null, null) when offline, (response, null) on success and
 * (null, error) on failure.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashMap;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.condition.DpBackupFlightKeys;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpLocationCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.rest.DpSearchPlanResponse;
import net.brisavik.android.rest.client.DpSearchPlanClient;

import app.net.NetworkUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class PlanSearchTask {
    public Activity activity;
    public DpSearchPlanClient client;
    public LinkedHashMap<String, String> params;
    public DpBackupFlightKeys flightKeys;

    /**
     * Set by search from its pageIndex. buildParams and sendRequest read it, so calling them
     * directly uses the previous value, which starts at 0.
     */
    public int siteType;
    public Listener listener;

    public PlanSearchTask(final Activity activity) {
        this.activity = activity;
    }

    public void cancelRequest() {
        if (client != null && !client.isCanceled()) {
            client.cancel();
        }
    }

    public final void buildParams() {
        // Insertion order is kept. Keys put after the condition objects have added theirs, such as
        // kenCd and lrgCd, overwrite any value those objects set while keeping the original
        // position.
        final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        Context context = activity.getApplicationContext();
        params.put("outputMode", "2");
        params.put("yadNo", AppSettings.getDpHotelCodeForLastConsiderPlan(context, siteType));
        params.put("planCd", AppSettings.getDpPlanCodeForLastConsiderPlan(context, siteType));
        params.put("roomTypeCd", AppSettings.getDpRoomCodeForLastConsiderPlan(context, siteType));

        SharedPreferences prefs = AppSettings.getLastConsiderPlanPreferences(context, siteType);

        DpSearchCondition searchCondition = new DpSearchCondition();
        searchCondition.loadFromPreferences(siteType, prefs);

        DpHotelCondition hotelCondition = new DpHotelCondition();
        hotelCondition.loadFromPrefs(siteType, prefs);

        DpPlanCondition planCondition = new DpPlanCondition();
        planCondition.loadFromPreferences(siteType, prefs);

        DpLocationCondition locationCondition = new DpLocationCondition();
        locationCondition.loadPreferences(siteType, prefs);

        searchCondition.toQueryParams(params);
        hotelCondition.addParams(params);
        planCondition.addToMap(params);

        params.put("kenCd", locationCondition.prefectureCode);
        params.put("lrgCd", locationCondition.largeAreaCode);
        params.put("distCd", "01");
        params.put("roomPlanImageSize", "5");

        // Only site types 2 and 1 send afCd; any other site type leaves it out.
        if (siteType == 2) {
            params.put("afCd", "AJ");
        } else if (siteType == 1) {
            params.put("afCd", "JJ");
        }

        String jalanApiToken = JalanAuth.getAccessToken(context);
        // The access token is sent only when it is non-empty, so an anonymous search omits the key
        // entirely.
        if (!TextUtils.isEmpty(jalanApiToken)) {
            params.put("token", jalanApiToken);
        }

        // The keys are stored on the task as well as copied into params. The outward key comes
        // from getBackupKey and the homeward key from getFlightKey.
        flightKeys = AppSettings.getDpBackupFlightKeys(context, siteType);
        params.put("selectedOutwardFlightKey", flightKeys.getBackupKey(siteType));
        params.put("selectedHomewardFlightKey", flightKeys.getFlightKey(siteType));


        this.params = params;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public final void sendRequest() {
        // Each send replaces the client field, so cancelRequest and the callback's isCanceled
        // check act on the most recently sent client.
        client = DpSearchPlanClient.newInstance(activity.getApplicationContext(), siteType);
        client.callbackApi(params, new Callback<DpSearchPlanResponse>() {
            @Override
            public void success(final DpSearchPlanResponse response, final Response sourceResponse) {
                if (client.isCanceled() || activity == null || activity.isFinishing() || listener == null) {
                    return;
                }

                listener.onResult(response, null);
            }

            @Override
            public void failure(final RetrofitError error) {
                if (client.isCanceled() || activity == null || activity.isFinishing() || listener == null) {
                    return;
                }

                listener.onResult(null, error);
            }
        });
    }

    public void search(final int pageIndex) {
        // Cancels first, so a request still in flight is marked cancelled before a new one starts.
        cancelRequest();

        // When offline, siteType is left unchanged and nothing is sent; the listener, if set, gets
        // both arguments null.
        if (!NetworkUtils.isConnected(activity.getApplicationContext())) {
            if (listener != null) {
                listener.onResult(null, null);
            }
            return;
        }

        siteType = pageIndex;
        buildParams();
        sendRequest();
    }

    public static interface Listener {
        void onResult(DpSearchPlanResponse response, RetrofitError error);
    }
}
