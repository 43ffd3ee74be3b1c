package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * A plan's detail (Rst0109 with h_id, planCd, roomCd): the hotel's plan of that code in the room
 * of that code (without roomCd, in the plan's own room), as app/xml/PlanDetailParser reads it;
 * none when the hotel has no such plan. A dated request (stay_date yyyyMMdd) gets a Date row a night
 * of its stay_count nights: the night's rate for its adult_num adults and its children (sc_num,
 * lc_num_*, each at the adults' rate, with a Child1Price..Child5Price row for each kind it has) in
 * each of its room_count rooms, all rooms together, with the tax of taxes.json's rst0109 row (the
 * app takes it out again by the row's TaxRate where its tax settings show prices without tax), and
 * the room's stock. The stay's sums are those nights' rates. As the search, it offers no plan whose room holds fewer
 * guests than a room's party or has fewer rooms left than room_count. A hotel's travel-support policy prices the stay
 * (any, or a dated one from its first to its last day) less its rate, with and without tax. The plan's shortest and longest
 * stay where its data has them.
 */
final class PlanDetailPlan {

    /** The meal and the room type as the app's labels name them (the room type is one of the plan's facilities). */
    private static final Map<String, String> MEALS = Map.of(
            "no_meal", "食事なし", "b_only", "朝のみ", "d_only", "夕のみ", "2_meals", "朝/夕あり");
    private static final Map<String, String> ROOM_TYPES = Map.of(
            "sng_room", "シングル", "twn_room", "ツイン", "dbl_room", "ダブル", "jpn_room", "和室", "j_w_room", "和洋室");
    /** The search's child kinds (sc_num, lc_num_*), in the order of the detail's Child1Price..Child5Price, with the booking's words for them. */
    private static final String[][] CHILDREN = {{"sc_num", "小学生"}, {"lc_num_bed_meal", "幼児（食事・布団付）"},
            {"lc_num_meal_only", "幼児（食事のみ）"}, {"lc_num_bed_only", "幼児（布団のみ）"}, {"lc_num_no_bed_meal", "幼児（食事・布団不要）"}};

    private PlanDetailPlan() {
    }

    static void register(StubServer server) {
        server.route("/rs/rsp0100/Rst0109Action.do", r -> plan(server.data, r));
    }

    /** A room's guests: its adults and its children of each kind, each priced as an adult (as the booking prices them). */
    static long persons(StubServer.Request r) {
        long persons = Math.max(1, r.intParam("adult_num", 1));
        for (String[] kind : CHILDREN) {
            persons += r.intParam(kind[0], 0);
        }
        return persons;
    }

    static StubServer.Answer plan(Data data, StubServer.Request r) {
        Map<String, Object> h = data.find("hotels", "hotels", "id", r.param("h_id"));
        Map<String, Object> plan = null;
        Map<String, Object> room = null;
        for (Map<String, Object> p : h == null ? java.util.List.<Map<String, Object>>of() : Data.list(h, "plans")) {
            // Without a room code (a plan link that names none) the plan's own room.
            if (plan == null && Data.str(p, "code").equals(r.param("planCd"))
                    && (r.param("roomCd") == null || Data.str(p, "room").equals(r.param("roomCd")))) {
                plan = p;
            }
        }
        if (plan != null) {
            room = Hotels.roomOf(h, plan);
        }
        if (room != null && !Hotels.holds(room, r)) {
            room = null;
        }
        Xml xml = new Xml("Results").el("NumberOfResults", plan == null || room == null ? 0 : 1);
        if (plan == null || room == null) {
            return StubServer.Answer.xml(200, xml);
        }
        long price = Data.num(plan, "price");
        BigDecimal tax = new BigDecimal(Data.str(data.find("taxes", "apis", "api", "rst0109"), "rate"));
        long persons = persons(r);
        long night = tax.multiply(BigDecimal.valueOf(price * persons))
                .setScale(0, RoundingMode.HALF_UP).longValue() * Math.max(1, r.intParam("room_count", 1));
        int nights = Math.max(1, r.intParam("stay_count", 1));
        long sum = night * nights;
        xml.open("Plan")
                .el("HotelName", Data.str(h, "name"))
                .el("HotelAddress", Data.str(h, "address"))
                .el("PostCode", Data.str(h, "postCode"))
                .el("PlanName", Data.str(plan, "name"))
                .el("RoomCD", Data.str(room, "code"))
                .el("RoomName", Data.str(room, "name"))
                .el("RoomExplain", Data.str(room, "size"))
                .el("Meal", MEALS.getOrDefault(Data.str(plan, "meal"), ""))
                .el("PlanCheckIn", Data.str(h, "checkIn"))
                .el("PlanCheckInLastTime", Data.str(h, "checkInLast"))
                .el("PlanCheckOut", Data.str(h, "checkOut"))
                .el("SettleMethod", plan.get("settle") == null ? "現地決済" : Data.str(plan, "settle"))
                .el("SampleRate", price)
                .el("RoomPlanPriceSum", sum)
                .el("RoomPlanPriceSumV2", sum)
                .el("ServiceCharge", "サービス料込")
                .el("ServiceChargeRate", 0)
                .el("PointRate", Data.num(plan, "point"))
                // Cancelling is free until the day before the stay, as a booking's plan says (BookingPlan).
                .el("CancelMemo", "宿泊日の前日まで無料でキャンセルできます。");
        if (plan.get("minNights") != null) {
            // The app reads both stay lengths whenever one is sent.
            xml.el("ShortLngSty", Data.num(plan, "minNights")).el("LongestLngSty", Data.num(plan, "maxNights"));
        }
        for (int i = 0; i < CHILDREN.length; i++) {
            // A row ("label price": a child's price a night, with tax) for each kind the search has.
            if (r.intParam(CHILDREN[i][0], 0) > 0) {
                xml.el("Child" + (i + 1) + "Price", CHILDREN[i][1] + " " + String.format("%,d円",
                        tax.multiply(BigDecimal.valueOf(price)).setScale(0, RoundingMode.HALF_UP).longValue()));
            }
        }
        xml.el("Facility", ROOM_TYPES.getOrDefault(Data.str(room, "type"), "その他"));
        if (Boolean.TRUE.equals(plan.get("noSmoking"))) {
            xml.el("Facility", "禁煙ルーム");
        }
        for (String f : Data.strings(room, "facilities")) {
            xml.el("Facility", f);
        }
        String stay = r.param("stay_date");
        Map<String, Object> gtt = Hotels.gttPolicy(h);
        boolean dated = stay != null && stay.length() == 8;
        LocalDate in = dated ? LocalDate.parse(stay, DateTimeFormatter.BASIC_ISO_DATE) : null;
        if (gtt != null && (in == null || !in.isBefore(LocalDate.parse(Data.str(gtt, "from")))
                && !in.plusDays(nights).isAfter(LocalDate.parse(Data.str(gtt, "to"))))) {
            long rate = Data.num(gtt, "rate");
            long untaxed = price * persons * Math.max(1, r.intParam("room_count", 1)) * nights;
            xml.el("GttPlanFlg", "1")
                    .el("GttDiscountRate", rate)
                    .el("GttPlanPrice", sum * (100 - rate) / 100)
                    .el("GttPlanPriceExcludeTax", untaxed * (100 - rate) / 100)
                    .el("GttPolicyName", Data.str(gtt, "name"))
                    .el("GttPolicyLpLinkPath", Data.str(gtt, "link"));
        }
        for (int i = 0; dated && i < nights; i++) {
            LocalDate day = in.plusDays(i);
            xml.open("Date", "year", String.format("%04d", day.getYear()), "month", String.format("%02d", day.getMonthValue()),
                            "date", String.format("%02d", day.getDayOfMonth()))
                    .el("Rate", night)
                    .el("Stock", Data.num(room, "stock"))
                    .el("TaxRate", tax.subtract(BigDecimal.ONE).toPlainString())
                    .close();
        }
        return StubServer.Answer.xml(200, xml.close());
    }
}
