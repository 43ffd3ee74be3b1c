package stubserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Booking a plan (the app's ReservationActivity), JSON for a signed-in member's token: the plan
 * (uwa4000 planInfoConfig), the plan check with the price of the stay (rsvInfoConfig), the member's
 * points and the hotel's coupons (pointinfo), the cards taken and the member's saved cards
 * (cardinfo), the point and coupon check (pointInfoConfig), the confirmation (rsvInfoConfirm2,
 * which keeps the booking under a session key) and the booking itself (rsvProcConfig), stored in
 * data/member.json's reservations so the reservation list shows it; a card the booking asked to
 * save is kept in the member's cards with a payment number. Prices are the plan's price a person
 * a night; a room type holds its capacity a room and its stock of rooms.
 */
final class BookingPlan {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    /** Error codes the app tells apart: the plan can't be booked as asked; the session has expired. */
    private static final String PLAN_NOT_AVAILABLE = "F_MUW5500";
    private static final String SESSION_EXPIRED = "F_MUW5177";

    private final StubServer server;
    private final BookingCardPage cardPage;
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();

    private BookingPlan(StubServer server) {
        this.server = server;
        cardPage = BookingCardPage.register(server);
    }

    static void register(StubServer server) {
        BookingPlan b = new BookingPlan(server);
        server.route("/uw/uwa4000/planInfoConfig.do", r -> b.member(r) == null ? b.denied() : b.plan(r));
        server.route("/uw/uwa4000/rsvInfoConfig.do", r -> b.member(r) == null ? b.denied() : b.check(r));
        server.route("/ji/api/oauth/0/3/0/pointinfo.do", r -> b.member(r) == null ? b.denied() : b.points(r));
        server.route("/ji/api/oauth/0/3/0/cardinfo.do", r -> b.member(r) == null ? b.denied() : b.cards());
        server.route("/uw/uwa4000/pointInfoConfig.do", r -> b.member(r) == null ? b.denied() : b.pointCheck(r));
        server.route("/uw/uwa4000/rsvInfoConfirm2.do", r -> b.member(r) == null ? b.denied() : b.confirm(r));
        server.route("/uw/uwa4000/rsvProcConfig.do", r -> b.member(r) == null ? b.denied() : b.book(r));
    }

    private String member(StubServer.Request r) {
        return server.auth.memberFor(r.param("token"));
    }

    private StubServer.Answer denied() {
        return StubServer.Answer.text(401, "application/json; charset=UTF-8",
                Json.write(error("invalid_token", "the access token is not valid")));
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("errorCd", code);
        e.put("message", message);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", List.of(e));
        return out;
    }

    private static StubServer.Answer refused(String code, String message) {
        return StubServer.Answer.json(error(code, message));
    }

    private Map<String, Object> hotel(StubServer.Request r) {
        return server.data.find("hotels", "hotels", "id", r.param("h_id"));
    }

    private static Map<String, Object> planOf(Map<String, Object> hotel, String code) {
        for (Map<String, Object> p : Data.list(hotel, "plans")) {
            if (Data.str(p, "code").equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** The plan the member books: its hotel's check-in hours, meals, room, points and cancel dates. */
    private StubServer.Answer plan(StubServer.Request r) {
        Map<String, Object> hotel = hotel(r);
        Map<String, Object> plan = hotel == null ? null : planOf(hotel, r.param("planCd"));
        Map<String, Object> room = plan == null ? null : Hotels.roomOf(hotel, plan);
        if (room == null || !Data.str(room, "code").equals(r.param("roomCd"))) {
            return refused(PLAN_NOT_AVAILABLE, "このプランは現在予約できません");
        }
        if (Data.num(room, "stock") < 1) {
            return refused(PLAN_NOT_AVAILABLE, "満室のため予約できません");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("planName", Data.str(plan, "name"));
        p.put("roomTypeName", Data.str(room, "name"));
        p.put("midnightFlg", "0");
        p.put("settleCd", cardOnly(plan) ? "2" : "0");
        p.put("pointRate", Data.str(plan, "point"));
        p.put("defaultPointRate", Data.str(plan, "point"));
        p.put("mealType", meal(Data.str(plan, "meal")));
        p.put("checkInStartTime", Data.str(hotel, "checkIn"));
        p.put("checkInLastTime", Data.str(hotel, "checkInLast"));
        p.put("checkOutLastTime", Data.str(hotel, "checkOut"));
        p.put("renpakuMin", "1");
        p.put("renpakuMax", "14");
        // Children of each kind (child1Num..child5Num) are taken, and priced as adults are.
        p.put("childOkFlg", "11111");
        p.put("ansNcssryFlg", "0");
        p.put("yadRequestFlg", "1");
        p.put("pamphKakuninFlg", "0");
        // Booking closes on the stay's day; cancelling is free until the day before (as confirm says).
        LocalDate stay = r.param("stayDay") == null ? LocalDate.now() : LocalDate.parse(r.param("stayDay"), DAY);
        p.put("rsvEndDay", stay.format(SLASHED));
        p.put("rsvCancelEndDay", stay.minusDays(1).format(SLASHED));
        p.put("cancellationFreeStatus", Map.of("cancellationFreeType", 3, "cancellationFreeDate", stay.minusDays(1).format(SLASHED)));
        p.put("yad", Map.of("yadName", Data.str(hotel, "name"), "rewardPointRate", Data.num(plan, "point")));
        p.put("todayDate", LocalDate.now().format(DAY));
        return StubServer.Answer.json(Map.of("plan", p));
    }

    /**
     * A plan paid by online card only: its "settle" in hotels.json, as the plan detail's
     * SettleMethod tells it (settleFlg and settleCd "2"). Other plans: every hotel takes cards (its
     * detail's CreditCard), so the member pays at the hotel or by card (settleFlg "1"). A coupon's
     * "settle" alike: one paid by card only, else at the hotel only ("現地決済").
     */
    static boolean cardOnly(Map<String, Object> plan) {
        return "オンラインカード決済".equals(plan.get("settle"));
    }

    private static String meal(String code) {
        switch (code) {
            case "b_only": return "朝食付";
            case "d_only": return "夕食付";
            case "2_meals": return "朝夕食付";
            default: return "食事なし";
        }
    }

    /** Persons in each room, from "2,1"-style lists. */
    private static int persons(StubServer.Request r) {
        int n = 0;
        for (String key : new String[] {"manCnt", "womanCnt", "child1Num", "child2Num", "child3Num", "child4Num", "child5Num"}) {
            String v = r.param(key);
            if (v != null) {
                for (String c : v.split(",")) {
                    n += c.isEmpty() ? 0 : Integer.parseInt(c.trim());
                }
            }
        }
        return n;
    }

    /** The stay's price: the plan's price for each person and night. */
    private static long price(Map<String, Object> plan, int persons, int nights) {
        return Data.num(plan, "price") * persons * nights;
    }

    /** The room's count under the key (a count a room, comma-separated), "0" past its end; null where the booking sent none. */
    private static String inRoom(StubServer.Request r, String key, int room) {
        if (r.param(key) == null) {
            return null;
        }
        String[] counts = r.param(key).split(",");
        return room < counts.length ? counts[room] : "0";
    }

    /** Checks the rooms and persons against the room type and prices the stay. */
    private StubServer.Answer check(StubServer.Request r) {
        Map<String, Object> hotel = hotel(r);
        Map<String, Object> plan = hotel == null ? null : planOf(hotel, r.param("planCd"));
        if (plan == null) {
            return refused(PLAN_NOT_AVAILABLE, "このプランは現在予約できません");
        }
        Map<String, Object> room = Hotels.roomOf(hotel, plan);
        int rooms = r.intParam("roomCount", 1);
        int persons = persons(r);
        if (Data.num(room, "stock") < rooms) {
            return refused(PLAN_NOT_AVAILABLE, "ご希望の部屋数の空室がありません");
        }
        if (persons < 1 || persons > Data.num(room, "capacity") * rooms) {
            return refused(PLAN_NOT_AVAILABLE, "この部屋タイプには" + Data.num(room, "capacity") * rooms + "名様までご宿泊いただけます");
        }
        long total = price(plan, persons, r.intParam("stayCount", 1));
        long points = Data.num(memberRecord(), "points");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("totalPrice", String.valueOf(total));
        out.put("service", "0");
        out.put("serviceRate", "0");
        out.put("settleFlg", cardOnly(plan) ? "2" : "1");
        out.put("cardPaymentFlg", "0");
        out.put("cardUsableFlg", "1");
        out.put("rsvPlanCheckCd", "1");
        out.put("availableTotalPoint", String.valueOf(points));
        out.put("availablePoint", String.valueOf(points));
        out.put("pointCanUseFlg", points > 0 ? "1" : "0");
        // A booking may use the member's points, up to all of them.
        out.put("realPointCanUseFlg", points > 0 ? "1" : "0");
        out.put("realPointUseLimitOneRsv", String.valueOf(points));
        out.put("couponUseBaseTotalPrice", String.valueOf(total));
        out.put("doubleBookingFlg", "0");
        return StubServer.Answer.json(out);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> memberRecord() {
        return (Map<String, Object>) server.data.obj("member").get("member");
    }

    /**
     * The member's points and the hotel's coupons the member has got that the stay's total and date
     * reach, each with its payment condition (its "settle": "1" card only, "0" at the hotel only);
     * a card-only plan (settleFlg "1" in the request) is offered no coupon paid at the hotel.
     */
    private StubServer.Answer points(StubServer.Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("capStatusCd", "1");
        out.put("point", Map.of("totalCommonGetPoint", String.valueOf(Data.num(memberRecord(), "points"))));
        List<Map<String, Object>> coupons = new ArrayList<>();
        Map<String, Object> hotel = hotel(r);
        if (hotel != null && r.param("totalPrice") != null && r.param("stayDate") != null) {
            long total = Long.parseLong(r.param("totalPrice"));
            LocalDate stay = LocalDate.parse(r.param("stayDate"), DAY);
            for (Map<String, Object> c : Data.list(hotel, "coupons")) {
                if (server.coupons.got(member(r), Data.str(c, "id")) && (cardOnly(c) || !"1".equals(r.param("settleFlg")))
                        && total >= Data.num(c, "minPrice") && !stay.isBefore(LocalDate.parse(Data.str(c, "from")))
                        && !stay.isAfter(LocalDate.parse(Data.str(c, "to")))) {
                    Map<String, Object> coupon = new LinkedHashMap<>();
                    coupon.put("discountCouponId", Data.str(c, "id"));
                    coupon.put("discountCouponName", Data.str(c, "name"));
                    coupon.put("discountPrice", Data.str(c, "discount"));
                    coupon.put("cardSettleFlg", cardOnly(c) ? "1" : "0");
                    coupons.add(coupon);
                }
            }
        }
        putTravelSupport(out, hotel, r);
        out.put("discountCoupon", coupons);
        out.put("selectedCouponIdList", new ArrayList<>());
        return StubServer.Answer.json(out);
    }

    /**
     * The travel-support discount a stay gets under its hotel's policy (hotels.json gttPolicy, as
     * the plan detail prices it): a stay from the policy's first day that ends by its last, less its
     * rate (the price paid rounded down, as the plan detail's). Null for a hotel without a policy
     * or a stay outside it. The id names the hotel's policy, which the later steps send back.
     */
    private static Map<String, Object> travelSupport(Map<String, Object> hotel, String stayDate, int nights, long total) {
        Map<String, Object> gtt = hotel == null || stayDate == null ? null : Hotels.gttPolicy(hotel);
        LocalDate in = gtt == null ? null : LocalDate.parse(stayDate, DAY);
        if (in == null || in.isBefore(LocalDate.parse(Data.str(gtt, "from")))
                || in.plusDays(nights).isAfter(LocalDate.parse(Data.str(gtt, "to")))) {
            return null;
        }
        long rate = Data.num(gtt, "rate");
        Map<String, Object> discount = new LinkedHashMap<>();
        discount.put("goToTravelDiscountId", "GTT" + Data.str(hotel, "id"));
        discount.put("goToTravelPolicyKind", "1");
        discount.put("goToTravelPolicyName", Data.str(gtt, "name"));
        discount.put("goToTravelDiscountPrice", String.valueOf(total - total * (100 - rate) / 100));
        discount.put("goToTravelDiscountRate", String.valueOf(rate));
        discount.put("goToTravelDiscountFlgDefault", "1");
        discount.put("goToTravelPolicyLpLinkPath", Data.str(gtt, "link"));
        return discount;
    }

    /** The point answer's travel-support discount for the stay's total, where the stay has one. */
    private static void putTravelSupport(Map<String, Object> out, Map<String, Object> hotel, StubServer.Request r) {
        Map<String, Object> discount = r.param("totalPrice") == null ? null
                : travelSupport(hotel, r.param("stayDate"), r.intParam("stayCount", 1), Long.parseLong(r.param("totalPrice")));
        if (discount != null) {
            out.put("goToTravelDiscount", discount);
        }
    }

    /**
     * The travel-support discount the payment step applied (its id, as the point answer named it),
     * as a discount of the stay's: id, the policy's name and the price. Null when none was applied
     * or the stay has none.
     */
    private static Map<String, Object> travelSupportUsed(Map<String, Object> hotel, String id, StubServer.Request r, long total) {
        Map<String, Object> discount = id == null ? null
                : travelSupport(hotel, r.param("checkinDate"), r.intParam("stayCnt", 1), total);
        if (discount == null || !id.equals(discount.get("goToTravelDiscountId"))) {
            return null;
        }
        return Map.of("discountCouponId", id, "discountCouponName", discount.get("goToTravelPolicyName"),
                "discountPrice", discount.get("goToTravelDiscountPrice"));
    }

    /** The member's saved cards, kept in its record. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> savedCards() {
        return (List<Map<String, Object>>) memberRecord().computeIfAbsent("cards", k -> new ArrayList<>());
    }

    /**
     * The card brands taken (the same list the hotel detail names) and the member's saved cards,
     * each usable where its brand is taken.
     */
    private StubServer.Answer cards() {
        Map<String, Object> brands = new LinkedHashMap<>();
        brands.put("cardBrandVisa", "1");
        brands.put("cardBrandMast", "1");
        brands.put("cardBrandJcb", "1");
        brands.put("cardBrandDns", "0");
        brands.put("cardBrandAmex", "0");
        Map<String, String> brandKeys = Map.of("V", "cardBrandVisa", "M", "cardBrandMast", "J", "cardBrandJcb", "D", "cardBrandDns", "A", "cardBrandAmex");
        List<Map<String, Object>> saved = new ArrayList<>();
        for (Map<String, Object> card : savedCards()) {
            Map<String, Object> c = new LinkedHashMap<>(card);
            c.put("availableFlg", brands.getOrDefault(brandKeys.getOrDefault(Data.str(card, "cardBrandCode"), ""), "0"));
            saved.add(c);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cardBrand", brands);
        out.put("creditCard", saved);
        out.put("cardInfoDispKbn", "0");
        return StubServer.Answer.json(out);
    }

    /** The coupons' discounts and the points used, taken off the stay's total. */
    private StubServer.Answer pointCheck(StubServer.Request r) {
        long total = Long.parseLong(r.param("totalPrice"));
        long use = "1".equals(r.param("pointUseChk")) ? Long.parseLong(r.param("usePoint")) : 0;
        long realUse = "1".equals(r.param("realPointUseChk")) ? Long.parseLong(r.param("realUsePoint")) : 0;
        if (use + realUse > Data.num(memberRecord(), "points")) {
            return refused(PLAN_NOT_AVAILABLE, "ご利用いただけるポイントを超えています");
        }
        Map<String, Object> hotel = hotel(r);
        long discount = 0;
        List<Map<String, Object>> used = new ArrayList<>();
        for (String value : new String[] {r.param("couponValue"), r.param("couponValue2")}) {
            Map<String, Object> c = value == null || hotel == null ? null
                    : find(Data.list(hotel, "coupons"), value.split("_")[0]);
            if (c != null) {
                discount += Data.num(c, "discount");
                used.add(Map.of("discountCouponId", Data.str(c, "id"), "discountPrice", Data.str(c, "discount")));
            }
        }
        Map<String, Object> travelSupport = r.param("goToTravelDiscountValue") == null ? null
                : travelSupportUsed(hotel, r.param("goToTravelDiscountValue").split("_")[0], r, total);
        if (travelSupport != null) {
            discount += Long.parseLong((String) travelSupport.get("discountPrice"));
            used.add(travelSupport);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("payPrice", String.valueOf(Math.max(0, total - discount - use - realUse)));
        out.put("payRealPrice", String.valueOf(Math.max(0, total - discount - use - realUse)));
        out.put("discountPrice", String.valueOf(discount));
        out.put("discountCouponInfo", used);
        out.put("usePoint", String.valueOf(use));
        out.put("realUsePoint", String.valueOf(realUse));
        out.put("pointMaxUse", "1");
        return StubServer.Answer.json(out);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        return find(list, "id", id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(Data.str(m, field))) {
                return m;
            }
        }
        return null;
    }

    /**
     * The booking as entered, priced and kept under a new session key until it is booked: stay,
     * check-in time, persons a room, price a night, guest, payment, points and discounts.
     */
    private StubServer.Answer confirm(StubServer.Request r) {
        Map<String, Object> hotel = hotel(r);
        Map<String, Object> plan = hotel == null ? null : planOf(hotel, r.param("planCd"));
        if (plan == null) {
            return refused(PLAN_NOT_AVAILABLE, "このプランは現在予約できません");
        }
        if (cardOnly(plan) && !"1".equals(r.param("creditCardSettle"))) {
            return refused(PLAN_NOT_AVAILABLE, "このプランはオンラインカード決済のみご利用いただけます");
        }
        // A new card pays with the token the card page issued; a saved one (creditCardSaveFlg 2)
        // with the payment number of one of the member's cards.
        boolean saved = "2".equals(r.param("creditCardSaveFlg"));
        if ("1".equals(r.param("creditCardSettle")) && (saved ? find(savedCards(), "creditPaymentNo", r.param("creditPaymentNo")) == null
                : !cardPage.issued(r.param("sbpsToken")))) {
            return refused(PLAN_NOT_AVAILABLE, "カード情報を確認できませんでした。もう一度カード情報を入力してください");
        }
        Map<String, Object> room = Hotels.roomOf(hotel, plan);
        int rooms = r.intParam("roomCnt", 1);
        int nights = r.intParam("stayCnt", 1);
        int persons = persons(r);
        LocalDate in = LocalDate.parse(r.param("checkinDate"), DAY);
        long total = price(plan, persons, nights);
        long usePoint = r.param("useOldPoint") == null ? 0 : Long.parseLong(r.param("useOldPoint"));
        long useCommonPoint = r.param("usePoint") == null ? 0 : Long.parseLong(r.param("usePoint"));
        String key = UUID.randomUUID().toString();

        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sessionKey", key);
        out.put("yadName", Data.str(hotel, "name"));
        out.put("planName", Data.str(plan, "name"));
        out.put("roomTypeName", Data.str(room, "name"));
        out.put("midnightFlg", "0");
        out.put("settleCd", cardOnly(plan) ? "2" : "0");
        out.put("mealType", meal(Data.str(plan, "meal")));
        out.put("checkinDate", in.format(DAY));
        out.put("stayCnt", String.valueOf(nights));
        out.put("checkinTime", r.param("checkinTime"));
        out.put("checkoutDate", in.plusDays(nights).format(DAY));
        out.put("checkoutTime", Data.str(hotel, "checkOut"));
        out.put("roomCnt", String.valueOf(rooms));
        List<Map<String, Object>> perRoom = new ArrayList<>();
        List<Map<String, Object>> priceRooms = new ArrayList<>();
        List<Integer> guests = new ArrayList<>();
        // Each room's children of each kind (child1Num..child5Num), kept with the booking beside its adults (guests).
        List<List<Integer>> roomChildren = new ArrayList<>();
        for (int i = 0; i < rooms; i++) {
            String man = inRoom(r, "manCnt", i);
            String woman = inRoom(r, "womanCnt", i);
            Map<String, Object> inRoomInfo = new LinkedHashMap<>(Map.of("roomSeq", String.valueOf(i + 1), "manCnt", man, "womanCnt", woman));
            Map<String, Object> roomPriceInfo = new LinkedHashMap<>(Map.of("roomSeq", String.valueOf(i + 1), "adultPrice", Data.str(plan, "price")));
            int inRoom = Integer.parseInt(man) + Integer.parseInt(woman);
            guests.add(inRoom);
            // The room's children of each kind the booking sent, each at the adults' price.
            int children = 0;
            List<Integer> kinds = new ArrayList<>();
            for (int k = 1; k <= 5; k++) {
                String count = inRoom(r, "child" + k + "Num", i);
                kinds.add(count == null ? 0 : Integer.parseInt(count));
                if (count != null) {
                    inRoomInfo.put("child" + k + "Num", count);
                    roomPriceInfo.put("child" + k + "Price", Data.str(plan, "price"));
                    children += Integer.parseInt(count);
                }
            }
            roomChildren.add(kinds);
            perRoom.add(inRoomInfo);
            roomPriceInfo.put("totalPricePerRoom", String.valueOf(Data.num(plan, "price") * (inRoom + children)));
            priceRooms.add(roomPriceInfo);
        }
        out.put("rsvInfo", perRoom);
        List<Map<String, Object>> perDay = new ArrayList<>();
        for (int d = 0; d < nights; d++) {
            perDay.add(Map.of("staySeq", String.valueOf(d + 1), "totalPricePerStay", String.valueOf(total / nights),
                    "rsvDetailPerRoom", priceRooms));
        }
        out.put("rsvDetailInfo", perDay);
        out.put("totalPrice", String.valueOf(total));
        out.put("serviceFlg", "0");
        out.put("serviceRate", "0");
        out.put("service", "0");
        out.put("usePoint", String.valueOf(usePoint));
        out.put("useCommonPoint", String.valueOf(useCommonPoint));
        // The discounts the payment step applied, the hotel's coupons it chose (couponId "C1,C2") and
        // its travel support: listed with the discounts and taken off what is paid.
        List<Map<String, Object>> discounts = new ArrayList<>();
        for (String id : r.param("couponId") == null ? new String[0] : r.param("couponId").split(",")) {
            Map<String, Object> c = find(Data.list(hotel, "coupons"), id);
            if (c != null) {
                discounts.add(Map.of("discountCouponId", id, "discountCouponName", Data.str(c, "name"), "discountPrice", Data.str(c, "discount")));
            }
        }
        Map<String, Object> travelSupport = travelSupportUsed(hotel, r.param("goToTravelDiscountId"), r, total);
        if (travelSupport != null) {
            discounts.add(travelSupport);
        }
        long pay = total - usePoint - useCommonPoint;
        for (Map<String, Object> d : discounts) {
            pay -= Long.parseLong((String) d.get("discountPrice"));
        }
        if (!discounts.isEmpty()) {
            out.put("discountCouponInfo", discounts);
        }
        out.put("payReal", String.valueOf(pay));
        out.put("rsvChangeEndDay", in.minusDays(1).format(SLASHED));
        out.put("rsvCancelEndDay", in.minusDays(1).format(SLASHED));
        Map<String, Object> cap = new LinkedHashMap<>();
        cap.put("capName1Kj", r.param("capName1Kj"));
        cap.put("capName2Kj", r.param("capName2Kj"));
        cap.put("capName1Kn", r.param("capName1Kn"));
        cap.put("capName2Kn", r.param("capName2Kn"));
        cap.put("zip1", r.param("zip1"));
        cap.put("zip2", r.param("zip2"));
        cap.put("prefectures", r.param("kenName"));
        cap.put("address", r.param("address"));
        cap.put("tel", r.param("tel"));
        cap.put("ages", r.param("age"));
        out.put("cap", cap);
        out.put("memberEMail", r.param("memberEMail"));
        out.put("memberName", r.param("simei1Kj") + " " + r.param("simei2Kj"));
        out.put("creditCardSettle", r.param("creditCardSettle"));
        if ("1".equals(r.param("creditCardSettle"))) {
            // The card as entered; its tracking id names this payment when it is booked.
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("creditCardOwner", r.param("creditCardOwner"));
            card.put("creditCardSaveFlg", r.param("creditCardSaveFlg"));
            card.put("trackingId", "T" + key);
            out.put("creditCardInfo", card);
        }
        out.put("reply", r.param("reply"));
        out.put("yadRequest", r.param("yadRequest"));
        out.put("mailMagRcvFlg", r.param("mailMagRcvFlg"));
        out.put("cldmPermission", r.param("cldmPermission"));
        out.put("pointRate", Data.str(plan, "point"));
        long points = pay * Data.num(plan, "point") / 100;
        out.put("commonGetPoint", points);
        out.put("totalGetPoint", points);

        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("hotelId", Data.str(hotel, "id"));
        pending.put("plan", Data.str(plan, "code"));
        pending.put("rooms", rooms);
        pending.put("checkIn", in.format(SLASHED));
        pending.put("checkOut", in.plusDays(nights).format(SLASHED));
        pending.put("checkInTime", r.param("checkinTime"));
        pending.put("persons", persons);
        pending.put("guests", guests);
        pending.put("children", roomChildren);
        pending.put("price", Data.num(plan, "price"));
        pending.put("pay", String.valueOf(pay));
        pending.put("usePoint", String.valueOf(usePoint));
        pending.put("realUsePoint", String.valueOf(useCommonPoint));
        pending.put("coupons", discounts);
        pending.put("service", "0");
        pending.put("serviceRate", 0L);
        pending.put("taxKbn", "1");
        pending.put("cardSettle", "1".equals(r.param("creditCardSettle")) ? "1" : "0");
        pending.put("serviceDv", "1");
        pending.put("stayed", Boolean.FALSE);
        pending.put("getPoint", points);
        pending.put("commonGetPoint", points);
        if ("1".equals(r.param("creditCardSettle")) && "1".equals(r.param("creditCardSaveFlg"))) {
            pending.put("saveCard", cardPage.card(r.param("sbpsToken")));
        }
        sessions.put(key, pending);
        return StubServer.Answer.json(out);
    }

    /** Books what the session key holds: a new reservation number, newest first in the member's list. */
    private StubServer.Answer book(StubServer.Request r) {
        Map<String, Object> pending = r.param("sessionKey") == null ? null : sessions.remove(r.param("sessionKey"));
        if (pending == null) {
            return refused(SESSION_EXPIRED, "予約の有効期限が切れました。最初からやり直してください");
        }
        List<Map<String, Object>> reservations = server.data.list("member", "reservations");
        Map<String, Object> hotel = server.data.find("hotels", "hotels", "id", Data.str(pending, "hotelId"));
        String no;
        synchronized (reservations) {
            // The points the booking uses come off the member's points.
            memberRecord().put("points", Data.num(memberRecord(), "points") - Data.num(pending, "usePoint") - Data.num(pending, "realUsePoint"));
            long last = 0;
            for (Map<String, Object> rsv : reservations) {
                last = Math.max(last, Long.parseLong(Data.str(rsv, "no").substring(2)));
            }
            no = String.format("0R%08d", last + 1);
            @SuppressWarnings("unchecked")
            Map<String, Object> card = (Map<String, Object>) pending.remove("saveCard");
            if (card != null) {
                // The first card saved is the member's main card, chosen first on the payment step.
                List<Map<String, Object>> cards = savedCards();
                Map<String, Object> kept = new LinkedHashMap<>(card);
                kept.put("creditPaymentNo", String.format("%04d", cards.size() + 1));
                kept.put("priorityFlg", cards.isEmpty() ? "1" : "0");
                cards.add(kept);
            }
            pending.put("no", no);
            pending.put("reservedAt", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
            reservations.add(0, pending);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rsvNo", no);
        // The booking answers its time as yyyyMMdd HH:mm (the list and detail keep yyyy/MM/dd HH:mm).
        out.put("rsvTime", Data.str(pending, "reservedAt").replace("/", ""));
        out.put("h_id", Data.str(pending, "hotelId"));
        out.put("yadName", Data.str(hotel, "name"));
        out.put("cardSettleFinishFlg", Data.str(pending, "cardSettle"));
        out.put("rsvKbn", "1");
        out.put("AppsRsvKbn", "1");
        return StubServer.Answer.json(out);
    }
}
