/*
 * Posts the caller's form fields to the reservation check endpoint through the authenticated
 * adapter. It returns the parsed ReservationCheck synchronously.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationCheck;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ReservationPlanCheckClient extends JwsAuthJsonClient<ReservationCheck> {

    public interface Api {

        @FormUrlEncoded
        @POST("/uw/uwa4000/rsvInfoConfig.do")
        ReservationCheck checkReservation(@FieldMap Map<String, ?> paramMap);

    }

    public ReservationPlanCheckClient(Context context) {
        super(context);
    }

    @Override
    public ReservationCheck callApi(Map<String, ?> paramMap) {
        // The model class is passed with the interface so the authenticated adapter is built for
        // ReservationCheck responses.
        Api api = createAuthAdapter(Api.class, ReservationCheck.class);
        return api.checkReservation(paramMap);
    }
}
