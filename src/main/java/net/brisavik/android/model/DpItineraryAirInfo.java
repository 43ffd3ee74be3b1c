/*
 * Maps one air leg of an itinerary both to a JSON payload, through Gson key names, and to a row of
 * dp_itinerary_air, through ORMLite column annotations. The same table is also published under a
 * content URI path, and the class holds plain public fields with no logic.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_itinerary_air")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpItineraryAir")
public class DpItineraryAirInfo implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @DatabaseField(canBeNull = false, columnName = "use_day")
    @Nullable public String useDate;

    @DatabaseField(canBeNull = false, columnName = "_version")
    @Nullable public String version;

    /**
     * Indexed so rows can be selected by carrier without scanning the whole table.
     */
    @DatabaseField(canBeNull = false, columnName = "carrier_id", index = true)
    @Nullable public Integer carrierId;

    @SerializedName("boardingDt")
    @DatabaseField(canBeNull = false, columnName = "boarding_date")
    @Nullable public String boardingDate;

    @SerializedName("carrierCd")
    @DatabaseField(canBeNull = false, columnName = "carrier_code")
    @Nullable public String carrierCode;

    @SerializedName("flightNo")
    @DatabaseField(canBeNull = false, columnName = "flight_no")
    @Nullable public String flightNumber;

    /**
     * The only nullable data column in this table, so a flight without a class can still be
     * stored.
     */
    @SerializedName("airCls")
    @DatabaseField(columnName = "air_class")
    @Nullable public String airClass;

    @SerializedName("isCodeSharings")
    @DatabaseField(canBeNull = false, columnName = "codeshare_value")
    @Nullable public String codeshareValue;


    @SerializedName("departureAirName")
    @DatabaseField(canBeNull = false, columnName = "dep_airport_name")
    @Nullable public String departureAirportName;

    @SerializedName("arrivalAirName")
    @DatabaseField(canBeNull = false, columnName = "arr_airport_name")
    @Nullable public String arrivalAirportName;

    @SerializedName("departureTime")
    @DatabaseField(canBeNull = false, columnName = "dep_time")
    @Nullable public String departureTime;


    @SerializedName("arrivalTime")
    @DatabaseField(canBeNull = false, columnName = "arr_time")
    @Nullable public String arrivalTime;


    @SerializedName("logoImageUrl")
    @DatabaseField(canBeNull = false, columnName = "logo_image_url")
    @Nullable public String logoImageUrl;
}
