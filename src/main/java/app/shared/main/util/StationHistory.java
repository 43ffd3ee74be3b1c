package app.shared.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes a train station as the current search place into the search preferences (the file
 * with no name), where the hotel list reads it back.
 */
public final class StationHistory {

    private final SharedPreferences.Editor editor;

    private StationHistory(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    /** With clearArea, the area and onsen place written before is removed. */
    public static StationHistory edit(Context context, boolean clearArea) {
        SharedPreferences.Editor editor = context.getSharedPreferences((String) null, Context.MODE_PRIVATE).edit();
        if (clearArea) {
            editor.remove("prefecture_code").remove("large_area_code").remove("small_area_code")
                    .remove("onsen_prefecture_code").remove("onsen_area_id");
        }
        return new StationHistory(editor);
    }

    public void setPrefectureCode(String code) {
        editor.putString("train_prefecture_code", code);
    }

    public void setLineCode(String code) {
        editor.putString("train_line_code", code);
    }

    public void setStationCode(String code) {
        editor.putString("train_station_code", code);
    }

    public void setLongitude(int longitude) {
        editor.putInt("longitude", longitude);
    }

    public void setLatitude(int latitude) {
        editor.putInt("latitude", latitude);
    }

    public void setDestination(String destination) {
        editor.putString("destination", destination);
    }

    public void setStationName(String name) {
        editor.putString("train_station_name", name);
    }

    public void save() {
        editor.apply();
    }
}
