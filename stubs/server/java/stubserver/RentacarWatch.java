package stubserver;

import java.nio.charset.StandardCharsets;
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
            rows.add(RentacarPlans.planItem(server, plan, RentacarPlans.days(asked)));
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
}
