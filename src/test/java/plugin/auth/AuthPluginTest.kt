package plugin.auth

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import net.brisavik.android.auth.AuthTestServer
import net.brisavik.android.auth.JalanAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthPluginTest {

    @Test
    fun dartSetsUpSignInAndReadsTheStoredToken() {
        val context = RuntimeEnvironment.getApplication()
        val engine = FlutterEngine(context)
        AuthPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, engine))
        val dart = engine.dartExecutor

        val setup = dart.callFromDart(
            "plugins.jalan/auth", "setup",
            mapOf(
                "baseUrl" to AuthTestServer.url, "clientId" to "client", "frontUrl" to "https://www.travel.example/",
                "apiUrl" to "https://api.travel.example/", "appType" to "android", "consumerKey" to "key", "signatureKey" to "sig"
            )
        )
        assertEquals(true, setup.value)
        assertEquals("client", JalanAuth.config.clientId)

        JalanAuth.saveAccessToken(context, "token-1")
        assertEquals("token-1", dart.callFromDart("plugins.jalan/auth", "getAccessToken", null).value)
        assertTrue(dart.callFromDart("plugins.jalan/auth", "unknown", null).notImplemented)
    }
}
