/*
 * Drives AuthPlugin the way Dart would, by sending calls on the "plugins.jalan/auth" channel
 * through the engine's dartExecutor and inspecting each reply's value, replied and notImplemented.
 * "setup" configures JalanAuth, and "getAccessToken" returns the token saved through JalanAuth, so
 * both sides read the same store. "startAuthentication" needs an activity binding: it starts
 * JalanAuthActivity for a result and answers the call at once. "logout" needs the JWS settings and
 * a token the server really issued; its reply arrives later, so the test pumps the main looper
 * until the reply comes.
 */
package plugin.auth

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import jp.co.velravik.rs1.androidlib.jws.JwsSettings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import net.brisavik.android.auth.AuthTestServer
import net.brisavik.android.R
import net.brisavik.android.auth.JalanAuth
import net.brisavik.android.auth.JalanAuthActivity
import net.brisavik.android.auth.infrastructure.web.response.AccessTokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthPluginTest {

    @Test
    fun dartSetsUpSignInAndReadsTheStoredToken() {
        val context = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(context)
        // Attaching the plugin to the engine is what registers its handler on the channel, so this
        // must happen before any callFromDart.
        AuthPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, engine))
        val dart = engine.dartExecutor

        // setup takes every setting as one map of strings and answers true once JalanAuth has been
        // configured with them.
        val setup = dart.callFromDart(
            "plugins.jalan/auth", "setup",
            mapOf(
                "baseUrl" to AuthTestServer.url, "clientId" to "client", "frontUrl" to "https://www.travel.example/",
                "apiUrl" to "https://api.travel.example/", "appType" to "android", "consumerKey" to "key", "signatureKey" to "sig"
            )
        )
        assertEquals(true, setup.value)
        // The clientId sent from Dart is the one JalanAuth.config now holds.
        assertEquals("client", JalanAuth.config.clientId)

        // The token is saved on the native side and then read back through the channel, which
        // shows both sides share the same storage.
        JalanAuth.saveAccessToken(context, "token-1")
        assertEquals("token-1", dart.callFromDart("plugins.jalan/auth", "getAccessToken", null).value)
        // A method name the plugin does not handle is answered as not implemented rather than with
        // an error.
        assertTrue(dart.callFromDart("plugins.jalan/auth", "unknown", null).notImplemented)
    }

    @Test
    fun startAuthenticationOpensSignInAndAnswersTheCall() {
        val context = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(context)
        val plugin = AuthPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, engine))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity binding has to come before startAuthentication, because the sign-in screen
        // is started from that activity.
        plugin.onAttachedToActivity(ActivityPluginBinding(activity))

        val reply = engine.dartExecutor.callFromDart("plugins.jalan/auth", "startAuthentication", mapOf("shouldShowOneShotReserveInquiry" to false))

        // The sign-in screen is started for a result, so its outcome returns to this activity
        // rather than to the channel call.
        assertEquals(JalanAuthActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        // The sign-in outcome comes on the status channel; the call itself must be answered, or
        // Dart's future never completes.
        assertTrue(reply.replied)
    }

    @Test
    fun logoutFromDartDropsTheTokenAndAnswersAfterTheRequest() {
        val context = RuntimeEnvironment.getApplication()
        // As the Application's start does: the JWS settings, pointed at the stand-in server.
        JwsSettings.h(R.xml.nskey, R.xml.nskeysetting)
        JwsSettings.setBaseUrl(AuthTestServer.url)
        val engine = FlutterEngine(context)
        val plugin = AuthPlugin()
        plugin.onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, engine))
        plugin.onAttachedToActivity(ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).setup().get()))
        // A token the server handed out: the member's id/password login.
        val form = okhttp3.FormBody.Builder().add("client_id", "c").add("client_secret", "s")
            .add("x_auth_username", "taro@example.invalid").add("x_auth_password", "tabino2026").build()
        // The member's id/password login is posted to the server's token endpoint, and the JSON
        // body is read as an AccessTokenResponse to get access_token.
        val body = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(AuthTestServer.url + "ji/api/jia4002.do").post(form).build())
            .execute().body!!.string()
        // Because the saved token is one the server issued, the server accepts the logout request
        // for it.
        JalanAuth.saveAccessToken(context, com.google.gson.Gson().fromJson(body, AccessTokenResponse::class.java).access_token)

        val reply = engine.dartExecutor.callFromDart("plugins.jalan/auth", "logout", null)
        // The reply is posted back on the main looper after the request finishes, so each pass
        // idles that looper and sleeps for 20 ms; the loop gives up after 10 seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!reply.replied && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // Dart receives "success" only after the request has completed, and by then the local
        // token has been removed as well.
        assertEquals("success", reply.value)
        assertFalse(JalanAuth.isAccessTokenAvailable(context))
    }
}
