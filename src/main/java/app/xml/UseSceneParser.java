/*
 * Collects use-scene code and name pairs from an XML list into rows. When a context is present and
 * rows exist, it writes them to the use scene store and records an update timestamp. Each scene
 * element opens a row, its code and name children fill it, and its end tag appends it. The URL
 * follows staging mode and is null when there is no context.
 */
package app.xml;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;

import app.database.UseSceneDataSource;
import app.listener.JwsResponseHandler;
import app.net.NetworkUtils;
import app.search.AppSettings;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import org.xml.sax.Attributes;

public final class UseSceneParser extends JwsResponseHandler {

    public Context context;
    public ArrayList<ContentValues> scenes;

    public StringBuffer textBuffer;

    public ContentValues currentScene;

    public UseSceneParser() {
        this(null);
    }

    public UseSceneParser(Context context) {
        super(getUseSceneUrl(context));
        this.context = context;
    }

    public static String getUseSceneUrl(Context context) {
        if (context != null) {
            if (NetworkUtils.isStaging(context)) {
                // The site of the JWS environment chosen in the debug settings.
                return JwsSettings.c(context) + "uw/uwa3000/data/uwa3001.xml";
            } else {
                return "https://www.travel-site.example/uw/uwa3000/data/uwa3001.xml";
            }
        }
        return null;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        // Only a non-empty list is stored, so an empty document leaves the stored scenes and the
        // saved timestamp unchanged.
        if (context != null && !scenes.isEmpty()) {
            final UseSceneDataSource scenePlacesStore = new UseSceneDataSource(context);
            scenePlacesStore.insertValues(scenes);
            AppSettings.setTimestampForKey(context, "net.brisavik.android.hotel_review_use_scenes_update");
        }
        textBuffer = null;
        currentScene = null;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String tmp = null;
        if (textBuffer != null) {
            tmp = textBuffer.toString();
            tmp = tmp.replace("<BR>", "\n");
            tmp = tmp.trim();
            // Clearing the buffer here gives container ends such as scene null text, so code and
            // name must be leaf elements.
            textBuffer = null;
        }

        final String tagName = localName.length() > 0 ? localName : name;

        if ("scene".equalsIgnoreCase(tagName)) {
            scenes.add(currentScene);
            currentScene = null;
        } else if ("code".equalsIgnoreCase(tagName)) {
            // code and name must be nested in a scene element, since they write into currentScene,
            // which exists only between a scene's start and end tags.
            currentScene.put("use_scene_code", tmp);
        } else if ("name".equalsIgnoreCase(tagName)) {
            currentScene.put("use_scene_name", tmp);
        }
    }

    @Override
    public void startDocument() {
        scenes = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) {
        textBuffer = new StringBuffer();

        final String tagName = localName.length() > 0 ? localName : name;

        if ("scene".equalsIgnoreCase(tagName)) {
            currentScene = new ContentValues();
        }
    }
}
