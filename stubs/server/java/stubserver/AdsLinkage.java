package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Linkage ads (uwa1200 UwwUserLinkageAdvTop, read into ws/json/LinkageAdGlimpse for the offers of
 * the home's top and my page): the best rated hotels of the region wAreaCd (none when it names no
 * region, as a signed-in member's request from my page names none), at most maxCnt (default 2), each
 * with its cheapest plan, priced as taxes.json's uwa1200 row and tax_disp_flg ask; the nickname of the
 * token's member, "あなた" without one. The ad's code names the asking page (fromId) and the region.
 */
final class AdsLinkage {

    private AdsLinkage() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa1200/UwwUserLinkageAdvTop.do", r -> offers(server, r));
    }

    @SuppressWarnings("unchecked")
    static StubServer.Answer offers(StubServer server, StubServer.Request r) {
        Data data = server.data;
        String region = r.param("wAreaCd");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            Map<String, Object> pref = data.find("areas", "prefectures", "code", Data.str(h, "pref"));
            if (pref != null && Data.str(pref, "region").equals(region)) {
                found.add(h);
            }
        }
        found.sort(Comparator.comparingDouble((Map<String, Object> h) -> -Hotels.rating(h)));
        found = found.subList(0, Math.min(r.intParam("maxCnt", 2), found.size()));
        String advCd = r.param("fromId") + "_" + region;
        List<Object> hotels = new ArrayList<>();
        for (Map<String, Object> h : found) {
            Map<String, Object> plan = Hotels.cheapestPlan(h, null);
            List<Map<String, Object>> photos = Data.list(h, "photos");
            String id = Data.str(h, "id");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("planCd", Data.str(plan, "code"));
            p.put("planName", Data.str(plan, "name"));
            p.put("roomTypeCd", Data.str(plan, "room"));
            p.put("lowPrice", String.valueOf(Hotels.taxed(data, r, "uwa1200", Data.num(plan, "price"))));
            p.put("planDetailURL", r.origin() + "/yad" + id + "/plan/" + Data.str(plan, "code") + "/?tga_ad_cd=" + advCd);
            p.put("priceKind", "0");
            p.put("inStockNum", String.valueOf(Data.num(Hotels.roomOf(h, plan), "stock")));
            Map<String, Object> hotel = new LinkedHashMap<>();
            hotel.put("kenCd", Data.str(h, "pref"));
            hotel.put("kenName", StartPath.prefName(data, Data.str(h, "pref")));
            hotel.put("lrgName", Data.str(data.find("areas", "largeAreas", "code", Data.str(h, "largeArea")), "name"));
            hotel.put("yadNo", id);
            hotel.put("yadName", Data.str(h, "name"));
            hotel.put("yadPictURL", photos.isEmpty() ? null : r.origin() + "/" + Data.str(photos.get(0), "url"));
            hotel.put("hotelDetailURL", r.origin() + "/yad" + id + "/");
            hotel.put("plan", List.of(p));
            hotels.add(hotel);
        }
        Map<String, Object> adv = new LinkedHashMap<>();
        adv.put("themeCd", r.param("fromId"));
        adv.put("areaCd", region);
        adv.put("advCd", advCd);
        adv.put("advDispCd", advCd);
        adv.put("hotel", hotels);
        String capId = server.auth.memberFor(r.param("token"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("nickName", capId == null ? "あなた" : Data.str((Map<String, Object>) data.obj("member").get("member"), "nickname"));
        out.put("resultNumber", String.valueOf(hotels.size()));
        out.put("targetAdv", List.of(adv));
        return StubServer.Answer.json(out);
    }
}
