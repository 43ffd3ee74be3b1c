package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A hotel's reviews (Rst0105) by h_id, newest first, paged by start (from 1) and count, with the
 * hotel's averages and past-review count, in the XML app/xml/ReviewListHandler reads.
 */
final class DetailReviews {

    private static final String[][] RATINGS = {
        {"room", "Room"}, {"bath", "Bath"}, {"breakfast", "Morning_Dish"}, {"dinner", "Dish"},
        {"service", "Service"}, {"clean", "Clean_Image"},
    };

    private DetailReviews() {
    }

    static void register(StubServer server) {
        server.route("/rs/rsp0100/Rst0105Action.do", r -> reviews(server.data, r));
    }

    static StubServer.Answer reviews(Data data, StubServer.Request r) {
        Map<String, Object> h = r.param("h_id") == null ? null : data.find("hotels", "hotels", "id", r.param("h_id"));
        List<Map<String, Object>> reviews = h == null ? List.of() : new ArrayList<>(Data.list(h, "reviews"));
        reviews.sort((a, b) -> Data.str(b, "date").compareTo(Data.str(a, "date")));
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        Xml xml = new Xml("Results").el("NumberOfResults", reviews.size())
                .el("DisplayPerPage", count).el("DisplayFrom", start);
        if (h != null) {
            xml.el("Avg_Total", Hotels.rating(h));
            for (String[] rating : RATINGS) {
                double sum = 0;
                for (Map<String, Object> review : reviews) {
                    sum += Data.dbl(ratings(review), rating[0]);
                }
                xml.el("Avg_" + rating[1], reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0);
            }
            // The past-reviews screen sends the same request and pages its rows by this count; none of them is withheld.
            xml.el("HotelPastkuchikomiCnt", reviews.size()).el("PastKuchikomiNotDispCnt", 0);
        }
        for (Map<String, Object> review : reviews.subList(Math.min(start - 1, reviews.size()), Math.min(start - 1 + count, reviews.size()))) {
            xml.open("Kuchikomi")
                    .el("Write_date", Data.str(review, "date"))
                    .el("NickName", Data.str(review, "user"))
                    .el("Title", Data.str(review, "title"))
                    .el("Body", Data.str(review, "comment"))
                    .el("Total", Data.dbl(review, "rating"));
            for (String[] rating : RATINGS) {
                xml.el(rating[1], Data.dbl(ratings(review), rating[0]));
            }
            xml.close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> ratings(Map<String, Object> review) {
        Object v = review.get("ratings");
        return v == null ? Map.of() : (Map<String, Object>) v;
    }
}
