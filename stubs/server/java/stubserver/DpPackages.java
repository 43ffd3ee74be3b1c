package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flight + hotel packages for the two carriers (jal, ana): the hotel list of a search, computed
 * from dp.json's flights and hotels.json's hotels and plans. A package's price per person is the
 * outward and homeward fares plus the plan's price for each night; children (the six kinds,
 * child1Num..child6Num) are counted and priced as adults are.
 */
final class DpPackages {

    private static final String[] WEEK = {"日", "月", "火", "水", "木", "金", "土"};

    private DpPackages() {}

    static void register(StubServer server) {
        Data data = server.data;
        String site = server.url();
        server.route("/dp/jal/uj/uja1401/searchDpYadoList.do", r -> hotelList(data, r, "jal", site));
        server.route("/dp/ana/ua/uaa1401/searchDpYadoList.do", r -> hotelList(data, r, "ana", site));
        server.route("/dp/jal/uj/uja3001/searchDpYadoInfo.do", r -> hotelInfo(data, r, site));
        server.route("/dp/ana/ua/uaa3001/searchDpYadoInfo.do", r -> hotelInfo(data, r, site));
        server.route("/dp/jal/uj/uja3101/searchDpPlanList.do", r -> planList(data, r, "jal", site));
        server.route("/dp/ana/ua/uaa3101/searchDpPlanList.do", r -> planList(data, r, "ana", site));
        server.route("/dp/dpa2013/dpa2013.do", r -> keywordHotels(data, r));
        Map<String, Map<String, String>> carts = new java.util.concurrent.ConcurrentHashMap<>();
        server.route("/dp/jal/uj/uja4100/showCart.do", r -> showCart(data, r, "jal", carts, site));
        server.route("/dp/ana/ua/uaa4100/showCart.do", r -> showCart(data, r, "ana", carts, site));
        server.route("/dp/jal/uj/uja4101/changeCartAir.do", r -> changeCartAir(data, r, "jal", carts));
        server.route("/dp/ana/ua/uaa4101/changeCartAir.do", r -> changeCartAir(data, r, "ana", carts));
        server.route("/dp/jal/booking.do", r -> bookingPage(data, r, "jal", carts));
        server.route("/dp/ana/booking.do", r -> bookingPage(data, r, "ana", carts));
    }

    private static Map<String, Object> status(String code, String message) {
        return status(code, "E" + code, message);
    }

    private static Map<String, Object> status(String code, String messageId, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ResultStatus", code);
        out.put("Message", message);
        List<Object> errors = new ArrayList<>();
        if (!"200".equals(code)) {
            errors.add(Map.of("messageId", messageId, "message", message));
        }
        out.put("errorList", errors);
        return out;
    }

    /** An airport code asked for: the airport itself or a city code naming all its airports. */
    private static boolean serves(Data data, String airport, String asked) {
        Map<String, Object> a = data.find("dp", "airports", "code", airport);
        return airport.equals(asked) || (a != null && asked.equals(Data.str(a, "city")));
    }

    /** The carrier's flights of one leg, cheapest first. */
    static List<Map<String, Object>> flights(Data data, String carrier, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : data.list("dp", "flights")) {
            if (carrier.equals(Data.str(f, "carrier")) && serves(data, Data.str(f, "from"), from) && serves(data, Data.str(f, "to"), to)) {
                out.add(f);
            }
        }
        out.sort((a, b) -> Long.compare(Data.num(a, "fare"), Data.num(b, "fare")));
        return out;
    }

    /** The flight the app asked for by key, else the cheapest; null when the leg has none. */
    static Map<String, Object> chosen(List<Map<String, Object>> flights, String key) {
        for (Map<String, Object> f : flights) {
            if (Data.str(f, "no").equals(key)) {
                return f;
            }
        }
        return flights.isEmpty() ? null : flights.get(0);
    }

    private static String airportName(Data data, String code) {
        Map<String, Object> a = data.find("dp", "airports", "code", code);
        return a == null ? code : Data.str(a, "name");
    }

    private static Calendar date(String y, String m, String d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(y), Integer.parseInt(m) - 1, Integer.parseInt(d));
        return c;
    }

    private static Map<String, Object> airInfo(Data data, String carrier, List<Map<String, Object>> flights,
            Map<String, Object> selected, String from, String to, Calendar day) {
        String ymd = String.format("%1$tY%1$tm%1$td", day);
        List<Object> seats = new ArrayList<>();
        for (Map<String, Object> f : flights) {
            Map<String, Object> s = new LinkedHashMap<>();
            String no = Data.str(f, "no");
            // A connecting flight (key "A_B") lists each of its legs, comma-separated.
            List<Map<String, Object>> legs = legsOf(f);
            s.put("flightKey", no);
            s.put("flightNo", Data.str(legs.get(0), "no"));
            s.put("flightNos", legs(legs, l -> Data.str(l, "no")));
            s.put("carrierCd", legs(legs, l -> Data.str(l, "no").substring(0, 2)));
            s.put("depApos", legs(legs, l -> Data.str(l, "from")));
            s.put("depAptNames", legs(legs, l -> airportName(data, Data.str(l, "from"))));
            s.put("depTimes", legs(legs, l -> Data.str(l, "dep")));
            s.put("arrApos", legs(legs, l -> Data.str(l, "to")));
            s.put("arrAptNames", legs(legs, l -> airportName(data, Data.str(l, "to"))));
            s.put("arrTimes", legs(legs, l -> Data.str(l, "arr")));
            s.put("depTimeLabel", Data.str(f, "dep"));
            s.put("arrTimeLabel", Data.str(f, "arr"));
            s.put("airTransitFlg", legs.size() > 1 ? "1" : "0");
            s.put("bookingClass", "Y");
            s.put("vacantSeatNum", Data.num(f, "seats"));
            s.put("vacantSeatNumLabel", Data.num(f, "seats") >= 9 ? "◯" : String.valueOf(Data.num(f, "seats")));
            long diff = Data.num(f, "fare") - Data.num(selected, "fare");
            s.put("selectedBalanceAdultLabel", (diff >= 0 ? "+" : "-") + String.format("%,d円", Math.abs(diff)));
            s.put("isCodeSharings", legs(legs, l -> "0"));
            s.put("selected", f == selected ? "1" : "0");
            s.put("logoImageUrl", "img/dp/" + carrier + ".png");
            seats.add(s);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("boardYmd", ymd);
        info.put("boardYmdLabel", String.format("%1$tm/%1$td(%2$s)", day, WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]));
        info.put("depAptName", airportName(data, from));
        info.put("arrAptName", airportName(data, to));
        info.put("vacantSeatList", seats);
        return info;
    }

    private static String legs(List<Map<String, Object>> legs, java.util.function.Function<Map<String, Object>, String> field) {
        return legs.stream().map(field).collect(java.util.stream.Collectors.joining(","));
    }

    private static void boardDate(Map<String, Object> out, String prefix, Calendar day) {
        out.put(prefix + "BoardYear", String.format("%tY", day));
        out.put(prefix + "BoardMonth", String.format("%tm", day));
        out.put(prefix + "BoardDay", String.format("%td", day));
        out.put(prefix + "BoardDayOfWeek", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** One package search: both legs' flights and the chosen ones, the dates and the party. */
    private static final class Search {
        String outFrom, outTo, homeFrom, homeTo;
        List<Map<String, Object>> outFlights, homeFlights;
        Map<String, Object> outFlight, homeFlight;
        Calendar outDay, homeDay, stayDay;
        int nights, adults, rooms;
        final int[] children = new int[6];
        long minPrice, maxPrice;

        /** The party: adults and children of every kind. */
        int persons() {
            return adults + java.util.Arrays.stream(children).sum();
        }

        long airFare() {
            return Data.num(outFlight, "fare") + Data.num(homeFlight, "fare");
        }
    }

    /** The search the request asks for, or an error answer in error[0]. */
    private static Search search(Data data, StubServer.Request r, String carrier, StubServer.Answer[] error) {
        if (r.param("apiKey") == null) {
            error[0] = StubServer.Answer.json(status("400", "apiKey is required"));
            return null;
        }
        Search q = new Search();
        q.outFrom = r.param("outwardDepAptCd");
        q.outTo = r.param("outwardArrAptCd");
        q.homeFrom = r.param("homewardDepAptCd") != null ? r.param("homewardDepAptCd") : q.outTo;
        q.homeTo = r.param("homewardArrAptCd") != null ? r.param("homewardArrAptCd") : q.outFrom;
        if (q.outFrom == null || q.outTo == null || r.param("outwardBoardYear") == null || r.param("homewardBoardYear") == null) {
            error[0] = StubServer.Answer.json(status("400", "airports and dates are required"));
            return null;
        }
        q.outFlights = flights(data, carrier, q.outFrom, q.outTo);
        q.homeFlights = flights(data, carrier, q.homeFrom, q.homeTo);
        q.outFlight = chosen(q.outFlights, r.param("selectedOutwardFlightKey"));
        q.homeFlight = chosen(q.homeFlights, r.param("selectedHomewardFlightKey"));
        if (q.outFlight == null || q.homeFlight == null) {
            // The carrier's "no flight on this route" id (JAL W_MAJ5108, ANA W_MNA5108).
            error[0] = StubServer.Answer.json(status("300", "jal".equals(carrier) ? "W_MAJ5108" : "W_MNA5108",
                    "ご指定の条件に合う航空便がありません。"));
            return null;
        }
        q.outDay = date(r.param("outwardBoardYear"), r.param("outwardBoardMonth"), r.param("outwardBoardDay"));
        q.homeDay = date(r.param("homewardBoardYear"), r.param("homewardBoardMonth"), r.param("homewardBoardDay"));
        // The stay asked (stayYear, stayMonth, stayDay; one night of a trip its cart changes), else the outward day.
        q.stayDay = r.param("stayYear") == null || r.param("stayMonth") == null || r.param("stayDay") == null ? q.outDay
                : date(r.param("stayYear"), r.param("stayMonth"), r.param("stayDay"));
        q.nights = r.intParam("stayCount", Math.max(1, (int) ((q.homeDay.getTimeInMillis() - q.outDay.getTimeInMillis()) / 86400000L)));
        q.adults = r.intParam("adultNum", 2);
        for (int i = 0; i < 6; i++) {
            q.children[i] = r.intParam("child" + (i + 1) + "Num", 0);
        }
        q.rooms = r.intParam("roomCount", 1);
        q.minPrice = r.intParam("minPrice", 0);
        q.maxPrice = r.intParam("maxPrice", 0);
        return q;
    }

    /** A hotel's plans whose rooms take the party and that fit the budget, each with its room (in "roomData"). */
    private static List<Map<String, Object>> fittingPlans(Map<String, Object> h, Search q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : Data.list(h, "plans")) {
            Map<String, Object> room = Hotels.roomOf(h, p);
            if (room == null || Data.num(room, "capacity") * q.rooms < q.persons() || Data.num(room, "stock") < q.rooms) {
                continue;
            }
            long perAdult = perAdult(p, q);
            if ((q.minPrice > 0 && perAdult < q.minPrice) || (q.maxPrice > 0 && perAdult > q.maxPrice)) {
                continue;
            }
            Map<String, Object> fit = new LinkedHashMap<>(p);
            fit.put("roomData", room);
            out.add(fit);
        }
        return out;
    }

    private static long perAdult(Map<String, Object> plan, Search q) {
        return q.airFare() + Data.num(plan, "price") * q.nights;
    }

    /** The plan and room fields both lists share (room type codes, prices, stock). */
    private static void planFields(Map<String, Object> out, Map<String, Object> h, Map<String, Object> p, Search q) {
        @SuppressWarnings("unchecked")
        Map<String, Object> room = (Map<String, Object>) p.get("roomData");
        long perAdult = perAdult(p, q);
        out.put("roomTypeCd", Data.str(room, "code"));
        out.put("roomTypeName", Data.str(room, "name"));
        out.put("roomPlanPriceAdultLabel", String.format("%,d円", perAdult));
        for (int i = 0; i < 6; i++) {
            if (q.children[i] > 0) {
                out.put("roomPlanPriceChild" + (i + 1) + "Label", String.format("%,d円", perAdult));
            }
        }
        out.put("roomPlanPriceLabel", String.format("%,d円", perAdult * q.persons()));
        out.put("point", Data.num(p, "point"));
        out.put("stockRmndrRmCnt", Data.num(room, "stock"));
        out.put("rsvDataEncrypt", Data.str(h, "id") + "-" + Data.str(p, "code") + "-" + Data.str(room, "code"));
        String kind = Data.str(room, "type");
        out.put("snglCd", "sng_room".equals(kind) ? 1 : 0);
        out.put("twinCd", "twn_room".equals(kind) ? 1 : 0);
        out.put("dbleCd", "dbl_room".equals(kind) ? 1 : 0);
        out.put("nsmrCd", Boolean.TRUE.equals(p.get("noSmoking")) ? 1 : 0);
    }

    private static int mealFlag(Map<String, Object> p, char meal) {
        String m = Data.str(p, "meal");
        return m != null && ("2_meals".equals(m) || (!"no_meal".equals(m) && m.indexOf(meal) >= 0)) ? 1 : 0;
    }

    /** The flights, dates and party of a package answer (hotel list and plan list alike). */
    private static void packageFields(Data data, Map<String, Object> res, Search q, String carrier, StubServer.Request r) {
        res.put("adultNum", q.adults);
        for (int i = 0; i < 6; i++) {
            res.put("child" + (i + 1) + "Num", String.valueOf(q.children[i]));
        }
        res.put("childNum", q.persons() - q.adults);
        res.put("roomCount", q.rooms);
        res.put("stayCount", q.nights);
        res.put("stayYear", String.format("%tY", q.stayDay));
        res.put("stayMonth", String.format("%tm", q.stayDay));
        res.put("stayDay", String.format("%td", q.stayDay));
        boardDate(res, "outward", q.outDay);
        boardDate(res, "homeward", q.homeDay);
        res.put("outwardDepAptCd", q.outFrom);
        res.put("outwardArrAptCd", q.outTo);
        res.put("homewardDepAptCd", q.homeFrom);
        res.put("homewardArrAptCd", q.homeTo);
        res.put("outwardAirInfo", airInfo(data, carrier, q.outFlights, q.outFlight, q.outFrom, q.outTo, q.outDay));
        res.put("homewardAirInfo", airInfo(data, carrier, q.homeFlights, q.homeFlight, q.homeFrom, q.homeTo, q.homeDay));
        res.put("selectedOutwardFlightKey", Data.str(q.outFlight, "no"));
        res.put("selectedHomewardFlightKey", Data.str(q.homeFlight, "no"));
        res.put("fuelSurchargeApplyFlg", 0);
        res.put("activeSort", r.intParam("activeSort", 0));
        // A work (a trip cart being changed) exists only when the app names one.
        res.put("wkId", r.param("wkId"));
    }

    /**
     * The hotels of the asked area (kenCd, lrgCd, smlCd; of them only the listed ones, dispYadNoList, when
     * asked) with the plans that fit the adults, paged by start (one-based) and count, with the chosen
     * flights of both legs.
     */
    private static StubServer.Answer hotelList(Data data, StubServer.Request r, String carrier, String site) {
        if (!glimpseTrip(data, r, carrier)) {
            return StubServer.Answer.json(status("300", "jal".equals(carrier) ? "W_MAJ5108" : "W_MNA5108",
                    "ご指定の条件に合う航空便がありません。"));
        }
        StubServer.Answer[] error = new StubServer.Answer[1];
        Search q = search(data, r, carrier, error);
        if (q == null) {
            return error[0];
        }
        String ken = r.param("kenCd");
        String lrg = r.param("lrgCd");
        String sml = r.param("smlCd");
        List<String> only = r.param("dispYadNoList") == null ? null : List.of(r.param("dispYadNoList").split(","));
        List<Object> hotels = new ArrayList<>();
        List<Map<String, Object>> listed = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if ((ken != null && ken.length() > 2 && !ken.equals(Data.str(h, "pref")))
                    || (lrg != null && !lrg.equals(Data.str(h, "largeArea")))
                    || (sml != null && !sml.equals(Data.str(h, "smallArea")))
                    || (only != null && !only.contains(Data.str(h, "id")))) {
                continue;
            }
            // The list shows one plan a hotel (its row's plan): the cheapest that fits.
            List<Object> plans = new ArrayList<>();
            List<Map<String, Object>> fits = fittingPlans(h, q);
            fits.sort((a, b) -> Long.compare(Data.num(a, "price"), Data.num(b, "price")));
            for (Map<String, Object> p : fits.subList(0, Math.min(1, fits.size()))) {
                Map<String, Object> type = new LinkedHashMap<>();
                planFields(type, h, p, q);
                type.put("roomPlanPriceAdult", perAdult(p, q));
                DpRatePolicy.planFields(type, h, perAdult(p, q) * q.persons());
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("planCd", Data.str(p, "code"));
                plan.put("planName", Data.str(p, "name"));
                plan.put("brkfstFlg", mealFlag(p, 'b'));
                plan.put("dinnerFlg", mealFlag(p, 'd'));
                plan.put("roomTypeList", type);
                plans.add(plan);
            }
            if (plans.isEmpty()) {
                continue;
            }
            Map<String, Object> hotel = new LinkedHashMap<>();
            hotel.put("yadNo", Data.str(h, "id"));
            hotel.put("yadName", Data.str(h, "name"));
            hotel.put("yadCat", Data.str(h, "catchCopy"));
            List<Map<String, Object>> photos = Data.list(h, "photos");
            hotel.put("exteriorPictURL", photos.isEmpty() ? "" : Data.str(photos.get(0), "url"));
            hotel.put("acsSummary", Data.str(h, "access"));
            hotel.put("roomPlanCount", fits.size());
            hotel.put("planList", plans);
            DpRatePolicy.hotelFields(hotel, h, site);
            listed.add(h);
            hotels.add(hotel);
        }
        if (hotels.isEmpty()) {
            // No hotel of the area has a plan for the party: the no-hotel answer the app reads as such.
            return StubServer.Answer.json(status("300", "W_MUW5034", "ご指定の条件に合う宿泊施設がありません。"));
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 10));
        List<Object> page = hotels.subList(Math.min(start - 1, hotels.size()), Math.min(start - 1 + count, hotels.size()));

        Map<String, Object> head = new LinkedHashMap<>();
        head.put("start", start);
        head.put("count", page.size());
        head.put("totalCount", hotels.size());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("kenCd", ken);
        res.put("lrgCd", lrg);
        res.put("smlCd", sml);
        packageFields(data, res, q, carrier, r);
        res.put("airChangeTabDispKbn", 1);
        // When the prices were searched, as the app's month-day-hour label reads it.
        res.put("createDateLabel", String.format("%1$tm月%1$td日%1$tH時", Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Tokyo"))));
        DpRatePolicy.listFields(res, listed, site);
        res.put("searchYadList", page);
        Map<String, Object> out = status("200", "");
        out.put("head", head);
        out.put("response", res);
        return StubServer.Answer.json(out);
    }

    /**
     * A hotel detail's package glimpse (dispDpPlanFlg 1) names its hotel (dispYadNoList) and the stay, not the
     * flights: the trip flies out on the stay's first day and home after its nights, on the carrier's cheapest
     * round trip into an airport of the hotel's prefecture; false when the carrier flies none. A search that
     * names its airports is left as it is.
     */
    private static boolean glimpseTrip(Data data, StubServer.Request r, String carrier) {
        String listed = r.param("dispYadNoList");
        Map<String, Object> h = listed == null ? null : data.find("hotels", "hotels", "id", listed.split(",")[0]);
        if (!"1".equals(r.param("dispDpPlanFlg")) || r.param("outwardDepAptCd") != null || h == null || r.param("stayYear") == null) {
            return true;
        }
        long best = Long.MAX_VALUE;
        for (Map<String, Object> out : data.list("dp", "flights")) {
            Map<String, Object> to = data.find("dp", "airports", "code", Data.str(out, "to"));
            if (!carrier.equals(Data.str(out, "carrier")) || to == null || !Data.str(h, "pref").equals(Data.str(to, "pref"))) {
                continue;
            }
            List<Map<String, Object>> home = flights(data, carrier, Data.str(out, "to"), Data.str(out, "from"));
            if (!home.isEmpty() && Data.num(out, "fare") + Data.num(home.get(0), "fare") < best) {
                best = Data.num(out, "fare") + Data.num(home.get(0), "fare");
                r.params.put("outwardDepAptCd", Data.str(out, "from"));
                r.params.put("outwardArrAptCd", Data.str(out, "to"));
            }
        }
        Calendar day = date(r.param("stayYear"), r.param("stayMonth"), r.param("stayDay"));
        for (String leg : new String[] {"outward", "homeward"}) {
            r.params.put(leg + "BoardYear", String.format("%tY", day));
            r.params.put(leg + "BoardMonth", String.format("%tm", day));
            r.params.put(leg + "BoardDay", String.format("%td", day));
            day.add(Calendar.DATE, r.intParam("stayCount", 1));
        }
        return best < Long.MAX_VALUE;
    }

    private static Map<String, Object> hotel(Data data, StubServer.Request r) {
        String id = r.param("yadNo");
        return id == null ? null : data.find("hotels", "hotels", "id", id);
    }

    private static void areaFields(Data data, Map<String, Object> res, Map<String, Object> h) {
        Map<String, Object> pref = data.find("areas", "prefectures", "code", Data.str(h, "pref"));
        Map<String, Object> large = data.find("areas", "largeAreas", "code", Data.str(h, "largeArea"));
        Map<String, Object> small = data.find("areas", "smallAreas", "code", Data.str(h, "smallArea"));
        res.put("yadNo", Data.str(h, "id"));
        res.put("yadName", Data.str(h, "name"));
        res.put("kenCd", Data.str(h, "pref"));
        res.put("kenName", pref == null ? null : Data.str(pref, "name"));
        res.put("lrgCd", Data.str(h, "largeArea"));
        res.put("lrgName", large == null ? null : Data.str(large, "name"));
        res.put("smlCd", Data.str(h, "smallArea"));
        res.put("smlName", small == null ? null : Data.str(small, "name"));
    }

    /** A hotel's details, photos and reviews by yadNo. */
    private static StubServer.Answer hotelInfo(Data data, StubServer.Request r, String site) {
        if (r.param("apiKey") == null) {
            return StubServer.Answer.json(status("400", "apiKey is required"));
        }
        Map<String, Object> h = hotel(data, r);
        if (h == null) {
            return StubServer.Answer.json(status("300", "ご指定の宿泊施設は見つかりませんでした。"));
        }
        Map<String, Object> res = new LinkedHashMap<>();
        areaFields(data, res, h);
        res.put("yadoCatch", Data.str(h, "catchCopy"));
        res.put("yadoCopy", Data.str(h, "caption"));
        List<Object> photos = new ArrayList<>();
        Map<String, List<Object>> gallery = new LinkedHashMap<>();
        for (Map<String, Object> ph : Data.list(h, "photos")) {
            photos.add(Map.of("yadoPhotoUrl", Data.str(ph, "url"), "yadoCaption", Data.str(ph, "caption")));
            gallery.computeIfAbsent(Data.str(ph, "category"), k -> new ArrayList<>())
                    .add(Map.of("yadoPhotoUrl", Data.str(ph, "url"), "yadoCaption", Data.str(ph, "caption")));
        }
        res.put("yadoPhotoList", photos);
        List<Object> galleries = new ArrayList<>();
        gallery.forEach((category, list) -> galleries.add(Map.of("category", category, "photoList", list)));
        res.put("photoGallery", galleries);
        res.put("yadAdrs", Data.str(h, "address"));
        res.put("ybnNo", Data.str(h, "postCode"));
        res.put("acsSummary", Data.str(h, "access"));
        res.put("accessList", List.of(Map.of("acsTrin", Data.str(h, "access"))));
        res.put("yadY", String.valueOf(h.get("lat")));
        res.put("yadX", String.valueOf(h.get("lng")));
        res.put("parkingLabel", Data.str(h, "parking"));
        res.put("standardChkInTime", Data.str(h, "checkIn"));
        res.put("standardChkOutTime", Data.str(h, "checkOut"));
        res.put("totalRoomCnt", String.valueOf(Hotels.totalStock(h)));
        res.put("onsenFlg", h.get("onsen") == null ? "0" : "1");
        List<Object> reviews = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> rv : Data.list(h, "reviews")) {
            total += Data.dbl(rv, "rating");
            reviews.add(Map.of("kuchikomiContent", Data.str(rv, "comment"),
                    "kuchikomiEvaluation", String.valueOf(rv.get("rating")),
                    "kuchikomiDay", Data.str(rv, "date").replace('-', '/')));
        }
        res.put("kuchikomiList", reviews);
        res.put("kuchikomiCount", String.valueOf(reviews.size()));
        res.put("kuchikomiSougo", reviews.isEmpty() ? "" : String.format("%.1f", total / reviews.size()));
        res.put("dispKuchikomi", "1");
        res.put("dispGallery", "1");
        res.put("wkId", r.param("wkId"));
        Map<String, Object> out = status("200", "");
        out.put("response", res);
        return StubServer.Answer.json(out);
    }

    /** A hotel's plans for the package search, cheapest first, paged by start and count. */
    private static StubServer.Answer planList(Data data, StubServer.Request r, String carrier, String site) {
        StubServer.Answer[] error = new StubServer.Answer[1];
        Search q = search(data, r, carrier, error);
        if (q == null) {
            return error[0];
        }
        Map<String, Object> h = hotel(data, r);
        if (h == null) {
            return StubServer.Answer.json(status("300", "ご指定の宿泊施設は見つかりませんでした。"));
        }
        List<Map<String, Object>> fits = fittingPlans(h, q);
        fits.sort((a, b) -> Long.compare(Data.num(a, "price"), Data.num(b, "price")));
        if ("2".equals(r.param("outputMode"))) {
            // One plan's page: only the asked plan in the asked room.
            fits.removeIf(p -> !Data.str(p, "code").equals(r.param("planCd"))
                    || !Data.str((Map<String, Object>) p.get("roomData"), "code").equals(r.param("roomTypeCd")));
        }
        if (fits.isEmpty()) {
            // No plan of the hotel fits the party: the no-result answer, as the hotel searches give.
            return StubServer.Answer.json(status("300", "W_MUW5034", "ご指定の条件に合うプランがありません。"));
        }
        List<Object> plans = new ArrayList<>();
        for (Map<String, Object> p : fits) {
            Map<String, Object> plan = new LinkedHashMap<>();
            plan.put("planCd", Data.str(p, "code"));
            plan.put("planName", Data.str(p, "name"));
            plan.put("brkfstFlg", String.valueOf(mealFlag(p, 'b')));
            plan.put("dinnerFlg", String.valueOf(mealFlag(p, 'd')));
            plan.put("checkinStartTimeLabel", Data.str(h, "checkIn"));
            plan.put("checkoutLastTimeLabel", Data.str(h, "checkOut"));
            planFields(plan, h, p, q);
            DpRatePolicy.planFields(plan, h, perAdult(p, q) * q.persons());
            plans.add(plan);
        }
        int start = Math.max(1, r.intParam("start", 1));
        int count = Math.max(1, r.intParam("count", 30));
        List<Object> page = plans.subList(Math.min(start - 1, plans.size()), Math.min(start - 1 + count, plans.size()));
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("start", start);
        head.put("count", page.size());
        head.put("totalCount", plans.size());
        Map<String, Object> res = new LinkedHashMap<>();
        areaFields(data, res, h);
        packageFields(data, res, q, carrier, r);
        if (!fits.isEmpty()) {
            res.put("lowTravelPriceAdultLabel", String.format("%,d円", perAdult(fits.get(0), q)));
            res.put("highTravelPriceAdultLabel", String.format("%,d円", perAdult(fits.get(fits.size() - 1), q)));
        }
        res.put("roomPlanList", page);
        DpRatePolicy.hotelFields(res, h, site);
        Map<String, Object> out = status("200", "");
        out.put("head", head);
        out.put("response", res);
        return StubServer.Answer.json(out);
    }

    private static String ymd(Calendar day) {
        return String.format("%1$tY%1$tm%1$td", day);
    }

    /** A flight's legs: a connecting flight's own, else the flight itself. */
    private static List<Map<String, Object>> legsOf(Map<String, Object> f) {
        return f.containsKey("legs") ? Data.list(f, "legs") : List.of(f);
    }

    /** One leg of a cart's flight, with its own number, airports and times. */
    private static Map<String, Object> cartFlight(Data data, String carrier, Map<String, Object> f, Calendar day) {
        Map<String, Object> air = new LinkedHashMap<>();
        String no = Data.str(f, "no");
        air.put("boardingDt", ymd(day));
        air.put("carrierCd", no.substring(0, 2));
        air.put("flightNo", no);
        air.put("airCls", "普通席");
        air.put("isCodeSharings", "0");
        air.put("departureAirName", airportName(data, Data.str(f, "from")));
        air.put("arrivalAirName", airportName(data, Data.str(f, "to")));
        air.put("departureTime", Data.str(f, "dep"));
        air.put("arrivalTime", Data.str(f, "arr"));
        air.put("logoImageUrl", "img/dp/" + carrier + ".png");
        return air;
    }

    /** The cart's plan (planCd in roomTypeCd) while it still fits the search; else null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cartPlan(Map<String, Object> h, Search q, String planCd, String roomTypeCd) {
        Map<String, Object> plan = null;
        if (h != null) {
            for (Map<String, Object> p : fittingPlans(h, q)) {
                if (Data.str(p, "code").equals(planCd)
                        && Data.str((Map<String, Object>) p.get("roomData"), "code").equals(roomTypeCd)) {
                    plan = p;
                }
            }
        }
        return plan;
    }

    /**
     * Each night's plan of the cart (its hotel in "hotelData"), while each still fits the search;
     * else null. A night changed on its own keeps its hotel, plan and room under "night" + its day
     * (yyyyMMdd); the other nights are the trip's (yadNo, planCd, roomTypeCd).
     */
    private static List<Map<String, Object>> cartPlans(Data data, Search q, Map<String, String> cart) {
        List<Map<String, Object>> out = new ArrayList<>();
        Calendar day = (Calendar) q.outDay.clone();
        for (int i = 0; i < q.nights; i++, day.add(Calendar.DATE, 1)) {
            String own = cart.get("night" + ymd(day));
            String[] codes = own != null ? own.split(",", -1) : new String[] {cart.get("yadNo"), cart.get("planCd"), cart.get("roomTypeCd")};
            Map<String, Object> h = codes[0] == null ? null : data.find("hotels", "hotels", "id", codes[0]);
            Map<String, Object> plan = cartPlan(h, q, codes[1], codes[2]);
            if (plan == null) {
                return null;
            }
            plan.put("hotelData", h);
            out.add(plan);
        }
        return out;
    }

    /** The airports of a code's city that the carrier flies (the code itself when it has no city), the code's marked first. */
    private static List<Object> cityAirports(Data data, String carrier, String code) {
        Map<String, Object> asked = data.find("dp", "airports", "code", code);
        String city = asked == null ? null : Data.str(asked, "city");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : data.list("dp", "airports")) {
            if ((a == asked || (city != null && city.equals(Data.str(a, "city")))) && Data.strings(a, "carriers").contains(carrier)) {
                out.add(Map.of("listAirportCd", Data.str(a, "code"), "listAirportName", Data.str(a, "name"),
                        "firstSelectedAptFlg", a == asked ? "1" : "0"));
            }
        }
        return out;
    }

    /** A cart's price per adult: the fares of both flights and each night's plan. */
    private static long perAdult(List<Map<String, Object>> nights, Search q) {
        return q.airFare() + nights.stream().mapToLong(p -> Data.num(p, "price")).sum();
    }

    /** The package price fields of a cart and its flight change: per adult and per child of each kind, the party's total, the points. */
    private static void priceFields(Map<String, Object> res, List<Map<String, Object>> nights, Search q) {
        long perAdult = perAdult(nights, q);
        res.put("dpAdultCount", String.valueOf(q.adults));
        res.put("dpAdultPrice", String.format("%,d", perAdult));
        res.put("dpChildCount", String.valueOf(q.persons() - q.adults));
        for (int i = 1; i <= 6; i++) {
            res.put("dpChild" + i + "Count", String.valueOf(q.children[i - 1]));
            if (q.children[i - 1] > 0) {
                res.put("dpChild" + i + "Price", String.format("%,d", perAdult));
            }
        }
        res.put("point", String.valueOf(nights.stream().mapToLong(p -> Data.num(p, "point")).sum()));
        res.put("dpTotalPrice", String.format("%,d", perAdult * q.persons()));
    }

    /**
     * A cart's flight change: one leg's seats (outInFlg 1 the outward leg, else the homeward one)
     * between the asked airports (depAptCd, arrAptCd) on that leg's day, each priced against the
     * asked flight (selectedFlightKey), the cart's price with that flight, and the airports of each
     * end's city to choose from. The cart keeps its flights until it is shown with the chosen one.
     */
    private static StubServer.Answer changeCartAir(Data data, StubServer.Request r, String carrier,
            Map<String, Map<String, String>> carts) {
        Map<String, String> kept = r.param("wkId") == null ? null : carts.get(r.param("wkId"));
        if (kept == null) {
            return StubServer.Answer.json(status("300", "カートの有効期限が切れました。"));
        }
        boolean outward = "1".equals(r.param("outInFlg"));
        String leg = outward ? "outward" : "homeward";
        StubServer.Request q0 = new StubServer.Request("POST", r.path, Map.of(), new byte[0]);
        q0.params.putAll(kept);
        for (String[] p : new String[][] {{"depAptCd", leg + "DepAptCd"}, {"arrAptCd", leg + "ArrAptCd"},
                {"selectedFlightKey", outward ? "selectedOutwardFlightKey" : "selectedHomewardFlightKey"}}) {
            if (r.param(p[0]) != null) {
                q0.params.put(p[1], r.param(p[0]));
            }
        }
        StubServer.Answer[] error = new StubServer.Answer[1];
        Search q = search(data, q0, carrier, error);
        if (q == null) {
            return error[0];
        }
        List<Map<String, Object>> nights = cartPlans(data, q, q0.params);
        if (nights == null) {
            return StubServer.Answer.json(status("300", "ご指定のプランは満室です。"));
        }
        String from = outward ? q.outFrom : q.homeFrom;
        String to = outward ? q.outTo : q.homeTo;
        Calendar day = outward ? q.outDay : q.homeDay;
        Map<String, Object> air = airInfo(data, carrier, outward ? q.outFlights : q.homeFlights,
                outward ? q.outFlight : q.homeFlight, from, to, day);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("wkId", r.param("wkId"));
        res.put("useDayYmd", ymd(day));
        res.put("useDay", air.get("boardYmdLabel"));
        res.put("vacantSeatList", air.get("vacantSeatList"));
        List<Object> deps = cityAirports(data, carrier, from);
        List<Object> arrs = cityAirports(data, carrier, to);
        res.put("depFlightInfoList", deps);
        res.put("multiDepFlightFlg", deps.size() > 1 ? "1" : "0");
        res.put("arrFlightInfoList", arrs);
        res.put("multiArrFlightFlg", arrs.size() > 1 ? "1" : "0");
        res.put("fuelSurchargeApplyFlg", 0);
        priceFields(res, nights, q);
        res.put("dpTotalPrice", res.get("dpTotalPrice") + "円"); // the seat list's total carries its unit
        Map<String, Object> out = status("200", "");
        out.put("response", res);
        return StubServer.Answer.json(out);
    }

    /**
     * The booking page the cart's button opens (its loginURL): the cart kept under wkId, each
     * night's hotel and plan, its flights and total.
     */
    private static StubServer.Answer bookingPage(Data data, StubServer.Request r, String carrier,
            Map<String, Map<String, String>> carts) {
        Map<String, String> kept = r.param("wkId") == null ? null : carts.get(r.param("wkId"));
        StubServer.Request q0 = new StubServer.Request("GET", r.path, Map.of(), new byte[0]);
        if (kept != null) {
            q0.params.putAll(kept);
        }
        StubServer.Answer[] error = new StubServer.Answer[1];
        Search q = kept == null ? null : search(data, q0, carrier, error);
        List<Map<String, Object>> nights = q == null ? null : cartPlans(data, q, kept);
        if (nights == null) {
            return StubServer.Answer.text(404, "text/html; charset=UTF-8", "<html><body><p>カートの有効期限が切れました。</p></body></html>");
        }
        StringBuilder stays = new StringBuilder();
        for (Map<String, Object> plan : nights) {
            @SuppressWarnings("unchecked")
            Map<String, Object> h = (Map<String, Object>) plan.get("hotelData");
            stays.append("<p>").append(Data.str(h, "name")).append("</p><p>").append(Data.str(plan, "name")).append("</p>");
        }
        return StubServer.Answer.text(200, "text/html; charset=UTF-8", "<html><body><h1>ご予約</h1>"
                + stays + "<p>" + legs(legsOf(q.outFlight), l -> Data.str(l, "no"))
                + " / " + legs(legsOf(q.homeFlight), l -> Data.str(l, "no")) + "</p><p>大人" + q.adults + "名"
                + (q.persons() > q.adults ? " 子供" + (q.persons() - q.adults) + "名" : "") + "</p><p>"
                + String.format("%,d円", perAdult(nights, q) * q.persons()) + "</p>"
                + DpRatePolicy.bookingLine(hotelsOf(nights), perAdult(nights, q) * q.persons()) + "</body></html>");
    }

    /** Each night's hotel of a cart's nights. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> hotelsOf(List<Map<String, Object>> nights) {
        List<Map<String, Object>> out = new ArrayList<>();
        nights.forEach(p -> out.add((Map<String, Object>) p.get("hotelData")));
        return out;
    }

    /**
     * The trip cart: a new one (no wkId) holds the asked hotel plan and the search's flights and
     * gets a work id; a known wkId shows the cart kept under it, with the asked flights. A hotel
     * change (yadNo for one night, useDayYmd) keeps the cart's trip (dates, nights, flights, party)
     * and changes that night's hotel, plan and room only. Each day of the trip lists its flights
     * and the night's hotel; the totals are the package price per adult (both fares and each
     * night's plan) times the party.
     */
    private static StubServer.Answer showCart(Data data, StubServer.Request r, String carrier,
            Map<String, Map<String, String>> carts, String site) {
        Map<String, String> params = new LinkedHashMap<>(r.params);
        String workId = r.param("wkId");
        if (workId != null) {
            Map<String, String> kept = carts.get(workId);
            if (kept == null) {
                return StubServer.Answer.json(status("300", "カートの有効期限が切れました。"));
            }
            if (r.param("yadNo") != null && r.param("useDayYmd") != null) {
                params = new LinkedHashMap<>(kept);
                params.put("night" + r.param("useDayYmd"), r.param("yadNo") + "," + r.param("planCd") + "," + r.param("roomTypeCd"));
            } else {
                kept.forEach(params::putIfAbsent);
            }
        }
        StubServer.Request q0 = new StubServer.Request("POST", r.path, Map.of(), new byte[0]);
        q0.params.putAll(params);
        StubServer.Answer[] error = new StubServer.Answer[1];
        Search q = search(data, q0, carrier, error);
        if (q == null) {
            return error[0];
        }
        List<Map<String, Object>> nights = cartPlans(data, q, params);
        if (nights == null) {
            return StubServer.Answer.json(status("300", "ご指定のプランは満室です。"));
        }
        if (workId == null) {
            workId = carrier + "-" + java.util.UUID.randomUUID();
        }
        carts.put(workId, params);
        List<Object> days = new ArrayList<>();
        Calendar day = (Calendar) q.outDay.clone();
        for (int i = 0; i <= q.nights; i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("useDayyyyymmdd", ymd(day));
            d.put("useDay", String.format("%1$tm/%1$td(%2$s)", day, WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]));
            d.put("airAdultCount", q.adults);
            d.put("airChildCount", q.persons() - q.adults);
            d.put("airSeatCount", q.persons());
            List<Object> airs = new ArrayList<>();
            if (i == 0) {
                for (Map<String, Object> leg : legsOf(q.outFlight)) {
                    airs.add(cartFlight(data, carrier, leg, day));
                }
                d.put("outFlg", "1");
            }
            if (i == q.nights) {
                for (Map<String, Object> leg : legsOf(q.homeFlight)) {
                    airs.add(cartFlight(data, carrier, leg, day));
                }
                d.put("inFlg", "1");
            }
            d.put("airList", airs);
            if (i < q.nights) {
                Map<String, Object> plan = nights.get(i);
                @SuppressWarnings("unchecked")
                Map<String, Object> h = (Map<String, Object>) plan.get("hotelData");
                @SuppressWarnings("unchecked")
                Map<String, Object> room = (Map<String, Object>) plan.get("roomData");
                Map<String, Object> stay = new LinkedHashMap<>();
                stay.put("yadNo", Data.str(h, "id"));
                stay.put("yadName", Data.str(h, "name"));
                stay.put("planCd", Data.str(plan, "code"));
                stay.put("planName", Data.str(plan, "name"));
                stay.put("roomTypeCd", Data.str(room, "code"));
                stay.put("roomTypeName", Data.str(room, "name"));
                stay.put("roomBathToilCd", "0");
                stay.put("roomAdultCount", q.adults);
                stay.put("roomChildCount", q.persons() - q.adults);
                stay.put("roomCount", q.rooms);
                stay.put("lrgCd", Data.str(h, "largeArea"));
                stay.put("kenCd", Data.str(h, "pref"));
                stay.put("brkfstFlg", String.valueOf(mealFlag(plan, 'b')));
                stay.put("dinnerFlg", String.valueOf(mealFlag(plan, 'd')));
                List<Map<String, Object>> photos = Data.list(h, "photos");
                if (!photos.isEmpty()) {
                    stay.put("ypURL", Data.str(photos.get(0), "url"));
                    stay.put("ypCap", Data.str(photos.get(0), "caption"));
                }
                d.put("yadList", stay);
            }
            days.add(d);
            day.add(Calendar.DATE, 1);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        packageFields(data, res, q, carrier, q0);
        res.put("wkId", workId);
        res.put("useDayList", days);
        priceFields(res, nights, q);
        DpRatePolicy.cartFields(res, hotelsOf(nights), perAdult(nights, q) * q.persons(), site);
        res.put("settlementKbn", "0");
        // Booking goes on at the site's booking page, past its sign-in; the app adds its own query parameters.
        res.put("loginURL", site + "dp/" + carrier + "/booking.do?wkId=" + workId);
        Map<String, Object> out = status("200", "");
        out.put("response", res);
        return StubServer.Answer.json(out);
    }

    /** "1" when the carrier flies to an airport of the hotel's prefecture. */
    private static String flies(Data data, Map<String, Object> h, String carrier) {
        for (Map<String, Object> a : data.list("dp", "airports")) {
            if (Data.str(h, "pref").equals(Data.str(a, "pref")) && Data.strings(a, "carriers").contains(carrier)) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * Hotels whose name, reading, address, catch copy or caption hold the keyword, within the
     * area (fwAreaCd, a large area) and prefecture (kenCd) when asked, with the carriers whose
     * packages reach them (ntaRefFlg: a JR + hotel package, the hotel's prefecture a JR destination's).
     */
    private static StubServer.Answer keywordHotels(Data data, StubServer.Request r) {
        if (r.param("apiKey") == null) {
            return StubServer.Answer.json(status("400", "apiKey is required"));
        }
        String keyword = r.param("keyword");
        if (keyword == null) {
            return StubServer.Answer.json(status("400", "keyword is required"));
        }
        String area = r.param("fwAreaCd");
        String ken = r.param("kenCd");
        List<Object> hotels = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            boolean hit = false;
            for (String field : new String[] {"name", "kana", "address", "catchCopy", "caption"}) {
                String v = Data.str(h, field);
                hit |= v != null && v.contains(keyword);
            }
            if (!hit || (area != null && !area.equals(Data.str(h, "largeArea"))) || (ken != null && !ken.equals(Data.str(h, "pref")))) {
                continue;
            }
            Map<String, Object> pref = data.find("areas", "prefectures", "code", Data.str(h, "pref"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("yadNo", Data.str(h, "id"));
            m.put("yadoName", Data.str(h, "name"));
            m.put("yadCat", Data.str(h, "catchCopy"));
            m.put("yadCopy", Data.str(h, "caption"));
            m.put("kenCd", Data.str(h, "pref"));
            m.put("kenName", pref == null ? null : Data.str(pref, "name"));
            m.put("lrgCd", Data.str(h, "largeArea"));
            List<Map<String, Object>> photos = Data.list(h, "photos");
            m.put("yadImageUrl", photos.isEmpty() ? "" : Data.str(photos.get(0), "url"));
            m.put("photoGalleryFlg", photos.isEmpty() ? "0" : "1");
            m.put("yadAdrs", Data.str(h, "address"));
            m.put("acsSummary", Data.str(h, "access"));
            m.put("jalRefFlg", flies(data, h, "jal"));
            m.put("anaRefFlg", flies(data, h, "ana"));
            m.put("ntaRefFlg", DpJrPackages.serves(data, Data.str(h, "pref")) ? "1" : "0");
            hotels.add(m);
        }
        if (hotels.isEmpty()) {
            return StubServer.Answer.json(status("300", "W_MUW5034", "ご指定のキーワードに合う宿泊施設がありません。"));
        }
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("yadCount", hotels.size());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("yadoArray", hotels);
        res.put("fwAreaCd", area);
        res.put("kenCd", ken);
        Map<String, Object> out = status("200", "");
        out.put("head", head);
        out.put("response", res);
        return StubServer.Answer.json(out);
    }
}
