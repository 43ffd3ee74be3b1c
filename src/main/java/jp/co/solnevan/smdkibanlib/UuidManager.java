package jp.co.solnevan.smdkibanlib;

import android.content.Context;
import android.os.Build;

/**
 * Entry point for the shared id: chooses the provider for the running Android version.
 */
public final class UuidManager {

    private final UuidProvider provider;

    public UuidManager(final Context context) {
        // Android N refuses world-readable preferences, so from N on the id is read through the
        // other apps' content providers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            provider = new OverMarshmallowUuidProvider(context);
        } else {
            provider = new UnderNUuidProvider(context);
        }
    }

    public String getUUID() {
        return provider.get();
    }
}
