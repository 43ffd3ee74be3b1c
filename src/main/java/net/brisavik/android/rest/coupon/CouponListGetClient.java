/*
 * Runs the coupon list request and reports its outcome to a CouponListListener. execute stores the
 * token and listener in fields, puts the API key into the parameters and hands them to
 * executeClient. callApi then issues the Retrofit call with that token and the parameter map it
 * receives. A reply whose errors list is not judged error-free goes to failure, even though the
 * HTTP call succeeded.
 */
package net.brisavik.android.rest.coupon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import repository.CouponRepository;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

public class CouponListGetClient extends JalanJsonClient {
    /**
     * callApi reads the token when the call is made. mListener is read again only when a callback
     * arrives, so a second execute before the first reply lands sends that reply to the second
     * listener.
     */
    private String mToken;
    private CouponListListener mListener;

    public CouponListGetClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callApi(Map<String, String> requestParams) {
        getRestAdapter().create(CouponListGetApi.RestApi.class).getCouponList(mToken, requestParams, new DefaultCallback<CouponListGetApi.Response>() {
            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                if (mListener != null) mListener.failure(response);
            }

            @Override
            public void onSuccess(CouponListGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {
                if (mListener != null) {
                    // Without a listener the reply is dropped and this errors check is never made.
                    if (!CouponRepository.isErrorFree(response.getErrors())) {
                        mListener.failure(httpResponse);
                    } else {
                        mListener.success(response, httpResponse);
                    }
                }
            }
        });
    }

    public void execute(@NonNull CouponListGetApi.RequestParams requestParams, @Nullable String token, @Nullable CouponListListener listener) {
        mToken = token;
        mListener = listener;

        requestParams.setKey(getApiKey());
        executeClient(requestParams, listener);
    }

    public interface CouponListListener extends Listener {
        void success(CouponListGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse);
        void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse);
    }
}
