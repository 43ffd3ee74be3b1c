/*
 * Reads the result of a post submission. Text of each leaf element is buffered, trimmed and stored
 * as the error code or the message, and success is set when a Result element reads success,
 * ignoring case. startDocument clears the code and the message but not success, so a reused
 * instance keeps an earlier true.
 */
package app.xml;

import android.text.TextUtils;

import net.brisavik.android.auth.AuthHandler;

import org.xml.sax.Attributes;

/** 口コミ投稿判定. */
public final class KuchikomiPostHandler extends AuthHandler {
    public StringBuffer buffer;
    public String message;
    public boolean success = false;

    public KuchikomiPostHandler() {
        super("uw/uwa3000/xauth/kuchikomi/post.do");
    }

    @Override
    public void startDocument() {
        mErrorCode=null;
        message=null;
    }

    @Override
    public void endDocument() {
        buffer=null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        buffer = new StringBuffer();
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (buffer!=null) buffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // The text is passed through the inherited trim before it is matched, so surrounding
        // whitespace does not affect the stored values or the success check.
        if (buffer!=null) buffer = new StringBuffer(trim(buffer.toString()));
        if (TextUtils.isEmpty(localName)) localName=name;
        // Empty or whitespace-only elements change no field.
        if (buffer==null || buffer.length()<=0) {}
        else if ("Code".equalsIgnoreCase(localName)) mErrorCode=buffer.toString();
        else if ("Message".equalsIgnoreCase(localName)) message=buffer.toString();
        else if ("Result".equalsIgnoreCase(localName) && "success".equalsIgnoreCase(buffer.toString())) {
        	success = true;
        }
        // Clearing the buffer means a parent's closing tag, reached after a child, finds no text.
        buffer = null;
    }
}
