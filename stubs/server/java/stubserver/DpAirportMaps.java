package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The package search's airport maps, from dp.json's airports and flights: each area's arrival
 * airport per carrier (the area's first airport the carrier flies to), and each carrier's
 * arrival - departure airport pairs (the legs it flies, airports and their city codes alike).
 */
final class DpAirportMaps {

    private DpAirportMaps() {}

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/product/dp/data/nb/air/airport_area_map.json", r -> StubServer.Answer.json(areaMap(data)));
        server.route("/dp/json/jal_dept_airport_map.json", r -> StubServer.Answer.json(departureMap(data, "jal")));
        server.route("/dp/json/ana_dept_airport_map.json", r -> StubServer.Answer.json(departureMap(data, "ana")));
    }

    private static String arrivalAirport(Data data, String largeArea, String carrier) {
        for (Map<String, Object> a : data.list("dp", "airports")) {
            if (largeArea.equals(Data.str(a, "largeArea")) && Data.strings(a, "carriers").contains(carrier)) {
                return Data.str(a, "code");
            }
        }
        return null;
    }

    private static Map<String, Object> areaRow(Data data, String code, String largeArea) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("AreaCode", code);
        row.put("AptCodeJAL", arrivalAirport(data, largeArea, "jal"));
        row.put("AptCodeANA", arrivalAirport(data, largeArea, "ana"));
        return row;
    }

    private static Map<String, Object> areaMap(Data data) {
        List<Object> large = new ArrayList<>();
        for (Map<String, Object> area : data.list("areas", "largeAreas")) {
            Map<String, Object> row = areaRow(data, Data.str(area, "code"), Data.str(area, "code"));
            if (row.get("AptCodeJAL") != null || row.get("AptCodeANA") != null) {
                large.add(row);
            }
        }
        List<Object> small = new ArrayList<>();
        for (Map<String, Object> area : data.list("areas", "smallAreas")) {
            Map<String, Object> row = areaRow(data, Data.str(area, "code"), Data.str(area, "largeArea"));
            if (row.get("AptCodeJAL") != null || row.get("AptCodeANA") != null) {
                small.add(row);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("LargeAreaToArrApt", large);
        out.put("SmallAreaToArrApt", small);
        return out;
    }

    /** An airport's code and, when it has one, its city's code. */
    private static List<String> codes(Data data, String airport) {
        Map<String, Object> a = data.find("dp", "airports", "code", airport);
        List<String> out = new ArrayList<>(List.of(airport));
        if (a != null && Data.str(a, "city") != null && !out.contains(Data.str(a, "city"))) {
            out.add(Data.str(a, "city"));
        }
        return out;
    }

    private static Map<String, Object> departureMap(Data data, String carrier) {
        Set<List<String>> pairs = new LinkedHashSet<>();
        for (Map<String, Object> f : data.list("dp", "flights")) {
            if (carrier.equals(Data.str(f, "carrier"))) {
                for (String arr : codes(data, Data.str(f, "to"))) {
                    for (String dep : codes(data, Data.str(f, "from"))) {
                        pairs.add(List.of(arr, dep));
                    }
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (List<String> pair : pairs) {
            list.add(Map.of("arrDeptAirport", pair));
        }
        return Map.of("deptAirportMapList", list);
    }
}
