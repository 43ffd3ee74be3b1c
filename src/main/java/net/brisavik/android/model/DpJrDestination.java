/*
 * Stores one destination of a departure point as a row of dp_jr_destination, reading code and name
 * from the JSON keys dstCode and dstName.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

/**
 * 列車目的地
 */
@DatabaseTable(tableName = "dp_jr_destination")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrDestination")
public class DpJrDestination implements Serializable {

    private static final long serialVersionUID = -6213653937028165927L;

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @DatabaseField(canBeNull = false, columnName = "departure_code", index = true)
    @Nullable public String departureCode;

    @DatabaseField(canBeNull = false, columnName = "departure_name")
    @Nullable public String departureName;

    @SerializedName("dstCode")
    @DatabaseField(canBeNull = false, columnName = "destination_code")
    @Nullable public String destinationCode;

    @SerializedName("dstName")
    @DatabaseField(canBeNull = false, columnName = "destination_name")
    @Nullable public String destinationName;
}
