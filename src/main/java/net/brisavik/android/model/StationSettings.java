package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;

public class StationSettings {
    //    pstcd
    @SerializedName(value = "pstcd")
    public String postCode;
    //    stcd	駅コード
    @SerializedName(value = "stcd")
    public String stationCd;
    //    lncd	路線コード
    @SerializedName(value = "lncd")
    public String lineCd;
    //    rgcd	リージョンコード
    @SerializedName(value = "rgcd")
    public String regionCd;
    //    lgcd	大エリアコード
    @SerializedName(value = "lgcd")
    public String largeAreaCd;
    //    pfcd	都道府県コード
    @SerializedName(value = "pfcd")
    public String prefectureCode;
    //    x	経度
    @SerializedName(value = "x")
    public String x;
    //    y	緯度
    @SerializedName(value = "y")
    public String y;
    //    stnm	駅名
    @SerializedName(value = "stnm")
    public String stationName;
    //    stnk	駅名（カナ）
    @SerializedName(value = "stnk")
    public String stationNameKana;
    //    lnnm	路線名
    @SerializedName(value = "lnnm")
    public String lineName;
    //    rgnm	リージョン名
    @SerializedName(value = "rgnm")
    public String region;
    //    lgnm	大エリア名
    @SerializedName(value = "lgnm")
    public String largeArea;
    //    pfnm	都道府県名
    @SerializedName(value = "pfnm")
    public String prefecture;
}
