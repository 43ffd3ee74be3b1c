package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A hotel's articles (Rst0191 with yadNo) from data/articles.json, in the XML app/xml/ArticleHandler
 * reads: the hotel's blog and announcement counts, then its articles of the kind accd1 asks (201 the
 * blog, 1XX the announcements; both when absent), newest first, paged by start (from 1) and count.
 */
final class DetailArticles {

    private DetailArticles() {
    }

    static void register(StubServer server) {
        server.route("/rs/rsp0100/Rst0191Action.do", r -> articles(server.data, r));
    }

    private static StubServer.Answer articles(Data data, StubServer.Request r) {
        List<Map<String, Object>> asked = new ArrayList<>();
        int blogs = 0;
        int announcements = 0;
        for (Map<String, Object> a : data.list("articles", "articles")) {
            if (!Data.str(a, "hotelId").equals(r.param("yadNo"))) {
                continue;
            }
            boolean blog = "blog".equals(Data.str(a, "kind"));
            if (blog) {
                blogs++;
            } else {
                announcements++;
            }
            String kind = r.param("accd1");
            if (kind == null || blog == "201".equals(kind)) {
                asked.add(a);
            }
        }
        asked.sort((a, b) -> Data.str(b, "date").compareTo(Data.str(a, "date")));
        int start = Math.min(Math.max(1, r.intParam("start", 1)) - 1, asked.size());
        int count = Math.max(1, r.intParam("count", 10));
        Xml xml = new Xml("Results").el("AnnouncementCount", announcements).el("BlogCount", blogs);
        for (Map<String, Object> a : asked.subList(start, Math.min(start + count, asked.size()))) {
            xml.open("blog".equals(Data.str(a, "kind")) ? "Blog" : "Announcement")
                    .el("ArticleID", Data.str(a, "id"))
                    .el("CategoryID", Data.str(a, "category"))
                    .el("Title", Data.str(a, "title"))
                    .el("ContDate", Data.str(a, "date"))
                    .el("UpdateDate", Data.str(a, "updated"))
                    .el("EventType", Data.str(a, "eventType"))
                    .el("EventStartDate", Data.str(a, "eventStart"))
                    .el("EventEndDate", Data.str(a, "eventEnd"))
                    .el("Body", Data.str(a, "body"))
                    .el("RecommendFlag", Data.str(a, "recommend"))
                    .el("RoomPlanCount", 0)
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }
}
