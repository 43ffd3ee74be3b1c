package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rent-a-car plan search and office search for the map (filtered as the hit count filters: place,
 * crew, smoking, options, budget; and by car size; sorted; a page of limit from offset, with the total) and office detail, from
 * rentacar.json's offices, companies and plans plus rentacar-plans.json's plans and office details.
 * Ids of the data set are sent as their numbers ("OF003" -> 3), car sizes as the 1-based place of
 * the car class in rentacar.json's carClasses. A plan's fee is its 24-hour price for each started
 * day of the rental.
 */
final class RentacarPlans {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private RentacarPlans() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/app/plan_search", r -> search(server, r));
        server.route("/rentacar/api/office/office_detail/", r -> officeDetail(server, r));
        server.route("/rentacar/api/app/office_search/", r -> officeSearch(server, r));
    }

    private static int number(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StubServer.Request r) {
        return (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
    }

    private static List<Map<String, Object>> plans(StubServer server) {
        List<Map<String, Object>> all = new ArrayList<>(server.data.list("rentacar", "plans"));
        all.addAll(server.data.list("rentacar-plans", "plans"));
        return all;
    }

    private static Map<String, Object> office(StubServer server, int number) {
        for (Map<String, Object> o : server.data.list("rentacar", "offices")) {
            if (number(Data.str(o, "id")) == number) {
                return o;
            }
        }
        return null;
    }

    private static int carSize(StubServer server, String carClass) {
        List<Map<String, Object>> classes = server.data.list("rentacar", "carClasses");
        for (int i = 0; i < classes.size(); i++) {
            if (Data.str(classes.get(i), "code").equals(carClass)) {
                return i + 1;
            }
        }
        return 0;
    }

    static long days(Map<String, Object> body) {
        LocalDateTime rent = LocalDateTime.parse(Data.str(body, "rent_datetime"), TIME);
        LocalDateTime back = LocalDateTime.parse(Data.str(body, "return_datetime"), TIME);
        return Math.max(1, (Duration.between(rent, back).toMinutes() + 24 * 60 - 1) / (24 * 60));
    }

    /** The plans the request finds (RentacarSearchCount.fits, and by car size), in the data set's order; the hit count counts them. */
    static List<Map<String, Object>> found(StubServer server, Map<String, Object> body) {
        List<?> sizes = (List<?>) body.get("car_sizes");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> plan : plans(server)) {
            Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
            if (office == null || !RentacarSearchCount.fits(server, plan, office, body)) {
                continue;
            }
            if (sizes != null && !sizes.contains((long) carSize(server, Data.str(plan, "carClass")))) {
                continue;
            }
            found.add(plan);
        }
        return found;
    }

    /** Sorts by the API's sort code: 1 cheapest first, 2 dearest first, others keep the order. */
    private static void sort(List<Map<String, Object>> plans, long sort) {
        Comparator<Map<String, Object>> byPrice = Comparator.comparingLong(p -> Data.num(p, "price24h"));
        if (sort == 1) {
            plans.sort(byPrice);
        } else if (sort == 2) {
            plans.sort(byPrice.reversed());
        }
    }

    private static StubServer.Answer search(StubServer server, StubServer.Request r) {
        Map<String, Object> body = body(r);
        long days = days(body);
        List<Map<String, Object>> found = found(server, body);
        sort(found, body.get("sort_by") == null ? 0 : Data.num(body, "sort_by"));

        long offset = body.get("offset") == null ? 0 : Data.num(body, "offset");
        long limit = body.get("limit") == null ? 30 : Data.num(body, "limit");
        List<Object> rows = new ArrayList<>();
        for (int i = (int) offset; i < found.size() && i < offset + limit; i++) {
            rows.add(planItem(server, found.get(i), days));
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("results", List.of(Map.of("status", "N16000", "message", "")));
        response.put("total_plan", found.size());
        response.put("plan_list", rows);
        return StubServer.Answer.json(Map.of("response", response));
    }

    /**
     * The offices having plans the request finds, each with its first plan_limit plans (sorted by
     * plan_sort_by); offices sorted by their cheapest plan for office_sort_by 1 and 2; a page of
     * office_limit from offset.
     */
    @SuppressWarnings("unchecked")
    private static StubServer.Answer officeSearch(StubServer server, StubServer.Request r) {
        Map<String, Object> body = body(r);
        long days = days(body);
        List<Map<String, Object>> found = found(server, body);
        sort(found, body.get("plan_sort_by") == null ? 0 : Data.num(body, "plan_sort_by"));
        Map<String, List<Map<String, Object>>> byOffice = new LinkedHashMap<>();
        for (Map<String, Object> plan : found) {
            byOffice.computeIfAbsent(Data.str(plan, "office"), k -> new ArrayList<>()).add(plan);
        }
        List<String> offices = new ArrayList<>(byOffice.keySet());
        Comparator<String> byCheapest = Comparator.comparingLong(
                id -> byOffice.get(id).stream().mapToLong(p -> Data.num(p, "price24h")).min().orElse(0));
        long officeSort = body.get("office_sort_by") == null ? 0 : Data.num(body, "office_sort_by");
        if (officeSort == 1) {
            offices.sort(byCheapest);
        } else if (officeSort == 2) {
            offices.sort(byCheapest.reversed());
        }

        long offset = body.get("offset") == null ? 0 : Data.num(body, "offset");
        long limit = body.get("office_limit") == null ? 20 : Data.num(body, "office_limit");
        long planLimit = body.get("plan_limit") == null ? 1 : Data.num(body, "plan_limit");
        List<Object> rows = new ArrayList<>();
        for (int i = (int) offset; i < offices.size() && i < offset + limit; i++) {
            List<Object> plans = new ArrayList<>();
            Map<String, Object> first = null;
            for (Map<String, Object> plan : byOffice.get(offices.get(i))) {
                if (plans.size() < planLimit) {
                    Map<String, Object> item = planItem(server, plan, days);
                    plans.add(Map.of("plan_info", item.get("plan_info")));
                    first = item;
                }
            }
            Map<String, Object> office = server.data.find("rentacar", "offices", "id", offices.get(i));
            Map<String, Object> detail = server.data.find("rentacar-plans", "offices", "id", offices.get(i));
            Map<String, Object> info = new LinkedHashMap<>((Map<String, Object>) first.get("office_info"));
            info.put("open_time", Map.of("open_time_weekday", Data.str(detail, "weekday"),
                    "open_time_holiday", Data.str(detail, "holiday")));
            info.put("latitude", office.get("lat"));
            info.put("longitude", office.get("lng"));
            info.put("tel", Data.str(office, "tel"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("enterprise_name", first.get("enterprise_name"));
            row.put("enterprise_image_sp_url", first.get("enterprise_image_sp_url"));
            row.put("office_info", info);
            row.put("plan_list", plans);
            rows.add(row);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("results", List.of(Map.of("status", "N26000", "message", "")));
        response.put("total_office", offices.size());
        response.put("total_plan", found.size());
        response.put("office_list", rows);
        return StubServer.Answer.json(Map.of("response", response));
    }

    /**
     * The largest discount of rentacar-coupons.json's coupons a plan can take: the coupon's company
     * (or any), its prefectures (or any) holding the office, and its minimum charge reached by the fee.
     */
    private static long couponPrice(StubServer server, Map<String, Object> company, Map<String, Object> office, long fee) {
        String prefecture = Data.str(server.data.find("areas", "prefectures", "code", Data.str(office, "pref")), "name");
        long best = 0;
        for (Map<String, Object> c : server.data.list("rentacar-coupons", "coupons")) {
            Object enterprise = c.get("enterprise");
            List<?> prefectures = (List<?>) c.get("prefectures");
            if ((enterprise == null || enterprise.equals(Data.str(company, "name")))
                    && (prefectures.isEmpty() || prefectures.contains(prefecture))
                    && fee >= Data.num(c, "minCharge")) {
                best = Math.max(best, Data.num(c, "price"));
            }
        }
        return best;
    }

    static Map<String, Object> planItem(StubServer server, Map<String, Object> plan, long days) {
        Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
        Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
        Map<String, Object> carClass = server.data.find("rentacar", "carClasses", "code", Data.str(plan, "carClass"));

        Map<String, Object> car = new LinkedHashMap<>();
        car.put("car_size_code", carSize(server, Data.str(plan, "carClass")));
        car.put("car_size_name", Data.str(carClass, "name"));
        car.put("car_genres_code", List.of());
        car.put("car_genres_name", List.of());
        car.put("car_image_pc_url", server.url() + "rentacar/img/" + Data.str(plan, "id") + ".png");
        car.put("capacity", plan.get("capacity"));
        car.put("transmission_type", 1);
        car.put("typical_car_model_name", Data.str(plan, "car"));
        car.put("no_smoking", Boolean.TRUE.equals(plan.get("nonSmoking")) ? 1 : 0);

        List<Object> options = new ArrayList<>();
        for (String code : Data.strings(plan, "options")) {
            Map<String, Object> option = server.data.find("rentacar", "options", "code", code);
            options.add(Map.of("code", option.get("id"), "name", Data.str(option, "name"), "equip_type", 2,
                    "price", option.get("price")));
        }
        long fee = Data.num(plan, "price24h") * days;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", number(Data.str(plan, "id")));
        info.put("name", Data.str(plan, "car") + " " + Data.str(carClass, "name") + "プラン");
        info.put("car_info", car);
        info.put("basic_fee", fee);
        info.put("total_fee", fee);
        info.put("midnight_fee", 0);
        info.put("point_rate", 1.0);
        info.put("point_rate_jalan", 1.0);
        info.put("point_add", fee / 100);
        info.put("point_add_jalan", fee / 100);
        info.put("plan_view", 0);
        info.put("stock_num", 3);
        long couponPrice = couponPrice(server, company, office, fee);
        info.put("coupon_message", couponPrice > 0 ? String.format("最大%,d円割引クーポン対象", couponPrice) : "");
        info.put("coupon_url", couponPrice > 0 ? server.url() + "rentacar/coupons/" : "");
        info.put("car_option_list", options);
        info.put("compensation_icon", 1);

        Map<String, Object> officeInfo = new LinkedHashMap<>();
        officeInfo.put("id", number(Data.str(office, "id")));
        officeInfo.put("name", Data.str(office, "name"));
        officeInfo.put("access", Data.str(office, "access"));

        Map<String, Object> item = new LinkedHashMap<>();
        item.put("enterprise_name", Data.str(company, "name"));
        item.put("enterprise_image_sp_url", server.url() + "rentacar/img/" + Data.str(company, "code") + ".png");
        item.put("office_info", officeInfo);
        item.put("plan_info", info);
        return item;
    }

    private static StubServer.Answer officeDetail(StubServer server, StubServer.Request r) {
        Map<String, Object> body = body(r);
        Map<String, Object> office = office(server, (int) Data.num(body, "office_id"));
        Map<String, Object> response = new LinkedHashMap<>();
        if (office == null) {
            response.put("results", List.of(Map.of("status", "E22001", "message", "office not found")));
            return StubServer.Answer.json(Map.of("response", response));
        }
        Map<String, Object> detail = server.data.find("rentacar-plans", "offices", "id", Data.str(office, "id"));
        Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", number(Data.str(office, "id")));
        info.put("name", Data.str(office, "name"));
        info.put("open_time", Map.of("open_time_weekday", Data.str(detail, "weekday"),
                "open_time_holiday", Data.str(detail, "holiday")));
        info.put("remarks_2", Data.str(detail, "remarks"));
        info.put("air_port_code", office.get("airport"));
        info.put("pickup_airport", office.get("airport") != null);
        info.put("address", Data.str(detail, "address"));
        info.put("latitude", office.get("lat"));
        info.put("longitude", office.get("lng"));
        info.put("access", Data.str(office, "access"));
        response.put("results", List.of(Map.of("status", "N22000", "message", "")));
        response.put("enterprise_id", number(Data.str(company, "code")));
        response.put("enterprise_name", Data.str(company, "name"));
        response.put("office_info", info);
        return StubServer.Answer.json(Map.of("response", response));
    }
}
