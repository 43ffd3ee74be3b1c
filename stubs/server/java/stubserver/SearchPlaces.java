package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The places a hotel search picks from, from data/areas.json: the area tree
 * (APICommon/AreaSearch/V1, read by app/xml/AreaSearchHandler) and the station search (Rst0204,
 * read by app/xml/StationListHandler) and the vacancy calendar files of a prefecture
 * (/ikisaki/calendar_sp/{prefecture}_CAL{page}.json, read into ws/json/model/areavacantroom).
 */
final class SearchPlaces {

    private SearchPlaces() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/APICommon/AreaSearch/V1", r -> areas(data));
        server.route("/rs/rsp0200/Rst0204Action.do", r -> stations(data, r));
        for (Map<String, Object> pref : data.list("areas", "prefectures")) {
            for (int page = 1; page <= 2; page++) {
                int file = page;
                server.route("/ikisaki/calendar_sp/" + Data.str(pref, "code") + "_CAL" + page + ".json",
                        r -> calendar(data, pref, file));
            }
        }
    }

    /** Regions, their prefectures, large areas and small areas, as attributes cd and name. */
    static StubServer.Answer areas(Data data) {
        Xml xml = new Xml("Results");
        for (Map<String, Object> region : data.list("areas", "regions")) {
            xml.open("Region", "cd", Data.str(region, "code"), "name", Data.str(region, "name"));
            for (Map<String, Object> pref : children(data, "prefectures", "region", region)) {
                xml.open("Prefecture", "cd", Data.str(pref, "code"), "name", Data.str(pref, "name"));
                for (Map<String, Object> large : children(data, "largeAreas", "pref", pref)) {
                    xml.open("LargeArea", "cd", Data.str(large, "code"), "name", Data.str(large, "name"));
                    for (Map<String, Object> small : children(data, "smallAreas", "largeArea", large)) {
                        xml.open("SmallArea", "cd", Data.str(small, "code"), "name", Data.str(small, "name")).close();
                    }
                    xml.close();
                }
                xml.close();
            }
            xml.close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    private static List<Map<String, Object>> children(Data data, String key, String field, Map<String, Object> parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : data.list("areas", key)) {
            if (Data.str(parent, "code").equals(Data.str(m, field))) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * Stations whose name holds each word of stn_name (a trailing 駅 dropped), on line rsn_cd, in
     * prefecture pref; paged by start (from 1) and count.
     */
    static StubServer.Answer stations(Data data, StubServer.Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> s : data.list("areas", "stations")) {
            Map<String, Object> line = data.find("areas", "lines", "code", Data.str(s, "line"));
            if (r.param("rsn_cd") != null && !r.param("rsn_cd").equals(Data.str(s, "line"))
                    || r.param("pref") != null && !r.param("pref").equals(Data.str(line, "pref"))) {
                continue;
            }
            boolean match = true;
            if (r.param("stn_name") != null) {
                for (String word : r.param("stn_name").trim().split("[\\s\u3000]+")) {
                    match &= Data.str(s, "name").contains(word.replaceAll("駅$", ""));
                }
            }
            if (match) {
                found.add(s);
            }
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        Xml xml = new Xml("Results").el("NumberOfResults", found.size()).el("DisplayPerPage", count).el("DisplayFrom", start);
        for (Map<String, Object> s : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + count, found.size()))) {
            Map<String, Object> line = data.find("areas", "lines", "code", Data.str(s, "line"));
            xml.open("Station")
                    .el("Stationcd", Data.str(s, "code"))
                    .el("StationName", Data.str(s, "name"))
                    .el("StationNamekana", Data.str(s, "kana"))
                    .el("Linecd", Data.str(line, "code"))
                    .el("LineName", Data.str(line, "name"))
                    .el("Prefecturecd", Data.str(line, "pref"))
                    .el("Prefecture", StartPath.prefName(data, Data.str(line, "pref")))
                    .el("X", Data.dbl(s, "lng"))
                    .el("Y", Data.dbl(s, "lat"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /**
     * One calendar file: file 1 holds the 28 days from today (Tokyo), file 2 the 28 after; each day
     * of each large area counts the area's hotels with rooms in stock.
     */
    static StubServer.Answer calendar(Data data, Map<String, Object> pref, int file) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Asia/Tokyo"));
        LocalDate first = now.toLocalDate().plusDays(28L * (file - 1));
        List<Object> areas = new ArrayList<>();
        for (Map<String, Object> large : children(data, "largeAreas", "pref", pref)) {
            int vacant = 0;
            for (Map<String, Object> h : data.list("hotels", "hotels")) {
                if (Data.str(large, "code").equals(Data.str(h, "largeArea")) && Hotels.totalStock(h) > 0) {
                    vacant++;
                }
            }
            List<Object> stays = new ArrayList<>();
            for (int d = 0; d < 28; d++) {
                Map<String, Object> stay = new LinkedHashMap<>();
                stay.put("date", first.plusDays(d).format(DateTimeFormatter.BASIC_ISO_DATE));
                stay.put("hotelCount", String.valueOf(vacant));
                stays.add(stay);
            }
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("cd", Data.str(large, "code"));
            area.put("name", Data.str(large, "name"));
            area.put("stay", stays);
            areas.add(area);
        }
        Map<String, Object> prefecture = new LinkedHashMap<>();
        prefecture.put("cd", Data.str(pref, "code"));
        prefecture.put("name", Data.str(pref, "name"));
        prefecture.put("largeArea", areas);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("createDate", now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
        body.put("prefecture", prefecture);
        return StubServer.Answer.json(body);
    }
}
