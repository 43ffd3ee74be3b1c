package calvizo.core.util;

import android.content.BroadcastReceiver;

/**
 * Checks a receiver class name before InstallReceiver forwards to it: the class must load and be
 * a BroadcastReceiver.
 */
public final class ReceiverValidator {

    private ReceiverValidator() {
    }

    public static boolean isAvailable(String className) {
        try {
            return BroadcastReceiver.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
