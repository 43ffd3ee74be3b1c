package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for prefecture groups of the area lists: major cities then prefectures (CONTENT_URI, CONTENT_URI_ALT with the expanded cities) or prefectures only.
 */
public final class LargeAreaContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/prefectures");
    public static final Uri CONTENT_URI_ALT = Uri.parse("content://net.brisavik.android/prefectures_major_cities_expansion");
    public static final Uri PREFECTURE_URI = Uri.parse("content://net.brisavik.android/prefectures_no_major_city");
    public static final Uri PREFECTURE_NAME_URI = Uri.parse("content://net.brisavik.android/prefectures_no_major_city");

    private LargeAreaContract() {
    }
}
