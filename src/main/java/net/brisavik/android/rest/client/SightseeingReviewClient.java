/*
 * Builds and sends multipart POST requests that submit a sightseeing review to one fixed path,
 * with no image, one image, or several images with titles. Callers fill a string map whose keys
 * are the KEY_ constants below. Each post method first fails fast when the parent reports no
 * access token. It then picks the Api overload that matches the files supplied and calls it
 * through the adapter from createAuthAdapter. The token always travels as its own part, separate
 * from the data map.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.StringUtils;

import net.brisavik.android.rest.SightSeeingReviewResponse;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

/**
 * 観光おでかけ口コミ 投稿 API
 */
public class SightseeingReviewClient extends SightseeingRestClient.XMLClient.SecureClient {

    /**
     * Part name used by every Api overload for the token, which is passed as its own argument
     * rather than read from the data map.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";

    public static final String KEY_ODK_TYPE = "odk_type";
    public static final String KEY_SPT_ID = "spt_id";
    public static final String KEY_EVT_ID = "evt_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_RATING = "rating";
    public static final String KEY_COMMENT = "comment";

    // 利用価格(朝食)
    public static final String KEY_PRICE_MORNING = "use_price_bf";
    // 利用価格(昼食)
    public static final String KEY_PRICE_LUNCH = "use_price_lu";
    // 利用価格(夕食)
    public static final String KEY_PRICE_DINNER = "use_price_dn";
    // 混雑の度合い
    public static final String KEY_CONGESTION = "congestion";
    // 雰囲気
    public static final String KEY_EVALUATE_FUNIKI = "evaluate_funiki";

    /**
     * The data map holds only strings, so these ints must be converted before use; for example,
     * String.valueOf(ODK_TYPE_SPOT) sends "1".
     */
    public static final int ODK_TYPE_SPOT = 1;
    public static final int ODK_TYPE_EVENT = 2;

    /**
     * Integer 0/1 switch values; like the type codes, they must be turned into strings such as "0"
     * or "1" before they go into the map.
     */
    public static final int VALUE_SETTING_DISABLE = 0;
    public static final int VALUE_SETTING_ENABLE = 1;

    public static final String KEY_DWELL_TIME = "dwell_time";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";
    public static final String KEY_COMPANION_COUNT = "companion_cnt_kbn";
    public static final String KEY_COMPANION = "companion_kbn"; // 同行者カテゴリ
    public static final String KEY_COMPANION_DETAIL_PARENT = "companion_parent"; // 父母
    public static final String KEY_COMPANION_DETAIL_SPOUSE = "companion_spouse"; // 配偶者
    public static final String KEY_COMPANION_DETAIL_CHILD = "companion_child";   // 子供
    public static final String KEY_COMPANION_DETAIL_OTHER = "companion_other";   // その他
    public static final String KEY_COMPANION_CHILD_AGE_0_1 = "child_age_1";     // 0 - 1歳
    public static final String KEY_COMPANION_CHILD_AGE_2_3 = "child_age_2";     // 2 - 3歳
    public static final String KEY_COMPANION_CHILD_AGE_4_6 = "child_age_3";     // 4 - 6歳
    public static final String KEY_COMPANION_CHILD_AGE_7_12 = "child_age_4";    // 7 - 12歳
    public static final String KEY_COMPANION_CHILD_AGE_MORE_THAN_13 = "child_age_5"; // 13歳以上

    // 設備
    public static final String KEY_EQUIPMENT_BABY_CARRIAGE = "baby_carriage_flg";
    public static final String KEY_EQUIPMENT_BARRIER_FREE = "barrier_free_flg";
    public static final String KEY_EQUIPMENT_CHANGING_NAPPIES = "chn_nappies_flg";
    public static final String KEY_EQUIPMENT_CLOAKROOM = "cloakroom_flg";
    public static final String KEY_EQUIPMENT_NURSING_ROOM = "nursing_room_flg";
    public static final String KEY_EQUIPMENT_PARKING = "pak_flg";
    public static final String KEY_EQUIPMENT_REST = "rst_flg";
    public static final String KEY_EQUIPMENT_TOILET = "tol_flg";

    public static final String KEY_EVALUATE_GOTOUCHI = "evaluate_gotouchi"; // ご当地度
    public static final String KEY_EVALUATE_TASTE = "evaluate_taste";       // 味の度
    public static final String KEY_EVALUATE_PRICE = "evaluate_price";       // 値段の度
    public static final String KEY_EVALUATE_SERVICE = "evaluate_service";   // サービスの度
    public static final String KEY_IMG_FILE = "img_file";

    // 複数画像投稿用
    public static final String KEY_IMG_NUM_FILES = "img_num_files";
    /**
     * The # is replaced with the zero-based image index, so the third image is sent under
     * img_file_list[2] and its title under img_title_list[2].
     */
    public static final String KEY_IMG_FILE_LIST = "img_file_list[#]";
    public static final String KEY_IMG_TITLE_LIST = "img_title_list[#]";

    // Retrofitの定義
    public interface Api {
        public static final String PATH = "/ou/oua1000/xauth/kuchikomi/post.do";
        /**
         * Text-only request: each map entry becomes one multipart part named by its key.
         */
        @Multipart
        @POST(PATH)
        SightSeeingReviewResponse request(@Part(KEY_ACCESS_TOKEN) String accessToken,
                                          @PartMap Map<String, String> map) throws SightseeingRestClient.JalanRestClientException;
        /**
         * Single-image request: the file goes in one part named img_file, next to the map parts.
         */
        @Multipart
        @POST(PATH)
        SightSeeingReviewResponse request(@Part(KEY_ACCESS_TOKEN) String accessToken,
                                          @PartMap Map<String, String> map,
                                          @Part(KEY_IMG_FILE) TypedFile typedFile) throws SightseeingRestClient.JalanRestClientException;
        /**
         * Multi-image request: both part maps are expanded entry by entry, so each file and each
         * title becomes its own part named by its map key.
         */
        @Multipart
        @POST(PATH)
        SightSeeingReviewResponse request(@Part(KEY_ACCESS_TOKEN) String accessToken,
                                          @PartMap Map<String, String> map,
                                          @PartMap Map<String, TypedFile> files,
                                          @PartMap Map<String, String> titles) throws SightseeingRestClient.JalanRestClientException;
    }

    public SightseeingReviewClient(Context context) {
        super(context);
    }

    /**
     * API実行
     *
     * @throws InvalidAuthException アクセストークンが不正な場合
     */
    public SightSeeingReviewResponse post(String filePath, Map<String, String> data) throws SightseeingRestClient.JalanRestClientException {
        // A null or empty token throws InvalidAuthException before any adapter is built or request
        // is sent.
        if (StringUtils.isEmpty(getAccessToken())) {
            throw new SightseeingRestClient.InvalidAuthException(null);
        }

        SightSeeingReviewResponse response;
        // A null or empty path sends the request with no file part; any other path is wrapped as
        // an octet-stream, whatever the file's real type.
        if (!TextUtils.isEmpty(filePath)) {
            TypedFile typedFile = new TypedFile("application/octet-stream", new File(filePath));
            response = createAuthAdapter(Api.class, SightSeeingReviewResponse.class).request(getAccessToken(), data, typedFile);
        } else {
            response = createAuthAdapter(Api.class, SightSeeingReviewResponse.class).request(getAccessToken(), data);
        }
        return response;
    }

    /**
     * Posts a review with several images, pairing paths.get(i) with titles.get(i) by index.
     */
    public SightSeeingReviewResponse post(Map<String, String> data, List<String> paths, List<String> titles) throws SightseeingRestClient.JalanRestClientException {
        if (StringUtils.isEmpty(getAccessToken())) {
            throw new SightseeingRestClient.InvalidAuthException(null);
        }

        SightSeeingReviewResponse response;
        // Images are sent only when both lists are non-null, non-empty and the same size;
        // otherwise the review goes out as text only. For example, 3 paths with 2 titles sends no
        // images at all.
        if (paths != null && titles != null && paths.size() > 0 && paths.size() == titles.size()) {
            // Both maps are sized to the image count because exactly one entry per index goes into
            // each.
            HashMap<String, TypedFile> fileMap = new HashMap<>(paths.size());
            HashMap<String, String> titleMap = new HashMap<>(titles.size());
            for (int i = 0; i < paths.size(); i++) {
                // For i = 0, the key becomes img_file_list[0]; the title for the same index is
                // stored under img_title_list[0].
                fileMap.put(KEY_IMG_FILE_LIST.replace("#", String.valueOf(i)), new TypedFile("application/octet-stream", new File(paths.get(i))));
                titleMap.put(KEY_IMG_TITLE_LIST.replace("#", String.valueOf(i)), titles.get(i));
            }
            response = createAuthAdapter(Api.class, SightSeeingReviewResponse.class).request(getAccessToken(), data, fileMap, titleMap);
        } else {
            // This fallback also covers mismatched lists, so the caller receives no error for the
            // images that were dropped.
            response = createAuthAdapter(Api.class, SightSeeingReviewResponse.class).request(getAccessToken(), data);
        }
        return response;
    }
}
