package app.database2;

import android.net.Uri;

/**
 * URIs of JalanProvider for the table plan_vacant_rooms.
 */
public final class PlanVacantRoomsContract {

    public static final Uri CONTENT_URI = Uri.parse("content://net.brisavik.android/plan_vacant_rooms");

    private PlanVacantRoomsContract() {
    }
}
