/*
 * Gson target for a JSON reply whose "contents" array holds key/value pairs, each mapping a base
 * spot id to a list of recommended spot id strings.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SightseeingRecommendResponse {

    public static class RecommendSpot implements Serializable {
        /** ベース施設番号 */
        @SerializedName("key")
        public String baseSpotId;

        /** おすすめ施設番号リスト */
        @SerializedName("value")
        public List<String> recommendSpotIdList;
    }

    @SerializedName("contents")
    public List<RecommendSpot> mRecommendSpotList;

}
