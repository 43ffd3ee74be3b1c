/*
 * Gson model for the keyword search reply. It holds a head with the facility count and a response
 * body with the hotel array and area, prefecture and display codes. The nested types implement
 * Serializable, so they can go wherever Java serialization is required.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.rest.client.DpJsonClient;

public class DpKeywordSearchResponse extends DpJsonClient.DpBaseResponse {

    /** ヘッダ */
    @SerializedName("head")
    public Head head;

    /** レスポンスデータ */
    @SerializedName("response")
    public Response response;

    public static class Head implements Serializable {
        /** 施設数 */
        @SerializedName("yadCount")
        public Integer yadCount;

    }

    /**
     * Because this is named Response, code that also imports retrofit.client.Response must refer
     * to this type through its field or as DpKeywordSearchResponse.Response.
     */
    public static class Response implements Serializable {
        /** 施設情報 */
        @SerializedName("yadoArray")
        public ArrayList<DpKeywordHotel> yadoArray;

        /** エリアコード */
        @SerializedName("fwAreaCd")
        public String fwAreaCd;

        /** 都道府県コード */
        @SerializedName("kenCd")
        public String kenCd;

        /** DP表示区分 */
        @SerializedName("dpDispKbn")
        public String dpDispKbn;
    }
}
