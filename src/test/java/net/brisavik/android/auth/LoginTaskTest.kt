/*
 * Checks that LoginTask reports a refused password sign-in through its listener with a non-200
 * status and an error, and stores no access token. The result arrives asynchronously, so the test
 * pumps the main looper until the listener fires.
 */
package net.brisavik.android.auth

import android.os.Looper
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTaskTest {

    @Before
    fun setUp() {
        // Points JalanAuth at the shared stub server before each test; its refusal of these
        // credentials is what the test expects.
        JalanAuth.initialize(JalanAuthConfig.newBuilder().setBaseUrl(AuthTestServer.url).build())
    }

    @Test
    fun refusedSignInReportsTheServersErrorAndKeepsNoToken() {
        val context = RuntimeEnvironment.getApplication()
        var result: AuthResult? = null
        LoginTask(context, object : AuthResultListener {
            override fun onAuthResult(authResult: AuthResult) {
                result = authResult
            }
        }).login("client", "secret", "member", "wrong-password", true, "ws", "ws-secret")
        val deadline = System.currentTimeMillis() + 10_000
        // Waits up to 10 seconds; if the listener never fires, result stays null and assertNotNull
        // fails.
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(result)
        assertNotEquals(200, result!!.statusCode)
        assertNotNull(result.error)
        assertFalse(JalanAuth.isAccessTokenAvailable(context))
    }
}
