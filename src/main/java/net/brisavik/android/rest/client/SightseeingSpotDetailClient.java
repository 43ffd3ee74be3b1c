/*
 * Requests the detail data for one sightseeing spot with a form-encoded POST. search() does this
 * synchronously through the parent's createAdapter, and callbackApi() does it asynchronously. Both
 * send the API key as field "key" plus the caller's map, built from the KEY_ constants and coded
 * values. callbackApi() builds its own RestAdapter with only an endpoint set, so its converter and
 * client settings can differ from those on the search() path.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import net.brisavik.android.rest.SightseeingSpotDetailResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 観光おでかけ スポット詳細 API
 */
public class SightseeingSpotDetailClient extends SightseeingRestClient.JsonClient.SecureClient {

    public static final String KEY_SPT_ID = "sptId";
    /**
     * Takes a DISP_KBN_ value that chooses details only, details with reviews, or details with
     * extra info.
     */
    public static final String KEY_DISP_KBN = "dispKbn";
    public static final String KEY_PICT_SIZE = "pictSize";
    public static final String KEY_DISPLAY_FROM = "displayFrom";
    public static final String KEY_COUNT = "count";
    /**
     * Paired with kuchikomiThreshold: filter "1" or "2" picks reviews above or below the chosen
     * threshold of "1" to "5", and "0" is the default.
     */
    public static final String KEY_KUCHIKOMI_FILTER = "kuchikomiFilter";
    public static final String KEY_KUCHIKOMI_THRESHOLD = "kuchikomiThreshold";

    /** 0:詳細のみ */
    public static final String DISP_KBN_DETAIL = "0";
    /** 1:詳細と口コミ */
    public static final String DISP_KBN_DETAIL_AND_REVIEWS = "1";
    /** 2:詳細と情報 */
    public static final String DISP_KBN_DETAIL_AND_INFO = "2";

    /** pictSize */
    public static final String PICT_SIZE_XS = "1";
    public static final String PICT_SIZE_S  = "2";
    public static final String PICT_SIZE_M  = "3";
    public static final String PICT_SIZE_L  = "4";
    public static final String PICT_SIZE_KL  = "9";
    public static final String PICT_SIZE_KM  = "8";
    public static final String PICT_SIZE_KS  = "7";
    public static final String PICT_SIZE_KXS = "6";
    public static final String PICT_SIZE_XL  = "5";
    public static final String PICT_SIZE_KXL = "10";

    /** kuchikomiFilter */
    public static final String KUCHIKOMI_FILTER_DEFAULT = "0";
    public static final String KUCHIKOMI_FILTER_ABOVE = "1";
    public static final String KUCHIKOMI_FILTER_BELOW = "2";

    /** kuchikomiThreshold */
    public static final String KUCHIKOMI_THRESHOLD_ONE = "1";
    public static final String KUCHIKOMI_THRESHOLD_TWO = "2";
    public static final String KUCHIKOMI_THRESHOLD_THREE = "3";
    public static final String KUCHIKOMI_THRESHOLD_FOUR = "4";
    public static final String KUCHIKOMI_THRESHOLD_FIVE = "5";


    public interface Api {
        /**
         * Both the synchronous and the callback methods post to this one path.
         */
        public static final String SPOT_GOURMET_DETAIL_PATH = "/rs/rsp0100/Rst0137Action.do";

        @FormUrlEncoded
        @POST(SPOT_GOURMET_DETAIL_PATH)
        SightseeingSpotDetailResponse search(@Field("key") String apiKey, @FieldMap Map<String, String> map);

        /**
         * Because a Callback is the last parameter and the return type is void, Retrofit runs this
         * request off the calling thread and returns at once.
         */
        @FormUrlEncoded
        @POST(SPOT_GOURMET_DETAIL_PATH)
        void requestPost(@Field("key") String apiKey, @FieldMap Map<String, String> map, Callback<SightseeingSpotDetailResponse> callback);
    }

    public SightseeingSpotDetailClient(Context context) {
        super(context);
    }

    /**
     * API実行
     */
    public SightseeingSpotDetailResponse search(Map<String, String> data) {
        // Blocks the calling thread until the parsed response arrives or the call throws.
        return createAdapter(Api.class).search(getApiKey(), data);
    }

    public void callbackApi(@NonNull Map<String, String> data, @NonNull Callback<SightseeingSpotDetailResponse> callback) {
        // A new adapter is built on every call, using only the endpoint; no converter or client is
        // set on it.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .build();
        Api api = restAdapter.create(Api.class);
        api.requestPost(getApiKey(), data, callback);
    }
}
