package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How many people look at a hotel (HotelBrowseCountClient, JSON bodies of org_tag_yado): a single
 * ask (POST /browse-count/) counts the asker as a viewer of that hotel and answers its count; the
 * bulk ask (/browse-count/bulk, a list) answers each hotel's count without counting. Counts are
 * kept in memory for this run; the app shows "others" as the count less one.
 */
final class BrowseCounts {

    private final Map<String, Integer> viewers = new ConcurrentHashMap<>();

    private BrowseCounts() {
    }

    static void register(StubServer server) {
        BrowseCounts counts = new BrowseCounts();
        server.route("/browse-count", r -> StubServer.Answer.json(Map.of("data", counts.data(body(r), true))));
        server.route("/browse-count/bulk", r -> {
            List<Object> data = new ArrayList<>();
            for (Object ask : (List<?>) Json.parse(new String(r.body, StandardCharsets.UTF_8))) {
                data.add(counts.data((Map<?, ?>) ask, false));
            }
            return StubServer.Answer.json(Map.of("data", data));
        });
    }

    private static Map<?, ?> body(StubServer.Request r) {
        return (Map<?, ?>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
    }

    private Map<String, Object> data(Map<?, ?> ask, boolean view) {
        String tag = String.valueOf(ask.get("org_tag_yado"));
        int count = view ? viewers.merge(tag, 1, Integer::sum) : viewers.getOrDefault(tag, 0);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", Map.of("org_tag_yado", tag));
        out.put("value", Map.of("uuCount", count));
        out.put("updatedAt", java.time.OffsetDateTime.now().toString());
        return out;
    }
}
