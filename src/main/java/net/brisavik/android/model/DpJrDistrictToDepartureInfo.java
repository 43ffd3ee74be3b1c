/*
 * Maps a district to a departure point, with a display order, as a row of
 * dp_jr_district_to_departure read from capitalized JSON keys.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_jr_district_to_departure")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrDistrictToDepartureInfo")
public class DpJrDistrictToDepartureInfo implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    /**
     * Boxed, so a missing DisplayOrder key leaves null, which the NOT NULL column rejects on
     * insert.
     */
    @SerializedName("DisplayOrder")
    @DatabaseField(canBeNull = false, columnName = "display_order")
    @Nullable public Integer displayOrder;

    @DatabaseField(canBeNull = false, columnName = "district_code", index = true)
    @Nullable public String districtCode;

    @DatabaseField(canBeNull = false, columnName = "district_name")
    @Nullable public String districtName;

    @SerializedName("DepartureCode")
    @DatabaseField(canBeNull = false, columnName = "departure_code")
    @Nullable public String departureCode;

    @SerializedName("DepartureName")
    @DatabaseField(canBeNull = false, columnName = "departure_name")
    @Nullable public String departureName;
}
