package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member's reservation list (uwa1000 rsvlist) from data/member.json: reservations still to
 * come (ReservationList, asked with disp_from_rsv/disp_count_rsv) and past stays
 * (PreReservationList, asked with disp_from_pre_rsv/disp_count_pre_rsv), paged from 1.
 */
final class Reservations {

    private Reservations() {
    }

    static void register(StubServer server) {
        server.route("/uw/uwa1000/xauth/rsvlist.do", r -> list(server, r));
    }

    private static StubServer.Answer list(StubServer server, StubServer.Request r) {
        String capId = server.auth.memberFor(r.param("access_token"));
        if (capId == null) {
            return Auth.xmlError("invalid_token", "the access token is not valid");
        }
        List<Map<String, Object>> coming = new ArrayList<>();
        List<Map<String, Object>> stayed = new ArrayList<>();
        for (Map<String, Object> rsv : server.data.list("member", "reservations")) {
            if (!Boolean.TRUE.equals(rsv.get("stayed"))) {
                coming.add(rsv);
            } else if (!"1".equals(r.param("kuchikomi_available_list_only")) || Data.num(rsv, "kuchikomiAvailable") == 1) {
                stayed.add(rsv);
            }
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");
        Xml xml = new Xml("Results").el("CapMemberID", capId).el("Nickname", Data.str(member, "nickname"));
        if (r.param("disp_count_rsv") != null) {
            xml.el("NumberOfResults", coming.size());
            for (Map<String, Object> rsv : page(coming, r.intParam("disp_from_rsv", 1), r.intParam("disp_count_rsv", 0))) {
                entry(server.data, xml.open("ReservationList"), rsv).close();
            }
        }
        if (r.param("disp_count_pre_rsv") != null) {
            xml.el("NumberOfResultsPre", stayed.size());
            for (Map<String, Object> rsv : page(stayed, r.intParam("disp_from_pre_rsv", 1), r.intParam("disp_count_pre_rsv", 0))) {
                entry(server.data, xml.open("PreReservationList"), rsv)
                        .el("UsePoint", Data.str(rsv, "usePoint"))
                        .el("KuchikomiAvailable", Data.num(rsv, "kuchikomiAvailable"))
                        .close();
            }
        }
        return StubServer.Answer.xml(200, xml);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, int from, int count) {
        int start = Math.min(Math.max(from, 1) - 1, all.size());
        return all.subList(start, Math.min(start + Math.max(count, 0), all.size()));
    }

    private static Xml entry(Data data, Xml xml, Map<String, Object> rsv) {
        Map<String, Object> hotel = data.find("hotels", "hotels", "id", Data.str(rsv, "hotelId"));
        return xml.el("HotelName", hotel == null ? null : Data.str(hotel, "name"))
                .el("HotelID", Data.str(rsv, "hotelId"))
                .el("ReservationNo", Data.str(rsv, "no"))
                .el("CheckInDate", Data.str(rsv, "checkIn"))
                .el("CheckOutDate", Data.str(rsv, "checkOut"))
                .el("TotalNum", Data.num(rsv, "persons"))
                .el("Pay", String.format("%,d円", Long.parseLong(Data.str(rsv, "pay"))))
                .el("Service", Data.str(rsv, "service"))
                .el("ServiceRate", Data.num(rsv, "serviceRate"))
                .el("PriceTaxKbn", Data.str(rsv, "taxKbn"))
                .el("CardSettleFlg", Data.str(rsv, "cardSettle"))
                .el("ServiceDv", Data.str(rsv, "serviceDv"))
                .el("GetPoint", Data.num(rsv, "getPoint"))
                .el("CommonGetPoint", rsv.get("commonGetPoint"));
    }
}
