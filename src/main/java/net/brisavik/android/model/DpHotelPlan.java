/*
 * Stores one hotel plan as a flat dp_hotel_plan row, while the JSON delivers room data as a nested
 * RoomType under roomTypeList. Most flat columns have no JSON key, and RoomType has fields with
 * the same names, so code copies them across before insert. DiscountCouponList entries turn into
 * DiscountCoupon objects through getDiscountCoupon. carrierId, hotelCode and version carry no JSON
 * key and come from code, not from parsing.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "dp_hotel_plan")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpHotelPlan")
public class DpHotelPlan implements Serializable {
    private static final long serialVersionUID = -131369920040116428L;

    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    /**
     * Primitive int, so it defaults to 0 and is never null.
     */
    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public int carrierId;

    /**
     * No JSON key; it links the plan to its DpHotel row through the shared hotel_code value.
     */
    @DatabaseField(columnName = "hotel_code", canBeNull = false, index = true)
    public String hotelCode;

    @SerializedName("planCd")
    @DatabaseField(columnName = "plan_code", canBeNull = false)
    public String planCode;

    @SerializedName("planName")
    @DatabaseField(columnName = "plan_name", canBeNull = false)
    public String planName;

    /**
     * This and the following room columns are filled from RoomType's fields of the same name,
     * since none has a JSON key.
     */
    @DatabaseField(columnName = "room_plan_price_label")
    public String roomPlanPriceLabel;

    @DatabaseField(columnName = "room_plan_price_adult_label")
    public String roomPlanPriceAdultLabel;

    @DatabaseField(columnName = "room_plan_price_adult")
    public Integer roomPlanPriceAdult;

    @DatabaseField(columnName = "roomPlanPriceRateDiscountLabel")
    public String roomPlanPriceRateDiscountLabel;

    @DatabaseField(columnName = "room_type_code", canBeNull = false)
    public String roomTypeCode;

    @DatabaseField(columnName = "room_type_name")
    public String roomTypeName;

    @DatabaseField(columnName = "reservation_data_encrypt")
    public String reservationDataEncrypt;

    @DatabaseField(columnName = "point")
    public Integer point;

    @DatabaseField(columnName = "stock_room_count")
    public Integer stockRoomCount;

    @DatabaseField(columnName = "single_code")
    public Integer singleCode;

    @DatabaseField(columnName = "semi_double_code")
    public Integer semiDoubleCode;

    @DatabaseField(columnName = "double_code")
    public Integer doubleCode;

    @DatabaseField(columnName = "twin_code")
    public Integer twinCode;

    @DatabaseField(columnName = "triple_code")
    public Integer tripleCode;

    @DatabaseField(columnName = "quad_code")
    public Integer quadCode;

    @DatabaseField(columnName = "japanese_room_code")
    public Integer japaneseRoomCode;

    @DatabaseField(columnName = "japanese_western_room_code")
    public Integer japaneseWesternRoomCode;

    @DatabaseField(columnName = "other_room_code")
    public Integer otherRoomCode;

    @DatabaseField(columnName = "non_smoking_code")
    public Integer nonSmokingCode;

    @DatabaseField(columnName = "internet_code")
    public Integer internetCode;

    @DatabaseField(columnName = "special_room_code")
    public Integer specialRoomCode;

    @DatabaseField(columnName = "bath_code")
    public Integer bathCode;

    @DatabaseField(columnName = "toilet_code")
    public Integer toiletCode;

    @DatabaseField(columnName = "open_air_bath_code")
    public Integer openAirBathCode;

    /**
     * Required and indexed, so each row needs it set in code.
     */
    @DatabaseField(columnName = "_version", index = true, canBeNull = false)
    public String version;

    // 朝食付きプランフラグ
    @SerializedName("brkfstFlg")
    @DatabaseField(columnName = "breakfast_flg")
    public Integer breakfastFlag;

    // 夕食付きフラグ
    @SerializedName("dinnerFlg")
    @DatabaseField(columnName = "dinner_flg")
    public Integer dinnerFlag;

    /**
     * Carries the JSON room data that the flat columns above store; it has no table of its own.
     */
    public static class RoomType implements Serializable {
        private static final long serialVersionUID = -1995769605490648791L;

        @SerializedName("roomTypeCd")
        public String roomTypeCode;

        @SerializedName("roomTypeName")
        public String roomTypeName;

        @SerializedName("roomPlanPriceLabel")
        public String roomPlanPriceLabel;

        @SerializedName("roomPlanPriceAdult")
        public Integer roomPlanPriceAdult;

        @SerializedName("roomPlanPriceAdultLabel")
        public String roomPlanPriceAdultLabel;

        @SerializedName("roomPlanPriceRateDiscountLabel")
        public String roomPlanPriceRateDiscountLabel;

        @SerializedName("rsvDataEncrypt")
        public String reservationDataEncrypt;

        @SerializedName("point")
        public Integer point;

        /**
         * The JSON key stockRmndrRmCnt maps to stockRoomCount, mirroring the stock_room_count
         * column.
         */
        @SerializedName("stockRmndrRmCnt")
        public Integer stockRoomCount;

        @SerializedName("snglCd")
        public Integer singleCode;

        @SerializedName("semiCd")
        public Integer semiDoubleCode;

        @SerializedName("dbleCd")
        public Integer doubleCode;

        @SerializedName("twinCd")
        public Integer twinCode;

        @SerializedName("trplCd")
        public Integer tripleCode;

        @SerializedName("fbedCd")
        public Integer quadCode;

        @SerializedName("jpnrCd")
        public Integer japaneseRoomCode;

        @SerializedName("jfrrCd")
        public Integer japaneseWesternRoomCode;

        @SerializedName("otheCd")
        public Integer otherRoomCode;

        @SerializedName("nsmrCd")
        public Integer nonSmokingCode;

        @SerializedName("itnrCd")
        public Integer internetCode;

        @SerializedName("gstrCd")
        public Integer specialRoomCode;

        @SerializedName("bathCd")
        public Integer bathCode;

        @SerializedName("toilCd")
        public Integer toiletCode;

        @SerializedName("prtnCd")
        public Integer openAirBathCode;

        // クーポン獲得状態
        @SerializedName("getStatus")
        public String couponAquisitionStatus;

        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;

        @SerializedName("discountCouponId")
        public String discountCouponId;

        /**
         * Coupon entries from JSON, stored nowhere; each one can become a DiscountCoupon.
         */
        @SerializedName("discountCouponList")
        public ArrayList<DiscountCouponList> discountCouponList;

        @SerializedName("discountPrice")
        public String discountPrice;
    }

    /**
     * One coupon entry from the plan JSON; every field is raw text.
     */
    public static class DiscountCouponList implements Serializable {
        private static final long serialVersionUID = 421132474142179712L;

        // クーポンID
        @SerializedName("discountCouponId")
        public String discountCouponId;

        // クーポン金額
        @SerializedName("discountPrice")
        public String discountPrice;

        // クーポン獲得状態
        @SerializedName("getStatus")
        public String getStatus;

        // キャンペーンURL
        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;

        /**
         * discountPrice must be decimal text, since Integer.parseInt throws NumberFormatException
         * on null or other text; "500" gives 500, and the two middle arguments are always null
         * here.
         */
        public DiscountCoupon getDiscountCoupon() {
            return new DiscountCoupon(
                    discountCouponId,
                    getStatus,
                    null,
                    null,
                    Integer.parseInt(discountPrice)
            );
        }
    }

    /**
     * Holds a single RoomType object despite the name and has no column, so it is null on rows
     * loaded from the table.
     */
    @SerializedName("roomTypeList")
    public RoomType roomTypeList;

    /**
     * Stored columns with no JSON key, so they hold only what code assigns.
     */
    @DatabaseField(columnName = "discount_coupon_1st")
    public String discountCoupon1st;

    @DatabaseField(columnName = "discount_coupon_2nd")
    public String discountCoupon2nd;

    @DatabaseField(columnName = "discount_coupon_id")
    public String discountCouponId;

    @DatabaseField(columnName = "discount_price")
    public String discountPrice;

    @DatabaseField(columnName = "discount_coupon_campaign_url")
    public String discountCouponCampaignUrl;

    /**
     * Column get_status, the stored counterpart of RoomType.couponAquisitionStatus.
     */
    @DatabaseField(columnName = "get_status")
    public String couponAquisitionStatus;

    @DatabaseField(columnName = "create_date_label")
    public String createDateLabel;
}
