/*
 * Fetches HotelReservationCount with a blocking GET whose query string is built from every entry
 * of queryMap. The adapter comes from the inherited createAdapter.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.jws.JwsJsonClient;
import net.brisavik.android.ws.json.HotelReservationCount;

import retrofit.http.GET;
import retrofit.http.QueryMap;

public class HotelReservationCountClient extends JwsJsonClient<HotelReservationCount> {

    public HotelReservationCountClient(Context context) {
        super(context);
    }

    @Override
    public HotelReservationCount callApi(Map<String, ?> queryMap) {
        Api api = createAdapter(Api.class);
        // Blocks the calling thread until the body has been parsed.
        return api.getHotelReservationCount(queryMap);
    }

    public interface Api {
        @GET("/uw/common/getYadoReserveCnt.do")
        HotelReservationCount getHotelReservationCount(@QueryMap Map<String, ?> queryMap);
    }
}
