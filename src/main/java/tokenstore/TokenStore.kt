/*
 * Reads and writes one key in a private SharedPreferences file. An empty token is handled the same
 * way as null on both the write and the read side.
 */
package tokenstore

import android.content.Context

/**
 * Keeps the sign-in access token in the app's private preferences; a null token signs out.
 */
object TokenStore {

    private const val PREFERENCES_NAME = "net.brisavik.android.auth.token"
    private const val KEY_ACCESS_TOKEN = "access_token"

    @JvmStatic
    fun saveToken(context: Context, token: String?) {
        val editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        // Removing the key, rather than storing "", makes getToken return null after a sign-out.
        if (token.isNullOrEmpty()) {
            editor.remove(KEY_ACCESS_TOKEN)
        } else {
            editor.putString(KEY_ACCESS_TOKEN, token)
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a getToken
        // call right after this already sees the change.
        editor.apply()
    }

    @JvmStatic
    fun getToken(context: Context): String? =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null)

    @JvmStatic
    fun isTokenAvailable(context: Context): Boolean = !getToken(context).isNullOrEmpty()
}
