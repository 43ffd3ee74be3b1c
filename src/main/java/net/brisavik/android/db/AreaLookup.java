package net.brisavik.android.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import net.brisavik.android.provider.ForeignLargeAreas;

/** Looks foreign areas up by code in the stored destinations (ForeignLargeAreas). */
public final class AreaLookup {

    private final Context context;

    public AreaLookup(Context context) {
        this.context = context;
    }

    private String column(String largeAreaCode, String column) {
        if (largeAreaCode == null) {
            return null;
        }
        Cursor c = context.getContentResolver().query(ForeignLargeAreas.CONTENT_URI, new String[] {column},
                "large_area_code = ?", new String[] {largeAreaCode}, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The area's name, or null for an area not stored. */
    public String getLargeAreaName(String largeAreaCode) {
        return column(largeAreaCode, "large_area_jpn_name");
    }

    public String findLargeAreaName(String largeAreaCode) {
        return getLargeAreaName(largeAreaCode);
    }

    public String getName(String largeAreaCode) {
        return getLargeAreaName(largeAreaCode);
    }

    /** The code of the area's country. */
    public String getPrefectureCode(String largeAreaCode) {
        return column(largeAreaCode, "prefecture_code");
    }

    public String findPrefectureCode(String largeAreaCode) {
        return getPrefectureCode(largeAreaCode);
    }

    /** The areas of a country (selectionArgs: its code): _id, code, name, English name. */
    public CursorLoader createLoader(String[] selectionArgs) {
        return new CursorLoader(context, ForeignLargeAreas.CONTENT_URI,
                new String[] {"_id", "large_area_code", "large_area_eng_name", "large_area_jpn_name"},
                "prefecture_code = ?", selectionArgs, null);
    }
}
