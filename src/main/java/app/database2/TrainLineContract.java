package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table train_line.
 */
public final class TrainLineContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/train_lines");

    private TrainLineContract() {
    }
}
