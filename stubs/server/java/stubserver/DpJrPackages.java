package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JR + hotel packages, from dp.json's `jr` (departure stations and the destinations each reaches,
 * with their prefectures) and hotels.json. The JR bridge page's masters: each prefecture's
 * destination (jr_prefecture_to_district.json, the district code being the destination's code and
 * the region its name) and each destination's departure stations in the order the JR data lists
 * them (jr_district_to_departure.json). And a stand-in for the package site's search page
 * (/dp/jr/jrw7711), which the DP top's JR tab and the JR bridge page open in the browser; the site
 * itself is not rebuilt. A plain page: the route from Departure to Direction (the bridge's hotel, HotelCD,
 * takes the destination of its prefecture), the dates (SelectDay, returnDay, StayNights) and the
 * party (Pax, ChildrenA, ChildrenB need room; Infant does not), and the hotels of the asked
 * prefecture and large area (Pref, Area) or the asked hotel, each with its cheapest plan whose room
 * takes the party in NumberOfRooms rooms, priced for the nights (the site adds the train fare).
 */
final class DpJrPackages {

    private static final String[] WEEK = {"月", "火", "水", "木", "金", "土", "日"};

    private DpJrPackages() {}

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/dp/jr/jrw7711", r -> page(data, r));
        server.route("/product/dp/data/nb/jr/jr_prefecture_to_district.json", r -> StubServer.Answer.json(prefectureToDistrict(data)));
        server.route("/product/dp/data/ns/jr/jr_district_to_departure.json", r -> StubServer.Answer.json(districtToDeparture(data)));
    }

    private static Map<String, Object> prefectureToDistrict(Data data) {
        Map<String, Object> jr = jr(data);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> d : Data.list(jr, "destinations")) {
            for (String pref : Data.strings(d, "prefs")) {
                rows.add(Map.of("PrefectureCode", pref, "PrefectureName", StartPath.jrPrefName(data, jr, pref),
                        "RegionName", Data.str(d, "name"), "DistrictCode", Data.str(d, "code")));
            }
        }
        return Map.of("PrefectureToDistrict", rows);
    }

    private static Map<String, Object> districtToDeparture(Data data) {
        Map<String, Object> jr = jr(data);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> d : Data.list(jr, "destinations")) {
            List<Object> departures = new ArrayList<>();
            for (Map<String, Object> dep : Data.list(jr, "departures")) {
                if (Data.strings(dep, "destinations").contains(Data.str(d, "code"))) {
                    departures.add(Map.of("DisplayOrder", departures.size() + 1,
                            "DepartureCode", Data.str(dep, "code"), "DepartureName", Data.str(dep, "name")));
                }
            }
            rows.add(Map.of("DistrictCode", Data.str(d, "code"), "DistrictName", Data.str(d, "name"), "DepartureList", departures));
        }
        return Map.of("DistrictToDeparture", rows);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> jr(Data data) {
        return (Map<String, Object>) data.obj("dp").get("jr");
    }

    /** Whether a JR destination takes in the prefecture: its hotels are sold as JR + hotel packages. */
    static boolean serves(Data data, String pref) {
        for (Map<String, Object> d : Data.list(jr(data), "destinations")) {
            if (Data.strings(d, "prefs").contains(pref)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> byCode(List<Map<String, Object>> list, String code) {
        for (Map<String, Object> m : list) {
            if (Data.str(m, "code").equals(code)) {
                return m;
            }
        }
        return null;
    }

    private static String day(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("M/d")) + "(" + WEEK[d.getDayOfWeek().getValue() - 1] + ")";
    }

    private static StubServer.Answer page(Data data, StubServer.Request r) {
        Map<String, Object> jr = jr(data);
        Map<String, Object> dep = byCode(Data.list(jr, "departures"), r.param("Departure"));
        Map<String, Object> hotel = r.param("HotelCD") == null ? null : data.find("hotels", "hotels", "id", r.param("HotelCD"));
        Map<String, Object> dst = null;
        if (dep != null) {
            for (String code : Data.strings(dep, "destinations")) {
                Map<String, Object> d = byCode(Data.list(jr, "destinations"), code);
                boolean asked = hotel == null ? code.equals(r.param("Direction")) : Data.strings(d, "prefs").contains(Data.str(hotel, "pref"));
                dst = dst == null && asked ? d : dst;
            }
        }
        if (dep == null || dst == null || (r.param("HotelCD") != null && hotel == null)) {
            return html("<p>ご指定の区間のJR＋宿はありません。</p>");
        }
        LocalDate out;
        LocalDate home;
        try {
            out = LocalDate.parse(r.param("SelectDay"), DateTimeFormatter.BASIC_ISO_DATE);
            home = LocalDate.parse(r.param("returnDay"), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return html("<p>出発日と帰着日を選んでください。</p>");
        }
        int nights = r.intParam("StayNights", (int) Math.max(1, ChronoUnit.DAYS.between(out, home)));
        int adults = r.intParam("Pax", 1);
        int persons = adults + r.intParam("ChildrenA", 0) + r.intParam("ChildrenB", 0);
        int rooms = r.intParam("NumberOfRooms", 1);
        StringBuilder body = new StringBuilder()
                .append("<p>").append(Xml.escape(Data.str(dep, "name"))).append(" → ").append(Xml.escape(Data.str(dst, "name"))).append("</p>")
                .append("<p>行き ").append(day(out)).append(" 帰り ").append(day(home)).append("（").append(nights).append("泊）</p>")
                .append("<p>大人").append(adults).append("名")
                .append(persons > adults ? " 子供" + (persons - adults) + "名" : "")
                .append(r.intParam("Infant", 0) > 0 ? " 幼児" + r.intParam("Infant", 0) + "名" : "")
                .append(" ").append(rooms).append("室</p>");
        int found = 0;
        for (Map<String, Object> h : hotel != null ? List.of(hotel) : data.list("hotels", "hotels")) {
            if (!Data.strings(dst, "prefs").contains(Data.str(h, "pref"))
                    || (hotel == null && r.param("Pref") != null && !r.param("Pref").equals(Data.str(h, "pref")))
                    || (hotel == null && r.param("Area") != null && !r.param("Area").equals(Data.str(h, "largeArea")))) {
                continue;
            }
            Map<String, Object> cheapest = null;
            for (Map<String, Object> p : Data.list(h, "plans")) {
                Map<String, Object> room = Hotels.roomOf(h, p);
                if (room != null && Data.num(room, "capacity") * rooms >= persons && Data.num(room, "stock") >= rooms
                        && (cheapest == null || Data.num(p, "price") < Data.num(cheapest, "price"))) {
                    cheapest = p;
                }
            }
            if (cheapest == null) {
                continue;
            }
            long perPerson = Data.num(cheapest, "price") * nights;
            body.append("<h2>").append(Xml.escape(Data.str(h, "name"))).append("</h2>")
                    .append("<p>").append(Xml.escape(Data.str(cheapest, "name"))).append("</p>")
                    .append("<p>宿泊代 1名 ").append(String.format("%,d円", perPerson))
                    .append(" / 合計 ").append(String.format("%,d円", perPerson * persons)).append("</p>");
            found++;
        }
        if (found == 0) {
            body.append("<p>ご指定の条件に合う宿はありません。</p>");
        }
        return html(body.toString());
    }

    private static StubServer.Answer html(String body) {
        return StubServer.Answer.text(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>JR＋宿</h1>" + body + "</body></html>");
    }
}
