package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rent-a-car search form's live hit count (search_hit_number): the plans the plan search lists
 * (RentacarPlans.found: rentacar.json's and rentacar-plans.json's whose office is at the rent place,
 * large/small area of areas.json, station, airport, office, or within 10 km of the sent coordinates,
 * and that fit the crew, non-smoking, option, budget (24-hour price times the days rented) and car
 * size conditions); total_hit_plan counts them, total_hit_office their offices.
 */
final class RentacarSearchCount {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private RentacarSearchCount() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/app/search_hit_number/", r -> count(server, r));
    }

    static boolean atPlace(StubServer server, Map<String, Object> office, Map<String, Object> b) {
        if (b.get("rent_office_id") != null) {
            return Integer.parseInt(Data.str(office, "id").replaceAll("\\D", "")) == Data.num(b, "rent_office_id");
        }
        if (b.get("rent_large_area_code") != null) {
            return Data.str(b, "rent_large_area_code").equals(Data.str(office, "largeArea"));
        }
        if (b.get("rent_small_area_code") != null) {
            Map<String, Object> small = server.data.find("areas", "smallAreas", "code", Data.str(b, "rent_small_area_code"));
            return small != null && Data.str(small, "largeArea").equals(Data.str(office, "largeArea"));
        }
        if (b.get("rent_station_code") != null) {
            return Data.str(b, "rent_station_code").equals(Data.str(office, "station"));
        }
        if (b.get("rent_air_port_code") != null) {
            return Data.str(b, "rent_air_port_code").equals(Data.str(office, "airport"));
        }
        if (b.get("rent_place_latitude") != null) {
            double dLat = Math.toRadians(Data.dbl(office, "lat") - Data.dbl(b, "rent_place_latitude"));
            double dLng = Math.toRadians(Data.dbl(office, "lng") - Data.dbl(b, "rent_place_longitude"))
                    * Math.cos(Math.toRadians(Data.dbl(office, "lat")));
            return 6371 * Math.sqrt(dLat * dLat + dLng * dLng) <= 10;
        }
        return true;
    }

    /**
     * Whether the plan fits the request: its office at the rent place, the crew, non-smoking, option
     * and budget (24-hour price times the days rented) conditions.
     */
    static boolean fits(StubServer server, Map<String, Object> plan, Map<String, Object> office, Map<String, Object> b) {
        long hours = Duration.between(LocalDateTime.parse(Data.str(b, "rent_datetime"), TIME),
                LocalDateTime.parse(Data.str(b, "return_datetime"), TIME)).toHours();
        long days = Math.max(1, (hours + 23) / 24);
        List<String> options = new ArrayList<>();
        for (Object id : b.get("options") == null ? List.of() : (List<?>) b.get("options")) {
            Map<String, Object> o = server.data.find("rentacar", "options", "id", String.valueOf(((Number) id).longValue()));
            options.add(o == null ? "?" : Data.str(o, "code"));
        }
        long price = Data.num(plan, "price24h") * days;
        return atPlace(server, office, b)
                && (b.get("crew_count") == null || Data.num(b, "crew_count") <= Data.num(plan, "capacity"))
                && (Data.num(b, "no_smoking") != 1 || Boolean.TRUE.equals(plan.get("nonSmoking")))
                && Data.strings(plan, "options").containsAll(options)
                && (b.get("lower_budget") == null || price >= Data.num(b, "lower_budget"))
                && (b.get("upper_budget") == null || price <= Data.num(b, "upper_budget"));
    }

    private static StubServer.Answer count(StubServer server, StubServer.Request r) {
        @SuppressWarnings("unchecked")
        Map<String, Object> b = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        int plans = 0;
        Set<String> offices = new LinkedHashSet<>();
        for (Map<String, Object> plan : RentacarPlans.found(server, b)) {
            plans++;
            offices.add(Data.str(plan, "office"));
        }
        return StubServer.Answer.json(Map.of("response", Map.of(
                "results", List.of(Map.of("status", "N28000", "message", "")),
                "total_hit_office", offices.size(), "total_hit_plan", plans)));
    }
}
