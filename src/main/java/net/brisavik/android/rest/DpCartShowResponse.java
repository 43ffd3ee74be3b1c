/*
 * Gson binding for the cart view reply. The Response carries an itinerary list, stay and flight
 * dates split into year, month, day and weekday strings, outward and homeward airports,
 * per-category passenger counts and prices, coupon and rate-policy data, alert messages and an
 * error list. Each CartShowError pairs a reserve action string and popup text with an ErrorInfo
 * whose codes can be matched against the constants declared beside it. All nested types are
 * Serializable, so the tree can go through Java serialization.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.model.DpMessage;
import net.brisavik.android.rest.client.DpJsonClient;

public class DpCartShowResponse extends DpJsonClient.DpBaseResponse {
    private static final long serialVersionUID = -4018426115206342598L;
    @SerializedName("response")
    public Response response;

    /**
     * The constants reuse values: "1" is both CHECKIN_TIME_ERROR and OUTWARD_DEP_ERROR, "2" both
     * PRICE_LIMIT_ERROR and OUTWARD_ARR_ERROR, "3" both ISOLATED_ISLAND_ERROR and
     * HOMEWARD_DEP_ERROR, and "4" both MINIMUM_STAY_COUNT_ERROR and HOMEWARD_ARR_ERROR, so a
     * constant only identifies an error when it is compared with the field it belongs to.
     */
    public static class ErrorInfo implements Serializable {
        public static final String CHECKIN_TIME_ERROR = "1";
        public static final String MINIMUM_STAY_COUNT_ERROR = "4";
        public static final String MINIMUM_STAY_COUNT_BY_ROOM_ERROR = "6";
        public static final String MAXIMUM_STAY_COUNT_ERROR = "5";
        public static final String ISOLATED_ISLAND_ERROR = "3";
        public static final String OUTWARD_DEP_ERROR = "1";
        public static final String OUTWARD_ARR_ERROR = "2";
        public static final String HOMEWARD_DEP_ERROR = "3";
        public static final String HOMEWARD_ARR_ERROR = "4";
        public static final String PRICE_LIMIT_ERROR = "2";

        private static final long serialVersionUID = 855095755830871770L;
        /**
         * All codes are strings, so any comparison with the constants above must use equals, not
         * ==.
         */
        @SerializedName("messageCd")
        public String messageCode;
        @SerializedName("messageDetailCd")
        public String messageDetailCode;
        @SerializedName("category")
        public String errorCategory;
        @SerializedName("message")
        public String messageSummary;
        @SerializedName("messageDetail")
        public String messageDetail;
        /**
         * The use date is one unparsed string, unlike the split year, month and day fields in
         * Response.
         */
        @SerializedName("useDayyyyymmdd")
        public String useDate;
        @SerializedName("airErrNo")
        public String airErrorNumber;
    }

    /**
     * One entry of errList, made of a reserve action string, popup text and an ErrorInfo; the
     * ACTION_ constants name the three action values "1", "2" and "3".
     */
    public static class CartShowError implements Serializable {
        public static final String ACTION_DISABLE_BUTTON = "1";
        public static final String ACTION_SHOW_POPUP = "2";
        public static final String ACTION_SHOW_CONFIRMATION = "3";

        private static final long serialVersionUID = 1766719357944333912L;
        @SerializedName("reserveAction")
        public String reserveAction;
        @SerializedName("popMessage")
        public String popupMessage;
        @SerializedName("errInfo")
        public ErrorInfo errorInfo;
    }

    /**
     * One hotel entry of aptAreaAlertyadList, giving the stay date, the large area, prefecture and
     * small area as code and name pairs, and the hotel number, name and address.
     */
    public static class AirportAreaAlertHotel implements Serializable {
        private static final long serialVersionUID = -6218320597682474855L;
        @SerializedName("stayDay")
        public String stayDate;
        @SerializedName("lrgCd")
        public String largeAreaCode;
        @SerializedName("kenCd")
        public String prefectureCode;
        @SerializedName("smlCd")
        public String smallAreaCode;
        @SerializedName("yadNo")
        public String hotelCode;
        @SerializedName("yadName")
        public String hotelName;
        @SerializedName("lrgName")
        public String largeAreaName;
        @SerializedName("kenName")
        public String prefectureName;
        @SerializedName("smlName")
        public String smallAreaName;
        @SerializedName("yadAdrs")
        public String hotelAddress;
    }

    /**
     * A departure and arrival airport pair as codes with display names, used once for the outward
     * leg and once for the homeward leg in AirportAreaAlert.
     */
    public static class AirportAreaAlertAir implements Serializable {
        private static final long serialVersionUID = -5312194715584816998L;
        @SerializedName("depAptCd")
        public String departureAirportCode;
        @SerializedName("depAptName")
        public String departureAirportName;
        @SerializedName("arrAptCd")
        public String arrivalAirportCode;
        @SerializedName("arrAptName")
        public String arrivalAirportName;
    }

    /**
     * Groups the outward and homeward airport pairs with the hotel list; each part is null if its
     * key is missing.
     */
    public static class AirportAreaAlert implements Serializable {
        private static final long serialVersionUID = -683175943953505902L;
        @SerializedName("outAptAreaAlertAir")
        public AirportAreaAlertAir outwardAirportAreaAlert;
        @SerializedName("homeAptAreaAlertAir")
        public AirportAreaAlertAir homewardAirportAreaAlert;
        @SerializedName("aptAreaAlertyadList")
        public ArrayList<AirportAreaAlertHotel> airportAreaAlertHotelList;
    }

    /**
     * One coupon in discountCouponList, carrying the same four keys that Response also holds
     * singly at its top level.
     */
    public static class DiscountCouponList implements Serializable {
        private static final long serialVersionUID = 421132474142179712L;

        @SerializedName("discountCouponId")
        public String discountCouponId;
        @SerializedName("discountPrice")
        public String discountPrice;
        @SerializedName("getStatus")
        public String getStatus;
        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;
    }

    /**
     * Top-level cart data; every amount and count is a string that a caller must parse before
     * doing any arithmetic.
     */
    public static class Response implements Serializable {
        private static final long serialVersionUID = -4410876409916045984L;
        @SerializedName("settlementKbn")
        public String settlementSort;
        @SerializedName("useDayList")
        public ArrayList<DpItinerary> itineraryList;
        /**
         * Dates come pre-split into year, month, day and weekday strings, so this class does no
         * date parsing.
         */
        @SerializedName("stayYear")
        public String stayYear;
        @SerializedName("stayMonth")
        public String stayMonth;
        @SerializedName("stayDay")
        public String stayDay;
        @SerializedName("stayDayOfWeek")
        public String stayDayOfWeek;
        @SerializedName("outwardBoardYear")
        public String outwardBoardYear;
        @SerializedName("outwardBoardMonth")
        public String outwardBoardMonth;
        @SerializedName("outwardBoardDay")
        public String outwardBoardDay;
        @SerializedName("outwardBoardDayOfWeek")
        public String outwardBoardDayOfWeek;
        @SerializedName("outwardDepAptCd")
        public String outwardDepartureAirportCode;
        @SerializedName("outwardDepAptName")
        public String outwardDepartureAirportName;
        @SerializedName("outwardArrAptCd")
        public String outwardArrivalAirportCode;
        @SerializedName("outwardArrAptName")
        public String outwardArrivalAirportName;
        @SerializedName("homewardBoardYear")
        public String homewardBoardYear;
        @SerializedName("homewardBoardMonth")
        public String homewardBoardMonth;
        @SerializedName("homewardBoardDay")
        public String homewardBoardDay;
        @SerializedName("homewardBoardDayOfWeek")
        public String homewardBoardDayOfWeek;
        @SerializedName("homewardDepAptCd")
        public String homewardDepartureAirportCode;
        @SerializedName("homewardDepAptName")
        public String homewardDepartureAirportName;
        @SerializedName("homewardArrAptCd")
        public String homewardArrivalAirportCode;
        @SerializedName("homewardArrAptName")
        public String homewardArrivalAirportName;
        @SerializedName("dpAdultCount")
        public String adultCount;
        @SerializedName("dpAdultPrice")
        public String adultPrice;
        @SerializedName("dpChildCount")
        public String childCount;
        /**
         * The numbered child keys map to named categories: dpChild1 is the sc pair, dpChild2 to
         * dpChild5 the lc bed and meal variants, and dpChild6 lcAccompanied, so keep each
         * SerializedName when renaming.
         */
        @SerializedName("dpChild1Count")
        public String scCount;
        @SerializedName("dpChild1Price")
        public String scPrice;
        @SerializedName("dpChild2Count")
        public String lcBedMealCount;
        @SerializedName("dpChild2Price")
        public String lcBedMealPrice;
        @SerializedName("dpChild3Count")
        public String lcMealOnlyCount;
        @SerializedName("dpChild3Price")
        public String lcMealOnlyPrice;
        @SerializedName("dpChild4Count")
        public String lcBedOnlyCount;
        @SerializedName("dpChild4Price")
        public String lcBedOnlyPrice;
        @SerializedName("dpChild5Count")
        public String lcNoBedMealCount;
        @SerializedName("dpChild5Price")
        public String lcNoBedMealPrice;
        @SerializedName("dpChild6Count")
        public String lcAccompaniedCount;
        @SerializedName("dpChild6Price")
        public String lcAccompaniedPrice;
        /**
         * Keys of the chosen outward and homeward flights, kept as opaque strings.
         */
        @SerializedName("selectedOutwardFlightKey")
        public String selectedOutwardFlightKey;
        @SerializedName("selectedHomewardFlightKey")
        public String selectedHomewardFlightKey;
        @SerializedName("wkId")
        public String workId;
        @SerializedName("wkSearchConditionEncrypt")
        public String workSearchConditionEncrypt;
        @SerializedName("point")
        public String acquisitionPoint;
        /**
         * Reads the same "getStatus" key as DiscountCouponList.getStatus and the
         * couponAquisitionStatus field of DpCartAirChangeResponse.
         */
        @SerializedName("getStatus")
        public String couponAcquisitionStatus;
        @SerializedName("dpPromotionCouponUserFlg")
        public String dpPromotionCouponUserFlg;

        @SerializedName("discountCouponId")
        public String discountCouponId;
        @SerializedName("discountPrice")
        public String discountCouponPrice;
        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;
        @SerializedName("dpTotalPrice")
        public String totalPrice;

        @SerializedName("dpTotalPriceRateDiscount")
        public String dpTotalPriceRateDiscount;
        @SerializedName("ratePolicyContainFlg")
        public String ratePolicyContainFlg;
        @SerializedName("ratePolicyTourName")
        public String ratePolicyTourName;
        @SerializedName("ratePolicyTourRate")
        public String ratePolicyTourRate;
        @SerializedName("ratePolicyTourApplyCondNotes")
        public String ratePolicyTourApplyCondNotes;
        @SerializedName("ratePolicyTourIconName")
        public String ratePolicyTourIconName;
        @SerializedName("ratePolicyTourLpLinkPath")
        public String ratePolicyTourLpLinkPath;

        @SerializedName("planDelFlg")
        public String planDeleteFlag;
        /**
         * The Encrypt fields are opaque tokens; this class only carries them and never decodes
         * them.
         */
        @SerializedName("rsvDataEncrypt")
        public String reserveDataEncrypt;
        @SerializedName("airSearchTimeEncrypt")
        public String airSearchTimeEncrypt;
        @SerializedName("airPriceEncrypt")
        public String airPriceEncrypt;

        /**
         * Null, not empty, when the key is absent, as with every list here.
         */
        @SerializedName("discountCouponList")
        public ArrayList<DiscountCouponList> discountCouponList;

        /**
         * Each alert is a DpMessage that is null when the server omits its key.
         */
        @SerializedName("starFlyerAlert")
        public DpMessage starFlyerAlert;
        @SerializedName("partnerAirlineAlert")
        public DpMessage partnerAirlineAlert;
        @SerializedName("galaxyFlightAlert")
        public DpMessage galaxyFlightAlert;
        @SerializedName("aptAreaAlert")
        public AirportAreaAlert airportAreaAlert;
        @SerializedName("loginURL")
        public String loginUrl;
        /**
         * CartShowError entries in the order the server sends them; null when no errList key is
         * sent.
         */
        @SerializedName("errList")
        public ArrayList<CartShowError> errorList;
        /**
         * Typed Integer while the other flags are strings, so it is null when absent and unboxing
         * it without a check throws.
         */
        @SerializedName("fuelSurchargeApplyFlg")
        public Integer fuelSurchargeApplyFlg;
    }
}
