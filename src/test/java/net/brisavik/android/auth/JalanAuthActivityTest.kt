/*
 * Runs the sign-in screen end to end against the shared auth stub server. The WebView's first load
 * must be the login page with a PKCE code challenge; the test then hands the WebView client the
 * redirect the site would send, and pumps the main looper until the activity finishes. Success
 * means an OK result, a member cap id and an available access token.
 */
package net.brisavik.android.auth

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import jp.co.velravik.rs1.androidlib.jws.JwsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JalanAuthActivityTest {

    /**
     * Runs once before the class, so the JWS base URL is set before any activity in it starts.
     */
    companion object {
        /** The JWS environment points at the sign-in server before the app starts, as the start command's does. */
        @BeforeClass
        @JvmStatic
        fun pointJwsAtServer() = JwsSettings.setBaseUrl(AuthTestServer.url)
    }

    @Test
    fun signInScreenRunsTheWebFlowToTheMembersCapId() {
        val context = RuntimeEnvironment.getApplication()
        val intent = JalanAuthActivity.newIntent(context, JalanAuthContext.newBuilder().build(), 0)
        val activity = Robolectric.buildActivity(JalanAuthActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)

        val loginUrl = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // Comparing without the query checks the login path, while state, challenge and redirect
        // URI differ per run.
        assertEquals(AuthTestServer.url + "member/OIDCLogin/", loginUrl.buildUpon().clearQuery().build().toString())
        assertNotNull(loginUrl.getQueryParameter("code_challenge"))
        // The sign-in site answers by redirecting to the app's redirect URI with a code.
        val redirect = loginUrl.getQueryParameter("redirect_uri") + "&code=code-1&state=" + loginUrl.getQueryParameter("state")
        // True means the client handles the redirect itself instead of loading it; the loop below
        // waits for that handling to finish the activity.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))

        val deadline = System.currentTimeMillis() + 30_000
        // Each round runs pending main-looper work and sleeps 20 ms; the loop ends once the
        // activity finishes or after 30 seconds.
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNotNull(JalanAuth.getCapId(context))
        assertTrue(JalanAuth.isAccessTokenAvailable(context))
    }
}
