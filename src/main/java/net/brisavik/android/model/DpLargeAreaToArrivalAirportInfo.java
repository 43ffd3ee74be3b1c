/*
 * Maps a large area code to two carrier-specific arrival airport codes in
 * dp_large_area_to_arrival_airport, all read from capitalized JSON keys.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_large_area_to_arrival_airport")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpLargeAreaToArrivalAirportInfo")
public class DpLargeAreaToArrivalAirportInfo implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    /**
     * Indexed and NOT NULL so each lookup by area code finds its rows directly.
     */
    @SerializedName("AreaCode")
    @DatabaseField(canBeNull = false, columnName = "area_code", index = true)
    @Nullable public String areaCode;

    /**
     * canBeNull=true, so an area with either airport code absent is still stored.
     */
    @SerializedName("AptCodeANA")
    @DatabaseField(canBeNull = true, columnName = "apt_code_ana")
    @Nullable public String aptCodeANA;

    @SerializedName("AptCodeJAL")
    @DatabaseField(canBeNull = true, columnName = "apt_code_jal")
    @Nullable public String aptCodeJAL;
}
