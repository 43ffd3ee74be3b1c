package net.brisavik.android.provider;

import android.net.Uri;

/**
 * The foreign destinations' areas (ForeignAreaProvider): _id, prefecture_code (the country's
 * code), large_area_code, large_area_eng_name, large_area_jpn_name.
 */
public final class ForeignLargeAreas {

    public static final Uri CONTENT_URI = Uri.parse("content://" + ForeignAreaProvider.AUTHORITY + "/large_areas");

    private ForeignLargeAreas() {
    }
}
