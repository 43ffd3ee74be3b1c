package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table prefecture.
 */
public final class PrefectureContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/prefectures_no_major_city");

    private PrefectureContract() {
    }
}
