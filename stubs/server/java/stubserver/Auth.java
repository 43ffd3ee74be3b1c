package stubserver;

import java.nio.charset.StandardCharsets;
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
 */
final class Auth {

    /** Passwords shorter than this are refused with SHORT_PASSWORD (the stand-in's own rule). */
    private static final int MIN_PASSWORD = 8;

    private final Data data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private Auth(Data data) {
        this.data = data;
    }

    static Auth register(StubServer server) {
        Auth auth = new Auth(server.data);
        server.route("/ji/api/jia4002.do", auth::token);
        server.route("/ji/api/oauth/0/3/0/memberinfo.do", auth::memberInfo);
        server.route("/ji/api/xauth/logout.do", auth::logout);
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
