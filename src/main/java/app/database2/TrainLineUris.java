package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table main_train_area, followed by the prefectures.
 */
public final class TrainLineUris {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/main_train_areas");

    private TrainLineUris() {
    }
}
