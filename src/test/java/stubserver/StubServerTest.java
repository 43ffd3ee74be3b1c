/*
 * Exercises StubServer over plain HTTP. Each test starts the server on port 0, builds its URLs
 * from server.url(), and stops the server in finally. One test checks the hotel search's filter,
 * count and sort; the other follows a token from login through member info and logout. The post
 * helper sends form-encoded bodies and leaves reading the response to the caller.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class StubServerTest {

    @Test
    public void hotelSearchFiltersByPrefectureAndSortsByPrice() throws Exception {
        // Port 0 lets the system pick a free port, and server.url() then reports the port that was
        // actually chosen.
        StubServer server = StubServer.start(0);
        try (InputStream in = new URL(server.url() + "rs/rsp0100/Rst0107Action.do?pref=140000&order=2&count=2").openStream()) {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // NumberOfResults counts all 3 matches, while count=2 limits the Hotel elements
            // returned to 2.
            assertEquals("3", xml.getElementsByTagName("NumberOfResults").item(0).getTextContent());
            assertEquals(2, xml.getElementsByTagName("Hotel").getLength());
            // The first HotelID is the hotel the requested sort puts first.
            assertEquals("300006", xml.getElementsByTagName("HotelID").item(0).getTextContent());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loggedOutTokenNoLongerGetsMemberInfo() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HttpURLConnection login = post(server, "ji/api/jia4002.do", "x_auth_mode=client_auth&client_id=c&client_secret=s"
                    + "&x_auth_username=taro%40example.invalid&x_auth_password=tabino2026");
            String body = new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The regex keeps only the access_token value; if the body has no such field,
            // replaceAll leaves the body unchanged and the calls below are made with it as the
            // token.
            String token = body.replaceAll(".*\"access_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
            // Before logout, the issued token gets member info with status 200.
            assertEquals(200, post(server, "ji/api/oauth/0/3/0/memberinfo.do", "token=" + token).getResponseCode());
            assertEquals(200, post(server, "ji/api/xauth/logout.do", "access_token=" + token).getResponseCode());
            // After logout, the same token is refused with 401 both for member info and for a
            // second logout.
            assertEquals(401, post(server, "ji/api/oauth/0/3/0/memberinfo.do", "token=" + token).getResponseCode());
            assertEquals(401, post(server, "ji/api/xauth/logout.do", "access_token=" + token).getResponseCode());
        } finally {
            server.stop();
        }
    }

    /**
     * setDoOutput and writing the body make this request a POST; the request is only sent and
     * answered when the caller reads the status or the body.
     */
    private static HttpURLConnection post(StubServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }
}
