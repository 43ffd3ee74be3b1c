package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Onsen areas (Rst0206), in the XML the app's SAX handlers read (app/xml/OnsenAreaHandler2 for the
 * list, OnsenAreaHandler for one area's detail): the "onsenAreas" of data/areas.json, filtered by
 * prefecture (pref), area (osn_area_cd) and, with osn_yad=1, to the areas that have hotels; the
 * large area and picture come from the area's first hotel; paged by start and count. xml_ptn=2
 * adds the detail: caption, tips, the nine feature flags and the area's onsens with their spring
 * types and the fifteen effect flags.
 */
final class OnsenAreas {

    static final List<String> FEATURES = Arrays.asList("Ski", "Sea", "Beach", "Lake", "Keiryu", "Hyoukou", "Yumeguri", "Nigoriyu", "One");
    static final List<String> EFFECTS = Arrays.asList("Ippan", "Yakedo", "Hifu", "Fujin", "Domyaku", "Ketsuatsu", "Shoukaki", "Benpi",
            "Tsufu", "Tannou", "Tanseki", "Tonyo", "Kyojaku", "Himan", "Etc");

    private OnsenAreas() {
    }

    static void register(StubServer server) {
        server.route("/rs/rsp0200/Rst0206Action.do", r -> areas(server.data, r));
    }

    static StubServer.Answer areas(Data data, StubServer.Request r) {
        String pref = r.param("pref");
        String id = r.param("osn_area_cd");
        boolean withHotels = "1".equals(r.param("osn_yad"));
        boolean detail = "2".equals(r.param("xml_ptn"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> area : data.list("areas", "onsenAreas")) {
            if ((pref == null || pref.equals(Data.str(area, "pref")))
                    && (id == null || id.equals(Data.str(area, "id")))
                    && (!withHotels || firstHotel(data, Data.str(area, "id")) != null)) {
                found.add(area);
            }
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        Xml xml = new Xml("Results")
                .el("NumberOfResults", found.size())
                .el("DisplayPerPage", count)
                .el("DisplayFrom", start);
        for (Map<String, Object> area : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + count, found.size()))) {
            Map<String, Object> hotel = firstHotel(data, Data.str(area, "id"));
            xml.open("OnsenArea")
                    .el("OnsenAreaName", Data.str(area, "name"))
                    .el("OnsenAreaNameKana", Data.str(area, "kana"))
                    .el("OnsenAreaID", Data.str(area, "id"))
                    .el("PrefectureID", Data.str(area, "pref"));
            if (hotel != null) {
                List<Map<String, Object>> photos = Data.list(hotel, "photos");
                xml.el("LargeAreaID", Data.str(hotel, "largeArea"));
                if (!photos.isEmpty()) {
                    xml.el("PictureURL", r.origin() + "/" + Data.str(photos.get(0), "url"))
                            .el("PictureCaption", Data.str(photos.get(0), "caption"));
                }
            }
            if (detail) {
                xml.el("OnsenAreaCaption", Data.str(area, "caption")).el("GoodInfo", Data.str(area, "goodInfo"));
                flags(xml, FEATURES, Data.strings(area, "features"));
                for (Map<String, Object> onsen : Data.list(area, "onsens")) {
                    xml.open("Onsen")
                            .el("OnsenName", Data.str(onsen, "name"))
                            .el("StationName", Data.str(onsen, "station"))
                            .el("OnsenAddress", Data.str(onsen, "address"))
                            .el("PrefectureID", Data.str(area, "pref"));
                    for (String nature : Data.strings(onsen, "nature")) {
                        xml.el("NatureOfOnsen", nature);
                    }
                    flags(xml, EFFECTS, Data.strings(onsen, "effects"));
                    xml.close();
                }
            }
            xml.close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** "1" for each name the data lists (in lower case), else "0". */
    private static void flags(Xml xml, List<String> names, List<String> set) {
        for (String name : names) {
            xml.el(name, set.contains(name.toLowerCase(Locale.ROOT)) ? "1" : "0");
        }
    }

    private static Map<String, Object> firstHotel(Data data, String onsenId) {
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if (onsenId.equals(Data.str(h, "onsen"))) {
                return h;
            }
        }
        return null;
    }
}
