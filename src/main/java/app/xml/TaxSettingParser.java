/*
 * Reads per-API tax settings from an XML document into a list of rows and reports success through
 * the inherited statusCode. startDocument sets the status to 500, and endDocument raises it to 200
 * only if a Results element both opened and closed. Api rows open only between the Results start
 * and end tags, and each is appended when its Api element closes.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;
import app.search.UrlResolver;

public final class TaxSettingParser extends JwsResponseHandler {

    public final Context context;

    public ArrayList<ContentValues> taxSettings;

    public StringBuilder textBuilder;

    public ContentValues currentApi;

    /**
     * Set at the Results start tag; together with resultsEnded it marks where Api rows may open.
     * Results is matched case-sensitively.
     */
    public boolean inResults = false;

    public boolean resultsEnded = false;

    public TaxSettingParser() {
        super(UrlResolver.resolveSiteUrl(null, "travel/doc/app/tax/tax_setting_android.xml"));
        context = null;
    }

    public TaxSettingParser(Context context) {
        super(getTaxSettingUrl(context));
        this.context = context;
    }

    public static String getTaxSettingUrl(Context context) {
        return UrlResolver.resolvePath(context, "travel/doc/app/tax/tax_setting_android.xml");
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuilder != null) {
            textBuilder.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        // For example, a document with no Results element keeps 500, while one containing a full
        // Results element ends with 200.
        if (inResults && resultsEnded) {
            statusCode = 200;
        }
        currentApi = null;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String tmp = null;
        if (textBuilder != null) {
            tmp = textBuilder.toString();
            tmp = tmp.replace("<BR>", "\n");
            tmp = tmp.trim();
            textBuilder = null;
        }

        final String tagName = localName.length() > 0 ? localName : name;

        if ("Results".equals(tagName)) {
            resultsEnded = true;
        }

        // Child values are stored as raw strings, and tags outside an open Api are ignored.
        if (currentApi != null) {
            if ("Api".equalsIgnoreCase(tagName)) {
                taxSettings.add(currentApi);
                currentApi = null;
            } else if ("ApiName".equalsIgnoreCase(tagName)) {
                currentApi.put("api_name", tmp);
            } else if ("TaxDisplayMode".equalsIgnoreCase(tagName)) {
                currentApi.put("tax_display_mode", tmp);
            } else if ("TaxRate".equalsIgnoreCase(tagName)) {
                currentApi.put("tax_rate", tmp);
            }
        }
    }

    @Override
    public void startDocument() {
        statusCode = 500;
        taxSettings = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuilder = new StringBuilder();

        final String tagName = TextUtils.isEmpty(localName) ? name : localName;

        if ("Results".equals(tagName)) {
            inResults = true;
        }
        // An Api element that appears after Results has closed is ignored.
        if ((inResults && !resultsEnded)
                && "Api".equalsIgnoreCase(tagName)) {
            currentApi = new ContentValues();
        }
    }
}
