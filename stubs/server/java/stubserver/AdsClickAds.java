package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * In-house click ads (uww0700, read by fendevex.HotelListHandler for the ClickAdView): the hotels
 * of the prefecture pref (and large area l_area when given), best rated first, at most count
 * (default 4). Each link is a click-log URL whose detailURL parameter is the hotel's page.
 */
final class AdsClickAds {

    private AdsClickAds() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwp0700/uww0700.do", r -> hotels(server.data, r));
    }

    static StubServer.Answer hotels(Data data, StubServer.Request r) {
        String pref = r.param("pref");
        String area = r.param("l_area");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if (pref != null && pref.equals(Data.str(h, "pref")) && (area == null || area.equals(Data.str(h, "largeArea")))) {
                found.add(h);
            }
        }
        found.sort(Comparator.comparingDouble((Map<String, Object> h) -> -Hotels.rating(h)));
        Xml xml = new Xml("Results");
        for (Map<String, Object> h : found.subList(0, Math.min(r.intParam("count", 4), found.size()))) {
            String id = Data.str(h, "id");
            String page = r.origin() + "/yad" + id + "/";
            List<Map<String, Object>> photos = Data.list(h, "photos");
            xml.open("Hotel")
                    .el("Prefecture", StartPath.prefName(data, pref))
                    .el("HotelID", id)
                    .el("HotelName", Data.str(h, "name"))
                    .el("HotelDetailURL", r.origin() + "/uw/common/adClick.do?h_id=" + id
                            + "&detailURL=" + URLEncoder.encode(page, StandardCharsets.UTF_8))
                    .el("AdCopy", Data.str(h, "catchCopy"))
                    .el("PictureURL", photos.isEmpty() ? null : r.origin() + "/" + Data.str(photos.get(0), "url"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }
}
