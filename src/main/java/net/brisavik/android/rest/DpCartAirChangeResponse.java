/*
 * Gson binding for the reply to a cart flight change. Its Response holds passenger counts and
 * prices per category, vacant seats, encrypted state tokens, coupon details, and the departure and
 * arrival airport choice lists. Counts and prices arrive as strings, so callers must parse them
 * themselves.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpMessage;
import net.brisavik.android.model.DpVacantSeat;
import net.brisavik.android.rest.client.DpJsonClient;

public class DpCartAirChangeResponse extends DpJsonClient.DpBaseResponse {
    private static final long serialVersionUID = 76228507272297473L;
    @SerializedName("response")
    public Response response;

    /**
     * One airport entry from depFlightInfoList or arrFlightInfoList, with a code, a name and a
     * flag, all kept as strings.
     */
    public static class DpFlightInfo implements Serializable {
        private static final long serialVersionUID = 3689185098960175027L;
        @SerializedName("firstSelectedAptFlg")
        public String firstSelectedAirportFlag;
        @SerializedName("listAirportCd")
        public String listAirportCode;
        @SerializedName("listAirportName")
        public String listAirportName;
    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = -6036198386657454625L;

        @SerializedName("dpAdultCount")
        public String adultCount;
        @SerializedName("dpAdultPrice")
        public String adultPrice;
        @SerializedName("dpChildCount")
        public String childCount;
        /**
         * Unlike the string flags around it, this one is typed Integer, so it stays null when the
         * key is absent and unboxing it without a check throws.
         */
        @SerializedName("fuelSurchargeApplyFlg")
        public Integer fuelSurchargeApplyFlg;
        @SerializedName("airInfoMessageList")
        public ArrayList<DpMessage> airInfoMessageList;
        /**
         * The numbered child keys are not mapped in order: dpChild1 is the sc pair, dpChild2 to
         * dpChild5 are the lc bed and meal variants, and dpChild6 is lcAccompanied, so a renamed
         * field must keep its SerializedName.
         */
        @SerializedName("dpChild6Count")
        public String lcAccompaniedCount;
        @SerializedName("dpChild6Price")
        public String lcAccompaniedPrice;
        @SerializedName("dpChild2Count")
        public String lcBedMealCount;
        @SerializedName("dpChild2Price")
        public String lcBedMealPrice;
        @SerializedName("dpChild4Count")
        public String lcBedOnlyCount;
        @SerializedName("dpChild4Price")
        public String lcBedOnlyPrice;
        @SerializedName("dpChild3Count")
        public String lcMealOnlyCount;
        @SerializedName("dpChild3Price")
        public String lcMealOnlyPrice;
        @SerializedName("dpChild5Count")
        public String lcNoBedMealCount;
        @SerializedName("dpChild5Price")
        public String lcNoBedMealPrice;
        /**
         * Null when the key is absent; Gson does not put an empty list in its place.
         */
        @SerializedName("vacantSeatList")
        public ArrayList<DpVacantSeat> vacantSeats;
        @SerializedName("dpChild1Count")
        public String scCount;
        @SerializedName("dpChild1Price")
        public String scPrice;
        /**
         * The Encrypt fields are opaque tokens passed through as received; nothing here decodes
         * them.
         */
        @SerializedName("airSearchTimeEncrypt")
        public String airSearchTimeEncrypt;
        @SerializedName("wkId")
        public String workId;

        @SerializedName("wkSearchConditionEncrypt")
        public String workSearchConditionEncrypt;
        @SerializedName("point")
        public String acquisitionPoint;
        @SerializedName("useDayYmd")
        public String useDayYmd;

        @SerializedName("discountCouponId")
        public String discountCouponId;
        @SerializedName("discountPrice")
        public String discountCouponPrice;
        @SerializedName("getStatus")
        public String couponAquisitionStatus;
        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;

        @SerializedName("useDay")
        public String useDate;
        /**
         * Each multi flag is a string paired with the list that follows it; neither is checked
         * against the other here.
         */
        @SerializedName("multiDepFlightFlg")
        public String multiDepartureFlightFlag;
        @SerializedName("depFlightInfoList")
        public ArrayList<DpFlightInfo> departureFlightInfos;
        @SerializedName("multiArrFlightFlg")
        public String multiArrivalFlightFlag;
        @SerializedName("arrFlightInfoList")
        public ArrayList<DpFlightInfo> arrivalFlightInfos;
        @SerializedName("rsvDataEncrypt")
        public String reserveDataEncrypt;
        @SerializedName("dpTotalPrice")
        public String totalPrice;
        @SerializedName("airPriceEncrypt")
        public String airPriceEncrypt;
    }
}
