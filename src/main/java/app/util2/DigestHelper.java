/*
 * Hashes a string's default-charset bytes with a named MessageDigest algorithm such as SHA-256.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHelper {

    @NonNull
    public static byte[] digest2(@NonNull String algorithm, @NonNull String input) {
        if (TextUtils.isEmpty(algorithm) || TextUtils.isEmpty(input)) {
            throw new IllegalArgumentException("invalid argument");
        }

        try {
            byte[] bytes = input.getBytes();
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an IllegalArgumentException carrying that name, so
            // callers handle one unchecked type for every bad input.
            throw new IllegalArgumentException("algorithm:" + algorithm, e);
        }
    }
}
