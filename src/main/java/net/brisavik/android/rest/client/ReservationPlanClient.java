/*
 * Requests reservation plan details by form POST through the JwsAuthJsonClient authenticated
 * adapter. It blocks until a ReservationPlan is parsed and returned.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationPlan;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ReservationPlanClient extends JwsAuthJsonClient<ReservationPlan> {

    public interface Api {

        @FormUrlEncoded
        @POST("/uw/uwa4000/planInfoConfig.do")
        ReservationPlan getReservationPlan(@FieldMap Map<String, ?> paramMap);
    }

    public ReservationPlanClient(Context context) {
        super(context);
    }

    @Override
    public ReservationPlan callApi(Map<String, ?> paramMap) {
        // A new authenticated adapter is created per call, typed by the interface and
        // ReservationPlan.
        Api api = createAuthAdapter(Api.class, ReservationPlan.class);
        return api.getReservationPlan(paramMap);
    }
}
