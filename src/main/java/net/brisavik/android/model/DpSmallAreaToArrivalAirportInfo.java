package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.io.Serializable;

/**
 * 小エリアを到着空港コードへ関連付ける情報モデル
 *
 */
@SuppressWarnings("serial")
@DatabaseTable(tableName = "dp_small_area_to_arrival_airport")
@DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpSmallAreaToArrivalAirportInfo")
public class DpSmallAreaToArrivalAirportInfo implements Serializable
{
	/**
     * id(自動採番)
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    /**
     * エリアコード
     */
    @SerializedName("AreaCode")
    @DatabaseField(columnName = "area_code", canBeNull = false, index = true)
    public String areaCode;

    /**
     * ＪＡＬ用到着空港コード
     */
    @SerializedName("AptCodeJAL")
    @DatabaseField(columnName = "apt_code_jal", canBeNull = true)
    public String aptCodeJAL;

    /**
     * ＡＮＡ用到着空港コード
     */
    @SerializedName("AptCodeANA")
    @DatabaseField(columnName = "apt_code_ana", canBeNull = true)
    public String aptCodeANA;
}
