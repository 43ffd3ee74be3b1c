/*
 * Asks the server for one coupon's status and reports it through a Listener. startApi builds
 * ordered parameters, checks connectivity, then calls the client asynchronously. No network,
 * cancellation, a non-"200" result status, an empty coupon list, a null first entry or a coupon id
 * mismatch are all reported as null, so the listener sees either a status string or null.
 */
package net.brisavik.android.rest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net.NetworkUtils;

import net.brisavik.android.rest.client.DpCouponStatusClient;

import retrofit.Callback;
import retrofit.RetrofitError;

public class DpCouponStatusApi {
    public DpCouponStatusClient client;
    private Context mContext;
    private Listener mListener;

    /**
     * Builds its own DpCouponStatusClient, so cancel and timeout settings apply to this instance
     * only.
     */
    public DpCouponStatusApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
        client = new DpCouponStatusClient(context);
    }

    public void cancel() {
        if (client != null) {
            client.cancel();
        }
    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        if (client != null) {
            client.setTimeout(connectTimeout, readTimeout);
        }
    }

    public void startApi(@NonNull final String sessionToken, @NonNull final String couponId) {
        if (mListener == null) {
            return;
        }

        // The LinkedHashMap keeps token before couponList, in the order they are put.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("token", sessionToken);
        params.put("couponList", couponId);

        // With no network the listener is called synchronously, before startApi returns.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mListener.onApiFinished(null);
            return;
        }
        client.callbackApi(params, new Callback<DpCouponStatusResponse>() {
            @Override
            public void success(DpCouponStatusResponse dpCouponStatusResponse, retrofit.client.Response response) {
                // A cancelled call still reaches the listener, with null.
                if (client.isCanceled()) {
                    mListener.onApiFinished(null);
                    return;
                }

                if (!"200".equals(dpCouponStatusResponse.resultStatus)) {
                    mListener.onApiFinished(null);
                    return;
                }

                if (dpCouponStatusResponse.response == null || dpCouponStatusResponse.response.couponList == null
                        || dpCouponStatusResponse.response.couponList.size() <= 0) {
                    mListener.onApiFinished(null);
                    return;
                }

                // Only the first coupon is checked, and it must echo the requested couponId; for
                // example, asking for "A" and getting "B" first reports null.
                final DpCouponStatusResponse.Coupon couponStatus = dpCouponStatusResponse.response.couponList.get(0);
                if (couponStatus == null || !TextUtils.equals(couponId, couponStatus.couponId)) {
                    mListener.onApiFinished(null);
                } else {
                    mListener.onApiFinished(couponStatus.couponStatus);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mListener.onApiFinished(null);
            }
        });
    }

    public interface Listener {
        void onApiFinished(String couponStatus);
    }
}
