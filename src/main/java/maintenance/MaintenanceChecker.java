package maintenance;

import android.content.Context;

/**
 * Whether the member servers are known to be in maintenance before a bookmark sync starts. The app
 * keeps no maintenance schedule (no settings document or answer carries one), so nothing is known
 * in advance: the sync runs, and a server in maintenance answers 503, which BookmarkSyncService
 * reports as its own result code 5.
 */
public final class MaintenanceChecker {
    private MaintenanceChecker() {
    }

    public static boolean isUnderMaintenance(Context context) {
        return false;
    }
}
