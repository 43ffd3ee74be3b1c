/*
 * Turns results of the sightseeing spot and event list API into rows for the local spot store.
 * search posts the API key and the caller's parameter map as a form over https. register takes the
 * decoded response and flattens each kankou entry into one ContentValues row: area codes, rating,
 * first tag, first picture, coordinates scaled to integers, an optional distance label, the first
 * review, flags equal to "1" and formatted meal price ranges. All rows go to the DAO in one
 * bulkInsert call, and only the two-argument constructor sets that DAO, so register needs a client
 * built that way.
 */
package net.brisavik.android.rest.client;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightseeingListResponse;

import app.database.SightseeingSpotDao;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import geo.GeoUtils;
import geo.GeoPoint;

public class SightseeingListClient extends SightseeingRestClient.JsonClient.SecureClient {

    /**
     * Field names callers use as keys in the map given to search; the API key is sent separately
     * in the key field.
     */
    public static final String KEY_ID = "spotEventId";
    public static final String KEY_CATEGORY_TYPE = "categoryType";
    public static final String KEY_SPOT_CATEGORY = "spotCategory";
    public static final String KEY_REGION_CD = "regionCd";
    public static final String KEY_COUNT = "count";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_PICT_SIZE = "pictSize";
    public static final String KEY_DISPLAY_FROM = "displayFrom";
    public static final String KEY_EVENT_DATE = "eventDate";
    public static final String KEY_EVENT_SEGMENT_FLG = "eventSegmentFlg";
    public static final String KEY_EVENT_START = "eventStart";
    public static final String KEY_EVENT_END = "eventEnd";
    public static final String KEY_ORDER = "order";
    public static final String KEY_LARGE_AREA_CD = "largeAreaCd";
    public static final String KEY_PREFECTURE_CD = "prefectureCd";
    public static final String KEY_CITY_CD = "cityCd";
    public static final String KEY_TOWN_CD = "townCd";
    public static final String KEY_MIDDLE_GENRE_CD = "middleGenreCd";
    public static final String KEY_SMALL_GENRE_CD = "smallGenreCd";
    public static final String KEY_SPOT_TAG = "spotTag";
    public static final String KEY_COMPANIONS = "companions";
    public static final String KEY_TRAVEL_TIME = "travelTime";
    public static final String KEY_RANGE = "range";

    public static final int REQUEST_ID_MAX = 100;
    public static final int COUNT_DEFAULT = 10;

    // ソート順
    public static final String ORDER_NEAR = "0";
    public static final String ORDER_POPULAR = "1";
    public static final String ORDER_FAMOUS = "2";
    public static final String ORDER_DATE = "3";

    // 写真のサイズ
    public static final String PICT_SIZE_XS = "1";
    public static final String PICT_SIZE_S = "2";
    public static final String PICT_SIZE_M = "3";
    public static final String PICT_SIZE_L = "4";
    public static final String PICT_SIZE_XL = "5";
    public static final String PICT_SIZE_KXS = "6";
    public static final String PICT_SIZE_KS = "7";
    public static final String PICT_SIZE_KM = "8";
    public static final String PICT_SIZE_KL = "9";
    public static final String PICT_SIZE_KXL = "10";

    /**
     * Retrofit interface for the list endpoint: a form-encoded POST whose body carries the API key
     * as "key" plus each entry of params as its own field.
     */
    public interface Api {
        String SPOT_EVENT_LIST_PATH = "/rs/rsp0100/Rst0136.do";

        @FormUrlEncoded
        @POST(SPOT_EVENT_LIST_PATH)
        SightseeingListResponse search(@Field("key") String key, @FieldMap Map<String, String> params);
    }

    private static final String TAG = SightseeingListClient.class.getSimpleName();

    /**
     * The only companions-flag value register copies into a row; any other value leaves that
     * column out.
     */
    private static final String COMPANIONS_FLAG_ON = "1";

    /**
     * The only major flag value register stores; any other value leaves major_flg out of the row.
     */
    private static final String MAJOR_FLAG_ON = "1";

    /**
     * Set only by the two-argument constructor; register writes every row through it.
     */
    private SightseeingSpotDao mSightseeingDao;

    public SightseeingListClient(Context context) {
        super(context);
    }

    public SightseeingListClient(Context context, SightseeingSpotDao sightseeingSpotDao) {
        super(context);
        mSightseeingDao = sightseeingSpotDao;
    }

    /**
     * Stores the response without distance labels, since it passes no position and withDistance is
     * false.
     */
    public boolean register(SightseeingListResponse sightseeingListResponse) {
        return register(sightseeingListResponse, null, false);
    }

    /**
     * Blocks the calling thread until the response is decoded, because the Api method returns the
     * response type instead of taking a callback.
     */
    public SightseeingListResponse search(Map<String, String> params) {
        return createAdapter(Api.class).search(getApiKey(), params);
    }

    /**
     * Returns false without writing when result is not "0", numberOfResults is zero or less, or
     * the kankou list is null or empty. Otherwise it builds one row per entry in list order and
     * returns true after the insert. Distance labels are added only when withDistance is true,
     * currentPosition is non-null and the entry has both coordinates.
     */
    public boolean register(SightseeingListResponse sightseeingListResponse, GeoPoint currentPosition, boolean withDistance) {
        if (!"0".equals(sightseeingListResponse.result) || sightseeingListResponse.numberOfResults <= 0) {
            return false;
        }

        if (sightseeingListResponse.kankou == null || sightseeingListResponse.kankou.size() <= 0) {
            return false;
        }

        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        StringBuilder builder = new StringBuilder();
        for (SightseeingListResponse.Kankou kankou : sightseeingListResponse.kankou) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(kankou.spotEventId);
            // Keys are the store's column names. Code, name, genre, period and summary are put
            // even when null; most later columns are put only when their source is present, so
            // missing data leaves the column absent.
            ContentValues content = new ContentValues();
            content.put("sightseeing_code", kankou.spotEventId);
            content.put("sightseeing_name", kankou.spotEventName);
            content.put("sightseeing_genre", kankou.categoryType);
            // All eight area columns are skipped together when area is null.
            if (kankou.area != null) {
                content.put("prefecture_name", kankou.area.prefectureName);
                content.put("prefecture_code", kankou.area.prefectureCd);
                content.put("large_area_name", kankou.area.largeAreaName);
                content.put("large_area_code", kankou.area.largeAreaCd);
                content.put("city_name", kankou.area.cityName);
                content.put("city_code", kankou.area.cityCd);
                content.put("town_name", kankou.area.townName);
                content.put("town_code", kankou.area.townCd);
            }
            content.put("period", kankou.openTerm);
            content.put("summary", kankou.summary);

            // Parsed as a Float, so "4.5" stores 4.5; text that does not parse leaves rating
            // unset.
            if (!TextUtils.isEmpty(kankou.totalKuchikomiRating)) {
                try {
                    content.put("rating", Float.valueOf(kankou.totalKuchikomiRating));
                } catch (NumberFormatException e) {
                    // TODO 数値にパースできない場合はスコアを未設定
                    e.toString();
                }
            }
            // The count is also stored as a Float, so "12" becomes 12.0; unparsable text leaves it
            // unset.
            if (!TextUtils.isEmpty(kankou.totalKuchikomiCount)) {
                try {
                    content.put("rating_count", Float.valueOf(kankou.totalKuchikomiCount));
                } catch (NumberFormatException e) {
                    // TODO 数値にパースできない場合はスコアを未設定
                    e.toString();
                }
            }

            if (kankou.spotTagList != null && kankou.spotTagList.size() > 0) {
                // タグは先頭1件のみとする
                content.put("spot_tag_name", kankou.spotTagList.get(0).spotTagName);
            }
            if (kankou.picture != null && kankou.picture.size() > 0) {
                // イメージの先頭を先頭画像とする
                content.put("picture_url", kankou.picture.get(0).pictUrl);
            }

            // Degrees become integer units of 1/3,600,000 degree, e.g. 35.5 × 3600000 = 127800000;
            // the cast truncates toward zero, and exactly -1 is treated as no coordinate. Even 180
            // degrees gives 648000000, which fits in an int.
            if (!TextUtils.isEmpty(kankou.latitude)) {
                try {
                    double latitude = Double.valueOf(kankou.latitude);
                    if (latitude != -1) {
                        content.put("y", (int) (latitude * 3600000));
                    }
                } catch (NumberFormatException e) {
                    // TODO 数値にパースできない場合は座標を未設定
                    e.toString();
                }
            }
            // Longitude uses the same scale, e.g. 139.5 becomes 502200000, with -1 again meaning
            // no coordinate.
            if (!TextUtils.isEmpty(kankou.longitude)) {
                try {
                    double longitude = Double.valueOf(kankou.longitude);
                    if (longitude != -1) {
                        content.put("x", (int) (longitude * 3600000));
                    }
                } catch (NumberFormatException e) {
                    // TODO 数値にパースできない場合は座標を未設定
                    e.toString();
                }
            }

            // 距離表示
            if (withDistance && currentPosition != null) {
                // Requires both scaled coordinates to have been stored; the same ints are read
                // back to build the spot's GeoPoint.
                if (content.containsKey("y")
                        && content.containsKey("x")) {
                    GeoPoint spotPosition = new GeoPoint(content.getAsInteger("y"), content.getAsInteger("x"));
                    double distance = GeoUtils.distance(currentPosition, spotPosition);
                    // Below 1000 the value is rounded down to a multiple of 10 and labelled in m,
                    // e.g. 987.6 gives 980m. Otherwise it is rounded down to a multiple of 100 and
                    // divided by 1000.0, e.g. 12345 gives 12300 and then 12.3km.
                    if (distance < 1000) {
                        content.put("distance", "距離: " + (int) (distance / 10) * 10 + "m");
                    } else {
                        distance = (int) (distance / 100) * 100 / 1000.0;
                        content.put("distance", "距離: " + distance + "km");
                    }
                }
            }


            // dispSite is copied only when it has text.
            if (!TextUtils.isEmpty(kankou.dispSite)) {
                content.put("disp_site", kankou.dispSite);
            }
            // Only the first review supplies comment and user_name, each skipped when empty;
            // user_name also needs a non-null user.
            if (kankou.kuchikomi != null && kankou.kuchikomi.size() > 0) {
                if (!TextUtils.isEmpty(kankou.kuchikomi.get(0).comment)) {
                    content.put("comment", kankou.kuchikomi.get(0).comment);
                }
                if (kankou.kuchikomi.get(0).user != null && !TextUtils.isEmpty(kankou.kuchikomi.get(0).user.nickname)) {
                    content.put("user_name", kankou.kuchikomi.get(0).user.nickname);
                }
            }

            // major_flg is present only with the value "1"; any other value leaves the key out of
            // the row.
            if (!TextUtils.isEmpty(kankou.majorFlg) && TextUtils.equals(MAJOR_FLAG_ON, kankou.majorFlg)) {
                content.put("major_flg", kankou.majorFlg);
            }
            // Each companion flag is stored only when it is exactly "1"; other values leave that
            // column absent.
            if (kankou.companions != null) {
                if (!TextUtils.isEmpty(kankou.companions.compLoneFlg) && TextUtils.equals(COMPANIONS_FLAG_ON, kankou.companions.compLoneFlg)) {
                    content.put("comp_lone_flg", kankou.companions.compLoneFlg);
                }
                if (!TextUtils.isEmpty(kankou.companions.compCoupleFlg) && TextUtils.equals(COMPANIONS_FLAG_ON, kankou.companions.compCoupleFlg)) {
                    content.put("comp_couple_flg", kankou.companions.compCoupleFlg);
                }
                if (!TextUtils.isEmpty(kankou.companions.compFriendsFlg) && TextUtils.equals(COMPANIONS_FLAG_ON, kankou.companions.compFriendsFlg)) {
                    content.put("comp_friends_flg", kankou.companions.compFriendsFlg);
                }
                if (!TextUtils.isEmpty(kankou.companions.compSeniorFlg) && TextUtils.equals(COMPANIONS_FLAG_ON, kankou.companions.compSeniorFlg)) {
                    content.put("comp_senior_flg", kankou.companions.compSeniorFlg);
                }
                if (!TextUtils.isEmpty(kankou.companions.compOneFlg) && TextUtils.equals(COMPANIONS_FLAG_ON, kankou.companions.compOneFlg)) {
                    content.put("comp_one_flg", kankou.companions.compOneFlg);
                }
            }
            // The number pattern comes from the TxtPriceRangeFormat string resource. Each meal
            // becomes the formatted lower amount plus "円", then "～", then the formatted upper
            // amount plus "円", with an empty side dropped; e.g. lower "1000" and empty upper gives
            // the formatted 1000, "円" and "～". A meal is skipped when neither bound has text.
            if (kankou.priceRange != null) {
                NumberFormat format = new DecimalFormat(mContext.getString(R.string.TxtPriceRangeFormat));
                // 朝食
                if (!(kankou.priceRange.breakfast.lowerAmount == null && kankou.priceRange.breakfast.upperAmount == null)
                        && !(TextUtils.isEmpty(kankou.priceRange.breakfast.lowerAmount) && TextUtils.isEmpty(kankou.priceRange.breakfast.upperAmount))) {
                    content.put("breakfast", ((!TextUtils.isEmpty(kankou.priceRange.breakfast.lowerAmount)) ? format.format(Integer.parseInt(kankou.priceRange.breakfast.lowerAmount)) + "円" : "") + "～" + ((!TextUtils.isEmpty(kankou.priceRange.breakfast.upperAmount)) ? format.format(Integer.parseInt(kankou.priceRange.breakfast.upperAmount)) + "円" : ""));
                }
                // 昼食
                if (!(kankou.priceRange.lunch.lowerAmount == null && kankou.priceRange.lunch.upperAmount == null)
                        && !(TextUtils.isEmpty(kankou.priceRange.lunch.lowerAmount) && TextUtils.isEmpty(kankou.priceRange.lunch.upperAmount))) {
                    content.put("lunch", ((!TextUtils.isEmpty(kankou.priceRange.lunch.lowerAmount)) ? format.format(Integer.parseInt(kankou.priceRange.lunch.lowerAmount)) + "円" : "") + "～" + ((!TextUtils.isEmpty(kankou.priceRange.lunch.upperAmount)) ? format.format(Integer.parseInt(kankou.priceRange.lunch.upperAmount)) + "円" : ""));
                }
                // 夕食
                if (!(kankou.priceRange.dinner.lowerAmount == null && kankou.priceRange.dinner.upperAmount == null)
                        && !(TextUtils.isEmpty(kankou.priceRange.dinner.lowerAmount) && TextUtils.isEmpty(kankou.priceRange.dinner.upperAmount))) {
                    content.put("dinner", ((!TextUtils.isEmpty(kankou.priceRange.dinner.lowerAmount)) ? format.format(Integer.parseInt(kankou.priceRange.dinner.lowerAmount)) + "円" : "") + "～" + ((!TextUtils.isEmpty(kankou.priceRange.dinner.upperAmount)) ? format.format(Integer.parseInt(kankou.priceRange.dinner.upperAmount)) + "円" : ""));
                }
            }

            // Rows are only collected inside the loop; nothing is written until every entry has
            // been converted.
            contentValues.add(content);
        }
        // A single bulkInsert receives all rows, so an early return above leaves the store
        // unchanged.
        if (!contentValues.isEmpty()) {
            mSightseeingDao.bulkInsert(contentValues);
        }
        return true;
    }

}
