package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A rent-a-car plan's detail (plan_detail) from rentacar.json and rentacar-plans.json: the plan's car, its office and
 * company, its options (from "options" by code) and the fee for the asked rental period: the
 * 24-hour price for each started day, plus the options the request lists (fee x count).
 */
final class RentacarReserve {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private final StubServer server;

    RentacarReserve(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        RentacarReserve r = new RentacarReserve(server);
        server.route("/rentacar/api/plan/plan_detail", q -> StubServer.Answer.json(r.planDetail(body(q))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StubServer.Request r) {
        return (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
    }

    /** The number in an id of the data set ("RP003" -> 3), as the API's ids are numbers. */
    static int number(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    /** A plan of rentacar.json or rentacar-plans.json by its number. */
    static Map<String, Object> plan(StubServer server, long n) {
        List<Map<String, Object>> plans = new ArrayList<>(server.data.list("rentacar", "plans"));
        plans.addAll(server.data.list("rentacar-plans", "plans"));
        for (Map<String, Object> m : plans) {
            if (number(Data.str(m, "id")) == n) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> result(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    /** Started days of the rental: 25 hours are 2 days, never fewer than 1. */
    static long days(String rent, String back) {
        long hours = Duration.between(LocalDateTime.parse(rent, TIME), LocalDateTime.parse(back, TIME)).toHours();
        return Math.max(1, (hours + 23) / 24);
    }

    private Map<String, Object> office(Map<String, Object> office) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", number(Data.str(office, "id")));
        o.put("code", Data.str(office, "id"));
        o.put("name", Data.str(office, "name"));
        o.put("area_id", 0);
        o.put("area_name", "");
        o.put("station_name", "");
        o.put("station_desc", "");
        o.put("zip_code", "");
        o.put("address", "");
        o.put("tel", Data.str(office, "tel"));
        o.put("fax", "");
        o.put("access", Data.str(office, "access"));
        o.put("html", "");
        o.put("latitude", Data.dbl(office, "lat"));
        o.put("longitude", Data.dbl(office, "lng"));
        o.put("http_referr", "");
        String hours = Data.str(office, "open") + "～" + Data.str(office, "close");
        o.put("open_time", Map.of("open_time_weekday", hours, "open_time_holiday", hours));
        o.put("pickup_airport", office.get("airport") != null);
        o.put("air_port_code", office.get("airport"));
        o.put("fixed_rent_time", 0);
        o.put("midnight_fee", null);
        o.put("one_way_fee", null);
        o.put("special_calendar_url", "");
        o.put("special_calendar_detail", null);
        for (int i = 1; i <= 4; i++) {
            o.put("remarks_" + i, "");
        }
        return o;
    }

    Map<String, Object> planDetail(Map<String, Object> req) {
        Map<String, Object> response = new LinkedHashMap<>();
        Map<String, Object> plan = plan(server, Data.num(req, "plan_id"));
        if (plan == null || number(Data.str(plan, "office")) != Data.num(req, "rent_office_id")) {
            response.put("results", List.of(result("E15010", "plan not found")));
            for (String k : new String[] {"status", "message", "enterprise_id", "enterprise_name", "enterprise_contact_tel",
                    "enterprise_contact_note", "airplane_arrival_required", "office_info_rent", "plan_info", "login_url"}) {
                response.put(k, null);
            }
            response.put("enterprise_logo_url", "");
            response.put("enterprise_contact_url", "");
            response.put("enterprise_link_url", Map.of("url", "", "target", 0, "punch_enabled_flag", 0));
            response.put("enterprise_punch_button_disp_setting", 0);
            return Map.of("response", response);
        }
        Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
        Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
        List<Map<String, Object>> classes = server.data.list("rentacar", "carClasses");
        int size = 0;
        String sizeName = "";
        for (int i = 0; i < classes.size(); i++) {
            if (Data.str(classes.get(i), "code").equals(Data.str(plan, "carClass"))) {
                size = i + 1;
                sizeName = Data.str(classes.get(i), "name");
            }
        }

        // The options the request asks for, by option id, with their counts.
        Map<Long, Long> asked = new LinkedHashMap<>();
        for (Map<String, Object> o : Data.list(req, "option_list")) {
            asked.put(Data.num(o, "option_id"), Data.num(o, "count"));
        }
        List<Object> options = new ArrayList<>();
        Long optionFee = null;
        for (String code : Data.strings(plan, "options")) {
            Map<String, Object> option = server.data.find("rentacar", "options", "code", code);
            long fee = Data.num(option, "price");
            long id = Data.num(option, "id");
            if (asked.containsKey(id)) {
                optionFee = (optionFee == null ? 0 : optionFee) + fee * asked.get(id);
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("code", code);
            o.put("brief", null);
            o.put("name", Data.str(option, "name"));
            o.put("fee", fee);
            o.put("vat", 0);
            o.put("equip_type", 2);
            o.put("limit_count", 2);
            o.put("url", "");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("name", Data.str(option, "name"));
            detail.put("fee_label_name", "料金");
            detail.put("fee_label", fee + "円（1回）");
            detail.put("description_name", "備考");
            detail.put("description", "1台につき" + o.get("limit_count") + "個まで");
            o.put("car_option_detail", detail);
            options.add(o);
        }
        long planFee = Data.num(plan, "price24h") * days(Data.str(req, "rent_datetime"), Data.str(req, "return_datetime"));
        long closed = planFee + (optionFee == null ? 0 : optionFee);

        Map<String, Object> car = new LinkedHashMap<>();
        car.put("car_size_code", size);
        car.put("car_size_name", sizeName);
        car.put("car_genres_code", List.of());
        car.put("car_genres_name", List.of());
        car.put("image_url", server.url() + "rentacar/img/" + Data.str(plan, "id") + ".jpg");
        car.put("capacity", Data.num(plan, "capacity"));
        car.put("typical_car_model_name", Data.str(plan, "car"));
        car.put("car_type_detail", List.of());
        car.put("transmission_type", 1);
        car.put("no_smoking", Boolean.TRUE.equals(plan.get("nonSmoking")) ? 1 : 0);

        Map<String, Object> fee = new LinkedHashMap<>();
        fee.put("plan_fee", planFee);
        fee.put("total_option_fee", optionFee);
        fee.put("total_fee", closed);
        fee.put("midnight_fee", null);
        fee.put("one_way_fee", null);
        fee.put("closed_fee", closed);

        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", number(Data.str(plan, "id")));
        info.put("code", Data.str(plan, "id"));
        info.put("name", Data.str(plan, "car"));
        info.put("description", sizeName + " " + Data.str(plan, "car") + "（" + Data.num(plan, "capacity") + "人乗り）");
        info.put("min_rental_days", 1);
        info.put("car_info", car);
        info.put("insurance_name", "");
        info.put("insurance_desc", "");
        info.put("compensation_desc", "");
        info.put("compensation_url", null);
        info.put("compensation_icon", 0);
        info.put("compensation_price_exempt_application_form_sent_icon", 0);
        info.put("car_option_list", options);
        info.put("cancel_fee_rule", List.of());
        info.put("cancel_limit", "");
        info.put("cancel_free_term", "");
        info.put("ctrl_cancel_fee", "");
        info.put("signboard", "");
        info.put("stock_num", 3);
        info.put("point_rate", 1.0);
        info.put("point_rate_jalan", 1.0);
        info.put("point_add", closed / 100);
        info.put("point_add_jalan", closed / 100);
        info.put("fee_calc", fee);
        info.put("return_office_list", List.of(office(office)));
        info.put("compensation_list", List.of());
        info.put("jalan_fee_rule", List.of());

        response.put("status", "N15000");
        response.put("message", "");
        response.put("results", List.of(result("N15000", "")));
        response.put("enterprise_id", number(Data.str(company, "code")));
        response.put("enterprise_name", Data.str(company, "name"));
        response.put("enterprise_logo_url", "");
        response.put("enterprise_contact_tel", Data.str(office, "tel"));
        response.put("enterprise_contact_note", null);
        response.put("enterprise_contact_url", "");
        response.put("enterprise_link_url", Map.of("url", "", "target", 0, "punch_enabled_flag", 0));
        response.put("enterprise_punch_button_disp_setting", 0);
        response.put("airplane_arrival_required", 1);
        response.put("office_info_rent", office(office));
        response.put("plan_info", info);
        response.put("login_url", server.url() + "rentacar/login/");
        return Map.of("response", response);
    }
}
