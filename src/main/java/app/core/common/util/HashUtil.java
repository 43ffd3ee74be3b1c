/*
 * The same input always gives the same 64-character string, so equal ids still match after
 * hashing.
 */
package app.core.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hashes an identifier before it is sent: lowercase hex SHA-256 of its UTF-8 bytes. */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Writes each byte as two unsigned hex digits; for example, byte -1 becomes ff and
                // 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
