/*
 * Stores the auth settings (base URL, username, password, client id, secret key) in the default
 * SharedPreferences and shows them as an editable preference screen. The static getters read those
 * values from any Context and return an empty string when a value is unset, except the base URL,
 * which falls back to the first entry of its array resource. setResourceIds must run before
 * getBaseUrl, saveAuthSettings or the screen is opened, since the three array ids are static and
 * otherwise 0. onCreate fills each preference's summary, and onPreferenceChange keeps it current,
 * masking the password and secret key.
 */
package net.brisavik.android.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public final class RidAuthSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * String-array resource ids shared by every caller and instance; they stay 0 until
     * setResourceIds is called.
     */
    private static int baseUrlResIds;
    private static int clientIdResIds;
    private static int secretKeyResIds;
    
    public static String getBaseUrl(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("net.brisavik.android.auth.base_url", context.getResources().getStringArray(baseUrlResIds)[0]);
    }
    
    public static void setResourceIds(int baseUrlResIds, int clientIdResIds, int secretKeyResIds){
        RidAuthSettings.baseUrlResIds = baseUrlResIds;
        RidAuthSettings.clientIdResIds = clientIdResIds;
        RidAuthSettings.secretKeyResIds = secretKeyResIds;
    }

    /**
     * Treats the three arrays as parallel: index 1, for example, stores element 1 of the base URL,
     * client id and secret key arrays together. The index must exist in all three arrays, or the
     * array lookup throws before anything is written. commit writes synchronously.
     */
    public static void saveAuthSettings(Context context, int baseUrlSelected){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("net.brisavik.android.auth.base_url",
                context.getResources().getStringArray(baseUrlResIds)[baseUrlSelected]);
        editor.putString("net.brisavik.android.auth.client_id",
                context.getResources().getStringArray(clientIdResIds)[baseUrlSelected]);
        editor.putString("net.brisavik.android.auth.secret_key",
                context.getResources().getStringArray(secretKeyResIds)[baseUrlSelected]);
        editor.commit();
    }

    public static String getUsername(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("net.brisavik.android.auth.username", "");
    }

    public static String getPassword(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("net.brisavik.android.auth.password", "");
    }

    public static String getClientId(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("net.brisavik.android.auth.client_id", "");
    }

    public static String getSecretKey(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("net.brisavik.android.auth.secret_key", "");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must declare preferences under the five keys looked up below, or findPreference
        // returns null and the casts' callers fail.
        addPreferencesFromResource(R.xml.rid_settings);
        
        ListPreference pref = (ListPreference)findPreference("net.brisavik.android.auth.base_url");
        // Entries and values come from the same array, so choosing an item stores the URL string
        // itself, which getBaseUrl returns unchanged.
        pref.setEntries(baseUrlResIds);
        pref.setEntryValues(baseUrlResIds);
        pref.setSummary(getBaseUrl(this));
        pref.setOnPreferenceChangeListener(this);

        EditTextPreference epref = (EditTextPreference)findPreference("net.brisavik.android.auth.username");
        epref.setSummary(getUsername(this));
        epref.setOnPreferenceChangeListener(this);

        epref = (EditTextPreference)findPreference("net.brisavik.android.auth.password");
        // Secrets are never shown in the summary, only a mask or an empty string.
        epref.setSummary(maskedSummary(getPassword(this)));
        epref.setOnPreferenceChangeListener(this);

        epref = (EditTextPreference)findPreference("net.brisavik.android.auth.client_id");
        epref.setSummary(getClientId(this));
        epref.setOnPreferenceChangeListener(this);

        epref = (EditTextPreference)findPreference("net.brisavik.android.auth.secret_key");
        epref.setSummary(maskedSummary(getSecretKey(this)));
        epref.setOnPreferenceChangeListener(this);
    }

    /**
     * Setting changed handler.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // The summary shows the new value, masked for the password and secret key. Returning true lets the preference store it.
        String key = pref.getKey();
        if ("net.brisavik.android.auth.password".equals(key) || "net.brisavik.android.auth.secret_key".equals(key)) {
            pref.setSummary(maskedSummary((String)newValue));
        } else {
            pref.setSummary((CharSequence)newValue);
        }
        
        return true;
    }

    /**
     * Returns an empty string for null or empty input, otherwise a fixed eight-asterisk mask
     * whatever the value's length, so the summary does not reveal it.
     */
    private static CharSequence maskedSummary(String value){
        return (value == null || value.length() == 0) ? "" : "********";
    }
}
