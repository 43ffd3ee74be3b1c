/*
 * Fetches a hotel detail response from a StubServer and parses it with HotelDetailXmlHandler
 * through a SAX parser. It then checks the parsed HotelDetail: one result, its name, a single
 * picture with its caption, and three items in the first general section.
 */
package app.xml;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import net.brisavik.android.model.HotelDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailXmlHandlerTest {

    /** Rst0110 from the replacement server, parsed the way JwsTask parses it. */
    @Test
    public void hotelDetailKeepsCaptionedMainPictureAndGeneralItems() throws Exception {
        StubServer server = StubServer.start(0);
        HotelDetailXmlHandler handler = new HotelDetailXmlHandler();
        // The URL is the server root plus the handler's own API path, so the test requests the
        // same endpoint that the handler is written for.
        try (InputStream in = new URL(server.url() + HotelDetailXmlHandler.getApiPath() + "?h_id=300001&gnl_yad_sho_flg=1").openStream()) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } finally {
            // The server stops in finally, so a failed fetch or parse still releases its port.
            server.stop();
        }
        assertEquals(1, handler.resultCount);
        HotelDetail hotel = handler.hotels.get(0);
        assertEquals("新宿ステーションホテル", hotel.hotelName);
        // Only the picture outside the photo gallery is the hotel's own, with its caption as name.
        assertEquals(1, hotel.pictures.size());
        // The expected URL is built from server.url() because the server's port can differ on each
        // run.
        assertEquals(server.url() + "img/hotel/300001_main.jpg", hotel.getFirstPictureURL());
        assertEquals("外観", hotel.pictures.getFirst().name);
        assertEquals(3, hotel.generals.get(0).items.size());
    }
}
