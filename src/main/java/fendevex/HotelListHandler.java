/*
 * Collects a list of hotels from XML as TextRecord rows. startDocument resets the list, each Hotel
 * start tag opens a record, child end tags write their trimmed text into numbered slots, and the
 * Hotel end tag appends the record and clears it. Elements outside a Hotel are ignored because
 * currentHotel is null there.
 */
package fendevex;

import android.text.TextUtils;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

import app.net.StringUtils;
import app.data.TextRecord;

public class HotelListHandler extends FendeVexHandler
{

    public HotelListHandler()
    {
        super( "uw/uwp0700/uww0700.do" );
    }
    public List < TextRecord > hotels;

    @Override
    public void characters( char[] ch, int start, int length )
    {
        if ( textBuffer != null )
        {
            textBuffer.append( ch, start, length );
        }
    }

    @Override
    public void endDocument()
    {
        textBuffer = null;
    }

    @Override
    public void endElement( String uri, String localName, String qName )
    {
        String value = null;
        if ( textBuffer != null )
        {
            value = textBuffer.toString().trim();
            textBuffer = null;
        }

        final String tag = StringUtils.tagName( localName, qName );

        if ( currentHotel != null )
        {
            // The Hotel end tag is checked first so the record is stored once, and tags after it
            // until the next Hotel start are skipped.
            if ( "Hotel".equalsIgnoreCase( tag ) )
            {
                hotels.add( currentHotel );
                currentHotel = null;
            }
            else if ( "Prefecture".equalsIgnoreCase( tag ) )
            {
                currentHotel.text1 = value;
            }
            else if ( "HotelID".equalsIgnoreCase( tag ) )
            {
                currentHotel.text2 = value;
            }
            else if ( "HotelName".equalsIgnoreCase( tag ) )
            {
                currentHotel.text3 = value;
            }
            else if ( "HotelDetailURL".equalsIgnoreCase( tag ) )
            {
                currentHotel.text4 = value;
            }
            else if ( "AdCopy".equalsIgnoreCase( tag ) )
            {
                currentHotel.text5 = value;
            }
            else if ( "PictureURL".equalsIgnoreCase( tag ) )
            {
                // Keeps the first non-empty PictureURL; a later one fills text6 only while it is
                // still null or empty.
                if ( TextUtils.isEmpty( currentHotel.text6 ) )
                {
                    currentHotel.text6 = value;
                }
            }
        }
    }

    @Override
    public void startDocument()
    {
        // hotels is created here, so it is null until parsing starts, and each parse begins a new
        // list.
        hotels = new ArrayList < TextRecord >();
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
    {
        textBuffer = new StringBuffer();

        final String tag = StringUtils.tagName( localName, qName );
        if ( "Hotel".equalsIgnoreCase( tag ) )
        {
            currentHotel = new TextRecord();
        }
    }

    public StringBuffer textBuffer;
    public TextRecord currentHotel;
}
