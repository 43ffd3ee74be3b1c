/*
 * Simple XML model for a notice: a required Message plus optional link text and URL for each of
 * JR, ANA and JAL, all three sharing LinkInfo.
 */
package net.brisavik.android.rest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DpNotice", strict = false)
public class DpNoticeSettingsResponse {

    /**
     * required=true makes deserialization fail when Message is missing, unlike every other element
     * in this model.
     */
    @Element(name = "Message", required = true)
    public String message;

    @Element(name = "JR", required = false)
    public LinkInfo jr;

    @Element(name = "ANA", required = false)
    public LinkInfo ana;

    @Element(name = "JAL", required = false)
    public LinkInfo jal;

    @Root(strict = false)
    public static class LinkInfo {

        @Element(name = "LinkText", required = false)
        public String linkText;

        @Element(name = "LinkURL", required = false)
        public String linkUrl;

    }

}
