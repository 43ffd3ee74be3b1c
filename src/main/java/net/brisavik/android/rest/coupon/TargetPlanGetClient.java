/*
 * Runs the target plan request. execute stores the listener, sets the API key on the Request and
 * passes it to executeClient. callApi issues the Retrofit GET with the parameter map it receives.
 * Replies go straight to the listener, so, unlike CouponListGetClient, a reply carrying errors
 * still reaches success.
 */
package net.brisavik.android.rest.coupon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

public class TargetPlanGetClient extends JalanJsonClient {
    /**
     * Read only when a callback fires, not captured at call time, so a later execute replaces it
     * for replies still in flight.
     */
    private GetListener mListener;

    public TargetPlanGetClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public void callApi(Map<String, String> requestParams) {
        getRestAdapter().create(TargetPlanGetApi.RestApi.class).getPlanInfoList(
                requestParams, new DefaultCallback<TargetPlanGetApi.Response>() {
                    @Override
                    public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {
                        // execute accepts a null listener, and in that case failures and successes
                        // alike are discarded.
                        if (mListener != null) {
                            mListener.failure(response);
                        }
                    }

                    @Override
                    public void onSuccess(
                            TargetPlanGetApi.Response response,
                            JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse
                    ) {
                        if (mListener != null) {
                            mListener.success(response, httpResponse);
                        }
                    }
                }
        );
    }

    public void execute(@NonNull TargetPlanGetApi.Request requestParams, @Nullable GetListener listener) {
        mListener = listener;
        requestParams.setKey(getApiKey());
        executeClient(requestParams, listener);
    }

    public interface GetListener extends Listener {
        void success(TargetPlanGetApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse);
        void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse);
    }
}
