package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rent-a-car discount coupons from rentacar-coupons.json: the signed-in member's coupon list
 * (coupon_list: every coupon by category, status 1 once the member holds it, else 0) and getting
 * a coupon (coupon_get: id one coupon's id, or "all" for every coupon the member does not hold yet;
 * answers the coupons got). Without a member both answer E10004 (login required).
 */
final class RentacarCoupons {

    private final StubServer server;
    /** The coupons each member holds, by member id. */
    private final Map<String, Set<Long>> held = new HashMap<>();

    private RentacarCoupons(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        RentacarCoupons coupons = new RentacarCoupons(server);
        server.route("/rentacar/api/coupons/coupon_list/", coupons::list);
        server.route("/rentacar/api/coupons/coupon_get/", coupons::get);
    }

    private String member(StubServer.Request r) {
        String auth = r.header("Authorization");
        return server.auth.memberFor(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("message", message);
        return result;
    }

    private static StubServer.Answer answer(Map<String, Object> response) {
        return StubServer.Answer.json(Map.of("response", response));
    }

    private static Map<String, Object> item(Map<String, Object> c, int status) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Data.num(c, "id"));
        item.put("status", status);
        item.put("name", Data.str(c, "name"));
        item.put("price", Data.num(c, "price"));
        item.put("min_charge", Data.num(c, "minCharge"));
        item.put("stage", Data.num(c, "stage"));
        List<?> gettable = (List<?>) c.get("gettable");
        List<?> usable = (List<?>) c.get("usable");
        item.put("gettable_begin_at", gettable.get(0));
        item.put("gettable_end_at", gettable.get(1));
        item.put("usable_begin_at", usable.get(0));
        item.put("usable_end_at", usable.get(1));
        List<Object> periods = new ArrayList<>();
        for (Object p : (List<?>) c.get("mustReturn")) {
            periods.add(Map.of("must_return_begin_at", ((List<?>) p).get(0), "must_return_end_at", ((List<?>) p).get(1)));
        }
        item.put("must_return_periods", periods);
        item.put("enterprise_name", c.get("enterprise"));
        List<?> prefectures = (List<?>) c.get("prefectures");
        item.put("prefecture_names", prefectures);
        item.put("display_prefectures_name", String.join("、", prefectures.stream().map(Object::toString).toList()));
        item.put("max_use_per_customer", c.get("maxUsePerCustomer"));
        return item;
    }

    private StubServer.Answer list(StubServer.Request r) {
        String member = member(r);
        if (member == null) {
            return answer(Map.of("results", List.of(result("E10004", "login required"))));
        }
        Set<Long> mine = held.getOrDefault(member, Set.of());
        List<Object> categories = new ArrayList<>();
        List<Map<String, Object>> all = server.data.list("rentacar-coupons", "categories");
        for (int i = 0; i < all.size(); i++) {
            Map<String, Object> category = all.get(i);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> c : server.data.list("rentacar-coupons", "coupons")) {
                if (Data.num(c, "category") == i) {
                    items.add(item(c, mine.contains(Data.num(c, "id")) ? 1 : 0));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", Data.str(category, "name"));
            row.put("coupon_border_color", Data.str(category, "borderColor"));
            row.put("coupon_color", Data.str(category, "color"));
            row.put("coupon_list", items);
            row.put("limited_coupon_flag", Data.num(category, "limited"));
            categories.add(row);
        }
        return answer(Map.of("results", List.of(result("N24000", "")), "category_list", categories));
    }

    private StubServer.Answer get(StubServer.Request r) {
        String member = member(r);
        if (member == null) {
            return answer(Map.of("results", List.of(result("E10004", "login required"))));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        String id = Data.str(body, "id");
        Set<Long> mine = held.computeIfAbsent(member, m -> new LinkedHashSet<>());
        List<Object> got = new ArrayList<>();
        boolean known = false;
        for (Map<String, Object> c : server.data.list("rentacar-coupons", "coupons")) {
            long couponId = Data.num(c, "id");
            if (id.equals("all") || id.equals(Long.toString(couponId))) {
                known = true;
                if (mine.add(couponId)) {
                    got.add(item(c, 1));
                }
            }
        }
        if (got.isEmpty() && !id.equals("all")) {
            // E25001: held already; E25002: no such coupon.
            return answer(Map.of("results", List.of(known ? result("E25001", "already got") : result("E25002", "no such coupon"))));
        }
        return answer(Map.of("results", List.of(result("N25000", "")), "coupon_list", got));
    }
}
