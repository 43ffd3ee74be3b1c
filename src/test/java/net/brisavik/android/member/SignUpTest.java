/*
 * Points the JWS settings, the app and the sign-in library at the shared auth stub server, then
 * opens the reservation list as the home screen does, for a visitor who is not signed in. The list
 * hands over to the sign-in activity. The test then drives that activity's web view client by
 * hand. Finishing the login page must run the script that shows the one-shot reservation block. A
 * registration link must be taken out of the web view and opened in the browser, with no token
 * stored.
 */
package net.brisavik.android.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.ReservationListActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthTestServer;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.JalanAuthActivity;
import net.brisavik.android.auth.JalanAuthConfig;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** I5: the sign-up intent, as the reservation list opens it for a visitor who is not signed in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void reservationListOpensSignUpAndItsRegistrationLink() throws Exception {
        StubServer server = AuthTestServer.INSTANCE.getServer();
        // All three settings name the same stub server, so both the app's and the library's
        // requests are answered by it. The library is initialized before the activity starts, so
        // the sign-in screen is built from this configuration.
        JwsSettings.setBaseUrl(server.url());
        AppHost.pointAt(server);
        JalanAuth.initialize(JalanAuthConfig.newBuilder().setBaseUrl(server.url()).setClientId("client")
                .setFrontUrl(server.url()).setAppType("android").build());

        // As the home screen opens the current reservations (HomeActivity.openReservationList).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationListActivity.class)
                .putExtra("page", Page.RESERVATION_LIST)
                .putExtra("key_conductor_top", true);
        // With no access token the reservation list opens sign-in instead, and follow returns the
        // activity that ends up shown.
        Activity shown = AppHost.follow(AppHost.start(intent), 2000, 15000);
        assertTrue(shown.getClass().getName(), shown instanceof JalanAuthActivity);

        WebView web = shown.findViewById(net.brisavik.android.auth.R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow web view loads no pages itself, so the last URL handed to it is passed back
        // to the client as a finished page.
        Uri login = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The sign-up intent's page offers reserving without signing up.
        client.onPageFinished(web, login.toString());
        assertEquals("document.getElementById('jalan_oneshotReservation').style.display = 'block'",
                shadowOf(web).getLastEvaluatedJavascript());

        // The page's registration link leaves the sign-in flow: registering opens in the browser,
        // at the sign-in server's registration page.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "member/memRegist/"));
        // Work posted to the main looper runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the part before the query is compared, so parameters added to the link do not
        // change the result.
        assertEquals(server.url() + "member/memRegist/", browser.getDataString().split("\\?")[0]);
        // Leaving for registration stores no token.
        assertFalse(JalanAuth.isAccessTokenAvailable(RuntimeEnvironment.getApplication()));
    }
}
