package net.brisavik.android.ws;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

/**
 * A service answer read element by element: each element's start with its attributes, and its
 * end with the text it held, trimmed.
 */
abstract class ElementTextHandler extends JwsResponseHandler {

    private StringBuilder text;

    ElementTextHandler(String path) {
        super(path);
    }

    /** An element starts. */
    protected void onStart(String tag, Attributes attributes) {
    }

    /** An element ends with the text it held. */
    protected abstract void onEnd(String tag, String value);

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        onStart(localName.length() > 0 ? localName : qName, attributes);
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String value = text != null ? text.toString().trim() : "";
        text = null;
        onEnd(localName.length() > 0 ? localName : qName, value);
    }
}
