package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table tax.
 */
public final class TaxContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/tax");

    private TaxContract() {
    }
}
