/*
 * Posts the caller's form fields to the reservation point-check endpoint through the authenticated
 * adapter. It returns the parsed ReservationPointCheck synchronously, blocking the caller.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationPointCheck;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ReservationPointCheckClient extends JwsAuthJsonClient<ReservationPointCheck> {

    public interface Api {

        @FormUrlEncoded
        @POST("/uw/uwa4000/pointInfoConfig.do")
        ReservationPointCheck checkReservationPoint(@FieldMap Map<String, ?> paramMap);

    }

    public ReservationPointCheckClient(Context context) {
        super(context);
    }

    @Override
    public ReservationPointCheck callApi(Map<String, ?> paramMap) {
        // Both the interface and the response model class go to createAuthAdapter, which returns a
        // typed proxy.
        Api api = createAuthAdapter(Api.class, ReservationPointCheck.class);
        return api.checkReservationPoint(paramMap);
    }
}
