package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in member's mail address, nickname, stage and points (mailaddress.do, read into
 * auth/json/model/MailAddress by MailAddressClient), for the token the sign-in stand-in handed
 * out; any other token is refused with 401.
 */
final class AdsMemberMail {

    private AdsMemberMail() {
    }

    static void register(StubServer server) {
        server.route("/ji/api/oauth/0/3/0/mailaddress.do", r -> mailAddress(server, r));
    }

    @SuppressWarnings("unchecked")
    static StubServer.Answer mailAddress(StubServer server, StubServer.Request r) {
        Map<String, Object> m = (Map<String, Object>) server.data.obj("member").get("member");
        if (server.auth.memberFor(r.param("token")) == null) {
            return StubServer.Answer.text(401, "application/json; charset=UTF-8", Json.write(Map.of("error", "invalid_token")));
        }
        String mail = Data.str(m, "mail");
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("totalCommonGetPoint", String.valueOf(Data.num(m, "points")));
        point.put("limitedPointList", new ArrayList<>());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("nickName", Data.str(m, "nickname"));
        out.put("emailId", mail.substring(0, mail.indexOf('@')));
        out.put("emailDomain", mail.substring(mail.indexOf('@') + 1));
        out.put("point", point);
        out.put("memberStageName", Data.str(m, "stage"));
        return StubServer.Answer.json(out);
    }
}
