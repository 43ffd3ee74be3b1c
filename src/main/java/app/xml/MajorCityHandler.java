/*
 * Collects City elements and the LargeArea elements nested in them into one list of rows.
 * startElement builds a row from the attributes, and endElement appends that row when its element
 * closes. endDocument writes the list through PrefectureLookup and records an update timestamp,
 * but only when a context has been assigned and at least one row exists. startDocument must run
 * first, because it creates the list.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.search.AppSettings;

import net.brisavik.android.abtest.AbTestAnnotation;

import app.database.PrefectureLookup;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

/**
 * Collects major cities and the large areas inside them and stores them when a context is set.
 */
@AbTestAnnotation(targetVersion = "SMJALAN_21556")
public final class MajorCityHandler extends JwsResponseHandler {
    /**
     * Set by the caller before parsing finishes; while it is null, rows are collected but never
     * stored.
     */
    public Context context;
    /**
     * Mixed list: each City row has city_code and city_name, and each LargeArea row has its own
     * codes plus its parent's city_code.
     */
    public ArrayList<ContentValues> cities;
    public ContentValues currentArea;
    public ContentValues currentCity;

    public MajorCityHandler() {
        super(null);
    }

    @Override
    public void endDocument() {
        // The timestamp is written only after a non-empty insert, so an empty response leaves the
        // previous timestamp unchanged.
        if (context != null && !cities.isEmpty()) {
            new PrefectureLookup(context).insertAll(cities);
            AppSettings.setTimestampForKey(context, "net.brisavik.android.major_city__update");
        }
        currentCity = null;
        currentArea = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (TextUtils.isEmpty(localName)) localName = qName;
        // Rows are added when elements close, so areas come before their city. For example,
        // <City><LargeArea/><LargeArea/></City> yields [area1, area2, city].
        if ("City".equalsIgnoreCase(localName)) {
            cities.add(currentCity);
            currentCity = null;
        } else if ("LargeArea".equalsIgnoreCase(localName)) {
            cities.add(currentArea);
            currentArea = null;
        }
    }

    @Override
    public void startDocument() {
        cities = new ArrayList<ContentValues>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (TextUtils.isEmpty(localName)) localName = qName;
        if ("City".equalsIgnoreCase(localName)) {
            currentCity = new ContentValues();
            currentCity.put("city_code", attributes.getValue("cd"));
            currentCity.put("city_name", attributes.getValue("name"));
        } else if (currentCity != null && "LargeArea".equalsIgnoreCase(localName)) {
            currentArea = new ContentValues();
            currentArea.put("city_code", currentCity.getAsString("city_code"));
            currentArea.put("large_area_code", attributes.getValue("cd"));
            currentArea.put("large_area_name", attributes.getValue("name"));
            currentArea.put("large_area_kana", attributes.getValue("kana"));
        }
    }
}
