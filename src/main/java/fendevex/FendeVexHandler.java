/*
 * SAX handler base holding a request path and the response status that HotelSearchTask stores.
 */
package fendevex;

import org.xml.sax.helpers.DefaultHandler;

public abstract class FendeVexHandler extends DefaultHandler
{
    public FendeVexHandler(String path)
    {
        this.path=path;
    }

    public final String path;
    public int selectedIndex = -1;

}
