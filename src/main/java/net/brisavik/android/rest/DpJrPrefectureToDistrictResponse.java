/*
 * Gson target for the district list: the JSON array under the key PrefectureToDistrict lands in
 * districtList, which stays null when the key is absent.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.brisavik.android.model.DpJrPrefectureToDistrictInfo;

public class DpJrPrefectureToDistrictResponse {

    @SerializedName("PrefectureToDistrict")
    public ArrayList<DpJrPrefectureToDistrictInfo> districtList;

}
