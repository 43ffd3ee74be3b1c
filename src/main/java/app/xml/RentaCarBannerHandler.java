/*
 * Parses a banner document into two image URLs and a link URL. The path passed to the base class
 * comes from UrlResolver.resolveDebugUrl, given the context, a relative document path and a test
 * host base. The no-argument constructor passes a null context. Each element's text is collected,
 * every <BR> in it becomes a newline, and the result is trimmed. The three URL fields are filled
 * only after a RentaCarBanner element has opened, and inBanner is never reset afterwards.
 */
package app.xml;

import android.content.Context;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

/**
 * RentaCar バナー画像取得用
 */
public final class RentaCarBannerHandler extends JwsResponseHandler {
    public boolean inBanner;

    public String image1Url;
    public String image2Url;
    public String linkUrl;

    public StringBuilder textBuilder;

    public RentaCarBannerHandler() {
        this(null);
    }

    public RentaCarBannerHandler(final Context context) {
        super(buildBannerPath(context));
    }

    public static String buildBannerPath(final Context context) {
        return UrlResolver.resolveDebugUrl(context, "portal/doc/app/rentacar_banner/rentacar_banner_android.xml",
                "https://static.example/08_test/");
    }

    @Override
    public void characters(char ch[], int start, int length) {
        if (textBuilder != null) textBuilder.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        textBuilder = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuilder = new StringBuilder();

        // An empty local name falls back to the qualified name.
        localName = localName.length() <= 0 ? name : localName;
        if ("RentaCarBanner".equals(localName)) {
            inBanner = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String value = null;
        if (textBuilder != null) {
            // For example, " a<BR>b " becomes "a\nb". The marker is matched literally and
            // case-sensitively.
            value = textBuilder.toString().replace("<BR>", "\n").trim();
            textBuilder = null;
        }

        localName = localName.length() <= 0 ? name : localName;
        // URL elements that appear before any RentaCarBanner element are ignored.
        if (inBanner) {
            if ("BannerImage1URL".equalsIgnoreCase(localName)) {
                image1Url = value;
            } else if ("BannerImage2URL".equalsIgnoreCase(localName)) {
                image2Url = value;
            } else if ("BannerLinkURL".equalsIgnoreCase(localName)) {
                linkUrl = value;
            }
        }
    }
}
