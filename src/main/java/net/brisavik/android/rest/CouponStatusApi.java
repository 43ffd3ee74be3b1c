/*
 * Asks the server for one coupon's status and reports that status string, or null, to a Listener.
 * startApi builds an ordered map of token and couponList, checks connectivity, and passes the map
 * to DpCouponStatusClient.callbackApi. The success callback reports a status only when
 * resultStatus is "200" and the first couponList entry has a couponId equal to the requested
 * couponNo. A success that arrives while the client reports itself canceled is reported as null.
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
import retrofit.client.Response;

public class CouponStatusApi {

    public interface Listener {

        void onApiFinished(String status);
    }

    private Context mContext;

    private CouponStatusApi.Listener mListener;

    public DpCouponStatusClient client;

    public CouponStatusApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
        this.client = new DpCouponStatusClient(context);
    }

    /**
     * APIを中断する
     */
    public void cancel() {
        if (client != null) {
            client.cancel();
        }
    }

    /**
     * タイムアウトを設定する
     * @param timeoutConnect 接続タイムアウト
     * @param timeoutRead 読込タイムアウト
     */
    public void setTimeout(int timeoutConnect, int timeoutRead) {
        if (client != null) {
            client.setTimeout(timeoutConnect, timeoutRead);
        }
    }

    /**
     * クーポンステータス取得
     * @param token トークン
     * @param couponNo クーポン番号
     */
    public void startApi(@NonNull String token, @NonNull String couponNo) {
        if (mListener == null) {
            return;
        }

        // LinkedHashMap keeps token before couponList in iteration order, and the single couponNo
        // is sent under the couponList key.
        Map<String, String> param = new LinkedHashMap<>();
        param.put("token", token);
        param.put("couponList", couponNo);

        if (!NetworkUtils.isConnected(mContext)) {
            mListener.onApiFinished(null);
            return;
        }
        
        client.callbackApi(param, new Callback<DpCouponStatusResponse>() {
            @Override
            public void failure(RetrofitError error) {
                // タイムアウト・ネットワーク切断にかかわらず null を返却
                mListener.onApiFinished(null);
            }

            @Override
            public void success(DpCouponStatusResponse res, Response response) {
                if (client.isCanceled()) {
                    mListener.onApiFinished(null);
                    return;
                }

                if ("200".equals(res.resultStatus)) {
                    if (res.response != null) {
                        if (res.response.couponList != null && res.response.couponList.size() > 0) {
                            // Only the first entry is checked. With couponNo "A1" and a first
                            // entry whose couponId is "A1", that entry's couponStatus is reported.
                            // Any other ID, even with a match later in the list, falls through to
                            // null.
                            DpCouponStatusResponse.Coupon coupon = res.response.couponList.get(0);
                            if (coupon != null && TextUtils.equals(couponNo, coupon.couponId)) {
                                mListener.onApiFinished(coupon.couponStatus);
                                return;
                            }
                        }
                    }
                }

                // Reached for a non-200 status, a missing response body, an empty or null list, or
                // an ID that does not match.
                mListener.onApiFinished(null);
            }
        });
    }
}
