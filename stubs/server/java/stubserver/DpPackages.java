package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flight + hotel packages for the two carriers (jal, ana): the hotel list of a search, computed
 * from dp.json's flights and hotels.json's hotels and plans. A package's price per adult is the
 * outward and homeward fares plus the plan's price for each night.
 */
final class DpPackages {

    private static final String[] WEEK = {"日", "月", "火", "水", "木", "金", "土"};

    private DpPackages() {}

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/dp/jal/uj/uja1401/searchDpYadoList.do", r -> hotelList(data, r, "jal"));
        server.route("/dp/ana/ua/uaa1401/searchDpYadoList.do", r -> hotelList(data, r, "ana"));
    }

    private static Map<String, Object> status(String code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ResultStatus", code);
        out.put("Message", message);
        List<Object> errors = new ArrayList<>();
        if (!"200".equals(code)) {
            errors.add(Map.of("messageId", "E" + code, "message", message));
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
            s.put("flightKey", no);
            s.put("flightNo", no);
            s.put("flightNos", no);
            s.put("carrierCd", no.substring(0, 2));
            s.put("depApos", Data.str(f, "from"));
            s.put("depAptNames", airportName(data, Data.str(f, "from")));
            s.put("depTimes", Data.str(f, "dep"));
            s.put("arrApos", Data.str(f, "to"));
            s.put("arrAptNames", airportName(data, Data.str(f, "to")));
            s.put("arrTimes", Data.str(f, "arr"));
            s.put("depTimeLabel", Data.str(f, "dep"));
            s.put("arrTimeLabel", Data.str(f, "arr"));
            s.put("airTransitFlg", "0");
            s.put("bookingClass", "Y");
            s.put("vacantSeatNum", Data.num(f, "seats"));
            s.put("vacantSeatNumLabel", Data.num(f, "seats") >= 9 ? "◯" : String.valueOf(Data.num(f, "seats")));
            long diff = Data.num(f, "fare") - Data.num(selected, "fare");
            s.put("selectedBalanceAdultLabel", (diff >= 0 ? "+" : "-") + String.format("%,d円", Math.abs(diff)));
            s.put("isCodeSharings", "0");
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

    private static void boardDate(Map<String, Object> out, String prefix, Calendar day) {
        out.put(prefix + "BoardYear", String.format("%tY", day));
        out.put(prefix + "BoardMonth", String.format("%tm", day));
        out.put(prefix + "BoardDay", String.format("%td", day));
        out.put(prefix + "BoardDayOfWeek", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /**
     * The hotels of the asked area (kenCd, lrgCd, smlCd) with the plans that fit the adults,
     * paged by start (one-based) and count, with the chosen flights of both legs.
     */
    private static StubServer.Answer hotelList(Data data, StubServer.Request r, String carrier) {
        if (r.param("apiKey") == null) {
            return StubServer.Answer.json(status("400", "apiKey is required"));
        }
        String outFrom = r.param("outwardDepAptCd");
        String outTo = r.param("outwardArrAptCd");
        String homeFrom = r.param("homewardDepAptCd") != null ? r.param("homewardDepAptCd") : outTo;
        String homeTo = r.param("homewardArrAptCd") != null ? r.param("homewardArrAptCd") : outFrom;
        if (outFrom == null || outTo == null || r.param("outwardBoardYear") == null || r.param("homewardBoardYear") == null) {
            return StubServer.Answer.json(status("400", "airports and dates are required"));
        }
        List<Map<String, Object>> outFlights = flights(data, carrier, outFrom, outTo);
        List<Map<String, Object>> homeFlights = flights(data, carrier, homeFrom, homeTo);
        Map<String, Object> outFlight = chosen(outFlights, r.param("selectedOutwardFlightKey"));
        Map<String, Object> homeFlight = chosen(homeFlights, r.param("selectedHomewardFlightKey"));
        if (outFlight == null || homeFlight == null) {
            return StubServer.Answer.json(status("300", "ご指定の条件に合う航空便がありません。"));
        }
        Calendar outDay = date(r.param("outwardBoardYear"), r.param("outwardBoardMonth"), r.param("outwardBoardDay"));
        Calendar homeDay = date(r.param("homewardBoardYear"), r.param("homewardBoardMonth"), r.param("homewardBoardDay"));
        int nights = r.intParam("stayCount", Math.max(1, (int) ((homeDay.getTimeInMillis() - outDay.getTimeInMillis()) / 86400000L)));
        int adults = r.intParam("adultNum", 2);
        int rooms = r.intParam("roomCount", 1);
        long airFare = Data.num(outFlight, "fare") + Data.num(homeFlight, "fare");
        long minPrice = r.intParam("minPrice", 0);
        long maxPrice = r.intParam("maxPrice", 0);

        String ken = r.param("kenCd");
        String lrg = r.param("lrgCd");
        String sml = r.param("smlCd");
        List<Object> hotels = new ArrayList<>();
        for (Map<String, Object> h : data.list("hotels", "hotels")) {
            if ((ken != null && ken.length() > 2 && !ken.equals(Data.str(h, "pref")))
                    || (lrg != null && !lrg.equals(Data.str(h, "largeArea")))
                    || (sml != null && !sml.equals(Data.str(h, "smallArea")))) {
                continue;
            }
            List<Object> plans = new ArrayList<>();
            for (Map<String, Object> p : Data.list(h, "plans")) {
                Map<String, Object> room = null;
                for (Map<String, Object> rm : Data.list(h, "rooms")) {
                    if (Data.str(rm, "code").equals(Data.str(p, "room"))) {
                        room = rm;
                    }
                }
                if (room == null || Data.num(room, "capacity") * rooms < adults || Data.num(room, "stock") < rooms) {
                    continue;
                }
                long perAdult = airFare + Data.num(p, "price") * nights;
                if ((minPrice > 0 && perAdult < minPrice) || (maxPrice > 0 && perAdult > maxPrice)) {
                    continue;
                }
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("roomTypeCd", Data.str(room, "code"));
                type.put("roomTypeName", Data.str(room, "name"));
                type.put("roomPlanPriceAdult", perAdult);
                type.put("roomPlanPriceAdultLabel", String.format("%,d円", perAdult));
                type.put("roomPlanPriceLabel", String.format("%,d円", perAdult * adults));
                type.put("point", Data.num(p, "point"));
                type.put("stockRmndrRmCnt", Data.num(room, "stock"));
                type.put("rsvDataEncrypt", Data.str(h, "id") + "-" + Data.str(p, "code") + "-" + Data.str(room, "code"));
                String kind = Data.str(room, "type");
                type.put("snglCd", "sng_room".equals(kind) ? 1 : 0);
                type.put("twinCd", "twn_room".equals(kind) ? 1 : 0);
                type.put("dbleCd", "dbl_room".equals(kind) ? 1 : 0);
                type.put("nsmrCd", Boolean.TRUE.equals(p.get("noSmoking")) ? 1 : 0);
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("planCd", Data.str(p, "code"));
                plan.put("planName", Data.str(p, "name"));
                String meal = Data.str(p, "meal");
                plan.put("brkfstFlg", meal != null && meal.contains("b") && !"no_meal".equals(meal) ? 1 : 0);
                plan.put("dinnerFlg", meal != null && meal.contains("d") && !"no_meal".equals(meal) ? 1 : 0);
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
            hotel.put("roomPlanCount", plans.size());
            hotel.put("planList", plans);
            hotels.add(hotel);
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
        res.put("adultNum", adults);
        res.put("roomCount", rooms);
        res.put("stayCount", nights);
        res.put("stayYear", String.format("%tY", outDay));
        res.put("stayMonth", String.format("%tm", outDay));
        res.put("stayDay", String.format("%td", outDay));
        boardDate(res, "outward", outDay);
        boardDate(res, "homeward", homeDay);
        res.put("outwardDepAptCd", outFrom);
        res.put("outwardArrAptCd", outTo);
        res.put("homewardDepAptCd", homeFrom);
        res.put("homewardArrAptCd", homeTo);
        res.put("outwardAirInfo", airInfo(data, carrier, outFlights, outFlight, outFrom, outTo, outDay));
        res.put("homewardAirInfo", airInfo(data, carrier, homeFlights, homeFlight, homeFrom, homeTo, homeDay));
        res.put("selectedOutwardFlightKey", Data.str(outFlight, "no"));
        res.put("selectedHomewardFlightKey", Data.str(homeFlight, "no"));
        res.put("airChangeTabDispKbn", 1);
        res.put("fuelSurchargeApplyFlg", 0);
        res.put("activeSort", r.intParam("activeSort", 0));
        res.put("wkId", carrier + "-" + outFrom + "-" + outTo + "-" + String.format("%1$tY%1$tm%1$td", outDay));
        res.put("searchYadList", page);
        Map<String, Object> out = status("200", "");
        out.put("head", head);
        out.put("response", res);
        return StubServer.Answer.json(out);
    }
}
