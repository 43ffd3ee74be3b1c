package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member's bookmarked hotels (clips) that the bookmark sync (nba/auth/BookmarkSyncService)
 * reads and changes: "clips" in data/member.json, hotel codes newest first. get.do lists them
 * (start from 1, count) as app/xml/ClipGetHandler reads them; post.do adds and delete.do removes
 * the hotels of h_id (codes joined by commas), answering one Result a code with its status
 * (Failed for a hotel the data lacks). Refused without a valid token.
 */
final class MemberClips {

    private MemberClips() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa1100/xauth/clip/get.do", r -> server.auth.memberFor(r.param("access_token")) == null
                ? denied() : list(server.data, clips(server.data), r));
        server.route("/uw/uwa1100/xauth/clip/post.do", r -> server.auth.memberFor(r.param("access_token")) == null
                ? denied() : change(server.data, r, true));
        server.route("/uw/uwa1100/xauth/clip/delete.do", r -> server.auth.memberFor(r.param("access_token")) == null
                ? denied() : change(server.data, r, false));
    }

    private static StubServer.Answer denied() {
        return Auth.xmlError("invalid_token", "the access token is not valid");
    }

    @SuppressWarnings("unchecked")
    private static List<String> clips(Data data) {
        Map<String, Object> member = data.obj("member");
        synchronized (member) {
            return (List<String>) member.computeIfAbsent("clips", k -> new ArrayList<String>());
        }
    }

    private static StubServer.Answer list(Data data, List<String> clips, StubServer.Request r) {
        List<String> codes;
        synchronized (clips) {
            codes = new ArrayList<>(clips);
        }
        int start = Math.min(Math.max(1, r.intParam("start", 1)) - 1, codes.size());
        int count = Math.max(0, r.intParam("count", codes.size()));
        Xml xml = new Xml("Results").el("NumberOfResults", codes.size());
        for (String code : codes.subList(start, Math.min(start + count, codes.size()))) {
            Map<String, Object> h = data.find("hotels", "hotels", "id", code);
            xml.open("Hotel").el("HotelID", code).el("HotelName", Data.str(h, "name"));
            Hotels.area(data, h, xml);
            xml.el("HotelDetailURL", r.origin() + "/yad" + code + "/")
                    .el("HotelCatchCopy", Data.str(h, "catchCopy"))
                    .el("PictureURL", r.origin() + "/" + Data.str(Data.list(h, "photos").get(0), "url"))
                    .el("AccessInformation", Data.str(h, "access"), "name", "最寄り駅１")
                    .el("X", Hotels.millis(Data.dbl(h, "lng")))
                    .el("Y", Hotels.millis(Data.dbl(h, "lat")))
                    .el("NumberOfRatings", Data.list(h, "reviews").size())
                    .el("Rating", Hotels.rating(h))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    private static StubServer.Answer change(Data data, StubServer.Request r, boolean add) {
        List<String> clips = clips(data);
        Xml xml = new Xml("Results");
        for (String code : r.param("h_id") == null ? new String[0] : r.param("h_id").split(",")) {
            boolean done = data.find("hotels", "hotels", "id", code) != null;
            synchronized (clips) {
                clips.remove(code);
                if (done && add) {
                    clips.add(0, code);
                }
            }
            xml.el("Result", "", "yadNo", code, "status", done ? "Success" : "Failed");
        }
        return StubServer.Answer.xml(200, xml);
    }
}
