/*
 * Stores the attributes of every line element in a train line list as a row; no element text is
 * read. When the document ends with a context and at least one row, the rows go into the train
 * line table and an update timestamp is saved. The URL depends on staging mode and is null when
 * there is no context.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import app.database.TrainLineDao;
import app.listener.JwsResponseHandler;
import app.net.NetworkUtils;
import app.search.AppSettings;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import org.xml.sax.Attributes;

public final class TrainLineParser extends JwsResponseHandler {

    public Context context;
    public ArrayList<ContentValues> trainLines;

    public ContentValues currentLine;


    public TrainLineParser() {
        this(null);
    }

    public TrainLineParser(Context context) {
        super(getTrainLineUrl(context));
        this.context = context;
    }

    public static String getTrainLineUrl(Context context) {
        // Without a context, the base handler gets a null URL, and endDocument skips storing.
        if (context != null) {
            if (NetworkUtils.isStaging(context)) {
                // The site of the JWS environment chosen in the debug settings.
                return JwsSettings.c(context) + "train_line/train_lines.xml";
            } else {
                return "https://www.travel-site.example/train_line/train_lines.xml";
            }
        }
        return null;
    }

    @Override
    public void endDocument() {
        // An empty list leaves the table and the saved timestamp untouched, so an empty result
        // does not refresh the update time.
        if (context != null && !trainLines.isEmpty()) {
            final TrainLineDao trainLineStore = new TrainLineDao(context);
            trainLineStore.insertAll(trainLines);
            AppSettings.setTimestampForKey(context, "net.brisavik.android.train_line_update");
        }
        currentLine = null;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        final String tagName = localName.length() > 0 ? localName : name;

        if ("line".equalsIgnoreCase(tagName)) {
            // Rows come only from line start tags, so every line end appends the row that its
            // start tag built.
            trainLines.add(currentLine);
            currentLine = null;
        }
    }

    @Override
    public void startDocument() {
        trainLines = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {

        final String tagName = localName.length() > 0 ? localName : name;

        if ("line".equalsIgnoreCase(tagName)) {
            currentLine = new ContentValues();
            // A missing attribute yields null, because Attributes.getValue returns null for names
            // it does not hold.
            currentLine.put("prefecture_code", attributes.getValue("prefCd"));
            currentLine.put("train_line_code", attributes.getValue("lineCd"));
            currentLine.put("train_line_name", attributes.getValue("lineName"));
        }
    }
}
