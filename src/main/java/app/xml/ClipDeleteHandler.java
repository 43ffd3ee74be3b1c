/*
 * Parses the response to a clip-delete request: it records each Result element's status under its
 * yadNo attribute, counts Result elements, and keeps the error Code and Message texts. Text is
 * collected per element: startElement opens a fresh buffer, characters fills it, and endElement
 * trims the text and then drops the buffer.
 */
package app.xml;

import java.util.HashMap;

import net.brisavik.android.auth.AuthHandler;

import org.xml.sax.Attributes;

public final class ClipDeleteHandler extends AuthHandler {
	public String message;
	public StringBuffer textBuffer;
	public int resultCount;
	public HashMap<String,String> statusByYadNo;
	
	public ClipDeleteHandler() {
		super("uw/uwa1100/xauth/clip/delete.do");
	}
	
	@Override
	public void characters(final char[] ch, final int start, final int length) {
		if (textBuffer != null) textBuffer.append(ch, start, length);
	}
	
	@Override
	public void endDocument() {
		textBuffer = null;
	}
	
	@Override
	public void endElement(String uri, String localName, String name) {
		final String currentValue = (textBuffer != null) ? trim(textBuffer.toString()) : null;
		if (textBuffer != null) textBuffer = null;
		if (localName.length() <= 0) localName = name;

		if ("Result".equalsIgnoreCase(localName)) {
			resultCount++;
		} else if ("Code".equalsIgnoreCase(localName)) {
			mErrorCode = currentValue;
		} else if ("Message".equalsIgnoreCase(localName)) {
			message = currentValue;
		}
	}
	
	@Override
	public void startDocument()  {
		statusByYadNo = new HashMap<String,String>();
		resultCount = 0; // start at 0 results
	}
	
	@Override
	public void startElement(final String uri, String localName, final String name, final Attributes attributes) {
		textBuffer = new StringBuffer();
		if (localName.length() <= 0) localName = name;

		if ("Result".equalsIgnoreCase(localName)) {
			// A repeated yadNo overwrites the earlier status, and a Result without that attribute
			// is stored under a null key.
			statusByYadNo.put(attributes.getValue("yadNo"), attributes.getValue("status"));
		}
	}
}
