/*
 * Holds one hotel stay of an itinerary, filled by Gson from the JSON keys named in @SerializedName
 * and stored by ORMLite as a row of dp_itinerary_hotel. The first four fields have no key mapping,
 * so Gson looks for keys equal to their field names, and the indexed carrier_id lets rows be
 * filtered by carrier.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_itinerary_hotel")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpItineraryHotel")
public class DpItineraryHotelInfo implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @DatabaseField(canBeNull = false, columnName = "use_day")
    @Nullable public String useDate;

    @DatabaseField(canBeNull = false, columnName = "_version")
    @Nullable public String version;

    @DatabaseField(canBeNull = false, columnName = "carrier_id", index = true)
    @Nullable public Integer carrierId;

    /**
     * Gson fills hotelCode from the JSON key yadNo, so renaming the Java field leaves parsing
     * intact, but changing columnName changes the schema ORMLite expects.
     */
    @SerializedName("yadNo")
    @DatabaseField(canBeNull = false, columnName = "hotel_code")
    @Nullable public String hotelCode;

    @SerializedName("planCd")
    @DatabaseField(canBeNull = false, columnName = "plan_code")
    @Nullable public String planCode;

    @SerializedName("planName")
    @DatabaseField(canBeNull = false, columnName = "plan_name")
    @Nullable public String planName;

    @SerializedName("roomTypeCd")
    @DatabaseField(canBeNull = false, columnName = "room_type_code")
    @Nullable public String roomTypeCode;

    @SerializedName("roomTypeName")
    @DatabaseField(canBeNull = false, columnName = "room_type_name")
    @Nullable public String roomTypeName;

    @SerializedName("roomBathToilCd")
    @DatabaseField(canBeNull = false, columnName = "room_bath_toilet_code")
    @Nullable public String roomBathToiletCode;

    /**
     * The three counts are boxed Integers, so a missing JSON key leaves them null, and their NOT
     * NULL columns then reject the insert; callers must default them before saving.
     */
    @SerializedName("roomAdultCount")
    @DatabaseField(canBeNull = false, columnName = "room_adult_count")
    @Nullable public Integer roomAdultCount;

    @SerializedName("roomChildCount")
    @DatabaseField(canBeNull = false, columnName = "room_child_count")
    @Nullable public Integer roomChildCount;

    @SerializedName("roomCount")
    @DatabaseField(canBeNull = false, columnName = "room_count")
    @Nullable public Integer roomCount;

    @SerializedName("yadName")
    @DatabaseField(canBeNull = false, columnName = "hotel_name")
    @Nullable public String hotelName;

    @SerializedName("lrgCd")
    @DatabaseField(canBeNull = false, columnName = "large_area_code")
    @Nullable public String largeAreaCode;

    @SerializedName("kenCd")
    @DatabaseField(canBeNull = false, columnName = "prefecture_code")
    @Nullable public String prefectureCode;

    /**
     * From here down no column is marked canBeNull=false, so these values may be stored as SQL
     * NULL.
     */
    @SerializedName("brkfstFlg")
    @DatabaseField(columnName = "breakfast_flg")
    @Nullable public String breakfastFlag;

    @SerializedName("dinnerFlg")
    @DatabaseField(columnName = "dinner_flg")
    @Nullable public String dinnerFlag;

    @SerializedName("ypURL")
    @DatabaseField(columnName = "picture_url")
    @Nullable public String pictureUrl;

    @SerializedName("ypCap")
    @DatabaseField(columnName = "picture_caption")
    @Nullable public String pictureCaption;

    @SerializedName("renpakuMsg1")
    @DatabaseField(columnName = "renpaku_msg_1")
    @Nullable public String renpakuMessage1;

    @SerializedName("renpakuMsg2")
    @DatabaseField(columnName = "renpaku_msg_2")
    @Nullable public String renpakuMessage2;

    /**
     * This column name keeps the JSON key's spelling instead of the snake_case used elsewhere, so
     * queries must use ratePolicyYadFlg exactly as written.
     */
    @SerializedName("ratePolicyYadFlg")
    @DatabaseField(columnName = "ratePolicyYadFlg")
    @Nullable public String ratePolicyYadFlg;
}
