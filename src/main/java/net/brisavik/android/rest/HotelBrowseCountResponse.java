/*
 * Gson target for a JSON reply whose "contents" array holds key/value pairs, each mapping a
 * facility number string to its recent browse count as an int.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotelBrowseCountResponse {

    public static class BrowseCount implements Serializable {

        /** 施設番号 */
        @SerializedName("key")
        public String hotelNumber;

        /** 直近の閲覧回数 */
        @SerializedName("value")
        public int browseCount;
    }

    /** 直近の閲覧回数リスト */
    @SerializedName("contents")
    public List<BrowseCount> browseCountList;
}
