/*
 * Parses a campaign XML document into a few public text fields and a result count, which callers
 * read once parsing ends. Each start tag opens a fresh text buffer, characters fill it, and the
 * matching end tag consumes it. As a result, only leaf elements yield text, and a container
 * element's end sees null.
 */
package app.xml;

import android.content.Context;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

public final class CampaignParser extends JwsResponseHandler {

    public int resultCount;

    public String campaignFlag;

    public String url;

    public String topTitle;

    public String detailTitle;

    public String contents;

    public CampaignParser() {
        this(null);
    }

    public static String getCampaignUrl(Context context) {
        return UrlResolver.resolveDebugUrl(context, "travel/doc/app/kuchikomi/kuchikomi_android.xml",
                "https://devstatic.travel-site.example/08_test/");
    }

    public CampaignParser(Context context) {
        super(getCampaignUrl(context));
    }

    public StringBuffer textBuffer;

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
    public void endElement(String uri, String localName, String name) {
        String tmp = null;
        if (textBuffer != null) {
            tmp = textBuffer.toString();
            // A literal "<BR>" in the character data becomes a newline before trimming, so "
            // A<BR>B " yields "A\nB".
            tmp = tmp.replace("<BR>", "\n");
            tmp = tmp.trim();
            // Nulling the buffer here drops any text that follows a nested element's end tag
            // instead of adding it to the parent's value.
            textBuffer = null;
        }
        final String tagName = localName.length() > 0 ? localName : name;
        if ("NumberOfResults".equalsIgnoreCase(tagName)) {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // and that exception leaves this handler uncaught.
            resultCount = Integer.parseInt(tmp);
        } else if ("CampaignFlag".equalsIgnoreCase(tagName)) {
            campaignFlag = tmp;
        } else if ("TopTitle".equalsIgnoreCase(tagName)) {
            topTitle = tmp;
        } else if ("DetailTitle".equalsIgnoreCase(tagName)) {
            detailTitle = tmp;
        } else if ("Contents".equalsIgnoreCase(tagName)) {
            contents = tmp;
        } else if ("URL".equalsIgnoreCase(tagName)) {
            url = tmp;
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuffer = new StringBuffer();
    }

}
