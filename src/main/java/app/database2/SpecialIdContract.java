package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table special_item.
 */
public final class SpecialIdContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/special_items");

    private SpecialIdContract() {
    }
}
