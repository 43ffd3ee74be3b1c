/*
 * Maps a hotel both to the dp_hotel table and from JSON keys. planList comes only from JSON, so a
 * hotel read back from the table has it null. carrierId and version have no JSON keys, so code
 * sets them before insert. The coupon and rate-policy fields are stored as raw text.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "dp_hotel")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpHotel")
public class DpHotel implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    /**
     * Primitive int, so it is 0 unless set, never null.
     */
    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public int carrierId;

    @SerializedName("yadNo")
    @DatabaseField(columnName = "hotel_code", canBeNull = false, index = true)
    public String hotelCode;

    @SerializedName("yadName")
    @DatabaseField(columnName = "hotel_name", canBeNull = false)
    public String hotelName;

    @SerializedName("yadCat")
    @DatabaseField(columnName = "hotel_catch", canBeNull = false)
    public String hotelCatch;

    @SerializedName("exteriorPictURL")
    @DatabaseField(columnName = "picture_url", canBeNull = false)
    public String pictureUrl;

    /**
     * No column; plans go to their own table linked by hotel_code.
     */
    @SerializedName("planList")
    public ArrayList<DpHotelPlan> planList;

    /**
     * Required and indexed, so code assigns it to each row for per-version queries.
     */
    @DatabaseField(columnName = "_version", index = true, canBeNull = false)
    public String version;

    @SerializedName("roomPlanCount")
    @DatabaseField(columnName = "room_plan_count", canBeNull = false)
    public Integer roomPlanCount;

    @SerializedName("acsSummary")
    @DatabaseField(columnName = "access_summary")
    public String accessSummary;

    @SerializedName("getUsableDiscountCouponFlg")
    @DatabaseField(columnName = "getUsableDiscountCouponFlg")
    public String getUsableDiscountCouponFlg;

    @SerializedName("ratePolicyYadFlg")
    @DatabaseField(columnName = "ratePolicyYadFlg")
    public String ratePolicyYadFlg;

    @SerializedName("ratePolicyRate")
    @DatabaseField(columnName = "ratePolicyRate")
    public String ratePolicyRate;
}
