/*
 * Gives each install two lasting random values in the app's default preferences. Each method
 * writes its value only when the key is absent, so later calls keep the first value. The two
 * methods are independent and may run in either order.
 */
package app.shared.main.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.UUID;

import app.search.AppSettings;

/**
 * Creates, once, the install's identifier (a random UUID) and its pair word (random hex); both
 * stay until the app data is cleared.
 */
public final class IdentifierUtils {

    private static final String KEY_IDENTIFIER = "net.brisavik.android.install_identifier";
    private static final String KEY_PAIR_WORD = "net.brisavik.android.install_pair_word";

    private IdentifierUtils() {
    }

    public static void createIdentifier(Context context) {
        SharedPreferences prefs = AppSettings.getDefaultPreferences(context);
        if (!prefs.contains(KEY_IDENTIFIER)) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later contains check in this process already sees the key.
            prefs.edit().putString(KEY_IDENTIFIER, UUID.randomUUID().toString()).apply();
        }
    }

    public static void createPairWord(Context context) {
        SharedPreferences prefs = AppSettings.getDefaultPreferences(context);
        if (!prefs.contains(KEY_PAIR_WORD)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The byte is formatted as unsigned, so -1 gives "ff" and 10 gives "0a"; 16 bytes
                // give 32 lowercase hex characters.
                sb.append(String.format("%02x", b));
            }
            prefs.edit().putString(KEY_PAIR_WORD, sb.toString()).apply();
        }
    }
}
