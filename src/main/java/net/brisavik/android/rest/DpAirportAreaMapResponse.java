/*
 * Gson binding for a JSON object that holds two lists, keyed "LargeAreaToArrApt" and
 * "SmallAreaToArrApt", each giving area to arrival airport records.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo;
import net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo;

public class DpAirportAreaMapResponse {
    @SerializedName("LargeAreaToArrApt")
    public List<DpLargeAreaToArrivalAirportInfo> largeAreaToArrAptList;
    @SerializedName("SmallAreaToArrApt")
    public List<DpSmallAreaToArrivalAirportInfo> smallAreaToArrAptList;
}
