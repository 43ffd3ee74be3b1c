/*
 * Sends the caller's form fields to the reservation completion endpoint through the
 * JwsAuthJsonClient authenticated adapter. It returns the parsed ReservationComplete
 * synchronously, blocking the calling thread.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationComplete;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ReservationCompleteClient extends JwsAuthJsonClient<ReservationComplete> {

    public interface Api {

        @FormUrlEncoded
        @POST("/uw/uwa4000/rsvProcConfig.do")
        ReservationComplete reservation(@FieldMap Map<String, ?> paramMap);

    }

    public ReservationCompleteClient(Context context) {
        super(context);
    }

    @Override
    public ReservationComplete callApi(Map<String, ?> paramMap) {
        // The adapter is typed by both the interface and the expected model class.
        Api api = createAuthAdapter(Api.class, ReservationComplete.class);
        return api.reservation(paramMap);
    }
}
