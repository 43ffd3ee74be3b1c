/*
 * Serves the app's HTTP requests on loopback from local data: each connection carries one request
 * and is closed after the answer. A route is found only by exact normalized path, and a handler's
 * exception becomes a 500 whose body is the exception text. Any unrouted .jpg, .png or .gif path
 * gets the same Data.PIXEL bytes, typed image/png whatever the extension.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's servers, for runs and tests on this machine. It listens on 127.0.0.1
 * only and answers from the data set under stubs/server/data, computed from each request: searches
 * filter and page, details look up their id.
 * Settings documents the app downloads as files are served from data/docs.
 *
 * <pre>
 *   StubServer server = StubServer.start(0);   // 0 = any free port
 *   String base = server.url();                // "http://127.0.0.1:PORT/"
 *   server.stop();
 * </pre>
 * Run alone: {@code java -cp target/test-classes stubserver.StubServer [port] [data dir]}.
 */
public final class StubServer {

    /** One endpoint. */
    interface Route {
        Answer handle(Request request) throws Exception;
    }

    /** What the app sent: path, query and form parameters (first value wins), headers. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final byte[] body;
        final String host;

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            int q = target.indexOf('?');
            path = normalize(decode(q < 0 ? target : target.substring(0, q)));
            this.headers.putAll(headers);
            this.body = body;
            host = this.headers.get("Host");
            parseForm(q < 0 ? null : target.substring(q + 1));
            String type = this.headers.get("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.putIfAbsent(k, v);
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String header(String name) {
            return headers.get(name);
        }

        /** This server as the app reached it, e.g. "http://127.0.0.1:8080". */
        String origin() {
            return "http://" + host;
        }
    }

    /** An answer: status, content type and body, and where a redirect leads. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Answer(int status, String type, byte[] body) {
            this(status, type, body, null);
        }

        private Answer(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        /** 302 to a path of this server (or a full URL). */
        static Answer redirect(String location) {
            return new Answer(302, "text/plain; charset=UTF-8", new byte[0], location);
        }

        static Answer json(Object value) {
            return text(200, "application/json; charset=UTF-8", Json.write(value));
        }

        static Answer json(Object value, Charset charset) {
            return new Answer(200, "application/json; charset=" + charset.name(),
                    Json.write(value).getBytes(charset));
        }

        static Answer xml(int status, Xml xml) {
            return text(status, "text/xml; charset=UTF-8", xml.toString());
        }

        static Answer text(int status, String type, String body) {
            return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final ServerSocket socket;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    final Data data;
    final Auth auth;
    final DiscountCoupons coupons;
    boolean verbose;

    private StubServer(int port, Path dataDir) throws IOException {
        data = new Data(dataDir);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        auth = Auth.register(this);
        StartPath.register(this);
        Hotels.register(this);
        DetailPlans.register(this);
        DetailReviews.register(this);
        Reservations.register(this);
        MemberClips.register(this);
        ReservationDetail.register(this);
        coupons = DiscountCoupons.register(this);
        DpCouponCampaigns.register(this); // d5
        PointCampaigns.register(this);
        SightSpots.register(this, dataDir);
        SightPosts.register(this);
        SightAreaMap.register(this);
        SearchPlaces.register(this);
        SearchOffers.register(this);
        DpPackages.register(this);
        DpJrPackages.register(this);
        DpAirportMaps.register(this);
        RentacarMasters.register(this);
        RentacarRsv.register(this);
        RentacarSearchCount.register(this);
        RentacarPlans.register(this);
        RentacarWatch.register(this); // rmine
        RentacarReserve.register(this);
        RentacarCoupons.register(this); // h4
        RentacarCancel.register(this);
        RentacarRdetail.register(this); // rdetail
        RentacarBooking.register(this); // h6
        RentacarScore.register(this); // rinput
        OnsenAreas.register(this);
        Suggest.register(this);
        AdsClickAds.register(this);
        AdsMemberMail.register(this);
        AdsLinkage.register(this);
        PlanDetailPlan.register(this);
        PlanThreeDSecure.register(this);
        BrowseCounts.register(this);
        DetailReviewPost.register(this);
        DetailArticles.register(this);
        BookingPlan.register(this);
        ForeignRates.register(this);
        ForeignHotels.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data set under stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return start(port, Data.defaultDir());
    }

    public static StubServer start(int port, Path dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir);
        server.executor.execute(server::acceptLoop);
        return server;
    }

    /** The bound port. */
    public int port() {
        return socket.getLocalPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** Data set by file name (without .json), live: a test may change it before the app asks. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> dataSet(String name) {
        return (Map<String, Object>) data.set(name);
    }

    void route(String path, Route route) {
        routes.put(normalize(path), route);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> exchange(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or the pool is shut down
            }
        }
    }

    /**
     * One HTTP/1.1 exchange a connection (answered with Connection: close). A plain socket and
     * not the JDK's HttpServer, because the app sends header names the JDK's server refuses (the A/B
     * request's "abtests[0].testId").
     */
    private void exchange(Socket client) {
        try (Socket c = SightTls.accept(client)) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            headers.putIfAbsent("Host", "127.0.0.1:" + port());
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body;
            if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                        n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    b.write(in.readNBytes(n));
                    readLine(in);
                }
                for (String t = readLine(in); !t.isEmpty(); t = readLine(in)) {
                    // trailers
                }
                body = b.toByteArray();
            } else {
                body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0").trim()));
            }
            Request request = new Request(line[0], line[1], headers, body);
            Answer answer = answer(request);
            if (verbose) {
                System.out.println(line[0] + " " + line[1] + " -> " + answer.status);
            }
            String head = "HTTP/1.1 " + answer.status + " " + (answer.status < 400 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + answer.type + "\r\n"
                    + "Content-Length: " + answer.body.length + "\r\n"
                    + (answer.location == null ? "" : "Location: " + answer.location + "\r\n")
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(line[0])) {
                out.write(answer.body);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return new String(b.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    Answer answer(Request request) {
        try {
            Route route = routes.get(request.path);
            return route != null ? route.handle(request) : staticAnswer(request);
        } catch (Exception e) {
            return Answer.text(500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    /**
     * Settings documents (data/docs/PATH, with "{origin}" replaced by this server's address, so
     * the links they hold lead here too) and images (any *.jpg, *.png, *.gif path).
     */
    private Answer staticAnswer(Request request) throws IOException {
        String path = request.path;
        byte[] doc = data.doc(path);
        if (doc != null) {
            String type = path.endsWith(".json") ? "application/json; charset=UTF-8"
                    : path.endsWith(".xml") ? "text/xml; charset=UTF-8" : "text/html; charset=UTF-8";
            return Answer.text(200, type, new String(doc, StandardCharsets.UTF_8).replace("{origin}", request.origin()));
        }
        if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif")) {
            return new Answer(200, "image/png", Data.PIXEL);
        }
        return Answer.text(404, "text/plain; charset=UTF-8", "no such path: " + path);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Data.defaultDir();
        StubServer server = new StubServer(port, dir);
        server.verbose = true;
        System.out.println("stub server on " + server.url() + " (data " + dir.toAbsolutePath() + ")");
        server.acceptLoop();
    }
}
