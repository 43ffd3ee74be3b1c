package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the sign-in service: no real authentication. Any authorization code is exchanged
 * for a fresh access token of the data set's one member (data/member.json), and so is that
 * member's login id and password (the legacy x_auth login); the token is kept in memory, member
 * info answers only for tokens handed out by this run and not logged out since.
 * The OIDC sign-in front and API of account sharing: the login page signs the member in at once and
 * links back to the client's redirect URI with a code; the code's exchange (PKCE, S256) answers an
 * ID token for the client, with the page's nonce, signed (RS256) by this run's key, which
 * /oidc/certs publishes.
 */
final class Auth {

    /** Passwords shorter than this are refused with SHORT_PASSWORD (the stand-in's own rule). */
    private static final int MIN_PASSWORD = 8;

    /** The issuer the app checks an ID token for (AddAccountPresenter.verifyIdToken). */
    private static final String ISSUER = "https://point.example/";

    private final Data data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The login page's codes: each one's authorization request (client, nonce, challenge). */
    private final Map<String, StubServer.Request> codes = new ConcurrentHashMap<>();
    private final KeyPair signingKey;
    private final String keyId = "stub-" + UUID.randomUUID();

    private Auth(Data data) {
        this.data = data;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signingKey = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static Auth register(StubServer server) {
        Auth auth = new Auth(server.data);
        server.route("/ji/api/jia4002.do", auth::token);
        server.route("/ji/api/oauth/0/3/0/memberinfo.do", auth::memberInfo);
        server.route("/ji/api/xauth/logout.do", auth::logout);
        server.route("/member/OIDCLogin/", auth::oidcLogin);
        server.route("/api/gate/oidc/androidOIDCAccessTokenReq/", auth::oidcToken);
        server.route("/oidc/certs", auth::oidcCerts);
        return auth;
    }

    /** The member's capId for a token this run handed out, or null. */
    String memberFor(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * Code exchange (nba/auth/infrastructure AccessTokenRepositoryImpl): code and code_challenge;
     * or, without a code, login with member id and password (nba/auth LoginTask). Both send
     * x_auth_mode=client_auth.
     */
    private StubServer.Answer token(StubServer.Request r) {
        if (r.param("code") == null && r.param("x_auth_username") != null) {
            return login(r);
        }
        if (r.param("code") == null || r.param("code_challenge") == null) {
            return error(400, "invalid_request");
        }
        String capId = Data.str(member(), "capId");
        String token = newToken(capId);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Json.write(Map.of("sub", capId, "iat", System.currentTimeMillis() / 1000))
                .getBytes(StandardCharsets.UTF_8)) + ".";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", token);
        out.put("id_token", idToken);
        return StubServer.Answer.json(out);
    }

    /** The login page: the member is signed in at once; its link goes back to redirect_uri with a code and the state. */
    private StubServer.Answer oidcLogin(StubServer.Request r) {
        String redirect = r.param("redirect_uri");
        if (redirect == null || r.param("client_id") == null) {
            return error(400, "invalid_request");
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, r);
        String back = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (r.param("state") == null ? "" : "&state=" + java.net.URLEncoder.encode(r.param("state"), StandardCharsets.UTF_8));
        return StubServer.Answer.text(200, "text/html; charset=UTF-8",
                "<html><body><a id=\"login\" href=\"" + back.replace("&", "&amp;") + "\">ログイン</a></body></html>");
    }

    /**
     * The code exchange of account sharing: a code of the login page, its client and redirect URI,
     * and the verifier of its challenge; answers the member's tokens and an ID token for the client.
     */
    private StubServer.Answer oidcToken(StubServer.Request r) throws Exception {
        StubServer.Request login = r.param("code") == null ? null : codes.remove(r.param("code"));
        String verifier = r.param("code_verifier");
        if (login == null || verifier == null || !"authorization_code".equals(r.param("grant_type"))
                || !login.param("client_id").equals(r.param("client_id"))
                || !login.param("redirect_uri").equals(r.param("redirect_uri"))
                || !b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)))
                        .equals(login.param("code_challenge"))) {
            return error(400, "invalid_grant");
        }
        Map<String, Object> m = member();
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", ISSUER);
        claims.put("sub", Data.str(m, "capId"));
        claims.put("aud", r.param("client_id"));
        claims.put("nonce", login.param("nonce"));
        claims.put("iat", now);
        claims.put("exp", now + 600);
        claims.put("r_user_display_name", Data.str(m, "mail"));
        claims.put("r_login_hint", Data.str(m, "loginId"));
        String signed = b64(Json.write(Map.of("alg", "RS256", "kid", keyId, "typ", "JWT")).getBytes(StandardCharsets.UTF_8))
                + "." + b64(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(signingKey.getPrivate());
        rsa.update(signed.getBytes(StandardCharsets.US_ASCII));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("access_token", newToken(Data.str(m, "capId")));
        out.put("token_type", "Bearer");
        out.put("expires_in", 3600);
        out.put("refresh_token", "stub-" + UUID.randomUUID());
        out.put("scope", "openid");
        out.put("auto_login", "0");
        out.put("new_regist_flg", "0");
        out.put("id_token", signed + "." + b64(rsa.sign()));
        return StubServer.Answer.json(out);
    }

    /** The key that signs the ID tokens, as a JWK set. */
    private StubServer.Answer oidcCerts(StubServer.Request r) {
        RSAPublicKey key = (RSAPublicKey) signingKey.getPublic();
        return StubServer.Answer.json(Map.of("keys", java.util.List.of(Map.of("kty", "RSA", "kid", keyId, "use", "sig", "alg", "RS256",
                "n", b64(unsigned(key.getModulus())), "e", b64(unsigned(key.getPublicExponent()))))));
    }

    private static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The error codes are those LoginActivity tells apart. */
    private StubServer.Answer login(StubServer.Request r) {
        if (r.param("client_id") == null || r.param("client_secret") == null) {
            return error(401, "invalid_client");
        }
        String password = r.param("x_auth_password");
        if (password == null || password.length() < MIN_PASSWORD) {
            return error(400, "SHORT_PASSWORD");
        }
        Map<String, Object> m = member();
        if (!Data.str(m, "loginId").equals(r.param("x_auth_username")) || !Data.str(m, "password").equals(password)) {
            return error(400, "invalid_grant");
        }
        return StubServer.Answer.json(Map.of("access_token", newToken(Data.str(m, "capId"))));
    }

    /** Log-out (nba/auth LogoutHandler): the form's token stops working; an unknown one is an Error. */
    private StubServer.Answer logout(StubServer.Request r) {
        String token = r.param("access_token");
        if (token == null || tokens.remove(token) == null) {
            return xmlError("invalid_token", "the access token is not valid");
        }
        return StubServer.Answer.xml(200, new Xml("Results").el("Result", "OK"));
    }

    /** The XML error the member APIs answer: Error with Code and Message. */
    static StubServer.Answer xmlError(String code, String message) {
        return StubServer.Answer.xml(401, new Xml("Results").open("Error").el("Code", code).el("Message", message));
    }

    private String newToken(String capId) {
        String token = "stub-" + UUID.randomUUID();
        tokens.put(token, capId);
        return token;
    }

    /** Member info for the form's token (MemberInfoRepositoryImpl). */
    private StubServer.Answer memberInfo(StubServer.Request r) {
        String capId = memberFor(r.param("token"));
        if (capId == null) {
            return error(401, "invalid_token");
        }
        String mail = Data.str(member(), "mail");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("capMemberId", capId);
        out.put("emailId", mail.substring(0, mail.indexOf('@')));
        out.put("emailDomain", mail.substring(mail.indexOf('@') + 1));
        BookingMember.describe(data, member(), out);
        return StubServer.Answer.json(out);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> member() {
        return (Map<String, Object>) data.obj("member").get("member");
    }

    private static StubServer.Answer error(int status, String error) {
        return StubServer.Answer.text(status, "application/json; charset=UTF-8", Json.write(Map.of("error", error)));
    }
}
