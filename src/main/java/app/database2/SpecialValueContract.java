package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table special_parameter.
 */
public final class SpecialValueContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/special_parameters");

    private SpecialValueContract() {
    }
}
