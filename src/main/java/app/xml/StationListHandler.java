/*
 * Reads Station elements from a station information response into ContentValues rows and passes
 * them to TrainStationDao2.insertAll when the document ends. startElement resets the text buffer
 * and opens a row for each Station, characters collects text, and endElement maps each child tag's
 * trimmed text to a column. The row joins the list when Station closes. startDocument must run
 * first to reset resultCount and create the list, and the list stays readable after endDocument.
 */
package app.xml;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database.TrainStationDao2;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

import geo.GeoUtils;

/**
 * 駅情報取得APIレスポンスハンドラ
 */
public final class StationListHandler extends JwsResponseHandler {
    /**
     * Kept after endDocument, so callers can read the parsed rows even when no listener was given.
     */
    public ArrayList<ContentValues> stations;
    public ContentValues currentStation;
    public StringBuffer textBuffer;
    /**
     * Optional; when null, rows are only collected.
     */
    public TrainStationDao2 listener;
    /**
     * Set to -1 in startDocument and replaced when NumberOfResults is read.
     */
    public int resultCount;

    public StationListHandler(TrainStationDao2 listener) {
        // Fixed request path for the station information API.
        super("rs/rsp0200/Rst0204Action.do");
        this.listener = listener;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        if (textBuffer != null) textBuffer.append(chars, start, length);
    }

    @Override
    public void endDocument() {
        if (listener != null) listener.insertAll(stations);
        textBuffer = null;
        currentStation = null;
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String elementText = null;
        if (textBuffer != null) {
            // <BR> becomes a newline and the text is trimmed; a parent element sees null text
            // because its children cleared the buffer.
            elementText = textBuffer.toString().replace("<BR>", "\n").trim();
            textBuffer = null;
        }
        if (localName.length() <= 0) localName = qName;
        if ("NumberOfResults".equalsIgnoreCase(localName)) {
            // Parsed without a catch, so non-numeric text propagates NumberFormatException to the
            // parser.
            resultCount = Integer.parseInt(elementText);
        } else if (currentStation != null) {
            if ("Station".equalsIgnoreCase(localName)) {
                stations.add(currentStation);
                currentStation = null;
            } else if ("Stationcd".equalsIgnoreCase(localName)) {
                currentStation.put("train_station_code", elementText);
            } else if ("StationName".equalsIgnoreCase(localName)) {
                // The 駅 suffix is appended to every station name.
                currentStation.put("train_station_name", elementText + "駅");
            } else if ("StationNamekana".equalsIgnoreCase(localName)) {
                currentStation.put("train_station_kana_name", elementText);
            } else if ("Linecd".equalsIgnoreCase(localName)) {
                currentStation.put("train_line_code", elementText);
            } else if ("LineName".equalsIgnoreCase(localName)) {
                currentStation.put("train_line_name", elementText);
            } else if ("Prefecture".equalsIgnoreCase(localName)) {
                currentStation.put("prefecture_name", elementText);
            } else if ("Prefecturecd".equalsIgnoreCase(localName)) {
                currentStation.put("prefecture_code", elementText);
            } else if ("X".equalsIgnoreCase(localName)) {
                // Empty coordinates leave the column absent; otherwise GeoUtils.parseCoordinate
                // converts the text to an int.
                if (!TextUtils.isEmpty(elementText)) {
                    currentStation.put("x", Integer.valueOf(GeoUtils.parseCoordinate(elementText)));
                }
            } else if ("Y".equalsIgnoreCase(localName)) {
                if (!TextUtils.isEmpty(elementText)) {
                    currentStation.put("y", Integer.valueOf(GeoUtils.parseCoordinate(elementText)));
                }
            }
        }
    }

    @Override
    public void startDocument() {
        this.resultCount = -1;
        this.stations = new ArrayList<ContentValues>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each element start discards text collected for its parent, so only leaf elements carry
        // text.
        textBuffer = new StringBuffer();
        if (localName.length() <= 0) localName = qName;
        // A new Station start replaces any row still in progress.
        if ("Station".equalsIgnoreCase(localName)) {
            currentStation = new ContentValues();
        }
    }
}
