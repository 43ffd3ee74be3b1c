package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The area map layout (jalan/doc/app/map/area_map_layout_config.json, read into AreaMapLayoutData):
 * for each prefecture of data/areas.json a map whose buttons are its large areas, placed in rows
 * of three on the prefecture's map image (served as any .png).
 */
final class SightAreaMap {

    private static final int COLUMNS = 3;

    private SightAreaMap() {
    }

    static void register(StubServer server) {
        server.route("/jalan/doc/app/map/area_map_layout_config.json", r -> layout(server.data));
    }

    static StubServer.Answer layout(Data data) {
        Map<String, Object> prefectures = new LinkedHashMap<>();
        for (Map<String, Object> p : data.list("areas", "prefectures")) {
            Map<String, Object> areas = new LinkedHashMap<>();
            List<Map<String, Object>> large = data.list("areas", "largeAreas");
            for (Map<String, Object> a : large) {
                if (Data.str(a, "pref").equals(Data.str(p, "code"))) {
                    int i = areas.size();
                    Map<String, Object> button = new LinkedHashMap<>();
                    button.put("x", 10 + (i % COLUMNS) * 100);
                    button.put("y", 10 + (i / COLUMNS) * 60);
                    button.put("width", 90);
                    button.put("height", 50);
                    button.put("name", Data.str(a, "name"));
                    areas.put(Data.str(a, "code"), button);
                }
            }
            prefectures.put(Data.str(p, "code"), Map.of("name", Data.str(p, "name"), "area", areas));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("prefecture", prefectures);
        out.put("city", Map.of());
        return StubServer.Answer.json(out);
    }
}
