package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table vos.
 */
public final class VosCodeContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/vos");

    private VosCodeContract() {
    }
}
