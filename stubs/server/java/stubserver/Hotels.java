package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Hotel search (Rst0107, and Rst0171 for free stays) and hotel detail (Rst0110), in the XML the
 * app's SAX handlers read (app/xml/HotelListParser, HotelListHandler, HotelDetailXmlHandler).
 */
final class Hotels {

    /** Plan filter keys the app sends as "1": meals and room types (any of each group). */
    static final List<String> MEALS = Arrays.asList("no_meal", "b_only", "d_only", "2_meals");
    static final List<String> ROOMS = Arrays.asList("sng_room", "twn_room", "dbl_room", "jpn_room", "j_w_room");

    private Hotels() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/rs/rsp0100/Rst0107Action.do", r -> search(data, r));
        server.route("/rs/rsp0100/Rst0171Action.do", r -> search(data, r));
        server.route("/rs/rsp0100/Rst0110Action.do", r -> detail(data, r));
    }

    /**
     * Filters by area (reg, pref, l_area list, s_area, o_area_id), position (x, y, range in km),
     * hotel (h_id), keyword, and by the plans (price min_rate..max_rate a person a night, guests a
     * room, meals, room types, no smoking); sorts by order (2 price up, 3 price down, else
     * rating); pages by start (from 1) and count.
     */
    static StubServer.Answer search(Data data, StubServer.Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if (matchesHotel(data, h, r) && cheapestPlan(h, r) != null) {
                found.add(h);
            }
        }
        Comparator<Map<String, Object>> byPrice = Comparator.comparingLong(h -> Data.num(cheapestPlan(h, r), "price"));
        String order = r.param("order");
        if ("2".equals(order)) {
            found.sort(byPrice);
        } else if ("3".equals(order)) {
            found.sort(byPrice.reversed());
        } else {
            found.sort(Comparator.comparingDouble((Map<String, Object> h) -> -rating(h)));
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        int pictures = r.intParam("picts", 1);
        String api = r.path.substring(r.path.lastIndexOf('/') + 1).replace("Action.do", "").toLowerCase();

        Xml xml = new Xml("Results")
                .el("NumberOfResults", found.size())
                .el("DisplayPerPage", count)
                .el("DisplayFrom", start);
        for (Map<String, Object> h : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + count, found.size()))) {
            List<Map<String, Object>> photos = Data.list(h, "photos");
            xml.open("Hotel")
                    .el("HotelID", Data.str(h, "id"))
                    .el("HotelName", Data.str(h, "name"))
                    .el("PostCode", Data.str(h, "postCode"))
                    .el("HotelAddress", Data.str(h, "address"));
            area(data, h, xml);
            xml.el("HotelDetailURL", r.origin() + "/yad" + Data.str(h, "id") + "/")
                    .el("HotelCatchCopy", Data.str(h, "catchCopy"))
                    .el("HotelCaption", Data.str(h, "caption"));
            for (Map<String, Object> p : photos.subList(0, Math.min(Math.max(1, pictures), photos.size()))) {
                xml.el("PictureURL", r.origin() + "/" + Data.str(p, "url"))
                        .el("PictureCaption", Data.str(p, "caption"));
            }
            xml.el("AccessInformation", Data.str(h, "access"), "name", "最寄り駅１")
                    .el("AcsSummary", Data.str(h, "access"))
                    .el("CheckInTime", Data.str(h, "checkIn"))
                    .el("CheckOutTime", Data.str(h, "checkOut"))
                    .el("X", millis(Data.dbl(h, "lng")))
                    .el("Y", millis(Data.dbl(h, "lat")))
                    .el("SampleRateFrom", taxed(data, r, api, Data.num(cheapestPlan(h, r), "price")))
                    .el("OnsenName", onsenName(data, h))
                    .el("Rating", rating(h))
                    .el("NumberOfRatings", Data.list(h, "reviews").size())
                    .el("YadRoomPlanCnt", Data.list(h, "plans").size())
                    .el("RewardPointRate", Data.num(cheapestPlan(h, r), "point"))
                    .el("GetUsableDiscountCouponFlg", Data.list(h, "coupons").isEmpty() ? "0" : "1")
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** One hotel by h_id: address, access, internet, photos by category, rooms, baths, facilities, locations, reviews, travel-support policy. */
    static StubServer.Answer detail(Data data, StubServer.Request r) {
        String id = r.param("h_id");
        if (id == null) {
            return StubServer.Answer.xml(400, new Xml("Results").open("Error").el("Message", "h_id is required"));
        }
        Map<String, Object> h = data.find("hotels", "hotels", "id", id);
        Xml xml = new Xml("Results").el("NumberOfResults", h == null ? 0 : 1);
        if (h == null) {
            return StubServer.Answer.xml(200, xml);
        }
        List<Map<String, Object>> photos = Data.list(h, "photos");
        xml.open("Hotel")
                .el("HotelID", id)
                .el("HotelName", Data.str(h, "name"))
                .el("PostCode", Data.str(h, "postCode"))
                .el("HotelAddress", Data.str(h, "address"));
        area(data, h, xml);
        xml.el("Prefecturecd", Data.str(h, "pref"))
                .el("LargeAreacd", Data.str(h, "largeArea"))
                .el("SmallAreacd", Data.str(h, "smallArea"))
                .el("HotelDetailURL", r.origin() + "/yad" + id + "/")
                .el("HotelCatchCopy", Data.str(h, "catchCopy"))
                .el("HotelCaption", Data.str(h, "caption"))
                .el("PictureURL", r.origin() + "/" + Data.str(photos.get(0), "url"))
                .el("PictureCaption", Data.str(photos.get(0), "caption"))
                .el("AccessSummary", Data.str(h, "access"))
                .el("AccessInformation", Data.str(h, "access"), "name", "最寄り駅１")
                .el("Parking", Data.str(h, "parking"))
                .el("Availability", Data.str(h, "internet"))
                .el("CheckInTime", Data.str(h, "checkIn"))
                .el("CheckOutTime", Data.str(h, "checkOut"))
                .el("X", millis(Data.dbl(h, "lng")))
                .el("Y", millis(Data.dbl(h, "lat")))
                .el("WgsX", Data.dbl(h, "lng"))
                .el("WgsY", Data.dbl(h, "lat"))
                .el("Displevel", 15)
                .el("SampleRateFrom", Data.num(cheapestPlan(h, null), "price"))
                .el("OnsenName", onsenName(data, h))
                .el("OnsenFlg", h.get("onsen") == null ? "0" : "1");
        long total = 0;
        for (String type : ROOMS) {
            long n = 0;
            for (Map<String, Object> room : Data.list(h, "rooms")) {
                if (type.equals(Data.str(room, "type"))) {
                    n += Data.num(room, "stock");
                }
            }
            total += n;
            String tag = type.equals("sng_room") ? "Single" : type.equals("twn_room") ? "Twin"
                    : type.equals("dbl_room") ? "Double" : type.equals("jpn_room") ? "WaNum" : "WyNum";
            if (n > 0) {
                xml.el(tag, n + "室");
            }
        }
        xml.el("TotalRoomNum", total + "室");
        if (Data.strings(h, "facilities").contains("大浴場")) {
            xml.open("IndoorBath").el("Man", 1).el("Woman", 1).close();
        }
        if (Data.strings(h, "facilities").contains("露天風呂")) {
            xml.el("OpenAirBath", "男1・女1");
        }
        for (String a : Data.strings(h, "amenities")) {
            xml.el("Amenity", a);
        }
        for (String f : Data.strings(h, "facilities")) {
            xml.el("Facilities", f);
        }
        for (String l : Data.strings(h, "locations")) {
            xml.el("Location", l);
        }
        for (String b : Data.strings(h, "otherBath")) {
            xml.el("OtherBath", b);
        }
        for (String l : Data.strings(h, "leisure")) {
            xml.el("LeisureService", l);
        }
        xml.el("CreditCard", "VISA、JCB、Master");
        xml.open("PhotoGallery");
        for (Map<String, Object> p : photos) {
            xml.open("Category", "name", Data.str(p, "category"))
                    .el("PictureURL", r.origin() + "/" + Data.str(p, "url"))
                    .el("PictureCaption", Data.str(p, "caption"))
                    .close();
        }
        xml.close();
        if ("1".equals(r.param("gnl_yad_sho_flg"))) {
            xml.open("GnlYadShoItem")
                    .el("GnlLrgId", "01")
                    .el("GnlLrgName", "館内設備")
                    .el("GnlDescription", "館内の設備とサービス");
            int n = 1;
            for (String f : Data.strings(h, "facilities")) {
                xml.open("GnlSmlItem").el("GnlSmlId", String.format("%02d", n++)).el("GnlSmlName", f).el("GnlSmlCont", "1").close();
            }
            xml.close();
        }
        xml.el("HotelkuchikomiCnt", Data.list(h, "reviews").size())
                .el("HotelkuchikomiTotal", rating(h))
                .el("DayuseFlg", "0")
                .el("GetUsableDiscountCouponFlg", Data.list(h, "coupons").isEmpty() ? "0" : "1")
                .el("RewardPointRate", Data.num(cheapestPlan(h, null), "point"));
        Map<String, Object> gtt = gttPolicy(h);
        if (gtt != null) {
            xml.el("GttPolicyIconName", Data.str(gtt, "name"))
                    .el("StayStrDay", Data.str(gtt, "from").replace("-", ""))
                    .el("StayEndDay", Data.str(gtt, "to").replace("-", ""));
        }
        xml.close();
        return StubServer.Answer.xml(200, xml);
    }

    /**
     * The hotel's travel-support policy (a discount at a rate in percent on stays from its first to
     * its last day, yyyy-MM-dd), or null when it has none.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> gttPolicy(Map<String, Object> h) {
        return (Map<String, Object>) h.get("gttPolicy");
    }

    static void area(Data data, Map<String, Object> h, Xml xml) {
        xml.open("Area")
                .el("Prefecture", StartPath.prefName(data, Data.str(h, "pref")))
                .el("LargeArea", Data.str(data.find("areas", "largeAreas", "code", Data.str(h, "largeArea")), "name"))
                .el("SmallArea", Data.str(data.find("areas", "smallAreas", "code", Data.str(h, "smallArea")), "name"))
                .close();
    }

    private static boolean matchesHotel(Data data, Map<String, Object> h, StubServer.Request r) {
        String reg = r.param("reg");
        if (reg != null && !reg.equals(Data.str(data.find("areas", "prefectures", "code", Data.str(h, "pref")), "region"))) {
            return false;
        }
        if (!oneOf(r.param("pref"), Data.str(h, "pref")) || !oneOf(r.param("l_area"), Data.str(h, "largeArea"))
                || !oneOf(r.param("s_area"), Data.str(h, "smallArea")) || !oneOf(r.param("h_id"), Data.str(h, "id"))
                || !oneOf(r.param("o_area_id"), Data.str(h, "onsen"))) {
            return false;
        }
        if ("1".equals(r.param("onsen")) && h.get("onsen") == null) {
            return false;
        }
        String keyword = r.param("keyword");
        if (keyword != null) {
            String text = Data.str(h, "name") + Data.str(h, "kana") + Data.str(h, "catchCopy") + Data.str(h, "address");
            for (String word : keyword.trim().split("[\\s\u3000]+")) {
                if (!text.contains(word)) {
                    return false;
                }
            }
        }
        if (r.param("x") != null && r.param("y") != null) {
            double range = r.param("range") == null ? 3 : Double.parseDouble(r.param("range"));
            return distanceKm(degrees(r.param("y")), degrees(r.param("x")), Data.dbl(h, "lat"), Data.dbl(h, "lng")) <= range;
        }
        return true;
    }

    /**
     * A list's price (the data's prices are without tax) as asked: without tax for tax_disp_flg "1",
     * else with the tax rate of the API's row in taxes.json (rst0107, rst0112, rst0171, uwa1200),
     * the rate the app's tax settings hold for it.
     */
    static long taxed(Data data, StubServer.Request r, String api, long price) {
        Map<String, Object> tax = data.find("taxes", "apis", "api", api);
        return "1".equals(r.param("tax_disp_flg")) || tax == null ? price : Math.round(price * Data.dbl(tax, "rate"));
    }

    /** True when the filter is absent or its comma-separated codes hold the value. */
    private static boolean oneOf(String filter, String value) {
        return filter == null || (value != null && Arrays.asList(filter.split(",")).contains(value));
    }

    /** The cheapest plan that meets the request's plan conditions (null request: any plan). */
    static Map<String, Object> cheapestPlan(Map<String, Object> h, StubServer.Request r) {
        Map<String, Object> best = null;
        for (Map<String, Object> plan : Data.list(h, "plans")) {
            if (r != null && !planMatches(plan, roomOf(h, plan), r)) {
                continue;
            }
            if (best == null || Data.num(plan, "price") < Data.num(best, "price")) {
                best = plan;
            }
        }
        return best;
    }

    /** The hotel's room a plan is sold for (null when the hotel has no such room). */
    static Map<String, Object> roomOf(Map<String, Object> h, Map<String, Object> plan) {
        for (Map<String, Object> room : Data.list(h, "rooms")) {
            if (Data.str(room, "code").equals(Data.str(plan, "room"))) {
                return room;
            }
        }
        return null;
    }

    /** The rooms left in the hotel, all room types together. */
    static long totalStock(Map<String, Object> h) {
        long stock = 0;
        for (Map<String, Object> room : Data.list(h, "rooms")) {
            stock += Data.num(room, "stock");
        }
        return stock;
    }

    /** The room holds the search's party (its adults and its children of each kind, as the booking counts them) and has its rooms left. */
    static boolean holds(Map<String, Object> room, StubServer.Request r) {
        return Data.num(room, "capacity") >= PlanDetailPlan.persons(r) && Data.num(room, "stock") >= r.intParam("room_count", 1);
    }

    static boolean planMatches(Map<String, Object> plan, Map<String, Object> room, StubServer.Request r) {
        long price = Data.num(plan, "price");
        if (price < r.intParam("min_rate", 0) || price > r.intParam("max_rate", Integer.MAX_VALUE)) {
            return false;
        }
        if (!holds(room, r)) {
            return false;
        }
        if (!anyOf(MEALS, r, Data.str(plan, "meal")) || !anyOf(ROOMS, r, Data.str(room, "type"))) {
            return false;
        }
        return !"1".equals(r.param("no_smk")) || Boolean.TRUE.equals(plan.get("noSmoking"));
    }

    /** True when none of the keys is asked for, or the value is one of those asked for. */
    private static boolean anyOf(List<String> keys, StubServer.Request r, String value) {
        boolean asked = false;
        for (String key : keys) {
            if ("1".equals(r.param(key))) {
                asked = true;
                if (key.equals(value)) {
                    return true;
                }
            }
        }
        return !asked;
    }

    static double rating(Map<String, Object> h) {
        List<Map<String, Object>> reviews = Data.list(h, "reviews");
        double sum = 0;
        for (Map<String, Object> review : reviews) {
            sum += Data.dbl(review, "rating");
        }
        return reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private static String onsenName(Data data, Map<String, Object> h) {
        Map<String, Object> onsen = data.find("areas", "onsenAreas", "id", Data.str(h, "onsen"));
        return onsen == null ? null : Data.str(onsen, "name");
    }

    /** Degrees to the milliseconds of arc the XML API uses. */
    static long millis(double degrees) {
        return Math.round(degrees * 3600000);
    }

    /** A coordinate sent either in degrees or in milliseconds of arc. */
    static double degrees(String value) {
        double v = Double.parseDouble(value);
        return Math.abs(v) > 1000 ? v / 3600000 : v;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
