/*
 * Returns a per-install random UUID, cached in a volatile field and persisted in default
 * preferences so later launches reuse it.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

import check.EnvironmentCheck;

@TargetApi(4)
public class DeviceIds {
    public static volatile String uuid;  //メモリキャッシュ

    /**
     * 端末識別用のUUIDを返します。UUIDが未生成の場合、UUIDを生成して返します。
     */
    public static String getOrCreateUuid(Context context) {
        if (uuid != null) {
            return uuid;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Locking and re-reading inside the lock keeps two first-time callers from storing
        // different UUIDs.
        synchronized (prefs) {
            String uuid = prefs.getString("calvizo.core.UUID", null);
            if (uuid == null) {
                EnvironmentCheck.run();
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("calvizo.core.UUID", uuid).commit();
            }
            // Assigns the cache field, not the local, then returns it.
            return DeviceIds.uuid = uuid;
        }
    }
}
