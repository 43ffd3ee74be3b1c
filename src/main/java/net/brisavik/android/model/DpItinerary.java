/*
 * Stores one itinerary day per carrier in dp_itinerary and reads it from JSON keys. itineraryHotel
 * and itineraryAirList come only from JSON and are null on rows read back from the table.
 * carrierId and version have no JSON keys, so code sets them before insert.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "dp_itinerary")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpItinerary")
public class DpItinerary implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public Integer carrierId;

    /**
     * The JSON key useDayyyyymmdd holds the machine date text, while useDay holds the display
     * label.
     */
    @SerializedName("useDayyyyymmdd")
    @DatabaseField(columnName = "use_day", canBeNull = false)
    public String useDate;

    @SerializedName("useDay")
    @DatabaseField(columnName = "use_day_label", canBeNull = false)
    public String useDateLabel;

    @DatabaseField(columnName = "_version", canBeNull = false)
    public String version;

    @SerializedName("airAdultCount")
    @DatabaseField(columnName = "air_adult_count")
    public Integer airAdultCount;

    @SerializedName("airChildCount")
    @DatabaseField(columnName = "air_child_count")
    public Integer airChildCount;

    @SerializedName("airSeatCount")
    @DatabaseField(columnName = "air_seat_count")
    public Integer airSeatCount;

    @SerializedName("yadList")
    public DpItineraryHotelInfo itineraryHotel;

    @SerializedName("airList")
    public ArrayList<DpItineraryAirInfo> itineraryAirList;

    /**
     * Kept as raw text from the inFlg key; outFlag is handled the same way.
     */
    @SerializedName("inFlg")
    @DatabaseField(columnName = "in_flg")
    public String inFlag;

    @SerializedName("outFlg")
    @DatabaseField(columnName = "out_flg")
    public String outFlag;
}
