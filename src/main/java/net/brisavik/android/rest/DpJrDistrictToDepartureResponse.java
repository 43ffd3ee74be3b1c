/*
 * Maps the JSON key DistrictToDeparture to a list of districts, each with a code, a name and its
 * DepartureList. DpJrDistrictToDepartureApi stores this list only when it is non-null and
 * non-empty.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.brisavik.android.model.DpJrDistrictToDepartureInfo;

public class DpJrDistrictToDepartureResponse {

    @SerializedName("DistrictToDeparture")
    public ArrayList<DpJrDistrictToDeparture> districtToDepartureList;

    public static class DpJrDistrictToDeparture {

        @SerializedName("DistrictCode")
        public String districtCode;

        @SerializedName("DistrictName")
        public String districtName;

        @SerializedName("DepartureList")
        public ArrayList<DpJrDistrictToDepartureInfo> departureList;
    }
}
