// Stand-in for the jp.co.velravik androidlib's JwsSettings (not served by any registry): the JWS
// environments (base URLs, client id/secret, API key, basic auth) read from the app's xml resources
// named by h(R.xml.nskey, R.xml.nskeysetting), the choice of environment kept in preferences, and
// the debug screen that picks one.
//
// Tests and drivers point every base URL at the replacement server either with
//   JwsSettings.setBaseUrl("http://127.0.0.1:PORT/")
// or with the system property  -Djws.baseUrl=http://127.0.0.1:PORT/
// (setBaseUrl wins; setBaseUrl(null) goes back to the property, then to the xml).
package jp.co.velravik.rs1.androidlib.jws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class JwsSettings extends Activity {

    public static final String PROPERTY_BASE_URL = "jws.baseUrl";

    private static final String PREFS = "jws_settings";
    private static final String PREF_CURRENT = "current";

    /** One environment: a <setting> of the settings xml joined with the <key> of the same name. */
    static final class Setting {
        final String name;
        final Map<String, String> values = new HashMap<>();

        Setting(String name) {
            this.name = name;
        }

        String get(String key) {
            final String value = values.get(key);
            return value == null ? "" : value;
        }
    }

    private static int keyXmlId;
    private static int settingXmlId;
    private static List<Setting> settings;
    private static String baseUrlOverride;

    /** Names the xml resources holding the keys and the environments. */
    public static synchronized void h(int keyXml, int settingXml) {
        keyXmlId = keyXml;
        settingXmlId = settingXml;
        settings = null;
    }

    /** Points every base URL at url (e.g. the replacement server); null clears it. */
    public static synchronized void setBaseUrl(String url) {
        baseUrlOverride = url;
    }

    private static synchronized String override() {
        return baseUrlOverride != null ? baseUrlOverride : System.getProperty(PROPERTY_BASE_URL);
    }

    private static synchronized List<Setting> settings(Context context) {
        if (settings == null) {
            final List<Setting> list = new ArrayList<>();
            final Map<String, Setting> byName = new HashMap<>();
            read(context, settingXmlId, "setting", list, byName);
            read(context, keyXmlId, "key", list, byName);
            settings = list;
        }
        return settings;
    }

    private static void read(Context context, int xmlId, String tag, List<Setting> list, Map<String, Setting> byName) {
        if (xmlId == 0) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !tag.equals(parser.getName())) {
                    continue;
                }
                final String name = parser.getAttributeValue(null, "name");
                Setting setting = byName.get(name);
                if (setting == null) {
                    setting = new Setting(name);
                    byName.put(name, setting);
                    list.add(setting);
                }
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    setting.values.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read JWS settings xml", e);
        }
    }

    private static int currentIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(PREF_CURRENT, 0);
    }

    private static Setting current(Context context) {
        final List<Setting> list = settings(context);
        final int index = currentIndex(context);
        return list.get(index < list.size() ? index : 0);
    }

    private static String url(Context context, String key) {
        final String override = override();
        return override != null ? override : current(context).get(key);
    }

    /** The JWS API base URL. */
    public static String getBaseUrl(Context context) {
        return url(context, "baseUrl");
    }

    /** The web site base URL of the environment. */
    public static String c(Context context) {
        return url(context, "webUrl");
    }

    public static String getApiHost(Context context) {
        return url(context, "apiHost");
    }

    /** The host (with port) of the web site base URL. */
    public static String getDomain(Context context) {
        final Uri uri = Uri.parse(c(context));
        return uri.getPort() < 0 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    /** The id (position in the settings xml) of the environment whose web URL is url; else the current one. */
    public static int b(Context context, String url) {
        final List<Setting> list = settings(context);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("webUrl").equals(url)) {
                return i;
            }
        }
        return currentIndex(context);
    }

    public static String getClientId(Context context) {
        return current(context).get("clientId");
    }

    public static String getClientSecret(Context context) {
        return current(context).get("clientSecret");
    }

    /** The environment's API key, or defaultKey when the environment has none. */
    public static String getApiKey(Context context, String defaultKey) {
        final String key = current(context).get("apiKey");
        return key.isEmpty() ? defaultKey : key;
    }

    public static String getApiKey(Context context, URI uri) {
        return getApiKey(context, (String) null);
    }

    public static String getBasicAuthUsername(Context context) {
        return current(context).get("basicAuthUsername");
    }

    public static String getBasicAuthPassword(Context context) {
        return current(context).get("basicAuthPassword");
    }

    /** A text naming the chosen environment and its base URL; it changes when the choice changes. */
    public static String getCurrentSettings(Context context) {
        return current(context).name + " " + getBaseUrl(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> names = new ArrayList<>();
        for (Setting setting : settings(this)) {
            names.add(setting.name + "  " + setting.get("baseUrl"));
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(currentIndex(this), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putInt(PREF_CURRENT, position).apply();
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
