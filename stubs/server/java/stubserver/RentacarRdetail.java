package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A member's rent-a-car reservation detail (reservation_detail): the reservation as RentacarCancel
 * answers it before a cancel, with the points to be given and the member's names, birth date and
 * age on the rent day as registrant, driver and payer; a paid-online reservation carries its
 * payment detail (the amount, no cancel fee yet, refund of the whole amount).
 */
final class RentacarRdetail {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.of("Asia/Tokyo"));

    private RentacarRdetail() {
    }

    static void register(StubServer server) {
        server.route("/rentacar/api/mypage/reservation_detail/", r -> detail(server, r));
    }

    @SuppressWarnings("unchecked")
    private static StubServer.Answer detail(StubServer server, StubServer.Request r) {
        Map<String, Object> answer = (Map<String, Object>) Json.parse(new String(RentacarCancel.answer(server, r, false).body, StandardCharsets.UTF_8));
        Map<String, Object> response = (Map<String, Object>) answer.get("response");
        Map<String, Object> result = (Map<String, Object>) ((List<Object>) response.get("results")).get(0);
        if (!"N19000".equals(result.get("status"))) {
            return StubServer.Answer.json(answer);
        }
        result.put("status", "N17000");
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(r.body, StandardCharsets.UTF_8));
        Map<String, Object> rsv = server.data.find("rentacar", "reservations", "no", Data.str(body, "rsv_no_renta"));
        Map<String, Object> member = (Map<String, Object>) server.data.obj("member").get("member");

        List<?> given = (List<?>) rsv.get("points");
        Map<String, Object> give = new LinkedHashMap<>();
        give.put("total_point", given.get(0));
        give.put("main_point", given.get(1));
        give.put("jalan_point", given.get(2));
        give.put("target_amount", rsv.get("cash"));
        give.put("rate", 1);
        response.put("give_point_info", give);
        response.put("score_rate", "1.0");

        Map<String, Object> registrant = (Map<String, Object>) response.get("registrant_info");
        registrant.put("registrant_last_name", Data.str(member, "lastName"));
        registrant.put("registrant_first_name", Data.str(member, "firstName"));
        LocalDate birthday = LocalDate.parse(Data.str(member, "birthday"));
        ZonedDateTime rent = ZonedDateTime.parse(Data.str(rsv, "rent"), TIME);
        Map<String, Object> driver = (Map<String, Object>) response.get("driver_info");
        driver.put("driver_last_name", Data.str(member, "lastName"));
        driver.put("driver_first_name", Data.str(member, "firstName"));
        driver.put("driver_age", (int) ChronoUnit.YEARS.between(birthday, rent.toLocalDate()));
        driver.put("driver_birth_year", birthday.getYear());
        driver.put("driver_birth_month", birthday.getMonthValue());

        Map<String, Object> payment = (Map<String, Object>) response.get("payment_info");
        payment.put("payer_name", Data.str(registrant, "registrant_name"));
        if (!"現地払い".equals(rsv.get("payment"))) {
            Map<String, Object> paid = new LinkedHashMap<>();
            paid.put("title", rsv.get("payment"));
            paid.put("reservation_amount", rsv.get("cash"));
            paid.put("cancel_fee", 0);
            paid.put("deducted_amount", 0);
            payment.put("payment_detail", paid);
            payment.put("refund_amount", rsv.get("cash"));
        }
        return StubServer.Answer.json(answer);
    }
}
