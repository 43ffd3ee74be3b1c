/*
 * Reads, writes and removes string entries in a named private SharedPreferences file, opening the
 * file through getPreferences on every call.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferencesUtils {

    @SuppressLint("CommitPrefEdits")
    public static void putString2(
            @NonNull Context context, @NonNull String preferencesName,
            @NonNull String key, @NonNull String value
    ) {
        SharedPreferences sp = getPreferences(context, preferencesName);
        // commit writes synchronously on the calling thread before returning, unlike apply; its
        // boolean result is not checked here.
        sp.edit().putString(key, value).commit();
    }

    @NonNull
    public static SharedPreferences getPreferences(
            @NonNull Context context, @NonNull String preferencesName) {
        // MODE_PRIVATE limits the file to the calling app and apps sharing its user ID.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    @NonNull
    public static String getString2(
            @NonNull Context context,
            @NonNull String preferencesName,
            @NonNull String key,
            @NonNull String defValue
    ) {
        SharedPreferences sp = getPreferences(context, preferencesName);
        // defValue comes back when the key is absent from the file.
        return sp.getString(key, defValue);
    }

    @SuppressLint("CommitPrefEdits")
    public static void removePreference(
            @NonNull Context context, @NonNull String preferencesName, @NonNull String key)
    {
        SharedPreferences sp = getPreferences(context, preferencesName);
        sp.edit().remove(key).commit();
    }
}
