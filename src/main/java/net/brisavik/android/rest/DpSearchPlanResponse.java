/*
 * Gson model of one plan-search reply: the head object fills Header and the response object fills
 * Response, both reached through the two public fields at the bottom. Response carries hotel and
 * area codes, traveller counts, price labels, outward and homeward flight details, stay dates,
 * room plans and warnings, and uses AirInfo for both flight directions. Each JSON key is bound by
 * @SerializedName, so Java field names may differ from the keys, and nothing here checks or
 * transforms any value.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpRoomPlan;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.client.DpJsonClient;

/**
 * Adds no logic of its own; Gson fills every field by reflection and leaves it null when its key
 * is absent from the JSON.
 */
public class DpSearchPlanResponse extends DpJsonClient.DpBaseResponse {

    /**
     * Counters from the head object, kept as Integer so a missing key reads as null rather than 0;
     * callers must null-check before unboxing.
     */
    public static class Header implements Serializable {

        /**
         * Fixed so Java serialization of stored instances stays compatible; the same holds for
         * every serialVersionUID in this file.
         */
        private static final long serialVersionUID = 1817000052214179012L;

        @SerializedName("count")
        public Integer count;

        @SerializedName("start")
        public Integer start;

        @SerializedName("totalCount")
        public Integer totalCount;

    }

    public static class Response implements Serializable {

        private static final long serialVersionUID = 2243985435997931608L;

        @SerializedName("yadNo")
        public String hotelCode;

        @SerializedName("yadName")
        public String hotelName;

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

        @SerializedName("wkId")
        public String workId;

        /**
         * The strings ending in Encrypt are kept exactly as received; nothing in this class reads
         * or decodes them.
         */
        @SerializedName("wkSearchConditionEncrypt")
        public String workSearchConditionEncrypt;

        @SerializedName("airSearchTimeEncrypt")
        public String airSearchTimeEncrypt;

        /**
         * roomCount and stayCount are Integer while the traveller counts below are String, so
         * those are kept as sent and need parsing before any arithmetic.
         */
        @SerializedName("roomCount")
        public Integer roomCount;

        @SerializedName("stayCount")
        public Integer stayCount;

        /**
         * Key numbers do not follow field order: child6Num feeds lcAccompaniedNum and child1Num
         * feeds scNum, so match these fields by their annotation, not by position.
         */
        @SerializedName("child6Num")
        public String lcAccompaniedNum;

        @SerializedName("child2Num")
        public String lcBedMealNum;

        @SerializedName("child4Num")
        public String lcBedOnlyNum;

        @SerializedName("child3Num")
        public String lcMealOnlyNum;

        @SerializedName("child5Num")
        public String lcNoBedMealNum;

        @SerializedName("child1Num")
        public String scNum;

        @SerializedName("adultNum")
        public String adultNum;

        @SerializedName("childNum")
        public String childNum;

        /**
         * An Integer flag, whereas ratePolicyYadFlg below is a String, so each must be compared
         * using its own type.
         */
        @SerializedName("fuelSurchargeApplyFlg")
        public Integer fuelSurchargeApplyFlg;

        @SerializedName("airPriceEncrypt")
        public String airPriceEncrypt;

        @SerializedName("rsvDataEncrypt")
        public String reserveDataEncrypt;

        @SerializedName("highTravelPriceLabel")
        public String highTravelPriceLabel;

        @SerializedName("lowTravelPriceLabel")
        public String lowTravelPriceLabel;

        @SerializedName("highTravelPriceAdultLabel")
        public String highTravelPriceAdultLabel;

        @SerializedName("lowTravelPriceAdultLabel")
        public String lowTravelPriceAdultLabel;

        @SerializedName("ratePolicyName")
        public String ratePolicyName;

        @SerializedName("ratePolicyRate")
        public String ratePolicyRate;

        @SerializedName("ratePolicyLpLinkPath")
        public String ratePolicyLpLinkPath;

        @SerializedName("ratePolicyIconName")
        public String ratePolicyIconName;

        @SerializedName("ratePolicyYadFlg")
        public String ratePolicyYadFlg;

        @SerializedName("ratePolicyApplyCondNotes")
        public String ratePolicyApplyCondNotes;

        @SerializedName("outwardCrrCd")
        public String outwardCarrierCode;

        @SerializedName("outwardArrAptCd")
        public String outwardArrivalAirportCode;

        @SerializedName("outwardArrAptName")
        public String outwardArrivalAirportName;

        @SerializedName("outwardDepAptCd")
        public String outwardDepartureAirportCode;

        @SerializedName("outwardDepAptName")
        public String outwardDepartureAirportName;

        /**
         * Message lists stay null, not empty, when their key is absent, so iterate only after a
         * null check.
         */
        @SerializedName("outwardKeiyuInfoMessage")
        public ArrayList<DpMessage> outwardTransitInfoMessage;

        @SerializedName("outwardArrFlightTimeLabel")
        public String outwardArrivalFlightTimeLabel;

        @SerializedName("outwardDepFlightTimeLabel")
        public String outwardDepartureFlightTimeLabel;

        @SerializedName("outwardAirInfoMessage")
        public ArrayList<DpMessage> outwardAirInfoMessage;

        /**
         * The boarding date arrives as four separate strings; nothing here combines or validates
         * them.
         */
        @SerializedName("outwardBoardYear")
        public String outwardBoardYear;

        @SerializedName("outwardBoardMonth")
        public String outwardBoardMonth;

        @SerializedName("outwardBoardDay")
        public String outwardBoardDay;

        @SerializedName("outwardBoardDayOfWeek")
        public String outwardBoardDayOfWeek;

        @SerializedName("outwardFlightNoLabel")
        public String outwardFlightNumberLabel;

        @SerializedName("outwardSeatClassLabel")
        public String outwardSeatClassLabel;

        @SerializedName("homewardAirInfoMessage")
        public ArrayList<DpMessage> homewardAirInfoMessage;

        @SerializedName("homewardKeiyuInfoMessage")
        public ArrayList<DpMessage> homewardTransitInfoMessage;

        @SerializedName("homewardArrAptCd")
        public String homewardArrivalAirportCode;

        @SerializedName("homewardArrAptName")
        public String homewardArrivalAirportName;

        @SerializedName("homewardDepAptCd")
        public String homewardDepartureAirportCode;

        @SerializedName("homewardDepAptName")
        public String homewardDepartureAirportName;

        @SerializedName("homewardArrFlightTimeLabel")
        public String homewardArrivalFlightTimeLabel;

        @SerializedName("homewardDepFlightTimeLabel")
        public String homewardDepartureFlightTimeLabel;

        @SerializedName("homewardBoardYear")
        public String homewardBoardYear;

        @SerializedName("homewardBoardMonth")
        public String homewardBoardMonth;

        @SerializedName("homewardBoardDay")
        public String homewardBoardDay;

        @SerializedName("homewardBoardDayOfWeek")
        public String homewardBoardDayOfWeek;

        @SerializedName("homewardFlightNoLabel")
        public String homewardFlightNumberLabel;

        @SerializedName("homewardSeatClassLabel")
        public String homewardSeatClassLabel;

        @SerializedName("partnerAirLineMessage")
        public ArrayList<DpMessage> partnerAirLineMessage;

        @SerializedName("outwardSearchPanelMessage")
        public ArrayList<DpMessage> outwardSearchPanelMessage;

        @SerializedName("homewardSearchPanelMessage")
        public ArrayList<DpMessage> homewardSearchPanelMessage;

        /**
         * The stay date uses the same four-string split as the boarding dates.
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
         * Null when the key is missing; how each entry maps is decided by the DpRoomPlan type.
         */
        @SerializedName("roomPlanList")
        public ArrayList<DpRoomPlan> roomPlanList;

        @SerializedName("activeSort")
        public String activeSort;

        /**
         * outwardAirInfo and homewardAirInfo share the AirInfo type declared below, and each
         * selected flight key beside them is a plain string.
         */
        @SerializedName("outwardAirInfo")
        public AirInfo outwardAirInfo;

        @SerializedName("selectedOutwardFlightKey")
        public String selectedOutwardFlightKey;

        @SerializedName("homewardAirInfo")
        public AirInfo homewardAirInfo;

        @SerializedName("selectedHomewardFlightKey")
        public String selectedHomewardFlightKey;

        /**
         * Elements use the nested Message type rather than DpMessage, so each warning carries only
         * its message text.
         */
        @SerializedName("warnMessageList")
        public ArrayList<Message> warningMessageList;

        public static class Message implements Serializable {

            private static final long serialVersionUID = 2830066998139213780L;

            @SerializedName("message")
            public String message;

        }

    }

    /**
     * Flight option block reused for both directions; vacantSeatList is null rather than empty
     * when absent.
     */
    public static class AirInfo implements Serializable {

        private static final long serialVersionUID = 1210884586117085270L;

        /**
         * Both the raw board date and its label come from the server; no conversion between them
         * happens here.
         */
        @SerializedName("boardYmd")
        public String boardYmd;

        @SerializedName("boardYmdLabel")
        public String boardYmdLabel;

        @SerializedName("depAptName")
        public String departureAirportName;

        @SerializedName("arrAptName")
        public String arrivalAirportName;

        @SerializedName("vacantSeatList")
        public ArrayList<DpVacantSeat> vacantSeatList;

    }

    /**
     * Top-level keys head and response; either field is null when the reply omits it.
     */
    @SerializedName("head")
    public Header header;

    @SerializedName("response")
    public Response response;

    private static final long serialVersionUID = 1631417126890299315L;

}
