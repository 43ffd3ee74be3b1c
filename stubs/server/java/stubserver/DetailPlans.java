package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A hotel's plan list: the hotel search (Rst0107) asked for one hotel (h_id) with xml_ptn=1
 * answers that hotel with a Plan element per plan meeting the request's plan conditions (as
 * app/xml/ApiResult reads it). Other searches go on to Hotels.search.
 */
final class DetailPlans {

    private DetailPlans() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/rs/rsp0100/Rst0107Action.do", r -> "1".equals(r.param("xml_ptn")) && r.param("h_id") != null
                ? plans(data, r) : Hotels.search(data, SearchOffers.withSpecialConditions(data, r)));
    }

    /** Plans sorted by order (2 price up, 3 price down, else as the hotel lists them), paged by start and count. */
    static StubServer.Answer plans(Data data, StubServer.Request r) {
        Map<String, Object> h = data.find("hotels", "hotels", "id", r.param("h_id"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> plan : h == null ? List.<Map<String, Object>>of() : Data.list(h, "plans")) {
            if (Hotels.planMatches(plan, Hotels.roomOf(h, plan), r)) {
                found.add(plan);
            }
        }
        Comparator<Map<String, Object>> byPrice = Comparator.comparingLong(p -> Data.num(p, "price"));
        if ("2".equals(r.param("order"))) {
            found.sort(byPrice);
        } else if ("3".equals(r.param("order"))) {
            found.sort(byPrice.reversed());
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        // The guests of all rooms, the children of each kind counted as the plan detail counts them.
        long persons = PlanDetailPlan.persons(r) * Math.max(1, r.intParam("room_count", 1));
        int nights = Math.max(1, r.intParam("stay_count", 1));
        Xml xml = new Xml("Results").el("NumberOfResults", found.size())
                .el("DisplayPerPage", count).el("DisplayFrom", start);
        if (h == null) {
            return StubServer.Answer.xml(200, xml);
        }
        xml.open("Hotel")
                .el("HotelID", Data.str(h, "id"))
                .el("HotelName", Data.str(h, "name"))
                .el("HotelCatchCopy", Data.str(h, "catchCopy"))
                .el("PictureURL", r.origin() + "/" + Data.str(Data.list(h, "photos").get(0), "url"))
                .el("HotelAddress", Data.str(h, "address"))
                .el("NumberOfRatings", Data.list(h, "reviews").size())
                .el("Rating", Hotels.rating(h));
        for (Map<String, Object> p : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + count, found.size()))) {
            Map<String, Object> room = Hotels.roomOf(h, p);
            long price = Data.num(p, "price");
            xml.open("Plan")
                    .el("PlanCD", Data.str(p, "code"))
                    .el("PlanName", Data.str(p, "name"))
                    .el("RoomCD", Data.str(room, "code"))
                    .el("RoomName", Data.str(room, "name"))
                    .el("Stock", Data.num(room, "stock"))
                    .el("Facility", Boolean.TRUE.equals(p.get("noSmoking")) ? "禁煙" : "")
                    .el("PlanCheckIn", Data.str(h, "checkIn"))
                    .el("PlanCheckOut", Data.str(h, "checkOut"))
                    .el("SampleRate", price)
                    .el("SampleRateV2", price)
                    .el("RoomPlanPriceSum", price * persons * nights)
                    .el("RoomPlanPriceSumV2", price * persons * nights)
                    .el("PointRate", Data.num(p, "point"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml.close());
    }
}
