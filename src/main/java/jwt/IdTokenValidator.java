/*
 * Checks a parsed ID token. validateHeader and validatePayload each return a map from field to
 * message, empty when nothing failed, and verifySignature checks the RSA signature against a JWK.
 * The three checks are independent, so a caller decides which to run and in what order.
 */
package jwt;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import app.util2.Base64Utils;
import app.util2.RsaKeyFactory;
import app.util2.SignatureUtils;

/**
 * ID Token のヘッダー・ペイロード・署名を検証する
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class IdTokenValidator {

    /**
     * A null or empty kid is an error, and alg and typ must equal "RS256" and "JWT" exactly, case
     * included; each field appears at most once in the map.
     */
    @NonNull
    public Map<IdToken.JwtHeader.HeaderField, String> validateHeader(@NonNull IdToken.JwtHeader header) {
        final Map<IdToken.JwtHeader.HeaderField, String> errors = new HashMap<>();
        if (TextUtils.isEmpty(header.kid)) {
            errors.put(IdToken.JwtHeader.HeaderField.kid, "invalid actual:\""+ header.kid + "\"");
        }
        if (!"RS256".equals(header.alg)) {
            errors.put(IdToken.JwtHeader.HeaderField.alg, "invalid actual:\""+ header.alg + "\" expect:\"RS256\"");
        }
        if (!"JWT".equals(header.typ)) {
            errors.put(IdToken.JwtHeader.HeaderField.typ, "invalid actual:\""+ header.typ + "\" expect:\"JWT\"");
        }

        return errors;
    }

    @NonNull
    public Map<IdToken.IdTokenPayload.PayloadField, String> validatePayload(
        @NonNull IdToken.IdTokenPayload payload, @NonNull String clientId, @NonNull String issuerId, @NonNull String nonce
    ) {
        final Map<IdToken.IdTokenPayload.PayloadField, String> errors = new HashMap<>();

        // aud, iss and nonce need an exact string match with the expected value, so a null claim
        // always fails.
        if (!clientId.equals(payload.aud)) errors.put(
            IdToken.IdTokenPayload.PayloadField.aud, "invalid actual:\"" + payload.aud + "\" expect:" + clientId
        );
        if (!issuerId.equals(payload.iss)) errors.put(
            IdToken.IdTokenPayload.PayloadField.iss, "invalid actual:\"" + payload.iss + "\" expect:" + issuerId
        );
        if (!nonce.equals(payload.nonce)) errors.put(
            IdToken.IdTokenPayload.PayloadField.nonce, "invalid actual:\"" + payload.nonce + "\" expect:" + nonce
        );

        // With now = 1000000, iat = 1000600 passes and 1000601 fails; an iat in the past is never
        // rejected.
        final long currentUnixTime = System.currentTimeMillis() / 1000;
        // iat は現在時刻から 10 分先まで許容する
        if (currentUnixTime + (10*60) < payload.iat) errors.put(
            IdToken.IdTokenPayload.PayloadField.iat, "invalid actual:" + payload.iat + " now:" + currentUnixTime
        );
        // An exp equal to now still passes; an exp left at -1 by the builder always fails.
        if (currentUnixTime > payload.exp) errors.put(
            IdToken.IdTokenPayload.PayloadField.exp, "invalid actual:" + payload.exp + " now:" + currentUnixTime
        );

        return errors;
    }

    /**
     * The JWK's n and e are decoded as unsigned big-endian integers, so a leading zero byte does
     * no harm. The bytes checked are the Base64url form of each part's encoded string, joined by a
     * dot.
     */
    public boolean verifySignature(@NonNull IdToken idToken, @NonNull JsonWebKey publicKeyJwk)
        throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {

        return SignatureUtils.verify(
            "SHA256withRSA",
            RsaKeyFactory.createPublicKey(
                new BigInteger(1, Base64Utils.decodeUrlSafeStringToBytes(publicKeyJwk.modulus)),
                new BigInteger(1, Base64Utils.decodeUrlSafeStringToBytes(publicKeyJwk.exponent))
            ),
            (Base64Utils.encodeStringUrlSafe(idToken.header.encoded)
                + "." +
                Base64Utils.encodeStringUrlSafe(idToken.payload.encoded)
            ).getBytes(),
            Base64Utils.decodeUrlSafeStringToBytes(idToken.signature)
        );
    }

}
