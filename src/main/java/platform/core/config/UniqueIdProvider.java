package platform.core.config;

import android.content.Context;

import jp.co.solnevan.smdkibanlib.UuidManager;

/** The device's shared unique id (RUID), kept by the UUID library. */
public final class UniqueIdProvider {

    private UniqueIdProvider() {
    }

    public static String getRuid(Context context) {
        return new UuidManager(context).getUUID();
    }
}
