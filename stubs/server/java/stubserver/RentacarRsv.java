package stubserver;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in member's rent-a-car reservations (my page reservation list) from rentacar.json's
 * "reservations": rsv_type 1 the ones still to come (rent time from now on, soonest first), 2 the
 * past ones (latest first), max_count a page from page_no 1; each with its plan's office and
 * company.
 */
final class RentacarRsv {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.of("Asia/Tokyo"));

    private RentacarRsv() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/mypage/reservation_list/", r -> list(server, r));
    }

    /** The number in an id of the data set ("OF003" -> 3), as the API's ids are numbers. */
    /** A reservation's payment: method, cash and its discounts (closed fee, points, coupon). */
    static Map<String, Object> paymentInfo(Map<String, Object> rsv) {
        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("closed_fee", rsv.get("closedFee"));
        discount.put("use_point", rsv.get("usePoint"));
        discount.put("coupon_name", rsv.get("coupon"));
        discount.put("coupon_price", rsv.get("couponPrice"));
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("payment_method", rsv.get("payment"));
        payment.put("cash_payment", rsv.get("cash"));
        payment.put("discount_info", discount);
        return payment;
    }

    private static int number(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    private static StubServer.Answer list(StubServer server, StubServer.Request r) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Map<String, Object> results = new LinkedHashMap<>();
        if (server.auth.memberFor(token) == null) {
            results.put("status", "E10004");
            results.put("message", "login required");
            return StubServer.Answer.json(Map.of("response", Map.of("results", List.of(results))));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
        boolean past = Data.num(body, "rsv_type") == 2;
        long max = body.get("max_count") == null ? 10 : Data.num(body, "max_count");
        long page = body.get("page_no") == null ? 1 : Data.num(body, "page_no");
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));

        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> rsv : server.data.list("rentacar", "reservations")) {
            boolean isPast = Boolean.TRUE.equals(rsv.get("cancelled")) || ZonedDateTime.parse(Data.str(rsv, "rent"), TIME).isBefore(now);
            if (isPast == past) {
                chosen.add(rsv);
            }
        }
        Comparator<Map<String, Object>> byRent = Comparator.comparing(m -> Data.str(m, "rent"));
        chosen.sort(past ? byRent.reversed() : byRent);

        List<Object> rows = new ArrayList<>();
        for (int i = (int) ((page - 1) * max); i < chosen.size() && i < page * max; i++) {
            Map<String, Object> rsv = chosen.get(i);
            Map<String, Object> plan = RentacarReserve.plan(server, RentacarReserve.number(Data.str(rsv, "plan")));
            Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
            Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
            List<Map<String, Object>> points = new ArrayList<>();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rsv_id_renta", number(Data.str(rsv, "no")));
            row.put("rsv_no_renta", Data.str(rsv, "no"));
            row.put("enterprise_id", number(Data.str(company, "code")));
            row.put("enterprise_name", Data.str(company, "name"));
            row.put("rent_datetime", Data.str(rsv, "rent"));
            row.put("rent_office_id", number(Data.str(office, "id")));
            row.put("rent_office_name", Data.str(office, "name"));
            row.put("rent_large_area_code", Data.str(office, "largeArea"));
            row.put("rent_office_url", server.url() + "rentacar/office/" + Data.str(office, "id") + "/");
            row.put("rent_office_map_url", server.url() + "rentacar/office/" + Data.str(office, "id") + "/map/");
            row.put("plan_id", number(Data.str(plan, "id")));
            row.put("plan_name", Data.str(plan, "car"));
            row.put("payment_info", paymentInfo(rsv));
            List<?> given = (List<?>) rsv.get("points");
            Map<String, Object> give = new LinkedHashMap<>();
            give.put("total_point", given.get(0));
            give.put("main_point", given.get(1));
            give.put("jalan_point", given.get(2));
            row.put("give_point_info", give);
            row.put("rsv_cancelable_flag", Boolean.TRUE.equals(rsv.get("cancelable")) ? 1 : 0);
            Map<String, Object> jsm = new LinkedHashMap<>();
            jsm.put("stage_name", rsv.get("stage"));
            jsm.put("score", rsv.get("score"));
            row.put("jsm_info", jsm);
            rows.add(row);
        }
        results.put("status", "N18000");
        results.put("message", "");
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("results", List.of(results));
        response.put("rsv_total_count", chosen.size());
        response.put("rsv_result_count", rows.size());
        response.put("rsv_list", rows);
        response.put("score_rate", "1.0");
        return StubServer.Answer.json(Map.of("response", response));
    }
}
