package stubserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The special-offer hotel list (Rst0112, read by app/xml/HotelListHandler into OffersActivity's
 * list): the hotels found with the same filters, order and paging as the hotel search (Rst0107),
 * for the guests the offer request names (sr_adult_num, the offer page's guest count; adult_num
 * when it names none). The offer's other keys (token, sr_*) pick no other hotels here: the data
 * set holds no offers. A special's ad hotels (uww0730, read by app/xml/SpecialAdXmlHandler into
 * SpecialItemListActivity's header): the hotels of the area the special's ad parameters name. And a
 * hotel search by a special item's season code (ssc, which HotelsActivity sends without the area):
 * the search conditions of that special in the specials document.
 */
final class SearchOffers {

    private SearchOffers() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/rs/rsp0100/Rst0112Action.do", r -> {
            if (r.param("sr_adult_num") != null) {
                r.params.put("adult_num", r.param("sr_adult_num"));
            }
            return Hotels.search(data, r);
        });
        server.route("/uw/uwp0730/uww0730.do", r -> specialAdHotels(data, r));
    }

    /**
     * The hotels of the prefecture pref, large area l_area or small area s_area the ad names
     * (none when it names no area), best rated first, each with its cheapest plan.
     */
    static StubServer.Answer specialAdHotels(Data data, StubServer.Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if ((r.param("pref") != null || r.param("l_area") != null || r.param("s_area") != null)
                    && in(r.param("pref"), h, "pref") && in(r.param("l_area"), h, "largeArea")
                    && in(r.param("s_area"), h, "smallArea")) {
                found.add(h);
            }
        }
        found.sort(Comparator.comparingDouble((Map<String, Object> h) -> -Hotels.rating(h)));
        Xml xml = new Xml("Results");
        for (Map<String, Object> h : found) {
            List<Map<String, Object>> photos = Data.list(h, "photos");
            Map<String, Object> plan = Data.list(h, "plans").stream()
                    .min(Comparator.comparingLong(p -> Data.num(p, "price"))).orElse(null);
            Map<String, Object> pref = data.find("areas", "prefectures", "code", Data.str(h, "pref"));
            xml.open("Hotel")
                    .el("HotelID", Data.str(h, "id"))
                    .el("HotelName", Data.str(h, "name"))
                    .el("HotelCatch", Data.str(h, "catchCopy"))
                    .el("HotelPictureURL", photos.isEmpty() ? null : r.origin() + "/" + Data.str(photos.get(0), "url"))
                    .el("PlanCd", plan == null ? null : Data.str(plan, "code"))
                    .el("PlanName", plan == null ? null : Data.str(plan, "name"))
                    .el("RoomTypeCd", plan == null ? null : Data.str(plan, "room"))
                    .el("Region", Data.str(data.find("areas", "regions", "code", Data.str(pref, "region")), "name"))
                    .el("Prefecture", Data.str(pref, "name"))
                    .el("LargeArea", Data.str(data.find("areas", "largeAreas", "code", Data.str(h, "largeArea")), "name"))
                    .el("SmallArea", Data.str(data.find("areas", "smallAreas", "code", Data.str(h, "smallArea")), "name"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /**
     * The request with the search conditions (Param) of the special whose item has the request's
     * season code (ssc) in the specials document, where the request names none of them.
     */
    static StubServer.Request withSpecialConditions(Data data, StubServer.Request r) throws Exception {
        byte[] doc = data.doc("travel/doc/app/special/special_ad.xml");
        if (r.param("ssc") == null || doc == null) {
            return r;
        }
        NodeList specials = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(doc)).getElementsByTagName("Special");
        for (int i = 0; i < specials.getLength(); i++) {
            Element special = (Element) specials.item(i);
            NodeList sscs = special.getElementsByTagName("Ssc");
            for (int j = 0; j < sscs.getLength(); j++) {
                if (r.param("ssc").equals(sscs.item(j).getTextContent().trim())) {
                    NodeList params = special.getElementsByTagName("Param");
                    for (int k = 0; k < params.getLength(); k++) {
                        String name = ((Element) params.item(k)).getAttribute("name");
                        if (r.param(name) == null) {
                            r.params.put(name, params.item(k).getTextContent().trim());
                        }
                    }
                    return r;
                }
            }
        }
        return r;
    }

    private static boolean in(String filter, Map<String, Object> h, String field) {
        return filter == null || filter.equals(Data.str(h, field));
    }
}
