/*
 * Creates and checks digital signatures over a byte array with a named Signature algorithm, for
 * example SHA256withRSA, signing with a private key and verifying with the matching public key. An
 * empty algorithm name or a null argument fails early with IllegalArgumentException before any
 * Signature is created.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class SignatureUtils {

    @NonNull
    public static byte[] sign(@NonNull String algorithm,
                              @NonNull PrivateKey key,
                              @NonNull byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        if (TextUtils.isEmpty(algorithm) || key == null || input == null) {
            throw new IllegalArgumentException("invalid argument");
        }

        Signature sig = Signature.getInstance(algorithm);
        sig.initSign(key);
        sig.update(input);
        // Returns the encoded signature bytes for everything passed to update.
        return sig.sign();
    }

    public static boolean verify(@NonNull String algorithm,
                                 @NonNull PublicKey key,
                                 @NonNull byte[] input,
                                 @NonNull byte[] signature)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        if (TextUtils.isEmpty(algorithm) || key == null || input == null || signature == null) {
            throw new IllegalArgumentException("invalid argument");
        }

        Signature sig = Signature.getInstance(algorithm);
        sig.initVerify(key);
        sig.update(input);
        // Returns false for a signature that does not match; a malformed signature may instead
        // throw SignatureException.
        return sig.verify(signature);
    }
}
