/*
 * Loads and saves the auto-login flag in private SharedPreferences. Both methods open the
 * preferences with the same null name, so save writes where load reads.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {
    public Context context;

    public SettingsStore(final Context context) {
        super();
        this.context = context;
    }

    /**
     * 設定をロードする。
     *
     * @return 設定項目。
     */
    public Settings2 load() {
        final Settings2 settings2 = new Settings2();
        final SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been saved.
        settings2.autoLogin = prefs.getBoolean("auto_login", true);
        return settings2;
    }

    /**
     * 設定を保存する。
     *
     * @param settings2 設定項目。
     */
    public void save(final Settings2 settings2) {
        final SharedPreferences prefs = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("auto_login", settings2.autoLogin);
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // load right after save sees the new value.
        editor.apply();
    }

    public static final class Settings2 {
        public boolean autoLogin;
    }
}
