/*
 * Searches posted sightseeing reviews with a form-encoded POST. The caller fills a string map with
 * the KEY_ parameter names and the coded values defined here: review type, visit month, sort
 * order, companion kind and picture size. search() adds the API key from the parent as field "key"
 * and runs the call synchronously. It therefore blocks the calling thread until the parsed
 * response or an error comes back.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.SightseeingReviewSearchResponse;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 観光おでかけ口コミ 検索 API
 */
public class SightseeingReviewSearch extends SightseeingRestClient.JsonClient.SecureClient {

/*  共通パラメータ */

    public static final String KEY_ODK_TYPE = "odkType";
    /**
     * Holds a spot ID or an event ID; which one is meant depends on the odkType value sent with
     * it.
     */
    public static final String KEY_SPOT_EVENT_ID = "spotEventId";
    public static final String KEY_COUNT = "count";
    public static final String KEY_DISPLAY_FROM = "displayFrom";
    /**
     * Takes the TRAVEL_TIME_ values, which are two-digit, zero-padded month strings from "01" to
     * "12".
     */
    public static final String KEY_TRAVEL_TIME = "travelTime";
    /**
     * Takes one of the ORDER_ codes "1" to "6", which choose registration date, score or visit
     * date, each in either direction.
     */
    public static final String KEY_ORDER = "order";
    /**
     * Takes one of the COMPANIONS_ codes "01" to "06".
     */
    public static final String KEY_COMPANIONS = "companions";
    public static final String KEY_USER_SEARCH_KEY = "userSearchKey";

/*  定数 */

    /** 1:スポット */
    public static final String ODK_TYPE_SPOT = "1";
    /** 2:イベント */
    public static final String ODK_TYPE_EVENT = "2";

    /** 01:一月 */
    public static final String TRAVEL_TIME_JAN   = "01";
    /** 02:二月 */
    public static final String TRAVEL_TIME_FEB   = "02";
    /** 03:三月 */
    public static final String TRAVEL_TIME_MAR   = "03";
    /** 04:四月 */
    public static final String TRAVEL_TIME_APR   = "04";
    /** 05:五月 */
    public static final String TRAVEL_TIME_MAY   = "05";
    /** 06:六月 */
    public static final String TRAVEL_TIME_JUN   = "06";
    /** 07:七月 */
    public static final String TRAVEL_TIME_JUL   = "07";
    /** 08:八月 */
    public static final String TRAVEL_TIME_AUG   = "08";
    /** 09:九月 */
    public static final String TRAVEL_TIME_SEP   = "09";
    /** 10:十月 */
    public static final String TRAVEL_TIME_OCT   = "10";
    /** 11:十一月 */
    public static final String TRAVEL_TIME_NOV   = "11";
    /** 12:十二月 */
    public static final String TRAVEL_TIME_DEC   = "12";

    /** 1:口コミ登録日付の新しい順 */
    public static final String ORDER_REGISTER_DATE_NEWER = "1";
    /** 2:口コミ登録日付の古い順 */
    public static final String ORDER_REGISTER_DATE_OLDER = "2";
    /** 3:スコアの高い順 */
    public static final String ORDER_RATING_HIGHER     = "3";
    /** 4:スコアの低い順 */
    public static final String ORDER_RATING_LOWER      = "4";
    /** 5:訪問日付の新しい順 */
    public static final String ORDER_DATE_NEWER        = "5";
    /** 6:訪問日付の古い順 */
    public static final String ORDER_DATE_OLDER        = "6";

    /** 01:家族全般 */
    public static final String COMPANIONS_FAMILY_ALL = "01";
    /** 02:家族（子供） */
    public static final String COMPANIONS_FAMILY_CHILD = "02";
    /** 03:家族（グランドペレント） */
    public static final String COMPANIONS_FAMILY_GRANDPARENT = "03";
    /** 04:カップル */
    public static final String COMPANIONS_COUPLE = "04";
    /** 05:友達 */
    public static final String COMPANIONS_FRIENDS = "05";
    /** 06:無し */
    public static final String COMPANIONS_NONE = "06";

    /** pictSize */
    public static final String KEY_PICT_SIZE = "pictSize";
    /**
     * Picture size codes are not in size order: XL is "5", while the K-prefixed sizes use "6" to
     * "10".
     */
    public static final String PICT_SIZE_XS = "1";
    public static final String PICT_SIZE_S  = "2";
    public static final String PICT_SIZE_M  = "3";
    public static final String PICT_SIZE_L  = "4";
    public static final String PICT_SIZE_KXS = "6";
    public static final String PICT_SIZE_KS  = "7";
    public static final String PICT_SIZE_KM  = "8";
    public static final String PICT_SIZE_KL  = "9";
    public static final String PICT_SIZE_KXL = "10";
    public static final String PICT_SIZE_XL  = "5";

/*  Retrofitの定義 */

    public interface Api {
        /**
         * Path relative to the endpoint that the adapter from createAdapter is built with.
         */
        public static final String REVIEW_SEARCH_PATH = "/ou/oua1500/oua1531.do";

        /**
         * Every map entry is form-encoded as its own field, alongside the "key" field that carries
         * the API key.
         */
        @FormUrlEncoded
        @POST(REVIEW_SEARCH_PATH)
        SightseeingReviewSearchResponse search(@Field("key") String apiKey, @FieldMap Map<String, String> map);
    }

/* ============================================== メソッド ============================================== */

    public SightseeingReviewSearch(Context context) {
        super(context);
    }

    /**
     * API実行
     */
    public SightseeingReviewSearchResponse search(Map<String, String> data) {
        // Uses createAdapter instead of the authenticated adapter and sends only the API key, so
        // searching needs no access token.
        return createAdapter(Api.class).search(getApiKey(), data);
    }

}
