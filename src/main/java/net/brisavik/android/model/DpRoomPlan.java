/*
 * Holds one room plan for a lodging: Gson fills the fields from a JSON plan object using the
 * @SerializedName keys, and ORMLite stores the same object as a row of dp_room_plan, reachable
 * through the content URI path DpRoomPlan. The JSON keys often differ from both the Java names and
 * the column names, so a field can be renamed only while its annotations stay the same. Every
 * persisted value except _id and carrierId is a String, including counts and prices, so callers
 * parse them themselves. _id, version and carrierId have no JSON key override, and the two nested
 * lists have no @DatabaseField, so those lists travel only with the in-memory or Java-serialized
 * object, never with the table row.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 宿プランテーブル情報モデル.
 */
@DatabaseTable(tableName = "dp_room_plan")
@DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpRoomPlan")
public class DpRoomPlan implements Serializable {
	/**
	 * Fixed stream identifier for Java serialization: when a serialized DpRoomPlan is read back, a
	 * different value in the reading class makes deserialization fail with InvalidClassException.
	 * Keep it when fields are only added, since changing it makes every previously serialized
	 * instance unreadable.
	 */
	private static final long serialVersionUID = -9053335518000021921L;
    /** id(自動採番) */
    @DatabaseField(columnName = "_id" , generatedId = true)
    public Integer _id;
    /** versionNo */
    @DatabaseField(columnName = "_version" , canBeNull = false)
    public String version;
    /** 宿泊施設NO */
    @DatabaseField(columnName = "carrier_id" , canBeNull = false)
    public Integer carrierId;
    /** プランコード */
    @SerializedName("planCd")
    @DatabaseField(columnName = "plan_code" , canBeNull = false)
    public String planCode;
    /** プラン名前 */
    @SerializedName("planName")
    @DatabaseField(columnName = "plan_name" , canBeNull = false)
    public String planName;
    /** 取得情報種別 */
    @SerializedName("point")
    @DatabaseField(columnName = "point")
    public String acquisitionPoint;
    /** 精算フラグ */
    @SerializedName("settlementKbn")
    @DatabaseField(columnName = "settlement_flg")
    public String settlementFlag;
    /** 朝食フラグ */
    @SerializedName("brkfstFlg")
    @DatabaseField(columnName = "breakfast_flg")
    public String breakfastFlag;
    /** 夕食フラグ */
    @SerializedName("dinnerFlg")
    @DatabaseField(columnName = "dinner_flg")
    public String dinnerFlag;
    /** チェックイン開始時間ラベル */
    @SerializedName("checkinStartTimeLabel")
    @DatabaseField(columnName = "checkin_start_time_label")
    public String checkinStartTimeLabel;
    /** チェックイン最終時間ラベル */
    @SerializedName("checkinLastTimeLabel")
    @DatabaseField(columnName = "checkin_last_time_label")
    public String checkinLastTimeLabel;
    /** チェックアウト最終時間ラベル */
    @SerializedName("checkoutLastTimeLabel")
    @DatabaseField(columnName = "checkout_last_time_label")
    public String checkoutLastTimeLabel;
    /** プラン詳細名称 */
    @SerializedName("planExplainLabel")
    @DatabaseField(columnName = "plan_explain_label")
    public String planExplainLabel;
    /** 部屋タイプコード */
    @SerializedName("roomTypeCd")
    @DatabaseField(columnName = "room_type_code" , canBeNull = false)
    public String roomTypeCd;
    /** 部屋の数（残り） */
    @SerializedName("stockRmndrRmCnt")
    @DatabaseField(columnName = "stock_room_count")
    public String stockRoomCount;
    /** 予約データ暗号化情報 */
    @SerializedName("rsvDataEncrypt")
    @DatabaseField(columnName = "reservation_data_encrypt")
    public String reservationDataEncrypt;
    /** ルームプラン写真名称 */
    @SerializedName("roomPlanYpCap")
    @DatabaseField(columnName = "room_plan_picture_caption")
    public String roomPlanPictureCaption;
    /** ルームプラン写真URL */
    @SerializedName("roomPlanYpURL")
    @DatabaseField(columnName = "room_plan_picture_url")
    public String roomPlanPictureUrl;
    /** 価格ラベル */
    @SerializedName("roomPlanPriceLabel")
    @DatabaseField(columnName = "room_plan_price_label")
    public String roomPlanPriceLabel;
    /** 大人ラベル */
    @SerializedName("roomPlanPriceAdultLabel")
    @DatabaseField(columnName = "room_plan_price_adult_label")
    public String roomPlanPriceAdultLabel;
    /** 子供ラベル1 */
    @SerializedName("roomPlanPriceChild1Label")
    @DatabaseField(columnName = "room_plan_price_child_1_label")
    public String roomPlanPriceScLabel;
    /** 子供ラベル2（布団・食事あり） */
    @SerializedName("roomPlanPriceChild2Label")
    @DatabaseField(columnName = "room_plan_price_child_2_label")
    public String roomPlanPriceLcBedMealLabel;
    /** 子供ラベル3（食事のみ） */
    @SerializedName("roomPlanPriceChild3Label")
    @DatabaseField(columnName = "room_plan_price_child_3_label")
    public String roomPlanPriceLcMealOnlyLabel;
    /** 子供ラベル4（布団のみ） */
    @SerializedName("roomPlanPriceChild4Label")
    @DatabaseField(columnName = "room_plan_price_child_4_label")
    public String roomPlanPriceLcBedOnlyLabel;
    /** 子供ラベル5 */
    @SerializedName("roomPlanPriceChild5Label")
    @DatabaseField(columnName = "room_plan_price_child_5_label")
    public String roomPlanPriceLcNoBedMealLabel;
    /** 子供ラベル6 */
    @SerializedName("roomPlanPriceChild6Label")
    @DatabaseField(columnName = "room_plan_price_child_6_label")
    public String roomPlanPriceAccompaniedLabel;
    /** 値引き率ラベル */
    @SerializedName("roomPlanPriceRateDiscountLabel")
    @DatabaseField(columnName = "room_plan_price_rate_discount_label")
    public String roomPlanPriceRateDiscountLabel;
    /** クーポン取得状態 */
    @SerializedName("getStatus")
    @DatabaseField(columnName = "get_status")
    public String couponAquisitionStatus;
    /** クーポン割引額 */
    @SerializedName("discountPrice")
    @DatabaseField(columnName = "discount_price")
    public String discountCouponPrice;
    /** クーポンID */
    @SerializedName("discountCouponId")
    @DatabaseField(columnName = "discount_coupon_id")
    public String discountCouponId;
    /** クーポンキャンペーンURL */
    @SerializedName("discountCouponCampaignUrl")
    @DatabaseField(columnName = "discount_coupon_campaign_url")
    public String discountCouponCampaignUrl;
    /** クーポンリスト */
    @SerializedName("discountCouponList")
    public ArrayList<DiscountCouponList> discountCouponList;
    /** 露天風呂コード */
    @SerializedName("prtnCd")
    @DatabaseField(columnName = "open_air_bath_code")
    public String openAirBathCode;
    /** ツインコード */
    @SerializedName("twinCd")
    @DatabaseField(columnName = "twin_code")
    public String twinCode;
    /** シングルコード */
    @SerializedName("snglCd")
    @DatabaseField(columnName = "single_code")
    public String singleCode;
    /** ダブルコード */
    @SerializedName("dbleCd")
    @DatabaseField(columnName = "double_code")
    public String doubleCode;
    /** セミダブルコード */
    @SerializedName("semiCd")
    @DatabaseField(columnName = "semi_double_code")
    public String semiDoubleCode;
    /** 4ベッドコード */
    @SerializedName("fbedCd")
    @DatabaseField(columnName = "quad_code")
    public String quadCode;
    /** トリプルコード */
    @SerializedName("trplCd")
    @DatabaseField(columnName = "triple_code")
    public String tripleCode;
    /** 和室コード */
    @SerializedName("jpnrCd")
    @DatabaseField(columnName = "japanese_room_code")
    public String japaneseRoomCode;
    /** 和洋室コード */
    @SerializedName("jfrrCd")
    @DatabaseField(columnName = "japanese_western_room_code")
    public String japaneseWesternRoomCode;
    /** その他の部屋コード */
    @SerializedName("otheCd")
    @DatabaseField(columnName = "other_room_code")
    public String otherRoomCode;
    /** 特別な部屋コード */
    @SerializedName("gstrCd")
    @DatabaseField(columnName = "special_room_code")
    public String specialRoomCode;
    /** 禁煙コード */
    @SerializedName("nsmrCd")
    @DatabaseField(columnName = "non_smoking_code")
    public String nonSmokingRoomCode;
    /** インターネットコード */
    @SerializedName("itnrCd")
    @DatabaseField(columnName = "internet_code")
    public String internetCode;
    /** バスコード */
    @SerializedName("bathCd")
    @DatabaseField(columnName = "bath_code")
    public String bathCode;
    /** トイレコード */
    @SerializedName("toilCd")
    @DatabaseField(columnName = "toilet_code")
    public String toiletCode;
    /** 部屋タイプ名 */
    @SerializedName("roomTypeName")
    @DatabaseField(columnName = "room_type_name")
    public String roomTypeName;
    /** 部屋タイプ説明ラベル */
    @SerializedName("roomTypeExplainLabel")
    @DatabaseField(columnName = "room_type_explain_label")
    public String roomTypeExplainLabel;
    /** プラン写真リスト */
    @SerializedName("planPictList")
    public ArrayList<PlanPhoto> planPictList;
    /** 価格メモラベル */
    @SerializedName("priceMemoLabel")
    @DatabaseField(columnName = "price_memo_label")
    public String priceMemoLabel;

    /**
     * クーポンリスト.
     */
    public static class DiscountCouponList implements Serializable {

        /**
         * DiscountCouponList must stay Serializable because DpRoomPlan serializes its
         * discountCouponList field, and a non-serializable element would make writing a plan with
         * a non-empty list throw NotSerializableException. Its four JSON keys are the same ones
         * the outer class maps to its single-coupon columns, so one coupon object shape fills both
         * the outer columns and each list element. This value must stay fixed for stored
         * serialized lists to be read back.
         */
        private static final long serialVersionUID = 421132474142179712L;

        /** クーポンID */
        @SerializedName("discountCouponId")
        public String discountCouponId;
        /** 取得状態 */
        @SerializedName("getStatus")
        public String getStatus;
        /** 割引額 */
        @SerializedName("discountPrice")
        public String discountPrice;
        /** 割引キャンペーンURL */
        @SerializedName("discountCouponCampaignUrl")
        public String discountCouponCampaignUrl;

    }

    /**
     * プラン写真情報.
     */
    public static class PlanPhoto implements Serializable {

        /**
         * PlanPhoto is Serializable for the same reason, as the element type of planPictList. Its
         * keys, roomPlanCaption and roomPlanPictURL, differ from the outer roomPlanYpCap and
         * roomPlanYpURL, so the single stored picture and the photo list come from separate JSON
         * fields and this class does not keep them in step.
         */
        private static final long serialVersionUID = -5581725548827829953L;

        /** ルームプラン写真名称 */
        @SerializedName("roomPlanCaption")
        public String roomPlanCaption;
        /** ルームプラン写真URL */
        @SerializedName("roomPlanPictURL")
        public String roomPlanPictURL;
    }

}
