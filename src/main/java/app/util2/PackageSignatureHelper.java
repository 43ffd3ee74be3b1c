/*
 * Computes an uppercase hex SHA-256 fingerprint of an installed package's signing certificate,
 * returning null when the context, name, package manager, package info or signatures are missing,
 * or when the package is not installed.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageSignatureHelper {

    @Nullable
    public static String getSignatureHash(@NonNull Context context, @NonNull String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (packageInfo == null || packageInfo.signatures == null) {
            return null;
        }

        // Packages with several signers, or none, yield null, so a result always describes exactly
        // one certificate.
        if (packageInfo.signatures.length != 1) return null;

        // SHA-256 gives 32 bytes, which toHexString turns into 64 characters.
        byte[] sigBytes = sha256(packageInfo.signatures[0].toByteArray());
        return toHexString(sigBytes);
    }

    public static byte[] sha256(byte[] s) {
        if (s == null) return null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(s);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) return null;

        final StringBuilder hexDigits = new StringBuilder();
        for (byte b : bytes) {
            // %02X prints each byte as two uppercase hex digits; a byte of -1 becomes FF because
            // the format treats a negative byte as unsigned.
            hexDigits.append(String.format("%02X", b));
        }

        return hexDigits.toString();
    }
}
