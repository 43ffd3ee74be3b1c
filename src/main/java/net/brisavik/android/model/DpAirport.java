/*
 * Maps one airport both to the dp_airport table through ORMLite and from JSON through Gson's
 * SerializedName keys, with a content URI for provider access. The nested Area object arrives only
 * in JSON and has no column. The four transient prefecture and large-area fields are columns that
 * Gson and Java serialization both skip, so code must fill them, typically from area, before
 * insert because they are not nullable.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_airport")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpAirport")
public class DpAirport implements Serializable {
    private static final long serialVersionUID = 7881967127214225885L;

    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    /**
     * No JSON key, so the caller sets it; indexed for per-carrier queries.
     */
    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public Integer carrierId;

    @SerializedName("aptCd")
    @DatabaseField(columnName = "airport_code", canBeNull = false, index = true)
    public String airportCode;

    @SerializedName("aptName")
    @DatabaseField(columnName = "airport_name", canBeNull = false)
    public String airportName;

    @SerializedName("aptKana")
    @DatabaseField(columnName = "airport_kana", canBeNull = false)
    public String airportKana;

    @SerializedName("dispOrder")
    @DatabaseField(columnName = "disp_order", index = true, canBeNull = false)
    public Integer dispOrder;

    @SerializedName("aptHomenCd")
    @DatabaseField(columnName = "airport_district_code", canBeNull = false)
    public String airportDistrictCode;

    @SerializedName("aptHomenName")
    @DatabaseField(columnName = "airport_district_name", canBeNull = false)
    public String airportDistrictName;

    @SerializedName("multiAptCityCd")
    @DatabaseField(columnName = "multi_airport_city_code", index = true)
    public String multiAirportCityCode;

    @SerializedName("mainAptFlg")
    @DatabaseField(columnName = "main_airport_flg", index = true, canBeNull = false)
    public String mainAirportFlg;

    @SerializedName("mainAptDispOrder")
    @DatabaseField(columnName = "main_airport_disp_order", index = true)
    public Integer mainAirportDispOrder;

    /**
     * Not a database column, so it is null on rows read back from the table.
     */
    @SerializedName("area")
    public Area area;

    /**
     * transient keeps this out of Gson parsing and Serializable output, but ORMLite still stores
     * it.
     */
    @DatabaseField(columnName = "prefecture_code", canBeNull = false)
    public transient String prefectureCode;

    @DatabaseField(columnName = "prefecture_name", canBeNull = false)
    public transient String prefectureName;

    @DatabaseField(columnName = "large_area_code", canBeNull = false)
    public transient String largeAreaCode;

    @DatabaseField(columnName = "large_area_name", canBeNull = false)
    public transient String largeAreaName;

    /**
     * Holds only the JSON shape of the area data; it has no table of its own.
     */
    public static class Area implements Serializable {
        private static final long serialVersionUID = 8012539978571815300L;

        @SerializedName("lrgCd")
        public String largeAreaCode;

        @SerializedName("lrgName")
        public String largeAreaName;

        @SerializedName("kenCd")
        public String prefectureCode;

        @SerializedName("kenName")
        public String prefectureName;
    }
}
