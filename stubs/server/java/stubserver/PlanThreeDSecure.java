package stubserver;

import java.util.Map;

/**
 * The 3-D Secure check PlanDetailActivity makes before booking a card-paid plan
 * (uwa4000/is3DSecure.do, read by nba/auth/ThreeDSecureHandler): Result is the signed-in member's
 * "threeDSecure" of data/member.json ("1": the card needs 3-D Secure, so the app books on the web;
 * else it books in the app). Refused without a valid token.
 */
final class PlanThreeDSecure {

    private PlanThreeDSecure() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa4000/is3DSecure.do", r -> {
            if (server.auth.memberFor(r.param("access_token")) == null) {
                return Auth.xmlError("invalid_token", "the access token is not valid");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
            return StubServer.Answer.xml(200, new Xml("Results").el("Result", Data.str(member, "threeDSecure")));
        });
    }
}
