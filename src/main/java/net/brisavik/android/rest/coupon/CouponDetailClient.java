/*
 * Fetches details for the requested coupons and hands the listener one CouponDetailModel per
 * coupon. execute stamps the API key and passes the request to the inherited executeClient.
 * callApi sends the string map together with the user's access token. Its callback ignores results
 * after cancellation, reports failure when no coupons come back, and otherwise converts each
 * coupon.
 */
package net.brisavik.android.rest.coupon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.CouponDetailModel;
import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

public class CouponDetailClient extends JalanJsonClient {

    public interface CouponDetailListener extends Listener {

        void success(List<CouponDetailModel> list);

        void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse, List<CouponDetailApi.Response.Error> errors);
    }

    private CouponDetailListener mListener;

    public CouponDetailClient(@NonNull Context context) {
        super(context);
    }

    public void execute(@NonNull CouponDetailApi.Request request, @Nullable CouponDetailListener listener) {
        mListener = listener;
        request.setKey(getApiKey());
        executeClient(request, listener);
    }

    @Override
    public void callApi(Map<String, String> map) {
        // With no listener nothing is sent at all, unlike CouponCalendarClient, which still makes
        // the call.
        if (mListener == null) {
            return;
        }
        CouponDetailApi.RestApi api = getRestAdapter().create(CouponDetailApi.RestApi.class);
        // The token from JalanAuth.getAccessToken goes into the X-Oauth-Access-Token header
        // declared in CouponDetailApi.RestApi.
        api.getCalendarList(JalanAuth.getAccessToken(mContext), map, new DefaultCallback<CouponDetailApi.Response>() {

            @Override
            public void onSuccess(CouponDetailApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {

                if(isCanceled()) {
                    return;
                }

                if (mListener == null) {
                    return;
                }
                // Success depends only on having coupons. A null or empty list counts as failure
                // and is passed on with whatever errors the body held, possibly none.
                if (response.getDiscountCoupons() == null || response.getDiscountCoupons().isEmpty()) {
                    mListener.failure(httpResponse, response.getErrors());
                    return;
                }

                List<CouponDetailModel> couponDetailModelList = new ArrayList<CouponDetailModel>();
                for (CouponDetailApi.Response.DiscountCoupon item : response.getDiscountCoupons()) {
                    couponDetailModelList.add(new CouponDetailModel(mContext, item));
                }
                mListener.success(couponDetailModelList);
            }

            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {

                if(isCanceled()) {
                    return;
                }

                if (mListener != null) {
                    // Passes an empty list rather than null, so listeners can iterate errors
                    // without a null check.
                    mListener.failure(response, Collections.<CouponDetailApi.Response.Error>emptyList());
                }
            }

        });
    }

}
