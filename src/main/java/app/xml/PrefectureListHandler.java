/*
 * Turns each Prefecture element into a row that holds only its cd attribute, kept in document
 * order. startDocument must run first to create the list.
 */
package app.xml;

import android.content.ContentValues;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.listener.JwsResponseHandler;

/**
 * Collects the prefecture codes of the Prefecture elements.
 */
public final class PrefectureListHandler extends JwsResponseHandler {
    public ArrayList<ContentValues> prefectures;

    public PrefectureListHandler() {
        super(null);
    }

    @Override
    public void startDocument() {
        prefectures = new ArrayList<ContentValues>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.length() <= 0) localName = qName;
        if ("Prefecture".equalsIgnoreCase(localName)) {
            ContentValues cv = new ContentValues();
            // Only the cd attribute is read; a Prefecture without it gets a null value.
            cv.put("main_prefecture_code", attributes.getValue("cd"));
            prefectures.add(cv);
        }
    }

}
