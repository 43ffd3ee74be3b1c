package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Booking answers for the member's reservations in data/member.json: one reservation's detail
 * (uwa1000 rsvdetail, asked with rsv_no), with its hotel and plan from data/hotels.json (the period,
 * JknFrom to JknTo, is the hotel's check-in hours), its booked check-in time, each night's rooms
 * with their adults and prices (PriceDetailList), the plan's meal, the points and their common part,
 * the discounts it used (UseCouponInfo) and, when the reservation has one, its travel-campaign coupon (GttAccInfo, the QR image at qr/NO.png); one paid
 * at the hotel and still to come can change its payment.
 */
final class ReservationDetail {

    private static final java.time.format.DateTimeFormatter SLASHED = java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private ReservationDetail() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa1000/xauth/rsvdetail.do", r -> detail(server, r));
    }

    private static StubServer.Answer detail(StubServer server, StubServer.Request r) {
        String capId = server.auth.memberFor(r.param("access_token"));
        if (capId == null) {
            return Auth.xmlError("invalid_token", "the access token is not valid");
        }
        Map<String, Object> rsv = server.data.find("member", "reservations", "no", r.param("rsv_no"));
        if (rsv == null) {
            return StubServer.Answer.xml(404, new Xml("Results").open("Error")
                    .el("Code", "not_found").el("Message", "no such reservation: " + r.param("rsv_no")));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        Map<String, Object> hotel = server.data.find("hotels", "hotels", "id", Data.str(rsv, "hotelId"));
        Map<String, Object> plan = null;
        Map<String, Object> room = null;
        if (hotel != null) {
            for (Map<String, Object> p : Data.list(hotel, "plans")) {
                if (Data.str(p, "code").equals(Data.str(rsv, "plan"))) {
                    plan = p;
                }
            }
            if (plan != null) {
                room = Hotels.roomOf(hotel, plan);
            }
        }
        String pay = String.format("%,d円", Long.parseLong(Data.str(rsv, "pay")));
        // The total is the nights' prices (as PriceDetailList lists them); the pay, what is left after the points and discounts used.
        List<?> guests = (List<?>) rsv.get("guests");
        // Each room's children of each kind (Child1..Child5 as booked), each at the adults' price; none where the booking had none.
        List<?> children = rsv.get("children") == null ? List.of() : (List<?>) rsv.get("children");
        long price = Data.num(rsv, "price");
        long nights = nights(Data.str(rsv, "checkIn"), Data.str(rsv, "checkOut"));
        long persons = 0;
        for (Object g : guests) {
            persons += ((Number) g).longValue();
        }
        for (Object kinds : children) {
            for (Object c : (List<?>) kinds) {
                persons += ((Number) c).longValue();
            }
        }
        long total = price * persons * nights;
        Xml xml = new Xml("Results")
                .el("CapMemberID", capId)
                .el("Nickname", Data.str(member, "nickname"))
                .el("ReservationNo", Data.str(rsv, "no"))
                .el("ReservationTime", Data.str(rsv, "reservedAt"))
                .el("HotelName", hotel == null ? null : Data.str(hotel, "name"))
                .el("PostCode", hotel == null ? null : Data.str(hotel, "postCode"))
                .el("HotelAddress", hotel == null ? null : Data.str(hotel, "address"))
                .el("HotelTelNo", hotel == null ? null : Data.str(hotel, "tel"))
                .el("JknFrom", hotel == null ? null : Data.str(hotel, "checkIn"))
                .el("JknTo", hotel == null ? null : Data.str(hotel, "checkInLast"))
                .el("PlanName", plan == null ? null : Data.str(plan, "name"))
                .el("RoomTypeName", room == null ? null : Data.str(room, "name"))
                .el("Meal", plan == null ? null : Hotels.MEALS.indexOf(Data.str(plan, "meal")))
                .el("ServiceDv", Data.str(rsv, "serviceDv"))
                .el("CheckInDate", japaneseDate(Data.str(rsv, "checkIn")))
                .el("CheckInTime", Data.str(rsv, "checkInTime"))
                .el("CheckOutDate", japaneseDate(Data.str(rsv, "checkOut")))
                .el("CheckOutTime", hotel == null ? null : Data.str(hotel, "checkOut"))
                .el("RoomNum", Data.num(rsv, "rooms"))
                .el("StayNum", nights)
                .el("TotalPrice", String.format("%,d円", total))
                .el("Service", Data.str(rsv, "service"))
                .el("ServiceRate", Data.num(rsv, "serviceRate"))
                .el("UsePoint", rsv.containsKey("usePoint") ? Data.str(rsv, "usePoint") : "0")
                .el("RealUsePoint", rsv.containsKey("realUsePoint") ? Data.str(rsv, "realUsePoint") : "0")
                .el("PayReal", pay)
                .el("ServiceCharge", "0円")
                .el("CardSettleFlg", Data.str(rsv, "cardSettle"))
                .el("TotalGetPoint", Data.num(rsv, "getPoint"))
                .el("CommonGetPoint", rsv.get("commonGetPoint"));
        // The discounts the booking used (its hotel's coupons, its travel support), each with its price;
        // the travel support is worked out on the whole total, so no coupon is deducted from it.
        for (Map<String, Object> c : Data.list(rsv, "coupons")) {
            xml.open("UseCouponInfo").el("DiscountCouponName", Data.str(c, "discountCouponName"))
                    .el("DiscountCouponId", Data.str(c, "discountCouponId"))
                    .el("DiscountCouponPrice", Data.str(c, "discountPrice")).el("GttDeductionFlg", "0").close();
        }
        // Each night: each room's adults and children at the price a person a night, and the night's total.
        for (long night = 1; night <= nights; night++) {
            xml.open("PriceDetailList").el("StayNum", night);
            long stay = 0;
            for (int i = 0; i < guests.size(); i++) {
                long adults = ((Number) guests.get(i)).longValue();
                xml.open("PriceRoomList").el("RoomSeq", i + 1).el("AdultPrice", String.format("%,d円", price))
                        .el("AdultNum", adults);
                long inRoom = adults;
                List<?> kinds = i < children.size() ? (List<?>) children.get(i) : List.of();
                for (int k = 0; k < kinds.size(); k++) {
                    long count = ((Number) kinds.get(k)).longValue();
                    if (count > 0) {
                        xml.el("Child" + (k + 1) + "Price", String.format("%,d円", price)).el("Child" + (k + 1) + "Num", count);
                        inRoom += count;
                    }
                }
                xml.el("TotalPrice", String.format("%,d円", price * inRoom)).close();
                stay += price * inRoom;
            }
            xml.el("TotalPrice", String.format("%,d円", stay)).close();
        }
        // Paid at the hotel and still to come: the payment can be changed to a card until the day before.
        java.time.LocalDate in = java.time.LocalDate.parse(Data.str(rsv, "checkIn"), SLASHED);
        if ("0".equals(Data.str(rsv, "cardSettle")) && in.isAfter(java.time.LocalDate.now())) {
            xml.open("SettleTypeChangeInfo").el("SettleTypeChangeFlg", "1")
                    .el("SettleTypeChangeLimitMsg", japaneseDate(in.minusDays(1).format(SLASHED)) + "までお支払い方法を変更できます").close();
        }
        // A travel-campaign coupon on the reservation: its QR image is served by this server.
        @SuppressWarnings("unchecked")
        Map<String, Object> acc = (Map<String, Object>) rsv.get("gttAcc");
        if (acc != null) {
            xml.open("GttAccInfo")
                    .el("GttPolicyKind", Data.str(acc, "policyKind"))
                    .el("GttPolicyName", Data.str(acc, "policyName"))
                    .el("AccCampaignName", Data.str(acc, "campaignName"))
                    .el("AccPrice", Data.str(acc, "price"))
                    .el("AccQR", server.url() + "qr/" + Data.str(rsv, "no") + ".png")
                    .el("AttentionNotesNormal", Data.str(acc, "notes"))
                    .el("AccLpLinkPath", Data.str(acc, "lpLinkPath"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** "2027/01/09" as the detail writes it, "2027年01月09日". */
    private static String japaneseDate(String date) {
        String[] p = date.split("/");
        return p[0] + "年" + p[1] + "月" + p[2] + "日";
    }

    private static long nights(String checkIn, String checkOut) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy/MM/dd");
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(checkIn, f), java.time.LocalDate.parse(checkOut, f));
    }
}
