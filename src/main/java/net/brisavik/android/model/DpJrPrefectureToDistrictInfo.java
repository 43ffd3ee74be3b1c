/*
 * Maps a prefecture to a district, with its region name, as a row of dp_jr_prefecture_to_district;
 * each field but _id is read from a capitalized JSON key and stored in a NOT NULL column.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_jr_prefecture_to_district")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrPrefectureToDistrictInfo")
public class DpJrPrefectureToDistrictInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
     * field change breaks reading objects serialized before it.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @SerializedName("PrefectureCode")
    @DatabaseField(canBeNull = false, columnName = "prefecture_code", index = true)
    @Nullable public String prefectureCode;

    @SerializedName("PrefectureName")
    @DatabaseField(canBeNull = false, columnName = "prefecture_name")
    @Nullable public String prefectureName;

    @SerializedName("RegionName")
    @DatabaseField(canBeNull = false, columnName = "region_name")
    @Nullable public String regionName;

    @SerializedName("DistrictCode")
    @DatabaseField(canBeNull = false, columnName = "district_code")
    @Nullable public String districtCode;
}
