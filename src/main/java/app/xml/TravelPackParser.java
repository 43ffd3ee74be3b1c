/*
 * Reads three text values, display, campaign text and wire type, from a travel pack XML document
 * into public fields. Unlike the other parsers here, it neither trims the text nor turns "<BR>"
 * into a newline.
 */
package app.xml;

import android.content.Context;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

public class TravelPackParser extends JwsResponseHandler {

    public StringBuilder textBuilder;

    public String display;

    public String campaignText;

    public String wireType;

    public TravelPackParser() {
        this(null);
    }

    public TravelPackParser(Context context) {
        super(getTravelPackUrl(context));
    }

    public static String getTravelPackUrl(Context context) {
        return UrlResolver.resolvePath(context, "travel/doc/app/travel_pack/travel_pack_android.xml");
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuilder != null) {
            textBuilder.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        textBuilder = null;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        final String tagName = localName.length() > 0 ? localName : name;
        String tmp = null;
        // The buffer is not cleared at end tags. An element that closes after a child therefore
        // sees the text gathered since that child started, and all three matches are
        // case-sensitive.
        if (textBuilder != null) {
            tmp = textBuilder.toString();
        }
        if ("Display".equals(tagName)) {
            display = tmp;
        } else if ("CampaignText".equals(tagName)) {
            campaignText = tmp;
        } else if ("WireType".equals(tagName)) {
            wireType = tmp;
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuilder = new StringBuilder();
    }
}
