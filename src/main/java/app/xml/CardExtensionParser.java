/*
 * Reads a card extension XML document into seven string fields, one per known tag, through SAX
 * callbacks. Each start tag resets a buffer, characters append to it, and each end tag stores the
 * trimmed text in the matching field, without any <BR> conversion.
 */
package app.xml;

import android.content.Context;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

import org.xml.sax.Attributes;

/**
 * app_cardextension_android.xml Parser.
 */
public final class CardExtensionParser extends JwsResponseHandler {
    public String lastUpdate;
    public String dispFlag;
    public String releaseDate;
    public String releaseFlag;
    public String beforeMessage;
    public String justBeforeMessage;
    public String afterMessage;
    public StringBuffer textBuffer;

    public static String getCardExtensionPath(final Context context) {
        return UrlResolver.resolvePath(context, "jalan/doc/app/rsv/cardextension/app_cardextension_android.xml");
    }

    /**
     * Passes a null context on to getCardExtensionPath and from there to UrlResolver.resolvePath.
     */
    public CardExtensionParser() {
        this(null);
    }

    public CardExtensionParser(final Context context) {
        super(getCardExtensionPath(context));
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuffer = new StringBuffer();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String tmpTextBuffer = null;
        if (textBuffer != null) {
            // An element with child elements gets null here, because the child's end tag nulled
            // the buffer. A repeated tag overwrites the earlier value.
            tmpTextBuffer = textBuffer.toString().trim();
            textBuffer = null;
        }

        final String tag = (localName.length() > 0) ? localName : name;
        if ("LastUpDate".equalsIgnoreCase(tag)) {
            lastUpdate = tmpTextBuffer;
        } else if ("DispFlag".equalsIgnoreCase(tag)) {
            dispFlag = tmpTextBuffer;
        } else if ("ReleaseDate".equalsIgnoreCase(tag)) {
            releaseDate = tmpTextBuffer;
        } else if ("ReleaseFlag".equalsIgnoreCase(tag)) {
            releaseFlag = tmpTextBuffer;
        } else if ("BeforeMessage".equalsIgnoreCase(tag)) {
            beforeMessage = tmpTextBuffer;
        } else if ("JustBeforeMessage".equalsIgnoreCase(tag)) {
            justBeforeMessage = tmpTextBuffer;
        } else if ("AfterMessage".equalsIgnoreCase(tag)) {
            afterMessage = tmpTextBuffer;
        }
    }

    @Override
    public void endDocument() {
        textBuffer = null;
    }
}
