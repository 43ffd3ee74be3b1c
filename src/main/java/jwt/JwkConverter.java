/*
 * Converts between RSA public keys, JWK objects and JSON, and derives a key thumbprint.
 * thumbprintOf first turns the key into a JWK with toJwk. thumbprint then hashes a JSON form
 * holding only e, kty and n.
 */
package jwt;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.interfaces.RSAPublicKey;

import jwt.JsonWebKey.JwkField;

import app.util2.Base64Utils;
import app.util2.DigestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JWT の鍵情報（JWK）と JSON・RSA 公開鍵の変換
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class JwkConverter {


    @Nullable
    public JsonWebKey parse(@NonNull String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    @Nullable
    public JsonWebKey fromJson(@NonNull JSONObject json) throws JSONException {
        // getString throws JSONException when e, kty or n is missing. optString turns a missing
        // kid or use into "", so parsed keys carry "" there, and toJson then writes them.
        String e = json.getString(JwkField.e.name());
        String kty = json.getString(JwkField.kty.name());
        String n = json.getString(JwkField.n.name());
        String kid = json.optString(JwkField.kid.name());
        String use = json.optString(JwkField.use.name());

        return JsonWebKey.newBuilder()
                .setExponent(e)
                .setKeyId(kid)
                .setKeyType(kty)
                .setModulus(n)
                .setUse(use)
                .build()
                ;
    }

    @NonNull
    public JsonWebKey toJwk(@NonNull RSAPublicKey publicKey) {
        return toJwkWithIds(publicKey, null, null);
    }

    /**
     * 公開鍵情報からJWTで利用する鍵情報を生成する
     */
    @NonNull
    public JsonWebKey toJwkWithIds(@NonNull RSAPublicKey publicKey, @Nullable String keyId, @Nullable String use) {
        // BigInteger.toByteArray is two's-complement, so a 2048-bit modulus with its top bit set
        // yields 257 bytes, the first being zero, and that byte is part of the encoded string.
        String modulus = Base64Utils.encodeUrlSafeBytesToString(publicKey.getModulus().toByteArray());

        String exponent = Base64Utils.encodeUrlSafeBytesToString(publicKey.getPublicExponent().toByteArray());
        return JsonWebKey.newBuilder().setExponent(exponent).setKeyId(keyId).setKeyType("RSA")
                .setModulus(modulus).setUse(use).build();
    }

    /**
     * JWK の SHA-256 ハッシュ の値をurlsafeBase64でエンコードして返す(sub で利用）
     */
    @NonNull
    public String thumbprintOf(@NonNull RSAPublicKey publicKey) throws JSONException {
        return thumbprint(toJwk(publicKey));
    }

    /**
     * JWK（e, kty, n のみ）の SHA-256 ハッシュ の値を urlsafeBase64 でエンコードして返す
     */
    @NonNull
    public String thumbprint(@NonNull JsonWebKey jwk) throws JSONException {
        // Rebuilding the key drops kid and use, so they cannot change the hash; the SHA-256 digest
        // of that JSON text is returned as Base64url.
        final String original = JsonWebKey.newBuilder().buildWith(
                jwk.exponent, jwk.keyType, jwk.modulus
        ).toJson().toString();
        byte[] hash = DigestHelper.digest2("SHA-256", original);
        return Base64Utils.encodeUrlSafeBytesToString(hash);
    }

}
