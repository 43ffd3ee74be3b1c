package net.brisavik.android.db;

import android.content.Context;
import android.database.Cursor;

import net.brisavik.android.provider.ForeignCountries;

/** Looks a foreign destination's country name up by its code (ForeignCountries). */
public final class PrefectureNameLookup {

    private final Context context;

    public PrefectureNameLookup(Context context) {
        this.context = context;
    }

    /** The country's name, or null for a country not stored. */
    public String getPrefectureName(String code) {
        if (code == null) {
            return null;
        }
        Cursor c = context.getContentResolver().query(ForeignCountries.CONTENT_URI, new String[] {"country_name"},
                "country_code = ?", new String[] {code}, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public String getName(String code) {
        return getPrefectureName(code);
    }

    public String findName(String code) {
        return getPrefectureName(code);
    }
}
