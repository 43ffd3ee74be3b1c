/*
 * Sends the discount coupon request as a JSON body rather than through callApi's string-map path.
 * execute checks connectivity and converts RequestParams into a LinkedHashMap by a Gson round
 * trip. It then passes that map, with the stored token, to callApiToArrayParams. The Retrofit
 * callback there forwards success or failure to the listener held in mListener.
 */
package net.brisavik.android.rest.coupon;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import app.net.NetworkUtils;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

public class DiscountCouponGetClient extends JalanJsonClient {

    private DiscountCouponGetListener mListener;
    private String mToken;

    public DiscountCouponGetClient(@NonNull Context context) {
        super(context);
    }

    /**
     * 使用しません。{@link #execute(String, DiscountCouponGetApi.RequestParams, DiscountCouponGetListener)} を使ってください。
     */
    @Override
    public void callApi(Map<String, String> map) {
    }

    /**
     * リクエストパラメータをJSONボディとして送信します。ネットワーク未接続の場合はリスナーに通知して終了します。
     *
     * @param token アクセストークン
     * @param requestParams リクエストパラメータ
     * @param listener 通信後コールバック
     */
    public void execute(@Nullable String token, @NonNull DiscountCouponGetApi.RequestParams requestParams, @NonNull DiscountCouponGetListener listener) {
        mListener = listener;
        mToken = token;
        // The key is set before the connectivity check, so the caller's RequestParams carries it
        // even when the call is skipped.
        requestParams.setKey(getApiKey());
        if (!NetworkUtils.isConnected(mContext)) {
            listener.networkUnavailable();
            return;
        }
        Map<String, Object> params = convertArrayRequestParam(requestParams);
        callApiToArrayParams(params);
    }

    /**
     * 配列を含むリクエストパラメータをJSONボディで送信します。トークンが空の場合は何もしません。
     *
     * @param params リクエストパラメータ
     */
    private void callApiToArrayParams(Map<String, Object> params) {
        // A null or empty token ends the call here with no callback at all, so the listener hears
        // nothing in that case.
        if (TextUtils.isEmpty(mToken)) return;
        getRestAdapter().create(DiscountCouponGetApi.RestApi.class).getDiscountCoupon(mToken, params, new DefaultCallback<DiscountCouponGetApi.Response>() {
            @Override
            public void onSuccess(DiscountCouponGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                // No null check: execute takes a non-null listener and stores it before the call
                // is made.
                mListener.success(response);
            }

            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                mListener.failure(httpResponse);
            }
        });
    }

    /**
     * リクエストパラメータをJSON経由でMap形式に変換します。
     *
     * @param requestParam リクエストパラメータ
     * @return 変換後のMap
     */
    private Map<String, Object> convertArrayRequestParam(JalanJsonApi.JalanJsonRequest requestParam) {
        Gson mapper = new Gson();
        // Gson writes only non-null fields, so absent values are left out of the map. Reading the
        // JSON back keeps key order but turns nested objects and arrays into Gson's own Map and
        // List types and numbers into Double before Retrofit encodes the map as the body.
        String json = mapper.toJson(requestParam);
        return (Map) mapper.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
    }

    public interface DiscountCouponGetListener extends Listener {
        void success(DiscountCouponGetApi.Response response);
        void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse);
    }
}
