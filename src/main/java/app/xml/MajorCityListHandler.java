/*
 * Turns City elements and their nested LargeArea elements into ContentValues rows kept in a single
 * list. Rows are built from attributes in startElement and appended in endElement. endDocument
 * stores them with PrefectureLookup.insertAll and stamps the major-city update key, but only when
 * a context is set and the list is non-empty. startDocument has to run first to create that list.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.search.AppSettings;

import app.database.PrefectureLookup;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

/**
 * Collects major cities and the large areas inside them and stores them when a context is set.
 */
public final class MajorCityListHandler extends JwsResponseHandler {
    /**
     * Must be assigned before parsing finishes for anything to be stored.
     */
    public Context context;
    /**
     * Holds city rows and area rows together; each area row repeats its parent's city_code.
     */
    public ArrayList<ContentValues> cities;
    public ContentValues currentArea;
    public ContentValues currentCity;

    public MajorCityListHandler() {
        super(null);
    }

    @Override
    public void endDocument() {
        // An empty result neither inserts anything nor updates the timestamp.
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
        // Areas close before their enclosing City, so they precede it in the list: a city with two
        // areas gives [area1, area2, city].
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
