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
 * Also a hotel's coupon list (Rst0310, yadNo paged by start/count), the stay dates a coupon covers
 * (Rst0311, months yyyyMM) and its target plans (Rst0312: the hotel's plans whose price reaches the
 * coupon's minimum).
 */
final class DiscountCoupons {

    private final StubServer server;
    private final Set<String> acquired = ConcurrentHashMap.newKeySet();

    private DiscountCoupons(StubServer server) {
        this.server = server;
    }

    static DiscountCoupons register(StubServer server) {
        DiscountCoupons coupons = new DiscountCoupons(server);
        server.route("/rs/rsp0300/Rst0314Action.do", coupons::detail);
        server.route("/rs/rsp0300/Rst0313Action.do", coupons::acquire);
        server.route("/rs/rsp0300/Rst0310Action.do", coupons::list);
        server.route("/rs/rsp0300/Rst0311Action.do", coupons::calendar);
        server.route("/rs/rsp0300/Rst0312Action.do", coupons::targetPlans);
        return coupons;
    }

    /** Whether the member has acquired the coupon (the booking offers only those). */
    boolean got(String capId, String couponId) {
        return capId != null && acquired.contains(capId + "/" + couponId);
    }

    private Map<String, Object> hotelOf(String couponId) {
        for (Map<String, Object> hotel : server.data.list("hotels", "hotels")) {
            for (Map<String, Object> c : Data.list(hotel, "coupons")) {
                if (Data.str(c, "id").equals(couponId)) {
                    return hotel;
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> targetPlansOf(Map<String, Object> hotel, Map<String, Object> c) {
        List<Map<String, Object>> plans = new ArrayList<>();
        for (Map<String, Object> p : Data.list(hotel, "plans")) {
            if (Data.num(p, "price") >= Data.num(c, "minPrice")) {
                plans.add(p);
            }
        }
        return plans;
    }

    private StubServer.Answer list(StubServer.Request r) {
        String capId = server.auth.memberFor(r.header("X-Oauth-Access-Token"));
        Map<String, Object> hotel = server.data.find("hotels", "hotels", "id", r.param("yadNo"));
        List<Map<String, Object>> all = hotel == null ? List.of() : Data.list(hotel, "coupons");
        int start = Math.min(Math.max(r.intParam("start", 1), 1) - 1, all.size());
        int end = Math.min(start + Math.max(r.intParam("count", 10), 0), all.size());
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : all.subList(start, end)) {
            Map<String, Object> out = new LinkedHashMap<>();
            String from = Data.str(c, "from").replace('-', '/');
            String to = Data.str(c, "to").replace('-', '/');
            out.put("discountCouponId", Data.str(c, "id"));
            out.put("discountCouponName", Data.str(c, "name"));
            out.put("discountCouponStatus", "01");
            out.put("discountCouponType", "0");
            // Its payment condition, from its "settle": "2" paid by card only, "0" at the hotel only.
            out.put("cardSettleKbn", BookingPlan.cardOnly(c) ? "2" : "0");
            out.put("allPlanApplyFlg", targetPlansOf(hotel, c).size() == Data.list(hotel, "plans").size());
            out.put("discountPrice", Data.num(c, "discount"));
            out.put("minTotalPrice", Data.num(c, "minPrice"));
            out.put("maxUseCount", Data.num(c, "maxUse"));
            out.put("getStrDateTime", from + " 00:00");
            out.put("getEndDateTime", to + " 23:59");
            out.put("rsvStrDateTime", from + " 00:00");
            out.put("rsvEndDateTime", to + " 23:59");
            out.put("stayStartDate", from);
            out.put("tayEndDate", to);
            out.put("gotDiscountCouponFlg", got(capId, Data.str(c, "id")));
            found.add(out);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultStatus", hotel == null ? 400 : 200);
        answer.put("totalCount", all.size());
        answer.put("couponInfoList", found);
        answer.put("errors", hotel == null
                ? List.of(Map.of("code", "W_MRS0006", "message", "no such hotel")) : List.of());
        return StubServer.Answer.json(answer);
    }

    private StubServer.Answer calendar(StubServer.Request r) {
        Map<String, Object> c = coupon(String.valueOf(r.param("discountCouponId")));
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Object> days = new ArrayList<>();
        java.time.format.DateTimeFormatter month = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");
        if (c != null && r.param("stayStartDate") != null && r.param("stayEndDate") != null) {
            java.time.LocalDate from = java.time.LocalDate.parse(Data.str(c, "from"));
            java.time.LocalDate to = java.time.LocalDate.parse(Data.str(c, "to"));
            java.time.LocalDate last = java.time.LocalDate.parse(r.param("stayEndDate") + "01", month)
                    .plusMonths(1).minusDays(1);
            for (java.time.LocalDate d = java.time.LocalDate.parse(r.param("stayStartDate") + "01", month);
                    !d.isAfter(last); d = d.plusDays(1)) {
                days.add(Map.of("stayDate", d.toString().replace('-', '/'),
                        "canUseFlg", !d.isBefore(from) && !d.isAfter(to)));
            }
        }
        answer.put("resultStatus", c == null ? 400 : 200);
        answer.put("stayDateInfoList", days);
        answer.put("errors", c == null ? List.of(Map.of("code", "MRS0006", "message", "no such coupon")) : List.of());
        return StubServer.Answer.json(answer);
    }

    private StubServer.Answer targetPlans(StubServer.Request r) {
        String id = String.valueOf(r.param("discountCouponId"));
        Map<String, Object> c = coupon(id);
        List<Object> plans = new ArrayList<>();
        if (c != null) {
            for (Map<String, Object> p : targetPlansOf(hotelOf(id), c)) {
                plans.add(Map.of("planName", Data.str(p, "name")));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultStatus", c == null ? 400 : 200);
        answer.put("planInfoList", plans);
        answer.put("errors", c == null ? List.of(Map.of("code", "W_MRS0006", "message", "no such coupon")) : List.of());
        return StubServer.Answer.json(answer);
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
            out.put("getStrDate", Data.str(c, "from"));
            out.put("getEndDate", Data.str(c, "to"));
            out.put("stayStrDay", Data.str(c, "from"));
            out.put("stayEndDay", Data.str(c, "to"));
            out.put("rsvStrDateTime", Data.str(c, "from").replace('-', '/') + " 00:00");
            out.put("rsvEndDateTime", Data.str(c, "to").replace('-', '/') + " 23:59");
            out.put("minTotalPrice", String.valueOf(Data.num(c, "minPrice")));
            out.put("discountPrice", String.valueOf(Data.num(c, "discount")));
            out.put("maxUseCount", Data.num(c, "maxUse"));
            out.put("gotDiscountCouponFlg", got(capId, Data.str(c, "id")) ? "1" : "0");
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
