package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rent-a-car module's master documents and its settings document, built from the data set:
 * areas (region > prefecture > large area > small area) and express lines with their stations from
 * areas.json, airports by region and options from rentacar.json, settings from rentacar.json's
 * "settings".
 */
final class RentacarMasters {

    private final StubServer server;

    private RentacarMasters(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        RentacarMasters m = new RentacarMasters(server);
        server.route("/rentacar/json/app/rentacar_area_master.json", r -> StubServer.Answer.json(m.areas()));
        server.route("/rentacar/json/app/rentacar_express_master.json", r -> StubServer.Answer.json(m.express()));
        server.route("/rentacar/json/app/rentacar_air_port_master.json", r -> StubServer.Answer.json(m.airports()));
        server.route("/rentacar/json/app/rentacar_option_master.json", r -> StubServer.Answer.json(m.options()));
        server.route("/travelsite/doc/app/rentacar/rentacar_settings_android.json", r -> StubServer.Answer.json(m.settings()));
    }

    private static Map<String, Object> entry(Map<String, Object> from, String listKey, List<Object> list) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", Data.str(from, "code"));
        out.put("name", Data.str(from, "name"));
        if (listKey != null) {
            out.put(listKey, list);
        }
        return out;
    }

    /** Children of a list whose field names the parent's code. */
    private List<Map<String, Object>> children(String set, String key, String field, String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : server.data.list(set, key)) {
            if (parent.equals(Data.str(c, field))) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> areas() {
        List<Object> regions = new ArrayList<>();
        for (Map<String, Object> region : server.data.list("areas", "regions")) {
            List<Object> prefs = new ArrayList<>();
            for (Map<String, Object> pref : children("areas", "prefectures", "region", Data.str(region, "code"))) {
                List<Object> larges = new ArrayList<>();
                for (Map<String, Object> large : children("areas", "largeAreas", "pref", Data.str(pref, "code"))) {
                    List<Object> smalls = new ArrayList<>();
                    for (Map<String, Object> small : children("areas", "smallAreas", "largeArea", Data.str(large, "code"))) {
                        smalls.add(entry(small, null, null));
                    }
                    larges.add(entry(large, "small_area_list", smalls));
                }
                prefs.add(entry(pref, "large_area_list", larges));
            }
            regions.add(entry(region, "prefecture_list", prefs));
        }
        return Map.of("area_list", regions);
    }

    private Map<String, Object> express() {
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> line : server.data.list("areas", "lines")) {
            List<Object> stations = new ArrayList<>();
            for (Map<String, Object> s : children("areas", "stations", "line", Data.str(line, "code"))) {
                stations.add(entry(s, null, null));
            }
            lines.add(entry(line, "station_list", stations));
        }
        return Map.of("express_list", lines);
    }

    private Map<String, Object> airports() {
        List<Object> regions = new ArrayList<>();
        for (Map<String, Object> region : server.data.list("areas", "regions")) {
            List<Object> airports = new ArrayList<>();
            for (Map<String, Object> a : children("rentacar", "airports", "region", Data.str(region, "code"))) {
                airports.add(entry(a, null, null));
            }
            if (!airports.isEmpty()) {
                regions.add(entry(region, "air_port_list", airports));
            }
        }
        return Map.of("air_port_list", regions);
    }

    private Map<String, Object> options() {
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> o : server.data.list("rentacar", "options")) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", Data.num(o, "id"));
            out.put("name", Data.str(o, "name"));
            options.add(out);
        }
        return Map.of("option_list", options);
    }

    private Map<String, Object> settings() {
        Map<String, Object> s = server.data.obj("rentacar");
        @SuppressWarnings("unchecked")
        Map<String, Object> settings = (Map<String, Object>) s.get("settings");
        return Map.of("couponBanner", Map.of("refuseType", Data.num(settings, "couponBannerRefuseType")),
                "coupon", Map.of("wireType", Data.num(settings, "couponWireType")));
    }
}
