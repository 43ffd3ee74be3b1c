/*
 * Requests a coupon for a logged-in user and hands the parsed CouponGetResponse to a Listener.
 * startApi checks its inputs and the network, builds a map of the token and coupon ID, and passes
 * it to CouponGetClient.callbackApi. Past the listener check, each path ends in one onApiFinished
 * call. The result is null for empty input, no network or a Retrofit failure, and otherwise it is
 * the response object as received.
 */
package net.brisavik.android.rest;

import app.net.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import net.brisavik.android.rest.client.CouponGetClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CouponGetApi {

    /**
     * JSONパラメータ トークン
     */
    private static final String JWS_TOKEN = "token";

    /**
     * JSONパラメータ クーポンID
     */
    private static final String JWS_COUPON_ID = "discountCouponId";

    private Context mContext;

    /**
     * Public so callers can reach the client directly; setTimeout only forwards to it.
     */
    public CouponGetClient client;

    private CouponGetApi.Listener mListener;

    public interface Listener {
        void onApiFinished(CouponGetResponse res);
    }

    public CouponGetApi(@NonNull Context context, @NonNull Listener listener) {
        mContext = context;
        mListener = listener;
        client = new CouponGetClient(context);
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
     * クーポン入手API実行
     * @param token ログイン後のトークン
     * @param couponNo クーポン案内ＩＤ
     */
    public void startApi(@Nullable String token, @Nullable String couponNo) {
        if (mListener == null) {
            return;
        }

        // トークン・クーポンIDが空、またはネットワーク接続がない場合は、nullを返却
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(couponNo) || !NetworkUtils.isNetworkAvailable(mContext)) {
            // A null here means the request was never sent, and the listener cannot tell this
            // apart from a failed request.
            mListener.onApiFinished(null);
            return;
        }

        // The keys are the JSON parameter names token and discountCouponId, and couponNo is sent
        // under the coupon ID key.
        HashMap<String, String> param = new HashMap<>();
        param.put(JWS_TOKEN, token);
        param.put(JWS_COUPON_ID, couponNo);

        client.callbackApi(param, new Callback<CouponGetResponse>() {

            @Override
            public void failure(RetrofitError error) {
                // タイムアウト・ネットワーク切断にかかわらず null を返却
                mListener.onApiFinished(null);
            }

            @Override
            public void success(CouponGetResponse res, Response response) {
                // Callers must check resultStatus and couponGetInfo themselves, because the
                // listener gets the same object, possibly null, in both branches.
                if (res != null && "200".equals(res.resultStatus)) {
                    mListener.onApiFinished(res);
                } else {
                    // 結果ステータスが200以外でもレスポンスをそのまま返却
                    mListener.onApiFinished(res);
                }
            }
        });
    }
}
