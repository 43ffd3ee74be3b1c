package stubserver;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A member's review of a past stay (uwa3000 kuchikomi/post, as app/xml/KuchikomiPostHandler reads
 * it): the signed-in member's reservation rsv_no must be a stay open for review (kuchikomiAvailable
 * 1); the review joins its hotel's reviews (ratings sent as 6 minus the level, 6 for "none") and the
 * stay is marked reviewed (2), so a second post is refused.
 */
final class DetailReviewPost {

    private static final String[][] RATINGS = {
        {"room", "room"}, {"bath", "bath"}, {"breakfast", "morning_dish"}, {"dinner", "dish"},
        {"service", "service"}, {"clean", "clean_image"},
    };

    private DetailReviewPost() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa3000/xauth/kuchikomi/post.do", r -> post(server, r));
    }

    private static StubServer.Answer post(StubServer server, StubServer.Request r) {
        if (server.auth.memberFor(r.param("access_token")) == null) {
            return Auth.xmlError("invalid_token", "the access token is not valid");
        }
        Map<String, Object> rsv = server.data.find("member", "reservations", "no", r.param("rsv_no"));
        if (rsv != null && Data.num(rsv, "kuchikomiAvailable") == 2) {
            return refuse("既に投稿済みです。");
        }
        if (rsv == null || !Boolean.TRUE.equals(rsv.get("stayed")) || Data.num(rsv, "kuchikomiAvailable") != 1) {
            return refuse("クチコミの投稿はできません。");
        }
        Map<String, Object> hotel = server.data.find("hotels", "hotels", "id", Data.str(rsv, "hotelId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        Map<String, Object> ratings = new LinkedHashMap<>();
        for (String[] rating : RATINGS) {
            ratings.put(rating[0], 6 - r.intParam(rating[1], 6));
        }
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("id", Data.str(rsv, "no"));
        review.put("rating", 6 - r.intParam("total", 6));
        review.put("title", r.param("original_title"));
        review.put("comment", r.param("original"));
        review.put("user", Data.str(member, "nickname"));
        review.put("date", LocalDate.now().toString());
        review.put("scene", r.param("use_scene"));
        review.put("ratings", ratings);
        Data.list(hotel, "reviews").add(review);
        rsv.put("kuchikomiAvailable", 2);
        return StubServer.Answer.xml(200, new Xml("Results").el("Result", "success"));
    }

    private static StubServer.Answer refuse(String message) {
        return StubServer.Answer.xml(400, new Xml("Results").open("Error").el("Code", "invalid_request").el("Message", message));
    }
}
