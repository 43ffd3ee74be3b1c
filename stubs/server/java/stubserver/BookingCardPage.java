package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the card-token service's card input page (us/usp5000/usw5006.do), which the
 * booking's InputCreditCardActivity shows in its web view; the service itself is not rebuilt. A
 * plain form (number, expiry, holder) that sends itself back to the same address, where the typed
 * card is checked: a good one redirects to input_creditcard_ok with a token this server issues and
 * the card's masked number, expiry (yyyyMM), brand and holder; a short number, a past or wrong
 * expiry or an empty holder redirects to input_creditcard_ng with MASTOKEN_03 (the app's "check
 * what you entered"). A booking (BookingPlan's confirmation) takes only a token issued here, and
 * saves the token's card (as the member's saved cards list it) when asked to.
 */
final class BookingCardPage {

    /** The card each issued token stands for. */
    private final Map<String, Map<String, Object>> cards = new ConcurrentHashMap<>();

    static BookingCardPage register(StubServer server) {
        BookingCardPage page = new BookingCardPage();
        server.route("/us/usp5000/usw5006.do", page::answer);
        return page;
    }

    /** Whether this page issued the token. */
    boolean issued(String token) {
        return token != null && cards.containsKey(token);
    }

    /** The issued token's card: masked number, brand, expiry and holder. */
    Map<String, Object> card(String token) {
        return cards.get(token);
    }

    private StubServer.Answer answer(StubServer.Request r) {
        if (r.param("send") == null) {
            return form(r);
        }
        String number = r.param("cardNumber") == null ? "" : r.param("cardNumber").replaceAll("[ -]", "");
        String holder = r.param("cardHolder") == null ? "" : r.param("cardHolder").trim();
        int month = r.intParam("expMonth", 0);
        int year = r.intParam("expYear", 0) % 100 + 2000;
        if (!number.matches("[0-9]{14,16}") || holder.isEmpty() || month < 1 || month > 12
                || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            return StubServer.Answer.redirect("/us/usp5000/input_creditcard_ng?errMsgCd=MASTOKEN_03");
        }
        String token = UUID.randomUUID().toString();
        // Masked in groups of four, the last group the number's last four digits: ****-****-****-1111.
        String masked = "*".repeat(number.length() - 4).replaceAll("(.{4})(?=.)", "$1-") + "-" + number.substring(number.length() - 4);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("creditCardNo", masked);
        card.put("cardBrandCode", brand(number));
        card.put("cardBrandName", BRANDS.getOrDefault(brand(number), "その他"));
        card.put("creditCardLimitYear", String.valueOf(year));
        card.put("creditCardLimitMonth", String.format("%02d", month));
        card.put("creditCardOwner", holder);
        cards.put(token, card);
        return StubServer.Answer.redirect("/us/usp5000/input_creditcard_ok?sbpsToken=" + token
                + "&maskedCcNumber=" + enc(masked)
                + "&ccExpiration=" + String.format("%d%02d", year, month)
                + "&cardBrandCode=" + brand(number) + "&cardHolder=" + enc(holder));
    }

    /** The brands' names, as the payment step names a new card's brand. */
    private static final Map<String, String> BRANDS = Map.of("V", "Visa", "M", "Master", "J", "JCB", "A", "AMEX", "D", "Diners");

    /** Visa, Master, JCB, AMEX, Diners by the number's first digits; empty for another. */
    private static String brand(String number) {
        if (number.startsWith("4")) {
            return "V";
        }
        if (number.matches("5[1-5].*|2[2-7].*")) {
            return "M";
        }
        if (number.startsWith("35")) {
            return "J";
        }
        if (number.matches("3[47].*")) {
            return "A";
        }
        return number.matches("3[068].*") ? "D" : "";
    }

    private static StubServer.Answer form(StubServer.Request r) {
        return StubServer.Answer.text(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<form method=\"get\" action=\"usw5006.do\">"
                + "<input type=\"hidden\" name=\"yadNo\" value=\"" + Xml.escape(r.param("yadNo") == null ? "" : r.param("yadNo")) + "\">"
                + "<input type=\"hidden\" name=\"vid\" value=\"" + Xml.escape(r.param("vid") == null ? "" : r.param("vid")) + "\">"
                + "<p><label>カード番号<br><input name=\"cardNumber\" inputmode=\"numeric\" autocomplete=\"cc-number\"></label></p>"
                + "<p>有効期限<br><input name=\"expMonth\" size=\"2\" placeholder=\"月\"> / "
                + "<input name=\"expYear\" size=\"4\" placeholder=\"年\"></p>"
                + "<p><label>カード名義<br><input name=\"cardHolder\" autocomplete=\"cc-name\"></label></p>"
                + "<p><button type=\"submit\" name=\"send\" value=\"1\">登録する</button></p>"
                + "</form></body></html>");
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
