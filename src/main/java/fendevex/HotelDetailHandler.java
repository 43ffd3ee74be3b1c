/*
 * Parses one hotel's XML into a BannerAdItem. startElement opens a fresh text buffer for each
 * element, characters appends to it, and endElement takes the trimmed text and copies it into the
 * matching field by case-insensitive tag name. The item is created only when a HotelID element
 * starts, so tags before it are dropped, and a later HotelID replaces the item with a new, empty
 * one.
 */
package fendevex;

import org.xml.sax.Attributes;

import app.net.StringUtils;
import app.data.BannerAdItem;

public final class HotelDetailHandler extends FendeVexHandler
{

    public HotelDetailHandler()
    {
        super( "uw/uwp0740/uww0740.do" );
    }

    public BannerAdItem hotel;

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        textBuffer = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Text is taken once per buffer: the first end tag after a start consumes it, so an
        // enclosing element that ends after a child gets null here.
        String value = null;
        if (textBuffer != null) {
            value = textBuffer.toString().trim();
            textBuffer = null;
        }

        final String tag = StringUtils.tagName(localName, qName);

        if (hotel != null) {
            if ("HotelID".equalsIgnoreCase(tag)) {
                hotel.hotelId = value;
            } else if ("HotelName".equalsIgnoreCase(tag)) {
                hotel.hotelName = value;
            } else if ("HotelCatch".equalsIgnoreCase(tag)) {
                hotel.catchCopy = value;
            } else if ("HotelCopy".equalsIgnoreCase(tag)) {
                hotel.copy = value;
            } else if ("HotelPictureURL".equalsIgnoreCase(tag)) {
                hotel.pictureUrl = value;
            } else if ("Prefecture".equalsIgnoreCase(tag)){
                hotel.prefecture = value;
            } else if ("ClickLogUrl".equalsIgnoreCase(tag)) {
                hotel.clickLogUrl = value;
            }
        }
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        textBuffer = new StringBuffer();

        final String tag = StringUtils.tagName(localName, qName);
        if ("HotelID".equalsIgnoreCase(tag)) {
            hotel = new BannerAdItem();
        }
    }

    public StringBuffer textBuffer;
}
