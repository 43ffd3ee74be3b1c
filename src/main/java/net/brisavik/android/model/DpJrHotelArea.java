/*
 * Stores one hotel area, read from the JSON keys areaCode and areaName, in dp_jr_hotel_area
 * together with its prefecture code and name.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

/**
 * Jalan宿エリア情報
 */
@DatabaseTable(tableName = "dp_jr_hotel_area")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrHotelArea")
public class DpJrHotelArea implements Serializable {

    /**
     * Declared explicitly so serialization does not depend on a hash computed from the class
     * shape.
     */
    private static final long serialVersionUID = 4998964402950863L;

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @SerializedName("areaCode")
    @DatabaseField(canBeNull = false, columnName = "hotel_area_code")
    @Nullable public String hotelAreaCode;

    @SerializedName("areaName")
    @DatabaseField(canBeNull = false, columnName = "hotel_area_name")
    @Nullable public String hotelAreaName;

    @DatabaseField(canBeNull = false, columnName = "prefecture_code", index = true)
    @Nullable public String prefectureCode;

    @DatabaseField(canBeNull = false, columnName = "prefecture_name")
    @Nullable public String prefectureName;
}
