/*
 * Gson maps the JSON "Stations" array onto a list of StationSettings.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StationSettingsResponse {

    @SerializedName(value = "Stations")
    public ArrayList<StationSettings> stations;

}
