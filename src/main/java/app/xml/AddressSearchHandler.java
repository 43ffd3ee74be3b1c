/*
 * Turns an address search response into a list of AddressSearch objects and an optional message,
 * using SAX callbacks. startElement opens a fresh text buffer for every element and starts a new
 * address at each Address tag. characters fills the buffer, and endElement hands the gathered text
 * to the field named by the closing tag. currentAddress is the state shared between these calls,
 * so field tags are written into whichever address is currently open.
 */
package app.xml;

import android.text.TextUtils;

import java.util.ArrayList;

import net.brisavik.android.model.AddressSearch;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

public final class AddressSearchHandler extends JwsResponseHandler {
    /**
     * Stays null until the first Address element, so a response with no addresses leaves it null
     * rather than empty.
     */
    public ArrayList<net.brisavik.android.model.AddressSearch> addresses;
    public String message;

    public AddressSearch currentAddress;
    public StringBuffer buffer;

    public AddressSearchHandler() {
        super("rs/rsp0200/Rst0203Action.do");
    }

    @Override
    public void endDocument() {
        currentAddress = null;
        buffer = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        // Replacing the buffer here drops any text gathered for an enclosing element, so only leaf
        // elements end up with values.
        buffer = new StringBuffer();

        // The parser may report an empty local name, for example when it is not namespace-aware,
        // so the qualified name is used instead.
        localName = TextUtils.isEmpty(localName) ? name : localName;
        if ("Address".equalsIgnoreCase(localName)) {
            if (addresses == null) {
                addresses = new ArrayList<AddressSearch>();
            }
            currentAddress = new AddressSearch();
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (buffer != null) buffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String value = null;
        // The buffer is null when a child element's end already consumed it, so closing a
        // container tag yields a null value.
        if (buffer != null) {
            value = buffer.toString();
            buffer = null;
        }

        localName = TextUtils.isEmpty(localName) ? name : localName;
        if ("Message".equalsIgnoreCase(localName)) {
            message = value;
        } else if ("Address".equalsIgnoreCase(localName)) {
            // An address joins the list only when its closing tag arrives, after all of its field
            // tags have filled it.
            addresses.add(currentAddress);
            currentAddress = null;
        } else if ("AddressCd".equalsIgnoreCase(localName)) {
            currentAddress.addressCd = value;
        } else if ("PostCd".equalsIgnoreCase(localName)) {
            currentAddress.postCode = value;
        } else if ("AddressNameKj".equalsIgnoreCase(localName)) {
            currentAddress.addrNameKj = value;
        } else  if ("AddressName1Kj".equalsIgnoreCase(localName)) {
            currentAddress.addrName1Kj = value;
        } else if ("AddressName2Kj".equalsIgnoreCase(localName)) {
            currentAddress.addrName2Kj = value;
        } else if ("AddressNameKn".equalsIgnoreCase(localName)) {
            currentAddress.addrNameKn = value;
        } else if ("KenNameKj".equalsIgnoreCase(localName)) {
            currentAddress.kenNameKj = value;
        } else if ("KenNameKn".equalsIgnoreCase(localName)) {
            currentAddress.kenNameKn = value;
        } else if ("AddressSubNameKj1".equalsIgnoreCase(localName)) {
            currentAddress.addrSubNameKj1 = value;
        }
    }
}
