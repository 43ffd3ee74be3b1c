/*
 * Models an ID token as a JWT made of a header, a payload and a signature, each built through its
 * own builder. JwtHeader and IdTokenPayload copy every value out of their builder at construction
 * and then fix an encoded string. That string is either text handed in by the caller or the
 * Base64url form of their own toJson output. IdToken.IdTokenBuilder joins a header and a payload
 * with a signature string, and refuses to build when any of the three is missing. serialize
 * re-renders header and payload from their fields, not from encoded, and joins them with the
 * signature using dots.
 */
package jwt;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.util2.Base64Utils;

import oidc.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID Token（ヘッダー・ペイロード・署名）
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class IdToken {

    @NonNull
    public static IdTokenBuilder newBuilder() {
        return new IdTokenBuilder();
    }

    /**
     * Set only from an IdTokenBuilder. The builder's build rejects a null header, a null payload
     * or an empty signature, but the public constructor at the end of this class does not check.
     */
    @NonNull public final JwtHeader header;
    @NonNull public final IdTokenPayload payload;
    /**
     * Kept exactly as given and appended to the serialize output without any encoding, so it must
     * already be in its final text form, e.g. the Base64url string IdTokenCodec.sign produces.
     */
    @NonNull public final String signature;

    /**
     * Builds the compact form header.payload.signature by Base64url-encoding the toJson text of
     * each part, so the result follows the current field values rather than the encoded strings; a
     * JSONException from either toJson propagates.
     */
    @NonNull
    public String serialize() throws JSONException {
        String encodedHeader = header.toJson().toString();
        String encodedPayload = payload.toJson().toString();
        String TAG = "JWT.toIdToken";
        Logger.logVerbose(TAG, "headerStr = " + encodedHeader);
        Logger.logVerbose(TAG, "payload = " + encodedPayload);

        return Base64Utils.encodeStringUrlSafe(encodedHeader) + "." +
                Base64Utils.encodeStringUrlSafe(encodedPayload) + "." +
                signature;
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString())
                .append(" [ Header:").append(header.toString())
                .append(" , Payload:").append(payload.toString())
                .append("]")
                .toString();
    }

    /**
     * Mutable collector for the two parts; the same builder can be reused, and each build call
     * makes a new IdToken from whatever header and payload are set at that moment.
     */
    public static class IdTokenBuilder {
        private JwtHeader header;
        private IdTokenPayload payload;

        /**
         * Static accessors let the IdToken constructor read the private fields; they return the
         * current values, which are still null if a setter was never called.
         */
        public static JwtHeader getHeader(IdTokenBuilder builder) {
            return builder.header;
        }

        public static IdTokenPayload getPayload(IdTokenBuilder builder) {
            return builder.payload;
        }

        @NonNull
        public IdToken build(@NonNull String signature) {
            // TextUtils.isEmpty treats both null and "" as empty, so an empty signature string is
            // rejected just like a missing one; IdTokenCodec.parse catches this exception and
            // returns null.
            if (header == null || payload == null || TextUtils.isEmpty(signature)) {
                throw new IllegalArgumentException("invalid header or payload or signature for create ID Token.");
            }
            return new IdToken(this, signature);
        }

        @NonNull
        public IdTokenBuilder setHeader(@NonNull JwtHeader header) {
            this.header = header;
            return this;
        }

        @NonNull
        public IdTokenBuilder setPayload(@NonNull IdTokenPayload payload) {
            this.payload = payload;
            return this;
        }

    }

    /**
     * JOSE header with the three members alg, kid and typ; any of them may be null, and a null
     * member is left out of toJson.
     */
    public static class JwtHeader {
        /**
         * Holds the header values until build or buildFrom copies them into a JwtHeader; every
         * setter accepts null.
         */
        public static class HeaderBuilder {
            private String alg;
            private String kid;
            private String typ;

            public static String getAlg(HeaderBuilder builder) {
                return builder.alg;
            }

            public static String getKid(HeaderBuilder builder) {
                return builder.kid;
            }

            public static String getTyp(HeaderBuilder builder) {
                return builder.typ;
            }

            @NonNull
            public JwtHeader build() throws JSONException {
                return new JwtHeader(this);
            }

            @NonNull
            public JwtHeader buildFrom(@Nullable String encodedHeader) throws JSONException {
                return new JwtHeader(this, encodedHeader);
            }

            @NonNull
            public HeaderBuilder setAlg(String alg) {
                this.alg = alg;
                return this;
            }

            @NonNull
            public HeaderBuilder setKid(String kid) {
                this.kid = kid;
                return this;
            }

            @NonNull
            public HeaderBuilder setTyp(String typ) {
                this.typ = typ;
                return this;
            }
        }

        @NonNull
        public static HeaderBuilder newBuilder() {
            return new HeaderBuilder();
        }

        public final String alg;
        public final String kid;
        public final String typ;

        /**
         * Base64url text of toJson when built with build(), or the exact string given to
         * buildFrom; IdTokenCodec.parse passes the decoded header JSON here, so for parsed tokens
         * this holds JSON text, not Base64url.
         */
        @NonNull
        public final String encoded;

        /**
         * The constant names are used verbatim as JSON member names, so renaming a constant
         * changes the serialized form.
         */
        public enum HeaderField {
            alg, kid, typ
        }

        /**
         * putOpt skips null values but keeps empty strings, so a parsed header whose missing
         * member optString turned into "" still writes that member as "".
         */
        @NonNull
        public JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .putOpt(HeaderField.alg.name(), alg)
                    .putOpt(HeaderField.kid.name(), kid)
                    .putOpt(HeaderField.typ.name(), typ)
                    ;
        }

        @Override
        public String toString() {
            return new StringBuilder(super.toString())
                    .append(" [").append(HeaderField.alg.name()).append(":").append(alg).append(", ")
                    .append(HeaderField.kid.name()).append(":").append(kid).append(", ")
                    .append(HeaderField.typ.name()).append(":").append(typ)
                    .toString();
        }

        public JwtHeader(@NonNull JwtHeader.HeaderBuilder headerBuilder) throws JSONException {
            this(headerBuilder, null);
        }

        /**
         * The three fields are assigned before encoded is computed because toJson reads them;
         * computing encoded first would render null values.
         */
        public JwtHeader(@NonNull JwtHeader.HeaderBuilder headerBuilder, @Nullable String actualEncoded) throws JSONException {
            this.alg = HeaderBuilder.getAlg(headerBuilder);
            this.kid = HeaderBuilder.getKid(headerBuilder);
            this.typ = HeaderBuilder.getTyp(headerBuilder);

            // An empty string counts as absent here, so buildFrom("") gives the same result as
            // build().
            if (TextUtils.isEmpty(actualEncoded)) {
                encoded = Base64Utils.encodeStringUrlSafe(toJson().toString());
            } else {
                encoded = actualEncoded;
            }
        }
    }

    /**
     * Claim set of the ID token; string claims may be null, the three time claims use -1 for
     * unset, and amr is never null.
     */
    public static class IdTokenPayload {
        /**
         * Collects claims before build or buildFrom; amr is a public list that starts empty, and
         * the time fields start at -1, which toJson treats as unset.
         */
        public static class PayloadBuilder {
            private String acr;
            @NonNull public List<String> amr = new ArrayList<>();
            private String aud;
            private long authTime = -1L;
            private long exp = -1L;
            private long iat = -1L;
            private String iss;
            private String nonce;
            private String loginHint;
            private String terminfo;
            private String userDisplayName;
            private String sub;
            private JsonWebKey subJwk;

            public static String getAcr(PayloadBuilder builder) {
                return builder.acr;
            }

            /**
             * Returns the raw List type; the IdTokenPayload constructor copies its elements into
             * its own list.
             */
            public static List getAmr(PayloadBuilder builder) {
                return builder.amr;
            }

            public static String getAud(PayloadBuilder builder) {
                return builder.aud;
            }

            public static long getAuthTime(PayloadBuilder builder) {
                return builder.authTime;
            }

            public static long getExp(PayloadBuilder builder) {
                return builder.exp;
            }

            public static long getIat(PayloadBuilder builder) {
                return builder.iat;
            }

            public static String getIss(PayloadBuilder builder) {
                return builder.iss;
            }

            public static String getNonce(PayloadBuilder builder) {
                return builder.nonce;
            }

            public static String getLoginHint(PayloadBuilder builder) {
                return builder.loginHint;
            }

            public static String getTerminfo(PayloadBuilder builder) {
                return builder.terminfo;
            }

            public static String getUserDisplayName(PayloadBuilder builder) {
                return builder.userDisplayName;
            }

            public static String getSub(PayloadBuilder builder) {
                return builder.sub;
            }

            public static JsonWebKey getSubJwk(PayloadBuilder builder) {
                return builder.subJwk;
            }

            @NonNull
            public PayloadBuilder setSub(String sub) {
                this.sub = sub;
                return this;
            }

            @NonNull
            public PayloadBuilder setSubJwk(JsonWebKey subJwk) {
                this.subJwk = subJwk;
                return this;
            }

            @NonNull
            public IdTokenPayload build() throws JSONException {
                return new IdTokenPayload(this);
            }

            @NonNull
            public IdTokenPayload buildFrom(@Nullable String encodedPayload) throws JSONException {
                return new IdTokenPayload(this, encodedPayload);
            }

            @NonNull
            public PayloadBuilder setAcr(String acr) {
                this.acr = acr;
                return this;
            }

            /**
             * Appends rather than replaces, so repeated calls accumulate and duplicates are kept;
             * a null list is ignored, so addAmr(null) leaves amr unchanged.
             */
            @NonNull
            public PayloadBuilder addAmr(List<String> amr) {
                if (amr != null) {
                    this.amr.addAll(amr);
                }
                return this;
            }

            @NonNull
            public PayloadBuilder setAud(String aud) {
                this.aud = aud;
                return this;
            }

            @NonNull
            public PayloadBuilder setAuthTime(long authTime) {
                this.authTime = authTime;
                return this;
            }

            @NonNull
            public PayloadBuilder setExp(long exp) {
                this.exp = exp;
                return this;
            }

            @NonNull
            public PayloadBuilder setIat(long iat) {
                this.iat = iat;
                return this;
            }

            @NonNull
            public PayloadBuilder setIss(String iss) {
                this.iss = iss;
                return this;
            }

            @NonNull
            public PayloadBuilder setNonce(String nonce) {
                this.nonce = nonce;
                return this;
            }

            @NonNull
            public PayloadBuilder setLoginHint(String r_loginHint) {
                this.loginHint = r_loginHint;
                return this;
            }

            @NonNull
            public PayloadBuilder setTerminfo(String r_terminfo) {
                this.terminfo = r_terminfo;
                return this;
            }

            @NonNull
            public PayloadBuilder setUserDisplayName(String r_userDisplayName) {
                this.userDisplayName = r_userDisplayName;
                return this;
            }
        }

        @NonNull
        public static PayloadBuilder newBuilder() {
            return new PayloadBuilder();
        }

        public final String acr;
        /**
         * A new list per instance, filled in the constructor with the builder's elements, so later
         * changes to the builder's amr list do not reach a built payload; the list itself stays
         * mutable.
         */
        @NonNull public final List<String> amr = new ArrayList<>();
        public final String aud;
        public final long authTime;
        public final long exp;
        public final long iat;
        public final String iss;
        public final String nonce;
        public final String loginHint;
        public final String terminfo;
        public final String userDisplayName;
        public final String sub;
        public final JsonWebKey subJwk;

        /**
         * Same rule as JwtHeader.encoded: Base64url of toJson from build(), or the caller's text
         * from buildFrom, which IdTokenCodec.parse fills with the decoded payload JSON.
         */
        @NonNull
        public final String encoded;

        /**
         * Constant names are the JSON member names; loginHint, terminfo and userDisplayName are
         * written under the r_-prefixed names, and sub_jwk holds subJwk.
         */
        public enum PayloadField {
            acr, amr, aud, auth_time, exp, iat, iss, nonce, r_login_hint, r_terminfo, r_user_display_name, sub, sub_jwk
        }

        /**
         * Null strings are skipped by putOpt, amr is written only when non-empty, and each time
         * claim only when above -1; for example exp = 1800 is written, exp = -1 is not, and exp =
         * 0 is written as 0.
         */
        @NonNull
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.putOpt(PayloadField.acr.name(), acr);
            if (amr.size() > 0) {
                JSONArray amrArray = new JSONArray(amr);
                json.putOpt(PayloadField.amr.name(), amrArray);
            }
            json.putOpt(PayloadField.aud.name(), aud);
            if (authTime > -1) json.putOpt(PayloadField.auth_time.name(), authTime);
            if (exp > -1) json.putOpt(PayloadField.exp.name(), exp);
            if (iat > -1) json.putOpt(PayloadField.iat.name(), iat);
            json.putOpt(PayloadField.iss.name(), iss);
            json.putOpt(PayloadField.nonce.name(), nonce);
            json.putOpt(PayloadField.r_login_hint.name(), loginHint);
            json.putOpt(PayloadField.r_terminfo.name(), terminfo);
            json.putOpt(PayloadField.r_user_display_name.name(), userDisplayName);
            json.putOpt(PayloadField.sub.name(), sub);
            // subJwk is nested as its own JSON object, so a JSONException from JsonWebKey.toJson
            // propagates to the caller.
            if (subJwk != null) json.putOpt(PayloadField.sub_jwk.name(), subJwk.toJson());

            return json;
        }

        @Override
        public String toString() {
            return new StringBuilder(super.toString())
                    .append(" [")
                    .append(PayloadField.acr.name()).append(":").append(acr).append(", ")
                    .append(PayloadField.amr.name()).append(":").append(amr).append(", ")
                    .append(PayloadField.aud.name()).append(":").append(aud).append(", ")
                    .append(PayloadField.auth_time.name()).append(":").append(authTime).append(", ")
                    .append(PayloadField.exp.name()).append(":").append(exp).append(", ")
                    .append(PayloadField.iat.name()).append(":").append(iat).append(", ")
                    .append(PayloadField.iss.name()).append(":").append(iss).append(", ")
                    .append(PayloadField.nonce.name()).append(":").append(nonce).append(", ")
                    .append(PayloadField.r_login_hint.name()).append(":").append(loginHint).append(", ")
                    .append(PayloadField.r_terminfo.name()).append(":").append(terminfo).append(", ")
                    .append(PayloadField.r_user_display_name.name()).append(":").append(userDisplayName).append(", ")
                    .append(PayloadField.sub.name()).append(":").append(sub).append(", ")
                    .append(PayloadField.sub_jwk.name()).append(":").append(subJwk)
                    .append("]")
                    .toString();
        }

        public IdTokenPayload(@NonNull PayloadBuilder builder) throws JSONException {
            this(builder, null);
        }
        /**
         * Every field is copied before encoded is built, since toJson reads them; a null or empty
         * actualEncoded falls back to encoding toJson.
         */
        public IdTokenPayload(@NonNull PayloadBuilder builder, @Nullable String actualEncoded) throws JSONException {
            this.acr = PayloadBuilder.getAcr(builder);
            this.amr.addAll(PayloadBuilder.getAmr(builder));
            this.aud = PayloadBuilder.getAud(builder);
            this.authTime = PayloadBuilder.getAuthTime(builder);
            this.exp = PayloadBuilder.getExp(builder);
            this.iat = PayloadBuilder.getIat(builder);
            this.iss = PayloadBuilder.getIss(builder);
            this.nonce = PayloadBuilder.getNonce(builder);
            this.loginHint = PayloadBuilder.getLoginHint(builder);
            this.terminfo = PayloadBuilder.getTerminfo(builder);
            this.userDisplayName = PayloadBuilder.getUserDisplayName(builder);
            this.sub = PayloadBuilder.getSub(builder);
            this.subJwk = PayloadBuilder.getSubJwk(builder);

            if (TextUtils.isEmpty(actualEncoded)) {
                encoded = Base64Utils.encodeStringUrlSafe(toJson().toString());
            } else {
                encoded = actualEncoded;
            }
        }
    }

    /**
     * Public and unchecked: unlike IdTokenBuilder.build it accepts a null header or payload and an
     * empty signature.
     */
    public IdToken(@NonNull IdTokenBuilder builder, @NonNull String signature) {
        this.header = IdTokenBuilder.getHeader(builder);
        this.payload = IdTokenBuilder.getPayload(builder);
        this.signature = signature;
    }

}
