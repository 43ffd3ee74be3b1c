/*
 * Loads one page of a per-prefecture vacancy calendar JSON with a synchronous GET, taking the
 * prefecture code and the page number from the options map.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.jws.JwsJsonClient;
import net.brisavik.android.ws.json.model.areavacantroom.AreaVacantRoom;

import retrofit.http.GET;
import retrofit.http.Path;

public class AreaVacantRoomClient extends JwsJsonClient<AreaVacantRoom> {

    public static final String PARAM_PREFECTURE_CODE = "prefectureCode";
    public static final String PARAM_PAGE_NO = "pageNo";

    public AreaVacantRoomClient(Context context) {
        super(context);
    }

    @Override
    public AreaVacantRoom callApi(Map<String, ?> options) {
        // Both values must be Strings: an Integer page number fails the cast, and Retrofit rejects
        // a null path value. A prefectureCode of "13" with a pageNo of "2" requests
        // /ikisaki/calendar_sp/13_CAL2.json.
        return createAdapter(Api.class).search(
                (String) options.get(PARAM_PREFECTURE_CODE),
                (String) options.get(PARAM_PAGE_NO));
    }

    public interface Api {

        @GET("/ikisaki/calendar_sp/{prefectureCode}_CAL{pageNo}.json")
        AreaVacantRoom search(
                @Path(PARAM_PREFECTURE_CODE) String prefectureCode,
                @Path(PARAM_PAGE_NO) String pageNo);
    }

}
