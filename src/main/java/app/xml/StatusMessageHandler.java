/*
 * Copies the text of Status, Error and Message elements into the matching public fields and
 * ignores other elements. startElement opens a new buffer, characters appends to it, and
 * endElement consumes it, so only text after the latest opening tag counts. A repeated tag
 * overwrites the earlier value. An element whose buffer a child already consumed stores null.
 */
package app.xml;

import app.listener.JwsResponseHandler;

import org.xml.sax.Attributes;

public final class StatusMessageHandler extends JwsResponseHandler {
    public String status, error, message;

    public StringBuffer textBuffer;

    public StatusMessageHandler() {
        super("rs/rsp0300/Rst0301Action.do");
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (textBuffer != null)
            textBuffer.append(ch, start, length);
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
        textBuffer = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuffer = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String value = null;
        if (textBuffer != null) {
            value = textBuffer.toString();
            textBuffer = null;
        }

        // Tag names are matched ignoring case, using the qualified name when no local name is
        // given.
        if (localName.length() <= 0) localName = name;
        if ("Status".equalsIgnoreCase(localName)) {
            status = value;
        } else
        if ("Error".equalsIgnoreCase(localName)) {
            error = value;
        } else
        if ("Message".equalsIgnoreCase(localName)) {
            message = value;
        }
    }
}
