/*
 * Parses the foreign area answer into two row lists, countries and their large areas, while the
 * SAX parse runs, then swaps them into the content providers at document end. onStart opens a row
 * for a Country or LargeArea element, and onEnd fills the open row from child texts and files it
 * when its element closes. The country and area fields hold the rows being built and are null
 * between those elements.
 */
package net.brisavik.android.ws;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import net.brisavik.android.provider.ForeignCountries;
import net.brisavik.android.provider.ForeignLargeAreas;

/**
 * The foreign area service (path foreign/areas): the countries a foreign search can go to and
 * their areas. A complete answer replaces the stored ones (ForeignCountries, ForeignLargeAreas)
 * and stamps the update time the destination picker checks.
 */
public final class ForeignAreaService extends ElementTextHandler {

    private static final String PATH = "foreign/areas";

    private final Context context;
    private final List<ContentValues> countries = new ArrayList<>();
    private final List<ContentValues> areas = new ArrayList<>();
    private ContentValues country;
    private ContentValues area;

    public ForeignAreaService(Context context) {
        super(PATH);
        // Keeps the application context rather than the caller's, so a handler held for the whole
        // request does not hold an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onStart(String tag, Attributes attributes) {
        if ("Country".equals(tag)) {
            country = new ContentValues();
            country.put("country_code", attributes.getValue("code"));
            country.put("region_name", attributes.getValue("region"));
        } else if ("LargeArea".equals(tag)) {
            area = new ContentValues();
            // A LargeArea must sit inside an open Country, because its prefecture_code is copied
            // from that country's code; two areas under country code A both get prefecture_code A.
            area.put("prefecture_code", country.getAsString("country_code"));
            area.put("large_area_code", attributes.getValue("code"));
        }
    }

    @Override
    protected void onEnd(String tag, String value) {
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
        // When no country was parsed, for example from an empty answer, the stored rows and the
        // update time are left as they were.
        if (countries.isEmpty()) {
            return;
        }
        // Both tables are cleared before either insert, so the stored areas match the countries of
        // this answer; the update time is stamped only after the inserts.
        context.getContentResolver().delete(ForeignCountries.CONTENT_URI, null, null);
        context.getContentResolver().delete(ForeignLargeAreas.CONTENT_URI, null, null);
        context.getContentResolver().bulkInsert(ForeignCountries.CONTENT_URI, countries.toArray(new ContentValues[0]));
        context.getContentResolver().bulkInsert(ForeignLargeAreas.CONTENT_URI, areas.toArray(new ContentValues[0]));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("net.brisavik.android.foreign_area_update", System.currentTimeMillis()).commit();
    }
}
