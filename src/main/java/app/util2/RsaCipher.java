/*
 * Runs single-shot Cipher operations: encrypt with a public key and decrypt with a private key,
 * under a caller-given transformation string. Each call builds a fresh Cipher, so no state is
 * shared between calls. All input goes through one doFinal, so it must fit the key and padding:
 * with a 2048-bit key and PKCS#1 v1.5 padding that is at most 245 bytes (256 minus 11), or
 * IllegalBlockSizeException results.
 */
package app.util2;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

    public static byte[] decrypt(
            @NonNull byte[] value,
            @NonNull String transformation,
            @NonNull PrivateKey privateKey
    ) throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(value);
    }

    public static byte[] encryptString(
            @NonNull String input,
            @NonNull String transformation,
            @NonNull PublicKey publicKey
    ) throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        // The string becomes bytes in the platform default charset; the decrypted bytes must be
        // decoded with the same charset to get the text back.
        return encrypt(input.getBytes(), transformation, publicKey);
    }

    public static byte[] encrypt(
            @NonNull byte[] value,
            @NonNull String transformation,
            @NonNull PublicKey publicKey
    ) throws InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(value);
    }
}
