package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a signed-in member posts about a spot or event (multipart, answered in the XML
 * SightSeeingReviewResponse / SightSeeingPhotoResponse read): a review (kuchikomi/post.do) joins
 * the spot's reviews, its pictures (img_file_list[i]) and a posted photo (kuchikomipict/post.do)
 * join its photos, so the review and photo lists (SightSpots) show them; a like (oua1521, JSON
 * SightSeeingLikeResponse) marks a photo for the member, and the photo list counts the marks; the
 * member's want-to-go list (oua1501 adds or removes spots and events, oua1511 lists them by
 * category, nearest first when given a position) is what the app's want-to-go sync merges with.
 */
final class SightPosts {

    private SightPosts() {
    }

    static void register(StubServer server) {
        server.route("/ou/oua1000/xauth/kuchikomi/post.do", r -> review(server, r));
        server.route("/ou/oua2000/xauth/kuchikomipict/post.do", r -> photo(server, r));
        server.route("/ou/oua1500/oua1521.do", r -> like(server, r));
        server.route("/ou/oua1500/oua1501.do", r -> wannaGoEdit(server, r));
        server.route("/ou/oua1500/oua1511.do", r -> wannaGoList(server, r));
    }

    /**
     * editKbn 1 adds the spots or events of spotEventId (comma-separated; odkType 2 events, else
     * spots) to the token's member's want-to-go list, 2 removes them.
     */
    static StubServer.Answer wannaGoEdit(StubServer server, StubServer.Request r) {
        String member = server.auth.memberFor(r.param("token"));
        if (member == null || r.param("spotEventId") == null) {
            return wannaGoError(member == null ? 401 : 400, member == null ? "invalid_token" : "spotEventId is required");
        }
        List<Map<String, Object>> list = wannaGo(server.data, member);
        for (String id : r.param("spotEventId").split(",")) {
            if ("2".equals(r.param("editKbn"))) {
                list.removeIf(e -> id.equals(e.get("spotEventID")));
            } else if (list.stream().noneMatch(e -> id.equals(e.get("spotEventID")))) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("spotEventID", id);
                e.put("categoryType", "2".equals(r.param("odkType")) ? "2" : "1");
                e.put("registDate", new java.text.SimpleDateFormat("yyyy/MM/dd H:m:s").format(new java.util.Date()));
                list.add(e);
            }
        }
        return StubServer.Answer.json(Map.of("result", 0));
    }

    /**
     * The member's entries of categoryType, paged by displayFrom (from 1) and count (100); order 0
     * with latitude and longitude (milliseconds of arc) puts the nearest first.
     */
    static StubServer.Answer wannaGoList(StubServer server, StubServer.Request r) {
        String member = server.auth.memberFor(r.param("token"));
        if (member == null) {
            return wannaGoError(401, "invalid_token");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : wannaGo(server.data, member)) {
            if (Data.str(e, "categoryType").equals(r.param("categoryType"))) {
                found.add(e);
            }
        }
        if ("0".equals(r.param("order")) && r.param("latitude") != null && r.param("longitude") != null) {
            double lat = Double.parseDouble(r.param("latitude")) / 3600000;
            double lng = Double.parseDouble(r.param("longitude")) / 3600000;
            found.sort(java.util.Comparator.comparingDouble(e -> {
                Map<String, Object> s = server.data.find("sightseeing", "2".equals(Data.str(e, "categoryType")) ? "events" : "spots",
                        "id", Data.str(e, "spotEventID"));
                return s == null ? Double.MAX_VALUE : Math.hypot(Data.dbl(s, "lat") - lat, Data.dbl(s, "lng") - lng);
            }));
        }
        int from = Math.max(1, r.intParam("displayFrom", 1));
        int count = Math.max(1, r.intParam("count", 100));
        List<Object> kankou = new ArrayList<>();
        for (Map<String, Object> e : found.subList(Math.min(from - 1, found.size()), Math.min(from - 1 + count, found.size()))) {
            kankou.add(Map.of("spotEventID", Data.str(e, "spotEventID"), "registDate", Data.str(e, "registDate")));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("displayFrom", from);
        out.put("numberOfResults", found.size());
        out.put("count", kankou.size());
        out.put("kankou", kankou);
        return StubServer.Answer.json(out);
    }

    /** The want-to-go list of a member (kept in the data set under sightseeing.wannaGo by capId). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> wannaGo(Data data, String member) {
        Map<String, Object> all = (Map<String, Object>) data.obj("sightseeing").computeIfAbsent("wannaGo", k -> new LinkedHashMap<>());
        return (List<Map<String, Object>>) all.computeIfAbsent(member, k -> new ArrayList<>());
    }

    private static StubServer.Answer wannaGoError(int status, String message) {
        return StubServer.Answer.text(status, "application/json; charset=UTF-8", Json.write(Map.of("result", 1,
                "errors", List.of(Map.of("code", String.valueOf(status), "message", message)))));
    }

    /**
     * mode 1 likes photo pictId for the token's member, 2 takes the like back; niceStatus 1 when
     * the photo already was (or was not) liked by them.
     */
    static StubServer.Answer like(StubServer server, StubServer.Request r) {
        Map<String, String> form = multipart(r);
        String member = server.auth.memberFor(form.get("token"));
        if (member == null) {
            return StubServer.Answer.text(401, "application/json; charset=UTF-8",
                    Json.write(Map.of("result", 1, "likeCount", 0, "errors", List.of(Map.of("code", "invalid_token", "message", "token is not valid")))));
        }
        List<Object> likes = likes(server.data, form.get("pictId"));
        boolean changed = "2".equals(form.get("mode")) ? likes.remove(member) : !likes.contains(member) && likes.add(member);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        out.put("likeCount", likes.size());
        out.put("niceStatus", changed ? 0 : 1);
        return StubServer.Answer.json(out);
    }

    /** The members who like photo pictId (kept in the data set under sightseeing.likes). */
    @SuppressWarnings("unchecked")
    static List<Object> likes(Data data, String pictId) {
        Map<String, Object> all = (Map<String, Object>) data.obj("sightseeing").computeIfAbsent("likes", k -> new LinkedHashMap<>());
        return (List<Object>) all.computeIfAbsent(pictId, k -> new ArrayList<>());
    }

    /**
     * Requires rating, title and comment; the travel date (year, month[, day]) is the review's date,
     * posted the day it is posted, companion its companion_kbn; an eat spot's price range for a meal
     * (use_price_bf, _lu, _dn) is kept with it.
     */
    static StubServer.Answer review(StubServer server, StubServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Object> s = target(server, r, form);
        if (s == null) {
            return error(form);
        }
        for (String required : new String[] {"rating", "title", "comment"}) {
            if (form.get(required) == null || form.get(required).isBlank()) {
                return error(400, "invalid_request", required + " is required");
            }
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", "SR" + System.nanoTime());
        v.put("rating", Integer.parseInt(form.get("rating")));
        v.put("title", form.get("title"));
        v.put("comment", form.get("comment"));
        Map<String, Object> member = member(server);
        v.put("user", Data.str(member, "nickname"));
        // The post names no age or sex: the reviewer's are the member's, the age in tens as review rows show it.
        v.put("age", Period.between(LocalDate.parse(Data.str(member, "birthday")), LocalDate.now(ZoneId.of("Asia/Tokyo"))).getYears() / 10 * 10);
        v.put("sex", "1".equals(Data.str(member, "gender")) ? "M" : "F");
        v.put("date", date(form));
        v.put("posted", LocalDate.now(ZoneId.of("Asia/Tokyo")).toString());
        v.put("companion", form.get("companion_kbn"));
        for (String meal : new String[] {"use_price_bf", "use_price_lu", "use_price_dn"}) {
            if (form.get(meal) != null) {
                v.put(meal, form.get(meal));
            }
        }
        list(s, "reviews").add(v);
        for (int i = 0; form.containsKey("img_file_list[" + i + "]"); i++) {
            addPhoto(s);
        }
        return success();
    }

    /** Requires the picture (img_file) and its comment. */
    static StubServer.Answer photo(StubServer server, StubServer.Request r) {
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Object> s = target(server, r, form);
        if (s == null) {
            return error(form);
        }
        if (!form.containsKey("img_file") || form.get("comment") == null || form.get("comment").isBlank()) {
            return error(400, "invalid_request", "img_file and comment are required");
        }
        addPhoto(s);
        return success();
    }

    /**
     * Reads the multipart form into form and returns the spot (odk_type 1, spt_id) or event
     * (evt_id) it is about; null with form's "error" set when the token or target is wrong.
     */
    private static Map<String, Object> target(StubServer server, StubServer.Request r, Map<String, String> form) {
        form.putAll(multipart(r));
        if (server.auth.memberFor(form.get("access_token")) == null) {
            form.put("error", "invalid_token");
            return null;
        }
        boolean spot = "1".equals(form.get("odk_type"));
        String id = form.get(spot ? "spt_id" : "evt_id");
        Map<String, Object> s = server.data.find("sightseeing", spot ? "spots" : "events", "id", id);
        if (s == null) {
            form.put("error", "invalid_request");
        }
        return s;
    }

    private static void addPhoto(Map<String, Object> s) {
        List<Object> photos = list(s, "photos");
        photos.add("img/post/" + Data.str(s, "id") + "-" + (photos.size() + 1) + ".jpg");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> s, String key) {
        return (List<Object>) s.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> member(StubServer server) {
        return (Map<String, Object>) server.data.obj("member").get("member");
    }

    private static String date(Map<String, String> form) {
        String date = form.get("year") + "-" + String.format("%02d", Integer.parseInt(form.get("month")));
        return form.get("day") == null ? date : date + "-" + String.format("%02d", Integer.parseInt(form.get("day")));
    }

    /** The parts of a multipart/form-data body by name; a file part's value is its file name. */
    static Map<String, String> multipart(StubServer.Request r) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char a byte, so file bytes pass and text is decoded per part.
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = part.substring(end + 4).replaceFirst("\r\n$", "");
            parts.put(name.group(1), file.find() ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private static StubServer.Answer success() {
        return StubServer.Answer.xml(200, new Xml("Results").el("Result", "Success"));
    }

    private static StubServer.Answer error(Map<String, String> form) {
        return "invalid_token".equals(form.get("error")) ? error(401, "invalid_token", "access_token is not valid")
                : error(400, "invalid_request", "no such spot or event");
    }

    private static StubServer.Answer error(int status, String code, String message) {
        Xml xml = new Xml("Results").open("Error").el("Code", code).el("Message", message).close();
        return StubServer.Answer.xml(status, xml);
    }
}
