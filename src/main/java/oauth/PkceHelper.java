/*
 * Generates the random strings and the SHA-256 challenge for a PKCE authorization-code flow.
 * generateVerifier produces the secret kept by the client, computeChallenge derives the value sent
 * with the authorization request from it, and challengeMethod names that transform. State and
 * nonce come from fresh SecureRandom bytes; every value is encoded with the URL-safe Base64
 * helper.
 */
package oauth;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import app.util2.Base64Utils;

// PKCE
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PkceHelper {

    // Proof Key for Code Exchange (PKCE)

    // Code Challenge
    @NonNull
    public String computeChallenge(@NonNull final String verifier) {
        try {
            // Hashes the verifier's bytes in the platform default charset; a verifier from
            // generateVerifier is ASCII, and the digest is always 32 bytes before encoding.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(verifier.getBytes());
            return Base64Utils.encodeUrlSafeBytesToString(digest);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest algorithm on Java platforms, so this unchecked
            // wrapper is not expected to run.
            throw new RuntimeException(e);
        }
    }

    // Code Verifier
    @NonNull
    public String generateVerifier() {
        // 32 random bytes, that is 256 bits, before encoding.
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return Base64Utils.encodeUrlSafeBytesToString(seed);
    }

    // Code State
    @NonNull
    public String generateState() {
        // 8 random bytes, that is 64 bits, before encoding; generateNonce uses the same size.
        byte[] seed = new byte[8];
        new SecureRandom().nextBytes(seed);
        return Base64Utils.encodeUrlSafeBytesToString(seed);
    }

    // Code Nonce
    @NonNull
    public String generateNonce() {
        byte[] seed = new byte[8];
        new SecureRandom().nextBytes(seed);
        return Base64Utils.encodeUrlSafeBytesToString(seed);
    }

    // Code Challenge Method
    @NonNull
    public String challengeMethod() {
        // Names the SHA-256 transform computeChallenge applies, so the two must change together.
        return "S256";
    }
}
