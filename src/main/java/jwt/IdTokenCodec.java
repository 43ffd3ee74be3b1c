/*
 * Turns compact ID token strings into IdToken objects and produces signed ones. parse splits the
 * string on dots and Base64url-decodes header and payload. It then reads their JSON through
 * convertHeader and convertPayload, returning null at the first failure instead of throwing.
 * createHeader and createPayload build RS256 headers and claim sets for the device's own RSA key,
 * and sign signs their Base64url JSON with SHA256withRSA. The single JwkConverter is shared by
 * payload parsing and payload creation.
 */
package jwt;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import app.util2.Base64Utils;
import app.util2.SignatureUtils;

import oidc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID Token の解析・署名・生成
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class IdTokenCodec {
    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "d";

    @NonNull public final JwkConverter jwkConverter = new JwkConverter();

    /**
     * Malformed input gives null rather than an exception: each failing step logs and returns, and
     * a token comes back only when all three parts are non-empty and both JSON texts parse.
     */
    @Nullable
    public IdToken parse(@NonNull final String idToken) {
        if(TextUtils.isEmpty(idToken)) {
            Logger.logInfo(TAG, "invalid id_token.");
            return null;
        }

        // The argument is a regex, so the dot is escaped. String.split also drops trailing empty
        // strings, so "a.b.c" yields three parts while "a.b." yields two and is rejected.
        final String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            Logger.logInfo(TAG, "invalid id_token.");
            return null;
        }

        final String encodedHeader = parts[0];
        final String encodedPayload = parts[1];
        final String signature = parts[2];

        if (TextUtils.isEmpty(encodedHeader) || TextUtils.isEmpty(encodedPayload)
            || TextUtils.isEmpty(signature)) {
            Logger.logInfo(TAG, "invalid id_token.");
            return null;
        }

        String header, payload;
        try {
            // getBytes and new String use the platform default charset; an
            // IllegalArgumentException from either decode makes parse return null.
            byte[] hb = Base64Utils.decodeUrlSafeBytes(encodedHeader.getBytes());
            byte[] pb = Base64Utils.decodeUrlSafeBytes(encodedPayload.getBytes());
            header = new String(hb);
            payload = new String(pb);
        } catch(IllegalArgumentException e) {
            Logger.logError(TAG, "invalid id_token.", e);
            return null;
        }

        // Decoded JSON text, not Base64url, is passed on, and it becomes each part's encoded
        // string.
        final IdToken.JwtHeader jwtHeader = convertHeader(header);
        final IdToken.IdTokenPayload idTokenPayload = convertPayload(payload);
        if (jwtHeader == null || idTokenPayload == null) {
            Logger.logInfo(TAG, "invalid id_token.");
            return null;
        }

        try {
            return IdToken.newBuilder().setHeader(jwtHeader).setPayload(idTokenPayload).build(signature);
        } catch(IllegalArgumentException e) {
            Logger.logInfo(TAG, "invalid id_token.");
            return null;
        }
    }

    /**
     * Expects JSON text despite the parameter name; missing members come back from optString as ""
     * rather than null, and the original text is kept as the header's encoded value.
     */
    @Nullable
    public final IdToken.JwtHeader convertHeader(@NonNull String headerBase64) {
        Logger.logVerbose(TAG, "call convertHeader. header:" + headerBase64);
        if (TextUtils.isEmpty(headerBase64)) {
            Logger.logInfo(TAG, "invalid header:" + headerBase64);
            return null;
        }

        try {
            JSONObject json = new JSONObject(headerBase64);
            return IdToken.JwtHeader.newBuilder()
                .setAlg(json.optString(IdToken.JwtHeader.HeaderField.alg.name()))
                .setKid(json.optString(IdToken.JwtHeader.HeaderField.kid.name()))
                .setTyp(json.optString(IdToken.JwtHeader.HeaderField.typ.name()))
                .buildFrom(headerBase64);
        } catch(JSONException e) {
            Logger.logError(TAG, "invalid header:" + headerBase64, e);
            return null;
        }
    }

    /**
     * Same pattern as convertHeader for the claim set; a missing time claim is read by optLong as
     * 0, not -1, so toJson later writes it as 0.
     */
    @Nullable
    public final IdToken.IdTokenPayload convertPayload(@NonNull String payloadBase64) {
        Logger.logVerbose(TAG, "call convertPayload. payload:" + payloadBase64);
        if (TextUtils.isEmpty(payloadBase64)) {
            Logger.logInfo(TAG, "invalid payload.");
            return null;
        }

        try {
            JSONObject json = new JSONObject(payloadBase64);
            final IdToken.IdTokenPayload.PayloadField subJwkField = IdToken.IdTokenPayload.PayloadField.sub_jwk;
            JsonWebKey subJwk = null;
            // sub_jwk is read only when it is a JSON object. A key lacking e, kty or n makes
            // jwkConverter.parse throw JSONException, which turns the whole payload into null. A
            // key with an empty e, kty or n leaves subJwk null instead.
            if (json.has(subJwkField.name()) && json.optJSONObject(subJwkField.name()) != null) {
                JSONObject subJwkJson = json.optJSONObject(subJwkField.name());
                subJwk = jwkConverter.parse(subJwkJson.toString());
            }

            return IdToken.IdTokenPayload.newBuilder()
                .setAcr(json.optString(IdToken.IdTokenPayload.PayloadField.acr.name()))
                .setAud(json.optString(IdToken.IdTokenPayload.PayloadField.aud.name()))
                .setAuthTime(json.optLong(IdToken.IdTokenPayload.PayloadField.auth_time.name()))
                .setExp(json.optLong(IdToken.IdTokenPayload.PayloadField.exp.name()))
                .setIat(json.optLong(IdToken.IdTokenPayload.PayloadField.iat.name()))
                .setIss(json.optString(IdToken.IdTokenPayload.PayloadField.iss.name()))
                .setNonce(json.optString(IdToken.IdTokenPayload.PayloadField.nonce.name()))
                .setLoginHint(json.optString(IdToken.IdTokenPayload.PayloadField.r_login_hint.name()))
                .setTerminfo(json.optString(IdToken.IdTokenPayload.PayloadField.r_terminfo.name()))
                .setUserDisplayName(json.optString(IdToken.IdTokenPayload.PayloadField.r_user_display_name.name()))
                .setSub(json.optString(IdToken.IdTokenPayload.PayloadField.sub.name()))
                .setSubJwk(subJwk)
                .buildFrom(payloadBase64);
        } catch(JSONException e) {
            Logger.logError(TAG, "invalid payload:" + payloadBase64, e);
            return null;
        }
    }

    /**
     * The signing input is the Base64url toJson text of header and payload joined by a dot, signed
     * with SHA256withRSA. The encoded fields of both parts are not used here, and the returned
     * token keeps the same header and payload objects.
     */
    @NonNull
    public IdToken sign(
        @NonNull IdToken.JwtHeader header, @NonNull IdToken.IdTokenPayload payload, @NonNull final PrivateKey privateKey
    ) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, JSONException {
        final JSONObject headerJs = header.toJson();
        final JSONObject payloadJs = payload.toJson();

        final String signMustContent = Base64Utils.encodeStringUrlSafe(headerJs.toString())
            + "." +
            Base64Utils.encodeStringUrlSafe(payloadJs.toString())
            ;
        byte[] signature = SignatureUtils.sign("SHA256withRSA", privateKey, signMustContent.getBytes());
        String signatureEncoded = Base64Utils.encodeUrlSafeBytesToString(signature);
        return IdToken.newBuilder().setHeader(header).setPayload(payload).build(signatureEncoded);
    }

    /**
     * kid is null, so toJson omits it, and IdTokenValidator.validateHeader reports a kid error for
     * such a header.
     */
    @NonNull
    public IdToken.JwtHeader createDefaultHeader() throws JSONException {
        return createHeader(null);
    }

    @NonNull
    public IdToken.JwtHeader createHeader(@Nullable String kid) throws JSONException {
        return IdToken.JwtHeader.newBuilder()
            .setAlg("RS256")
            .setKid(kid)
            .setTyp("JWT")
            .build()
            ;
    }

    /**
     * sub is the key thumbprint and sub_jwk the key itself, so the token carries its own
     * verification key. With iat = 1000000, the 30-minute window gives exp = 1001800. acr,
     * auth_time and the login and display-name claims stay unset.
     */
    @NonNull
    public IdToken.IdTokenPayload createPayload(
        @NonNull RSAPublicKey selfPublicKey,
        @Nullable List<String> amr,
        @NonNull String clientId,
        @NonNull String issuerId,
        @NonNull String nonce
    ) throws JSONException {
        String sub = jwkConverter.thumbprintOf(selfPublicKey);
        JsonWebKey subJwk = jwkConverter.toJwk(selfPublicKey);

        final long currentUnixTime = System.currentTimeMillis() / 1000;
        // Build.FINGERPRINT identifies the device build and goes into the r_terminfo claim.
        final String terminfo = Build.FINGERPRINT;

        final IdToken.IdTokenPayload payload = IdToken.IdTokenPayload.newBuilder()
            .addAmr(amr)
            .setAud(clientId)
            .setExp(currentUnixTime + (30*60)) // +30分
            .setIat(currentUnixTime)
            .setIss(issuerId)
            .setNonce(nonce)
            .setSub(sub)
            .setSubJwk(subJwk)
            .setTerminfo(terminfo)
            .build()
            ;
        return payload;
    }

}
