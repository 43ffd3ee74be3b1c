package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Foreign hotels' rates (the app's RatesResponse, path foreign/rates): the plan of data/foreign.json
 * for h_id, rateCd and roomCd, with one Rate a night of stay_count nights when stay_date is given.
 * room_group lists the rooms, each the adult count and three two-digit child ages ("99" none): a
 * night's price is the plan's rate for each adult and half of it for each child, in every room;
 * "without rounding" is the same at the list rate. The total and tax (taxPercent) cover the stay.
 */
final class ForeignRates {

    private ForeignRates() {
    }

    static void register(StubServer server) {
        server.route("/foreign/rates", r -> rates(server.data, r));
    }

    static StubServer.Answer rates(Data data, StubServer.Request r) {
        Map<String, Object> hotel = data.find("foreign", "hotels", "id", r.param("h_id"));
        Map<String, Object> plan = null;
        for (Map<String, Object> p : hotel == null ? List.<Map<String, Object>>of() : Data.list(hotel, "plans")) {
            if (Data.str(p, "rateCd").equals(r.param("rateCd")) && Data.str(p, "roomCd").equals(r.param("roomCd"))) {
                plan = p;
            }
        }
        Xml xml = new Xml("Results").el("NumberOfResults", plan == null ? 0 : 1);
        if (plan == null) {
            return StubServer.Answer.xml(200, xml);
        }
        long adults = 0;
        long children = 0;
        String group = r.param("room_group");
        for (String room : (group == null || group.isEmpty() ? "2999999" : group).split(",")) {
            adults += Long.parseLong(room.substring(0, room.length() - 6));
            for (int i = room.length() - 6; i < room.length(); i += 2) {
                children += "99".equals(room.substring(i, i + 2)) ? 0 : 1;
            }
        }
        long night = Data.num(plan, "rate") * adults + Data.num(plan, "rate") / 2 * children;
        long listNight = Data.num(plan, "listRate") * adults + Data.num(plan, "listRate") / 2 * children;
        boolean dated = r.param("stay_date") != null;
        int nights = dated ? Math.max(1, r.intParam("stay_count", 1)) : 0;
        long total = night * nights;
        xml.open("Plan")
                .el("HotelName", Data.str(hotel, "name"))
                .el("HotelNameAlt", Data.str(hotel, "nameAlt"))
                .el("PlanName", Data.str(plan, "name"))
                .el("PaymentType", Data.str(plan, "paymentType"))
                .el("URL", r.origin() + "/foreign/reserve?h_id=" + Data.str(hotel, "id") + "&rateCd="
                        + Data.str(plan, "rateCd") + "&roomCd=" + Data.str(plan, "roomCd")
                        + (dated ? "&stay_date=" + r.param("stay_date") + "&stay_count=" + nights : ""))
                .el("Notes", Data.str(plan, "notes"))
                .el("Overview", Data.str(plan, "overview"))
                .el("Inclusion", Data.str(plan, "inclusion"))
                .el("Exclusion", Data.str(plan, "exclusion"))
                .el("CancelPolicy", Data.str(plan, "cancelPolicy"))
                .el("RoomDetail", Data.str(plan, "room"), "name", "部屋");
        if (dated) {
            xml.el("Price", total)
                    .el("TotalPrice", String.format("%,d", total + total * Data.num(plan, "taxPercent") / 100))
                    .el("Tax", String.format("%,d", total * Data.num(plan, "taxPercent") / 100));
            for (int i = 0; i < nights; i++) {
                xml.open("Rate").el("RatePrice", night).el("RatePriceWithoutRounding", listNight).close();
            }
        }
        return StubServer.Answer.xml(200, xml);
    }
}
