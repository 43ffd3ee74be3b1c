package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A hotel's discount coupons (the "coupons" of data/hotels.json) for the signed-in member: their
 * detail (Rst0314, ids comma-joined in discountCouponIds) and acquiring them (Rst0313, JSON body);
 * what the member acquired is kept in memory for this run. The token comes in X-Oauth-Access-Token.
 */
final class JobsdCoupons {

    private final StubServer server;
    private final Set<String> acquired = ConcurrentHashMap.newKeySet();

    private JobsdCoupons(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        JobsdCoupons coupons = new JobsdCoupons(server);
        server.route("/rs/rsp0300/Rst0314Action.do", coupons::detail);
        server.route("/rs/rsp0300/Rst0313Action.do", coupons::acquire);
    }

    private Map<String, Object> coupon(String id) {
        for (Map<String, Object> hotel : server.data.list("hotels", "hotels")) {
            for (Map<String, Object> c : Data.list(hotel, "coupons")) {
                if (Data.str(c, "id").equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private StubServer.Answer detail(StubServer.Request r) {
        String capId = server.auth.memberFor(r.header("X-Oauth-Access-Token"));
        List<Object> found = new ArrayList<>();
        for (String id : String.valueOf(r.param("discountCouponIds")).split(",")) {
            Map<String, Object> c = coupon(id.trim());
            if (c == null) {
                continue;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("discountCouponId", Data.str(c, "id"));
            out.put("discountCouponName", Data.str(c, "name"));
            out.put("getStrDate", Data.str(c, "from").replace('-', '/') + " 00:00");
            out.put("getEndDate", Data.str(c, "to").replace('-', '/') + " 23:59");
            out.put("stayStrDay", Data.str(c, "from").replace('-', '/'));
            out.put("stayEndDay", Data.str(c, "to").replace('-', '/'));
            out.put("minTotalPrice", String.valueOf(Data.num(c, "minPrice")));
            out.put("discountPrice", String.valueOf(Data.num(c, "discount")));
            out.put("gotDiscountCouponFlg", capId != null && acquired.contains(capId + "/" + Data.str(c, "id")) ? "1" : "0");
            found.add(out);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultStatus", found.isEmpty() ? 400 : 200);
        answer.put("discountCoupons", found);
        answer.put("errors", found.isEmpty()
                ? List.of(Map.of("code", "W_MRS0006", "message", "no such coupon")) : List.of());
        return StubServer.Answer.json(answer);
    }

    @SuppressWarnings("unchecked")
    private StubServer.Answer acquire(StubServer.Request r) {
        String capId = server.auth.memberFor(r.header("X-Oauth-Access-Token"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (capId == null) {
            answer.put("resultStatus", 401);
            answer.put("errors", List.of(Map.of("code", "invalid_token", "message", "sign in first")));
            return StubServer.Answer.json(answer);
        }
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> want : Data.list(body, "discountCoupons")) {
            String id = Data.str(want, "discountCouponId");
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("discountCouponId", id);
            if (coupon(id) == null) {
                res.put("resultStatus", 400);
                res.put("code", "W_MRS0046");
                res.put("message", "no such coupon");
            } else if (!acquired.add(capId + "/" + id)) {
                res.put("resultStatus", 400);
                res.put("code", "W_MRS0053");
                res.put("message", "already acquired");
            } else {
                res.put("resultStatus", 200);
            }
            results.add(res);
        }
        answer.put("resultStatus", 200);
        answer.put("results", results);
        answer.put("errors", List.of());
        return StubServer.Answer.json(answer);
    }
}
