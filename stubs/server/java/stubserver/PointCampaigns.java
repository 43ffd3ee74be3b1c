package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Campaigns that give points directly (data/point-campaigns.json), for the app's
 * CampaignDetailActivity: each campaign's page (/campaign/CODE/), whose link signs the member in and
 * comes back to the page's entry (?entry=1), whose link asks for the points; and the points request
 * (pointDirectGive.do, the form's token and hash_campain_cd): the campaign's points join the member's
 * once (F_MJI5137 after), within its dates, Tokyo time (F_MJI5135 outside, F_MJI5134 for no such
 * campaign), for a token of this run (F_MJI5123). What members got is kept in memory for this run.
 */
final class PointCampaigns {

    private final StubServer server;
    private final Set<String> given = ConcurrentHashMap.newKeySet();

    private PointCampaigns(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        PointCampaigns c = new PointCampaigns(server);
        for (Map<String, Object> campaign : server.data.list("point-campaigns", "campaigns")) {
            server.route("/campaign/" + Data.str(campaign, "code"), r -> c.page(campaign, r));
        }
        server.route("/ji/api/xauth/0/3/0/pointDirectGive.do", c::give);
    }

    /** The campaign's page: its link to sign in with the entry as callback, or the entry's link asking for the points. */
    private StubServer.Answer page(Map<String, Object> campaign, StubServer.Request r) {
        String link = r.param("entry") == null
                ? "app://action_login?url=" + r.origin() + "/campaign/" + Data.str(campaign, "code") + "/?entry=1"
                : "app://action_execute?type=point&url=";
        return StubServer.Answer.text(200, "text/html; charset=UTF-8", "<html><body><h1>" + Data.str(campaign, "name")
                + "</h1><p>" + Data.num(campaign, "point") + "ポイントプレゼント</p><a id=\"entry\" href=\"" + link.replace("&", "&amp;")
                + "\">ポイントを受け取る</a></body></html>");
    }

    private StubServer.Answer give(StubServer.Request r) {
        String capId = server.auth.memberFor(r.param("token"));
        Map<String, Object> campaign = server.data.find("point-campaigns", "campaigns", "code", r.param("hash_campain_cd"));
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Tokyo"));
        if (capId == null) {
            return refused("F_MJI5123", "the access token is not valid");
        } else if (campaign == null) {
            return refused("F_MJI5134", "no such campaign");
        } else if (today.isBefore(LocalDate.parse(Data.str(campaign, "from"))) || today.isAfter(LocalDate.parse(Data.str(campaign, "to")))) {
            return refused("F_MJI5135", "the campaign is not running");
        } else if (!given.add(capId + " " + Data.str(campaign, "code"))) {
            return refused("F_MJI5137", "the points were given already");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        synchronized (member) {
            member.put("points", Data.num(member, "points") + Data.num(campaign, "point"));
        }
        return StubServer.Answer.json(Map.of("point", Data.str(campaign, "point")));
    }

    private static StubServer.Answer refused(String code, String message) {
        return StubServer.Answer.json(Map.of("error", List.of(Map.of("errorCd", code, "message", message))));
    }
}
