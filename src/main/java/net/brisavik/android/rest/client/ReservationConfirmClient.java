/*
 * Posts the reservation confirmation request through the authenticated adapter and returns a
 * ReservationConfirm synchronously. It differs from its sibling clients only in
 * createAdapterBuilder. That method keeps the superclass builder but swaps its converter for a
 * Gson instance with IntegerTypeAdapter registered.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import net.brisavik.android.auth.json.model.reservation.ReservationConfirm;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class ReservationConfirmClient extends JwsAuthJsonClient<ReservationConfirm> {

    public interface Api {
        @FormUrlEncoded
        @POST("/uw/uwa4000/rsvInfoConfirm2.do")
        ReservationConfirm confirmReservation(@FieldMap Map<String, ?> paramMap);
    }

    public ReservationConfirmClient(Context context) {
        super(context);
    }

    @Override
    public RestAdapter.Builder createAdapterBuilder() {
        // Starting from the superclass builder keeps its other settings. setConverter then
        // replaces whatever converter it had.
        RestAdapter.Builder adapterBuilder = super.createAdapterBuilder();
        adapterBuilder.setConverter(setupConverter());
        return adapterBuilder;
    }

    public Converter setupConverter() {
        // Registered for boxed Integer only, so primitive int fields still use Gson's default
        // number handling.
        Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerTypeAdapter()).create();
        return new GsonConverter(gson);
    }

    @Override
    public ReservationConfirm callApi(Map<String, ?> paramMap) {
        Api api = createAuthAdapter(Api.class, ReservationConfirm.class);
        return api.confirmReservation(paramMap);
    }
}
