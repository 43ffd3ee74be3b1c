/*
 * Maps the single saveMemberId flag to one boolean key in a private preferences file. load builds
 * a fresh object on each call, and save writes it back.
 */
package net.brisavik.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads and saves {@link LoginPreferences} in the app's preferences.
 */
public final class LoginPreferencesStore {

    private static final String PREFS_NAME = "login_preferences";
    private static final String KEY_SAVE_MEMBER_ID = "save_member_id";

    private final SharedPreferences preferences;

    public LoginPreferencesStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public LoginPreferences load() {
        final LoginPreferences loginPreferences = new LoginPreferences();
        // Defaults to false when nothing has been saved yet.
        loginPreferences.saveMemberId = preferences.getBoolean(KEY_SAVE_MEMBER_ID, false);
        return loginPreferences;
    }

    public void save(LoginPreferences loginPreferences) {
        // apply writes to disk asynchronously, but a following load already sees the new value in
        // memory.
        preferences.edit().putBoolean(KEY_SAVE_MEMBER_ID, loginPreferences.saveMemberId).apply();
    }
}
