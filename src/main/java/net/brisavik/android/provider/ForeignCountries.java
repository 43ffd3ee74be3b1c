package net.brisavik.android.provider;

import android.net.Uri;

/**
 * The foreign destinations' countries (ForeignAreaProvider): columns in order _id, country_code,
 * country_eng_name, country_name, region_name, display_name.
 */
public final class ForeignCountries {

    public static final Uri CONTENT_URI = Uri.parse("content://" + ForeignAreaProvider.AUTHORITY + "/countries");

    private ForeignCountries() {
    }
}
