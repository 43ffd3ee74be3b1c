/*
 * Pairs a departure point with its nested destinations parsed from JSON, while only the code and
 * name are stored in dp_jr_departure.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列車出発地
 */
@DatabaseTable(tableName = "dp_jr_departure")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrDeparture")
public class DpJrDeparture implements Serializable {

    /**
     * An explicit value keeps serialized forms readable after compatible field changes.
     */
    private static final long serialVersionUID = -248139914677912782L;

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @SerializedName("depCode")
    @DatabaseField(canBeNull = false, columnName = "departure_code")
    @Nullable public String departureCode;

    @SerializedName("depName")
    @DatabaseField(canBeNull = false, columnName = "departure_name")
    @Nullable public String departureName;

    @SerializedName("dst")
    public ArrayList<DpJrDestination> dstList;
}
