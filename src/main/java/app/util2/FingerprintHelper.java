/*
 * Reports whether fingerprint authentication can be used now: it needs the USE_FINGERPRINT
 * permission, a FingerprintManager service, detected hardware and at least one enrolled
 * fingerprint, and returns false at the first item missing.
 */
package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class FingerprintHelper {

    public static boolean isFingerprintAvailable(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        // permission
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // hardware
        FingerprintManager fm = (FingerprintManager)
                context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null) return false;

        // The permission check runs first because these FingerprintManager queries require that
        // permission.
        if (!fm.isHardwareDetected()) {
            return false;
        }

        // fingerprints registered
        if (!fm.hasEnrolledFingerprints()) {
            return false;
        }

        return true;
    }
}
