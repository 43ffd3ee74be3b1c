/*
 * Maps a hotel search result from JSON. header carries three paging numbers. response carries the
 * searched area, adult and child counts, room and stay counts, the stay date, an outward and a
 * homeward flight block, the hotel list and several message lists. Gson fills fields by their
 * @SerializedName keys, and absent keys leave fields null. The outward and homeward fields mirror
 * each other key for key, each with its own AirInfo holding a vacant seat list.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.client.DpJsonClient;

/**
 * Two top-level parts, head for paging and response for the data. Either may be null if its key is
 * missing.
 */
public class DpHotelListResponse extends DpJsonClient.DpBaseResponse {

    private static final long serialVersionUID = 3935003083740585952L;

    @SerializedName("head")
    public Header header;

    @SerializedName("response")
    public Response response;

    public static class Header implements Serializable {

        private static final long serialVersionUID = -1978335100033191949L;

        /**
         * These are boxed Integer fields, so a missing key leaves null. Auto-unboxing, as in int s
         * = header.start, then throws NullPointerException.
         */
        @SerializedName("start")
        public Integer start;

        @SerializedName("count")
        public Integer count;

        /**
         * Taken from the reply as sent. Nothing here checks hotelList size against count or
         * totalCount.
         */
        @SerializedName("totalCount")
        public Integer totalCount;
    }

    public static class Response implements Serializable {

        private static final long serialVersionUID = -49946538750947421L;

        @SerializedName("lrgCd")
        public String largeAreaCode;

        @SerializedName("lrgName")
        public String largeAreaName;

        @SerializedName("smlCd")
        public String smallAreaCode;

        @SerializedName("smlName")
        public String smallAreaName;

        @SerializedName("kenCd")
        public String prefectureCode;

        @SerializedName("kenName")
        public String prefectureName;

        @SerializedName("adultNum")
        public Integer adultNum;

        @SerializedName("childNum")
        public Integer childNum;

        @SerializedName("roomCount")
        public Integer roomCount;

        @SerializedName("stayCount")
        public Integer stayCount;

        /**
         * The stay date arrives split into year, month, day and day-of-week strings. Building a
         * date means parsing and combining them, and any part may be null.
         */
        @SerializedName("stayYear")
        public String stayYear;

        @SerializedName("stayMonth")
        public String stayMonth;

        @SerializedName("stayDay")
        public String stayDay;

        @SerializedName("stayDayOfWeek")
        public String stayDayOfWeek;

        /**
         * From here the outward fields, and further down the homeward fields, use matching keys
         * with only the prefix swapped, so code reading one direction can read the other with the
         * same logic.
         */
        @SerializedName("outwardBoardYear")
        public String outwardBoardYear;

        @SerializedName("outwardBoardMonth")
        public String outwardBoardMonth;

        @SerializedName("outwardBoardDay")
        public String outwardBoardDay;

        @SerializedName("outwardBoardDayOfWeek")
        public String outwardBoardDayOfWeek;

        @SerializedName("outwardDepFlightTimeLabel")
        public String outwardFlightDepartureTimeLabel;

        @SerializedName("outwardArrFlightTimeLabel")
        public String outwardFlightArrivalTimeLabel;

        @SerializedName("outwardFlightNoLabel")
        public String outwardFlightNoLabel;

        @SerializedName("outwardArrAptCd")
        public String outwardArrivalAirportCode;

        @SerializedName("outwardArrAptName")
        public String outwardArrivalAirportName;

        @SerializedName("outwardDepAptCd")
        public String outwardDepartureAirportCode;

        @SerializedName("outwardDepAptName")
        public String outwardDepartureAirportName;

        /**
         * Message lists hold DpMessage elements. Each list is null, not empty, when its key is
         * absent.
         */
        @SerializedName("outwardKeiyuInfoMessage")
        public ArrayList<DpMessage> outwardTransitInfoMessage;

        @SerializedName("outwardAirInfoMessage")
        public ArrayList<DpMessage> outwardAirInfoMessage;

        @SerializedName("outwardSearchPanelMessage")
        public ArrayList<DpMessage> outwardSearchPanelMessage;

        @SerializedName("outwardCrrCd")
        public String outwardCarrierCode;

        @SerializedName("outwardSeatClassLabel")
        public String outwardSeatClassLabel;

        /**
         * Per-direction flight block; its vacantSeatList holds DpVacantSeat entries.
         */
        @SerializedName("outwardAirInfo")
        public AirInfo outwardAirInfo;

        @SerializedName("homewardBoardYear")
        public String homewardBoardYear;

        @SerializedName("homewardBoardMonth")
        public String homewardBoardMonth;

        @SerializedName("homewardBoardDay")
        public String homewardBoardDay;

        @SerializedName("homewardBoardDayOfWeek")
        public String homewardBoardDayOfWeek;

        @SerializedName("homewardDepFlightTimeLabel")
        public String homewardFlightDepartureTimeLabel;

        @SerializedName("homewardArrFlightTimeLabel")
        public String homewardFlightArrivalTimeLabel;

        @SerializedName("homewardFlightNoLabel")
        public String homewardFlightNoLabel;

        @SerializedName("homewardArrAptCd")
        public String homewardArrivalAirportCode;

        @SerializedName("homewardArrAptName")
        public String homewardArrivalAirportName;

        @SerializedName("homewardDepAptCd")
        public String homewardDepartureAirportCode;

        @SerializedName("homewardDepAptName")
        public String homewardDepartureAirportName;

        @SerializedName("homewardKeiyuInfoMessage")
        public ArrayList<DpMessage> homewardTransitInfoMessage;

        @SerializedName("homewardAirInfoMessage")
        public ArrayList<DpMessage> homewardAirInfoMessage;

        @SerializedName("homewardSearchPanelMessage")
        public ArrayList<DpMessage> homewardSearchPanelMessage;

        @SerializedName("homewardCrrCd")
        public String homewardCarrierCode;

        @SerializedName("homewardSeatClassLabel")
        public String homewardSeatClassLabel;

        @SerializedName("homewardAirInfo")
        public AirInfo homewardAirInfo;

        @SerializedName("airPriceEncrypt")
        public String airPriceEncrypt;

        @SerializedName("airSearchTimeEncrypt")
        public String airSearchTimeEncrypt;

        @SerializedName("partnerAirLineMessage")
        public ArrayList<DpMessage> partnerAirLineMessage;

        /**
         * The hotel entries come from the key searchYadList, not from a key named hotelList.
         */
        @SerializedName("searchYadList")
        public ArrayList<DpHotel> hotelList;

        /**
         * This flag is an Integer, while ratePolicyApplyFlg below is a String. The first is
         * compared by numeric value after a null check, the second by its text.
         */
        @SerializedName("fuelSurchargeApplyFlg")
        public Integer fuelSurchargeApplyFlg;

        @SerializedName("wkId")
        public String workId;

        @SerializedName("wkSearchConditionEncrypt")
        public String workSearchConditionEncrypt;

        @SerializedName("createDateLabel")
        public String createDateLabel;

        @SerializedName("activeSort")
        public Integer activeSort;

        @SerializedName("selectedOutwardFlightKey")
        public String outwardSelectedFlightKey;

        @SerializedName("selectedHomewardFlightKey")
        public String homewardSelectedFlightKey;

        @SerializedName("airChangeTabDispKbn")
        public Integer airChangeTabDispKbn;

        @SerializedName("warnMessageList")
        public ArrayList<DpMessage> warningMessageList;

        @SerializedName("rsvDataEncrypt")
        public String reserveDataEncrypt;

        @SerializedName("ratePolicyApplyFlg")
        public String ratePolicyApplyFlg;

        @SerializedName("ratePolicyName")
        public String ratePolicyName;

        @SerializedName("ratePolicyApplyCondNotes")
        public String ratePolicyApplyCondNotes;

        @SerializedName("ratePolicyDefaultRate")
        public String ratePolicyDefaultRate;

        @SerializedName("ratePolicyIconName")
        public String ratePolicyIconName;

        @SerializedName("ratePolicyLpLinkPath")
        public String ratePolicyLpLinkPath;

        /**
         * Shared by outwardAirInfo and homewardAirInfo. boardYmd and boardYmdLabel come from
         * separate keys, so the label is not built from boardYmd here.
         */
        public static class AirInfo implements Serializable {

            private static final long serialVersionUID = -5235893316336516975L;

            @SerializedName("boardYmdLabel")
            public String boardYmdLabel;

            @SerializedName("boardYmd")
            public String boardYmd;

            @SerializedName("depAptName")
            public String departureAirportName;

            @SerializedName("arrAptName")
            public String arrivalAirportName;

            @SerializedName("vacantSeatList")
            public ArrayList<DpVacantSeat> vacantSeatList;
        }
    }
}
