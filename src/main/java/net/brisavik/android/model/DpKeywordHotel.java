/*
 * Holds one hotel returned by a keyword search, parsed from JSON by Gson and kept by ORMLite in
 * dp_keyword_hotel beside a version string. Only _id and _version are NOT NULL, so a JSON key
 * missing from the response is stored as SQL NULL rather than failing the insert. Column names are
 * snake_case forms of the JSON keys.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_keyword_hotel")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpKeywordHotel")
public class DpKeywordHotel implements Serializable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    /**
     * With no JSON key mapping, the caller must set this; as an indexed NOT NULL column it lets
     * all rows of one version be selected together.
     */
    @DatabaseField(canBeNull = false, columnName = "_version", index = true)
    @Nullable public String version;

    @SerializedName("yadNo")
    @DatabaseField(columnName = "yad_no")
    @Nullable public String yadNo;

    @SerializedName("yadCat")
    @DatabaseField(columnName = "yad_cat")
    @Nullable public String yadCat;

    @SerializedName("kenCd")
    @DatabaseField(columnName = "ken_cd")
    @Nullable public String kenCd;

    @SerializedName("kenName")
    @DatabaseField(columnName = "ken_name")
    @Nullable public String kenName;

    @SerializedName("lrgCd")
    @DatabaseField(columnName = "lrg_cd")
    @Nullable public String lrgCd;

    @SerializedName("dpBannerImageUrl")
    @DatabaseField(columnName = "dp_banner_image_url")
    @Nullable public String dpBannerImageUrl;

    @SerializedName("yadoTypeName")
    @DatabaseField(columnName = "yado_type_name")
    @Nullable public String yadoTypeName;

    @SerializedName("yadoName")
    @DatabaseField(columnName = "yado_name")
    @Nullable public String yadoName;

    @SerializedName("yadCopy")
    @DatabaseField(columnName = "yad_copy")
    @Nullable public String yadCopy;

    @SerializedName("yadImageUrl")
    @DatabaseField(columnName = "yad_image_url")
    @Nullable public String yadImageUrl;

    /**
     * Flags are kept as raw Strings, so readers must compare them against the exact text the JSON
     * sent, not treat them as booleans.
     */
    @SerializedName("photoGalleryFlg")
    @DatabaseField(columnName = "photo_gallery_flg")
    @Nullable public String photoGalleryFlg;

    @SerializedName("jalRefFlg")
    @DatabaseField(columnName = "jal_ref_flg")
    @Nullable public String jalRefFlg;

    @SerializedName("anaRefFlg")
    @DatabaseField(columnName = "ana_ref_flg")
    @Nullable public String anaRefFlg;

    @SerializedName("ntaRefFlg")
    @DatabaseField(columnName = "nta_ref_flg")
    @Nullable public String ntaRefFlg;

    /**
     * The model leaves each logo URL unchecked against the flag of the same prefix; either may be
     * null on its own.
     */
    @SerializedName("jalLogoUrl")
    @DatabaseField(columnName = "jal_logo_url")
    @Nullable public String jalLogoUrl;

    @SerializedName("anaLogoUrl")
    @DatabaseField(columnName = "ana_logo_url")
    @Nullable public String anaLogoUrl;

    @SerializedName("ntaLogoUrl")
    @DatabaseField(columnName = "nta_logo_url")
    @Nullable public String ntaLogoUrl;

    @SerializedName("newBlogFlg")
    @DatabaseField(columnName = "new_blog_flg")
    @Nullable public String newBlogFlg;

    /**
     * Stored as received; this class does no parsing or validation of any field.
     */
    @SerializedName("yadAdrs")
    @DatabaseField(columnName = "yad_adrs")
    @Nullable public String yadAdrs;

    @SerializedName("acsSummary")
    @DatabaseField(columnName = "acs_summary")
    @Nullable public String acsSummary;

    @SerializedName("highClassFlg")
    @DatabaseField(columnName = "high_class_flg")
    @Nullable public String highClassFlg;

    @SerializedName("hugeAreaName")
    @DatabaseField(columnName = "huge_area_name")
    @Nullable public String hugeAreaName;
}
