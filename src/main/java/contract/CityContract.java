package contract;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table major_large_area_expansion (by city_code) and major_city_expansion.
 */
public final class CityContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/major_cities_expansion");
    public static final Uri CITY_NAME_URI = Uri.parse("content://net.brisavik.android/major_cities_only_expansion");

    private CityContract() {
    }
}
