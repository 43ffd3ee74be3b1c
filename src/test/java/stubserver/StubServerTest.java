package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class StubServerTest {

    @Test
    public void hotelSearchFiltersByPrefectureAndSortsByPrice() throws Exception {
        StubServer server = StubServer.start(0);
        try (InputStream in = new URL(server.url() + "rs/rsp0100/Rst0107Action.do?pref=140000&order=2&count=2").openStream()) {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            assertEquals("3", xml.getElementsByTagName("NumberOfResults").item(0).getTextContent());
            assertEquals(2, xml.getElementsByTagName("Hotel").getLength());
            assertEquals("300006", xml.getElementsByTagName("HotelID").item(0).getTextContent());
        } finally {
            server.stop();
        }
    }
}
