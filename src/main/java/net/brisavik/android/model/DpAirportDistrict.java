/*
 * Stores one airport district row per carrier, with code and name read from the same JSON keys
 * DpAirport uses for its district fields.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_airport_district")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpAirportDistrict")
public class DpAirportDistrict implements Serializable {
    private static final long serialVersionUID = -3393321151702180950L;

    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    /**
     * Has no JSON key, so code sets it before insert.
     */
    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public Integer carrierId;

    @SerializedName("aptHomenCd")
    @DatabaseField(columnName = "airport_district_code", canBeNull = false)
    public String airportDistrictCode;

    @SerializedName("aptHomenName")
    @DatabaseField(columnName = "airport_district_name", canBeNull = false)
    public String airportDistrictName;
}
