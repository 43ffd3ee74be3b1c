/*
 * Gson binding for the departure airport map reply; DpDepartureAirportMapApi parses it and stores
 * deptAirportMapList when it is non-empty.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DpDepartureAirportMapResponse {
    @SerializedName("deptAirportMapList")
    public List<DepartureAirportMap> deptAirportMapList;

    /**
     * Each entry holds one list of airport code strings.
     */
    public static class DepartureAirportMap implements Serializable {
        private static final long serialVersionUID = -3928513067778058324L;
        @SerializedName("arrDeptAirport")
        public ArrayList<String> airportCode;
    }
}
