/*
 * Matches the trimmed query against the data set's names, ignoring case, and against the kana as
 * given, checking large areas, small areas, stations, onsen areas and hotels in that order. Only
 * the first ten matches are kept, so when earlier kinds fill the list, later kinds such as hotels
 * drop out.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keyword suggest (the suggest API: a JSON body {"query": ...} posted to its root, here
 * /suggest): the large and small areas, stations, onsen areas and hotels of the data set whose name
 * or kana holds the query, as rest/SuggestApi.Response reads them (type yad_lrg, yad_sml, yad_stn,
 * onsen, yad, each with its codes and names in "detail"). No "suggests" without a query.
 */
final class Suggest {

    private static final int MAX = 10;

    private Suggest() {
    }

    static void register(StubServer server) {
        server.route("/suggest", r -> suggest(server.data, r));
    }

    @SuppressWarnings("unchecked")
    static StubServer.Answer suggest(Data data, StubServer.Request r) {
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        String query = body == null ? null : Data.str(body, "query");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("query", query);
        answer.put("match_synonyms", false);
        answer.put("resolve_synonyms", false);
        if (query == null || query.trim().isEmpty()) {
            return StubServer.Answer.json(answer);
        }
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<Object> suggests = new ArrayList<>();
        for (Map<String, Object> a : data.list("areas", "largeAreas")) {
            if (matches(q, a)) {
                suggests.add(suggest("yad_lrg", area(data, new LinkedHashMap<>(), Data.str(a, "pref"), a, null)));
            }
        }
        for (Map<String, Object> s : data.list("areas", "smallAreas")) {
            if (matches(q, s)) {
                Map<String, Object> large = data.find("areas", "largeAreas", "code", Data.str(s, "largeArea"));
                suggests.add(suggest("yad_sml", area(data, new LinkedHashMap<>(), Data.str(large, "pref"), large, s)));
            }
        }
        for (Map<String, Object> s : data.list("areas", "stations")) {
            if (matches(q, s)) {
                Map<String, Object> line = data.find("areas", "lines", "code", Data.str(s, "line"));
                Map<String, Object> d = area(data, new LinkedHashMap<>(), Data.str(line, "pref"), null, null);
                d.put("search_word", Data.str(s, "name"));
                d.put("stn_cd2", Data.str(s, "code"));
                d.put("stn_name", Data.str(s, "name"));
                d.put("wgs_x", Data.dbl(s, "lng"));
                d.put("wgs_y", Data.dbl(s, "lat"));
                suggests.add(suggest("yad_stn", d));
            }
        }
        for (Map<String, Object> o : data.list("areas", "onsenAreas")) {
            if (matches(q, o)) {
                Map<String, Object> d = area(data, new LinkedHashMap<>(), Data.str(o, "pref"), null, null);
                d.put("search_word", Data.str(o, "name"));
                d.put("lrg_osn_cd", Data.str(o, "id"));
                d.put("lrg_osn_name", Data.str(o, "name"));
                d.put("lrg_osn_kana", Data.str(o, "kana"));
                suggests.add(suggest("onsen", d));
            }
        }
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if (matches(q, h)) {
                Map<String, Object> d = area(data, new LinkedHashMap<>(), Data.str(h, "pref"),
                        data.find("areas", "largeAreas", "code", Data.str(h, "largeArea")),
                        data.find("areas", "smallAreas", "code", Data.str(h, "smallArea")));
                d.put("search_word", Data.str(h, "name"));
                d.put("freeword", Data.str(h, "name"));
                d.put("yad_no", Data.str(h, "id"));
                d.put("yad_name", Data.str(h, "name"));
                d.put("wgs_x", Data.dbl(h, "lng"));
                d.put("wgs_y", Data.dbl(h, "lat"));
                suggests.add(suggest("yad", d));
            }
        }
        answer.put("suggests", suggests.subList(0, Math.min(MAX, suggests.size())));
        return StubServer.Answer.json(answer);
    }

    private static boolean matches(String q, Map<String, Object> m) {
        String name = Data.str(m, "name");
        String kana = Data.str(m, "kana");
        return name != null && name.toLowerCase(Locale.ROOT).contains(q) || kana != null && kana.contains(q);
    }

    /** Prefecture, large and small area codes and names; the area's own name is its search word. */
    private static Map<String, Object> area(Data data, Map<String, Object> d, String pref,
            Map<String, Object> large, Map<String, Object> small) {
        Map<String, Object> p = data.find("areas", "prefectures", "code", pref);
        d.put("ken_cd", pref);
        d.put("ken_name", p == null ? null : Data.str(p, "name"));
        if (large != null) {
            d.put("search_word", Data.str(large, "name"));
            d.put("lrg_cd", Data.str(large, "code"));
            d.put("lrg_name", Data.str(large, "name"));
        }
        if (small != null) {
            d.put("search_word", Data.str(small, "name"));
            d.put("sml_cd", Data.str(small, "code"));
            d.put("sml_name", Data.str(small, "name"));
        }
        return d;
    }

    private static Map<String, Object> suggest(String type, Map<String, Object> detail) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("type", type);
        s.put("detail", detail);
        return s;
    }
}
