package net.brisavik.android.ws;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import net.brisavik.android.provider.ForeignCountries;
import net.brisavik.android.provider.ForeignLargeAreas;

/**
 * The foreign area service (path foreign/areas): the countries a foreign search can go to and
 * their areas. A complete answer replaces the stored ones (ForeignCountries, ForeignLargeAreas)
 * and stamps the update time the destination picker checks.
 */
public final class ForeignAreaService extends JwsResponseHandler {

    private static final String PATH = "foreign/areas";

    private final Context context;
    private final List<ContentValues> countries = new ArrayList<>();
    private final List<ContentValues> areas = new ArrayList<>();
    private ContentValues country;
    private ContentValues area;
    private StringBuilder text;

    public ForeignAreaService(Context context) {
        super(PATH);
        this.context = context.getApplicationContext();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.length() > 0 ? localName : qName;
        text = new StringBuilder();
        if ("Country".equals(tag)) {
            country = new ContentValues();
            country.put("country_code", attributes.getValue("code"));
            country.put("region_name", attributes.getValue("region"));
        } else if ("LargeArea".equals(tag)) {
            area = new ContentValues();
            area.put("prefecture_code", country.getAsString("country_code"));
            area.put("large_area_code", attributes.getValue("code"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.length() > 0 ? localName : qName;
        String value = text != null ? text.toString().trim() : "";
        text = null;
        switch (tag) {
            case "CountryName":
                country.put("country_name", value);
                country.put("display_name", value);
                break;
            case "CountryEngName": country.put("country_eng_name", value); break;
            case "Country": countries.add(country); country = null; break;
            case "AreaName": area.put("large_area_jpn_name", value); break;
            case "AreaEngName": area.put("large_area_eng_name", value); break;
            case "LargeArea": areas.add(area); area = null; break;
            default: break;
        }
    }

    @Override
    public void endDocument() {
        if (countries.isEmpty()) {
            return;
        }
        context.getContentResolver().delete(ForeignCountries.CONTENT_URI, null, null);
        context.getContentResolver().delete(ForeignLargeAreas.CONTENT_URI, null, null);
        context.getContentResolver().bulkInsert(ForeignCountries.CONTENT_URI, countries.toArray(new ContentValues[0]));
        context.getContentResolver().bulkInsert(ForeignLargeAreas.CONTENT_URI, areas.toArray(new ContentValues[0]));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("net.brisavik.android.foreign_area_update", System.currentTimeMillis()).commit();
    }
}
