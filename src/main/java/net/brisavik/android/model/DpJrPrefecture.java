/*
 * Stores a prefecture paired with a train destination in dp_jr_prefecture, reading code and name
 * from the JSON keys prefCode and prefName.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

/**
 * 宿泊都道府県（都道府県別列車到着＆ホテル）
 */
@DatabaseTable(tableName = "dp_jr_prefecture")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpJrPrefecture")
public class DpJrPrefecture implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = -3916256375421858390L;

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @SerializedName("prefCode")
    @DatabaseField(canBeNull = false, columnName = "prefecture_code")
    @Nullable public String prefectureCode;

    @SerializedName("prefName")
    @DatabaseField(canBeNull = false, columnName = "prefecture_name")
    @Nullable public String prefectureName;

    /**
     * Neither destination field has a JSON mapping beyond its field name, and both must be
     * non-null before insert; the index lets prefectures be listed by destination.
     */
    @DatabaseField(canBeNull = false, columnName = "destination_code", index = true)
    @Nullable public String destinationCode;

    @DatabaseField(canBeNull = false, columnName = "destination_name")
    @Nullable public String destinationName;
}
