package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package-tour coupon campaigns (data/coupon-campaigns.json): the campaign that holds a coupon
 * with its coupons (showDiscountCouponList, form discountCouponId) and acquiring a coupon for the
 * member of the form's token (getDiscountCoupon: status 1 acquired now, 2 already held, 3 outside
 * its distribution period) and the member's coupons by campaign (showDpOneToOneCouponList: a tab
 * per campaign, a cassette per coupon with its carrier's entry; coupon status 4 once acquired,
 * cassette status 1 before and 2 after distribution; no member: leadFlg 1). What members acquired is kept in memory for this run. Dates go out as
 * yyyyMMdd; a coupon is distributed (status 1) between getFrom and getTo, Tokyo time.
 */
final class DpCouponCampaigns {

    private final StubServer server;
    private final Set<String> acquired = ConcurrentHashMap.newKeySet();

    private DpCouponCampaigns(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        DpCouponCampaigns c = new DpCouponCampaigns(server);
        server.route("/uw/uwa7800/showDiscountCouponList.do", c::list);
        server.route("/uw/uwa7800/getDiscountCoupon.do", c::get);
        server.route("/dp/dpp/dpa8010/showDpOneToOneCouponList.do", c::summary);
    }

    /** The campaign holding the coupon id, or null. */
    private Map<String, Object> campaignOf(String couponId) {
        for (Map<String, Object> campaign : server.data.list("coupon-campaigns", "campaigns")) {
            for (Map<String, Object> c : Data.list(campaign, "coupons")) {
                if (Data.str(c, "id").equals(couponId)) {
                    return campaign;
                }
            }
        }
        return null;
    }

    private static String day(Map<String, Object> m, String key) {
        return Data.str(m, key).replace("-", "");
    }

    /** "0" before its distribution period, "1" within, "2" after. */
    private static String distribution(Map<String, Object> c) {
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Tokyo"));
        if (today.isBefore(LocalDate.parse(Data.str(c, "getFrom")))) {
            return "0";
        }
        return today.isAfter(LocalDate.parse(Data.str(c, "getTo"))) ? "2" : "1";
    }

    private static Map<String, Object> campaignInfo(Map<String, Object> campaign, List<Map<String, Object>> coupons) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("couponCampaignId", Data.str(campaign, "id"));
        info.put("couponCampaignName", Data.str(campaign, "name"));
        info.put("dispCampaigenName", Data.str(campaign, "shortName"));
        info.put("couponCampaignType", Data.str(campaign, "type"));
        info.put("campaignStrDate", day(campaign, "from"));
        info.put("campaignEndDate", day(campaign, "to"));
        info.put("campaignRsvStrDate", day(campaign, "rsvFrom"));
        info.put("campaignRsvEndDate", day(campaign, "rsvTo"));
        info.put("campaignTourStrDate", day(campaign, "tourFrom"));
        info.put("campaignTourEndDate", day(campaign, "tourTo"));
        info.put("campaignImgExistFlg", "0");
        List<Object> attention = new ArrayList<>();
        for (String a : Data.strings(campaign, "attention")) {
            attention.add(Map.of("message", "<text><string color=\"#333333\">" + a + "</string></text>"));
        }
        info.put("attentionMessage", attention);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : coupons) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("discountCouponId", Data.str(c, "id"));
            out.put("discountCouponName", Data.str(c, "name"));
            out.put("dispCouponName", Data.str(c, "name"));
            out.put("couponType", Data.str(c, "type"));
            out.put("discountPrice", String.valueOf(Data.num(c, "discount")));
            out.put("minTourPrice", String.valueOf(Data.num(c, "minTourPrice")));
            out.put("minAdultNum", String.valueOf(Data.num(c, "minAdults")));
            out.put("useAdultNumMessage", Data.str(c, "adults"));
            out.put("maxUseCountDisp", String.valueOf(Data.num(c, "maxUse")));
            out.put("areaName", Data.str(c, "area"));
            out.put("areaCatch", Data.str(c, "areaCatch"));
            out.put("couponExplain", Data.str(c, "explain"));
            out.put("getStrDate", day(c, "getFrom"));
            out.put("getEndDate", day(c, "getTo"));
            out.put("rsvStrDate", day(c, "rsvFrom"));
            out.put("rsvEndDate", day(c, "rsvTo"));
            out.put("tourStrdate", day(c, "tourFrom"));
            out.put("tourEnddate", day(c, "tourTo"));
            out.put("expirationDateMessage", "<text><string>" + slashed(c, "rsvTo") + " 23:59まで</string></text>");
            out.put("distributionStatus", distribution(c));
            out.put("couponImgExistFlg", "0");
            out.put("specificFlightsFlg", "0");
            list.add(out);
        }
        info.put("couponInfoList", list);
        return info;
    }

    private static StubServer.Answer error(String messageId, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResultStatus", "400");
        answer.put("errorList", List.of(Map.of("messageId", messageId, "message", message)));
        return StubServer.Answer.json(answer);
    }

    private StubServer.Answer list(StubServer.Request r) {
        Map<String, Object> campaign = campaignOf(r.param("discountCouponId"));
        if (campaign == null) {
            return error("W_MUW5101", "no such coupon");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResultStatus", "200");
        answer.put("couponCampaignInfo", campaignInfo(campaign, Data.list(campaign, "coupons")));
        return StubServer.Answer.json(answer);
    }

    private StubServer.Answer get(StubServer.Request r) {
        String capId = server.auth.memberFor(r.param("token"));
        if (capId == null) {
            return error("W_MUW5177", "sign in again");
        }
        String id = r.param("discountCouponId");
        Map<String, Object> campaign = campaignOf(id);
        if (campaign == null) {
            return error("W_MUW5101", "no such coupon");
        }
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : Data.list(campaign, "coupons")) {
            if (Data.str(c, "id").equals(id)) {
                coupon = c;
            }
        }
        String status;
        if (!"1".equals(distribution(coupon))) {
            status = "3";
        } else {
            status = acquired.add(capId + "/" + id) ? "1" : "2";
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResultStatus", "200");
        answer.put("couponGetInfo", Map.of("couponGetStatus", status));
        answer.put("couponCampaignInfo", campaignInfo(campaign, List.of(coupon)));
        return StubServer.Answer.json(answer);
    }

    private static String slashed(Map<String, Object> m, String key) {
        return Data.str(m, key).replace('-', '/');
    }

    private StubServer.Answer summary(StubServer.Request r) {
        String capId = server.auth.memberFor(r.param("token"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResultStatus", "200");
        if (capId == null) {
            answer.put("leadFlg", "1");
            answer.put("logInFlg", "0");
            return StubServer.Answer.json(answer);
        }
        answer.put("leadFlg", "0");
        answer.put("logInFlg", "1");
        List<Object> tabs = new ArrayList<>();
        int tabId = 0;
        for (Map<String, Object> campaign : server.data.list("coupon-campaigns", "campaigns")) {
            List<Object> cassettes = new ArrayList<>();
            for (Map<String, Object> c : Data.list(campaign, "coupons")) {
                String distribution = distribution(c);
                int period = "1".equals(distribution) ? 0 : "0".equals(distribution) ? 1 : 2;
                Map<String, Object> coupon = new LinkedHashMap<>();
                coupon.put("discountCouponId", Data.str(c, "id"));
                coupon.put("discountCouponCampaignId", Data.str(campaign, "id"));
                coupon.put("tourStrDate", slashed(c, "tourFrom"));
                coupon.put("tourEndDate", slashed(c, "tourTo"));
                coupon.put(Data.str(c, "carrier") + "DiscountCoupon", 1);
                coupon.put("minAdultNum", Data.num(c, "minAdults"));
                coupon.put("couponStatus", acquired.contains(capId + "/" + Data.str(c, "id")) ? 4 : period);
                Map<String, Object> cassette = new LinkedHashMap<>();
                cassette.put("cassetteStatus", period);
                cassette.put("discountPrice", String.format(java.util.Locale.ROOT, "%,d", Data.num(c, "discount")));
                cassette.put("maxUseCountDisp", Data.num(c, "maxUse"));
                cassette.put("maxUseCountDispDigit", String.valueOf(Data.num(c, "maxUse")).length());
                cassette.put("getStrDate", slashed(c, "getFrom"));
                cassette.put("getEndDate", slashed(c, "getTo"));
                cassette.put("rsvStrDate", slashed(c, "rsvFrom"));
                cassette.put("rsvEndDate", slashed(c, "rsvTo"));
                cassette.put("cassetteTourStrDate", slashed(c, "tourFrom"));
                cassette.put("cassetteTourEndDate", slashed(c, "tourTo"));
                cassette.put("areaName", Data.str(c, "area"));
                cassette.put("minTotalPrice", String.format(java.util.Locale.ROOT, "%,d", Data.num(c, "minTourPrice")));
                cassette.put("cassetteMinAdultNum", Data.num(c, "minAdults"));
                cassette.put("couponNum", 1);
                cassette.put("allTourDateMatchFlg", true);
                cassette.put("allGetRsvDateMatchFlg", Data.str(c, "getFrom").equals(Data.str(c, "rsvFrom"))
                        && Data.str(c, "getTo").equals(Data.str(c, "rsvTo")));
                cassette.put("couponInfoList", List.of(Map.of("couponInfo", coupon)));
                cassettes.add(Map.of("cassetteInfo", cassette));
            }
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("tabId", ++tabId);
            tab.put("tabName", Data.str(campaign, "name"));
            tab.put("cassetteInfoList", cassettes);
            tabs.add(tab);
        }
        answer.put("rtnCouponInfos", Map.of("tabInfoList", tabs));
        return StubServer.Answer.json(answer);
    }
}
