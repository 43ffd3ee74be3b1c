/*
 * Builds an RSA public key from a modulus and public exponent through the platform KeyFactory.
 */
package app.util2;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyFactory {

    public static RSAPublicKey createPublicKey(
            @NonNull BigInteger modulus,
            @NonNull BigInteger publicExponent
    ) throws InvalidKeySpecException {
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, publicExponent);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            // Guards the cast below, so a provider returning another PublicKey type raises a
            // RuntimeException instead of a ClassCastException.
            if (!(publicKey instanceof RSAPublicKey)) {
                throw new RuntimeException("generated key is not RSAPublicKey.");
            }

            return (RSAPublicKey)publicKey;
        } catch (NoSuchAlgorithmException e) {
            // Wraps a missing RSA KeyFactory as unchecked, so only InvalidKeySpecException from a
            // bad spec is declared.
            throw new RuntimeException(e);
        }
    }
}
