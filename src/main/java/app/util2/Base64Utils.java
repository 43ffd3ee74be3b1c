/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded text has no line breaks;
 * URL-safe variants use '-' and '_' in place of '+' and '/'. String inputs become bytes in the
 * platform default charset.
 */
package app.util2;

import android.util.Base64;

import androidx.annotation.NonNull;

public class Base64Utils {

    @NonNull
    public static byte[] decodeStringToBytes(@NonNull String value) {
        return decodeBytes(value.getBytes());
    }

    @NonNull
    public static byte[] decodeBytes(@NonNull byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    @NonNull
    public static byte[] decodeUrlSafeStringToBytes(@NonNull String value) {
        return decodeUrlSafeBytes(value.getBytes());
    }

    @NonNull
    public static byte[] decodeUrlSafeBytes(@NonNull byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    @NonNull
    public static String encodeBytesToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @NonNull
    public static String encodeStringUrlSafe(@NonNull String value) {
        return encodeUrlSafeBytesToString(value.getBytes());
    }

    @NonNull
    public static String encodeUrlSafeBytesToString(@NonNull byte[] data) {
        // NO_PADDING drops trailing '=' characters, so 5 input bytes (40 bits) give 7 characters
        // instead of 8.
        return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
