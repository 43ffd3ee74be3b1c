package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reservation input's check before the confirm screen (app_reservation/score_info): for the
 * signed-in member, the member's stage and the score the asked fee earns (one a thousand yen, at
 * the rate 1.0 the reservation list shows); without a sign-in, E10004 as the other member calls.
 */
final class RentacarScore {

    private RentacarScore() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/app_reservation/score_info/", r -> score(server, r));
    }

    @SuppressWarnings("unchecked")
    private static StubServer.Answer score(StubServer server, StubServer.Request r) {
        String auth = r.header("Authorization");
        String capId = server.auth.memberFor(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
        Map<String, Object> response = new LinkedHashMap<>();
        if (capId == null) {
            response.put("results", List.of(Map.of("status", "E10004", "message", "login required")));
            return StubServer.Answer.json(Map.of("response", response));
        }
        Map<String, Object> req = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        Map<String, Object> jsm = new LinkedHashMap<>();
        jsm.put("stage_name", member.get("stage"));
        response.put("results", List.of(Map.of("status", "N21000", "message", "")));
        response.put("jsm_info", jsm);
        response.put("score_rate", "1.0");
        response.put("add_score", Data.num(req, "closed_fee") / 1000);
        return StubServer.Answer.json(Map.of("response", response));
    }
}
