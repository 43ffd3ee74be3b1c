/*
 * Parses the response to a clip post. Each Result element adds its yadNo and status attributes to
 * resultStatuses and increments resultCount, while Code and Message anywhere in the document fill
 * the error code and message. startDocument resets both result fields.
 */
package app.xml;

import java.util.HashMap;

import net.brisavik.android.auth.AuthHandler;

import org.xml.sax.Attributes;

public final class ClipPostHandler extends AuthHandler {

  /**
   * Keyed by yadNo, so a repeated yadNo keeps the last status even though resultCount counts both
   * Results.
   */
  public HashMap<String, String> resultStatuses;

  public int resultCount;

  public String message;

  public StringBuffer text;

  public ClipPostHandler() {
    super("uw/uwa1100/xauth/clip/post.do");
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if (this.text != null) {
      this.text.append(ch, start, length);
    }
  }

  @Override
  public void endDocument() {
    this.text = null;
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName) {
    String value = null;
    if (text != null) {
      value = trim(text.toString());
      text = null;
    }
    if (localName.length() <= 0) {
      localName = qName;
    }
    if ("Result".equalsIgnoreCase(localName)) {
      ++this.resultCount;
    } else if ("Code".equalsIgnoreCase(localName)) {
      mErrorCode = value;
    } else if ("Message".equalsIgnoreCase(localName)) {
      message = value;
    }
  }

  @Override
  public void startDocument() {
    this.resultStatuses = new HashMap<String, String>();
    this.resultCount = 0;
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
    this.text = new StringBuffer();
    if (localName.length() <= 0) {
      localName = qName;
    }
    if ("Result".equalsIgnoreCase(localName)) {
      this.resultStatuses.put(attributes.getValue("yadNo"), attributes.getValue("status"));
    }
  }

}
