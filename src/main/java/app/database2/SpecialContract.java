package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table special, joined with special_category.
 */
public final class SpecialContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/specials");

    private SpecialContract() {
    }
}
