package stubserver;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sightseeing spots and events (data/sightseeing.json) in the JSON the app's sightseeing clients
 * read: the spot/event list (Rst0136, SightseeingListResponse) and the spot detail (Rst0137,
 * SightseeingSpotDetailResponse), the event detail (Rst0133, JWS XML), the reviews (oua1531) and photos (oua1541) of a spot or event, the genres (oua1592), a large area's cities and their towns (oua1591). Those clients use https: SightTls answers it on the same port.
 */
final class SightSpots {

    private SightSpots() {
    }

    static void register(StubServer server, Path dataDir) {
        Data data = server.data;
        server.route("/rs/rsp0100/Rst0136.do", r -> list(data, r));
        server.route("/rs/rsp0100/Rst0137Action.do", r -> spotDetail(data, r));
        server.route("/rs/rsp0100/Rst0133Action.do", r -> eventDetail(data, r));
        server.route("/ou/oua1500/oua1531.do", r -> reviews(data, r));
        server.route("/ou/oua1500/oua1592.do", r -> genres(data, r));
        server.route("/ou/oua1500/oua1591.do", r -> destinationDetail(data, r));
        server.route("/ou/oua1500/oua1541.do", r -> photos(data, r));
        SightTls.load(dataDir);
    }

    /**
     * categoryType 2 lists events, 1 spots (eventStart..eventEnd as yyyyMMdd overlapping their dates),
     * others spots; both filter by prefectureCd, largeAreaCd, middleGenreCd, spotCategory (the
     * genre) and spotTag, keyword and
     * spotEventId (comma-separated), and page by displayFrom (from 1) and count.
     */
    static StubServer.Answer list(Data data, StubServer.Request r) {
        boolean events = "2".equals(r.param("categoryType"));
        List<Map<String, Object>> found = new ArrayList<>();
        String ids = r.param("spotEventId");
        // 1 sights, 2 events, 3 gourmet (the spots of an eat genre)
        String category = r.param("categoryType");
        String[] sets = ids != null ? new String[] {"spots", "events"} : events ? new String[] {"events"}
                : category == null || "1".equals(category) || "3".equals(category) ? new String[] {"spots"} : new String[0];
        for (String set : sets) {
            for (Map<String, Object> s : data.list("sightseeing", set)) {
                if (matches(s, r, ids) && (ids != null || events || category == null || category.equals(kind(data, s)))) {
                    found.add(s);
                }
            }
        }
        if (events) {
            found.sort(Comparator.comparing(e -> Data.str(e, "from")));
        }
        int from = Math.max(1, r.intParam("displayFrom", 1));
        int count = Math.max(1, r.intParam("count", 10));
        List<Object> kankou = new ArrayList<>();
        for (Map<String, Object> s : found.subList(Math.min(from - 1, found.size()), Math.min(from - 1 + count, found.size()))) {
            boolean event = s.containsKey("from");
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("spotEventId", Data.str(s, "id"));
            k.put("spotEventName", Data.str(s, "name"));
            k.put("categoryType", kind(data, s));
            k.put("middleGenreCd", Data.str(s, "genre"));
            k.put("summary", Data.str(s, "description"));
            k.put("latitude", String.valueOf(Data.dbl(s, "lat")));
            k.put("longitude", String.valueOf(Data.dbl(s, "lng")));
            if (event) {
                k.put("openTerm", Data.str(s, "from") + "～" + Data.str(s, "to"));
            }
            k.put("area", area(data, s));
            List<Map<String, Object>> reviews = Data.list(s, "reviews");
            k.put("totalKuchikomiCount", String.valueOf(reviews.size()));
            if (!reviews.isEmpty()) {
                k.put("totalKuchikomiRating", String.format("%.1f", rating(reviews)));
                Map<String, Object> first = new LinkedHashMap<>();
                first.put("title", Data.str(reviews.get(0), "title"));
                first.put("comment", Data.str(reviews.get(0), "comment"));
                first.put("rating", String.valueOf(Data.num(reviews.get(0), "rating")));
                first.put("user", Map.of("nickname", Data.str(reviews.get(0), "user")));
                k.put("kuchikomi", List.of(first));
            }
            List<Object> pictures = new ArrayList<>();
            for (String p : Data.strings(s, "photos")) {
                pictures.add(Map.of("pictUrl", r.origin() + "/" + p));
            }
            k.put("picture", pictures);
            kankou.add(k);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", "0");
        out.put("numberOfResults", found.size());
        out.put("kankou", kankou);
        return StubServer.Answer.json(out);
    }

    /** The large genre of a spot's or event's genre: 01 see and do, 02 eat. */
    private static String large(Data data, Map<String, Object> s) {
        Map<String, Object> g = data.find("sightseeing", "genres", "code", Data.str(s, "genre"));
        return g == null ? "01" : Data.str(g, "large");
    }

    /** The category type of a spot or event: 2 an event, 3 a spot to eat at, else 1. */
    private static String kind(Data data, Map<String, Object> s) {
        return s.containsKey("from") ? "2" : "02".equals(large(data, s)) ? "3" : "1";
    }

    private static boolean matches(Map<String, Object> s, StubServer.Request r, String ids) {
        if (ids != null) {
            return List.of(ids.split(",")).contains(Data.str(s, "id"));
        }
        String pref = r.param("prefectureCd");
        String large = r.param("largeAreaCd");
        String genre = r.param("middleGenreCd");
        String keyword = r.param("keyword");
        String category = r.param("spotCategory");
        String tag = r.param("spotTag");
        String start = r.param("eventStart");
        String end = r.param("eventEnd");
        return (pref == null || pref.equals(Data.str(s, "pref")))
                && (large == null || large.equals(Data.str(s, "largeArea")))
                && (genre == null || genre.equals(Data.str(s, "genre")))
                && (category == null || category.equals(Data.str(s, "genre")))
                && (tag == null || tag.equals(Data.str(s, "tag")))
                && (keyword == null || Data.str(s, "name").contains(keyword) || Data.str(s, "description").contains(keyword))
                && (start == null || !s.containsKey("to") || Data.str(s, "to").replace("-", "").compareTo(start) >= 0)
                && (end == null || !s.containsKey("from") || Data.str(s, "from").replace("-", "").compareTo(end) <= 0);
    }

    private static double rating(List<Map<String, Object>> reviews) {
        double sum = 0;
        for (Map<String, Object> v : reviews) {
            sum += Data.num(v, "rating");
        }
        return sum / reviews.size();
    }

    private static Map<String, Object> area(Data data, Map<String, Object> s) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("prefectureCd", Data.str(s, "pref"));
        a.put("prefectureName", name(data, "prefectures", Data.str(s, "pref")));
        a.put("largeAreaCd", Data.str(s, "largeArea"));
        a.put("largeAreaName", name(data, "largeAreas", Data.str(s, "largeArea")));
        return a;
    }

    private static String name(Data data, String set, String code) {
        for (Map<String, Object> m : data.list("areas", set)) {
            if (Data.str(m, "code").equals(code)) {
                return Data.str(m, "name");
            }
        }
        return "";
    }

    /** One spot by sptId, with its photos and reviews (the first kuchikomiThreshold of them). */
    static StubServer.Answer spotDetail(Data data, StubServer.Request r) {
        String id = r.param("sptId");
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> s : data.list("sightseeing", "spots")) {
            if (!Data.str(s, "id").equals(id)) {
                continue;
            }
            List<Map<String, Object>> reviews = Data.list(s, "reviews");
            out.put("result", "0");
            out.put("numberOfResults", 1);
            out.put("sptId", id);
            out.put("sptName", Data.str(s, "name"));
            out.put("middleGenreCd", Data.str(s, "genre"));
            out.put("exLrgGenreCd", large(data, s));
            for (Map<String, Object> g : data.list("sightseeing", "genres")) {
                if (Data.str(g, "code").equals(Data.str(s, "genre"))) {
                    out.put("middleGenreName", Data.str(g, "name"));
                }
            }
            out.put("area", area(data, s));
            out.put("latitude", Data.dbl(s, "lat"));
            out.put("longitude", Data.dbl(s, "lng"));
            out.put("sptSummary", Data.str(s, "description"));
            List<Object> pictures = new ArrayList<>();
            for (String p : Data.strings(s, "photos")) {
                pictures.add(Map.of("pictUrl", r.origin() + "/" + p, "caption", Data.str(s, "name")));
            }
            out.put("sptPict", pictures);
            out.put("period", List.of(Map.of("periodInfo", Data.str(s, "hours"), "periodKind", Data.str(s, "hoursKind"))));
            out.put("price", List.of(Map.of("priceInfo", Data.str(s, "fee"), "priceKind", Data.str(s, "feeKind"))));
            out.put("totalkuchikomiCount", reviews.size());
            out.put("totalKuchikomiRating", String.format("%.1f", reviews.isEmpty() ? 0 : rating(reviews)));
            List<Object> kuchikomi = new ArrayList<>();
            for (Map<String, Object> v : reviews.subList(0, Math.min(reviews.size(), r.intParam("kuchikomiThreshold", 4)))) {
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("title", Data.str(v, "title"));
                k.put("comment", Data.str(v, "comment"));
                k.put("rating", String.valueOf(Data.num(v, "rating")));
                k.put("userName", Data.str(v, "user"));
                k.put("userAge", String.valueOf(Data.num(v, "age")));
                k.put("sex", Data.str(v, "sex"));
                String[] date = Data.str(v, "date").split("-");
                k.put("travelYear", date[0]);
                k.put("travelMonth", date.length > 1 ? date[1] : "");
                kuchikomi.add(k);
            }
            out.put("sptKuchikomi", kuchikomi);
            return StubServer.Answer.json(out);
        }
        out.put("result", "1");
        out.put("errors", List.of(Map.of("code", "404", "param", "sptId", "message", "no such spot: " + id)));
        return StubServer.Answer.json(out);
    }

    /** The spot or event with id spotEventId, or null. */
    private static Map<String, Object> spotEvent(Data data, String id) {
        for (String set : new String[] {"spots", "events"}) {
            for (Map<String, Object> s : data.list("sightseeing", set)) {
                if (Data.str(s, "id").equals(id)) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The reviews of spotEventId, newest first, paged by displayFrom (from 1) and count; with
     * companions (01-06) only those of that companion, with travelTime (01-12) those of that month.
     */
    static StubServer.Answer reviews(Data data, StubServer.Request r) {
        Map<String, Object> s = spotEvent(data, r.param("spotEventId"));
        List<Map<String, Object>> reviews = new ArrayList<>(s == null ? List.of() : Data.list(s, "reviews"));
        String companions = r.param("companions");
        String month = r.param("travelTime");
        reviews.removeIf(v -> companions != null && !companions.equals(Data.str(v, "companion"))
                || month != null && !Data.str(v, "date").startsWith(month, 5));
        reviews.sort(Comparator.comparing((Map<String, Object> v) -> Data.str(v, "date")).reversed());
        int from = Math.max(1, r.intParam("displayFrom", 1));
        int count = Math.max(1, r.intParam("count", 20));
        List<Object> kuchikomi = new ArrayList<>();
        for (Map<String, Object> v : reviews.subList(Math.min(from - 1, reviews.size()), Math.min(from - 1 + count, reviews.size()))) {
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("user", Map.of("nickname", Data.str(v, "user"), "age", Data.num(v, "age"), "sex", Data.str(v, "sex")));
            String[] date = Data.str(v, "date").split("-");
            k.put("travelYear", date[0]);
            k.put("travelMonth", date.length > 1 ? date[1] : "");
            k.put("title", Data.str(v, "title"));
            k.put("comment", Data.str(v, "comment"));
            k.put("rating", String.valueOf(Data.num(v, "rating")));
            k.put("postedDate", Data.str(v, "posted").replace("-", ""));
            kuchikomi.add(k);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", "0");
        out.put("numberOfResults", reviews.size());
        out.put("displayFrom", from);
        out.put("count", kuchikomi.size());
        if (s != null) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("spotEventId", Data.str(s, "id"));
            e.put("spotEventName", Data.str(s, "name"));
            e.put("categoryType", kind(data, s));
            e.put("totalKuchikomiCount", reviews.size());
            if (!reviews.isEmpty()) {
                e.put("totalKuchikomiRating", String.format("%.1f", rating(reviews)));
            }
            out.put("spotEvent", e);
        }
        out.put("kuchikomi", kuchikomi);
        return StubServer.Answer.json(out);
    }

    /** The photos of spotEventId, paged by displayFrom (from 1) and count. */
    static StubServer.Answer photos(Data data, StubServer.Request r) {
        Map<String, Object> s = spotEvent(data, r.param("spotEventId"));
        List<String> photos = s == null ? List.of() : Data.strings(s, "photos");
        int from = Math.max(1, r.intParam("displayFrom", 1));
        int count = Math.max(1, r.intParam("count", 20));
        List<Object> pictures = new ArrayList<>();
        for (int i = from - 1; i < Math.min(from - 1 + count, photos.size()); i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("pictNo", String.valueOf(i + 1));
            p.put("pictId", Data.str(s, "id") + "-" + (i + 1));
            p.put("pictUrl", r.origin() + "/" + photos.get(i));
            p.put("caption", Data.str(s, "name"));
            p.put("likeCount", SightPosts.likes(data, Data.str(s, "id") + "-" + (i + 1)).size());
            pictures.add(p);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", "0");
        out.put("numberOfResults", photos.size());
        out.put("displayFrom", from);
        out.put("count", pictures.size());
        out.put("pictuers", pictures);
        return StubServer.Answer.json(out);
    }

    /** One event by evt_id in the JWS XML the event detail reads (coordinates in milliseconds of arc). */
    static StubServer.Answer eventDetail(Data data, StubServer.Request r) {
        Map<String, Object> e = null;
        for (Map<String, Object> s : data.list("sightseeing", "events")) {
            if (Data.str(s, "id").equals(r.param("evt_id"))) {
                e = s;
            }
        }
        Xml xml = new Xml("Results").el("NumberOfResults", e == null ? 0 : 1);
        if (e == null) {
            return StubServer.Answer.xml(200, xml);
        }
        xml.open("Event").el("DataName", Data.str(e, "name"));
        for (Map<String, Object> g : data.list("sightseeing", "genres")) {
            if (Data.str(g, "code").equals(Data.str(e, "genre"))) {
                xml.el("ExLrgGenre", Data.str(g, "name"));
            }
        }
        xml.el("Prefecture", name(data, "prefectures", Data.str(e, "pref")))
                .el("LargeArea", name(data, "largeAreas", Data.str(e, "largeArea")))
                .el("Summary", Data.str(e, "description"))
                .el("OpenTerm", japaneseDate(Data.str(e, "from")) + "～" + japaneseDate(Data.str(e, "to")))
                .el("X", Math.round(Data.dbl(e, "lng") * 3600000))
                .el("Y", Math.round(Data.dbl(e, "lat") * 3600000));
        for (String p : Data.strings(e, "photos")) {
            xml.el("PictureURL", r.origin() + "/" + p).el("PictureCaption", Data.str(e, "name"));
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** "2027-02-04" as the event detail's term writes it (DateParser reads it back): "2027年2月4日". */
    private static String japaneseDate(String date) {
        String[] ymd = date.split("-");
        return Integer.parseInt(ymd[0]) + "年" + Integer.parseInt(ymd[1]) + "月" + Integer.parseInt(ymd[2]) + "日";
    }

    /** The genres that spots (categoryType 1) or events (2) of the data set carry, in code order. */
    /**
     * The cities of largeAreaCd (data "cities"), each with its towns, under the area's prefecture;
     * with cityCd only that city.
     */
    static StubServer.Answer destinationDetail(Data data, StubServer.Request r) {
        String largeArea = r.param("largeAreaCd");
        String city = r.param("cityCd");
        List<Object> cities = new ArrayList<>();
        for (Map<String, Object> c : data.list("sightseeing", "cities")) {
            if (Data.str(c, "largeArea").equals(largeArea) && (city == null || Data.str(c, "code").equals(city))) {
                List<Object> towns = new ArrayList<>();
                for (Map<String, Object> t : Data.list(c, "towns")) {
                    towns.add(Map.of("townCd", Data.str(t, "code"), "townNm", Data.str(t, "name")));
                }
                cities.add(Map.of("cityCd", Data.str(c, "code"), "cityNm", Data.str(c, "name"), "townList", towns));
            }
        }
        List<Object> prefectures = new ArrayList<>();
        for (Map<String, Object> a : data.list("areas", "largeAreas")) {
            if (Data.str(a, "code").equals(largeArea)) {
                prefectures.add(Map.of("prefectureCd", Data.str(a, "pref"), "airportList", List.of(), "lrgAreaList",
                        List.of(Map.of("lrgAreaCd", largeArea, "lrgAreaNm", Data.str(a, "name"), "cityList", cities))));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", "0");
        out.put("categoryType", 1);
        out.put("prefectureList", prefectures);
        return StubServer.Answer.json(out);
    }

    static StubServer.Answer genres(Data data, StubServer.Request r) {
        String category = r.param("categoryType") == null ? "1" : r.param("categoryType");
        List<Map<String, Object>> items = new ArrayList<>("2".equals(category) ? data.list("sightseeing", "events")
                : data.list("sightseeing", "spots"));
        items.removeIf(s -> !category.equals(kind(data, s)));
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> g : data.list("sightseeing", "genres")) {
            String code = Data.str(g, "code");
            if (items.stream().anyMatch(s -> code.equals(Data.str(s, "genre")))) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("categoryId", code);
                c.put("categoryName", Data.str(g, "name"));
                List<Object> tags = new ArrayList<>();
                for (Map<String, Object> t : Data.list(g, "tags")) {
                    if (items.stream().anyMatch(s -> Data.str(t, "id").equals(Data.str(s, "tag")))) {
                        tags.add(Map.of("tagId", Data.str(t, "id"), "tagName", Data.str(t, "name")));
                    }
                }
                c.put("tagList", tags);
                categories.add(c);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", "0");
        out.put("categoryType", Integer.parseInt(category));
        out.put("categoryList", categories);
        return StubServer.Answer.json(out);
    }
}
