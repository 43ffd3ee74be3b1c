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
 * The rent-a-car watch list: the current offer of each watched plan (plan_list of plan id, rent
 * office and rent/return times) from rentacar.json's plans, offices, companies, car classes and
 * options, priced for the asked period (a started 24 hours at the plan's 24-hour price). A plan
 * that is unknown or not at the asked office is left out.
 */
final class RentacarWatch {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private RentacarWatch() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/watchlist/list", r -> list(server, r));
    }

    private static int number(String id) {
        return Integer.parseInt(id.replaceAll("\\D", ""));
    }

    @SuppressWarnings("unchecked")
    private static StubServer.Answer list(StubServer server, StubServer.Request r) {
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> asked : Data.list(body, "plan_list")) {
            Map<String, Object> plan = null;
            for (Map<String, Object> p : server.data.list("rentacar", "plans")) {
                if (number(Data.str(p, "id")) == Data.num(asked, "plan_id")) {
                    plan = p;
                }
            }
            if (plan == null) {
                continue;
            }
            Map<String, Object> office = server.data.find("rentacar", "offices", "id", Data.str(plan, "office"));
            if (number(Data.str(office, "id")) != Data.num(asked, "rent_office_id")) {
                continue;
            }
            rows.add(row(server, plan, office, Data.str(asked, "rent_datetime"), Data.str(asked, "return_datetime")));
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("status", "N23000");
        results.put("message", "");
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("results", List.of(results));
        response.put("total_plan", rows.size());
        response.put("plan_list", rows);
        return StubServer.Answer.json(Map.of("response", response));
    }

    /** One plan as the plan search answers it. */
    static Map<String, Object> row(StubServer server, Map<String, Object> plan, Map<String, Object> office, String rent, String back) {
        Map<String, Object> company = server.data.find("rentacar", "companies", "code", Data.str(office, "company"));
        List<Map<String, Object>> classes = server.data.list("rentacar", "carClasses");
        Map<String, Object> carClass = server.data.find("rentacar", "carClasses", "code", Data.str(plan, "carClass"));
        long hours = Duration.between(LocalDateTime.parse(rent, TIME), LocalDateTime.parse(back, TIME)).toHours();
        long fee = Math.max(1, (hours + 23) / 24) * Data.num(plan, "price24h");

        Map<String, Object> car = new LinkedHashMap<>();
        car.put("car_size_code", classes.indexOf(carClass) + 1);
        car.put("car_size_name", Data.str(carClass, "name"));
        car.put("car_genres_code", List.of());
        car.put("car_genres_name", List.of());
        car.put("car_image_pc_url", server.url() + "/rentacar/img/" + Data.str(plan, "id") + ".jpg");
        car.put("capacity", Data.num(plan, "capacity"));
        car.put("transmission_type", 1);
        car.put("typical_car_model_name", Data.str(plan, "car"));
        car.put("no_smoking", Boolean.TRUE.equals(plan.get("nonSmoking")) ? 1 : 0);
        List<Object> options = new ArrayList<>();
        for (String code : Data.strings(plan, "options")) {
            Map<String, Object> option = server.data.find("rentacar", "options", "code", code);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("code", Data.num(option, "id"));
            o.put("name", Data.str(option, "name"));
            o.put("equip_type", 2);
            o.put("price", Data.num(option, "price"));
            options.add(o);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", number(Data.str(plan, "id")));
        info.put("name", Data.str(plan, "car"));
        info.put("car_info", car);
        info.put("basic_fee", fee);
        info.put("total_fee", fee);
        info.put("midnight_fee", 0);
        info.put("point_rate", 1.0);
        info.put("point_rate_jalan", 0.0);
        info.put("point_add", fee / 100);
        info.put("point_add_jalan", 0);
        info.put("plan_view", 0);
        info.put("stock_num", 1);
        info.put("coupon_message", "");
        info.put("coupon_url", "");
        info.put("car_option_list", options);
        info.put("compensation_icon", 0);
        Map<String, Object> officeInfo = new LinkedHashMap<>();
        officeInfo.put("id", number(Data.str(office, "id")));
        officeInfo.put("name", Data.str(office, "name"));
        officeInfo.put("access", Data.str(office, "access"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("enterprise_name", Data.str(company, "name"));
        row.put("enterprise_image_sp_url", server.url() + "/rentacar/img/" + Data.str(company, "code") + ".png");
        row.put("office_info", officeInfo);
        row.put("plan_info", info);
        return row;
    }
}
