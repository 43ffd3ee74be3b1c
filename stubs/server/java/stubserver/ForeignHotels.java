package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Foreign hotels of data/foreign.json: the countries and areas a search can go to (the app's
 * ForeignAreaService, path foreign/areas); the hotels of an area (ForeignHotelSearch, path
 * foreign/hotels: l_area, min_hotelcs/max_hotelcs, order "2" cheapest first, else the data's
 * order; count hotels a page, a further page by cacheKey/cacheLocation, the next hotel's index,
 * which a page with hotels left gives); a hotel's details (the app's HotelDetailResponse, path
 * foreign/hotel, h_id) and its plans (SearchResultResponse, path foreign/plans): all the hotel's
 * plans in the data's order, count (default 10) from start (1-based), each with its price for the
 * stay asked (the room_group's night price as ForeignRates reckons it, times stay_count when
 * stay_date is given; one night's price without a date).
 */
final class ForeignHotels {

    private ForeignHotels() {
    }

    static void register(StubServer server) {
        server.route("/foreign/areas", r -> areas(server.data));
        server.route("/foreign/hotels", r -> hotels(server.data, r));
        server.route("/foreign/hotel", r -> hotel(server.data, r));
        server.route("/foreign/plans", r -> plans(server.data, r));
    }

    static StubServer.Answer areas(Data data) {
        Xml xml = new Xml("Results");
        for (Map<String, Object> country : data.list("foreign", "countries")) {
            xml.open("Country", "code", Data.str(country, "code"), "region", Data.str(country, "region"))
                    .el("CountryName", Data.str(country, "name"))
                    .el("CountryEngName", Data.str(country, "engName"));
            for (Map<String, Object> area : Data.list(country, "areas")) {
                xml.open("LargeArea", "code", Data.str(area, "code"))
                        .el("AreaName", Data.str(area, "name"))
                        .el("AreaEngName", Data.str(area, "engName"))
                        .close();
            }
            xml.close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    static StubServer.Answer hotels(Data data, StubServer.Request r) {
        long[] guests = guests(r.param("room_group"));
        int minClass = r.intParam("min_hotelcs", 0);
        int maxClass = r.intParam("max_hotelcs", 5);
        List<Map<String, Object>> found = new java.util.ArrayList<>();
        for (Map<String, Object> hotel : data.list("foreign", "hotels")) {
            long stars = Data.num(hotel, "stars");
            if (Data.str(hotel, "area").equals(r.param("l_area")) && stars >= minClass && stars <= maxClass) {
                found.add(hotel);
            }
        }
        java.util.function.ToLongFunction<Map<String, Object>> price = hotel -> {
            long min = Long.MAX_VALUE;
            for (Map<String, Object> plan : Data.list(hotel, "plans")) {
                min = Math.min(min, Data.num(plan, "rate") * guests[0] + Data.num(plan, "rate") / 2 * guests[1]);
            }
            return min;
        };
        if ("2".equals(r.param("order"))) {
            found.sort(java.util.Comparator.comparingLong(price));
        }
        int start = r.param("cacheKey") == null ? 0 : Math.max(0, r.intParam("cacheLocation", 0));
        int end = Math.min(found.size(), start + Math.max(1, r.intParam("count", 10)));
        Xml xml = new Xml("Results").el("NumberOfResults", found.size());
        if (end < found.size()) {
            xml.el("CacheKey", r.param("l_area")).el("CacheLocation", end);
        }
        for (Map<String, Object> hotel : found.subList(Math.min(start, end), end)) {
            List<Map<String, Object>> pictures = Data.list(hotel, "pictures");
            xml.open("Hotel")
                    .el("HotelID", Data.str(hotel, "id"))
                    .el("HotelName", Data.str(hotel, "name"))
                    .el("HotelNameAlt", Data.str(hotel, "nameAlt"))
                    .el("AreaName", Data.str(hotel, "address"))
                    .el("Class", Data.str(hotel, "stars"))
                    .el("MinPrice", price.applyAsLong(hotel))
                    .el("PictureURL", pictures.isEmpty() ? null : r.origin() + Data.str(pictures.get(0), "url"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    static StubServer.Answer hotel(Data data, StubServer.Request r) {
        Map<String, Object> hotel = data.find("foreign", "hotels", "id", r.param("h_id"));
        Xml xml = new Xml("Results").el("NumberOfResults", hotel == null ? 0 : 1);
        if (hotel == null) {
            return StubServer.Answer.xml(200, xml);
        }
        xml.open("Hotel")
                .el("HotelName", Data.str(hotel, "name"))
                .el("Evaluation", Data.str(hotel, "stars"));
        for (Map<String, Object> picture : Data.list(hotel, "pictures")) {
            xml.el("Picture", r.origin() + Data.str(picture, "url"), "caption", Data.str(picture, "caption"));
        }
        xml.el("ReviewRating", Data.str(hotel, "reviewRating"))
                .el("ReviewCount", Data.str(hotel, "reviewCount"))
                .el("CheckIn", Data.str(hotel, "checkIn"))
                .el("CheckOut", Data.str(hotel, "checkOut"))
                .el("RoomCount", Data.str(hotel, "rooms"))
                .el("Address", Data.str(hotel, "address"))
                .el("Latitude", Data.str(hotel, "latitude"))
                .el("Longitude", Data.str(hotel, "longitude"))
                .el("Access", Data.str(hotel, "access"))
                .el("ContactTitle", Data.str(hotel, "phone") == null ? null : "電話番号")
                .el("Contact", Data.str(hotel, "phone"))
                .el("Facilities", Data.str(hotel, "facilities"));
        return StubServer.Answer.xml(200, xml);
    }

    static StubServer.Answer plans(Data data, StubServer.Request r) {
        Map<String, Object> hotel = data.find("foreign", "hotels", "id", r.param("h_id"));
        List<Map<String, Object>> plans = hotel == null ? List.of() : Data.list(hotel, "plans");
        Xml xml = new Xml("Results").el("NumberOfResults", plans.size());
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        long[] guests = guests(r.param("room_group"));
        int nights = r.param("stay_date") != null ? Math.max(1, r.intParam("stay_count", 1)) : 1;
        for (int i = start - 1; i < Math.min(plans.size(), start - 1 + count); i++) {
            Map<String, Object> plan = plans.get(i);
            long night = Data.num(plan, "rate") * guests[0] + Data.num(plan, "rate") / 2 * guests[1];
            xml.open("Plan")
                    .el("PlanCode", Data.str(plan, "rateCd"))
                    .el("RoomCode", Data.str(plan, "roomCd"))
                    .el("PlanName", Data.str(plan, "name"))
                    .el("RoomName", Data.str(plan, "room"))
                    .el("Price", night * nights)
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** Adults and children of a room_group ("2999999" when none is given). */
    static long[] guests(String group) {
        long adults = 0;
        long children = 0;
        for (String room : (group == null || group.isEmpty() ? "2999999" : group).split(",")) {
            adults += Long.parseLong(room.substring(0, room.length() - 6));
            for (int i = room.length() - 6; i < room.length(); i += 2) {
                children += "99".equals(room.substring(i, i + 2)) ? 0 : 1;
            }
        }
        return new long[] {adults, children};
    }
}
