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
 * Reserving a rent-a-car plan for the signed-in member: the member's details (cap_member/info),
 * the points and coupons usable on the plan's fee (customer/discount_info: the member's points,
 * main point type and d POINT resignation flag, the coupons of rentacar-discounts.json whose
 * minimum charge the fee reaches) and the reservation itself (app_reservation/create), kept in
 * rentacar.json's "reservations" so the member's list shows it. The fee is the plan detail's for
 * the asked period and options; a confirmed fee that differs from it is refused.
 */
final class RentacarBooking {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final StubServer server;

    private RentacarBooking(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        RentacarBooking r = new RentacarBooking(server);
        server.route("/rentacar/api/cap_member/info/", r::memberInfo);
        server.route("/rentacar/api/customer/discount_info", r::discountInfo);
        server.route("/rentacar/api/app_reservation/create/", r::create);
    }

    private String capId(StubServer.Request r) {
        String auth = r.header("Authorization");
        return server.auth.memberFor(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StubServer.Request r) {
        return (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> member() {
        return (Map<String, Object>) server.data.obj("member").get("member");
    }

    private static StubServer.Answer answer(String status, String message, Map<String, Object> fields) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("results", List.of(Map.of("status", status, "message", message)));
        response.putAll(fields);
        return StubServer.Answer.json(Map.of("response", response));
    }

    private static StubServer.Answer loginRequired() {
        return answer("E10004", "login required", Map.of());
    }

    private StubServer.Answer memberInfo(StubServer.Request r) {
        String capId = capId(r);
        if (capId == null) {
            return loginRequired();
        }
        String mail = Data.str(member(), "mail");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("capMemberId", capId);
        out.put("emailId", mail.substring(0, mail.indexOf('@')));
        out.put("emailDomain", mail.substring(mail.indexOf('@') + 1));
        BookingMember.describe(server.data, member(), out);
        return answer("N27000", "", out);
    }

    /** The plan's fee for the request's period and options, as its detail answers it, or null. */
    private Long closedFee(Map<String, Object> req) {
        @SuppressWarnings("unchecked")
        Map<String, Object> detail = (Map<String, Object>) new RentacarReserve(server).planDetail(req).get("response");
        Object info = detail.get("plan_info");
        if (!(info instanceof Map)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fee = (Map<String, Object>) ((Map<String, Object>) info).get("fee_calc");
        return Data.num(fee, "closed_fee");
    }

    private List<Map<String, Object>> coupons(long fee) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : server.data.list("rentacar-discounts", "coupons")) {
            if (Data.num(c, "minCharge") <= fee) {
                out.add(c);
            }
        }
        return out;
    }

    private StubServer.Answer discountInfo(StubServer.Request r) {
        if (capId(r) == null) {
            return loginRequired();
        }
        Long fee = closedFee(body(r));
        if (fee == null) {
            return answer("E14010", "plan not found", Map.of());
        }
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("point", Data.num(member(), "points"));
        point.put("point_balance_url", server.url() + "point/");
        point.put("status", 0);
        point.put("main_point_code", Data.num(member(), "mainPointCode"));
        point.put("docomo_resigned_flag", Data.num(member(), "docomoResignedFlag"));
        List<Object> coupons = new ArrayList<>();
        for (Map<String, Object> c : coupons(fee)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", Data.num(c, "id"));
            o.put("status", 0);
            o.put("message", null);
            o.put("name", Data.str(c, "name"));
            o.put("price", Data.num(c, "price"));
            o.put("min_charge", Data.num(c, "minCharge"));
            o.put("sort_no", Data.num(c, "sortNo"));
            coupons.add(o);
        }
        return answer("N14000", "", Map.of("point_info", point, "coupon_info", coupons));
    }

    private StubServer.Answer create(StubServer.Request r) {
        if (capId(r) == null) {
            return loginRequired();
        }
        Map<String, Object> req = body(r);
        Long fee = closedFee(req);
        if (fee == null) {
            return answer("E11010", "plan not found", Map.of());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> confirmed = (Map<String, Object>) req.get("confirmed_info");
        if (confirmed == null || Data.num(confirmed, "closed_fee") != fee) {
            return answer("E11019", "fee changed", Map.of());
        }
        Map<String, Object> coupon = null;
        if (req.get("use_coupon_id") != null) {
            for (Map<String, Object> c : coupons(fee)) {
                if (Data.num(c, "id") == Data.num(req, "use_coupon_id")) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return answer("E11021", "coupon not usable", Map.of());
            }
        }
        long couponPrice = coupon == null ? 0 : Data.num(coupon, "price");
        long usePoint = req.get("use_point") == null ? 0 : Data.num(req, "use_point");
        if (usePoint > Data.num(member(), "points") || usePoint > fee - couponPrice) {
            return answer("E11022", "points not usable", Map.of());
        }
        List<Map<String, Object>> reservations = server.data.list("rentacar", "reservations");
        String no = String.format("RR%04d", reservations.size() + 1);
        Map<String, Object> plan = RentacarReserve.plan(server, Data.num(req, "plan_id"));
        Map<String, Object> rsv = new LinkedHashMap<>();
        rsv.put("no", no);
        rsv.put("plan", Data.str(plan, "id"));
        rsv.put("rent", Data.str(req, "rent_datetime"));
        rsv.put("return", Data.str(req, "return_datetime"));
        rsv.put("payment", "現地払い");
        rsv.put("cash", fee - couponPrice - usePoint);
        rsv.put("closedFee", fee);
        rsv.put("usePoint", usePoint);
        rsv.put("coupon", coupon == null ? null : Data.str(coupon, "name"));
        rsv.put("couponPrice", couponPrice);
        rsv.put("points", List.of(fee / 100, fee / 200, fee / 100 - fee / 200));
        rsv.put("cancelable", true);
        rsv.put("stage", null);
        rsv.put("score", null);
        rsv.put("driver", Data.str(req, "driver_family_name") + " " + Data.str(req, "driver_first_name"));
        rsv.put("driverKana", Data.str(req, "driver_family_name_kana") + " " + Data.str(req, "driver_first_name_kana"));
        rsv.put("phone", Data.str(req, "driver_phone"));
        rsv.put("flight", req.get("airplane_arrival"));
        reservations.add(rsv);
        // The points the booking uses come off the member's points.
        member().put("points", Data.num(member(), "points") - usePoint);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rsv_no_renta", no);
        out.put("first_reservation", reservations.size() == 1 ? "1" : "0");
        out.put("reservation_datetime", ZonedDateTime.now(ZoneId.of("Asia/Tokyo")).format(TIME));
        return answer("N11000", "", out);
    }
}
