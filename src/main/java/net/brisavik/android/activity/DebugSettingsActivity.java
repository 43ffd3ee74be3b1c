/*
 * Builds a developer settings screen from the debug_preference resource and attaches a handler to
 * each entry. The entries choose an A/B test case, open the JWS settings screen, pick API
 * endpoints, copy the device UUID, fire a simulated push message, and reset or show login-related
 * values. Two entries round-trip through other activities with request codes 1 (JWS settings) and
 * 2 (login), and onActivityResult acts on their return. The JWS settings snapshot taken before
 * opening that screen is kept in jwsSettings and in the saved instance state, so a changed
 * configuration can be detected on return. Picking an A/B case stores it and then ends the
 * process.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParseException;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.search.CommonUtils;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.AppSettings;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;
import jp.co.solnevan.smdkibanlib.UuidManager;

import abtest.AbTestRepository;

import com.google.gson.reflect.TypeToken;

import net.brisavik.android.R;
import net.brisavik.android.abtest.AbTest;
import net.brisavik.android.abtest.AbTestAnnotation;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.push.PushMessageHandler;

public class DebugSettingsActivity extends PreferenceActivity {
    public static final String TAG = "DebugSettingsActivity";

    /**
     * Snapshot taken by onJwsClick; it is compared on return to decide whether auth must be reset.
     */
    public String jwsSettings;
    /**
     * The entry that asked for a token. showToken writes into it once a token is available,
     * possibly only after the login round-trip.
     */
    public Preference pendingPreference;

    /**
     * Clears the tutorial-shown flag and the last login cap id, then marks the entry with a reset
     * summary.
     */
    private boolean resetTutorial(Preference preference) {
        AppSettings.setTutorialDisplayed(getApplicationContext(), false);
        JalanAuth.removeLastLogInCapId(getApplicationContext());
        preference.setSummary("リセット");
        return true;
    }

    private boolean resetSpecial(Preference preference) {
        AppSettings.clearSpecialUpdateDate(getApplicationContext());
        preference.setSummary("リセット");
        return true;
    }

    /**
     * Shows the stored token at once if there is one; otherwise it starts login and leaves
     * onActivityResult to show the token.
     */
    private boolean requestToken(Preference preference) {
        this.pendingPreference = preference;
        final String token = JalanAuth.getAccessToken(getApplicationContext());
        if (!TextUtils.isEmpty(token)) {
            showToken(token);
        } else {
            startLogin();
        }
        return true;
    }

    /**
     * Does nothing unless requestToken recorded an entry. The copy and its toast happen only when
     * a clipboard service is available.
     */
    public final void showToken(String token) {
        if (this.pendingPreference != null) {
            pendingPreference.setSummary(token);
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final ClipData clip = ClipData.newPlainText("token", token);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),
                        "トークンをクリップボードにコピーしました", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Treats the summary as segments joined by " / ". Each segment containing key is replaced with
     * value, or value is appended when no segment contains key. For example, origin "v1:A / v2:B"
     * with key "v2" and value "v2:C" gives "v1:A / v2:C", and an empty origin gives just the
     * value.
     */
    public final String appendSummaryValue(CharSequence origin, String key, String value) {
        String summary = TextUtils.isEmpty(origin) ? "" : origin.toString();
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(summary)) {
            if (summary.indexOf(key) > -1) {
                String[] split = summary.split(" / ");
                for (String s : split) {
                    if (s.indexOf(key) > -1) {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(" / ");
                        }
                        builder.append(value);
                    } else {
                        if (!TextUtils.isEmpty(builder)) {
                            builder.append(" / ");
                        }
                        builder.append(s);
                    }
                }
            } else {
                builder.append(summary + " / " + value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    public final void startLogin() {
        LoginLauncher loginLauncher = LoginLauncher.create(this);
        Intent intent = loginLauncher.createLoginIntent();
        // Request code 2 routes the result to the login branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // JWS設定画面からの復帰
                String currentSettings = JwsSettings.getCurrentSettings(this);
                // Only a changed configuration reinitialises auth and drops the stored access
                // token. jwsSettings must already have been set by onJwsClick or restored from
                // saved state.
                if (!jwsSettings.equals(currentSettings)) {
                    LoginLauncher.initAuth(getApplication());
                    JalanAuth.removeAccessToken(getApplicationContext());
                }
                break;
            case 2:
                // ログイン画面からの復帰
                if (resultCode == Activity.RESULT_OK) {
                    final String token = JalanAuth.getAccessToken(getApplicationContext());
                    if (!TextUtils.isEmpty(token)) {
                        showToken(token);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "トークンの取得に失敗しました",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "ログインできませんでした", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the JWS snapshot when the screen is recreated while the JWS screen was open.
        if (savedInstanceState != null) {
            jwsSettings = savedInstanceState.getString("DebugSettingsActivity.jws_settings");
        }

        addPreferencesFromResource(R.xml.debug_preference);
        {
            ListPreference preference = (ListPreference) findPreference("DebugSettingsActivity.abtest");

            final AbTestRepository repository = AbTestRepository.ensureInstance(getApplicationContext());
            final ArrayList<String> entries = new ArrayList<String>();
            final ArrayList<String> entryValues = new ArrayList<String>();
            // For each target version, collects the public fields of AbTestRepository whose
            // AbTestAnnotation lists that version and whose names start with TEST_CASE_. Their
            // static values become choices stored as "version:value".
            for (String version : AbTestRepository.targetVersions) {
                for (Field field : AbTestRepository.class.getFields()) {
                    AbTestAnnotation annotation = field.getAnnotation(AbTestAnnotation.class);
                    if ((annotation != null) && Arrays.asList(annotation.targetVersion()).contains(version)) {
                        final String name = field.getName();
                        if (name.startsWith("TEST_CASE_")) {
                            try {
                                // field.get(null) reads a static value; if reading fails, that
                                // case is simply left out.
                                entryValues.add(version + ":" + field.get(null));
                                entries.add("ケース:" + field.get(null));
                            } catch (IllegalArgumentException | IllegalAccessException e) {
                                // do nothing.
                            }
                        }
                    }
                }
                // Entries accumulate across versions, so after the last pass the list offers the
                // cases of every version.
                preference.setEntries(entries.toArray(new String[entries.size()]));
                preference.setEntryValues(entryValues.toArray(new String[entryValues.size()]));

                final AbTest test = repository.findTest(version);
                if (test != null) {
                    // Each version that has a stored test adds or replaces its case name in the
                    // summary.
                    preference.setSummary(appendSummaryValue(preference.getSummary(), version, test.caseName));
                }
                preference.setOnPreferenceChangeListener((preference1, newValue) -> onAbTestChange(preference1, newValue));
            }
        }
        {
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.jws_settings");
            preference.setOnPreferenceClickListener(preference1 -> onJwsClick(preference1));
        }
        {
            {
                // The default XML endpoint only updates its summary; the endpoints below also
                // write an _extension value.
                bindListPreference("DebugSettingsActivity.xml_uri_default", null);
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_plan_detail");
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_special_ad");
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_dp_jal_airport");
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_dp_ana_airport");
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_coupon_list");
            }
            {
                bindExtensionPref("DebugSettingsActivity.api_uri_coupon_get");
            }
        }
        {
            final UuidManager manager = new UuidManager(getApplicationContext());
            final String uuid = manager.getUUID();
            // The UUID is shown, and copied on click, only when it is non-empty.
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.firebase_id");
            if (!TextUtils.isEmpty(uuid)) {
                preference.setSummary(uuid);
            }
            preference.setOnPreferenceClickListener(preference1 -> onFirebaseIdClick(uuid, preference1));
        }
        final EditTextPreference campaignPreference = (EditTextPreference) findPreference("DebugSettingsActivity.adobe_campaign_classic_value");
        {
            // This summary is later read as the input of the push simulation, so it is seeded from
            // the stored preference.
            campaignPreference.setSummary(AppSettings.getDefaultPreferences(getApplicationContext()).getString("DebugSettingsActivity.adobe_campaign_classic_value", ""));
            campaignPreference.setOnPreferenceChangeListener((preference, newValue) -> onCampaignValueChange(preference, newValue));
        }
        {
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.adobe_campaign_classic_push");
            preference.setOnPreferenceClickListener(preference1 -> onCampaignPushClick(campaignPreference, preference1));
        }
        {
            final EditTextPreference timeoutPreference = (EditTextPreference) findPreference("DebugSettingsActivity.revisit_timeout");
            timeoutPreference.setOnPreferenceChangeListener((preference, newValue) -> onRevisitTimeoutChange(preference, newValue));
        }
        {
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.reset_tutorial");
            preference.setOnPreferenceClickListener(preference1 -> resetTutorial(preference1));
        }
        {
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.reset_special");
            preference.setOnPreferenceClickListener(preference1 -> resetSpecial(preference1));
        }
        {
            final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.get_token");
            preference.setOnPreferenceClickListener(preference1 -> requestToken(preference1));
        }
        {
            final String capId = JalanAuth.getLastLogInCapId(getApplication());
            if (!TextUtils.isEmpty(capId)) {
                // Shows the first 16 characters of the MD5 hex of the last login cap id; when
                // there is no cap id the summary is left as is.
                final String hashedCapId = CommonUtils.md5Hex(capId).substring(0, 16);
                final PreferenceScreen preference = (PreferenceScreen) findPreference("DebugSettingsActivity.get_hash_cap");
                preference.setSummary(hashedCapId);
            }
        }
    }

    /**
     * Always uses the postAdGetArray table.
     */
    public final void bindExtensionPref(String key) {
        bindExtension(key, false);
    }

    public final void bindExtension(String key, boolean isExt) {
        bindListPreference(key, (preference1, newValue) -> updateExtension(isExt, preference1, newValue));
    }

    /**
     * The summary starts as the current entry; on a later change it is updated first, and then
     * listener runs if one was given.
     */
    public final void bindListPreference(String key, Preference.OnPreferenceChangeListener listener) {
        final ListPreference preference = (ListPreference) findPreference(key);
        preference.setSummary(preference.getEntry());
        preference.setOnPreferenceChangeListener((preference1, newValue) -> updateListSummary(listener, preference1, newValue));
    }

    /**
     * Finds the index of the selected value (0 when nothing matches) and stores the string at that
     * index of one of two resource arrays under key + "_extension". Those arrays must therefore
     * line up with the entry values.
     */
    private boolean updateExtension(boolean isExtension, Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            final ListPreference listPreference = (ListPreference) preference;
            int index = 0;
            for (int i = 0; i < listPreference.getEntryValues().length; ++i) {
                if (listPreference.getEntryValues()[i].equals(newValue.toString())) {
                    index = i;
                    break;
                }
            }
            final SharedPreferences.Editor editor = preference.getEditor();
            if (isExtension) {
                editor.putString(preference.getKey() + "_extension", getResources().getStringArray(R.array.postAdGetAutoCorrectArray)[index]);
            } else {
                editor.putString(preference.getKey() + "_extension", getResources().getStringArray(R.array.postAdGetArray)[index]);

            }
            // commit writes synchronously before returning.
            editor.commit();
        }
        return true;
    }

    /**
     * ListPreferenceのサマリー表示を選択値に合わせて更新します。
     *
     * @param listener preferenceに変更があった際に呼び出される OnPreferenceChangeListener。<br>null でも可
     * @param preference 対象のリストプリファレンス
     * @param newValue 新しい設定値
     * @return 呼び出されたOnPreferenceChangeListenerがtrueを返す、もしくは、呼び出されなかった場合にtrue
     */
    public static boolean updateListSummary(Preference.OnPreferenceChangeListener listener, Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            final ListPreference listPreference = (ListPreference) preference;

            // The index stays 0 when the value matches no entry, so the first entry is shown.
            int index = 0;
            for (int i = 0; i < listPreference.getEntryValues().length; ++i) {
                if (listPreference.getEntryValues()[i].equals(newValue.toString())) {
                    index = i;
                    break;
                }
            }

            preference.setSummary(listPreference.getEntries()[index]);

            // 実際の設定を変えたい場合は、別途OnPreferenceChangeListenerを渡す。
            if (listener != null) {
                return listener.onPreferenceChange(preference, newValue);
            }
        }
        return true;
    }

    private boolean onFirebaseIdClick(String uuid, Preference preference1) {
        if (!TextUtils.isEmpty(uuid)) {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                final ClipData clip = ClipData.newPlainText("firebase_id", uuid);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "クリップボードにコピーしました", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Takes the snapshot before leaving so onActivityResult can compare; request code 1 routes the
     * return.
     */
    private boolean onJwsClick(Preference preference) {
        jwsSettings = JwsSettings.getCurrentSettings(this);
        final Intent jwsIntent = new Intent(this, JwsSettings.class);
        startActivityForResult(jwsIntent, 1);
        return true;
    }

    /**
     * The value has the "version:case" form built in onCreate; for example, "v1:B" stores case B
     * for version v1, updates the summary and then ends the whole app process.
     */
    private boolean onAbTestChange(Preference preference1, Object newValue) {
        final String[] splited = ((String)newValue).split(":");
        final AbTest test = new AbTest();
        test.caseName = splited[1];
        test.testVersionName = splited[0];
        AbTestRepository.ensureInstance(getApplicationContext()).upsertTest(test, true);
        preference1.setSummary(appendSummaryValue(preference1.getSummary(), splited[0], newValue.toString()));
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the JWS snapshot across recreation while the JWS screen is open.
        outState.putString("DebugSettingsActivity.jws_settings", jwsSettings);
    }

    public static boolean onRevisitTimeoutChange(Preference preference, Object newValue) {
        preference.setSummary((String)newValue);
        return true;
    }

    public static boolean onCampaignValueChange(Preference preference, Object newValue) {
        preference.setSummary((String) newValue);
        return true;
    }

    /**
     * Reads the campaign summary as "title,message,JSON object". It builds a RemoteMessage with
     * rls_title and _msg plus each JSON pair, then hands it to PushMessageHandler. For example,
     * Hi,Body,{"k":"v"} yields title Hi, message Body and data k=v.
     */
    private boolean onCampaignPushClick(final EditTextPreference campaignPreference, Preference preference) {
        final String value = campaignPreference.getSummary().toString();
        final String[] sub = value.split(",");
        final int offset = 2;
        // split drops trailing empty strings, so the comma count also admits values like "a,,",
        // which give title a and an empty message. A value with fewer than two commas sends
        // nothing.
        if (sub.length >= offset || countCommas(value) >= offset) {
            String title = sub.length > 0 ? sub[0] : "";
            String msg = sub.length >= offset ? sub[1] : "";

            final RemoteMessage.Builder builder = new RemoteMessage.Builder("debug_sender_id")
                    .addData("rls_title", title)
                    .addData("_msg", msg);

            final Gson mapper = new Gson();
            final Type type = new TypeToken<Map<String, String>>(){}.getType();
            // A null or empty remainder means there is no JSON part, and the message is sent with
            // only title and message.
            final String mapstr = stripPrefix(value, title, msg);
            if (!TextUtils.isEmpty(mapstr)) {
                try {
                    final Map<String, String> messages = mapper.fromJson(mapstr, type);
                    if (messages != null) {
                        for (Map.Entry<String, String> entry : messages.entrySet()) {
                            builder.addData(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (JsonParseException e) {
                    Toast.makeText(this,"JSONの形式が正しくありません",Toast.LENGTH_SHORT).show();
                    LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
                    // Malformed JSON shows a toast and sends nothing.
                    return true;
                }
            }
            PushMessageHandler.handleMessage(builder.build(), this);
        }

        return true;
    }

    /**
     * Skips the title, the message and the two commas after them. For example, "Hi,Body,{}" is cut
     * at 2 + 4 + 2 = 8, leaving "{}", while "a,b" is too short and yields null.
     */
    public static String stripPrefix(String value, String title, String msg) {
        try {
            return value.substring(title.length() + msg.length() + 2);
        } catch (StringIndexOutOfBoundsException e) {
            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Counts every comma by resuming the search one past each hit; for example, "a,," gives 2.
     */
    public static int countCommas(String value) {
        int offset = 0;
        int count = 0;
        while (true) {
            if ((offset = value.indexOf(",", offset)) > -1) {
                ++count;
                ++offset;
            } else {
                break;
            }
        }
        return count;
    }
}
