/*
 * Holds an RSA key in JWK form: Base64url strings for e and n, plus kty and the optional kid and
 * use. Instances come from JsonWebKeyBuilder, whose build returns null when e, kty or n is empty.
 * Its buildWith sets those three and builds without that check. toJson renders the members under
 * their JWK names.
 */
package jwt;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JWT の鍵情報（自分・相手）
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class JsonWebKey {
    @NonNull
    public static JsonWebKeyBuilder newBuilder() {
        return new JsonWebKeyBuilder();
    }

    /**
     * Base64url text of the public exponent; IdTokenValidator decodes it as an unsigned integer.
     */
    @NonNull
    public final String exponent;

    @Nullable
    public final String keyId;

    @NonNull
    public final String keyType;

    @NonNull
    public final String modulus;

    @Nullable
    public final String use;

    /**
     * Constant names are the JWK member names, used by toJson and by JwkConverter when reading.
     */
    public enum JwkField {
        e, kid, kty, n, use
    }

    /**
     * e, kty and n go through put, while kid and use go through putOpt, which leaves them out when
     * null; an empty string is still written.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
            .put(JwkField.e.name(), exponent)
            .putOpt(JwkField.kid.name(), keyId)
            .put(JwkField.kty.name(), keyType)
            .put(JwkField.n.name(), modulus)
            .putOpt(JwkField.use.name(), use)
            ;
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString())
            .append(" [").append(JwkField.e.name()).append(":").append(exponent).append(", ")
            .append(JwkField.kid.name()).append(":").append(keyId).append(", ")
            .append(JwkField.kty.name()).append(":").append(keyType).append(", ")
            .append(JwkField.n.name()).append(":").append(modulus).append(", ")
            .append(JwkField.use.name()).append(":").append(use).append("] ")
            .toString();
    }

    /**
     * Copies the builder's values without checks; validation lives only in
     * JsonWebKeyBuilder.build.
     */
    public JsonWebKey(@NonNull final JsonWebKeyBuilder builder) {
        this.exponent = builder.getExponent();
        this.keyId = builder.getKeyId();
        this.keyType = builder.getKeyType();
        this.modulus = builder.getModulus();
        this.use = builder.getUse();
    }

    public static class JsonWebKeyBuilder {

        @NonNull
        private String exponent;
        @Nullable
        private String keyId;
        @NonNull
        private String keyType;
        @NonNull
        private String modulus;
        @Nullable
        private String use;

        /**
         * Private, so builders come only from JsonWebKey.newBuilder.
         */
        private JsonWebKeyBuilder() {
            // private constructor, use the factory instead
        }

        public String getExponent() {
            return this.exponent;
        }

        public String getKeyId() {
            return this.keyId;
        }

        public String getKeyType() {
            return this.keyType;
        }

        public String getModulus() {
            return this.modulus;
        }

        /**
         * Private, yet reachable from the JsonWebKey constructor because a nested class's private
         * members are visible to its enclosing class.
         */
        private String getUse() {
            return this.use;
        }

        /**
         * TextUtils.isEmpty catches both null and "", so a key with any empty required member
         * yields null rather than an exception.
         */
        @Nullable
        public JsonWebKey build() {
            if (TextUtils.isEmpty(exponent) || TextUtils.isEmpty(keyType)
                    || TextUtils.isEmpty(modulus)) {
                return null;
            }
            return new JsonWebKey(this);
        }

        /**
         * Sets the three required values and builds directly, keeping any kid or use set earlier
         * on this builder; JwkConverter.thumbprint uses it on a fresh builder, so only e, kty and
         * n appear.
         */
        @NonNull
        public JsonWebKey buildWith(
            @NonNull final String exponent, @NonNull final String keyType, @NonNull final String modulus
        ) {
            this.exponent = exponent;
            this.keyType = keyType;
            this.modulus = modulus;
            return new JsonWebKey(this);
        }

        @NonNull
        public JsonWebKeyBuilder setExponent(@NonNull String exponent) {
            this.exponent = exponent;
            return this;
        }

        @NonNull
        public JsonWebKeyBuilder setKeyId(@Nullable String keyId) {
            this.keyId = keyId;
            return this;
        }

        @NonNull
        public JsonWebKeyBuilder setKeyType(@NonNull String keyType) {
            this.keyType = keyType;
            return this;
        }

        @NonNull
        public JsonWebKeyBuilder setModulus(@NonNull String modulus) {
            this.modulus = modulus;
            return this;
        }

        @NonNull
        public JsonWebKeyBuilder setUse(@Nullable String use) {
            this.use = use;
            return this;
        }

    }

}
