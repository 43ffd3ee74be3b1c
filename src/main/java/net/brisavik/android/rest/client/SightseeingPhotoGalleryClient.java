/*
 * Fetches a spot, gourmet or event photo gallery as JSON over https by posting the API key and the
 * caller's form parameters. The public constants are field names and ready-made values for that
 * parameter map.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class SightseeingPhotoGalleryClient extends SightseeingRestClient.JsonClient.SecureClient {

    public static final String KEY_ODK_TYPE = "odkType";
    public static final String KEY_SPOT_EVENT_ID = "spotEventId";
    public static final String KEY_PICT_KBN = "pictKbn";
    public static final String KEY_ORDER = "order";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PICT_SIZE = "pictSize";
    public static final String KEY_DISPLAY_FROM = "displayFrom";

    public static final String ODK_TYPE_SPOT_GOURMET = "1";
    public static final String ODK_TYPE_EVENT = "2";

    public static final String PICT_KBN_ALL = "1";
    public static final String PICT_KBN_OFFICIAL = "2";

    public static final String ORDER_NEWEST = "1";
    public static final String ORDER_LIKE = "3";

    /**
     * Ready-made string values for the KEY_DISPLAY_FROM and KEY_COUNT fields.
     */
    public static final String DISPLAY_FROM = "1";
    public static final String COUNT = "100";

    public interface Api {
        String SPOT_GOURMET_DETAIL_PATH = "/ou/oua1500/oua1541.do";
        @FormUrlEncoded
        @POST(SPOT_GOURMET_DETAIL_PATH)
        SightseeingPhotoGalleryResponse search(@Field("key") String key, @FieldMap Map<String, String> params);
    }

    public SightseeingPhotoGalleryClient(Context context) {
        super(context);
    }

    /**
     * Synchronous call; the API key is sent as the key field alongside every params entry.
     */
    public SightseeingPhotoGalleryResponse search(Map<String, String> params) {
        return createAdapter(Api.class).search(getApiKey(), params);
    }
}
