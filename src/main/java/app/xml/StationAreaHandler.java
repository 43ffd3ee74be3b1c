/*
 * Reads Station elements from their attributes into station rows plus one row per distinct area.
 * Areas are keyed by areaCd in a LinkedHashMap, so each area appears once and in first-seen order.
 * startDocument must run first to create both collections.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

import geo.GeoUtils;

/**
 * 駅から検索（主要エリアリスト取得)レスポンスハンドラ
 */

public final class StationAreaHandler extends JwsResponseHandler {
    /**
     * Keyed by areaCd; insertion order follows the first station of each area.
     */
    public LinkedHashMap<String, ContentValues> areas;
    public ArrayList<ContentValues> stations;

    public StationAreaHandler() {
        super(null);
    }

    @Override
    public void startDocument() {
        areas = new LinkedHashMap<String, ContentValues>();
        stations = new ArrayList<ContentValues>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.length() <= 0) localName = qName;
        if ("Station".equalsIgnoreCase(localName)) {
            String areaCode = attributes.getValue("areaCd");
            // For a repeated area code, the name from its first station is kept and later names
            // are ignored.
            if (!areas.containsKey(areaCode)) {
                ContentValues area = new ContentValues();
                area.put("main_train_area_code", areaCode);
                area.put("main_train_area_name", attributes.getValue("areaName"));
                areas.put(areaCode, area);
            }
            ContentValues station = new ContentValues();
            station.put("main_train_area_code", areaCode);
            station.put("prefecture_code", attributes.getValue("prefCd"));
            station.put("train_station_code", attributes.getValue("stnCd"));
            // The 駅 suffix is added to every station name; a missing name becomes "null駅".
            station.put("train_station_name", attributes.getValue("name") + "駅");
            station.put("train_station_kana_name", attributes.getValue("kana"));
            String x = attributes.getValue("X");
            // Coordinates go through GeoUtils.parseCoordinate; an empty or missing attribute
            // leaves the x or y column absent.
            if (!TextUtils.isEmpty(x)) {
                station.put("x", Integer.valueOf(GeoUtils.parseCoordinate(x)));
            }
            String y = attributes.getValue("Y");
            if (!TextUtils.isEmpty(y)) {
                station.put("y", Integer.valueOf(GeoUtils.parseCoordinate(y)));
            }
            stations.add(station);
        }
    }

}
