package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table major_large_area (by city_code) and major_city.
 */
public final class AreaContract {

    public static final Uri LARGE_AREA_URI = Uri.parse("content://net.brisavik.android/major_cities");
    public static final Uri CITY_NAME_URI = Uri.parse("content://net.brisavik.android/major_cities_only");

    private AreaContract() {
    }
}
