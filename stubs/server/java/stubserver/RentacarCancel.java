package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in member's rent-a-car reservation before cancelling (reservation_cancel_detail:
 * the reservation of rentacar.json's "reservations" with its plan, office, company, car class and
 * the member as registrant and driver) and the cancel itself (reservation_cancel: the reservation
 * is marked cancelled, so RentacarRsv lists it with the past ones and no longer cancelable, and the
 * points it used go back to the member).
 */
final class RentacarCancel {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.of("Asia/Tokyo"));
    private static final DateTimeFormatter LIMIT = DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm");

    private RentacarCancel() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/mypage/reservation_cancel_detail/", r -> answer(server, r, false));
        server.route("/rentacar/api/mypage/reservation_cancel/", r -> answer(server, r, true));
    }

    private static int number(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    static StubServer.Answer answer(StubServer server, StubServer.Request r, boolean cancel) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Map<String, Object> response = new LinkedHashMap<>();
        if (server.auth.memberFor(token) == null) {
            response.put("results", List.of(result("E10004", "login required")));
            return StubServer.Answer.json(Map.of("response", response));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        Map<String, Object> rsv = server.data.find("rentacar", "reservations", "no", Data.str(body, "rsv_no_renta"));
        if (rsv == null) {
            response.put("results", List.of(result("E20003", "予約が見つかりません")));
            return StubServer.Answer.json(Map.of("response", response));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        if (cancel) {
            if (!Boolean.TRUE.equals(rsv.get("cancelable"))) {
                response.put("results", List.of(result("E20004", "この予約はキャンセルできません")));
                return StubServer.Answer.json(Map.of("response", response));
            }
            rsv.put("cancelable", false);
            rsv.put("cancelled", true);
            // The points the reservation used go back to the member's points.
            member.put("points", Data.num(member, "points") + Data.num(rsv, "usePoint"));
            response.put("results", List.of(result("N20000", "")));
            response.put("rsv_no_renta", Data.str(rsv, "no"));
            return StubServer.Answer.json(Map.of("response", response));
        }
        Map<String, Object> plan = RentacarReserve.plan(server, RentacarReserve.number(Data.str(rsv, "plan")));
        Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
        Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
        Map<String, Object> carClass = server.data.find("rentacar", "carClasses", "code", Data.str(plan, "carClass"));
        ZonedDateTime rent = ZonedDateTime.parse(Data.str(rsv, "rent"), TIME);

        Map<String, Object> basic = new LinkedHashMap<>();
        basic.put("enterprise_id", number(Data.str(company, "code")));
        basic.put("enterprise_name", Data.str(company, "name"));
        for (String side : new String[] {"rent", "return"}) {
            basic.put(side + "_datetime", Data.str(rsv, side));
            basic.put(side + "_office_id", number(Data.str(office, "id")));
            basic.put(side + "_office_name", Data.str(office, "name"));
            basic.put(side + "_large_area_code", Data.str(office, "largeArea"));
            basic.put(side + "_small_area_code", Data.str(office, "largeArea"));
            basic.put(side + "_address", "");
            basic.put(side + "_phone", Data.str(office, "tel"));
            basic.put(side + "_latitude", String.valueOf(Data.dbl(office, "lat")));
            basic.put(side + "_longitude", String.valueOf(Data.dbl(office, "lng")));
            basic.put(side + "_access", Data.str(office, "access"));
        }
        basic.put("plan_id", number(Data.str(plan, "id")));
        basic.put("plan_name", Data.str(plan, "car"));
        basic.put("point_rate", 1);
        basic.put("car_image_pc_url", "");
        basic.put("enterprise_image_sp_url", "");
        basic.put("current_basic_fee", rsv.get("closedFee"));
        basic.put("car_size_code", server.data.list("rentacar", "carClasses").indexOf(carClass) + 1);
        basic.put("car_genres_code", List.of());
        basic.put("car_type_name", Data.str(plan, "car"));
        basic.put("car_size_name", Data.str(carClass, "name"));
        basic.put("car_genres_name", List.of());
        basic.put("transmission_type", 1);
        basic.put("no_smoking", Boolean.TRUE.equals(plan.get("nonSmoking")) ? 1 : 0);
        basic.put("car_option_list", List.of());
        basic.put("compensation_list", List.of());

        String name = Data.str(member, "lastName") + " " + Data.str(member, "firstName");
        String kana = Data.str(member, "lastNameKana") + " " + Data.str(member, "firstNameKana");
        Map<String, Object> registrant = new LinkedHashMap<>();
        registrant.put("registrant_name", name);
        registrant.put("registrant_name_kana", kana);
        registrant.put("registrant_email", Data.str(member, "mail"));
        registrant.put("registrant_address", Data.str(member, "address"));
        Map<String, Object> driver = new LinkedHashMap<>();
        driver.put("driver_name", name);
        driver.put("driver_name_kana", kana);
        driver.put("driver_phone", Data.str(member, "tel"));
        driver.put("crew_adult_count", 1);
        driver.put("crew_child_count", 0);
        Map<String, Object> payment = RentacarRsv.paymentInfo(rsv);
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("cancel_limit", LIMIT.format(rent.minusMinutes(1)));
        policy.put("cancel_fee_list", new ArrayList<>());
        int cancelable = Boolean.TRUE.equals(rsv.get("cancelable")) ? 1 : 0;
        Map<String, Object> cancelableInfo = new LinkedHashMap<>();
        cancelableInfo.put("rsv_cancelable_flag", cancelable);
        cancelableInfo.put("point_cancelable_flag", cancelable);
        cancelableInfo.put("use_point_message", "");
        Map<String, Object> jsm = new LinkedHashMap<>();
        jsm.put("stage_name", rsv.get("stage"));
        jsm.put("score", rsv.get("score"));

        response.put("results", List.of(result("N19000", "")));
        response.put("rsv_id_renta", number(Data.str(rsv, "no")));
        response.put("rsv_no_renta", Data.str(rsv, "no"));
        response.put("basic_info", basic);
        response.put("registrant_info", registrant);
        response.put("driver_info", driver);
        response.put("airplane_info", new LinkedHashMap<>());
        response.put("payment_info", payment);
        response.put("cancel_policy_info", policy);
        response.put("rsv_cancelable_info", cancelableInfo);
        response.put("jsm_info", jsm);
        return StubServer.Answer.json(Map.of("response", response));
    }
}
