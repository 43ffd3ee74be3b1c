package stubserver;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints the app calls while it starts: A/B test cases and version / notice checks (SDS),
 * DP sales periods (airports per carrier, JR data), tax settings, the web view URL allow-list.
 * The app settings, DP top, review campaign and specials documents are files in data/docs.
 */
final class StartPath {

    private StartPath() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("/sds-api/abtest", r -> abtest(data, r));
        server.route("/sds-api/application", r -> application(data, r));
        server.route("/dp/jal/uj/uja1001/searchAirport.do", r -> airports(data, r, "jal"));
        server.route("/dp/ana/ua/uaa1001/searchAirport.do", r -> airports(data, r, "ana"));
        server.route("/jalan/doc/app/dp_master/dp_jr_areadata.json", r -> jrData(data));
        server.route("/travel/doc/app/tax/tax_setting_android.xml", r -> taxSettings(data));
        server.route("/jalan/doc/app/web_view/url_white_list.json", StartPath::whiteList);
    }

    /**
     * A/B test cases. The app sends its parameters as headers (deviceId, validTestcase and the
     * cases it holds as abtests[i].testId / abtests[i].testcaseName). Each device gets one case a
     * test, fixed by its id (or the test's "fixed" case in the data); writeFlg is ON when what
     * the device holds differs from that, or when it asks for valid cases only.
     */
    private static StubServer.Answer abtest(Data data, StubServer.Request r) {
        Map<String, Object> results = new LinkedHashMap<>();
        String device = r.header("deviceId");
        if (r.header("appIdText") == null || device == null) {
            results.put("status", "NG");
            return StubServer.Answer.json(Map.of("results", results));
        }
        Map<String, String> held = new LinkedHashMap<>();
        for (int i = 0; r.header("abtests[" + i + "].testId") != null; i++) {
            held.put(r.header("abtests[" + i + "].testId"), r.header("abtests[" + i + "].testcaseName"));
        }
        List<Object> abtests = new ArrayList<>();
        boolean changed = "1".equals(r.header("validTestcase"));
        for (Map<String, Object> test : data.list("abtests", "tests")) {
            String id = Data.str(test, "testId");
            List<String> cases = Data.strings(test, "cases");
            String chosen = Data.str(test, "fixed");
            if (chosen == null) {
                chosen = cases.get(Math.floorMod((device + id).hashCode(), cases.size()));
            }
            changed |= !chosen.equals(held.get(id));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("testId", id);
            a.put("abtestVersionId", Data.str(test, "abtestVersionId"));
            a.put("testcaseName", chosen);
            abtests.add(a);
        }
        results.put("status", "OK");
        results.put("writeFlg", changed ? "ON" : "OFF");
        results.put("abtests", abtests);
        return StubServer.Answer.json(Map.of("results", results));
    }

    /**
     * Versions newer than the app's versionName (all of them when it sends none) and the notices
     * whose term holds now and whose version range holds the app's version.
     */
    private static StubServer.Answer application(Data data, StubServer.Request r) throws ParseException {
        String version = r.param("versionName");
        List<Object> versions = new ArrayList<>();
        for (Map<String, Object> v : data.list("sds", "versions")) {
            if (version == null || compareVersions(Data.str(v, "app_version"), version) > 0) {
                versions.add(v);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date now = new Date();
        List<Object> notices = new ArrayList<>();
        for (Map<String, Object> n : data.list("sds", "notifications")) {
            if (now.before(format.parse(Data.str(n, "term_from"))) || now.after(format.parse(Data.str(n, "term_to")))) {
                continue;
            }
            String from = Data.str(n, "version_from");
            String to = Data.str(n, "version_to");
            if (version != null && ((from != null && compareVersions(version, from) < 0)
                    || (to != null && compareVersions(version, to) > 0))) {
                continue;
            }
            Map<String, Object> out = new LinkedHashMap<>(n);
            out.put("number", Data.str(n, "number"));
            List<Object> items = new ArrayList<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> props = (Map<String, Object>) n.get("data");
            for (Map.Entry<String, Object> e : props.entrySet()) {
                items.add(Map.of("name", e.getKey(), "value", String.valueOf(e.getValue())));
            }
            out.put("data", items);
            notices.add(out);
        }
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("version", versions);
        application.put("notification", notices);
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("status", "OK");
        results.put("results_returned", 1);
        results.put("application", application);
        return StubServer.Answer.json(Map.of("results", results));
    }

    /** Numeric part by part: positive when a is newer than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt("0" + x[i].replaceAll("[^0-9]", "")) : 0;
            int q = i < y.length ? Integer.parseInt("0" + y[i].replaceAll("[^0-9]", "")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The carrier's airports and sales period. A request without an apiKey gets status 400. */
    private static StubServer.Answer airports(Data data, StubServer.Request r, String carrier) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (r.param("apiKey") == null) {
            out.put("ResultStatus", "400");
            out.put("Message", "apiKey is required");
            out.put("errorList", List.of(Map.of("messageId", "E0001", "message", "apiKey is required")));
            return StubServer.Answer.json(out);
        }
        List<Object> airports = new ArrayList<>();
        for (Map<String, Object> a : data.list("dp", "airports")) {
            if (!Data.strings(a, "carriers").contains(carrier)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("aptCd", Data.str(a, "code"));
            m.put("aptName", Data.str(a, "name"));
            m.put("aptKana", Data.str(a, "kana"));
            m.put("dispOrder", Data.num(a, "order"));
            m.put("aptHomenCd", Data.str(a, "homen"));
            m.put("aptHomenName", Data.str(a, "homenName"));
            m.put("multiAptCityCd", Data.str(a, "city"));
            m.put("mainAptFlg", Data.str(a, "main"));
            m.put("mainAptDispOrder", Data.num(a, "order"));
            Map<String, Object> largeArea = data.find("areas", "largeAreas", "code", Data.str(a, "largeArea"));
            Map<String, Object> pref = data.find("areas", "prefectures", "code", Data.str(a, "pref"));
            Map<String, Object> area = new LinkedHashMap<>();
            area.put("lrgCd", Data.str(largeArea, "code"));
            area.put("lrgName", Data.str(largeArea, "name"));
            area.put("kenCd", Data.str(pref, "code"));
            area.put("kenName", Data.str(pref, "name"));
            m.put("area", area);
            airports.add(m);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> period = (Map<String, Object>) ((Map<String, Object>) data.obj("dp").get("salesPeriods")).get(carrier);
        Map<String, Object> sales = new LinkedHashMap<>();
        // The data's window as of its "from" day; once that day is past, the window moves on with
        // today (Tokyo), so its first day is never a day gone by.
        DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        long late = Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(Data.str(period, "from"), ymd), LocalDate.now(ZoneId.of("Asia/Tokyo"))));
        for (String[] key : new String[][] {{"setPeriodFrom", "from"}, {"setPeriodTo", "to"}, {"rcSetPeriodFrom", "rcFrom"}, {"rcSetPeriodTo", "rcTo"}}) {
            sales.put(key[0], LocalDate.parse(Data.str(period, key[1]), ymd).plusDays(late).format(ymd));
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("aptInfo", airports);
        response.put("aptSearchTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        response.put("salesDate", sales);
        out.put("ResultStatus", "200");
        out.put("Message", "");
        out.put("errorList", List.of());
        out.put("response", response);
        return StubServer.Answer.json(out);
    }

    /**
     * JR + hotel master, built from the areas, and from the JR data's own prefectures and large
     * areas for the codes the area tree lacks (the JR search form's default 27 / 263); the app
     * reads it as Shift_JIS.
     */
    @SuppressWarnings("unchecked")
    private static StubServer.Answer jrData(Data data) {
        Map<String, Object> jr = (Map<String, Object>) data.obj("dp").get("jr");
        List<Map<String, Object>> largeAreas = new ArrayList<>(data.list("areas", "largeAreas"));
        largeAreas.addAll(Data.list(jr, "largeAreas"));
        List<Object> prefs = new ArrayList<>();
        for (String code : Data.strings(jr, "prefs")) {
            List<Object> areas = new ArrayList<>();
            for (Map<String, Object> la : largeAreas) {
                if (code.equals(Data.str(la, "pref"))) {
                    areas.add(Map.of("areaCode", Data.str(la, "code"), "areaName", Data.str(la, "name")));
                }
            }
            prefs.add(Map.of("prefCode", code, "prefName", jrPrefName(data, jr, code), "area", areas));
        }
        List<Object> dsts = new ArrayList<>();
        Map<String, String> dstNames = new LinkedHashMap<>();
        for (Map<String, Object> d : Data.list(jr, "destinations")) {
            List<Object> dstPrefs = new ArrayList<>();
            for (String code : Data.strings(d, "prefs")) {
                dstPrefs.add(Map.of("prefCode", code, "prefName", jrPrefName(data, jr, code)));
            }
            dstNames.put(Data.str(d, "code"), Data.str(d, "name"));
            dsts.add(Map.of("dstCode", Data.str(d, "code"), "dstName", Data.str(d, "name"), "pref", dstPrefs));
        }
        List<Object> deps = new ArrayList<>();
        for (Map<String, Object> d : Data.list(jr, "departures")) {
            List<Object> to = new ArrayList<>();
            for (String code : Data.strings(d, "destinations")) {
                to.add(Map.of("dstCode", code, "dstName", dstNames.get(code)));
            }
            deps.add(Map.of("depCode", Data.str(d, "code"), "depName", Data.str(d, "name"), "dst", to));
        }
        Map<String, Object> jrData = new LinkedHashMap<>();
        jrData.put("setPeriodTo", Data.str(jr, "setPeriodTo"));
        jrData.put("PrefArea", Map.of("pref", prefs));
        jrData.put("DstPref", Map.of("dst", dsts));
        jrData.put("DepDst", Map.of("dep", deps));
        return StubServer.Answer.json(Map.of("JRData", jrData), Charset.forName("Shift_JIS"));
    }

    static String jrPrefName(Data data, Map<String, Object> jr, String code) {
        Map<String, Object> own = Data.list(jr, "prefectures").stream()
                .filter(p -> code.equals(Data.str(p, "code"))).findFirst().orElse(null);
        return own == null ? prefName(data, code) : Data.str(own, "name");
    }

    static String prefName(Data data, String code) {
        Map<String, Object> pref = data.find("areas", "prefectures", "code", code);
        return pref == null ? null : Data.str(pref, "name");
    }

    /** Tax display settings per API. */
    private static StubServer.Answer taxSettings(Data data) {
        List<Map<String, Object>> apis = data.list("taxes", "apis");
        Xml xml = new Xml("Results").el("NumberOfResults", apis.size());
        for (Map<String, Object> api : apis) {
            xml.open("Api")
                    .el("ApiName", Data.str(api, "api"))
                    .el("TaxDisplayMode", Data.str(api, "mode"))
                    .el("TaxRate", Data.str(api, "rate"))
                    .close();
        }
        return StubServer.Answer.xml(200, xml);
    }

    /** URLs the in-app browser may open: this server's pages, except its sign-in pages. */
    private static StubServer.Answer whiteList(StubServer.Request r) {
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("Urls", List.of(r.origin() + "/"));
        results.put("ExcludeUrls", List.of(r.origin() + "/uw/"));
        return StubServer.Answer.json(Map.of("Results", results));
    }
}
