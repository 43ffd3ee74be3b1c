/*
 * Drives the sightseeing screen against a local stub server and checks the in-house ad shown above
 * its spot list. The Before step starts the server and points the app at it, and After stops it,
 * so each test has its own. The test opens the screen with deep-link extras, waits for the ad's
 * heading, checks which hotels show and that the ad is laid out, then taps it and reads the intent
 * the tap started.
 */
package net.brisavik.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.SightseeingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A10: the in-house click ad above the sightseeing list (ClickAdView, fendevex uww0700). */
@RunWith(RobolectricTestRunner.class)
public class ClickAdTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppHost.pointAt(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The area's ad hotel shows above the spot list; a tap opens its click URL with the hotel page. */
    @Test
    public void adOfAreaShownAndTapped() throws Exception {
        // The extras the "sightlist" deep link gives (LaunchSchemeActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingActivity.class)
                .putExtra("title", "箱根")
                .putExtra("destination", "神奈川県 > 箱根")
                .putExtra("prefecture_code", "140000")
                .putExtra("large_area_code", "141500");
        // AppHost.follow returns the activity shown after the start; the cast throws if it is not
        // a SightseeingActivity.
        SightseeingActivity shown = (SightseeingActivity) AppHost.follow(AppHost.start(intent), 3000, 15000);
        List<String> texts = AppHost.awaitText(shown, "神奈川県のおすすめ宿", 10000);
        // The texts list is the assert message, so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.contains("神奈川県のおすすめ宿"));
        assertTrue(texts.toString(), texts.contains("箱根湯本 渓流の宿") || texts.contains("強羅 山翠荘"));
        // Either of two hotel names passes and a third must be absent, so this check depends on
        // which hotels the stub server returns for these area codes.
        assertTrue(texts.toString(), !texts.contains("みなとみらいベイホテル"));

        assertEquals(View.VISIBLE, shown.adView.getVisibility());
        // Laid out with its texts, not 0 high.
        assertTrue(shown.adView.getHeight() + "px", shown.adView.getHeight() > shown.adView.titleView.getBottom());
        // performClick runs the click listener at once, so the started intent can be read on the
        // next line.
        shown.adView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The click URL carries the hotel page in its detailURL query parameter, which
        // getQueryParameter returns decoded.
        String page = Uri.parse(opened.getDataString()).getQueryParameter("detailURL");
        // Only the prefix is checked, so any page under yad30000 on the stub server passes.
        assertTrue(page, page.startsWith(server.url() + "yad30000"));
    }
}
