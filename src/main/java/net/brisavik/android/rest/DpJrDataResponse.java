/*
 * Maps a JSON reply whose top key JRData holds a setPeriodTo string and three lookup tables:
 * prefectures with their hotel areas, destinations with their prefectures, and a departure list.
 * Gson matches keys case-sensitively, so the capitalised names JRData, PrefArea, DstPref and
 * DepDst must match the reply exactly.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.model.DpJrHotelArea;
import net.brisavik.android.model.DpJrPrefecture;

/**
 * Only JrData and its nested types declare Serializable, not this wrapper, so pass jrData itself
 * when Java serialization is needed.
 */
public class DpJrDataResponse {

    @SerializedName("JRData")
    public JrData jrData;

    public static class JrData implements Serializable {

        private static final long serialVersionUID = 2356082727868245640L;

        @SerializedName("setPeriodTo")
        public String setPeriodTo;

        @SerializedName("PrefArea")
        public PrefArea prefArea;

        @SerializedName("DstPref")
        public DstPref dstPref;

        @SerializedName("DepDst")
        public DepDst depDst;

        public static class PrefArea implements Serializable {

            private static final long serialVersionUID = 1750560389726685729L;

            @SerializedName("pref")
            public ArrayList<Pref> prefList;

            /**
             * Each prefecture nests its own area list. Reaching an area means iterating prefList
             * and then areaList, null-checking both.
             */
            public static class Pref implements Serializable {

                private static final long serialVersionUID = 5972075007777930942L;

                @SerializedName("prefCode")
                public String prefectureCode;

                @SerializedName("prefName")
                public String prefectureName;

                @SerializedName("area")
                public ArrayList<DpJrHotelArea> areaList;
            }
        }

        public static class DstPref implements Serializable {

            private static final long serialVersionUID = 2833192685707964724L;

            @SerializedName("dst")
            public ArrayList<Dst> dstList;

            public static class Dst implements Serializable {

                private static final long serialVersionUID = 6312236151190553259L;

                @SerializedName("dstCode")
                public String destinationCode;

                @SerializedName("dstName")
                public String destinationName;

                @SerializedName("pref")
                public ArrayList<DpJrPrefecture> prefList;
            }
        }

        public static class DepDst implements Serializable {

            private static final long serialVersionUID = 7105445126859208783L;

            @SerializedName("dep")
            public ArrayList<DpJrDeparture> depList;
        }
    }
}
