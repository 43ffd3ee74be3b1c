/*
 * Gson model for a souvenir lookup in which the results key holds three arrays, info, pict and
 * spot, and each element is a flat record of strings. Rows in pict and spot carry souvenirId, and
 * only that field ties them back to an info row. Besides that ID, spot gives a spotId and pict
 * gives a seqNo.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * おみやげClubレスポンスクラス JSONの返却値と対応
 * 
 */
public class SightSeeingSouvenirResponse implements Serializable {

    private static final long serialVersionUID = 7697407589494540818L;

    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {

        /**
         * Gson leaves a list null when its key is absent from the JSON, so readers must null-check
         * info, pict and spot before iterating.
         */
        @SerializedName("info")
        public ArrayList<SouvenirInfo> info;

        @SerializedName("pict")
        public ArrayList<SouvenirPict> pict;

        @SerializedName("spot")
        public ArrayList<SouvenirSpot> spot;

        public static class SouvenirInfo implements Serializable {

            private static final long serialVersionUID = -6540594971538667373L;

            @SerializedName("delFlag")
            public String delFlag;

            @SerializedName("dispKbn")
            public String dispKbn;

            @SerializedName("largeAreaCode")
            public String largeAreaCode;

            /**
             * orderNo is a String, so any ordering by it must parse it first; compared as text,
             * "10" comes before "9".
             */
            @SerializedName("orderNo")
            public String orderNo;

            @SerializedName("outline")
            public String outline;

            @SerializedName("prefectureCode")
            public String prefectureCode;

            @SerializedName("souvenirId")
            public String souvenirId;

            @SerializedName("souvenirName")
            public String souvenirName;
        }

        public static class SouvenirPict implements Serializable {

            private static final long serialVersionUID = -4079871367763891669L;

            @SerializedName("seqNo")
            public String seqNo;

            @SerializedName("souvenirId")
            public String souvenirId;
        }

        public static class SouvenirSpot implements Serializable {

            private static final long serialVersionUID = -2898907023835536560L;

            @SerializedName("seqNo")
            public String seqNo;

            @SerializedName("souvenirId")
            public String souvenirId;

            @SerializedName("spotId")
            public String spotId;
        }

    }

}
